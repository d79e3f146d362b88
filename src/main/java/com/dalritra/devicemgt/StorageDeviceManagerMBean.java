package com.dalritra.devicemgt;

/**
 * What the device manager shows over JMX, as com.dalritra.devicemgt:type=DeviceManager.
 */
public interface StorageDeviceManagerMBean {

    int getThreadPoolSize();

    int getActivePoolThreadCount();

    int getArrayCount();

    String[] getOnlineSummary();

    int getOnlineCount();

    void loadPlaforms();
}
