package com.dalritra.devicemgt.exceptions;

/**
 * Thrown by a platform for a device it does not manage.
 */
public class DeviceNotManagedByPlatformException extends SanModelException {

	public DeviceNotManagedByPlatformException(String message, MsgInfo msgInfo) {
		super(message, msgInfo);
	}
}
