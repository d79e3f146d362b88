package com.dalritra.devicemgt.shared.util;

import java.io.Serializable;
import java.util.Arrays;

import javax.xml.bind.DatatypeConverter;

/**
 * Represents a WWN as a byte array.
 */
public class WWN implements Serializable {
	private static final long serialVersionUID = 5117879885465694493L;
	
	private byte[] _WWNBytes;
	
	/**
	 * Any exception while parsing is swallowed and yields null, so callers must check for null
	 * instead of catching.
	 */
	public static WWN Parse(String wwnString) {
		try {
			return new WWN(wwnString);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Creates a WWN from a byte array.
	 * @param newWwnBytes byte[] of WWN bytes.
	 */
	public WWN(byte[] newWwnBytes) {
		// Copies the caller's array, so later changes to it do not alter this WWN.
		_WWNBytes = new byte[newWwnBytes.length];
		System.arraycopy(newWwnBytes, 0, _WWNBytes, 0, newWwnBytes.length);
	}

	public WWN(String hexString) throws IllegalArgumentException {
		// Hex digits of either case are accepted and the length must be even: "0a1B" gives the two
		// bytes 0x0A, 0x1B.
		_WWNBytes = DatatypeConverter.parseHexBinary(hexString);          
	}

	public byte[] asBytes() {
		return getBytes();
	}

	@Override
	public boolean equals(Object obj) {
		if (null == obj) return false;
		if(this == obj) {
			return true;
		}
		
		try {
			WWN wwnObj = (WWN)obj;
			// Compares contents, so two WWNs built from the same hex are equal; a non-WWN fails
			// the cast and yields false.
			return Arrays.equals(getValue(), wwnObj.getValue());
		} catch (ClassCastException cce) {
			return false;
		}
	}

	/**
	 * Gets the length of the WWN in bytes.
	 * @return number of bytes in WWN value.
	 */
	public int getLength() {
		return getBytes().length;
	}

	/**
	 * Gets a byte[] of the WWN value.
	 * @return byte[] of the WWN value.
	 */
	public byte[] getValue() {
		return getBytes();
	}

	@Override
	public int hashCode() {
		// Content-based, matching equals.
		return Arrays.hashCode(getBytes());
	}

	/**
	 * Determines whether the WWN is empty or not.
	 * @return True if the WWN has no bytes, otherwise false.
	 */
	public boolean isEmpty() {
		return (getBytes().length == 0);
	}

	@Override
	public String toString() {
		// Prints uppercase hex: bytes 0x0A, 0x1B give "0A1B".
		return DatatypeConverter.printHexBinary(getBytes());		
	}

	private byte[] getBytes() {
		// A null array is treated as empty, so the accessors never return null.
		if (null == _WWNBytes) {
			_WWNBytes = new byte[0];
		}
		return _WWNBytes;
	}
}
