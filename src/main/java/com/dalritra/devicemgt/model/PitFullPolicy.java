package com.dalritra.devicemgt.model;

/**
 * What a PIT group does when its repository is full.
 */
public enum PitFullPolicy {
	failwrites, purgeoldest
}
