/*
 * Keeps the registry of managed storage arrays, folders, rules and tags, persists it to an XML
 * file with rotating timestamped backups, and binds each device to the first loaded platform that
 * accepts it. A single instance is built through init, which loads the platform classes named in
 * the properties, registers the object as a JMX bean, reads the backup limits, loads the device
 * file and then creates workers for the devices; getInstance fails before init and after deinit.
 * The data handler is guarded by devicesSync and the platform map by platformLock. Most mutations
 * finish with saveArrayData, which copies the previous file to a backup before overwriting it.
 * Device listeners and tag listeners are told of changes afterwards.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.db.ArrayDataSet;
import com.dalritra.devicemgt.db.ArrayMetaDataSet;
import com.dalritra.devicemgt.events.TagChangesEvent;
import com.dalritra.devicemgt.events.TagKeyRenameEvent;
import com.dalritra.devicemgt.events.TagValueRenameEvent;
import com.dalritra.devicemgt.exceptions.BadFolderException;
import com.dalritra.devicemgt.exceptions.DeviceNotManagedByPlatformException;
import com.dalritra.devicemgt.exceptions.DuplicateFolderException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.metadata.AbstractTagManager;
import com.dalritra.devicemgt.metadata.TagChangeEventListener;
import com.dalritra.devicemgt.metadata.TagChanges;
import com.dalritra.devicemgt.metadata.TagManager;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.DiscoveryData;
import com.dalritra.devicemgt.model.Folder;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.Rule;
import com.dalritra.devicemgt.model.TagContainer;
import com.dalritra.devicemgt.text.SanModelExceptionFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Class used to provide the core operations for managing one or more storage arrays
 */
public class StorageDeviceManager implements StorageDeviceManagerMBean, DeviceManager {

    /**
     * These are the fallbacks used when a backup property is missing, unparseable or out of range.
     * The live limits below are static, so they are shared by every instance and are set again
     * each time the constructor runs.
     */
    private static final int DEFAULT_BACKUP_SIZE_LIMIT = 15;
    private static final int DEFAULT_BACKUP_MINIMUM_TIME_LIMIT_MINS = 2;
    private static final int DEFAULT_BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS = 24;
    // by default, last 15 backups are retained
    private static int BACKUP_SIZE_LIMIT = 1;
    // # of minutes that have to elapse before a new backup file will be created
    private static int BACKUP_MINIMUM_TIME_LIMIT_MINS = 1;
    // # of hrs that have to elapse before a new backup file is allowed to be deleted
    private static int BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS = 1;

    /**
     * The singleton is created by init and cleared by deinit. Both methods, and getInstance, are
     * static synchronized, so they all use the class lock.
     */
    private static StorageDeviceManager instance;
    /**
     * This is replaced as a whole by loadDevices, and every read or write goes through
     * devicesSync. It is package-private, so code in the same package can reach it without taking
     * that lock.
     */
    XmlDataHandler data;
    /**
     * Guards only the reference to the platform map. The map itself is built first and then
     * swapped in, not changed in place.
     */
    private final Object platformLock = new Object();
    private Map<String, StoragePlatform> platforms = new HashMap<String, StoragePlatform>();
    /**
     * Lock for the data handler and for the backup and save sequence in saveArrayData. Methods
     * that save while already holding it re-enter it, because Java monitors are reentrant.
     */
    private final Object devicesSync = new Object();
    /**
     * This is the primary array data file. Backups are written next to it with a timestamp added
     * to its name.
     */
    private File filePath;
    private Logger debugLog;
    /**
     * The same pool is given to each platform through init, and the factory below names its
     * threads.
     */
    private final ScheduledThreadPoolExecutor threadPool;
    private Properties props;

    /**
     * Filled once from the properties by makeFeatureSuppressList and exposed as-is by
     * getSuppressedFeatures.
     */
    private Set<PremiumFeatureType> featureTypesToSuppress = new HashSet<PremiumFeatureType>();


    /**
     * Guarded by its own monitor. Notification works on a copy of this list, so callbacks run
     * without the lock held.
     */
    private List<StorageDeviceListener> deviceListeners = new ArrayList<StorageDeviceListener>();
    /**
     * Guarded by its own monitor. Unlike the device listeners, this list is iterated while its
     * lock is held.
     */
    private List<SystemTagChangeEventListener> tagEventListeners = new ArrayList<SystemTagChangeEventListener>();
    // Registered with the shared TagManager at start and removed from it at unload.
    private TagChangeEventListener tagManagerListener;

    /**
     * Property names for the file name and directory of the array data. The directory is also
     * looked up as a system property.
     */
    public static final String PROP_ARRAYDATA_FILENAME = "devicemgt.arraydata.file";
    public static final String PROP_ARRAYDATA_DIRNAME = "devicemgt.arraydata.dir";

    /**
     * Construction order matters. The thread pool must exist before loadPlaforms hands it to each
     * platform, platforms must be loaded before loadDevices and initializeArrays can bind workers,
     * and filePath must be set before any save or load.
     */
    private StorageDeviceManager(final Properties props, final Logger debugLog) throws Exception {

        this.debugLog = debugLog;
        // When the system property devlib.debug is true, every handler already attached to the
        // supplied logger is opened up to all levels.
        if (Boolean.getBoolean("devlib.debug")) {
            Handler[] handlers = this.debugLog.getHandlers();
            for (Handler h : handlers) {
                h.setLevel(Level.ALL);
            }
        }
        this.props = props;
        data = new XmlDataHandler(debugLog);
        // The pool size is tied to the CPU count. For example, 4 processors give 20 core threads.
        final int max = Runtime.getRuntime().availableProcessors() * 5;
        final AtomicInteger nextThreadId = new AtomicInteger();
        // Thread names cycle through 1 to max. When the counter reaches max it is reset to 0, so
        // the next name is 1 again. The threads are daemons, so they do not keep the JVM running.
        ThreadFactory factory = new ThreadFactory() {
            @Override public Thread newThread(Runnable r) {
                synchronized (threadPool) {
                    if (max <= nextThreadId.get()) {
                        nextThreadId.set(0);
                    }
                }
                Thread thread = new Thread(r, "Device Mgr refresh Threads " +
                                               nextThreadId.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };


        threadPool = new ScheduledThreadPoolExecutor(max, factory);
        // Core threads may time out as well. Idle threads therefore exit after 10 seconds, and the
        // pool can shrink to zero between refreshes.
        threadPool.setKeepAliveTime(10, TimeUnit.SECONDS);
        threadPool.allowCoreThreadTimeOut(true);
        makeFeatureSuppressList(props, debugLog);

        loadPlaforms();
        initMBean();
        // The data directory is chosen from the first source that is set: the supplied properties,
        // then the system property, then the vcenter.arraydata.dir property, and finally the
        // user's home directory.
        String userHome = System.getProperty("user.home");
        String defDir = props.getProperty(PROP_ARRAYDATA_DIRNAME);
        if (defDir == null) {
            defDir = System.getProperty(PROP_ARRAYDATA_DIRNAME);
        }
        if (defDir == null) {
            defDir = props.getProperty("vcenter.arraydata.dir", userHome);
        }
        debugLog.info("Using array data path: '" + defDir + "'");
        String fileName = props.getProperty(PROP_ARRAYDATA_FILENAME, "arraydata.xml");
        debugLog.info("Using array data file '" + fileName + "'");

        // Each backup limit is parsed on its own. A missing key makes parseInt throw, which is
        // caught and logged, and the default is used instead. Here, any negative count is also
        // replaced by the default of 15.
        try {
            BACKUP_SIZE_LIMIT = Integer.parseInt(props.getProperty("vcenter.backups.sizeLimit"));
            if (BACKUP_SIZE_LIMIT < 0) {
                debugLog.info("Backup value BACKUP_SIZE_LIMIT was " + BACKUP_SIZE_LIMIT +
                              ".  Resetting back to default value.");
                BACKUP_SIZE_LIMIT = DEFAULT_BACKUP_SIZE_LIMIT;
            }
        }
        catch (Exception e) {
            debugLog.log(Level.INFO,
                         "Exception caught when reading in arraydata.xml backup_size_limit value ",
                         e);
            BACKUP_SIZE_LIMIT = DEFAULT_BACKUP_SIZE_LIMIT;
        }

        try {
            BACKUP_MINIMUM_TIME_LIMIT_MINS =
                    Integer.parseInt(props.getProperty("vcenter.backups.minTimeLimitMins"));
            // Values of 1 or less are rejected, so the minimum spacing between backups is at least
            // 2 minutes when the property is set.
            if (BACKUP_MINIMUM_TIME_LIMIT_MINS <= 1) {
                debugLog.info("Backup value BACKUP_MINIMUM_TIME_LIMIT_MINS was less than 2.  Resetting back to default value.");
                BACKUP_MINIMUM_TIME_LIMIT_MINS = DEFAULT_BACKUP_MINIMUM_TIME_LIMIT_MINS;
            }
        }
        catch (Exception e) {
            debugLog.log(Level.INFO,
                         "Exception caught when reading in arraydata.xml " +
                         "backup_minimum_time_limit value ",
                         e);
            BACKUP_MINIMUM_TIME_LIMIT_MINS = DEFAULT_BACKUP_MINIMUM_TIME_LIMIT_MINS;
        }

        try {
            BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS =
                    Integer.parseInt(props.getProperty("vcenter.backups.deletionMinTimeLimitHrs"));
            // Negative deletion ages fall back to 24 hours. A value of 0 lets any backup beyond
            // the count limit be purged at once.
            if (BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS < 0) {
                debugLog.info("Backup value BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS was " +
                              BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS +
                              ".  Resetting back to default value.");
                BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS = DEFAULT_BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS;
            }
        }
        catch (Exception e) {
            debugLog.log(Level.INFO,
                         "Exception caught when reading in arraydata.xml " +
                         "backup_deletion_minimum_time_limit value ",
                         e);
            BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS = DEFAULT_BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS;
        }

        this.filePath = new File(defDir, fileName);
        debugLog.info("Final path to array data: '" + filePath.getAbsolutePath() + "'");
        // If the first load fails, the current handler has already been replaced by the one that
        // failed. That state is written to disk, and the file is then read again. A second failure
        // is only logged, so construction still goes on.
        try {
            loadDevices();
        } catch (Throwable t) {
            debugLog.log(Level.INFO, "Unable to load array file", t);
            saveArrayData();
            try {
                loadDevices();
            } catch (Throwable t2) {
                debugLog.log(Level.INFO, "Unable to load array file on retry", t2);
            }
        }

        // Events from the shared tag manager are persisted. Only change events are passed on to
        // this manager's tag listeners; key and value renames just cause a save.
        tagManagerListener = new TagChangeEventListener() {
            @Override public void handleTagChangeEvent(TagChangesEvent tagChangeEvent) {
                StorageDeviceManager.this.notifyTagEventListeners(tagChangeEvent);
                saveArrayData();
            }

            @Override public void handleTagKeyRenameEvent(TagKeyRenameEvent renameEvent) {
                saveArrayData();
            }

            @Override public void handleTagValueRenameEvent(TagValueRenameEvent renameEvent) {
                saveArrayData();
            }
        };
        TagManager.instance().addTagEventListener(tagManagerListener);

        // Any value of this property, even "false", turns on waiting, because only its presence is
        // tested.
        String forceLoad = props.getProperty("com.dalritra.devicemgt.forceDeviceLoad");
        boolean waitForArray = forceLoad != null;
        initializeArrays(waitForArray);
    }

    @Override
    public int getThreadPoolSize() {
        return threadPool.getPoolSize();
    }

    @Override
    public int getActivePoolThreadCount() {
        return threadPool.getActiveCount();
    }

    /**
     * Reads a comma-separated list of enum names from vcenter.suppress.features, or from
     * vcenter.supress.features when the first key is absent. Entries are not trimmed, so " X" or
     * an empty entry fails valueOf; that failure is caught, logged and skipped.
     */
    public void makeFeatureSuppressList(Properties properties, Logger dbgLog) {
        String suppressList = properties.getProperty("vcenter.suppress.features");
        if (suppressList == null) {
            suppressList = properties.getProperty("vcenter.supress.features");
        }
        if (suppressList != null) {
            for (String s : suppressList.split(",")) {
                try {
                    PremiumFeatureType featureType = PremiumFeatureType.valueOf(s);
                    if (featureType != null) {
                        featureTypesToSuppress.add(featureType);
                    }
                } catch (Throwable t) {
                    dbgLog.info("Found a feature string that does not match a deature " + s);
                }
            }
        }
    }

    /**
     * Any bean already registered under the same name is removed first, so a manager created after
     * deinit can register again. Every JMX failure is ignored, and the manager then works without
     * the bean.
     */
    private void initMBean() {
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName("com.dalritra.devicemgt:type=DeviceManager");
            try {
                server.unregisterMBean(name);
            } catch (Throwable t) {

            }
            server.registerMBean(this, name);
        } catch (Throwable ex) {

        }
    }

    /**
     * When no instance exists, getInstance throws and the exception is swallowed. The instance is
     * cleared in every case, so a later init builds a new manager.
     */
    public synchronized static void deinit() {
        try {
            getInstance().unload();
        } catch (Throwable t) {

        }
        instance = null;
    }

    /**
     * Detaches the tag listener and then deinitializes each platform. A failing platform does not
     * stop the others.
     */
    private void unload() {
        TagManager.instance().removeTagEventListener(tagManagerListener);
        for (Map.Entry<String, StoragePlatform> entry : getPlatformMap().entrySet()) {
            try {
                entry.getValue().deinit();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Returns the current map reference, not a copy. Because loadPlaforms swaps in a whole new
     * map, a reference obtained earlier keeps showing the old set of platforms.
     */
    private Map<String, StoragePlatform> getPlatformMap() {
        Map<String, StoragePlatform> ret;
        synchronized (platformLock) {
            ret = platforms;
        }
        return ret;
    }

    private void setPlatformMap(Map<String, StoragePlatform> platformMap) {
        synchronized (platformLock) {
            this.platforms = platformMap;
        }
    }

    public StoragePlatform getPlatform(String platformId) {
        StoragePlatform platform;
        synchronized (platformLock) {
            platform = platforms.get(platformId);
        }
        return platform;
    }

    /**
     * Works on a snapshot of the devices. With waiting on, each offline device gets up to 10,000
     * ms on its own monitor before the next one is started. Interruption is ignored and simply
     * ends that wait.
     */
    private void initializeArrays(boolean waitForOnline) {
        List<StorageDevice> list = getListOfDevices();
        for (StorageDevice d : list) {
            loadDeviceWorker(d);
            if (waitForOnline) {
                synchronized (d) {
                    if (!d.isOnline()) {
                        try {
                            d.wait(10 * 1000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings({"all"})
    private void blockAndLoadDevices(int threadCount) {
        List<StorageDevice> list = getListOfDevices();
        final CountDownLatch latch = new CountDownLatch(list.size());
        ExecutorService pool = Executors.newFixedThreadPool(threadCount);
        for (final StorageDevice d : list) {
            Runnable run = new Runnable() {
                @Override public void run() {
                    try {
                        loadDeviceWorker(d);
                    } catch (Throwable ex) {
                        debugLog.log(Level.SEVERE, null, ex);
                    } finally {
                        latch.countDown();
                    }
                }
            };
            pool.execute(run);
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a copy under the lock so callers can iterate it while other threads add or remove
     * devices.
     */
    private List<StorageDevice> getListOfDevices() {
        List<StorageDevice> ret;
        synchronized (devicesSync) {
            ret = new ArrayList<StorageDevice>(data.getArrayData().values());
        }
        return ret;
    }

    /**
     * The file is read into a fresh handler, and that handler is installed even when reading
     * fails; only then is the error rethrown. The constructor relies on this when it saves the
     * handler after a failed load.
     */
    private void loadDevices() throws InterruptedException, Exception {
        Exception waitToThrow = null;
        XmlDataHandler newHandler = new XmlDataHandler();
        try {
            newHandler.loadDataFromFile(filePath, false);
        }
        catch (Exception e) {
            waitToThrow = e;
        }
        synchronized (devicesSync) {
            data = newHandler;
        }

        if (waitToThrow != null) {
            throw waitToThrow;
        }
    }


    @Override
    public void loadPlaforms() {
        String platformListString = props.getProperty("platform.list");
        if (platformListString == null) {
            debugLog.info("Using default platform list");
            populateDefaults(props);
        } else {
            debugLog.info("Using Platform list from config file");
        }
        platformListString = props.getProperty("platform.list");
        String[] platformNames = platformListString.split(",");
        Map<String, StoragePlatform> map = new HashMap<String, StoragePlatform>();
        for (String platform : platformNames) {
            try {
                String clsName = props.getProperty(platform + ".platformclass");
                Class<?> cls = getClass().getClassLoader().loadClass(clsName);
                StoragePlatform platformInst = (StoragePlatform) cls.newInstance();
                platformInst.init(props, debugLog, threadPool);
                map.put(platform, platformInst);
            } catch (Throwable e) {
                debugLog.log(Level.INFO, "Unable to load platform class", e);
            }
        }
        setPlatformMap(map);
    }

    /**
     * Does nothing if the device already has a worker. Otherwise platforms are tried in the map's
     * iteration order, and the first one whose makeDeviceWorker does not throw
     * DeviceNotManagedByPlatformException becomes the owner. If none accept the device, it stays
     * without a worker or platform. Other exceptions are not caught.
     */
    private void loadDeviceWorker(StorageDevice device) {
        if (device.getWorker() == null) {
            final Collection<StoragePlatform> values = getPlatformMap().values();
            for (StoragePlatform plat : values) {
                try {
                    ArrayMetaData info = device.getInfo();
                    StorageDeviceWorker worker = plat.makeDeviceWorker(info);
                    device.setPlatform(plat);
                    device.setWorker(worker);
                    device.init();
                    break;
                } catch (DeviceNotManagedByPlatformException e) {

                }
            }
        }
    }


    /**
     * The default list names test and legacy only. The legacycim class is registered but is loaded
     * only if a configured list names it.
     */
    private void populateDefaults(Properties properties) {
        properties.put("platform.list", "test,legacy");
        properties.put("test.platformclass", "com.dalritra.devicemgtimpl.platforms.test.TestPlatform");
        properties.put("legacy.platformclass",
                       "com.dalritra.devicemgtimpl.platforms.legacy.LegacyPlatform");
        properties.put("legacycim.platformclass",
                       "com.dalritra.devicemgtimpl.platforms.legacycim.LegacyCimPlatform");
    }


    /**
     * A second call while an instance exists does nothing, so its properties and logger are
     * ignored.
     */
    public synchronized static void init(Properties props, Logger debugLog) throws
                                                                            Exception {
        if (instance == null) {
            instance = new StorageDeviceManager(props, debugLog);
        }
    }

    public synchronized static StorageDeviceManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must Init Platform Manager");
        }
        return instance;
    }

    /**
     * Assigns a fresh random id and stores the device without binding a worker, saving, or
     * notifying listeners.
     */
    private void addDeviceAtStart(ArrayMetaData info) {
        String id = UUID.randomUUID().toString();
        info.setId(id);
        StorageDevice d = new StorageDevice(info, debugLog);
        synchronized (devicesSync) {
            data.addDevice(d);
        }
    }

    public StorageDevice addDevice(ArrayMetaData info) throws SanModelException {
        return addDevice(info, false);
    }

    public void addTagEventListener(SystemTagChangeEventListener listener) {
        synchronized (tagEventListeners) {
            tagEventListeners.add(listener);
        }
    }

    public boolean removeTagEventListener(SystemTagChangeEventListener listener) {
        boolean remove;
        synchronized (tagEventListeners) {
            remove = tagEventListeners.remove(listener);
        }
        return remove;
    }

    public void addStorageDeviceListener(StorageDeviceListener listener) {
        synchronized (deviceListeners) {
            deviceListeners.add(listener);
        }
    }

    public boolean removeStorageDeviceListener(StorageDeviceListener listener) {
        boolean remove;
        synchronized (deviceListeners) {
            remove = deviceListeners.remove(listener);
        }
        return remove;
    }

    /**
     * Copying under the lock means a listener may add or remove listeners during its callback
     * without disturbing the loop in notifyListeners.
     */
    protected List<StorageDeviceListener> cloneDeviceListeners() {
        ArrayList<StorageDeviceListener> list;
        synchronized (deviceListeners) {
            list = new ArrayList<StorageDeviceListener>(deviceListeners);
        }
        return list;
    }

    protected void notifyListeners(Notifier notifier) {
        for (StorageDeviceListener listener : cloneDeviceListeners()) {
            notifier.notifyListener(listener);
        }
    }

    /**
     * Listeners are called while the list lock is held. Other threads that add or remove tag
     * listeners therefore wait until every listener has returned.
     */
    protected void notifyTagEventListeners(TagChangesEvent changeEvent) {
        synchronized (tagEventListeners) {
            for (SystemTagChangeEventListener listener : tagEventListeners) {
                listener.handleSystemTagChangeEvent(changeEvent);
            }
        }
    }

    /**
     * The method is synchronized on the instance, so concurrent adds run one at a time. URL checks
     * run first and may throw before anything is stored. Any id already in info is replaced by a
     * random UUID. Listeners are told only after the save, on the calling thread.
     */
    public synchronized StorageDevice addDevice(ArrayMetaData info,
                                                boolean verifyPassword) throws SanModelException {
        if (info.isValidateUrlsOnAdd()) {
            verifyUrls(info, false);
        }
        String id = UUID.randomUUID().toString();
        info.setId(id);
        info.setValidatePasswordOnAdd(verifyPassword);
        final StorageDevice d = new StorageDevice(info, debugLog);

        synchronized (devicesSync) {
            data.addDevice(d);
        }
        // a forced add stores the device without loading a worker for it
        if (!info.isForceAdd()) {
            loadDeviceWorker(d);
        }
        saveArrayData();
        notifyListeners(new Notifier() {
            @Override public void notifyListener(StorageDeviceListener listener) {
                listener.storageDeviceAdded(d);
            }
        });
        return d;
    }

    /**
     * Finds backups by splitting the main file name at the dots. For "arraydata.xml" the prefix is
     * "arraydata" and the extension is "xml", and a file matches when its name contains
     * "arraydata_20" and ends with "xml". The "_20" matches stamps whose yyyy starts with 20. A
     * name with no dot gives an empty extension, which every name ends with.
     */
    private List<File> getPersistedFiles() {
        String filename = filePath.getName();
        String prefix = "";
        String extension = "";
        if (filename.contains(".")) {
            String[] parts = filename.split("\\.");
            prefix = parts[0];
            extension = parts[1];
        } else {
            prefix = filename;
        }
        List<File> result = new ArrayList<File>();
        String path = filePath.getParent();
        File folder = new File(path);
        File[] listOfFiles = folder.listFiles();
        if (listOfFiles != null) {
            for (int i = 0; i < listOfFiles.length; i++) {
                if (listOfFiles[i].isFile()) {
                    String name = listOfFiles[i].getName();
                    if (name.contains(prefix + "_20") && name.endsWith(extension)) {
                        result.add(listOfFiles[i]);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the stamp text of the backup with the largest numeric stamp, or "" when the list has
     * none with both '_' and '.'.
     */
    private String getLatestTimestamp(List<File> files) {
        String result = "";
        long latestTime = 0;
        for (File backupFile : files) {
            String filename = backupFile.getName();
            if (filename.contains("_") && filename.contains(".")) {
                // The stamp is the text between the last '_' and the first '.'. A stamp that does
                // not parse is logged and counted as 0.
                String temp = filename.substring(filename.lastIndexOf("_") + 1, filename.indexOf("."));
                long tempTime = 0;
                try {
                    tempTime = Long.parseLong(temp);
                } catch (NumberFormatException e) {
                    debugLog.log(Level.INFO, e.getMessage());
                }
                if (tempTime > latestTime) {
                    latestTime = tempTime;
                    result = temp;
                }
            }
        }
        return result;
    }

    /**
     * Decides whether a new backup may be made. It may when no backup exists, when a stamp cannot
     * be parsed (including the "" from getLatestTimestamp), or when the newest backup is older
     * than the minimum spacing.
     */
    private boolean isBackupFileOlder(List<File> files, String now) {
        if (files.isEmpty()) {
            return true;
        }
        String lastTime = getLatestTimestamp(files);
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date nowDate = new Date();
        Date lastDate = new Date();
        try {
            nowDate = dateTimeFormatter.parse(now);
            lastDate = dateTimeFormatter.parse(lastTime);
        }
        catch (ParseException e) {
            debugLog.log(Level.INFO, e.getMessage());
            return true;
        }
        long nowMilliseconds = nowDate.getTime();
        long lastMilliseconds = lastDate.getTime();
        long delta = nowMilliseconds - lastMilliseconds;
        // The threshold for the default 2 minutes is 120,000 ms. The product is computed in long,
        // so large limits do not overflow.
        if (delta > (BACKUP_MINIMUM_TIME_LIMIT_MINS * 60L * 1000)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sorting the fixed-width yyyyMMddHHmmss stamps as strings also sorts them by time, so the
     * oldest come first. Oldest backups are removed while more than BACKUP_SIZE_LIMIT remain, but
     * the loop stops at the first one younger than the deletion age. For example, with a limit of
     * 15, 17 files and a 24-hour age (86,400,000 ms), at most the two oldest are deleted, and only
     * if each is over a day old.
     */
    private void purgeOldBackupFiles(List<File> files) {
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
        int backupFileCount = files.size();
        String[] timestamps = new String[backupFileCount];
        int index = 0;
        for (File backupFile : files) {
            String filename = backupFile.getName();
            String timestamp = filename.substring(filename.lastIndexOf("_") + 1, filename.indexOf("."));
            timestamps[index++] = timestamp;
        }
        Arrays.sort(timestamps);
        index = 0;
        while (backupFileCount > BACKUP_SIZE_LIMIT) {
            Date nowDate = new Date();
            Date lastDate = new Date();
            long nowMilliseconds = 0;
            long lastMilliseconds = 0;
            long delta = 0;
            // An unparseable stamp leaves delta at 0. That is never above the threshold, so the
            // purge stops there.
            try {
                lastDate = dateTimeFormatter.parse(timestamps[index]);
                nowMilliseconds = nowDate.getTime();
                lastMilliseconds = lastDate.getTime();
                delta = nowMilliseconds - lastMilliseconds;
            }
            catch (ParseException e) {
            }
            // The product is computed in long, so large limits do not overflow.
            if (delta > (BACKUP_DELETION_MINIMUM_TIME_LIMIT_HRS * 60L * 60 * 1000)) {
                File deleteFile = null;
                for (File backupFile : files) {
                    if (backupFile.getName().contains(timestamps[index])) {
                        deleteFile = backupFile;
                        break;
                    }
                }
                // A failed delete still counts toward the loop, so the count goes down even though
                // the file remains.
                if (deleteFile != null && deleteFile.exists() && deleteFile.delete()) {
                    debugLog.info(deleteFile.getName() + " is deleted!");
                } else {
                    debugLog.info("Delete operation has failed.");
                }
            } else {
                break;
            }
            index++;
            backupFileCount--;
        }
    }

    /**
     * The whole sequence runs under devicesSync, so a concurrent save or data change cannot
     * interleave with it. The current file is copied to a timestamped backup before data.saveData
     * overwrites it, so each backup holds the state from before this save. Every failure,
     * including a failed write, is logged and not rethrown.
     */
    public void saveArrayData() {
        synchronized (devicesSync) {
            try {
                List<File> files = getPersistedFiles();
                if (BACKUP_SIZE_LIMIT > 0) {
                    SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
                    // For "arraydata.xml" the backup becomes "arraydata_<stamp>.xml". If that name
                    // is taken, a counter is added after the stamp, giving
                    // "arraydata_<stamp>0.xml", then 1, and so on.
                    String timestamp = dateTimeFormatter.format(new Date());
                    if (isBackupFileOlder(files, timestamp)) {
                        String filename = filePath.getName();
                        String newFilename = "";
                        if (filename.contains(".")) {
                            String[] parts = filename.split("\\.");
                            newFilename = parts[0] + "_" + timestamp + "." + parts[1];
                        } else {
                            newFilename = filename + "_" + timestamp;
                        }
                        String path = filePath.getParent();
                        File backupFilePath = new File(path, newFilename);
                        int retryCount = 0;
                        while (backupFilePath.exists()) {
                            String[] parts = filename.split("\\.");
                            newFilename = parts[0] + "_" + timestamp + retryCount + "." + parts[1];
                            backupFilePath = new File(path, newFilename);
                            retryCount++;
                        }
                        if (retryCount < 10) {
                            // dont back up on patologocal case...
                            copyFile(filePath, backupFilePath);
                        }
                        // The list is read again so that it includes the backup just written
                        // before the count is checked against the limit.
                        files = getPersistedFiles();
                        if (files.size() > BACKUP_SIZE_LIMIT) {
                            purgeOldBackupFiles(files);
                        }
                    }
                }
                data.saveData(filePath);
            } catch (Throwable e) {
                debugLog.log(Level.INFO, "Error writting file", e);
            }
        }
    }

    public static void copyFile(File from, File to) throws IOException {
        try {
            // The source is opened before the target is created, so a missing source leaves no
            // target. Every exception is swallowed. The copy is made as characters in the
            // platform default charset.
            BufferedReader reader = new BufferedReader(new FileReader(from));
            try {
                BufferedWriter writer = new BufferedWriter(new FileWriter(to));
                try {
                    for (int i = reader.read(); -1 != i; i = reader.read()) {
                        writer.write(i);
                    }
                } finally {
                    writer.close();
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
        }
    }


    /**
     * The import runs under the lock and the result is saved even if the import fails. Workers are
     * then bound for any new devices without waiting. The import error is rethrown only after
     * these steps.
     */
    public void loadFile(File importFile, boolean merge) throws Exception {
        Exception waitToThrow = null;
        try {
            synchronized (devicesSync) {
                data.loadDataFromFile(importFile, merge);
            }
        }
        catch (Exception e) {
            waitToThrow = e;
        }
        saveArrayData();
        initializeArrays(false);
        if (waitToThrow != null) {
            throw waitToThrow;
        }
    }

    /**
     * The device is looked up and removed in one locked step. Platform cleanup, the save and the
     * notification happen afterwards, outside the lock. Cleanup errors are logged, not thrown.
     * Listeners are notified only when the id was known.
     */
    public void removeDevice(String id) throws SanModelException {
        StorageDevice device;
        synchronized (devicesSync) {
            device = data.getArrayData().get(id);
            data.removeDevice(id, true);
        }
        try {
            if (device != null) {
                StoragePlatform plat = device.getPlatform();
                if (plat != null) {
                    plat.removeDeviceFromPlatform(device.getInfo());
                }
            }
            saveArrayData();
        } catch (Exception e) {
            debugLog.log(Level.INFO, "Error writting file", e);
        }
        if (device != null) {
            final StorageDevice finalDevice = device;
            notifyListeners(new Notifier() {
                @Override public void notifyListener(StorageDeviceListener listener) {
                    listener.storageDeviceRemoved(finalDevice);
                }
            });
        }
    }

    @Override
    public Collection<StorageDevice> listDevice() throws SanModelException {
        List<StorageDevice> ret;
        synchronized (devicesSync) {
            ret = new ArrayList<StorageDevice>(data.getArrayData().values());
        }
        return ret;
    }

    /**
     * Returns a copy of the folder's device list, or an empty list for an unknown folder, so
     * callers never receive null.
     */
    public Collection<StorageDevice> listDevice(String folderId) throws SanModelException {
        List<StorageDevice> list;
        synchronized (devicesSync) {
            list = data.getFolderToDeviceMap().get(folderId);
            if (list != null) {
                list = new ArrayList<StorageDevice>(list);
            }
        }
        if (list == null) {
            list = new ArrayList<StorageDevice>();
        }
        return list;
    }

    public List<List<String>> listMetaData() throws SanModelException {
        List<List<String>> ret;
        synchronized (devicesSync) {
            ret = data.getAllMetaData();
        }
        return ret;
    }

    /**
     * Returns a copy of the child folder list, or an empty list for an unknown folder id.
     */
    public Collection<Folder> listFolders(String folderId) throws SanModelException {
        List<Folder> list;
        synchronized (devicesSync) {
            list = data.getFolderToFolderMap().get(folderId);
            if (list != null) {
                list = new ArrayList<Folder>(list);
            }
        }
        if (list == null) {
            list = new ArrayList<Folder>();
        }
        return list;
    }

    public Collection<Folder> listFolders() throws SanModelException {
        List<Folder> list;
        synchronized (devicesSync) {
            list = new ArrayList<Folder>(data.getFolderData().values());
        }
        return list;
    }

    /**
     * Scans the folders and returns the id of the first one, in the map's iteration order, whose
     * name matches exactly and case-sensitively. It returns "" when no folder matches.
     */
    public String getFolderId(String folderName) {
        synchronized (devicesSync) {
            for (String key : data.getFolderData().keySet()) {
                Folder f = data.getFolder(key);
                if (f != null && f.getName().equals(folderName)) {
                    return f.getFolderId();
                }
            }
            return "";
        }
    }

    /**
     * Returns the handler's map as obtained. This method does not copy it, so any reads after the
     * lock is released are not synchronized with writers.
     */
    public Map<String, StorageDevice> getArrayData() {
        Map<String, StorageDevice> arrayData;
        synchronized (devicesSync) {
            arrayData = data.getArrayData();
        }
        return arrayData;
    }

    public Map<String, List<Rule>> getRulesMap() {
        Map<String, List<Rule>> rulesMap;
        synchronized (devicesSync) {
            rulesMap = data.getRulesMap();
        }
        return rulesMap;
    }

    public boolean isDynamicPerspective(String folderId) throws SanModelException {
        boolean result;
        synchronized (devicesSync) {
            result = data.isDynamicPerspective(folderId);
        }
        return result;
    }

    /**
     * The tag methods below change the handler and save while still holding devicesSync.
     * saveArrayData re-enters the same lock, so the change and its save are not interleaved with
     * other writers.
     */
    public void removeTagKey(String tagKey) throws SanModelException {
        synchronized (devicesSync) {
            data.removeTagKey(tagKey);
            saveArrayData();
        }
    }

    public void removeTagValue(String tagKey, String tagValue) throws SanModelException {
        synchronized (devicesSync) {
            data.removeTagValue(tagKey, tagValue);
            saveArrayData();
        }
    }

    public void renameTagKey(String tagKey, String newTagKey) throws SanModelException {
        synchronized (devicesSync) {
            data.renameTagKey(tagKey, newTagKey);
            saveArrayData();
        }
    }

    public void renameTagValue(String tagKey, String tagValue, String newTagValue) throws
                                                                                   SanModelException {
        synchronized (devicesSync) {
            data.renameTagValue(tagKey, tagValue, newTagValue);
            saveArrayData();
        }
    }

    public void addTagKey(String tagKey) throws SanModelException {
        synchronized (devicesSync) {
            data.addTagKey(tagKey);
            saveArrayData();
        }
    }

    public void addTagValue(String tagKey, String newTagValue) throws SanModelException {
        synchronized (devicesSync) {
            data.addTagValue(tagKey, newTagValue);
            saveArrayData();
        }
    }

    @Override
    public Collection<StorageDevice> listOnlineDevices() throws SanModelException {
        List<StorageDevice> ret = new ArrayList<StorageDevice>();
        synchronized (devicesSync) {
            for (StorageDevice device : data.getArrayData().values()) {
                if (device.isOnline()) {
                    ret.add(device);
                }
            }
        }
        return ret;
    }

    @Override
    public StorageDevice getDevice(String id) {
        StorageDevice ret;
        synchronized (devicesSync) {
            ret = data.getArrayData().get(id);
        }
        return ret;
    }

    @Override
    public int getArrayCount() {
        int ret;
        synchronized (devicesSync) {
            ret = data.getArrayData().size();
        }
        return ret;
    }

    /**
     * Builds one "name : online" or "name : offline" line per device, using "unknown" when a
     * device has no name. The array is sized inside the same lock, so the count matches the loop.
     */
    @Override
    public String[] getOnlineSummary() {
        String[] ret;
        synchronized (devicesSync) {
            ret = new String[data.getArrayData().size()];
            int i = 0;
            for (StorageDevice d : data.getArrayData().values()) {
                String name = d.getName() == null ? "unknown" : d.getName();
                String online = d.isOnline() ? "online" : "offline";
                String s = name + " : " + online;
                ret[i++] = s;
            }
        }
        return ret;
    }

    @Override
    public int getOnlineCount() {
        int ret = 0;
        synchronized (devicesSync) {
            for (StorageDevice d : data.getArrayData().values()) {
                if (d.isOnline()) {
                    ret++;
                }
            }
        }
        return ret;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<PremiumFeatureType> getSuppressedFeatures() {
        return featureTypesToSuppress;
    }

    /**
     * Devices are collected before the folder is removed, while the folder mappings still lead to
     * them. Each is then removed through removeDevice, so platforms and listeners learn of every
     * device, and each removal also saves.
     */
    public void removeFolder(String id) throws SanModelException {
        List<StorageDevice> devicesToDelete = listDevicesRecursingFolders(id);
        synchronized (devicesSync) {
            data.removeFolder(id, true);
        }
        for (StorageDevice d : devicesToDelete) {
            removeDevice(d.getId());
        }
        saveArrayData();
    }

    /**
     * Walks the folder tree depth-first and gathers the devices of the folder and of all its
     * subfolders. The recursive calls re-enter devicesSync.
     */
    private List<StorageDevice> listDevicesRecursingFolders(String folderId) {
        List<StorageDevice> list = new ArrayList<StorageDevice>();
        List<StorageDevice> tmp;
        synchronized (devicesSync) {
            tmp = data.getFolderToDeviceMap().get(folderId);
            if (tmp != null && tmp.size() > 0) {
                list.addAll(tmp);
            }
            List<Folder> subFolderList = data.getFolderToFolderMap().get(folderId);
            if (subFolderList != null) {
                for (Folder f : subFolderList) {
                    tmp = listDevicesRecursingFolders(f.getFolderId());
                    if (tmp != null && tmp.size() > 0) {
                        list.addAll(tmp);
                    }
                }
            }
        }
        return list;
    }

    public Folder addFolder(String parentId, String name) throws SanModelException {
        return addFolder(parentId, name, null);
    }

    public Folder addFolder(String parentId, String name,
                            List<Rule> rules) throws SanModelException {
        return addFolder(parentId, name, rules, false);
    }

    /**
     * A null parent means "__root__". A folder directly under the root must carry at least one
     * rule; otherwise null is returned and nothing is added. The only name clash rejected is with
     * a reserved folder, compared without case, so a reserved "Lab" blocks "lab" anywhere in the
     * tree.
     */
    public Folder addFolder(String parentId, String name, List<Rule> rules,
                            boolean reserved) throws SanModelException {
        if (parentId == null) {
            parentId = "__root__";
        }
        if (parentId.equals("__root__") && (rules == null || rules.size() == 0)) {
            return null;
        }
        Folder folder;
        synchronized (devicesSync) {
            for (Folder f : data.getFolderData().values()) {
                if (f.isReserved() && f.getName().equalsIgnoreCase(name)) {
                    MsgInfo msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateFolder, name);
                    throw SanModelExceptionFactory.create(DuplicateFolderException.class, msgInfo);
                }
            }
            folder = new Folder(UUID.randomUUID().toString(), parentId, name, reserved);
            data.addFolder(folder);
            if (rules != null) {
                data.setRulesForFolder(folder.getFolderId(), rules);
            }
        }

        saveArrayData();
        return folder;
    }

    public void setFolderName(String id, String name) {
        synchronized (devicesSync) {
            data.setFolderName(id, name);
        }
        saveArrayData();
    }

    public Folder getFolder(String id) {
        Folder ret;
        synchronized (devicesSync) {
            ret = data.getFolderData().get(id);
        }
        return ret;
    }

    public List<Rule> getFolderRules(String folderId) {
        List<Rule> rulesForFolder;
        synchronized (devicesSync) {
            rulesForFolder = data.getRulesForFolder(folderId);
        }
        return rulesForFolder;
    }

    public void setFolderRules(String folderId, List<Rule> rules) {
        synchronized (devicesSync) {
            data.setRulesForFolder(folderId, rules);
        }
        saveArrayData();
    }

    /**
     * The id is tried first as a device and then as a folder. An id that is neither changes
     * nothing, but the data is still saved. For a device, newFolderId must already have a device
     * list in the handler's map, because the device is added to that list directly.
     */
    public void moveObjectToFolder(String objectId, String newFolderId) throws SanModelException {
        synchronized (devicesSync) {
            StorageDevice d = data.getArrayData().get(objectId);
            if (d != null) {
                List<StorageDevice> parentList =
                        data.getFolderToDeviceMap().get(d.getInfo().getParentFolderId());
                if (parentList != null) {
                    parentList.remove(d);
                }
                String oldFolderId = d.getInfo().getParentFolderId();
                d.getInfo().setParentFolderId(newFolderId);
                data.getFolderToDeviceMap().get(newFolderId).add(d);
                data.moveArray(d.getId(), oldFolderId, newFolderId);
            } else {
                Folder f = data.getFolderData().get(objectId);
                if (f != null) {
                    // The search starts at the moved folder itself, so moving a folder into itself
                    // is rejected, as is moving it under any of its descendants.
                    Folder childMove = findFolderUnderFolder(f, newFolderId);
                    if (childMove != null) {
                        MsgInfo msgInfo =
                                new MsgInfo(EnumeratedMsgTag.AttemptedMoveToDescendentOfSelf, childMove.getName());
                        throw SanModelExceptionFactory.create(BadFolderException.class, msgInfo);
                    }
                    List<Folder> list = data.getFolderToFolderMap().get(f.getParentFolderId());
                    if (list != null) {
                        boolean removed = list.remove(f);
                        if (!removed) {
                            System.out.println("Not Removed");
                        }
                    }
                    // The folder's parent id is updated only when the target folder has a child
                    // list in the map.
                    List<Folder> newParentList = data.getFolderToFolderMap().get(newFolderId);
                    if (newParentList != null) {
                        newParentList.add(f);
                        f.setParentFolderId(newFolderId);
                    }
                }
            }
        }

        saveArrayData();
    }

    /**
     * Searches depth-first from rootFolder, checking rootFolder itself first, and returns the
     * first folder whose id matches. It reads the handler's maps without locking, so callers are
     * expected to hold devicesSync, as moveObjectToFolder does.
     */
    private Folder findFolderUnderFolder(Folder rootFolder, String searchFolderId) {
        Folder folder = null;
        if (rootFolder != null) {
            if (rootFolder.getFolderId() != null && rootFolder.getFolderId().equals(searchFolderId)) {
                return rootFolder;
            }
            List<Folder> children = data.getFolderToFolderMap().get(rootFolder.getFolderId());
            for (Folder child : children) {
                folder = findFolderUnderFolder(child, searchFolderId);
                if (folder != null) {
                    break;
                }
            }
        }
        return folder;
    }

    /**
     * Presents the current devices as a JDBC ResultSet. A SanModelException becomes a SQLException
     * carrying only its message. Before init, getInstance throws an unchecked
     * IllegalStateException instead.
     */
    public static ResultSet dbRead() throws SQLException {
        try {
            List<StorageDevice> devices = new ArrayList<StorageDevice>(getInstance().listDevice());
            return new ArrayDataSet(devices);
        } catch (SanModelException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public static ResultSet dbReadMetaData() throws SQLException {
        try {
            List<List<String>> rows = new ArrayList<List<String>>(getInstance().listMetaData());
            return new ArrayMetaDataSet(rows);
        } catch (SanModelException e) {
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * The device must exist, because its tags are read before anything is changed. The diff
     * against the new metadata is taken first, so it compares the old state with the requested
     * one. The tag event is posted to the device only after the save, and only when something
     * changed.
     */
    public void modifyDeviceMetadata2(String deviceId,
                                     Collection<TagContainer> metadata) throws
                                                                        SanModelException {
        StorageDevice device = getArrayData().get(deviceId);
        TagChanges tagChanges = TagChanges.getTagChanges(device.getTags(), metadata);
        synchronized (devicesSync) {
            data.modifyDeviceMetadata(deviceId, metadata);
        }
        saveArrayData();
        if (tagChanges.containsChanges()) {
            TagChangesEvent tagChangeEvent = new TagChangesEvent(tagChanges.createTagChangesModel());
            device.postEvent(tagChangeEvent);
        }
    }

    /**
     * Merges each given tag into the device. An existing container takes over the incoming
     * attributes; otherwise the container is added. Every value is then set under its key. The
     * device is changed outside devicesSync, and only the handler update is locked.
     */
    public void appendDeviceTagValues(String deviceId,
                                      Collection<TagContainer> tags) throws
                                                                     SanModelException {
        StorageDevice device = getArrayData().get(deviceId);
        Collection<TagContainer> origTagContainers = device.getTags();
        for (TagContainer tag : tags) {
            String key = tag.getKey();
            TagContainer metaDataTag = device.getTagContainer(key);
            if (metaDataTag != null) {
                metaDataTag.inheritAttributes(tag);
            } else {
                device.addTagContainer(tag);
            }
            for (String value : tag.getValues()) {
                device.setTag(key, value);
            }
        }
        Collection<TagContainer> newTagContainers = device.getTags();
        synchronized (devicesSync) {
            data.modifyDeviceMetadata(deviceId, newTagContainers);
        }
        saveArrayData();
        // origTagContainers was read before the merge, so this diff compares it with the merged
        // result.
        TagChanges changes = TagChanges.getTagChanges(origTagContainers, newTagContainers);
        if (changes.containsChanges()) {
            TagChangesEvent tagChangeEvent = new TagChangesEvent(changes.createTagChangesModel());
            device.postEvent(tagChangeEvent);
        }
    }

    /**
     * Removes each listed value under its key and then persists the resulting tag set. The event
     * is built from the before and after containers, as in appendDeviceTagValues.
     */
    public void removeDeviceTagValues(String deviceId,
                                      Map<String, List<String>> tagsToRemove) throws
                                                                              SanModelException {
        StorageDevice device = getArrayData().get(deviceId);
        Collection<TagContainer> origTagContainers = device.getTags();
        for (Map.Entry<String, List<String>> tagContainer : tagsToRemove.entrySet()) {
            String key = tagContainer.getKey();
            for (String value : tagContainer.getValue()) {
                device.removeTagValue(key, value);
            }
        }
        Collection<TagContainer> newTagContainers = device.getTags();
        synchronized (devicesSync) {
            data.modifyDeviceMetadata(deviceId, newTagContainers);
        }
        saveArrayData();
        TagChanges changes = TagChanges.getTagChanges(origTagContainers, newTagContainers);
        if (changes.containsChanges()) {
            TagChangesEvent tagChangeEvent = new TagChangesEvent(changes.createTagChangesModel());
            device.postEvent(tagChangeEvent);
        }
    }

    /**
     * An empty address list returns an empty result without asking any platform. Within this
     * method the local list named data hides the data field.
     */
    public List<ArrayMetaData> discoverDevices(List<String> ips,
                                               boolean filterDiscovered) throws
                                                                         SanModelException {
        List<ArrayMetaData> data = new ArrayList<ArrayMetaData>();
        if (ips.isEmpty()) {
            return data;
        }
        DiscoverDevicesWorker worker = getDiscoveryWorker();
        if (worker != null) {
            data = worker.discoverDevices(ips, filterDiscovered);
        }
        return data;
    }

    public List<ArrayMetaData> autoDiscoverDevices(String start, String end,
                                                   DiscoverDevicesWorker worker) throws
            SanModelException,
            IOException {
        List<ArrayMetaData> data = new ArrayList<ArrayMetaData>();
        if (worker != null) {
            data = worker.autoDiscoverDevices(start, end);
        }
        return data;
    }

    /**
     * Returns the worker from the first platform, in the map's iteration order, that can make one.
     * Platforms that throw DeviceNotManagedByPlatformException are skipped. The result is null
     * when none can.
     */
    public DiscoverDevicesWorker getDiscoveryWorker() throws SanModelException {
        DiscoverDevicesWorker worker = null;
        for (StoragePlatform plat : getPlatformMap().values()) {
            try {
                worker = plat.makeDiscoverDevicesWorker();
                break;
            }
            catch (DeviceNotManagedByPlatformException e) {
                continue;
            }
        }
        return worker;
    }

    public void cancelDiscoverDevices(DiscoverDevicesWorker worker) {
        if (worker != null) {
            worker.cancelDiscovery();
        }
    }

    public void cancelAutoDiscoverDevices(DiscoverDevicesWorker worker) {
        if (worker != null) {
            worker.cancelAutoDiscovery();
        }
    }

    public AbstractTagManager getGlobalTagManager() {
        return TagManager.instance();
    }

    /**
     * Checks the URLs of info against what discovery reports and against devices already known. On
     * success it fills in info's array WWN and name. A failed discovery for one URL only skips
     * that URL, but if nothing is discovered at all the add fails with FailedToConnectToIps.
     */
    public void verifyUrls(ArrayMetaData info,
                           boolean checkForChangeUrl) throws SanModelException {
        Map<String, DiscoveryData> ipToDiscoveryData = new HashMap<String, DiscoveryData>();
        if (info.getUrls().isEmpty()) {
            return;
        }

        DiscoverDevicesWorker worker = null;
        // Unlike getDiscoveryWorker, this loop skips a platform on any SanModelException, not only
        // on DeviceNotManagedByPlatformException.
        for (StoragePlatform plat : getPlatformMap().values()) {
            try {
                worker = plat.makeDiscoverDevicesWorker();
                break;
            }
            catch (SanModelException e) {
                continue;
            }
        }
        if (worker != null) {
            for (String url : info.getUrls()) {
                if (url.isEmpty()) {
                    continue;
                }
                DiscoveryData storagedata = null;
                try {
                    storagedata = worker.getDiscoveryData(url, info.getArrayWwn());
                }
                catch (SanModelException ex) {
                    continue;
                }
                // A URL counts as a duplicate only if an earlier copy of it produced discovery
                // data, since only those URLs are put in the map.
                if (ipToDiscoveryData.containsKey(url)) {
                    MsgInfo msgInfo; // An IP address appears multiple times
                    msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateIpAddr, url);
                    throw SanModelExceptionFactory.create(msgInfo);
                }
                if (storagedata != null) {
                    ipToDiscoveryData.put(url, storagedata);
                }
            }
        }

        // When URLs are being changed, every discovered WWN must equal the WWN already in info,
        // and any difference fails for that URL. If info has no WWN, nothing is compared.
        if (checkForChangeUrl) {
            String arrayWwn = info.getArrayWwn();
            if (arrayWwn != null && !arrayWwn.isEmpty()) {
                for (Map.Entry<String, DiscoveryData> discDataEntry : ipToDiscoveryData.entrySet()) {
                    String targetArrayWwn = discDataEntry.getValue().getArrayWwn();
                    if (targetArrayWwn != null && !targetArrayWwn.equals(arrayWwn)) {
                        MsgInfo msgInfo; // Change URL fails as entity provided has different array ID
                        msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorChangingUrls, discDataEntry.getKey());
                        throw SanModelExceptionFactory.create(msgInfo);
                    }
                }
            }

        } else {
            // When a device is added, an existing device conflicts if it already lists one of the
            // URLs or its WWN is among those discovered. For example, a known device with WWN W at
            // URL a, and a new URL a that also reports W, gives DuplicateIpAddr. A known device at
            // URL a with no WWN also fails when a reports nothing, because both WWNs normalize to
            // "".
            List<String> discoveryWwn = new ArrayList<String>();
            for (DiscoveryData dData : ipToDiscoveryData.values()) {
                discoveryWwn.add(dData.getArrayWwn());
            }
            boolean foundOne = false;
            List<StorageDevice> list = getListOfDevices();
            for (StorageDevice d : list) {
                for (String ip : info.getUrls()) {
                    foundOne = d.getUrls().contains(ip) || discoveryWwn.contains(d.getArrayWWN());
                    if (foundOne) {
                        String arrayWwn = d.getArrayWWN();
                        DiscoveryData discData = ipToDiscoveryData.get(ip);
                        String discWwn = discData == null ? null : discData.getArrayWwn();
                        arrayWwn = arrayWwn == null ? "" : arrayWwn;
                        discWwn = discWwn == null ? "" : discWwn;
                        if (!arrayWwn.isEmpty() || !discWwn.isEmpty() || d.getUrls().contains(ip)) {
                            if (arrayWwn.equals(discWwn)) {
                                MsgInfo msgInfo; // Adding an array that is already in array tree
                                msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateIpAddr, ip);
                                throw SanModelExceptionFactory.create(msgInfo);
                            } else if (discWwn.isEmpty() && d.getUrls().contains(ip)) {
                                MsgInfo msgInfo; // Adding an array that is already in array tree
                                msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateIpAddr, ip);
                                throw SanModelExceptionFactory.create(msgInfo);
                            }
                        }
                    }
                }
            }
        }

        String arraywwn = "";
        int slot = -1;
        // Reached with an empty map when no worker exists, or when every URL failed or was empty.
        // The message shows the first two URLs, with "N/A" for an empty or missing second one.
        if (ipToDiscoveryData.size() == 0) {
            String ip1 = info.getUrls().get(0);
            ip1 = ip1.length() == 0 ? "N/A" : ip1;
            String ip2 = "N/A";
            if (info.getUrls().size() > 1) {
                ip2 = info.getUrls().get(1);
                ip2 = ip2.length() == 0 ? "N/A" : ip2;
            }
            MsgInfo msgInfo;
            msgInfo = new MsgInfo(EnumeratedMsgTag.FailedToConnectToIps, ip1, ip2);
            throw SanModelExceptionFactory.create(msgInfo);
        }

        // The first discovered entry, in iteration order, with a non-empty WWN sets info's WWN and
        // name, and later entries must match it. Two entries on the same port fail as
        // DuplicateController. For example, URLs a and b both reporting W on ports 1 and 2 pass,
        // while ports 1 and 1 fail. A mismatch needs at least two discovered URLs, so get(1)
        // exists there.
        for (DiscoveryData discData : ipToDiscoveryData.values()) {
            if (arraywwn == null || arraywwn.isEmpty()) {
                arraywwn = discData.getArrayWwn();
                info.setArrayWwn(arraywwn);
                info.setArrayName(discData.getArrayName());
            } else if (discData.getArrayWwn().equals(arraywwn)) {

            } else {
                MsgInfo msgInfo; // Two different ip address of same type have different array IDs
                msgInfo = new MsgInfo(EnumeratedMsgTag.ErrorAddingDevice, info.getUrls().get(0), info.getUrls().get(1));
                throw SanModelExceptionFactory.create(msgInfo);
            }

            if (slot == -1) {
                slot = discData.getPort();
            } else if (discData.getPort() == slot) {
                MsgInfo msgInfo; // Two different ip address of same type belong to the same controller
                msgInfo = new MsgInfo(EnumeratedMsgTag.DuplicateController, info.getUrls().get(0), info.getUrls().get(1));
                throw SanModelExceptionFactory.create(msgInfo);
            } else {
                continue;
            }
        }
    }

    /**
     * A callback that lets notifyListeners deliver one kind of event to each device listener in
     * turn.
     */
    protected interface Notifier {

        void notifyListener(StorageDeviceListener listener);
    }
}
