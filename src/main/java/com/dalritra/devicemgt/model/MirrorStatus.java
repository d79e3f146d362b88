package com.dalritra.devicemgt.model;

/**
 * The state of a volume's remote mirror.
 */
public enum MirrorStatus {
	unknown, optimal, synchronizing, suspended
}
