package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A rule of a folder: the tag key and value that it names. Rules are stored and returned with
 * their folder.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Rule implements Serializable {

	private String tagKey;
	private String tagValue;

	/**
	 * No-arg constructor for use by JAXB
	 */
	public Rule() {
	}

	public Rule(String tagKey, String tagValue) {
		this.tagKey = tagKey;
		this.tagValue = tagValue;
	}

	public String getTagKey() {
		return tagKey;
	}

	public String getTagValue() {
		return tagValue;
	}
}
