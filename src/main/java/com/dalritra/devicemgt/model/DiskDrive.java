package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A drive of the array.
 */
@XmlRootElement
public class DiskDrive extends LocatableObject {
}
