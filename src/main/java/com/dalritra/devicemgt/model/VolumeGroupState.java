package com.dalritra.devicemgt.model;

/**
 * The state of a storage pool.
 */
public enum VolumeGroupState {
	unknown, optimal, degraded, failed
}
