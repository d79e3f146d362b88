package com.dalritra.devicemgt.model;

/**
 * The kind of model object an update event is about.
 */
public enum ManagedObjectType {
	volume, thinvolume, host, storagepool, lunmapping, rvmpair, volcopypair, snapshot, meleventlog, pitimage, pitgroup, pitview
}
