package com.dalritra.devicemgt.exceptions;

/**
 * A message: its bundle key and the argument tags of its placeholders.
 */
public interface MsgTag {

	String getKey();

	ArgumentTag[] getArgs();
}
