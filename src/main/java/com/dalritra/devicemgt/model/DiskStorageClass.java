package com.dalritra.devicemgt.model;

/**
 * A storage class of spinning disks, with their speed, null when mixed.
 */
public interface DiskStorageClass extends StorageClass {

	Integer getDriveSpeed();
}
