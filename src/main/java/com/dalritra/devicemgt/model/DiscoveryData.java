package com.dalritra.devicemgt.model;

import java.io.Serializable;

/**
 * What discovery learns at one address: the array and the controller that answered there.
 */
public class DiscoveryData implements Serializable {

	private String arrayWwn;
	private String arrayName;
	private int port;

	public DiscoveryData(String arrayWwn, String arrayName, int port) {
		this.arrayWwn = arrayWwn;
		this.arrayName = arrayName;
		this.port = port;
	}

	public String getArrayWwn() {
		return arrayWwn;
	}

	public String getArrayName() {
		return arrayName;
	}

	/**
	 * The controller that answered at the address.
	 */
	public int getPort() {
		return port;
	}
}
