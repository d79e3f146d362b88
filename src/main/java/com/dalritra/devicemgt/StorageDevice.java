package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.ModelEventListener;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.TagContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * One managed array: its metadata, the platform that claimed it and that platform's worker. The
 * device's tags live in its metadata, so they are saved with it.
 */
public class StorageDevice {

    private final ArrayMetaData info;
    private final Logger debugLog;
    private StorageDeviceWorker worker;
    private StoragePlatform platform;
    private final List<ModelEventListener> eventListeners = new ArrayList<ModelEventListener>();
    private long sequenceNumber;

    public StorageDevice(ArrayMetaData info, Logger debugLog) {
        this.info = info;
        this.debugLog = debugLog;
    }

    public ArrayMetaData getInfo() {
        return info;
    }

    public String getId() {
        return info.getId();
    }

    public String getName() {
        return info.getArrayName();
    }

    public String getArrayWWN() {
        return info.getArrayWwn();
    }

    public List<String> getUrls() {
        return info.getUrls();
    }

    public StorageDeviceWorker getWorker() {
        return worker;
    }

    public void setWorker(StorageDeviceWorker worker) {
        this.worker = worker;
    }

    public StoragePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(StoragePlatform platform) {
        this.platform = platform;
    }

    /**
     * Starts the worker, then wakes the threads waiting for this device to come online.
     */
    public void init() {
        worker.start();
        debugLog.fine("Started device " + getName() + " at " + getUrls());
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * A device with no worker is offline.
     */
    public boolean isOnline() {
        StorageDeviceWorker w = worker;
        return w != null && w.isOnline();
    }

    /**
     * Copies of the tags, so that a later change of the device does not show in them.
     */
    public synchronized Collection<TagContainer> getTags() {
        return TagContainer.cloneTagList(info.getTags());
    }

    /**
     * The device's own container for the key, or null.
     */
    public synchronized TagContainer getTagContainer(String key) {
        for (TagContainer tag : info.getTags()) {
            if (tag.getKey().equals(key)) {
                return tag;
            }
        }
        return null;
    }

    public synchronized void addTagContainer(TagContainer tag) {
        info.getTags().add(new TagContainer(tag));
    }

    /**
     * Adds the value to the key, adding the key when the device does not have it.
     */
    public synchronized void setTag(String key, String value) {
        TagContainer tag = getTagContainer(key);
        if (tag == null) {
            tag = new TagContainer(key);
            info.getTags().add(tag);
        }
        tag.addValue(value);
    }

    public synchronized void removeTagValue(String key, String value) {
        TagContainer tag = getTagContainer(key);
        if (tag != null) {
            tag.removeValue(value);
        }
    }

    public void addEventListener(ModelEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.add(listener);
        }
    }

    /**
     * Stamps the event with this device's id, its next sequence number and the time, then hands
     * it to the listeners in the order they were added.
     */
    public void postEvent(ModelEvent event) {
        List<ModelEventListener> listeners;
        synchronized (eventListeners) {
            event.setInternalId(getId());
            event.setSequenceNumber(++sequenceNumber);
            event.setRecievedTimestamp(new Date());
            listeners = new ArrayList<ModelEventListener>(eventListeners);
        }
        for (ModelEventListener listener : listeners) {
            listener.handleModelEvent(event);
        }
    }
}
