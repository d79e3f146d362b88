package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A remote target of mirroring.
 */
@XmlRootElement
public class RemoteTarget extends ManagedObject {
}
