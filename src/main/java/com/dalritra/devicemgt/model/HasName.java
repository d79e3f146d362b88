/*
 * Lets different model types be handled alike through their name.
 */
package com.dalritra.devicemgt.model;

public interface HasName {

	String getName();
}
