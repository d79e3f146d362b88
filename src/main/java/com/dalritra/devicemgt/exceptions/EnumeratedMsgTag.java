/*
 * Defines a fixed catalogue of message tags, and each constant carries an ordered list of
 * ArgumentTag placeholders. The constructor stores that list and sets hasReasonCode from whether
 * ReasonCode is the last placeholder. Through MsgTag, getKey gives the constant's name as the
 * lookup key and getArgs gives the placeholder list, so a caller that formats a message can match
 * its values to placeholders by position.
 */
package com.dalritra.devicemgt.exceptions;

import java.io.Serializable;

public enum EnumeratedMsgTag implements Serializable, MsgTag {

	/**
	 * Each constant passes its tags to the varargs constructor in the order written, and getArgs
	 * returns that order, so reordering the tags changes which value lands in which placeholder.
	 * ApiError ends with ReasonCode, so its hasReasonCode is true.
	 */
	ApiError(ArgumentTag.ReasonCode),
	AttemptedMoveToDescendentOfSelf(ArgumentTag.FolderName),
	/**
	 * A constant written without parentheses passes an empty varargs array, which gives it zero
	 * placeholders and a hasReasonCode of false.
	 */
	CacheUpdateTimeout,
	CannotCreateMetaData(ArgumentTag.ReasonCode),
	ClientExtension(ArgumentTag.ExceptionMessage),
	ConnectionRetriesExceeded,
	ConfigGenOutOfSync,
	ControllerSwitchableActionFailed(ArgumentTag.ReasonCode),
	/**
	 * Has two placeholders, IP1 then WWN1; the last one is not ReasonCode, so hasReasonCode is
	 * false.
	 */
	DeviceNotManagedInBand(ArgumentTag.IP1, ArgumentTag.WWN1),
	DeviceNotManagedOutOfBand(ArgumentTag.IP1, ArgumentTag.IP2),
	DuplicateController(ArgumentTag.IP1,ArgumentTag.IP2),
	DuplicateFolder(ArgumentTag.FolderName),
	DuplicateIpAddr(ArgumentTag.IP1),
	DuplicateStoragePoolName(ArgumentTag.NameOrId),
	ErrorAddingDevice(ArgumentTag.IP1, ArgumentTag.IP2),
	ErrorChangingUrls(ArgumentTag.IP1),
	ErrorCreatingThinVolume(ArgumentTag.Size, ArgumentTag.Quota),
	ErrorCreatingVolumeGroup(ArgumentTag.NameOrId, ArgumentTag.ExceptionMessage),
	ErrorFetchingObjectGraph(ArgumentTag.ExceptionMessage),
	ErrorFetchingUnusedHbaPorts(ArgumentTag.ExceptionMessage),
	ErrorFetchingVersion(ArgumentTag.IP1, ArgumentTag.IP2, ArgumentTag.ExceptionMessage),
	ErrorGettingControllerTime(ArgumentTag.ExceptionMessage),
	ErrorGettingVolumeProgress(ArgumentTag.ExceptionMessage),
	ErrorMakingSimpleVolumeDescriptors(ArgumentTag.ExceptionMessage),
	ErrorRemovingHost(ArgumentTag.NameOrId, ArgumentTag.ExceptionMessage),
	ErrorRemovingHostGroup(ArgumentTag.NameOrId, ArgumentTag.ExceptionMessage),
	ErrorRetreivingMelEventCount(ArgumentTag.ExceptionMessage),
	ErrorRetreivingMelEvents(ArgumentTag.ExceptionMessage),
	ErrorSavingConfig(ArgumentTag.ExceptionMessage),
	ErrorOutputtingConfig(ArgumentTag.ExceptionMessage),
	ErrorWaitingForUpdate(ArgumentTag.ExceptionMessage),
	FailedToActiveateARVM(ArgumentTag.ReasonCode),
	FailedToActivateMirroring(ArgumentTag.IP1, ArgumentTag.ReasonCode),
	/**
	 * Has four placeholders with ReasonCode last: argCount is 4 and args[3] is ReasonCode, so
	 * hasReasonCode is true.
	 */
	FailedToAddHost(ArgumentTag.NameOrId, ArgumentTag.RefString, ArgumentTag.HostType, ArgumentTag.ReasonCode),
	FailedToAddHostGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToAddPrimaryToARVM(ArgumentTag.ReasonCode),
	/**
	 * Is a separate key from FailedToAddPrimaryToARVM and takes no placeholders, so its
	 * hasReasonCode is false while the other's is true.
	 */
	FailedToAddPrimaryToARVM2,
	FailedToAddSecondaryToARVM(ArgumentTag.ReasonCode),
	FailedToMapLun(ArgumentTag.Lun,ArgumentTag.Id1,ArgumentTag.Id2, ArgumentTag.ReasonCode),
	FailedToChangeMirrorGroupRole(ArgumentTag.ReasonCode),
	FailedToConnectForVersion(ArgumentTag.IP1),
	FailedToConnectToIps(ArgumentTag.IP1, ArgumentTag.IP2),
	FailedToCreateAmg(ArgumentTag.ReasonCode),
	FailedToCreateDiskPool(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToCreateIscsiPort(ArgumentTag.Port, ArgumentTag.IP1, ArgumentTag.ReasonCode),
	FailedToCreateFibrePort(ArgumentTag.Port, ArgumentTag.IP1, ArgumentTag.ReasonCode),
	FailedToCreateMirrorPair(ArgumentTag.Id1, ArgumentTag.WWN1, ArgumentTag.ReasonCode),
	FailedToCreateRepositoryName,
	FailedToCreateSasPort(ArgumentTag.Port, ArgumentTag.IP1, ArgumentTag.ReasonCode),
	FailedToCreateSnapshotGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToCreateSnapshotImage(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToCreateSnapshotVolume(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToCreateThinVolume(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	/**
	 * FailedToCreateVolume and FailedToCreateVolume2 are distinct keys whose placeholder lists
	 * differ in both count and tags.
	 */
	FailedToCreateVolume(ArgumentTag.Name1, ArgumentTag.NameOrId),
	FailedToCreateVolume2(ArgumentTag.Name1, ArgumentTag.Name2, ArgumentTag.Size),
	FailedToCreateVolumeCopyPair(ArgumentTag.ExceptionMessage),
	FailedToCreateVolumeCopyPairWorker(ArgumentTag.ReasonCode),
	FailedToCreateVolumeGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToDeactiveateARVM(ArgumentTag.ReasonCode),
	FailedToDeleteAMG(ArgumentTag.ReasonCode),
	FailedToDeleteDiskPool(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	FailedToDeleteSanpshot(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToDeleteSnapshotGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToDeleteSnapshotImage(ArgumentTag.ReasonCode),
	FailedToDeleteSnapshotVolume(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToDeleteVolume(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	FailedToDeleteVolumeGroup(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	FailedToGetRemoteAuthenticator,
	FailedToRemoveARVMMember(ArgumentTag.ExceptionMessage),
	FailedToRemoveLunMapping(ArgumentTag.Lun, ArgumentTag.ReasonCode),
	/**
	 * Ends with ExceptionMessage rather than ReasonCode, so unlike FailedToRemoveLunMapping it has
	 * hasReasonCode false.
	 */
	FailedToRemoveLunMapping2(ArgumentTag.Lun, ArgumentTag.ExceptionMessage),
	FailedToRemoveMirror(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToRenameDiskPool(ArgumentTag.RefString, ArgumentTag.Name2, ArgumentTag.ReasonCode),
	FailedToRenameHost(ArgumentTag.Name1, ArgumentTag.Name2, ArgumentTag.ExceptionMessage),
	FailedToRenameHostGroup(ArgumentTag.Name1, ArgumentTag.Name2, ArgumentTag.ExceptionMessage),
	FailedToRenameVolumeGroup(ArgumentTag.RefString, ArgumentTag.Name2, ArgumentTag.ReasonCode),
	FailedToResetCumulativeStatistics(ArgumentTag.ReasonCode),
	FailedToResumeMirror(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToResumeMirrorGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToRetrieveCumulativeStatistics(ArgumentTag.ReasonCode),
	FailedToSetVolumeCopyParams(ArgumentTag.ReasonCode),
	FailedToSetVolumeCopyParams2(ArgumentTag.ExceptionMessage),
	FailedToStopVolumeCopy(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToStopVolumeCopy2(ArgumentTag.NameOrId, ArgumentTag.ExceptionMessage),
	FailedToSynchronizeMirrorGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToUpdatePassword,
	FailedToUpdateSnapshotGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToUpdateSnapshotVolume(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	FailedToValidatePassword(ArgumentTag.ReasonCode),
	/**
	 * The constants are not strictly alphabetical, and ordinal() and the enum's natural ordering
	 * follow declaration order, so inserting or moving a constant shifts the ordinals of every
	 * constant after it.
	 */
	InsufficientFreeSpaceForSnap(ArgumentTag.NameOrId),
	FailedToUpdateVolume(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	InterruptedWhileUpdatingCache,
	InvalidPortType(ArgumentTag.PortType),
	MissingService(ArgumentTag.PlatName, ArgumentTag.ServiceName),
	MissingWorker(ArgumentTag.NameOrId),
	NoVolumeCandidatesFound,
	NullStorageDevice,
	ReadError(ArgumentTag.ExceptionMessage),
	UnableToChangeMirrorPriority(ArgumentTag.NameOrId, ArgumentTag.Priority, ArgumentTag.ReasonCode),
	UnableToChangeMirrorRoleToPrimary(ArgumentTag.NameOrId,ArgumentTag.ReasonCode),
	UnableToChangeMirrorRoleToSecondary(ArgumentTag.NameOrId,ArgumentTag.ReasonCode),
	UnableToChangeMirrorWriteModeToAynch(ArgumentTag.IP1, ArgumentTag.ReasonCode),
	UnableToChangeMirrorWriteModeToConsistent(ArgumentTag.IP1, ArgumentTag.ReasonCode),
	UnableToChangeMirrorWriteModeToSynch(ArgumentTag.IP1, ArgumentTag.ReasonCode),
	TooFewArguments,
	TooManyArguments,
	UnableToConnectToAlternate,
	UnableToCreateSingleManualVolumeRequest,
	UnableToCreateSnapshot(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToCreateVolume(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToFindDefaultVolumeGroup,
	UnableToFindLocaleForLanguage(ArgumentTag.Name1),
	UnableToFindMirrorProxyVolume(ArgumentTag.Name1, ArgumentTag.Name2),
	UnableToFindPool(ArgumentTag.NameOrId),
	UnableToFindVolume(ArgumentTag.WWN1),
	UnableToFindVolumeCandidate(ArgumentTag.ReasonCode),
	UnableToFindVolumeCopyCandidate(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToFindVolumeCopyCandidate2(ArgumentTag.RefString, ArgumentTag.ExceptionMessage),
	UnableToFindVolumeGroup(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToFindSnapshot(ArgumentTag.WWN1),
	UnableToGetMirrorCandidates(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToMoveHostToGroup(ArgumentTag.Id1, ArgumentTag.Id2, ArgumentTag.ReasonCode),
	UnableToRecreateSnapshot(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToRemoveHost(ArgumentTag.NameOrId,ArgumentTag.ReasonCode),
	UnableToRemoveHostGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToRemoveVolumeCopy(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToSetMirrorResync(ArgumentTag.NameOrId, ArgumentTag.SyncState, ArgumentTag.ReasonCode),
	UnableToStartVolumeCopy(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToSuspendMirror(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnableToSuspendMirrorGroup(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	UnableToTestMirror(ArgumentTag.RefString, ArgumentTag.ReasonCode),
	UnknownReturnCode(ArgumentTag.Id1),
	VolumeCreatedButUnavailable(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	VolumeGroupCreatedButUnavailable(ArgumentTag.NameOrId, ArgumentTag.ReasonCode),
	WriteError(ArgumentTag.ExceptionMessage),
	/**
	 * The semicolon that ends the constant list is required because fields and a constructor
	 * follow it.
	 */
	UnableToFindResourceBundleForLocale(ArgumentTag.Name1);
	
	/**
	 * Placeholder list in declaration order; it is public, so it can be read directly as well as
	 * through getArgs.
	 */
	public final ArgumentTag args[];
	/**
	 * Computed once in the constructor; true exactly when the last placeholder is ReasonCode,
	 * whatever comes before it.
	 */
	public final boolean hasReasonCode;
	
	private EnumeratedMsgTag(ArgumentTag...args) {
		this.args = args;
		int argCount = args.length;
		// The argCount > 0 test runs first and short-circuits, so a constant with no placeholders
		// gets false instead of reading args[-1], which would throw
		// ArrayIndexOutOfBoundsException.
		hasReasonCode = argCount > 0 && args[argCount - 1].equals(ArgumentTag.ReasonCode);
	}

	/**
	 * Returns the constant's declared name, for example "ApiError", so renaming a constant changes
	 * the key used for lookup.
	 */
	@Override
	public String getKey() {
		return name();
	}

	/**
	 * Returns the stored array itself, the same instance on every call for a given constant.
	 */
	@Override
	public ArgumentTag[] getArgs() {
		return args;
	}
}
