/*
 * Checks the default storage classes: the label that toString builds from RAID level, drive count,
 * interface, capacity, speed and drive kind, and the rules for equals, hashCode and compareTo.
 * Firmware changes neither the label nor equality. Capacities inside the same MiB are equal even
 * when their labels differ.
 */
package com.dalritra.devicemgt.model;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DefaultStorageClassesTest {

    /**
     * 300,000,000,000 bytes, which the label shows as 279.39 GB.
     */
    private static final long CAPACITY = 300000000000L;

    private static StorageClass disk(int count, Long capacity, String firmware, Integer speed) {
        return DefaultStorageClasses.createDefaultStorageClass(DriveType.sasHdd, RaidLevel.raid5,
                count, capacity, firmware, speed);
    }

    @Test
    void diskClassLabel() {
        assertEquals("RAID_5-4_disks-SAS-279.39_GB-15000-HDD",
                disk(4, CAPACITY, "fw1", 15000).toString());
    }

    @Test
    void ssdAndMixedLabels() {
        StorageClass ssd = DefaultStorageClasses.createDefaultStorageClass(DriveType.sasSsd,
                RaidLevel.raid5, 4, CAPACITY, "fw1", 15000);
        assertTrue(ssd instanceof DefaultStorageClasses.DefaultSsdStorageClass);
        // The SSD label shows speed 0 even though 15000 was passed.
        assertTrue(ssd.toString().endsWith("-0-SSD"), ssd.toString());

        // A null capacity or speed is replaced by the mixed placeholder strings.
        assertEquals("RAID_5-4_disks-SAS-" + DefaultStorageClasses.MIXED_CAPACITY_TYPE_STRING
                + "-" + DefaultStorageClasses.MIXED_SPEED_TYPE_STRING + "-HDD",
                disk(4, null, "fw1", null).toString());
    }

    @Test
    void equalityIgnoresFirmwareAndRoundsToMiB() {
        StorageClass a = disk(4, CAPACITY, "fw1", 15000);
        // 300,000,000,000 bytes is 286102 MiB plus 309,248 bytes, and adding 1000 bytes stays
        // within the same MiB; the firmware also differs, yet the two classes are equal.
        StorageClass b = disk(4, CAPACITY + 1000, "fw2", 15000);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertEquals(0, a.compareTo(b));
        // One more whole MiB moves the capacity into the next MiB, so the classes differ.
        assertNotEquals(a, disk(4, CAPACITY + DefaultStorageClasses.SIZE_MiB, "fw1", 15000));
        assertNotEquals(a, disk(4, CAPACITY, "fw1", 10000));
        // the same MiB on either side of a hundredth of a GiB in the label
        StorageClass below = disk(4, 300003440640L, "fw1", 15000);
        StorageClass above = disk(4, 300003444736L, "fw1", 15000);
        assertNotEquals(below.toString(), above.toString());
        assertEquals(below, above);
        assertEquals(below.hashCode(), above.hashCode());

        StorageClass six = disk(6, CAPACITY, "fw1", 15000);
        // More drives sort later, and the comparison holds in both directions.
        assertTrue(a.compareTo(six) < 0);
        assertTrue(six.compareTo(a) > 0);

        StorageClass ssd = DefaultStorageClasses.createDefaultStorageClass(DriveType.sasSsd,
                RaidLevel.raid5, 4, CAPACITY, "fw1", 15000);
        // The same figures on an SSD and on an HDD compare unequal both ways.
        assertNotEquals(a, ssd);
        assertNotEquals(ssd, a);

        StorageClass sata = DefaultStorageClasses.createDefaultStorageClass(DriveType.sataHdd,
                RaidLevel.raid5, 4, CAPACITY, "fw1", 15000);
        // A SATA HDD sorts before a SAS SSD.
        assertTrue(sata.compareTo(ssd) < 0);
        assertTrue(ssd.compareTo(sata) > 0);
    }
}
