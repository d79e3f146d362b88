package com.dalritra.devicemgt.model;

/**
 * A storage class whose drives have one capacity, null when mixed.
 */
public interface CapacityStorageClass extends StorageClass {

	Long getDriveCapacity();
}
