package com.dalritra.devicemgt.exceptions;

/**
 * A folder name that is already taken.
 */
public class DuplicateFolderException extends SanModelException {

	public DuplicateFolderException(String message, MsgInfo msgInfo) {
		super(message, msgInfo);
	}
}
