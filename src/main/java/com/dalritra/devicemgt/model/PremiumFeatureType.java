package com.dalritra.devicemgt.model;

/**
 * The copy-service features an array can offer. The vcenter.suppress.features setting names them.
 */
public enum PremiumFeatureType {
	snapshot, volumeCopy, remoteMirror, asyncMirror
}
