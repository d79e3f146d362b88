package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Base of every object of an array's model: it has an id.
 */
@XmlRootElement
public class ManagedObject implements Serializable {

	private String id;

	/**
	 * No-arg constructor for use by JAXB or by subclasses
	 */
	public ManagedObject() {
	}

	public ManagedObject(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
