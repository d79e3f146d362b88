package com.dalritra.devicemgt.model;

/**
 * How a PIT view is accessed.
 */
public enum PitViewMode {
	readOnly, readWrite
}
