/*
 * Tests SaveConfigUtils against a temporary home directory: how saved configuration files under
 * savecfg are named, finding the newest one holding a WWN, pruning an array's old files, and which
 * events and model objects count. Each test points user.home at a JUnit temp directory and
 * restores the old value afterwards.
 */
package com.dalritra.devicemgt;

import static org.junit.jupiter.api.Assertions.*;

import com.dalritra.devicemgt.events.ManagedObjectUpdateEvent;
import com.dalritra.devicemgt.model.LunMapping;
import com.dalritra.devicemgt.model.ManagedObject;
import com.dalritra.devicemgt.model.ManagedObjectType;
import com.dalritra.devicemgt.model.MappableStorageType;
import com.dalritra.devicemgt.model.Volume;
import com.dalritra.devicemgt.model.VolumeType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaveConfigUtilsTest {

    private static final Logger LOG = Logger.getLogger("test");
    /**
     * A fixed base time means file ages, and so their order, don't depend on the clock.
     */
    private static final long BASE_TIME = 1600000000000L;

    @TempDir
    Path home;

    private String savedHome;
    private Path cfgDir;

    @BeforeEach
    void setUp() throws IOException {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        cfgDir = Files.createDirectories(home.resolve("savecfg"));
    }

    @AfterEach
    void tearDown() {
        // An unset property must be cleared rather than set back, since System.setProperty throws
        // on a null value.
        if (savedHome == null) {
            System.clearProperty("user.home");
        } else {
            System.setProperty("user.home", savedHome);
        }
    }

    /** Writes a file into savecfg, modified age ms after BASE_TIME. */
    private File cfg(String name, String content, long age) throws IOException {
        File f = Files.write(cfgDir.resolve(name), content.getBytes(StandardCharsets.UTF_8)).toFile();
        // setLastModified returns false on failure; asserting it keeps an unchanged time from
        // upsetting the age order.
        assertTrue(f.setLastModified(BASE_TIME + age));
        return f;
    }

    @Test
    void cfgFileNameIsTimestampedUnderSavecfg() {
        String prefix = cfgDir.toString() + File.separator;
        String name = SaveConfigUtils.getSaveCfgFileName("ArrayOne", LOG);
        // The result is expected to be a full path ending in name, underscore, digits and .cfg;
        // Pattern.quote keeps the prefix's separators and dots literal.
        assertTrue(Pattern.matches(Pattern.quote(prefix + "ArrayOne_") + "\\d+\\.cfg", name), name);

        // "Unnamed" is SA_UNNAMED_NAME of SaveConfigStrings.properties.
        name = SaveConfigUtils.getSaveCfgFileName("", LOG);
        assertTrue(Pattern.matches(Pattern.quote(prefix + "Unnamed_") + "\\d+\\.cfg", name), name);
    }

    @Test
    void savedCfgFileIsNewestCfgContainingWwn() throws IOException {
        cfg("old.cfg", "wwn=600A0B80", 1000);
        cfg("mid.cfg", "wwn=600A0B80", 2000);
        cfg("other.cfg", "wwn=11112222", 3000);
        cfg("newest.txt", "wwn=600A0B80", 4000);

        // mid.cfg wins: newest.txt is newer but not a .cfg file, other.cfg lacks the WWN, and mid
        // at 2000 ms is newer than old at 1000 ms.
        assertEquals("mid.cfg", SaveConfigUtils.getSavedCfgFile("600A0B80", LOG));
        assertEquals("", SaveConfigUtils.getSavedCfgFile("99998888", LOG));
    }

    @Test
    void deleteCfgFilesKeepsNewestFifteenOrDeletesAll() throws IOException {
        // Seventeen ArrayOne files aged 0 to 16000 ms after the base, so files[0] and files[1] are
        // the oldest.
        File[] files = new File[17];
        for (int i = 0; i < files.length; i++) {
            files[i] = cfg("ArrayOne_" + i + ".cfg", "name=ArrayOne", i * 1000L);
        }
        cfg("ArrayTwo_0.cfg", "name=ArrayTwo", 0);

        SaveConfigUtils.deleteCfgFiles("ArrayOne", false, LOG);
        // Without the flag, 15 of the 17 ArrayOne files stay; with ArrayTwo's file that makes 16.
        assertEquals(16, cfgDir.toFile().list().length);
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());

        SaveConfigUtils.deleteCfgFiles("ArrayOne", true, LOG);
        // With the flag, every ArrayOne file goes and only the other array's file is left.
        assertEquals(Arrays.asList("ArrayTwo_0.cfg"), Arrays.asList(cfgDir.toFile().list()));
    }

    @Test
    void saveConfigEventAndObjectRules() {
        // Updates of rvmpair objects are expected not to count, while volume updates do.
        assertFalse(SaveConfigUtils.isSaveConfigEvent(new ManagedObjectUpdateEvent(ManagedObjectType.rvmpair)));
        assertTrue(SaveConfigUtils.isSaveConfigEvent(new ManagedObjectUpdateEvent(ManagedObjectType.volume)));

        assertTrue(SaveConfigUtils.isSaveConfigObject(new Volume("v1")));
        // Thin volumes and pitview mappings are excluded; standard volumes, volume mappings and a
        // plain ManagedObject count.
        assertFalse(SaveConfigUtils.isSaveConfigObject(thinVolume()));
        LunMapping mapping = new LunMapping("m1");
        mapping.setMappingType(MappableStorageType.volume);
        assertTrue(SaveConfigUtils.isSaveConfigObject(mapping));
        mapping.setMappingType(MappableStorageType.pitview);
        assertFalse(SaveConfigUtils.isSaveConfigObject(mapping));
        assertTrue(SaveConfigUtils.isSaveConfigObject(new ManagedObject("host1")));
    }

    @Test
    void comparePairsSeesTrackedFieldsOfTrackedObjectsOnly() {
        Map<String, ManagedObject> objects = new HashMap<String, ManagedObject>();
        objects.put("v1", new Volume("v1"));
        Map<String, List<String>> fields = new HashMap<String, List<String>>();
        fields.put("v1", Arrays.asList("status", "name"));
        // A change counts only when a listed field is tracked and the object counts: name on a
        // standard volume does, status alone doesn't, and a thin volume is ignored even for name.
        assertTrue(SaveConfigUtils.comparePairs(objects, fields, LOG));

        fields.put("v1", Arrays.asList("status"));
        assertFalse(SaveConfigUtils.comparePairs(objects, fields));

        objects.put("v1", thinVolume());
        fields.put("v1", Arrays.asList("name"));
        assertFalse(SaveConfigUtils.comparePairs(objects, fields));
    }

    private static Volume thinVolume() {
        Volume v = new Volume("t1");
        v.setVolumeType(VolumeType.thinVolume);
        return v;
    }
}
