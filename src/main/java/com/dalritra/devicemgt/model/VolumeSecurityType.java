package com.dalritra.devicemgt.model;

/**
 * The drive security of a storage pool.
 */
public enum VolumeSecurityType {
	none, capable, enabled
}
