/*
 * Stand-in for the connection to one simulated storage array (see TestPlatform): the array is
 * online from start until stop.
 */
package com.dalritra.devicemgtimpl.platforms.test;

import com.dalritra.devicemgt.StorageDeviceWorker;

public class TestDeviceWorker implements StorageDeviceWorker {

    private volatile boolean online;

    @Override
    public void start() {
        online = true;
    }

    void stop() {
        online = false;
    }

    @Override
    public boolean isOnline() {
        return online;
    }
}
