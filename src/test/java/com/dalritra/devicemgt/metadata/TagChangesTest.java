/*
 * Checks TagChanges.getTagChanges, which compares an old and a new tag list. It reports keys that
 * appear or vanish entirely and, per key, the values added or removed. A change to a tag's
 * deletable attribute alone is reported by containsAttributeChanges and does not count as a value
 * change.
 */
package com.dalritra.devicemgt.metadata;

import static org.junit.jupiter.api.Assertions.*;

import com.dalritra.devicemgt.model.TagContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class TagChangesTest {

    private static TagContainer tag(String key, String... values) {
        return new TagContainer(key, Arrays.asList(values));
    }

    @Test
    void reportsCreatedAndDeletedKeysAndValues() {
        // Traced: A exists only in the old list, so it is a deleted key with both values. C exists
        // only in the new list, so it is a created key. B is in both lists: b1 is removed, b3 is
        // added and b2 is unchanged. The per-key maps therefore hold {A, B} deleted and {B, C}
        // created, which gives the two sizes of 2.
        List<TagContainer> oldTags = Arrays.asList(tag("A", "a1", "a2"), tag("B", "b1", "b2"));
        List<TagContainer> newTags = Arrays.asList(tag("B", "b2", "b3"), tag("C", "c1"));

        TagChanges changes = TagChanges.getTagChanges(oldTags, newTags);

        assertTrue(changes.containsChanges());
        // Copying into an ArrayList lets the returned collection be compared as a list.
        assertEquals(Collections.singletonList(tag("C", "c1")),
                new ArrayList<TagContainer>(changes.getCreatedTagKeys()));
        assertEquals(Collections.singletonList(tag("A", "a1", "a2")),
                new ArrayList<TagContainer>(changes.getDeletedTagKeys()));
        assertEquals(Arrays.asList("a1", "a2"), changes.getDeletedTags().get("A"));
        assertEquals(Arrays.asList("b1"), changes.getDeletedTags().get("B"));
        assertEquals(Arrays.asList("b3"), changes.getCreatedTags().get("B"));
        assertEquals(Arrays.asList("c1"), changes.getCreatedTags().get("C"));
        assertEquals(2, changes.getCreatedTags().size());
        assertEquals(2, changes.getDeletedTags().size());
    }

    @Test
    void attributeOnlyChangeIsNotAValueChange() {
        TagContainer reserved = tag("K", "v");
        // Only the attribute differs; the key and value match the old tag.
        reserved.markAsNotDeletable();

        TagChanges changes = TagChanges.getTagChanges(Arrays.asList(tag("K", "v")),
                Arrays.asList(reserved));
        assertTrue(changes.containsAttributeChanges());
        assertFalse(changes.containsChanges());

        changes = TagChanges.getTagChanges(Arrays.asList(tag("K", "v")),
                Arrays.asList(tag("K", "v")));
        // Identical lists report neither kind of change.
        assertFalse(changes.containsAttributeChanges());
        assertFalse(changes.containsChanges());
    }
}
