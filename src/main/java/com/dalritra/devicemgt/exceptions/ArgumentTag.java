package com.dalritra.devicemgt.exceptions;

/**
 * The kinds of argument a message can take. EnumeratedMsgTag lists them per message, in the order
 * of the message's placeholders.
 */
public enum ArgumentTag {
	ExceptionMessage,
	FolderName,
	HostType,
	IP1,
	IP2,
	Id1,
	Id2,
	Lun,
	Name1,
	Name2,
	NameOrId,
	PlatName,
	Port,
	PortType,
	Priority,
	Quota,
	ReasonCode,
	RefString,
	ServiceName,
	Size,
	SyncState,
	WWN1
}
