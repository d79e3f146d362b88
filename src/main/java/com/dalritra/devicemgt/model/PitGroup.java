package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A group of point-in-time images of one volume.
 */
@XmlRootElement
public class PitGroup extends ManagedObject {
}
