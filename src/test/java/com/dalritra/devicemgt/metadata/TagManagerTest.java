/*
 * Checks that the shared TagManager fires TagChangesEvent for added and removed keys and values,
 * and rename events for renames. Operations that change nothing fire no event, and an immutable
 * key cannot be removed even after it is renamed. A single listener, registered once when the
 * class loads, stores events in a static list only while recording is on. setUp and tearDown clear
 * the manager outside that window, so each test sees only its own events.
 */
package com.dalritra.devicemgt.metadata;

import static org.junit.jupiter.api.Assertions.*;

import com.dalritra.devicemgt.events.ModelEvent;
import com.dalritra.devicemgt.events.TagChangesEvent;
import com.dalritra.devicemgt.events.TagKeyRenameEvent;
import com.dalritra.devicemgt.events.TagValueRenameEvent;
import com.dalritra.devicemgt.model.TagChangesData;
import com.dalritra.devicemgt.model.TagContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class TagManagerTest {

    /**
     * Events are stored in the order they fire, so an index in a test matches the position of the
     * call that fired the event.
     */
    private static final List<ModelEvent> EVENTS = new ArrayList<ModelEvent>();
    /**
     * volatile makes each write visible to any thread that calls the listener.
     */
    private static volatile boolean recording;

    /** The manager is shared by every test, so this one records only while a test runs. */
    static {
        TagManager.instance().addTagEventListener(new TagChangeEventListener() {
            public void handleTagChangeEvent(TagChangesEvent event) {
                record(event);
            }

            public void handleTagKeyRenameEvent(TagKeyRenameEvent event) {
                record(event);
            }

            public void handleTagValueRenameEvent(TagValueRenameEvent event) {
                record(event);
            }
        });
    }

    private final TagManager manager = TagManager.instance();

    private static void record(ModelEvent event) {
        if (recording) {
            EVENTS.add(event);
        }
    }

    /**
     * The event at index must be a TagChangesEvent, otherwise the cast throws ClassCastException.
     */
    private static TagChangesData changes(int index) {
        return ((TagChangesEvent) EVENTS.get(index)).getTagChangesData();
    }

    @BeforeEach
    void setUp() {
        // Clearing happens before recording starts, so any events the clear fires are dropped.
        manager.clear();
        EVENTS.clear();
        recording = true;
    }

    @AfterEach
    void tearDown() {
        // Recording stops before the clear, for the same reason as in setUp.
        recording = false;
        EVENTS.clear();
        manager.clear();
    }

    @Test
    void addsAndRemovesFireTagChangesEvents() {
        // Each of the four calls fires one event, in this order: key created, value created, value
        // deleted, key deleted.
        manager.addTagKey("Site");
        assertTrue(manager.addTagValue("Site", "Paris"));
        manager.removeTagValue("Site", "Paris");
        manager.removeTagKey("Site");

        assertFalse(manager.hasTagKey("Site"));
        assertEquals(4, EVENTS.size());
        assertTrue(changes(0).getCreatedTagKeys().contains(new TagContainer("Site")));
        assertEquals(Arrays.asList("Paris"), changes(1).getCreatedTags().get("Site"));
        // Adding a value to an existing key reports the value only, not a new key.
        assertTrue(changes(1).getCreatedTagKeys().isEmpty());
        assertEquals(Arrays.asList("Paris"), changes(2).getDeletedTags().get("Site"));
        assertTrue(changes(3).getDeletedTagKeys().contains(new TagContainer("Site")));
    }

    @Test
    void renamesFireRenameEvents() {
        manager.setTagValue("Site", "Paris");
        // Drops the events from setTagValue, so only the two renames are counted.
        EVENTS.clear();

        manager.renameTagKey("Site", "Location");
        // The value must be renamed under the new key, because Site no longer exists after the key
        // rename.
        manager.renameTagValue("Location", "Paris", "Lyon");

        assertFalse(manager.hasTagKey("Site"));
        assertEquals(Arrays.asList("Lyon"), manager.getTagValues("Location"));
        assertEquals(2, EVENTS.size());
        TagKeyRenameEvent key = (TagKeyRenameEvent) EVENTS.get(0);
        assertEquals("Site>Location", key.getOldKey() + ">" + key.getNewKey());
        TagValueRenameEvent value = (TagValueRenameEvent) EVENTS.get(1);
        assertEquals("Location:Paris>Lyon",
                value.getKey() + ":" + value.getOldValue() + ">" + value.getNewValue());
    }

    /** Operations that find nothing to change leave the tags as they are and fire nothing. */
    @Test
    void noOpChangesFireNothing() {
        manager.setTagValues("Site", Arrays.asList("Paris", "Lyon"));
        manager.addTagKey("Rack");
        EVENTS.clear();

        // addTagKey returns null when the key already exists.
        assertNull(manager.addTagKey("Site"));
        assertFalse(manager.addTagValue("Site", "Paris"));
        // A value cannot be added to a missing key.
        assertFalse(manager.addTagValue("Missing", "x"));
        // Both renames target names that already exist, Rack and Lyon, so neither changes
        // anything.
        manager.renameTagKey("Site", "Rack");
        manager.renameTagValue("Site", "Paris", "Lyon");

        // The values and their order are unchanged after the rejected operations.
        assertEquals(Arrays.asList("Paris", "Lyon"), manager.getTagValues("Site"));
        assertTrue(EVENTS.isEmpty());
    }

    @Test
    void immutableKeyCannotBeRemoved() {
        manager.setTagValue("System", "core");
        manager.markTagAsImmutable("System");

        assertThrows(IllegalStateException.class, new Executable() {
            public void execute() throws Throwable {
                manager.removeTagKey("System");
            }
        });
        // The rejected removal leaves the values in place.
        assertEquals(Arrays.asList("core"), manager.getTagValues("System"));

        // The rename is allowed, and the immutable mark follows the key to its new name.
        manager.renameTagKey("System", "Core");
        assertThrows(IllegalStateException.class, new Executable() {
            public void execute() throws Throwable {
                manager.removeTagKey("Core");
            }
        });
    }
}
