package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;

import java.util.Collection;

/**
 * The managed arrays, as a host looks them up.
 */
public interface DeviceManager {

    Collection<StorageDevice> listDevice() throws SanModelException;

    Collection<StorageDevice> listOnlineDevices() throws SanModelException;

    StorageDevice getDevice(String id);
}
