/*
 * Holds the tag key and the old and new value of a renamed value, the three arguments of
 * XmlDataHandler.renameTagValue, set in the constructor.
 */
package com.dalritra.devicemgt.events;

/**
 * A value of a tag key was renamed.
 */
public class TagValueRenameEvent extends ModelEvent {

	private String key;
	private String oldValue;
	private String newValue;

	public TagValueRenameEvent(String key, String oldValue, String newValue) {
		this.key = key;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public String getKey() {
		return key;
	}

	public String getOldValue() {
		return oldValue;
	}

	public String getNewValue() {
		return newValue;
	}
}
