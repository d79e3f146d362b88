package com.dalritra.devicemgt.model;

import java.io.Serializable;

/**
 * A class of storage: drives of one type and count in one RAID level.
 * 
 * @see DefaultStorageClasses
 */
public interface StorageClass extends Comparable<StorageClass>, Serializable {

	DriveType getDriveType();

	DriveMediaType getDriveMediaType();

	RaidLevel getRaidLevel();

	int getDriveCount();
}
