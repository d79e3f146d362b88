/*
 * Abstract base for host ports: ManagedObject supplies the id, this class adds an optional label,
 * and subclasses supply the type, address and interface details. Equality and hashing use the id
 * and label only, treating two nulls as equal.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A host port through which a host reaches the array.
 */
@XmlRootElement
public abstract class HbaPort extends ManagedObject {

	private String label;

	public HbaPort(String id, String label) {
		super(id);
		this.label = label;
	}

	/**
	 * Leaves the label null, which equals and hashCode both accept.
	 */
	public HbaPort(String id) {
		super(id);
	}

	/**
	 * No-arg constructor for use by JAXB or by subclasses
	 */
	public HbaPort() {
	}

	public String getLabel() {
		return label;
	}

	public abstract String getTypeString();

	public abstract String getAddressId();

	public abstract boolean isExternalStorage();

	public abstract HbaInterfaceType getInterfaceType();

	public abstract String getPortAddressString();

	/**
	 * Defaults to the raw address id; a subclass can override it to format the address.
	 */
	public String getNiceAddressId() {
		return getAddressId();
	}

	/**
	 * No class check here: the subclasses add their own.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Because this is an instanceof test, ports of two different subclasses with the same id
		// and label compare equal unless a subclass overrides equals.
		if (!(obj instanceof HbaPort))
			return false;
		HbaPort other = (HbaPort) obj;
		if (getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!getId().equals(other.getId()))
			return false;
		if (label == null) {
			if (other.label != null)
				return false;
		} else if (!label.equals(other.label))
			return false;
		return true;
	}

	public String toString() {
		return "Id:" + getId() + "  Label:" + getLabel();
	}
}
