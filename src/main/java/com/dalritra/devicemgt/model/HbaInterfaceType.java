package com.dalritra.devicemgt.model;

/**
 * The interface of a host port.
 */
public enum HbaInterfaceType {
	Fibre, IScsi, Sas
}
