package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AccessVolume;
import com.dalritra.devicemgt.model.DiskDrive;
import com.dalritra.devicemgt.model.FreeExtent;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.RaidLevel;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;

import java.util.List;

/**
 * 
 * This class manages the standard volume management operations.
 *
 */
public interface VolumeManagmentService extends FeatureService {

	public List<StoragePool> getPools() throws SanModelException;
	
	public List<StoragePool> getPools(boolean updateFromDevice) throws SanModelException;

	public List<Volume> getVolumes(StoragePool pool) throws SanModelException;

	public List<Volume> getVolumes(StoragePool pool, boolean updatefromNetwork) throws SanModelException;
	
	public List<Volume> getVolumes() throws SanModelException;
	
	public List<AccessVolume> getAccessVolumes() throws SanModelException;
	
	public void addVolume(String volumeName, String storagePoolId, long size,
			int flags) throws SanModelException;

	public Volume getVolumeByName(String volumeName, String poolId) throws SanModelException;
	
	/**
	 * Declared as MappableObject rather than Volume, so callers must not assume the result is a
	 * Volume.
	 */
	public MappableObject getThinVolumeByName(String volumeName, String poolId) throws SanModelException;

	/**
	 * 
	 * Adds a pool to the array. This method assumes that enough disk drives 
	 * have been provided in the drives parameter for the raid type specified.
	 * 
	 * @param vgName 
	 * @param raidLvl
	 * @param drives
	 * @throws SanModelException
	 */
	public void addPool(String vgName, RaidLevel raidLvl,
			List<DiskDrive> drives)
			throws SanModelException;

	public void removePool(StoragePool pool)
			throws SanModelException;
	
	/**
	 * Remove the volume indicated by the provided name 
	 * @param name can be refString or name
	 * @throws SanModelException
	 */
	public void removeVolume(String name) throws SanModelException;
	
	/**
	 * Rename the pool refString/Name
	 * @param currentRefStr - can be ref string or name
	 * @param newName
	 * @throws SanModelException
	 */
	public void renamePool(String currentRefStr, String newName) throws SanModelException;
	
	/**
	 * Rename the volume refString/Name
	 * @param currentRefStr - can be ref string or name
	 * @param newName
	 * @throws SanModelException
	 */
	public void renameVolume(String currentRefStr, String newName) throws SanModelException;
	
	public List<FreeExtent> getFreeExtents(StoragePool pool)
		throws SanModelException;
	
	public void addMetaVolume(String volName, String poolId) throws SanModelException;
	
	/**
	 * Redistributes the volumes.
	 * @throws SanModelException
	 */
	public void redistributeVolumes() throws SanModelException;
	
	/**
	 * 
	 * @param volOrPoolOrVolumeGroup  a volume, pool or volume group
	 * @param controllerRefOrName
	 * @throws SanModelException
	 */
	public void assignVolumeOwnership(MappableObject volOrPoolOrVolumeGroup, String controllerRefOrName) throws SanModelException;
	
	public boolean isMappingEnabled() throws SanModelException;
}
