package com.dalritra.devicemgt;

import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DiscoveryData;

import java.io.IOException;
import java.util.List;

public interface DiscoverDevicesWorker {

    /**
     * The shorter overloads drop autoAdd, then sendEvent; the values they use in place of those
     * flags are left to the implementation.
     */
    List<ArrayMetaData> discoverDevices(List<String> hostNames, boolean sendEvent, boolean autoAdd, boolean includeUnlisted);
    List<ArrayMetaData> discoverDevices(List<String> hostNames, boolean sendEvent, boolean includeUnlisted);
    List<ArrayMetaData> discoverDevices(List<String> hostNames, boolean includeUnlisted);
    /**
     * The only method here declared to throw IOException. Stop it with cancelAutoDiscovery, not
     * cancelDiscovery.
     */
    List<ArrayMetaData> autoDiscoverDevices(String primaryAddress, String subnetMask) throws IOException;
    DiscoveryData getDiscoveryData(String primaryAddress, String subnetMask) throws SanModelException;

    // Call cancelDiscovery() to cancel a discoverDevices call that is currently executing.
    // Call cancelAutoDiscovery() to cancel an autoDiscoverDevices call that is currently executing.
    // These calls will abort discovery. The current discovery must be running in a different thread (because
    // it is blocked) before these calls can be made.
    void cancelDiscovery();
    void cancelAutoDiscovery();
}
