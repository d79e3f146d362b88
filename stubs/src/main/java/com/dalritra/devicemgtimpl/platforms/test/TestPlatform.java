/*
 * Stand-in for the storage arrays (a device this project does not hold): a platform that simulates
 * them from its settings, one line per controller address:
 *     test.array.<address>=<wwn>,<name>,<controller>
 * Every address configured is reachable and every array online once its worker is started. The
 * thread pool that init is given is not used.
 */
package com.dalritra.devicemgtimpl.platforms.test;

import com.dalritra.devicemgt.DiscoverDevicesWorker;
import com.dalritra.devicemgt.StorageDeviceWorker;
import com.dalritra.devicemgt.StoragePlatform;
import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DiscoveryData;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.logging.Logger;

public class TestPlatform implements StoragePlatform {

    private static final String ARRAY_PREFIX = "test.array.";

    // address -> the array and controller that answer there
    private final Map<String, DiscoveryData> arrays = new LinkedHashMap<String, DiscoveryData>();
    // device id -> its worker
    private final Map<String, TestDeviceWorker> workers = new HashMap<String, TestDeviceWorker>();
    private Logger debugLog;

    @Override
    public void init(Properties props, Logger debugLog, ScheduledThreadPoolExecutor threadPool) {
        this.debugLog = debugLog;
        for (String name : props.stringPropertyNames()) {
            if (name.startsWith(ARRAY_PREFIX)) {
                String[] fields = props.getProperty(name).split(",");
                arrays.put(name.substring(ARRAY_PREFIX.length()),
                           new DiscoveryData(fields[0].trim(), fields[1].trim(), Integer.parseInt(fields[2].trim())));
            }
        }
        debugLog.info("Test platform simulates " + arrays.size() + " addresses");
    }

    @Override
    public synchronized void deinit() {
        for (TestDeviceWorker worker : workers.values()) {
            worker.stop();
        }
        workers.clear();
    }

    /**
     * Takes a device that has an address this platform simulates.
     */
    @Override
    public synchronized StorageDeviceWorker makeDeviceWorker(ArrayMetaData info) throws
                                                                               DeviceNotManagedByPlatformException {
        for (String url : info.getUrls()) {
            if (arrays.containsKey(url)) {
                TestDeviceWorker worker = new TestDeviceWorker();
                workers.put(info.getId(), worker);
                return worker;
            }
        }
        String ip1 = info.getUrls().isEmpty() ? "N/A" : info.getUrls().get(0);
        String ip2 = info.getUrls().size() < 2 ? "N/A" : info.getUrls().get(1);
        MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.DeviceNotManagedOutOfBand, ip1, ip2);
        throw SanModelExceptionFactory.create(DeviceNotManagedByPlatformException.class, msgInfo);
    }

    @Override
    public DiscoverDevicesWorker makeDiscoverDevicesWorker() {
        return new TestDiscoverDevicesWorker(arrays);
    }

    /**
     * Stops the device's worker, which takes it offline.
     */
    @Override
    public synchronized void removeDeviceFromPlatform(ArrayMetaData info) {
        TestDeviceWorker worker = workers.remove(info.getId());
        if (worker != null) {
            worker.stop();
            debugLog.info("Test platform released " + info.getArrayName());
        }
    }
}
