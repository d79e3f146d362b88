/*
 * Lists drive media kinds, each printing its display label through toString; for example, ssd
 * prints SSD.
 */
package com.dalritra.devicemgt.model;

/**
 * Specifies a drive media type.
 * 
 */
public enum DriveMediaType {
	hdd("HDD"), ssd("SSD"), all("All"), unknown("Unknown");

	private String name;

	DriveMediaType(String name) {
		this.name = name;
	}

	public String toString() {
		return this.name;
	}

}
