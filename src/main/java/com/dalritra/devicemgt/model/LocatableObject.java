package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A physical component of an array, such as a fan or a drive.
 */
@XmlRootElement
public class LocatableObject extends ManagedObject {
}
