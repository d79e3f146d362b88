package com.dalritra.devicemgt.model;

/**
 * The kind of a volume.
 */
public enum VolumeType {
	standardVolume, thinVolume
}
