package com.dalritra.devicemgt.util;

/**
 * Maps a value to a key.
 */
public interface Mapper<T, K> {

    K map(T value);
}
