/*
 * Receives the three kinds of change a tag manager reports: general tag changes, key renames and
 * value renames, each with its own event type and method.
 */
package com.dalritra.devicemgt.metadata;

import com.dalritra.devicemgt.events.TagChangesEvent;
import com.dalritra.devicemgt.events.TagKeyRenameEvent;
import com.dalritra.devicemgt.events.TagValueRenameEvent;

/**
 * Hears the changes of a tag manager.
 */
public interface TagChangeEventListener {

    void handleTagChangeEvent(TagChangesEvent tagChangeEvent);

    void handleTagKeyRenameEvent(TagKeyRenameEvent renameEvent);

    void handleTagValueRenameEvent(TagValueRenameEvent renameEvent);
}
