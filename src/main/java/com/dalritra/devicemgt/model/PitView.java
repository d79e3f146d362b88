package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A view of a point-in-time image that hosts can map.
 */
@XmlRootElement
public class PitView extends MappableObject {
}
