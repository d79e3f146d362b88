/*
 * Drives the device manager end to end through its singleton: adding and removing arrays, address
 * checks, saving to arraydata.xml and its timestamped backups, folders with rules, tag keys and
 * values, discovery and the management bean. Each test starts a manager from Properties that put
 * the data directory in a JUnit temp folder and declare arrays at loopback addresses as test.array
 * entries of WWN, name and controller. Because start deinitializes any running manager first, a
 * test can restart on the same directory to check what was saved. TagManager, a separate
 * singleton, is cleared around each test.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.ModelEventListener;
import com.dalritra.devicemgt.events.TagChangesEvent;
import com.dalritra.devicemgt.exceptions.BadFolderException;
import com.dalritra.devicemgt.exceptions.DuplicateFolderException;
import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.SanModelException;
import com.dalritra.devicemgt.metadata.TagManager;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.Folder;
import com.dalritra.devicemgt.model.PremiumFeatureType;
import com.dalritra.devicemgt.model.Rule;
import com.dalritra.devicemgt.model.TagContainer;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The device manager as a host uses it, on arrays of the stand-in test platform.
 */
public class StorageDeviceManagerTest {

    /**
     * Public, like start and arrayAt, so other tests can reuse the same array identity.
     */
    public static final String WWN_A = "600A0B800011AA00000000005A5B5C01";
    static final String WWN_B = "600A0B800022BB00000000005A5B5C02";
    static final Logger LOG = Logger.getLogger("StorageDeviceManagerTest");

    @TempDir
    File dir;
    StorageDeviceManager manager;

    @BeforeEach
    public void setUp() throws Exception {
        // TagManager outlives the manager, so tags from an earlier test would otherwise carry
        // over.
        TagManager.instance().clear();
        manager = start(dir, "vcenter.suppress.features", "snapshot,bogus,asyncMirror");
    }

    @AfterEach
    public void tearDown() {
        // Stops the singleton so the next test starts from nothing.
        StorageDeviceManager.deinit();
        TagManager.instance().clear();
    }

    /**
     * Starts a manager on the data directory with two simulated arrays and the settings given.
     */
    public static StorageDeviceManager start(File dataDir, String... settings) throws Exception {
        // Stopping first lets a test call start again mid-test, on the same directory or another.
        StorageDeviceManager.deinit();
        LOG.setLevel(Level.WARNING);
        Properties props = new Properties();
        props.setProperty(StorageDeviceManager.PROP_ARRAYDATA_DIRNAME, dataDir.getAbsolutePath());
        // Addresses .11 and .13 both reach controller 1 of ArrayOne and .12 reaches its controller
        // 2; .21 is ArrayTwo. Addresses not listed, such as .98 and .99, are expected not to
        // answer.
        props.setProperty("test.array.127.0.0.11", WWN_A + ",ArrayOne,1");
        props.setProperty("test.array.127.0.0.12", WWN_A + ",ArrayOne,2");
        props.setProperty("test.array.127.0.0.13", WWN_A + ",ArrayOne,1");
        props.setProperty("test.array.127.0.0.21", WWN_B + ",ArrayTwo,1");
        // Settings come as key, value pairs read two at a time, so their count must be even.
        for (int i = 0; i < settings.length; i += 2) {
            props.setProperty(settings[i], settings[i + 1]);
        }
        StorageDeviceManager.init(props, LOG);
        return StorageDeviceManager.getInstance();
    }

    public static ArrayMetaData arrayAt(String... urls) {
        ArrayMetaData info = new ArrayMetaData();
        info.getUrls().addAll(Arrays.asList(urls));
        // Makes addDevice check the addresses before adding, which the refusal test relies on.
        info.setValidateUrlsOnAdd(true);
        return info;
    }

    StorageDevice addArrayOne() throws SanModelException {
        // The two addresses reach different controllers of ArrayOne, so they pass the duplicate
        // checks.
        return manager.addDevice(arrayAt("127.0.0.11", "127.0.0.12"));
    }

    static List<String> backups(File dataDir, final String prefix) {
        List<String> names = new ArrayList<String>();
        for (String name : dataDir.list()) {
            // A backup name is the prefix, an underscore and a stamp, so the live file itself
            // isn't counted.
            if (name.startsWith(prefix + "_")) {
                names.add(name);
            }
        }
        // Fixed-width yyyyMMddHHmmss stamps make name order match age order, oldest first.
        Collections.sort(names);
        return names;
    }

    static String stampDaysAgo(int days, int seconds) {
        // The 24L keeps the product in long. In int, days * 24 * 3600 * 1000 overflows past 24
        // days, since 25 days is 2,160,000,000 ms.
        long time = System.currentTimeMillis() - days * 24L * 3600 * 1000 - seconds * 1000L;
        // Local time, in the same fourteen-digit form that backup names use.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time));
    }

    @Test
    public void addDeviceFillsItInAndBringsItOnline() throws Exception {
        final List<String> heard = new ArrayList<String>();
        manager.addStorageDeviceListener(new StorageDeviceListener() {
            @Override public void storageDeviceAdded(StorageDevice device) {
                heard.add("added " + device.getName());
            }

            @Override public void storageDeviceRemoved(StorageDevice device) {
                heard.add("removed " + device.getName());
            }
        });
        StorageDevice device = addArrayOne();

        assertEquals(WWN_A, device.getArrayWWN());
        assertEquals("ArrayOne", device.getName());
        assertTrue(device.isOnline());
        assertEquals(1, manager.getArrayCount());
        assertEquals(1, manager.getOnlineCount());
        // The summary lists each array as name, colon, state.
        assertArrayEquals(new String[] {"ArrayOne : online"}, manager.getOnlineSummary());
        assertEquals(Arrays.asList(device), new ArrayList<StorageDevice>(manager.listDevice()));
        assertEquals(Arrays.asList(device), new ArrayList<StorageDevice>(manager.listOnlineDevices()));
        // getDevice returns the very instance that addDevice gave back.
        assertSame(device, manager.getDevice(device.getId()));

        manager.removeDevice(device.getId());
        assertEquals(0, manager.getArrayCount());
        // Removal takes the device offline, and the listener hears the add and then the remove.
        assertFalse(device.isOnline());
        assertEquals(Arrays.asList("added ArrayOne", "removed ArrayOne"), heard);
    }

    @Test
    public void urlChecksRefuseBadAddresses() throws Exception {
        // The arguments are the expected tag, text the message must contain, and the addresses.
        // Repeating .11 is a duplicate address; .11 with .13 reaches controller 1 twice; .21
        // belongs to another array; .98 and .99 don't answer.
        assertRefused(EnumeratedMsgTag.DuplicateIpAddr, "127.0.0.11", "127.0.0.11", "127.0.0.11");
        assertRefused(EnumeratedMsgTag.DuplicateController, "127.0.0.11", "127.0.0.11", "127.0.0.13");
        assertRefused(EnumeratedMsgTag.ErrorAddingDevice, "127.0.0.11", "127.0.0.11", "127.0.0.21");
        assertRefused(EnumeratedMsgTag.FailedToConnectToIps, "127.0.0.98", "127.0.0.98", "127.0.0.99");
        addArrayOne();
        // Another request repeating .12, an address ArrayOne already uses, is refused the same way
        // and nothing is added.
        assertRefused(EnumeratedMsgTag.DuplicateIpAddr, "127.0.0.12", "127.0.0.12");
        assertEquals(1, manager.getArrayCount());
    }

    void assertRefused(EnumeratedMsgTag tag, String named, final String... urls) {
        SanModelException e = assertThrows(SanModelException.class, new Executable() {
            @Override public void execute() throws Throwable {
                manager.addDevice(arrayAt(urls));
            }
        });
        assertSame(tag, e.getMsgInfo().getTag());
        // The message is expected to name the offending address or array, and the failure text
        // shows it if not.
        assertTrue(e.getMessage().contains(named), e.getMessage());
    }

    @Test
    public void dataFileBringsEverythingBackAfterRestart() throws Exception {
        StorageDevice device = addArrayOne();
        // A null parent makes a top-level folder, which needs rules to be created.
        Folder folder = manager.addFolder(null, "Lab", Arrays.asList(new Rule("site", "lab")));
        manager.moveObjectToFolder(device.getId(), folder.getFolderId());
        manager.addTagKey("site");
        manager.addTagValue("site", "lab");
        manager.appendDeviceTagValues(device.getId(), Arrays.asList(new TagContainer("site", "lab")));
        // These calls wrote arraydata.xml without any explicit save.
        assertTrue(new File(dir, "arraydata.xml").isFile());

        // Restarting on the same directory must bring back the device, online, as well as the
        // folder with its name, rule and member, and the device's tags.
        manager = start(dir);
        StorageDevice back = manager.getDevice(device.getId());
        assertEquals(WWN_A, back.getArrayWWN());
        assertTrue(back.isOnline());
        assertEquals(folder.getFolderId(), manager.getFolderId("Lab"));
        assertEquals("lab", manager.getFolderRules(folder.getFolderId()).get(0).getTagValue());
        assertEquals(Arrays.asList(back), new ArrayList<StorageDevice>(manager.listDevice(folder.getFolderId())));
        assertEquals(Arrays.asList("lab"), back.getTagContainer("site").getValues());
        assertEquals(Arrays.asList("lab"), TagManager.instance().getTagValues("site"));

        // a manager that was stopped no longer writes its file when a tag changes
        File moved = new File(dir, "moved");
        moved.mkdir();
        manager = start(moved);
        // Removing the old file makes any write there by the stopped manager show up.
        assertTrue(new File(dir, "arraydata.xml").delete());
        manager.addTagKey("rack");
        assertFalse(new File(dir, "arraydata.xml").exists());
        assertTrue(new File(moved, "arraydata.xml").isFile());
    }

    @Test
    public void loadFileMergesOrReplaces() throws Exception {
        StorageDevice one = addArrayOne();
        File export = new File(dir, "export.xml");
        // This copy of the saved file, which holds ArrayOne, serves as an export to load later.
        Files.copy(new File(dir, "arraydata.xml").toPath(), export.toPath());
        manager.removeDevice(one.getId());
        manager.addDevice(arrayAt("127.0.0.21"));

        // true merges ArrayOne in beside ArrayTwo, giving 2 arrays; false replaces the set,
        // leaving only ArrayOne.
        manager.loadFile(export, true);
        assertEquals(2, manager.getArrayCount());
        manager.loadFile(export, false);
        assertEquals(1, manager.getArrayCount());
        assertEquals("ArrayOne", manager.listDevice().iterator().next().getName());
    }

    @Test
    public void firstBackupHoldsTheFileBeforeTheSave() throws Exception {
        addArrayOne();
        List<String> backups = backups(dir, "arraydata");
        assertEquals(1, backups.size());
        assertTrue(backups.get(0).matches("arraydata_\\d{14}\\.xml"), backups.get(0));
        // The backup is non-empty, so it holds earlier saved content rather than a placeholder.
        assertTrue(new File(dir, backups.get(0)).length() > 0);
    }

    @Test
    public void backupsBeyondTheLimitArePurgedOnceOldEnough() throws Exception {
        File data = new File(dir, "purge");
        data.mkdir();
        List<String> made = new ArrayList<String>();
        // Four empty backups just over three days old and i seconds apart, so i = 1 gives the
        // newest of them, made.get(0).
        for (int i = 1; i <= 4; i++) {
            made.add("arraydata_" + stampDaysAgo(3, i) + ".xml");
            new File(data, made.get(i - 1)).createNewFile();
        }
        // Limit 2 and a minimum age of 24 hours: all four backups are older than that, so they may
        // be purged down to the limit once saveArrayData adds today's backup.
        start(data, "vcenter.backups.sizeLimit", "2", "vcenter.backups.deletionMinTimeLimitHrs", "24")
                .saveArrayData();
        // the three oldest go; the newest old one and today's stay
        List<String> left = backups(data, "arraydata");
        assertEquals(2, left.size());
        // Today's stamp sorts last, so the first survivor by name is the newest of the four.
        assertEquals(made.get(0), left.get(0));
    }

    @Test
    public void backupThresholdsPastIntRangeHold() throws Exception {
        // 720 hours: a backup ten days old is too young to be deleted
        File hours = new File(dir, "hours");
        hours.mkdir();
        for (int i = 1; i <= 2; i++) {
            new File(hours, "arraydata_" + stampDaysAgo(10, i) + ".xml").createNewFile();
        }
        // In milliseconds, 720 hours is 2,592,000,000, above the int maximum of 2,147,483,647, so
        // the test needs the threshold handled beyond int range.
        start(hours, "vcenter.backups.sizeLimit", "1", "vcenter.backups.deletionMinTimeLimitHrs", "720")
                .saveArrayData();
        // Two old backups plus today's: none is deleted despite the limit of 1.
        assertEquals(3, backups(hours, "arraydata").size());

        // 50000 minutes: a backup ten days old is too young to be followed by another
        File minutes = new File(dir, "minutes");
        minutes.mkdir();
        new File(minutes, "arraydata_" + stampDaysAgo(10, 0) + ".xml").createNewFile();
        // Likewise, 50000 minutes is 3,000,000,000 ms, past the int range.
        start(minutes, "vcenter.backups.minTimeLimitMins", "50000").saveArrayData();
        assertEquals(1, backups(minutes, "arraydata").size());
    }

    @Test
    public void backupsOfAFileNameWithUnderscoreArePurged() throws Exception {
        File data = new File(dir, "underscore");
        data.mkdir();
        // The data file's own name holds an underscore, and its backups must still be recognized
        // and purged.
        new File(data, "array_data_" + stampDaysAgo(3, 1) + ".xml").createNewFile();
        new File(data, "array_data_" + stampDaysAgo(3, 2) + ".xml").createNewFile();
        manager = start(data, StorageDeviceManager.PROP_ARRAYDATA_FILENAME, "array_data.xml",
                        "vcenter.backups.sizeLimit", "1");
        addArrayOne();
        List<String> left = backups(data, "array_data");
        assertEquals(1, left.size());
        // With limit 1, only the backup of this save should remain, so the newer of the old stamps
        // must be gone too.
        assertFalse(left.get(0).contains(stampDaysAgo(3, 1)));
    }

    @Test
    public void foldersHoldDevicesAndFolders() throws Exception {
        StorageDevice device = addArrayOne();
        final List<Rule> rules = Arrays.asList(new Rule("site", "lab"));
        // Without rules, no top-level folder is made and null comes back.
        assertNull(manager.addFolder(null, "NoRules"));
        final Folder top = manager.addFolder(null, "Top", rules);
        final Folder sub = manager.addFolder(top.getFolderId(), "Sub");
        Folder other = manager.addFolder(top.getFolderId(), "Other");
        // Top, which has rules and sits under the root, is a dynamic perspective; Sub below it
        // isn't.
        assertTrue(manager.isDynamicPerspective(top.getFolderId()));
        assertFalse(manager.isDynamicPerspective(sub.getFolderId()));
        assertEquals(sub.getFolderId(), manager.getFolderId("Sub"));
        // Three, as NoRules was never created.
        assertEquals(3, manager.listFolders().size());

        manager.moveObjectToFolder(device.getId(), sub.getFolderId());
        assertEquals(Arrays.asList(device), new ArrayList<StorageDevice>(manager.listDevice(sub.getFolderId())));
        // Once the device lives in Sub, nothing is listed under "__root__".
        assertTrue(manager.listDevice("__root__").isEmpty());
        // Folders move the same way: Other goes under Sub, leaving Top with Sub alone.
        manager.moveObjectToFolder(other.getFolderId(), sub.getFolderId());
        assertEquals(Arrays.asList(sub), new ArrayList<Folder>(manager.listFolders(top.getFolderId())));
        assertEquals(Arrays.asList(other), new ArrayList<Folder>(manager.listFolders(sub.getFolderId())));
        assertThrows(BadFolderException.class, new Executable() {
            @Override public void execute() throws Throwable {
                // Moving Top into its own child Sub would make a cycle, so it is refused.
                manager.moveObjectToFolder(top.getFolderId(), sub.getFolderId());
            }
        });

        // The fourth argument marks Reserved as reserved; a name differing only in case still
        // counts as a duplicate.
        manager.addFolder(null, "Reserved", rules, true);
        assertThrows(DuplicateFolderException.class, new Executable() {
            @Override public void execute() throws Throwable {
                manager.addFolder(null, "reserved", rules);
            }
        });

        // Removing Top takes Sub, Other and the device in Sub with it, leaving only Reserved.
        manager.removeFolder(top.getFolderId());
        assertEquals(1, manager.listFolders().size());
        assertEquals(0, manager.getArrayCount());
    }

    @Test
    public void folderNameAndRulesAreSaved() throws Exception {
        Folder folder = manager.addFolder(null, "Lab", Arrays.asList(new Rule("site", "lab")));
        manager.setFolderName(folder.getFolderId(), "Plant");
        manager.setFolderRules(folder.getFolderId(), Arrays.asList(new Rule("site", "plant")));

        // The restart proves the rename and the new rules were saved.
        manager = start(dir);
        assertEquals(folder.getFolderId(), manager.getFolderId("Plant"));
        assertEquals("plant", manager.getFolderRules(folder.getFolderId()).get(0).getTagValue());
    }

    @Test
    public void tagsChangeGloballyAndPerDevice() throws Exception {
        final StorageDevice device = addArrayOne();
        final List<ModelEvent> deviceEvents = new ArrayList<ModelEvent>();
        device.addEventListener(new ModelEventListener() {
            @Override public void handleModelEvent(ModelEvent event) {
                deviceEvents.add(event);
            }
        });
        final List<TagChangesEvent> systemEvents = new ArrayList<TagChangesEvent>();
        manager.addTagEventListener(new SystemTagChangeEventListener() {
            @Override public void handleSystemTagChangeEvent(TagChangesEvent event) {
                systemEvents.add(event);
            }
        });

        manager.addTagKey("site");
        manager.addTagValue("site", "lab");
        // One system event per global change: the key, then the value.
        assertEquals(2, systemEvents.size());
        assertEquals("site", systemEvents.get(0).getTagChangesData().getCreatedTagKeys().iterator().next().getKey());

        manager.appendDeviceTagValues(device.getId(),
                Arrays.asList(new TagContainer("site", "lab"), new TagContainer("owner", "ann")));
        // The list replaces the device's tags: owner isn't in it and goes, while site gains dc.
        manager.modifyDeviceMetadata2(device.getId(),
                Arrays.asList(new TagContainer("site", Arrays.asList("lab", "dc"))));
        assertNull(device.getTagContainer("owner"));
        Map<String, List<String>> remove = new HashMap<String, List<String>>();
        remove.put("site", Arrays.asList("lab"));
        manager.removeDeviceTagValues(device.getId(), remove);
        assertEquals(Arrays.asList("dc"), device.getTagContainer("site").getValues());
        // Three device events: append, modify and remove.
        assertEquals(3, deviceEvents.size());
        // The modify, second of the three, carries sequence 2 and reports owner as a deleted key
        // and dc as created under site.
        TagChangesEvent modified = (TagChangesEvent) deviceEvents.get(1);
        assertEquals(device.getId(), modified.getInternalId());
        assertEquals(2, modified.getSequenceNumber());
        assertNotNull(modified.getRecievedTimestamp());
        assertEquals("owner", modified.getTagChangesData().getDeletedTagKeys().iterator().next().getKey());
        assertEquals(Arrays.asList("dc"), modified.getTagChangesData().getCreatedTags().get("site"));

        manager.addTagValue("site", "dc");
        // Renames reach devices too, and the renamed value keeps its place after lab.
        manager.renameTagKey("site", "location");
        manager.renameTagValue("location", "dc", "dc2");
        assertEquals(Arrays.asList("lab", "dc2"), TagManager.instance().getTagValues("location"));
        assertEquals(Arrays.asList("dc2"), device.getTagContainer("location").getValues());
        // Removing a value globally empties it from the device but keeps the key; removing the key
        // drops it everywhere.
        manager.removeTagValue("location", "dc2");
        assertTrue(device.getTagContainer("location").getValues().isEmpty());
        manager.removeTagKey("location");
        assertNull(device.getTagContainer("location"));
        assertFalse(TagManager.instance().hasTagKey("location"));
    }

    @Test
    public void discoveryFindsTheSimulatedArrays() throws Exception {
        List<ArrayMetaData> found = manager.discoverDevices(
                Arrays.asList("127.0.0.11", "127.0.0.12", "127.0.0.21", "127.0.0.99"), false);
        // .11 and .12 fold into one ArrayOne result, .21 gives ArrayTwo, and .99 doesn't answer.
        assertEquals(2, found.size());
        assertEquals(WWN_A, found.get(0).getArrayWwn());
        assertEquals(Arrays.asList("127.0.0.11", "127.0.0.12"), found.get(0).getUrls());
        assertEquals(Arrays.asList("127.0.0.21"), found.get(1).getUrls());
        // An empty address list finds nothing.
        assertTrue(manager.discoverDevices(new ArrayList<String>(), false).isEmpty());

        List<ArrayMetaData> subnet = manager.autoDiscoverDevices("127.0.0.1", "255.255.255.240",
                                                                 manager.getDiscoveryWorker());
        assertEquals(1, subnet.size());
        assertEquals("ArrayOne", subnet.get(0).getArrayName());
        assertEquals(2, manager.autoDiscoverDevices("127.0.0.1", "255.255.255.0",
                                                    manager.getDiscoveryWorker()).size());

        DiscoverDevicesWorker worker = manager.getDiscoveryWorker();
        // Each kind of discovery is cancelled separately, and a cancelled worker then finds
        // nothing.
        manager.cancelDiscoverDevices(worker);
        assertTrue(worker.discoverDevices(Arrays.asList("127.0.0.11"), false).isEmpty());
        manager.cancelAutoDiscoverDevices(worker);
        assertTrue(manager.autoDiscoverDevices("127.0.0.1", "255.255.255.0", worker).isEmpty());
    }

    @Test
    public void mbeanShowsTheArraysAndFeaturesAreSuppressed() throws Exception {
        addArrayOne();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // The manager is expected to be registered under this name in the platform MBean server,
        // with the same counts and summary as its getters.
        ObjectName name = new ObjectName("com.dalritra.devicemgt:type=DeviceManager");
        assertEquals(1, server.getAttribute(name, "ArrayCount"));
        assertEquals(1, server.getAttribute(name, "OnlineCount"));
        assertArrayEquals(new String[] {"ArrayOne : online"}, (String[]) server.getAttribute(name, "OnlineSummary"));
        // bogus from setUp is left out; only the two known names remain.
        assertEquals(EnumSet.of(PremiumFeatureType.snapshot, PremiumFeatureType.asyncMirror),
                     manager.getSuppressedFeatures());
    }
}
