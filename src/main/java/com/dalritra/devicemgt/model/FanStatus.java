package com.dalritra.devicemgt.model;

/**
 * The state of a fan.
 */
public enum FanStatus {
	unknown, optimal, failed
}
