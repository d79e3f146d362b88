/*
 * A JAXB root-element fan unit extending LocatableObject whose only own state is a FanStatus, read
 * and written through plain accessors.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Fan unit.
 */
@XmlRootElement
public class Fan extends LocatableObject { 
	
	private FanStatus status;

	public FanStatus getStatus() {
		return status;
	}

	public void setStatus(FanStatus status) {
		this.status = status;
	}

	
 
}
