package com.dalritra.devicemgt.exceptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A message tag with the values of its arguments and, for a reason-coded message, the code whose
 * text the formatter appends after them.
 */
public class MsgInfo implements Serializable {

	private final MsgTag tag;
	private final Object[] args;
	private final CodeType codeType;
	private final int code;

	public MsgInfo(MsgTag tag, Object... args) {
		this(CodeType.None, 0, tag, args);
	}

	/**
	 * For a tag whose last argument is ReasonCode: args holds the other arguments only.
	 */
	public MsgInfo(CodeType codeType, int code, MsgTag tag, Object... args) {
		this.tag = tag;
		this.args = args;
		this.codeType = codeType;
		this.code = code;
	}

	public MsgTag getTag() {
		return tag;
	}

	/**
	 * A new list on each call, so the formatter can append to it.
	 */
	public List<Object> getArgs() {
		return new ArrayList<Object>(Arrays.asList(args));
	}

	public CodeType getCodeType() {
		return codeType;
	}

	public int getCode() {
		return code;
	}
}
