/*
 * Keeps the managed arrays by id in insertion order, the folders by id, and two child lists per
 * folder id (root included): its devices and its subfolders. Every add, move and remove updates
 * these lists together with the parent id held by the device or folder, so a folder's contents can
 * be read without scanning all arrays. Rules are kept per folder, and a folder with rules counts
 * as a dynamic perspective. Each tag edit is made first in the global TagManager singleton and
 * then on every device's own tags. saveData and loadDataFromFile round-trip everything through the
 * nested ArrayDataFile and FolderEntry JAXB classes.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.metadata.TagManager;
import com.dalritra.devicemgt.model.ArrayMetaData;
import com.dalritra.devicemgt.model.Folder;
import com.dalritra.devicemgt.model.Rule;
import com.dalritra.devicemgt.model.TagContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Holds the managed arrays, the folder tree with the rules of its folders, and reads and writes
 * them, with the global tags, as one XML file. Not thread safe: the manager locks around it.
 */
public class XmlDataHandler {

    /**
     * This matches the default parentFolderId in ArrayMetaData, so a device that was never given a
     * folder lands in the root's lists.
     */
    private static final String ROOT_FOLDER_ID = "__root__";

    private final Logger debugLog;
    /**
     * Insertion order is kept, so saveData writes arrays and folders in the order they were added
     * or loaded.
     */
    private final Map<String, StorageDevice> arrayData = new LinkedHashMap<String, StorageDevice>();
    private final Map<String, Folder> folderData = new LinkedHashMap<String, Folder>();
    // Both have a list for the root and for every folder, empty when it holds nothing.
    private final Map<String, List<StorageDevice>> folderToDeviceMap = new HashMap<String, List<StorageDevice>>();
    private final Map<String, List<Folder>> folderToFolderMap = new HashMap<String, List<Folder>>();
    /**
     * Only folders that were given rules have an entry; getRulesForFolder covers the missing ones.
     */
    private final Map<String, List<Rule>> rulesMap = new HashMap<String, List<Rule>>();

    public XmlDataHandler() {
        this(Logger.getLogger(XmlDataHandler.class.getName()));
    }

    public XmlDataHandler(Logger debugLog) {
        this.debugLog = debugLog;
        // The root's lists exist before any folder is added, so devices and top-level folders
        // always have a list to go into.
        folderToDeviceMap.put(ROOT_FOLDER_ID, new ArrayList<StorageDevice>());
        folderToFolderMap.put(ROOT_FOLDER_ID, new ArrayList<Folder>());
    }

    public Map<String, StorageDevice> getArrayData() {
        return arrayData;
    }

    public void addDevice(StorageDevice device) {
        arrayData.put(device.getId(), device);
        // deviceList creates the list when the parent id has none yet, so a device whose folder is
        // not known still gets a list.
        deviceList(device.getInfo().getParentFolderId()).add(device);
    }

    /**
     * @param removeFromFolder also takes the device out of its folder's list
     */
    public void removeDevice(String id, boolean removeFromFolder) {
        // With removeFromFolder false only the id map changes, and the device stays in its
        // folder's list.
        StorageDevice device = arrayData.remove(id);
        if (device != null && removeFromFolder) {
            List<StorageDevice> list = folderToDeviceMap.get(device.getInfo().getParentFolderId());
            if (list != null) {
                list.remove(device);
            }
        }
    }

    public Map<String, Folder> getFolderData() {
        return folderData;
    }

    public Folder getFolder(String id) {
        return folderData.get(id);
    }

    public void addFolder(Folder folder) {
        folderData.put(folder.getFolderId(), folder);
        folderList(folder.getParentFolderId()).add(folder);
        // These calls are made only to create the new folder's two empty lists, keeping the rule
        // that every folder has both.
        folderList(folder.getFolderId());
        deviceList(folder.getFolderId());
    }

    /**
     * Removes the folder with its rules and lists. Its subfolders are removed too when recursive
     * is set, otherwise they move up to the folder's parent. The devices are left to the caller.
     */
    public void removeFolder(String id, boolean recursive) {
        Folder folder = folderData.remove(id);
        if (folder == null) {
            return;
        }
        folderList(folder.getParentFolderId()).remove(folder);
        // For a folder added through addFolder this list exists, since addFolder creates it.
        List<Folder> children = folderToFolderMap.remove(id);
        // The folder's device list is dropped, but its devices still carry this folder as their
        // parent id.
        folderToDeviceMap.remove(id);
        rulesMap.remove(id);
        // For example, removing B from root > A > B > C: recursive removes C and its subtree too;
        // otherwise C gets A as parent and joins A's list.
        for (Folder child : children) {
            if (recursive) {
                removeFolder(child.getFolderId(), true);
            } else {
                child.setParentFolderId(folder.getParentFolderId());
                folderList(folder.getParentFolderId()).add(child);
            }
        }
    }

    public void setFolderName(String id, String name) {
        Folder folder = folderData.get(id);
        if (folder != null) {
            folder.setName(name);
        }
    }

    public Map<String, List<StorageDevice>> getFolderToDeviceMap() {
        return folderToDeviceMap;
    }

    public Map<String, List<Folder>> getFolderToFolderMap() {
        return folderToFolderMap;
    }

    public Map<String, List<Rule>> getRulesMap() {
        return rulesMap;
    }

    /**
     * @return the folder's rules, empty when it has none
     */
    public List<Rule> getRulesForFolder(String folderId) {
        List<Rule> rules = rulesMap.get(folderId);
        // The empty list for a folder without rules is new and not stored, so adding to it gives
        // the folder no rules; use setRulesForFolder.
        return rules == null ? new ArrayList<Rule>() : rules;
    }

    public void setRulesForFolder(String folderId, List<Rule> rules) {
        // The list is copied, so later changes to the caller's list do not reach the stored rules.
        rulesMap.put(folderId, new ArrayList<Rule>(rules));
    }

    /**
     * A folder with rules is a dynamic perspective.
     */
    public boolean isDynamicPerspective(String folderId) {
        return !getRulesForFolder(folderId).isEmpty();
    }

    /**
     * Puts the device in the new folder's list and gives it that folder.
     */
    public void moveArray(String deviceId, String oldFolderId, String newFolderId) {
        // An unknown id does nothing. The device is taken out of the list of oldFolderId as the
        // caller gives it, and the contains check keeps it from being listed twice in the new
        // folder.
        StorageDevice device = arrayData.get(deviceId);
        if (device != null) {
            deviceList(oldFolderId).remove(device);
            List<StorageDevice> list = deviceList(newFolderId);
            if (!list.contains(device)) {
                list.add(device);
            }
            device.getInfo().setParentFolderId(newFolderId);
        }
    }

    /**
     * Gives the device copies of the tags.
     */
    public void modifyDeviceMetadata(String deviceId, Collection<TagContainer> metadata) {
        // deviceId must be held: for an unknown id device is null and synchronized throws
        // NullPointerException. Locking on the device matches StorageDevice's synchronized tag
        // methods.
        StorageDevice device = arrayData.get(deviceId);
        synchronized (device) {
            device.getInfo().setTags(TagContainer.cloneTagList(metadata));
        }
    }

    /**
     * @return one row [arrayId, tagKey, tagValue] for each tag value of each device
     */
    public List<List<String>> getAllMetaData() {
        // For example, a device with key k holding values a and b gives [id, k, a] and [id, k, b];
        // a device with no tags gives no rows.
        List<List<String>> rows = new ArrayList<List<String>>();
        for (StorageDevice device : arrayData.values()) {
            for (TagContainer tag : device.getTags()) {
                for (String value : tag.getValues()) {
                    rows.add(Arrays.asList(device.getId(), tag.getKey(), value));
                }
            }
        }
        return rows;
    }

    public void addTagKey(String tagKey) {
        TagManager.instance().addTagKey(tagKey);
    }

    public void addTagValue(String tagKey, String tagValue) {
        TagManager.instance().addTagValue(tagKey, tagValue);
    }

    public void removeTagKey(String tagKey) {
        TagManager.instance().removeTagKey(tagKey);
        for (StorageDevice device : arrayData.values()) {
            synchronized (device) {
                // The device's tag list is changed here from outside StorageDevice's methods,
                // hence the lock on the device. When the device lacks the key, the removed object
                // is null and the list stays as it is.
                device.getInfo().getTags().remove(device.getTagContainer(tagKey));
            }
        }
    }

    public void removeTagValue(String tagKey, String tagValue) {
        TagManager.instance().removeTagValue(tagKey, tagValue);
        for (StorageDevice device : arrayData.values()) {
            device.removeTagValue(tagKey, tagValue);
        }
    }

    public void renameTagKey(String tagKey, String newTagKey) {
        TagManager.instance().renameTagKey(tagKey, newTagKey);
        for (StorageDevice device : arrayData.values()) {
            synchronized (device) {
                TagContainer tag = device.getTagContainer(tagKey);
                // A device that already has newTagKey is skipped so it never holds two containers
                // with one key, and it keeps the old key. The renamed container takes the old
                // one's index, so tag order is kept.
                if (tag != null && device.getTagContainer(newTagKey) == null) {
                    TagContainer renamed = new TagContainer(newTagKey, tag.getValues());
                    renamed.inheritAttributes(tag);
                    List<TagContainer> tags = device.getInfo().getTags();
                    tags.set(tags.indexOf(tag), renamed);
                }
            }
        }
    }

    public void renameTagValue(String tagKey, String tagValue, String newTagValue) {
        TagManager.instance().renameTagValue(tagKey, tagValue, newTagValue);
        for (StorageDevice device : arrayData.values()) {
            synchronized (device) {
                TagContainer tag = device.getTagContainer(tagKey);
                // Devices without the old value are left alone, so the new value is not added to
                // them.
                if (tag != null && tag.containsValue(tagValue)) {
                    tag.removeValue(tagValue);
                    tag.addValue(newTagValue);
                }
            }
        }
    }

    /**
     * Writes the arrays, the folders with their rules and the global tags.
     */
    public void saveData(File file) throws JAXBException {
        ArrayDataFile content = new ArrayDataFile();
        for (StorageDevice device : arrayData.values()) {
            content.arrays.add(device.getInfo());
        }
        for (Folder folder : folderData.values()) {
            // A folder without rules gives null here, and FolderEntry turns that into an empty
            // list.
            content.folders.add(new FolderEntry(folder, rulesMap.get(folder.getFolderId())));
        }
        content.tags.addAll(TagManager.instance().getTags());
        Marshaller marshaller = JAXBContext.newInstance(ArrayDataFile.class).createMarshaller();
        // Formatted output writes indented XML; the content is the same either way.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.marshal(content, file);
    }

    /**
     * Reads a file that saveData wrote. With merge, its arrays, folders and tags are added to
     * those held (arrays and folders already held are kept as they are); otherwise they replace
     * them. The global tags go to the TagManager.
     *
     * @throws JAXBException when the file cannot be read; a missing file throws too
     */
    public void loadDataFromFile(File file, boolean merge) throws JAXBException {
        ArrayDataFile content = (ArrayDataFile) JAXBContext.newInstance(ArrayDataFile.class)
                .createUnmarshaller().unmarshal(file);
        debugLog.fine("Loaded " + content.arrays.size() + " arrays from " + file);
        TagManager tagManager = TagManager.instance();
        // Without merge, every map and the global tags are cleared first, and the root lists are
        // created again because clear removed them.
        if (!merge) {
            arrayData.clear();
            folderData.clear();
            folderToDeviceMap.clear();
            folderToFolderMap.clear();
            rulesMap.clear();
            deviceList(ROOT_FOLDER_ID);
            folderList(ROOT_FOLDER_ID);
            tagManager.clear();
        }
        // Folders are added before arrays, and ids already held are skipped, so on merge the held
        // folder and its rules win.
        for (FolderEntry entry : content.folders) {
            if (!folderData.containsKey(entry.folder.getFolderId())) {
                addFolder(entry.folder);
                // An empty rule list is not stored, matching folders that never had rules.
                if (!entry.rules.isEmpty()) {
                    setRulesForFolder(entry.folder.getFolderId(), entry.rules);
                }
            }
        }
        for (ArrayMetaData info : content.arrays) {
            if (!arrayData.containsKey(info.getId())) {
                // The new device has no worker or platform, so it reports offline until those are
                // set.
                addDevice(new StorageDevice(info, debugLog));
            }
        }
        for (TagContainer tag : content.tags) {
            // A key the TagManager already has is given the file's values; a new key is added with
            // its container.
            if (tagManager.hasTagKey(tag.getKey())) {
                tagManager.setTagValues(tag.getKey(), tag);
            } else {
                tagManager.addTagContainer(tag);
            }
        }
    }

    /**
     * Returns the folder's device list, creating and storing an empty one first when the id has
     * none.
     */
    private List<StorageDevice> deviceList(String folderId) {
        List<StorageDevice> list = folderToDeviceMap.get(folderId);
        if (list == null) {
            list = new ArrayList<StorageDevice>();
            folderToDeviceMap.put(folderId, list);
        }
        return list;
    }

    /**
     * Returns the folder's subfolder list, creating and storing an empty one first when the id has
     * none.
     */
    private List<Folder> folderList(String folderId) {
        List<Folder> list = folderToFolderMap.get(folderId);
        if (list == null) {
            list = new ArrayList<Folder>();
            folderToFolderMap.put(folderId, list);
        }
        return list;
    }

    /**
     * The root element of the file.
     */
    @XmlRootElement(name = "arraydata")
    @XmlAccessorType(XmlAccessType.FIELD)
    static class ArrayDataFile {
        /**
         * Each array is written as an array element under the arraydata root, each folder entry as
         * folder, each global tag as tag.
         */
        @XmlElement(name = "array")
        List<ArrayMetaData> arrays = new ArrayList<ArrayMetaData>();
        @XmlElement(name = "folder")
        List<FolderEntry> folders = new ArrayList<FolderEntry>();
        @XmlElement(name = "tag")
        List<TagContainer> tags = new ArrayList<TagContainer>();
    }

    /**
     * A folder with its rules.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    static class FolderEntry {
        Folder folder;
        @XmlElement(name = "rule")
        List<Rule> rules = new ArrayList<Rule>();

        /**
         * JAXB needs this constructor to build an entry while reading.
         */
        FolderEntry() {
        }

        FolderEntry(Folder folder, List<Rule> rules) {
            this.folder = folder;
            // rulesMap.get gives null for a folder without rules, which leaves the list empty.
            if (rules != null) {
                this.rules.addAll(rules);
            }
        }
    }
}
