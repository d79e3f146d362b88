package com.dalritra.devicemgt;

import com.dalritra.devicemgt.events.TagChangesEvent;

/**
 * Hears the changes of the global tags.
 */
public interface SystemTagChangeEventListener {

    void handleSystemTagChangeEvent(TagChangesEvent event);
}
