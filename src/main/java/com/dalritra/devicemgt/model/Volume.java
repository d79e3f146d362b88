/*
 * Represents a volume as a bean built on MappableObject, adding status, type, mirroring, RAID,
 * cache and copy settings. Field initializers give the status, mirror, ARVM and RAID fields an
 * unknown value, the type standardVolume and the two names empty strings, so these start non-null.
 * The name-capacity-wwn constructor relies on the parent's setters and marks the volume normal;
 * the other constructors leave the status unknown. These fields carry no EventCompare mark: the
 * ARVM states, system name, RAID level, pool id, group name, repository and copy flags, sector
 * offset, pool flag and protection type.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 
 * This class represents Volume objects that host applications can send IO to.
 * Raidgroups will be represented by Storage Pool objects.
 */
@XmlRootElement
public class Volume extends MappableObject {
	@EventCompare
	private VolumeStatus status = VolumeStatus.unknown;

	@EventCompare
	private VolumeType volumeType = VolumeType.standardVolume;

	@EventCompare
	private MirrorStatus mirrorStatus = MirrorStatus.unknown;
	/**
	 * The ARVM member and group states are reached through methods named Status rather than State,
	 * such as getArvmMemberStatus.
	 */
	private ArvmMemberState memberState = ArvmMemberState.unknown;
	private ArvmAmgState amgState = ArvmAmgState.unknown;
	private String systemName = "";
	private RaidLevel raidLevel = RaidLevel.unknown;

	@EventCompare
	private int preferredControllerLoc;

	// Id of the Storage Pool
	private String storagePoolId;

	// Name of the Volume Group
	private String volumeGroupName = "";

	@EventCompare
	private int segmentSize; // also known as Stripe size, chunk size

	/**
	 * The only boolean that starts true; every other flag here starts false.
	 */
	private boolean repositoryNameable = true;

	private boolean volumeCopyTarget;

	private boolean volumeCopySource;

	/**
	 * Stored as given; this class does no conversion between sectors and bytes.
	 */
	private long sectorOffset;

	@EventCompare
	private boolean readCacheEnabled;

	@EventCompare
	private boolean writeCacheEnabled;

	// Multiplier which determines the number of blocks to prefetch
	@EventCompare
	private int readAheadMultiplier;

	@EventCompare
	private boolean cacheWithMirroring;

	@EventCompare
	private boolean cacheWithoutBattery;

	private boolean builtOnCrushPool;

	@EventCompare
	private boolean isPitBase;

	/**
	 * Kept as a raw int with no range check, so the setter stores any value.
	 */
	private int protectionType;

	/**
	 * No-arg constructor for use by JAXB or by subclasses
	 */
	public Volume() {
		super();
	}

	/**
	 * 
	 * @param id
	 *            Id for the volume object in any format
	 */
	public Volume(String id) {
		super(id);
	}

	public Volume(String name, long capacityInBytes, String wwn) {
		// No id is passed up: the parent's no-arg constructor runs first, then the parent's
		// setters store the name, size and wwn. getId keeps whatever that no-arg constructor
		// leaves.
		this.setName(name);
		this.setTotalSizeInBytes(capacityInBytes);
		this.setWwn(wwn);
		// Field initializers run before this body, so this replaces the unknown default.
		this.status = VolumeStatus.normal;
	}

	public VolumeType getVolumeType() {
		return volumeType;
	}

	public void setVolumeType(VolumeType volumeType) {
		this.volumeType = volumeType;
	}

	public VolumeStatus getStatus() {
		return status;
	}

	public void setStatus(VolumeStatus status) {
		this.status = status;
	}

	public void setArvmAmgStatus(ArvmAmgState amgStatus) {
		this.amgState = amgStatus;
	}

	public ArvmAmgState getArvmAmgStatus() {
		return amgState;
	}

	public void setArvmMemberStatus(ArvmMemberState memberStatus) {
		this.memberState = memberStatus;
	}

	public ArvmMemberState getArvmMemberStatus() {
		return memberState;
	}

	public void setMirrorStatus(MirrorStatus rvmStatus) {
		this.mirrorStatus = rvmStatus;
	}

	public MirrorStatus getMirrorStatus() {
		return mirrorStatus;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public RaidLevel getRaidLevel() {
		return raidLevel;
	}

	public void setRaidLevel(RaidLevel raidLvl) {
		this.raidLevel = raidLvl;
	}

	public String toString() {
		// Only the name, wwn and id appear, all read through the parent's getters; status and pool
		// fields are left out.
		return "Name:" + getName() + "  WWN:" + getWwn() + "  Id:" + getId()
				;
	}

	@XmlElement(name = "preferredControllerLoc")
	public int getPreferredControllerLoc() {
		return preferredControllerLoc;
	}

	public void setPreferredControllerLoc(int preferredControllerLoc) {
		this.preferredControllerLoc = preferredControllerLoc;
	}

	public void setVolumeGroupName(String vgname) {
		this.volumeGroupName = vgname;
	}

	public String getVolumeGroupName() {
		return volumeGroupName;
	}
	
	public void setStoragePoolId(String storagePoolId) {
		this.storagePoolId = storagePoolId;
	}

	public String getStoragePoolId() {
		return storagePoolId;
	}

	public void setSegmentSize(int size) {
		this.segmentSize = size;
	}

	public int getSegmentSize() {
		return segmentSize;
	}

	public boolean isReadCacheEnabled() {
		return readCacheEnabled;
	}

	public void setReadCacheEnabled(boolean readCacheEnabled) {
		this.readCacheEnabled = readCacheEnabled;
	}

	public boolean isWriteCacheEnabled() {
		return writeCacheEnabled;
	}

	public void setWriteCacheEnabled(boolean writeCacheEnabled) {
		this.writeCacheEnabled = writeCacheEnabled;
	}

	public boolean isCacheWithMirroring() {
		return cacheWithMirroring;
	}

	public void setCacheWithMirroring(boolean cacheWithMirroring) {
		this.cacheWithMirroring = cacheWithMirroring;
	}

	public boolean isCacheWithoutBattery() {
		return cacheWithoutBattery;
	}

	public void setCacheWithoutBattery(boolean cacheWithoutBattery) {
		this.cacheWithoutBattery = cacheWithoutBattery;
	}

	public int getReadAheadMultiplier() {
		return readAheadMultiplier;
	}

	public void setReadAheadMultiplier(int readAheadMultiplier) {
		this.readAheadMultiplier = readAheadMultiplier;
	}

	public boolean isRepositoryNameable() {
		return repositoryNameable;
	}

	public void setRepositoryNameable(boolean repositoryNameable) {
		this.repositoryNameable = repositoryNameable;
	}

	public boolean isVolumeCopyTarget() {
		return volumeCopyTarget;
	}

	public void setVolumeCopyTarget(boolean volumeCopyTarget) {
		this.volumeCopyTarget = volumeCopyTarget;
	}

	public boolean isVolumeCopySource() {
		return volumeCopySource;
	}

	public void setVolumeCopySource(boolean volumeCopySource) {
		this.volumeCopySource = volumeCopySource;
	}

	public long getSectorOffset() {
		return sectorOffset;
	}

	public void setSectorOffset(long sectorOffset) {
		this.sectorOffset = sectorOffset;
	}

	public boolean isBuiltOnCrushPool() {
		return builtOnCrushPool;
	}

	/**
	 * The parameter name differs from the field, but it sets builtOnCrushPool directly.
	 */
	public void setBuiltOnCrushPool(boolean isRaidedOnPool) {
		this.builtOnCrushPool = isRaidedOnPool;
	}

	public void setPitBase(boolean isPitBase) {
		this.isPitBase = isPitBase;
	}

	public boolean isPitBase() {
		return isPitBase;
	}

	public int getProtectionType() {
		return protectionType;
	}

	public void setProtectionType(int protectionType) {
		this.protectionType = protectionType;
	}
}
