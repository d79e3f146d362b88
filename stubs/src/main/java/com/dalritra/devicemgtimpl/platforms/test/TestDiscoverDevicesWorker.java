/*
 * Stand-in for discovery on the network: finds the storage arrays that TestPlatform simulates. The
 * sendEvent, autoAdd and includeUnlisted flags have no use here and are ignored. A cancel stops
 * this worker's discovery for good.
 */
package com.dalritra.devicemgtimpl.platforms.test;

import com.dalritra.devicemgt.DiscoverDevicesWorker;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DiscoveryData;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TestDiscoverDevicesWorker implements DiscoverDevicesWorker {

    private final Map<String, DiscoveryData> arrays;
    private volatile boolean discoveryCancelled;
    private volatile boolean autoDiscoveryCancelled;

    TestDiscoverDevicesWorker(Map<String, DiscoveryData> arrays) {
        this.arrays = arrays;
    }

    @Override
    public List<ArrayMetaData> discoverDevices(List<String> hostNames, boolean sendEvent, boolean autoAdd,
                                               boolean includeUnlisted) {
        List<String> found = new ArrayList<String>();
        for (String hostName : hostNames) {
            if (discoveryCancelled) {
                break;
            }
            if (arrays.containsKey(hostName)) {
                found.add(hostName);
            }
        }
        return groupByArray(found);
    }

    @Override
    public List<ArrayMetaData> discoverDevices(List<String> hostNames, boolean sendEvent, boolean includeUnlisted) {
        return discoverDevices(hostNames, sendEvent, false, includeUnlisted);
    }

    @Override
    public List<ArrayMetaData> discoverDevices(List<String> hostNames, boolean includeUnlisted) {
        return discoverDevices(hostNames, false, false, includeUnlisted);
    }

    /**
     * Finds the simulated addresses in the subnet of primaryAddress.
     */
    @Override
    public List<ArrayMetaData> autoDiscoverDevices(String primaryAddress, String subnetMask) throws IOException {
        int mask = toInt(subnetMask);
        int subnet = toInt(primaryAddress) & mask;
        List<String> found = new ArrayList<String>();
        for (String address : arrays.keySet()) {
            if (autoDiscoveryCancelled) {
                break;
            }
            if ((toInt(address) & mask) == subnet) {
                found.add(address);
            }
        }
        return groupByArray(found);
    }

    /**
     * @param subnetMask not used: the array's WWN, as the manager passes it
     */
    @Override
    public DiscoveryData getDiscoveryData(String primaryAddress, String subnetMask) throws SanModelException {
        DiscoveryData data = arrays.get(primaryAddress);
        if (data == null) {
            throw SanModelExceptionFactory.create(new MsgInfo(EnumeratedMsgTag.FailedToConnectForVersion, primaryAddress));
        }
        return data;
    }

    @Override
    public void cancelDiscovery() {
        discoveryCancelled = true;
    }

    @Override
    public void cancelAutoDiscovery() {
        autoDiscoveryCancelled = true;
    }

    /**
     * One ArrayMetaData per array, with the addresses it was found at.
     */
    private List<ArrayMetaData> groupByArray(List<String> addresses) {
        Map<String, ArrayMetaData> byWwn = new LinkedHashMap<String, ArrayMetaData>();
        for (String address : addresses) {
            DiscoveryData data = arrays.get(address);
            ArrayMetaData info = byWwn.get(data.getArrayWwn());
            if (info == null) {
                info = new ArrayMetaData();
                info.setArrayWwn(data.getArrayWwn());
                info.setArrayName(data.getArrayName());
                byWwn.put(data.getArrayWwn(), info);
            }
            info.getUrls().add(address);
        }
        return new ArrayList<ArrayMetaData>(byWwn.values());
    }

    private static int toInt(String address) throws IOException {
        byte[] bytes = InetAddress.getByName(address).getAddress();
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
