package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The progress of an asynchronous mirror group's synchronization.
 */
@XmlRootElement
public class AsyncMirrorGroupSyncProgress extends JobProgress {
}
