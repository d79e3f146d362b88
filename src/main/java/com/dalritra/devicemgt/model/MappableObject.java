package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * An object that can be mapped to hosts: a volume or anything used like one.
 */
@XmlRootElement
public class MappableObject extends ManagedObject {

	private String name;

	private String wwn;

	private long totalSizeInBytes;

	/**
	 * No-arg constructor for use by JAXB or by subclasses
	 */
	public MappableObject() {
		super();
	}

	public MappableObject(String id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWwn() {
		return wwn;
	}

	public void setWwn(String wwn) {
		this.wwn = wwn;
	}

	public long getTotalSizeInBytes() {
		return totalSizeInBytes;
	}

	public void setTotalSizeInBytes(long totalSizeInBytes) {
		this.totalSizeInBytes = totalSizeInBytes;
	}
}
