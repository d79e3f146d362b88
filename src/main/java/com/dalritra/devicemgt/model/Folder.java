/*
 * A JAXB-bound node of the folder tree: an id, its parent's id, a name and a reserved flag. With
 * field access, JAXB reads and writes the private fields directly rather than going through the
 * getters and setters.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A folder of the array tree. Folders under the root are perspectives and carry rules.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Folder implements Serializable {

	private String folderId;
	/**
	 * The tree is formed by these id links, not by object references.
	 */
	private String parentFolderId;
	private String name;
	/**
	 * No setter exists; only the constructor or JAXB sets it.
	 */
	private boolean reserved;

	/**
	 * No-arg constructor for use by JAXB
	 */
	public Folder() {
	}

	public Folder(String folderId, String parentFolderId, String name, boolean reserved) {
		this.folderId = folderId;
		this.parentFolderId = parentFolderId;
		this.name = name;
		this.reserved = reserved;
	}

	public String getFolderId() {
		return folderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentFolderId() {
		return parentFolderId;
	}

	public void setParentFolderId(String parentFolderId) {
		this.parentFolderId = parentFolderId;
	}

	public boolean isReserved() {
		return reserved;
	}
}
