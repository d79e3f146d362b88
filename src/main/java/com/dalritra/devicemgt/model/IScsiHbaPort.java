/*
 * Models an iSCSI port identified by its iqn, which also serves as its address id and port address
 * string. The iqn is stored exactly as given, with no case change. equals therefore compares it
 * case-sensitively, after the parent's fields and an exact class check.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="iscsiport")
public class IScsiHbaPort extends HbaPort {

	@XmlElement
	public String getIqn() {
		return iqn;
	}

	String iqn;

	public IScsiHbaPort(String id, String iqn, String label) {
		super(id, label);
		// There is no null check: a null iqn is kept, and equals and hashCode treat null as a
		// value of its own.
		this.iqn = iqn;
	}

	public IScsiHbaPort(String id, String iqn) {
		super(id);
		this.iqn = iqn;
	}

	protected IScsiHbaPort() {
	}

	public String toString() {
		return "iSCSI " + super.toString() + "  IQN: " + getIqn();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((iqn == null) ? 0 : iqn.hashCode());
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
		IScsiHbaPort other = (IScsiHbaPort) obj;
		if (iqn == null) {
			if (other.iqn != null)
				return false;
		} else if (!iqn.equals(other.iqn))
			return false;
		return true;
	}

	@Override
	public String getTypeString() {
		return "iSCSI";
	}

	@Override
	public String getAddressId() {
		return iqn;
	}

	@Override
	public boolean isExternalStorage() {
		return true;
	}

	@Override
	public HbaInterfaceType getInterfaceType() {
		return HbaInterfaceType.IScsi;
	}

	@Override
	public String getPortAddressString() {
		return iqn;
	}

}
