package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The changes between two views of tags, as an event carries them. The value maps go from tag key
 * to the values added or removed under that key.
 */
public class TagChangesData implements Serializable {

	private Map<String, List<String>> createdTags;
	private Map<String, List<String>> deletedTags;
	private Collection<TagContainer> createdTagKeys;
	private Collection<TagContainer> deletedTagKeys;
	private Collection<TagContainer> modifiedAttributes;

	public TagChangesData(Map<String, List<String>> createdTags,
			Map<String, List<String>> deletedTags,
			Collection<TagContainer> createdTagKeys,
			Collection<TagContainer> deletedTagKeys,
			Collection<TagContainer> modifiedAttributes) {
		this.createdTags = createdTags;
		this.deletedTags = deletedTags;
		this.createdTagKeys = createdTagKeys;
		this.deletedTagKeys = deletedTagKeys;
		this.modifiedAttributes = modifiedAttributes;
	}

	public Map<String, List<String>> getCreatedTags() {
		return createdTags;
	}

	public Map<String, List<String>> getDeletedTags() {
		return deletedTags;
	}

	public Collection<TagContainer> getCreatedTagKeys() {
		return createdTagKeys;
	}

	public Collection<TagContainer> getDeletedTagKeys() {
		return deletedTagKeys;
	}

	public Collection<TagContainer> getModifiedAttributes() {
		return modifiedAttributes;
	}
}
