package com.dalritra.devicemgt.model;

/**
 * The state of a volume.
 */
public enum VolumeStatus {
	unknown, normal, degraded, failed
}
