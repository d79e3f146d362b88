package com.dalritra.devicemgt.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * What the manager keeps of one array: its identity, the controller addresses it is reached by,
 * its folder, the flags of its add and its tags. Saved in the array data file.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ArrayMetaData implements Serializable {

	private String id;
	private String arrayName;
	private String arrayWwn;
	private List<String> urls = new ArrayList<String>();
	// Devices with no folder sit in the root.
	private String parentFolderId = "__root__";
	private boolean forceAdd;
	private boolean validateUrlsOnAdd;
	private boolean validatePasswordOnAdd;
	private List<TagContainer> tags = new ArrayList<TagContainer>();

	/**
	 * No-arg constructor for use by JAXB
	 */
	public ArrayMetaData() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArrayName() {
		return arrayName;
	}

	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
	}

	public String getArrayWwn() {
		return arrayWwn;
	}

	public void setArrayWwn(String arrayWwn) {
		this.arrayWwn = arrayWwn;
	}

	public List<String> getUrls() {
		return urls;
	}

	public String getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public boolean isForceAdd() {
		return forceAdd;
	}

	public void setForceAdd(boolean forceAdd) {
		this.forceAdd = forceAdd;
	}

	public boolean isValidateUrlsOnAdd() {
		return validateUrlsOnAdd;
	}

	public void setValidateUrlsOnAdd(boolean validateUrlsOnAdd) {
		this.validateUrlsOnAdd = validateUrlsOnAdd;
	}

	public boolean isValidatePasswordOnAdd() {
		return validatePasswordOnAdd;
	}

	public void setValidatePasswordOnAdd(boolean validatePasswordOnAdd) {
		this.validatePasswordOnAdd = validatePasswordOnAdd;
	}

	public List<TagContainer> getTags() {
		return tags;
	}

	public void setTags(List<TagContainer> tags) {
		this.tags = tags;
	}
}
