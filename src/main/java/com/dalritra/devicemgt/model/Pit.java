/*
 * Holds the state of a point-in-time copy as a plain bean of fields with matching getters and
 * setters. The fields marked EventCompare are the capacity, group id, repository utilization,
 * status and the two flags. The sequence number, timestamp, group name and base volume id are
 * unmarked. Numbers and flags start at zero or false, and references at null, until a setter runs.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Pit extends ManagedObject {
	@EventCompare
	boolean activeCopyOnWrite;

	@EventCompare
	boolean isRollbackSource;

	@EventCompare
	long capacity;

	@EventCompare
	String groupId;

	long seqNumber;

	long timeStamp;

	/**
	 * Read and written through getGroupName and setGroupName, apart from groupId, so a group's id
	 * and name are set independently.
	 */
	String pitGroupName;

	String baseVolId;

	@EventCompare
	long repositoryUtilization;

	@EventCompare
	PitStatus status;

	public boolean isActiveCopyOnWrite() {
		return activeCopyOnWrite;
	}

	public void setActiveCopyOnWrite(boolean isActiveCopyOnWrite) {
		this.activeCopyOnWrite = isActiveCopyOnWrite;
	}

	public boolean isRollbackSource() {
		return isRollbackSource;
	}

	public void setRollbackSource(boolean isRollbackSource) {
		this.isRollbackSource = isRollbackSource;
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public long getSeqNumber() {
		return seqNumber;
	}

	public void setSeqNumber(long seqNumber) {
		this.seqNumber = seqNumber;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getRepositoryUtilization() {
		return repositoryUtilization;
	}

	public void setRepositoryUtilization(long repositoryUtilization) {
		this.repositoryUtilization = repositoryUtilization;
	}

	public PitStatus getStatus() {
		return status;
	}

	public void setStatus(PitStatus status) {
		this.status = status;
	}

	public String getGroupName() {
		return pitGroupName;
	}

	public void setGroupName(String name) {
		pitGroupName = name;
	}

	public String getBaseVolId() {
		return baseVolId;
	}

	public void setBaseVolId(String baseVolId) {
		this.baseVolId = baseVolId;
	}

}
