package com.dalritra.devicemgt.model;

/**
 * The kind of storage a LUN mapping maps.
 */
public enum MappableStorageType {
	volume, thinvolume, pitview
}
