package com.dalritra.devicemgt;

/**
 * Marks the services a platform can offer for an array.
 */
public interface FeatureService {
}
