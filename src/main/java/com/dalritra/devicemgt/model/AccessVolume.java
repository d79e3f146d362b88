package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The access volume through which a host manages the array in band.
 */
@XmlRootElement
public class AccessVolume extends Volume {
}
