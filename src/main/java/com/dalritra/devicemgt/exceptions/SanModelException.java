package com.dalritra.devicemgt.exceptions;

/**
 * The library's checked exception. Its message is the English text of its MsgInfo; build it with
 * SanModelExceptionFactory.
 */
public class SanModelException extends Exception {

	private final MsgInfo msgInfo;

	public SanModelException(String message, MsgInfo msgInfo) {
		super(message);
		this.msgInfo = msgInfo;
	}

	public MsgInfo getMsgInfo() {
		return msgInfo;
	}
}
