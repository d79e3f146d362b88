package com.dalritra.devicemgt.exceptions;

/**
 * The kind of return code a message carries. None means the message has no code.
 */
public enum CodeType {
	SymbolRetCode("RETCODE_"),
	None("");

	/**
	 * Prefix of the code's key in the return-code bundle.
	 */
	public final String prefix;

	private CodeType(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * The bundle key of a code: 42 gives RETCODE_42.
	 */
	public String getTagForCode(int code) {
		return prefix + code;
	}
}
