package com.dalritra.devicemgt;

/**
 * A platform's connection to one array.
 */
public interface StorageDeviceWorker {

    void start();

    boolean isOnline();
}
