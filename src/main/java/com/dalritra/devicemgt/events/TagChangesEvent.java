/*
 * Carries the TagChangesData for one batch of tag changes; the id, sequence number and time come
 * from ModelEvent's setters.
 */
package com.dalritra.devicemgt.events;

import com.dalritra.devicemgt.model.TagChangesData;

/**
 * Tags were created, deleted or changed.
 */
public class TagChangesEvent extends ModelEvent {

	private TagChangesData tagChangesData;

	public TagChangesEvent(TagChangesData tagChangesData) {
		this.tagChangesData = tagChangesData;
	}

	public TagChangesData getTagChangesData() {
		return tagChangesData;
	}
}
