package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A tag key with its values. A new tag is deletable and can be assigned to devices by users.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TagContainer implements Serializable {

	private String key;
	private List<String> values = new ArrayList<String>();
	private boolean deleteable = true;
	private boolean userAssignable = true;

	/**
	 * No-arg constructor for use by JAXB
	 */
	public TagContainer() {
	}

	public TagContainer(String key) {
		this.key = key;
	}

	public TagContainer(String key, String value) {
		this.key = key;
		addValue(value);
	}

	public TagContainer(String key, Collection<String> values) {
		this.key = key;
		this.values.addAll(values);
	}

	/**
	 * Copies the key, values and attributes.
	 */
	public TagContainer(TagContainer other) {
		this(other.key, other.values);
		inheritAttributes(other);
	}

	public String getKey() {
		return key;
	}

	/**
	 * The values themselves, not a copy.
	 */
	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = new ArrayList<String>(values);
	}

	/**
	 * A value already held is not added again.
	 */
	public void addValue(String value) {
		if (!values.contains(value)) {
			values.add(value);
		}
	}

	public void removeValue(String value) {
		values.remove(value);
	}

	public boolean containsValue(String value) {
		return values.contains(value);
	}

	public boolean isDeleteable() {
		return deleteable;
	}

	public void markAsNotDeletable() {
		deleteable = false;
	}

	public void markAsNotUserAssignable() {
		userAssignable = false;
	}

	/**
	 * @return true when the attributes of other differ from these.
	 */
	public boolean compareAttributes(TagContainer other) {
		return deleteable != other.deleteable || userAssignable != other.userAssignable;
	}

	public void inheritAttributes(TagContainer other) {
		deleteable = other.deleteable;
		userAssignable = other.userAssignable;
	}

	/**
	 * @return the values of other that this tag does not hold.
	 */
	public List<String> getUncontainedValues(TagContainer other) {
		List<String> result = new ArrayList<String>();
		for (String value : other.values) {
			if (!values.contains(value)) {
				result.add(value);
			}
		}
		return result;
	}

	public static List<TagContainer> cloneTagList(Collection<TagContainer> tags) {
		List<TagContainer> result = new ArrayList<TagContainer>();
		for (TagContainer tag : tags) {
			result.add(new TagContainer(tag));
		}
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + values.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		TagContainer other = (TagContainer) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return values.equals(other.values);
	}
}
