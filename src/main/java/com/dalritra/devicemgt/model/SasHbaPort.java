/*
 * Models a SAS port identified by an address, which is uppercased on construction and returned by
 * both address accessors. equals and hashCode add the address to the parent's fields and require
 * an identical class. The base port address is the stored address minus its final character. It is
 * offered both on the instance and as a static helper for any string.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="sasport")
public class SasHbaPort extends HbaPort {

	String portAddress;

	@XmlElement
	public String getPortAddress() {
		return portAddress;
	}

	public SasHbaPort(String id, String portAddress, String label) {
		super(id, label);
		// A null address throws NullPointerException at toUpperCase, so ports built by these
		// constructors never hold a null address.
		this.portAddress = portAddress.toUpperCase();
	}

	public SasHbaPort(String id, String portAddress) {
		super(id);
		this.portAddress = portAddress.toUpperCase();
	}

	protected SasHbaPort() {
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result
				+ ((portAddress == null) ? 0 : portAddress.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		SasHbaPort other = (SasHbaPort) obj;
		if (portAddress == null) {
			if (other.portAddress != null)
				return false;
		} else if (!portAddress.equals(other.portAddress))
			return false;
		return true;
	}

	public String toString() {
		return "SAS " + super.toString() + "  Address: " + getPortAddress();
	}

	@Override
	public String getTypeString() {
		return "SAS";
	}

	@Override
	public String getAddressId() {
		return portAddress;
	}

	@Override
	public boolean isExternalStorage() {
		return true;
	}

	@Override
	public HbaInterfaceType getInterfaceType() {
		return HbaInterfaceType.Sas;
	}

	@Override
	public String getPortAddressString() {
		return portAddress;
	}

	// address without its last character
	public String getBasePortAddress() {
		// For example, "5000ABCD1" gives "5000ABCD". Null stays null, and the address needs at
		// least one character or substring fails.
		return portAddress != null ? portAddress.substring(0, portAddress
				.length() - 1) : null;
	}

	public static String getBasePortAddress(String fullAddress) {
		return fullAddress != null ? fullAddress.substring(0, fullAddress
				.length() - 1) : null;
	}

}
