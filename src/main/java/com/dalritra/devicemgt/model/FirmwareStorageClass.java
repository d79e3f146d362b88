package com.dalritra.devicemgt.model;

/**
 * A storage class whose drives run one firmware.
 */
public interface FirmwareStorageClass extends StorageClass {

	String getDriveFirmware();
}
