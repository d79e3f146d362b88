package com.dalritra.devicemgt.model;

/**
 * The state of a point-in-time image.
 */
public enum PitStatus {
	unknown, optimal, failed
}
