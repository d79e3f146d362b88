package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * An array that can take part in remote mirroring.
 */
@XmlRootElement
public class RemoteArrayData extends ManagedObject {
}
