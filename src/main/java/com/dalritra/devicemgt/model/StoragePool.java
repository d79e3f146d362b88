/*
 * Holds a storage pool's name, RAID level, state, space figures, encryption and assurance flags,
 * and array identifiers as a bean. The six-argument constructor fills the core fields. The rest
 * stay at false, zero or null until their setters run. Used and total space are exposed both as
 * longs and, for XML, as decimal strings. The security type, sequence number, wwn, volume count,
 * allocation granularity and data assurance flag carry no EventCompare mark, unlike the other
 * fields.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class StoragePool extends ManagedObject {

	// Name of the Volume Group
	@EventCompare
	private String name;

	@EventCompare
	private RaidLevel raidLevel;

	@EventCompare
	private VolumeGroupState state;


	@EventCompare
	private long usedSpace;

	@EventCompare
	private long totalRaidedSpace;

	@EventCompare
	boolean fdeCapable = false;

	@EventCompare
	boolean fdeEnabled = false;

	boolean dataAssuranceCapable = false; 

	private VolumeSecurityType security; 

	private int sequenceNumber; 

	private String wwn; 

	private int numberOfVolumes; 

	private long allocationGranulaity;

	/**
	 * No-arg constructor for use by JAXB or by subclasses
	 */
	public StoragePool() {
		super();
	}

	public StoragePool(String volumeGroupId) {
		// Sets only the id: name, RAID level and state stay null, and both space values stay zero.
		super(volumeGroupId);
	}

	public StoragePool(String id, String name, RaidLevel raidType,
			VolumeGroupState state, long usedSpace, long totalRaidedSpace) {
		super(id);
		this.name = name;
		this.raidLevel = raidType;
		this.state = state;
		this.usedSpace = usedSpace;
		this.totalRaidedSpace = totalRaidedSpace;
	}

	public long getTotalRaidedSpace() {
		return totalRaidedSpace;
	}

	@XmlElement
	public String getTotalRaidedSpaceAsString() {
		// Concatenating with "" gives plain decimal text with no grouping, so 1099511627776
		// becomes "1099511627776".
		return "" + totalRaidedSpace;
	}
	public void setTotalRaidedSpace(long totalRaidedSpace) {
		this.totalRaidedSpace = totalRaidedSpace;
	}

	public long getUsedSpace() {
		return usedSpace;
	}

	@XmlElement
	public String getUsedSpaceAsString() {
		return "" + usedSpace;
	}

	public void setUsedSpace(long usedSpace) {
		this.usedSpace = usedSpace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public VolumeGroupState getState() {
		return state;
	}

	public void setState(VolumeGroupState state) {
		this.state = state;
	}

	public RaidLevel getRaidLevel() {
		return raidLevel;
	}

	public void setRaidLevel(RaidLevel raidType) {
		this.raidLevel = raidType;
	}

	/**
	 * Accessor names differ from the fields: security is read and written as the security type,
	 * and sequenceNumber as the sequence num.
	 */
	public VolumeSecurityType getSecurityType() {
		return security;
	}

	public void setSecurityType(VolumeSecurityType securityType) {
		this.security = securityType;
	}

	public boolean isFdeCapable() {
		return fdeCapable;
	}

	public void setFdeCapable(boolean fdeCapable) {
		this.fdeCapable = fdeCapable;
	}

	public boolean isFdeEnabled() {
		return fdeEnabled;
	}

	public void setFdeEnabled(boolean fdeEnabled) {
		this.fdeEnabled = fdeEnabled;
	}

	public boolean isDataAssuranceCapable() {
		return dataAssuranceCapable;
	}

	public void setDataAssuranceCapable(boolean dataAssuranceCapable) {
		this.dataAssuranceCapable = dataAssuranceCapable;
	}

	public int getSequenceNum() {
		return sequenceNumber;
	}

	public void setSequenceNum(int sequenceNum) {
		this.sequenceNumber = sequenceNum;
	}

	public String getWwn() {
		return wwn;
	}

	public void setWwn(String aWwn) {
		this.wwn = aWwn;
	}

	public boolean isDynamicDiskPool() {
		// Fixed to false in this class; a subclass can override it to return true.
		return false;
	}

	public int getNumberOfVolumes() {
		return numberOfVolumes;
	}

	public void setNumberOfVolumes(int numberOfVolumes) {
		this.numberOfVolumes = numberOfVolumes;
	}

	public long getAllocationGranulaity() {
		return allocationGranulaity;
	}

	public void setAllocationGranulaity(long allocationGranulaity) {
		this.allocationGranulaity = allocationGranulaity;
	}
}
