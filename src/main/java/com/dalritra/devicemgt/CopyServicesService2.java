package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.AmgIncompleteMember;
import com.dalritra.devicemgt.model.AmgMember;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.AsyncMirrorGroup;
import com.dalritra.devicemgt.model.AsyncMirrorGroupSyncProgress;
import com.dalritra.devicemgt.model.JobProgress;
import com.dalritra.devicemgt.model.MappableObject;
import com.dalritra.devicemgt.model.Pit;
import com.dalritra.devicemgt.model.PitFullPolicy;
import com.dalritra.devicemgt.model.PitGroup;
import com.dalritra.devicemgt.model.PitView;
import com.dalritra.devicemgt.model.PitViewMode;
import com.dalritra.devicemgt.model.RemoteArrayData;
import com.dalritra.devicemgt.model.RemoteTarget;
import com.dalritra.devicemgt.model.StoragePool;
import com.dalritra.devicemgt.model.Volume;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This interface provides expanded services beyond what version 1 of the
 * interface provides.
 *
 */
public interface CopyServicesService2 extends CopyServicesService {

    /*  pit group operation */
    /**
     * Creates a PIT group.
     *
     * @param object The Volume or Pool against which the PIT group will be
     * created
     * @param type Snapshot type
     * @param pitsPerGroup The maximum number of PITs in the group
     * @param maxPitGroups The maximum number of groups you can put in the Pool,
     * zero means no limit
     * @param alertPercent The percentage used in the pool to raise an alert. 0
     * means there is no alert associated
     * @param fullPolicy Action when the storage object is full: failwrites or
     * purgeoldest
     * @param snapPool The snap pool to use for this group, may be null.
     * @return PIT group name
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public String addPitGroup(MappableObject object, String type,
            int pitsPerGroup, int maxPitGroups,
            int alertPercent, PitFullPolicy fullPolicy,
            StoragePool snapPool)
            throws SanModelException;

    /* add pit */
    /**
     * This will add a PIT into the PIT group and return the pit Id.
     *
     * @param pitGroup
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public String addPit(PitGroup pitGroup) throws SanModelException;

    /* create pit view */
    /**
     * This will add a PIT view into the PIT and return the PIT view id.
     *
     * @param name
     * @param seqNum
     * @param pitId
     * @param viewMode
     * @param hostId
     * @param host
     * @param pool
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public String addPitView(String name, int seqNum,
            String pitId,
            PitViewMode viewMode, int hostId,
            MappableObject host,
            StoragePool pool)
            throws SanModelException;

    /* delete pit group*/
    public void deletePitGroup(PitGroup pitGroup) throws SanModelException;

    /**
     * This will delete the PIT.
     *
     * @param pit
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public void deletePit(Pit pit) throws SanModelException;

    /**
     * This will delete all the PITs.
     *
     * @param pits
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public void deletePits(List<Pit> pits) throws SanModelException;

    /* delete pit view*/
    public void deletePitView(PitView pitView) throws SanModelException;

    /**
     * Gets the PITs for an object
     *
     * @param onObject
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<Pit> getPits(MappableObject onObject, boolean details)
            throws SanModelException;

    /**
     * Get all the pit views for an object
     *
     * @param onObject
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<PitView> getPitViews(MappableObject onObject, boolean details)
            throws SanModelException;

    /**
     * Get All the pit groups for an object
     *
     * @param onObject
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<PitGroup> getPitGroups(MappableObject onObject,
            boolean details) throws SanModelException;

    /**
     * Returns a Pit details list
     *
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<Pit> getPits() throws SanModelException;

    /**
     * Returns a Pit View details list
     *
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<PitView> getPitViews() throws SanModelException;

    /**
     * Returns a Pit group details list
     *
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<PitGroup> getPitGroups() throws SanModelException;

    /**
     * This change parameters for an existing PIT group
     *
     * @param pitGroup
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public void changePitGroupParams(PitGroup pitGroup) throws SanModelException;

    /**
     * Change existing PIT view parameters
     *
     * @param updatedView
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    void changePitViewParams(PitView updatedView)
            throws SanModelException;

    /**
     * Renames a PIT Group
     *
     * @param pitGroup
     * @param newName
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public void renamePitGroup(PitGroup pitGroup, String newName)
            throws SanModelException;

    /**
     * Renames a PIT View
     *
     * @param pitView
     * @param newName
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public void renamePitView(PitView pitView, String newName)
            throws SanModelException;

    /* ARVM methods */
    /**
     * Returns all the remote array data for the given devices.
     *
     * @param allDevices This include slave, master devices , all managed
     * devices too for example.
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public List<RemoteArrayData> getAllRemoteArrayData(
            Collection<StorageDevice> allDevices)
            throws SanModelException;

    /**
     * Takes the caller's device collection, like getAllRemoteArrayData, but returns RemoteTarget
     * entries.
     */
    public List<RemoteTarget> getRemoteTargets(Collection<StorageDevice> allDevices)
            throws SanModelException;

    public List<String> getArvmPortTypes() throws SanModelException;

    public List<ArrayMetaData> getArvmArrayCandidates(
            Collection<StorageDevice> allDevices)
            throws SanModelException;

    /**
     * Lite variant: takes no device collection and no RemoteArrayData, unlike getAmgs below, which
     * needs both from the caller.
     */
    public List<AsyncMirrorGroup> getAmgsLite(boolean details)
            throws SanModelException;

    /**
     * The caller supplies the devices and the remote array data to search.
     */
    public List<AsyncMirrorGroup> getAmgs(Collection<StorageDevice> allDevices,
            RemoteArrayData rdata, boolean details)
            throws SanModelException;

    /**
     * Members of one group, again without devices or remote data; getAmgMembers takes both plus
     * the group.
     */
    public List<AmgMember> getAmgMembersLite(AsyncMirrorGroup p, boolean details)
            throws SanModelException;

    public List<AmgMember> getAmgMembers(Collection<StorageDevice> allDevices,
            RemoteArrayData rdata, AsyncMirrorGroup amg, boolean details)
            throws SanModelException;

    /**
     * Incomplete members have their own type, separate from AmgMember, and their own removal
     * method.
     */
    public List<AmgIncompleteMember> getAmgIncompleteMembersLite(
            AsyncMirrorGroup p,
            boolean details)
            throws SanModelException;

    public List<AmgIncompleteMember> getAmgIncompleteMembers(Collection<StorageDevice> allDevices,
            RemoteArrayData rdata,
            AsyncMirrorGroup p,
            boolean details)
            throws SanModelException;

    /**
     * This returns the remote arrays data paired with this Master LUN
     *
     * @param allDevices
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public Map<String, String> getArvmArrays(Collection<StorageDevice> allDevices)
            throws SanModelException;

    /**
     * This returns the remote arrays data and details about the group if
     * available
     *
     * @param groupNames
     * @param rdata
     * @return
     * @throws com.dalritra.devicemgt.exceptions.SanModelException
     */
    public Map<AsyncMirrorGroup, List<AmgMember>> getAmgsAndMembers(
            Collection<String> groupNames,
            RemoteArrayData rdata)
            throws SanModelException;

    /**
     * Takes nothing and only reports. The activate and deactivate methods below take no arguments
     * and return nothing, so their outcome shows only through this query or a SanModelException.
     */
    public boolean isArvmActive() throws SanModelException;

    public void activateFibreChannelCheckPointBasedAsyncMirroring()
            throws SanModelException;

    public void deactivateFibreChannelCheckPointBasedAsyncMirroring()
            throws SanModelException;

    /**
     * Returns nothing, so the new group must be found afterwards through getAmgs or getAmgsLite.
     * The timing and rate values are plain ints, and their units come only from the parameter
     * names.
     */
    public void createAsyncMirrorGroup(RemoteArrayData rdata,
            String amName, String amDesc,
            int syncIntervalMin,
            int rpoMin, int alertThresholdMin,
            int syncMaxRateMBs,
            boolean activateOnCreate,
            String secondaryShortName)
            throws SanModelException;

    /**
     * Whether the members go with the group is chosen by deleteAllMembers.
     */
    public void deleteAsyncMirrorGroup(AsyncMirrorGroup p, boolean deleteAllMembers)
            throws SanModelException;

    /**
     * Adds both sides in one call. addAsyncMirrorGroupPrimaryMember takes only the primary side,
     * and addAsyncMirrorGroupSecondaryMember completes an AmgIncompleteMember with the secondary
     * side.
     */
    public void addAsyncMirrorGroupMember(AsyncMirrorGroup p,
            StoragePool primaryPool,
            Volume primaryVolume,
            StoragePool secondaryPool,
            Volume secondaryVolume,
            RemoteArrayData rdata,
            long sizeOfVolumeInBytes,
            boolean creatingNewAssociation)
            throws SanModelException;

    /**
     * Primary side only; no secondary pool or volume is taken here.
     */
    public void addAsyncMirrorGroupPrimaryMember(AsyncMirrorGroup p,
            StoragePool primaryStorage,
            Volume primaryVolume,
            RemoteArrayData rdata,
            long sizeOfVolumeInBytes,
            boolean creatingNewAssociation)
            throws SanModelException;

    /**
     * Starts from an AmgIncompleteMember, not a group, and takes only secondary storage.
     */
    public void addAsyncMirrorGroupSecondaryMember(AmgIncompleteMember p,
            StoragePool secStoragePool,
            Volume secondaryVolume,
            boolean creatingNewAssociation,
            boolean activateSecondary)
            throws SanModelException;

    /**
     * For complete members only; an AmgIncompleteMember goes through
     * removeAsyncMirrorGroupIncompleteMember instead.
     */
    public void removeAsyncMirrorGroupMember(AmgMember p, boolean removeMemberSecondary)
            throws SanModelException;

    public void removeAsyncMirrorGroupIncompleteMember(AmgIncompleteMember p)
            throws SanModelException;

    public void changeAsyncMirrorGroupRole(AsyncMirrorGroup p, boolean makePrimary,
            boolean performFullInitSync)
            throws SanModelException;

    /**
     * Sizes are long byte counts, so volumes larger than Integer.MAX_VALUE bytes (about 2 GiB)
     * fit. Results are grouped by pool, each with its list of volumes.
     */
    public Map<StoragePool, List<Volume>> getArvmSecondaryInfo(Collection<StorageDevice> allDevices,
            long sizeOfPrimaryInBytes,
            String preferredShortname,
            RemoteArrayData rdata,
            int howMany)
            throws SanModelException;

    /**
     * Same pool-to-volumes shape as getArvmSecondaryInfo, but needs no devices, remote data or
     * size.
     */
    public Map<StoragePool, List<Volume>> getArvmVolumeCandidates(boolean filterPoolsLocked,
            int howMany)
            throws SanModelException;

    /**
     * Both progress queries take the same group list; this one returns JobProgress, and the next
     * returns AsyncMirrorGroupSyncProgress.
     */
    public List<JobProgress> getAsyncMirrorSyncProgress(List<AsyncMirrorGroup> amgs)
            throws SanModelException;

    public List<AsyncMirrorGroupSyncProgress> getAsyncMirrorGroupSyncProgress(
            List<AsyncMirrorGroup> amgs)
            throws SanModelException;

    /**
     * Suspend, resume and synchronize each act on one group and take no options.
     */
    public void suspendAsyncMirrorGroup(AsyncMirrorGroup amg) throws SanModelException;

    public void resumeAsyncMirrorGroup(AsyncMirrorGroup amg) throws SanModelException;

    public void synchronizeAsyncMirrorGroup(AsyncMirrorGroup amg) throws SanModelException;
}
