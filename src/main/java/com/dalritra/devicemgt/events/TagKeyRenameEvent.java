/*
 * Holds the old and new name of a renamed tag key, set in the constructor, with getters and no
 * setters.
 */
package com.dalritra.devicemgt.events;

/**
 * A tag key was renamed.
 */
public class TagKeyRenameEvent extends ModelEvent {

	private String oldKey;
	private String newKey;

	public TagKeyRenameEvent(String oldKey, String newKey) {
		this.oldKey = oldKey;
		this.newKey = newKey;
	}

	public String getOldKey() {
		return oldKey;
	}

	public String getNewKey() {
		return newKey;
	}
}
