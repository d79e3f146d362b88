/*
 * Manages saved array configuration files and decides when a new save is needed. Each file
 * operation first resolves a "savecfg" directory under a JNDI-supplied data directory (or the user
 * home) and creates it if absent. getSaveCfgFileName builds timestamped ".cfg" paths in that
 * directory. getSavedCfgFile and deleteCfgFiles both select files by searching their full contents
 * with findString, then either return the newest match or prune the oldest. comparePairs,
 * isSaveConfigEvent and isSaveConfigObject filter model updates, with comparePairs relying on
 * isSaveConfigObject and the diffStrings list.
 */
package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MappableStorageType;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SaveConfigUtils {

    /**
     * Loaded once at class initialization, so a missing bundle makes the class itself fail to
     * load, not just getSaveCfgFileName.
     */
    private static final ResourceBundle propBundle = ResourceBundle.getBundle("com.dalritra.devicemgtimpl.protocolhelpers.symbol.SaveConfigStrings");

    /**
     * Upper bound kept per search string when deleteCfgFiles runs with all set to false; for
     * example, 18 matching files leaves 15 after the 3 oldest are deleted.
     */
    private static final int MAX_CFG_FILES = 15;

    /**
     * Field names that comparePairs treats as config-relevant; each is matched exactly,
     * case-sensitive, against the changed-field lists it receives.
     */
    private static final String[] diffStrings = {
        // Volume fields
        "name",
        "label",
        "totalSizeInBytes",
        "currentControllerId",
        "preferredControllerLoc",
        // LunMapping fields
        "hostName",
        "hostType",
        "ports",
        "groupId",
        "targetId",
        "volumeId",
        "lun",
        // Hot Spare fields
        "hotSpare",
        "isHotUsed",
        // Array Global Cache Parameters
        "readCacheEnabled",
        "writeCacheEnabled",
        "mediaScanEnabled",
        "modificationPriority",
        "preReadRedundancyCheck",
        "cacheWithMirroring",
        "cacheWithoutBattery",
        "cacheBlockSize",
        "cacheFlushStart",
        "cacheFlushStop",
        "mediaScanRate",
    };

    /**
     * The returned path is built before and regardless of the mkdir outcome, so callers may
     * receive a directory that does not exist; mkdir also creates only the final "savecfg"
     * component.
     */
    public static String getSaveCfgDirectory(Logger debugLog) {
        // The data directory comes from JNDI; fall back to the user home directory.
        String userHome = System.getProperty("user.home", ".");
        String workingDir = userHome;
        try {
            InitialContext initCtx = new InitialContext();
            try {
                Object lookup = initCtx.lookup("dataDirectory");
                // A null binding is treated like a failed lookup and falls back to the user home.
                workingDir = (lookup == null) ? userHome : lookup.toString();
            } finally {
                // Closing in finally releases the context even when lookup throws, and the
                // NamingException still reaches the outer catch.
                initCtx.close();
            }
        } catch (NamingException ex) {
            // On any naming failure, from constructing the context or from the lookup, workingDir
            // keeps the user home value.
            debugLog.log(Level.INFO, "Caught Naming Exception: " + ex.getMessage());
        }
        System.out.println("Save Config directory: " + workingDir);
        String cfgFileStr = workingDir + File.separator + "savecfg";
        File cfgFile = new File(cfgFileStr);
        // If a regular file already has this name, mkdir fails and only a log line is written.
        if (!cfgFile.exists() || !cfgFile.isDirectory()) {
            boolean result = cfgFile.mkdir();
            if (!result) {
                debugLog.log(Level.INFO, "Failed to create cfg file directory " + cfgFile.getName());
            }
        }
        return cfgFileStr;
    }

    /**
     *
     * @param arrayWwn: Array wwn to find a latest cfg file for
     * @param debugLog: Logger
     * @return Latest cfg file name which contains "arrayWwn" String, or an
     * empty string if there is none. Files are searched in the savecfg
     * directory.
     */
    public static String getSavedCfgFile(String arrayWwn, Logger debugLog) {
        String dir = SaveConfigUtils.getSaveCfgDirectory(debugLog);
        File homeDir = new File(dir);
        String sourceFilePath;
        File sourceFile;
        List<File> cfgFileList = new ArrayList<File>();

        // File.list returns null when the path is not a readable directory, which the null check
        // below turns into an empty result.
        String[] cfgFiles = homeDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.endsWith(".cfg");
            }
        });
        if (cfgFiles != null) {

            for (int i = 0; i < cfgFiles.length; i++) {
                sourceFilePath = dir + File.separator + cfgFiles[i];

                sourceFile = new File(sourceFilePath);
                // The wwn is searched in the file contents, not in the file name, so every
                // matching file is read in full.
                if (findString(arrayWwn, sourceFile)) {
                    cfgFileList.add(sourceFile);
                }
            }
        }
        if (cfgFileList.size() > 0) {
            // Sort the files by date, newest first
            Collections.sort(cfgFileList,
                    new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Descending modification time puts the newest file at index 0;
                            // Collections.sort is stable, so equal times keep the listing order.
                            return (new Long(o2.lastModified())).compareTo(new Long(o1.lastModified()));
                        }
                    });
            //return the latest file of the list with same wwn
            return cfgFileList.get(0).getName();
        } else {
            // Also returned when the directory is missing or unreadable, since cfgFiles is then
            // null.
            return "";
        }
    }

    /**
     * Reads the whole file into memory and decodes it with the platform default charset; an I/O
     * error is printed and the search runs on whatever was read before it.
     */
    private static boolean findString(String text, File fileName) {

        StringBuilder sb = new StringBuilder();
        BufferedInputStream bIn = null;
        int avl = 0;
        try {
            bIn = new BufferedInputStream(new FileInputStream(fileName));
            // The loop stops as soon as available() reports zero, which is taken as end of file.
            for (avl = bIn.available(); avl != 0; avl = bIn.available()) {
                byte[] buffer = new byte[avl];

                // Only count bytes are decoded, because read may return fewer bytes than
                // requested.
                int count = bIn.read(buffer, 0, avl);
                sb.append(new String(buffer, 0, count));
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (bIn != null) {
                    bIn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String fileText = sb.toString();
        if (fileText.indexOf(text) != -1) {
            return true;
        }
        return false;

    }

    /**
     * Produces a path such as savecfg/Lab1_ followed by the formatted timestamp and ".cfg"; the
     * trailing S pattern is unpadded milliseconds, so two calls in the same millisecond for one
     * array yield the same name.
     */
    public static String getSaveCfgFileName(String arrayName, Logger debugLog) {
        if ((arrayName == null) || arrayName.equals("")) {
            // A null or empty name is replaced by a localized placeholder from the bundle.
            arrayName = propBundle.getString("SA_UNNAMED_NAME");
        }
        SimpleDateFormat dateTimeFormatter = new SimpleDateFormat("yyyyMMddHHmmssS");
        String timestamp = dateTimeFormatter.format(new Date());
        return getSaveCfgDirectory(debugLog) + File.separator + arrayName + "_" + timestamp + ".cfg";
    }

    /**
     * Synchronized on the class, so two prune runs through this method never interleave their
     * listing and deletion. A file is matched when its contents contain arrayName anywhere.
     */
    public synchronized static void deleteCfgFiles(String arrayName, boolean all, Logger debugLog) {
        String dir = SaveConfigUtils.getSaveCfgDirectory(debugLog);
        File homeDir = new File(dir);
        String sourceFilePath;
        File sourceFile;
        List<File> cfgFileList = new ArrayList<File>();

        String[] cfgFiles = homeDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.endsWith(".cfg");
            }
        });
        if (cfgFiles != null) {
            for (int i = 0; i < cfgFiles.length; i++) {
                sourceFilePath = dir + File.separator + cfgFiles[i];

                sourceFile = new File(sourceFilePath);
                if (findString(arrayName, sourceFile)) {
                    cfgFileList.add(sourceFile);
                }
            }
        }
        debugLog.log(Level.INFO, "Found " + cfgFileList.size() + " cfg files");
        // With all set, every matching file is deleted whatever the count, and MAX_CFG_FILES is
        // ignored.
        if (all) { // delete ALL array files
            for (int i = 0; i < cfgFileList.size(); i++) {
                File f = cfgFileList.get(i);
                boolean result = f.delete();
                if (!result) {
                    debugLog.log(Level.INFO, "Failed to delete cfg file " + f.getName());
                }
            }
        } else if (cfgFileList.size() > MAX_CFG_FILES) {
            // Sort the files by date, oldest first
            Collections.sort(cfgFileList,
                    new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            // Ascending modification time here, the reverse of getSavedCfgFile, so
                            // the oldest files come first.
                            return (new Long(o1.lastModified())).compareTo(new Long(o2.lastModified()));
                        }
                    });
            // Delete the first files (they are in the list order, oldest first)
            int numDelete = cfgFileList.size() - MAX_CFG_FILES;
            // For example, 20 matching files gives numDelete = 20 - 15 = 5, removing indices 0
            // through 4.
            debugLog.log(Level.INFO, "Deleting " + numDelete + " cfg files");
            for (int i = 0; i < numDelete; i++) {
                File f = cfgFileList.get(i);
                boolean result = f.delete();
                if (!result) {
                    debugLog.log(Level.INFO, "Failed to delete cfg file " + f.getName());
                }
            }
        }
    }

    /**
     *
     * @param objMap Objects that changed
     * @param objFields Object changes
     * @return
     */
    public static boolean comparePairs(Map<String, ManagedObject> objMap, Map<String, List<String>> objFields) {
        // Delegates with no logger, so a detected change is not traced.
        return comparePairs(objMap, objFields, null);
    }

    /**
     *
     * @param objMap Objects that changed
     * @param objFields Object changes
     * @param debugLog if non-null, trace will be logged if a change in the save
     * config is detected
     * @return
     */
    public static boolean comparePairs(Map<String, ManagedObject> objMap, Map<String, List<String>> objFields, Logger debugLog) {
        // An object with no entry in objFields has null fields and is skipped; an empty objMap
        // returns false.
        for (Map.Entry<String, ManagedObject> objEntry : objMap.entrySet()) {
            if (isSaveConfigObject(objEntry.getValue())) {
                List<String> fields = objFields.get(objEntry.getKey());
                for (String diff : diffStrings) {
                    if (fields != null && fields.contains(diff)) {
                        if (debugLog != null) {
                            debugLog.log(Level.INFO, "Object diff detected:  " + diff);
                        }
                        // Returns on the first relevant field found, so only that one diff is
                        // logged even when several changed.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     *
     * @param evt update event from the model
     * @return true if the object update could require a new config save
     */
    public static boolean isSaveConfigEvent(ManagedObjectUpdateEvent evt) {
        // This list could get long - use negative checks
        if (evt.getType() != ManagedObjectType.rvmpair
                && evt.getType() != ManagedObjectType.volcopypair
                && evt.getType() != ManagedObjectType.snapshot
                && evt.getType() != ManagedObjectType.meleventlog
                && evt.getType() != ManagedObjectType.pitimage
                && evt.getType() != ManagedObjectType.pitgroup
                && evt.getType() != ManagedObjectType.pitview) {
            // Negative test: every event type other than the seven listed counts as save-relevant,
            // including types added later.
            return true;
        }
        return false;
    }

    /**
     *
     * @param obj model object
     * @return true if the object could require a new config save (not all
     * object fields are saved in a config file)
     */
    public static boolean isSaveConfigObject(ManagedObject obj) {
        // Track only standard volumes
        if (obj instanceof Volume) {
            // Volumes count only when their type is standardVolume.
            Volume newVolume = (Volume) obj;
            if (newVolume.getVolumeType() == VolumeType.standardVolume) {
                return true;
            }
        } else if (obj instanceof LunMapping) {
            // Mappings count only when they map a standard volume or a thin volume.
            LunMapping lunMap = (LunMapping) obj;
            // Track only standard volume or thin volume mappings
            if (lunMap.getMappingType() == MappableStorageType.volume
                    || lunMap.getMappingType() == MappableStorageType.thinvolume) {
                return true;
            }
        } else {
            // Every other object type counts, and a null obj also reaches this branch because
            // instanceof is false for null.
            return true;
        }

        return false;
    }
}
