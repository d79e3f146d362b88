package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Unused space in a storage pool.
 */
@XmlRootElement
public class FreeExtent extends ManagedObject {
}
