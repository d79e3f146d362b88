/*
 * A JAXB root-element data holder for one mirror group member. It holds the identifiers and names
 * of its local and remote volumes, a repository reference with total and available capacity, and
 * state fields marked @EventCompare. Callers fill it through setters, and setMemberState(int)
 * turns a numeric code into an ArvmMemberState. To refresh a kept instance from a newer reading,
 * callers use update, which overwrites the state and capacity values and leaves identifiers, names
 * and references as they were.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AmgMember extends
		ManagedObject {
	
	/**
	 * Every field here has package access, so code in the same package can read or write it
	 * without going through the accessors.
	 */
	String wwn;
	String localVolumeWwn;
	String localVolumeName;
	
	/**
	 * Both reference arrays are stored and returned as the same array object, so a caller that
	 * changes the array changes this member.
	 */
	byte[] repositoryRef;	
	long repositoryCapacity;
	long availableRepositoryCapacity;
	
	String remoteVolumeWwn;
	String remoteVolumeName;
	
	boolean isPrimary;
	byte[] amgMemberRef;
	String groupId;
	
	@EventCompare
	ArvmMemberState memberState;
	
	@EventCompare
	long lastRecoveryPointTime;
	
	@EventCompare
	boolean overUtilWarnThreshold;
	
	@EventCompare
	long localCapacity;
	
	@EventCompare
	int volumeHandle;
	
	@EventCompare
	boolean repositoryFull;

	public String getWwn() {
		return wwn;
	}

	public void setWwn(String wwn) {
		this.wwn = wwn;
	}

	public String getLocalVolumeWwn() {
		return localVolumeWwn;
	}

	public void setLocalVolumeWwn(String localVolumeWwn) {
		this.localVolumeWwn = localVolumeWwn;
	}

	public String getLocalVolumeName() {
		return localVolumeName;
	}

	public void setLocalVolumeName(String localVolumeName) {
		this.localVolumeName = localVolumeName;
	}


	public byte[] getRepositoryRef() {
		return repositoryRef;
	}

	public void setRepositoryRef(byte[] repositoryRef) {
		this.repositoryRef = repositoryRef;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Long getRepositoryCapacity() {
		return repositoryCapacity;
	}

	/**
	 * The argument is unboxed into a primitive field, so passing null throws NullPointerException.
	 */
	public void setRepositoryCapacity(Long repositoryCapacity) {
		this.repositoryCapacity = repositoryCapacity;
	}

	public Long getAvailableRepositoryCapacity() {
		return availableRepositoryCapacity;
	}

	public void setAvailableRepositoryCapacity(Long availableRepositoryCapacity) {
		this.availableRepositoryCapacity = availableRepositoryCapacity;
	}

	public String getRemoteVolumeWwn() {
		return remoteVolumeWwn;
	}

	public void setRemoteVolumeWwn(String remoteVolumeWwn) {
		this.remoteVolumeWwn = remoteVolumeWwn;
	}

	public String getRemoteVolumeName() {
		return remoteVolumeName;
	}

	public void setRemoteVolumeName(String remoteVolumeName) {
		this.remoteVolumeName = remoteVolumeName;
	}

	public boolean getIsPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}

	public byte[] getAmgMemberRef() {
		return amgMemberRef;
	}

	public void setAmgMemberRef(byte[] amgMemberRef) {
		this.amgMemberRef = amgMemberRef;
	}

	public ArvmMemberState getMemberState() {
		return memberState;
	}

	public void setMemberState(ArvmMemberState memberState) {
		this.memberState = memberState;
	}
	
	public void setMemberState(int memberState) {
		// Codes 0 to 6 map to the enum constants in order; for example, 2 gives optimal and 6
		// gives stopped.
		switch(memberState){
		case 0:
			this.memberState = ArvmMemberState.unknown;
			break;
		case 1:
			this.memberState = ArvmMemberState.initialsync;
			break;
		case 2:
			this.memberState = ArvmMemberState.optimal;
			break;
		case 3:
			this.memberState = ArvmMemberState.failed;
			break;
		case 4:
			this.memberState = ArvmMemberState.incomplete;
			break;
		case 5:
			this.memberState = ArvmMemberState.orphan;
			break;
		case 6:
			this.memberState = ArvmMemberState.stopped;
			break;
		// Any other code, such as 7 or -1, falls back to unknown, the same value as code 0, so an
		// unexpected code never leaves the previous state in place.
		default:
			this.memberState = ArvmMemberState.unknown;
			break;
		}
		
	}

	public long getLastRecoveryPointTime() {
		return lastRecoveryPointTime;
	}

	public void setLastRecoveryPointTime(long lastRecoveryPointTime) {
		this.lastRecoveryPointTime = lastRecoveryPointTime;
	}

	public boolean isOverUtilWarnThreshold() {
		return overUtilWarnThreshold;
	}

	public void setOverUtilWarnThreshold(boolean overUtilWarnThreshold) {
		this.overUtilWarnThreshold = overUtilWarnThreshold;
	}

	public long getLocalCapacity() {
		return localCapacity;
	}

	public void setLocalCapacity(long localCapacity) {
		this.localCapacity = localCapacity;
	}

	public int getVolumeHandle() {
		return volumeHandle;
	}

	public void setVolumeHandle(int volumeHandle) {
		this.volumeHandle = volumeHandle;
	}

	public boolean isRepositoryFull() {
		return repositoryFull;
	}

	public void setRepositoryFull(boolean repositoryFull) {
		this.repositoryFull = repositoryFull;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
	/**
	 * Copies only the state-like values from newMember. wwn, the volume names and WWNs,
	 * repositoryRef, amgMemberRef and groupId keep their current values. A null newMember throws
	 * NullPointerException.
	 */
	public void update(AmgMember newMember){
		// The capacity getters box and the fields unbox, which cannot fail here because the source
		// values come from primitive fields.
		this.repositoryCapacity = newMember.getRepositoryCapacity();
		this.availableRepositoryCapacity = newMember.getAvailableRepositoryCapacity();
		this.isPrimary = newMember.getIsPrimary();
		// The enum reference is copied as it is, null included, with no recoding.
		this.memberState = newMember.getMemberState();
		this.lastRecoveryPointTime = newMember.getLastRecoveryPointTime();
		this.overUtilWarnThreshold = newMember.isOverUtilWarnThreshold();
		this.localCapacity = newMember.getLocalCapacity();
		this.volumeHandle = newMember.getVolumeHandle();
		this.repositoryFull = newMember.isRepositoryFull();
		
	}
}
