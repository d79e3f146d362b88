package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The progress of a long-running job on the array.
 */
@XmlRootElement
public class JobProgress extends ManagedObject {
}
