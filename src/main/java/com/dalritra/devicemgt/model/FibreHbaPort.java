/*
 * Models a fibre storage port addressed by a node name and a port name, and stores both in upper
 * case. The long constructors turn numbers into hex text and pass it to the String constructors.
 * getNiceAddressId formats the port name for display by inserting colons. equals and hashCode
 * extend the parent's with both names, so two ports match only when the parent's fields agree,
 * both names agree and their classes are identical.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="fcport")
public class FibreHbaPort extends HbaPort {
	private String wwnn, wwpn;

	@XmlElement
	public String getWwnn() {
		return wwnn;
	}

	@XmlElement
	public String getWwpn() {
		return wwpn;
	}

	public FibreHbaPort(String id, String wwnn, String wwpn, String label) {
		super(id, label);
		// A null name throws NullPointerException here. Uppercasing means "ab" and "AB" give equal
		// ports.
		this.wwnn = wwnn.toUpperCase();
		this.wwpn = wwpn.toUpperCase();
	}

	public FibreHbaPort(String wwpn, String label) {
		// The id is built from the wwpn text as passed, before uppercasing, and the node name is
		// empty.
		this("FC:" + wwpn, "", wwpn, label);
	}

	public FibreHbaPort(String id, String wwnn, String wwpn) {
		super(id);
		this.wwnn = wwnn.toUpperCase();
		this.wwpn = wwpn.toUpperCase();
	}

	public FibreHbaPort(String id, long wwnn, long wwpn, String label) {
		// Long.toHexString reads the value as unsigned and writes no leading zeros, so 0x0A1
		// becomes "a1", then "A1" after uppercasing.
		this(id, Long.toHexString(wwnn), Long.toHexString(wwpn), label);
	}

	public FibreHbaPort(String id, long wwnn, long wwpn) {
		this(id, Long.toHexString(wwnn), Long.toHexString(wwpn), "");
	}

	/**
	 * The id holds the hex digits of wwpn, as the String constructor makes it. For example, 255
	 * gives id "FC:ff" and wwpn "FF".
	 */
	public FibreHbaPort(long wwpn, String label) {
		this(Long.toHexString(wwpn), label);
	}

	protected FibreHbaPort() {

	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((wwnn == null) ? 0 : wwnn.hashCode());
		result = prime * result + ((wwpn == null) ? 0 : wwpn.hashCode());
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
		FibreHbaPort other = (FibreHbaPort) obj;
		if (wwnn == null) {
			if (other.wwnn != null)
				return false;
		} else if (!wwnn.equals(other.wwnn))
			return false;
		if (wwpn == null) {
			if (other.wwpn != null)
				return false;
		} else if (!wwpn.equals(other.wwpn))
			return false;
		return true;
	}

	public String toString() {
		return "FC " + super.toString() + "  WWPN: " + getWwpn() + "  WWNN:" + getWwnn();
	}

	@Override
	public String getTypeString() {
		return "Fibre";
	}

	@Override
	public String getAddressId() {
		return wwpn;
	}
	@Override
	@XmlElement
	public String getNiceAddressId() {
        StringBuffer strBuf = new StringBuffer();
        String raw = getAddressId();
        String str;
        // A value that already contains a colon is taken as formatted and returned unchanged.
        if (raw.contains(":"))
        {
            str = raw;
        }
        else
        {
            // insert a colon between each pair of hex digits
            for (int i=0; i<raw.length(); i++)
            {
                // A colon goes before each even index after the first, so "2100AB" becomes
                // "21:00:AB" and an odd-length "ABC" becomes "AB:C".
                if (i!=0 && i%2==0)
                    strBuf.append(":");
                strBuf.append(raw.charAt(i));
            }
            str = strBuf.toString();
        }

		return str;
	}

	@Override
	public boolean isExternalStorage() {
		return true;
	}

	@Override
	public HbaInterfaceType getInterfaceType() {
		return HbaInterfaceType.Fibre;
	}

	@Override
	public String getPortAddressString() {
		return wwpn;
	}

}
