package com.dalritra.devicemgt.model;

/**
 * Specifies a RAID level.
 * 
 */
public enum RaidLevel {
	unknown("Unknown"), raid0("RAID 0"), raid1("RAID 1"), raid3("RAID 3"), raid5("RAID 5"), raid6("RAID 6");

	private String name;

	RaidLevel(String name) {
		this.name = name;
	}

	/**
	 * Returns the display name ("RAID 5", not "raid5").
	 */
	public String toString() {
		return this.name;
	}

}
