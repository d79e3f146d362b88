package com.dalritra.devicemgt;

/**
 * Hears arrays being added to and removed from the manager.
 */
public interface StorageDeviceListener {

    void storageDeviceAdded(StorageDevice device);

    void storageDeviceRemoved(StorageDevice device);
}
