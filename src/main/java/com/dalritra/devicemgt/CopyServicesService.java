package com.dalritra.devicemgt;

/**
 * Version 1 of the copy services.
 */
public interface CopyServicesService extends FeatureService {
}
