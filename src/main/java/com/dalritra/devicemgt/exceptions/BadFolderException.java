package com.dalritra.devicemgt.exceptions;

/**
 * A folder operation that the folder tree does not allow.
 */
public class BadFolderException extends SanModelException {

	public BadFolderException(String message, MsgInfo msgInfo) {
		super(message, msgInfo);
	}
}
