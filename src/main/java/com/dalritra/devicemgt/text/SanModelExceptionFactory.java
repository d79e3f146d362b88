package com.dalritra.devicemgt.text;

import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;

/**
 * Builds exceptions whose message is the US English text of their MsgInfo.
 */
public class SanModelExceptionFactory {

	public static SanModelException create(MsgInfo msgInfo) {
		return create(SanModelException.class, msgInfo);
	}

	/**
	 * The class must have a public (String message, MsgInfo msgInfo) constructor.
	 */
	public static <T extends SanModelException> T create(Class<T> cls, MsgInfo msgInfo) {
		String message = MsgInfoFormatter.getEnUsFormatter().format(msgInfo);
		try {
			return cls.getConstructor(String.class, MsgInfo.class).newInstance(message, msgInfo);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot create " + cls.getName(), e);
		}
	}
}
