package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;

import java.util.Properties;
import java.util.logging.Logger;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A kind of array the manager can talk to. The manager loads each platform by the class name in
 * its &lt;name&gt;.platformclass property and calls init with its own settings.
 */
public interface StoragePlatform {

    void init(Properties props, Logger debugLog, ScheduledThreadPoolExecutor threadPool);

    void deinit();

    /**
     * @throws DeviceNotManagedByPlatformException when the device is not one of this platform's
     */
    StorageDeviceWorker makeDeviceWorker(ArrayMetaData info) throws DeviceNotManagedByPlatformException;

    DiscoverDevicesWorker makeDiscoverDevicesWorker() throws SanModelException;

    void removeDeviceFromPlatform(ArrayMetaData info);
}
