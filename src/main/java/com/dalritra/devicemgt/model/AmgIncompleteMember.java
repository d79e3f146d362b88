package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A member of an asynchronous mirror group that has no mirror on the other array yet.
 */
@XmlRootElement
public class AmgIncompleteMember extends ManagedObject {
}
