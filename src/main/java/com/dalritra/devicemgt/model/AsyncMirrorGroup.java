/*
 * A JAXB root-element holder for one asynchronous mirror group: its name, remote array, reference
 * bytes, roles, thresholds and a resolved ArvmAmgState. The group state is not stored as given.
 * Both setGroupState overloads rewrite an optimal state to suspended when syncActivity is 3 or 4,
 * and the int overload yields orphan whenever orphanGroup is set. Because those checks read the
 * current syncActivity and orphanGroup fields, both must be set before the state, which is the
 * order update follows when it refreshes a kept instance from a newer one.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AsyncMirrorGroup extends
		ManagedObject {
	byte[] wwn;
	@EventCompare
	String name;

	@EventCompare
	long lastRecoveryPointTime;
	String remoteArrayName;
	String remoteArrayWwn;
	byte[] amgRef;
	boolean isFibreConnection;
	
	@EventCompare
	ArvmAmgState groupState; // Asynchronous Mirror group state
	@EventCompare
	int localRole; // Role of the local array in the Asynchronous Mirror group
	@EventCompare
	int remoteRole; // Role of the remote array in the Asynchronous Mirror group
	@EventCompare
	int roleChangeProgress; // Role change progress
	@EventCompare
	int syncIntervalMinutes; // Synchronization interval in minutes
	@EventCompare
	int syncCompletionTimeAlertThresholdMinutes; // Synchronization completion time alert threshold in minutes
	@EventCompare
	int recoveryPointAgeAlertThresholdMinutes; // Recovery point age alert threshold in minutes
	@EventCompare
	int repositoryUtilizationWarnThreshold; // Mirror repository utilization warning threshold
	/**
	 * Read by both setGroupState overloads, so its value at that moment decides whether optimal
	 * becomes suspended.
	 */
	@EventCompare
	int syncActivity;
	/**
	 * Consulted only by setGroupState(int); the enum overload ignores it.
	 */
	@EventCompare
	boolean orphanGroup;

	public byte[] getWwn() {
		return wwn;
	}

	public void setWwn(byte[] wwn) {
		this.wwn = wwn;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getLastRecoveryPointTime() {
		return lastRecoveryPointTime;
	}

	public void setLastRecoveryPointTime(long lastRecoveryPointTime) {
		this.lastRecoveryPointTime = lastRecoveryPointTime;
	}

	public String getRemoteArrayName() {
		return remoteArrayName;
	}

	public void setRemoteArrayName(String remoteArrayName) {
		this.remoteArrayName = remoteArrayName;
	}

	public String getRemoteArrayWwn() {
		return remoteArrayWwn;
	}

	public void setRemoteArrayWwn(String remoteArrayWwn) {
		this.remoteArrayWwn = remoteArrayWwn;
	}

	public byte[] getAmgRef() {
		return amgRef;
	}

	public void setAmgRef(byte[] amgRef) {
		this.amgRef = amgRef;
	}

	public ArvmAmgState getGroupState() {
		return groupState;
	}

	/**
	 * Example: with syncActivity 4, passing optimal stores suspended; any other state, including
	 * orphan or null, is stored unchanged.
	 */
	public void setGroupState(ArvmAmgState groupState) {
		this.groupState = groupState;
		if(groupState == ArvmAmgState.optimal){
			int syncActivity = getSyncActivity();
			//An optimal group with sync activity 3 or 4 is reported as suspended
			if(syncActivity == 3 || syncActivity == 4){
				this.groupState = ArvmAmgState.suspended;
			}
		}
	}
	
	public void setGroupState(int groupState) {
		// The orphan flag wins over any numeric code, so code 2 gives orphan here rather than
		// optimal.
		if(this.orphanGroup){
			this.groupState = ArvmAmgState.orphan;
			return;
		}
		switch(groupState){
		case 0:
			this.groupState = ArvmAmgState.unknown;
			break;
		case 1:
			this.groupState = ArvmAmgState.initialsync;
			break;
		case 2:
			this.groupState = ArvmAmgState.optimal;
			// Uses the syncActivity already stored: code 2 with syncActivity 3 stores suspended,
			// and with syncActivity 1 stores optimal.
			int syncActivity = getSyncActivity();
			//An optimal group with sync activity 3 or 4 is reported as suspended
			if(syncActivity == 3 || syncActivity == 4){
				this.groupState = ArvmAmgState.suspended;
			}
			break;
		case 3:
			this.groupState = ArvmAmgState.degraded;
			break;
		case 4:
			this.groupState = ArvmAmgState.failed;
			break;
		case 5:
			this.groupState = ArvmAmgState.suspended;
			break;
		// Codes outside 0 to 5, such as 6 or -1, map to unknown; no code maps to orphan, which
		// comes only from the flag.
		default:
			this.groupState = ArvmAmgState.unknown;
			break;
		}
		
	}

	public int getLocalRole() {
		return localRole;
	}

	public void setLocalRole(int localRole) {
		this.localRole = localRole;
	}

	public int getRemoteRole() {
		return remoteRole;
	}

	public void setRemoteRole(int remoteRole) {
		this.remoteRole = remoteRole;
	}

	public int getRoleChangeProgress() {
		return roleChangeProgress;
	}

	public void setRoleChangeProgress(int roleChangeProgress) {
		this.roleChangeProgress = roleChangeProgress;
	}

	public int getSyncIntervalMinutes() {
		return syncIntervalMinutes;
	}

	public void setSyncIntervalMinutes(int syncIntervalMinutes) {
		this.syncIntervalMinutes = syncIntervalMinutes;
	}

	public int getSyncCompletionTimeAlertThresholdMinutes() {
		return syncCompletionTimeAlertThresholdMinutes;
	}

	public void setSyncCompletionTimeAlertThresholdMinutes(
			int syncCompletionTimeAlertThresholdMinutes) {
		this.syncCompletionTimeAlertThresholdMinutes = syncCompletionTimeAlertThresholdMinutes;
	}

	public int getRecoveryPointAgeAlertThresholdMinutes() {
		return recoveryPointAgeAlertThresholdMinutes;
	}

	public void setRecoveryPointAgeAlertThresholdMinutes(
			int recoveryPointAgeAlertThresholdMinutes) {
		this.recoveryPointAgeAlertThresholdMinutes = recoveryPointAgeAlertThresholdMinutes;
	}

	public int getRepositoryUtilizationWarnThreshold() {
		return repositoryUtilizationWarnThreshold;
	}

	public void setRepositoryUtilizationWarnThreshold(
			int repositoryUtilizationWarnThreshold) {
		this.repositoryUtilizationWarnThreshold = repositoryUtilizationWarnThreshold;
	}

	public int getSyncActivity() {
		return syncActivity;
	}

	public void setSyncActivity(int syncActivity) {
		this.syncActivity = syncActivity;
	}

	public boolean isOrphanGroup() {
		return orphanGroup;
	}

	public void setOrphanGroup(boolean orphanGroup) {
		this.orphanGroup = orphanGroup;
	}

	public boolean isFibreConnection() {
		return isFibreConnection;
	}

	public void setFibreConnection(boolean isFibreConnection) {
		this.isFibreConnection = isFibreConnection;
	}
	
	/**
	 * Copies state, name, roles, timing and thresholds from newAmg. The wwn, remote array name and
	 * WWN, amgRef and the fibre flag keep their values, and a null newAmg throws
	 * NullPointerException.
	 */
	public void update(AsyncMirrorGroup newAmg){
		// update state
		this.setSyncActivity(newAmg.getSyncActivity());
		this.setOrphanGroup(newAmg.isOrphanGroup());
		if(newAmg.isOrphanGroup()){
			this.setGroupState(ArvmAmgState.orphan);
		}else{
			// The state of newAmg was already resolved when it was set, but passing it through the
			// enum setter checks optimal again against the activity just copied.
			this.setGroupState(newAmg.getGroupState());
		}
		this.setName(newAmg.getName());
		this.setLocalRole(newAmg.getLocalRole());
		this.setLastRecoveryPointTime(newAmg.getLastRecoveryPointTime());
		this.setRemoteRole(newAmg.getRemoteRole());
		this.setRoleChangeProgress(newAmg.getRoleChangeProgress());
		this.setSyncIntervalMinutes(newAmg.getSyncIntervalMinutes());
		this.setSyncCompletionTimeAlertThresholdMinutes(newAmg
				.getSyncCompletionTimeAlertThresholdMinutes());
		this.setRecoveryPointAgeAlertThresholdMinutes(newAmg
				.getRecoveryPointAgeAlertThresholdMinutes());
		this.setRepositoryUtilizationWarnThreshold(newAmg
				.getRepositoryUtilizationWarnThreshold());
	}
	
	/**
	 * Example: a group named g1 in state optimal with local role 1 prints "g1 optimal 1".
	 */
	@Override
	public String toString(){
		// A null name or group state prints as "null".
		return this.getName()+" "+this.getGroupState()+" "+this.getLocalRole();
	}

}
