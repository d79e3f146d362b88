package com.dalritra.devicemgt.metadata;

import com.dalritra.devicemgt.events.TagChangesEvent;
import com.dalritra.devicemgt.events.TagKeyRenameEvent;
import com.dalritra.devicemgt.events.TagValueRenameEvent;
import com.dalritra.devicemgt.model.TagContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides a base implementation to all tag managers.
 *
 */
public abstract class AbstractTagManager {

    /**
     * Tries to ensure that the specified object reference is not {@code null}.
     *
     * @param o an object reference to be tested for nullness
     * @throws IllegalArgumentException if object is {@code null}
     */
    protected static void tryCheckNotNull(Object o) {
        if (o == null) {
            throw new IllegalArgumentException("null value not allowed");
        }
    }
    
    private Object listenersLock = new Object();
    private Object mapLock = new Object();
    
    private List<TagChangeEventListener> tagEventListeners;
    private Map<String, TagContainer> tagMap;

    /**
     * Adds a copy of a {@link TagContainer} to this manager. 
     * If a tag matching the same key as this tag is already in  
     * this manager it will be replaced by this tag.
     * 
     * @param newTag The tag that will be added to this manager.
     * @throws IllegalArgumentException If the specified tag is {@code null}
     */
    public void addTagContainer(TagContainer newTag) {
        // Rejects null with IllegalArgumentException before anything is copied or locked.
        tryCheckNotNull(newTag);
        // The manager stores its own copy, so later edits to the caller's container do not reach
        // the managed tag.
        TagContainer newTagCopy = new TagContainer(newTag);
        // Stays null when the key is new, so the diff below reports a created key instead of a
        // value or attribute change.
        TagContainer currentTag = null;
        synchronized (mapLock) {
            if (!getTagMapImpl().containsKey(newTagCopy.getKey())) {
                getTagMapImpl().put(newTagCopy.getKey(), newTagCopy);
            } else {
                currentTag = getTagMapImpl().get(newTagCopy.getKey());
                getTagMapImpl().put(newTagCopy.getKey(), newTagCopy);
            }

        }
        // Runs after mapLock is released. The diff compares the replaced container with the copy,
        // so replacing a tag with an identical one fires no event.
        checkForTagChanges(currentTag, newTagCopy);
    }

    /**
     * Registers a change listener where change events regarding tags in 
     * this manager will be fired.
     *
     * @param tagListener The listener to add.
     */
    public void addTagEventListener(TagChangeEventListener tagListener) {
        // No duplicate check, so a listener registered twice is called twice per event.
        synchronized (listenersLock) {
            getTagEventListeners().add(tagListener);
        }
    }

    /**
     * Unregisters a change listener added with {@link #addTagEventListener}.
     *
     * @param tagListener The listener to remove.
     */
    public void removeTagEventListener(TagChangeEventListener tagListener) {
        synchronized (listenersLock) {
            getTagEventListeners().remove(tagListener);
        }
    }

    /**
     * Adds a new tag with the specified key and no values to this manager.
     *
     * @param tagKey The key of the tag to be added.
     * @return The newly created tag, or {@code null} if a tag with this key
     *     already exists.
     */
    public TagContainer addTagKey(String tagKey) {
        tryCheckNotNull(tagKey);
        // Stays null when the key already exists, which is the documented return for that case. No
        // event is fired then.
        TagContainer tag = null;
        synchronized (mapLock) {
            if (!getTagMapImpl().containsKey(tagKey)) {
                tag = new TagContainer(tagKey);
                getTagMapImpl().put(tagKey, tag);
                // Listeners run here while mapLock is still held.
                checkForTagChanges(null, tag);
            }
        }
        return tag;
    }

    /**
     * Adds a value to a tag within this manager.
     * <p>
     * If this manager does not contain a tag matching the specified 
     * {@code tagKey}, nothing will be modified and {@code false} will 
     * be returned. If this manager contains a tag matching the specified
     * {@code tagKey} and this tag already contains the 
     * specified {@code tagValue}, nothing will be modified and  
     * {@code false} will be returned.
     *
     * @param tagKey The tag key that will have the specified {@code tagValue}
     *     added.
     * @param tagValue The value to add to the tag matching {@code tagKey}
     *
     * @return {@code true} if this manager was modified as a result 
     *     of this operation; {@code false} otherwise.
     * @throws IllegalArgumentException If the specified {@code tagKey} or 
     *     {@code tagValue} is {@code null}.
     */
    public boolean addTagValue(String tagKey, String tagValue) {
        tryCheckNotNull(tagKey);
        tryCheckNotNull(tagValue);
        
        // Becomes false both when the key is unknown and when the value is already present. The
        // two cases cannot be told apart from the result.
        boolean success = true;
        synchronized(mapLock) {
            TagContainer tag = getTagMapImpl().get(tagKey);
            if (tag != null) {
                if (!tag.containsValue(tagValue)) {
                    // The snapshot must be taken before addValue, or the diff would see no
                    // difference and fire nothing.
                    TagContainer oldCopy = new TagContainer(tag);
                    tag.addValue(tagValue);
                    checkForTagChanges(oldCopy, tag);
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        }
        
        return success;
    }

    /**
     * Removes all tags currently held by this manager.
     */
    public void clear() {
        // No change event is fired for the removed tags.
        synchronized (mapLock) {
            getTagMapImpl().clear();
        }
    }
    
    /**
     * Checks to see if this manager currently holds any tags.
     * @return true if at least one tag is managed by this manager.
     */
    public boolean containsTags() {
        synchronized (mapLock) {
            return !getTagMapImpl().isEmpty();
        }
    }

    /**
     * Returns a list of reserved tags that are non-deletable tags.
     * @return The reserved tags.
     */
    public List<TagContainer> getReservedTags() {
        List<TagContainer> reserved = new ArrayList<TagContainer>();
        synchronized (mapLock) {
            Map<String, TagContainer> map = getTagMapImpl();
            for (Iterator<Map.Entry<String, TagContainer>> i = map.entrySet().iterator(); i.hasNext();) {
                Map.Entry<String, TagContainer> entry = i.next();
                TagContainer c = entry.getValue();
                if (!c.isDeleteable()) {
                    reserved.add(c);
                }
            }
        }
        return reserved;
    }

    /**
     * Gets a copy of the specified {@link TagContainer}.
     *
     * @param tagKey The tagKey to get the tag for.
     *
     * @return The {@link TagContainer} associated with {@code tagKey} or
     * {@code null} if this managed does not hold a tag for
     * {@code tagKey}.
     */
    public TagContainer getTagContainer(String tagKey) {
        tryCheckNotNull(tagKey);
        TagContainer tag = null;
        synchronized(mapLock) {
            tag = getTagMapImpl().get(tagKey);
        }
        // Returns a copy, so changes to the result do not alter the managed tag.
        return tag != null ? new TagContainer(tag) : null;
    }
    
    /**
     * Provides a collection of all tag keys associated with this 
     * manager. If this manager does not currently manage any tags 
     * then an empty set will be returned.
     *
     * @return The set of tag keys associated with this manager.
     */
    public Set<String> getTagKeys() {
        HashSet<String> tagKeys = null;
        synchronized(mapLock) {
            tagKeys = new HashSet<String>(getTagMapImpl().keySet());
        }
        return tagKeys;
    }
    
    /**
     * Provides a collection of all tag keys and their values.  This returns 
     * a new map instance (and the respective tags) and modification of the 
     * TagContainer instances inside of the returned map will have no effect on 
     * this manager. If this manager does not currently manage any tags then an 
     * empty map will be returned.
     * 
     * @return A map of all values for each key associated with this manager.
     */
    public Map<String, TagContainer> getTagMap() {
        // A LinkedHashMap keeps the internal map's insertion order in the result.
        Map<String, TagContainer> returnVal = new LinkedHashMap<String, TagContainer>();
        synchronized (mapLock) {
            for (Map.Entry<String, TagContainer> tagEntry : getTagMapImpl().entrySet()) {
                returnVal.put(tagEntry.getKey(), new TagContainer(tagEntry.getValue()));    
            }
        }

        return returnVal;
    }

    /**
     * Provide a collection of all tags that are currently being managed. 
     * Changes made to the {@link TagContainer}s returned by this call will NOT 
     * cause the tag changes to be reflected in this tag manager. If no tags
     * are currently associated with this manager then an empty 
     * collection will be returned. 
     * 
     * @return A collection of tags that are currently associated with this 
     *     manager.
     */
    public Collection<TagContainer> getTags() {
        synchronized(mapLock) {
            return TagContainer.cloneTagList(getTagMapImpl().values());
        }
    }

    /**
     * Provides a collection of all tag keys and their values.  This returns 
     * a new map instance (and the respective tags) and modification to the 
     * internal tag lists within this map will have no effect the tag values 
     * in this manager. If this manager does not currently manage any tags 
     * then an empty map will be returned.
     * 
     * @return A map of all values for each key associated with this manager.
     */
    public Map<String, List<String>> getTagSets() {
        Map<String, List<String>> tagSets = new LinkedHashMap<String, 
                List<String>>();
        synchronized (mapLock) {
            for (Map.Entry<String, TagContainer> tagEntry : getTagMapImpl().entrySet()) {
                // Each value list is copied, so edits to the returned lists leave the managed tags
                // unchanged.
                tagSets.put(tagEntry.getKey(), new ArrayList<String>(tagEntry.getValue().getValues()));    
            }
        }

        return tagSets;
    }
    
    /** 
     * For a given {@code tagKey}, provides a list of all values associated 
     * with that {@code tagKey}. Note that modification to the
     * returned list will not modify this tag manager.
     *
     * @param tagKey The tag key for which the values will be returned.
     *
     * @return A list of values associated with the specified tag key; or {@code null}
     *         if this manager does not contain a tag for the specified {@code tagKey}.
     * @throws IllegalArgumentException If the specified {@code tagKey} is
     *         {@code null}.
     */
    public List<String> getTagValues(String tagKey) {
        tryCheckNotNull(tagKey);
        List<String> values = null;
        synchronized (mapLock) {
            // A null result means there is no such key. A tag with no values gives an empty list
            // instead.
            if (getTagMapImpl().containsKey(tagKey)) {
                values = new ArrayList<String>(getTagMapImpl().get(tagKey).getValues());
            }
        }
        return values;
    }
    
    /**
     * Checks to see if the specified tag key is already 
     * present in this manager.
     * @param key The key to check for.
     * @return True if the key is already present.
     */
    public boolean hasTagKey(String key) {
        tryCheckNotNull(key);
        synchronized(mapLock) {
            return getTagMapImpl().containsKey(key);
        }
    }
    
    /**
     * Marks the specified tag as one that cannot be deleted. When this
     * call is made it will modify the underlying {@link TagContainer}
     * by removing its deletable attribute.
     * @param tagKey The name of the tag to mark as not deletable.
     */
    public void markTagAsImmutable(String tagKey) {
        tryCheckNotNull(tagKey);

        synchronized (mapLock) {
            // An unknown key is ignored and fires no event.
            TagContainer tag = getTagMapImpl().get(tagKey);
            if (tag != null) {
                // The snapshot keeps the old attributes, so the diff can report the change as an
                // attribute change.
                TagContainer origTag = new TagContainer(tag);
                tag.markAsNotDeletable();
                checkForTagChanges(origTag, tag);
            }
        }
    }
    
    /**
     * Marks the specified tag as one that cannot be assigned to device
     * instances. When this call is made it will modify the underlying
     * {@link TagContainer} by removing its manually assignable attribute.
     * @param tagKey The name of the tag to mark as not user assignable.
     */
    public void markTagAsNotUserAssignable(String tagKey) {
        tryCheckNotNull(tagKey);
        
        synchronized (mapLock) {
            TagContainer tag = getTagMapImpl().get(tagKey);
            if (tag != null) {
                // Same snapshot pattern as markTagAsImmutable: the old attributes must be kept
                // before the mutation.
                TagContainer origTag = new TagContainer(tag);
                tag.markAsNotUserAssignable();
                checkForTagChanges(origTag, tag);
            }    
        }
    }

    /**
     * Removes the tag corresponding to the specified {@code tagKey} from this
     * manager. Nothing will be modified if {@code tagKey} is not contained
     * in the current collection of managed tags.
     *
     * @param tagKey The key for which the tag will be searched for.
     *
     * @throws IllegalArgumentException If the specified {@code tagKey} is
     *     {@code null}.
     * @throws IllegalStateException if the tag is marked as not being deletable
     */
    public void removeTagKey(String tagKey) {
        tryCheckNotNull(tagKey);
        
        synchronized(mapLock) {
            if (getTagMapImpl().containsKey(tagKey)) {
                TagContainer oldTag = getTagMapImpl().get(tagKey);
                // Throws before remove, so a reserved tag stays in the map unchanged.
                if (!oldTag.isDeleteable()) {
                    throw new IllegalStateException("Tag is marked as not being " +
                        "deletable");
                }
                getTagMapImpl().remove(tagKey);
                // A null new side makes the diff report the key as deleted, along with all its
                // values.
                checkForTagChanges(oldTag, null);
            }
        }
    }

    /**
     * Removes {@code tagValue} from any {@link TagContainer} whose key
     * matches {@code tagKey}. If this manager contains a tag matching the
     * the {@code tagKey} and that tag also contains
     * {@code tagValue} that tag value will be removed. Nothing will be
     * modified if no tag with a key matching {@code tagKey} is contained
     * in this manager or if the tag does not contain
     * {@code tagValue}.
     *
     * @param tagKey The key of the tag to remove the value from.
     * @param tagValue The value to remove.
     *
     * @throws IllegalArgumentException If either {@code tagKey} or
     *     {@code tagValue} are {@code null}.
     */
    public void removeTagValue(String tagKey, String tagValue) {
        tryCheckNotNull(tagKey);
        tryCheckNotNull(tagValue);
        
        synchronized(mapLock) {
            TagContainer tag = getTagMapImpl().get(tagKey);
            if (tag == null) {
                return;
            }

            if (tag.containsValue(tagValue)) {
                TagContainer origTag = new TagContainer(tag);
                tag.removeValue(tagValue);
                checkForTagChanges(origTag, tag);
            }
        }
    }
        
    /**
     * Renames an existing tag within this manager. If a tag matching 
     * {@code oldName} is not currently contained in the collection 
     * of managed tags, or there is already a tag held with the name 
     * {@code newName}, nothing will be modified. Note that
     * this is a specialized operation that will not notify any objects
     * that are directly referencing the actual tag object being renamed. These
     * referencing objects will need to be renamed independently.
     * 
     * @param oldName The name of the tag to be renamed.
     * @param newName The new name to assign the renamed tag.
     * @throws IllegalArgumentException If either argument to this method is 
     *     {@code null}.
     */
    public void renameTagKey(String oldName, String newName) {
        tryCheckNotNull(oldName);
        tryCheckNotNull(newName);
        boolean notify = false;
        synchronized (mapLock) {
            TagContainer existingTag = getTagMapImpl().get(oldName);
            // When oldName equals newName, containsKey(newName) is true, so nothing is renamed or
            // announced.
            if (existingTag != null && !getTagMapImpl().containsKey(newName)) {
                getTagMapImpl().remove(oldName);
                // The renamed tag is a new container built from the key, the old values and the
                // old attributes.
                TagContainer renamedTag = new TagContainer(newName, 
                    existingTag.getValues());
                renamedTag.inheritAttributes(existingTag);
                getTagMapImpl().put(newName, renamedTag);
                notify = true;
            } 
        }
        
        // Only a key-rename event is fired here, never a TagChangesEvent. It is sent after mapLock
        // is released.
        if (notify) {
            notifyTagChangeListenersOfTagKeyRename(oldName, newName);
        }
    }

    /**
     * Renames a tag value within a tag that is contained in this tag manager. If
     * no tag can be found with a name matching {@code tagKey}, or the 
     * tag does not contain the value described by {@code oldTagValue} or the
     * tag already contains the new value described by {@code newTagValue} 
     * nothing will be modified.
     * @param tagKey The name of the tag to modify.
     * @param oldTagValue The old value name.
     * @param newTagValue The new value name.
     */
    public void renameTagValue(String tagKey, String oldTagValue, String newTagValue) {
        tryCheckNotNull(tagKey);
        tryCheckNotNull(oldTagValue);
        tryCheckNotNull(newTagValue);
        
        TagContainer tag = null;
        boolean notify = false;
        synchronized (mapLock) {
            tag = getTagMapImpl().get(tagKey);    
        
            // When oldTagValue equals newTagValue, the last check fails, so nothing changes and no
            // event is fired.
            if (tag != null && 
                tag.containsValue(oldTagValue) && 
                !tag.containsValue(newTagValue)) {
                tag.removeValue(oldTagValue);
                tag.addValue(newTagValue);
                notify = true;
            }
        }
        // Fires only a value-rename event, never a TagChangesEvent, after mapLock is released.
        if (notify) {
            notifyTagChangeListenersOfTagValueRename(tagKey, 
                oldTagValue, newTagValue);
        }
    }
    
    /**
     * Sets the tag value for the tag associated with {@code tagKey}. If no
     * tag matching {@code tagKey} is contained in this manager one will 
     * be added.
     * @param tagKey The tag key that will have {@code tagValue} added to it.
     * @param tagValue The value to add.
     * @see #setTagValues(String, java.util.List)
     * 
     */
    public void setTagValue(String tagKey, String tagValue) {
        tryCheckNotNull(tagKey);
        tryCheckNotNull(tagValue);
        synchronized (mapLock) {
            // For a new key, this already fires a creation event for the empty tag, and the value
            // change below fires a second event.
            TagContainer tag = getOrCreateTag(tagKey);

            // If the value is already present, nothing changes. For example, a tag holding [a, b]
            // stays [a, b] when given a.
            if (tag != null && !tag.containsValue(tagValue)) {
                TagContainer origTag = new TagContainer(tag);
                List<String> values = new ArrayList<String>();
                values.add(tagValue);
                // Replaces every existing value. For example, a tag holding [a, b] given c ends up
                // holding only [c].
                tag.setValues(values);
                checkForTagChanges(origTag, tag);
            }
        }
    }

    /**
     * Adds the tag values to the tag associated with {@code tagKey}. If no
     * tag matching {@code tagKey} is contained in this manager one will
     * be added.
     *
     * @param tagKey The tag key that will have {@code tagValues} added to it.
     * @param tagValues The values to add.
     * @throws IllegalArgumentException If either argument is {@code null}.
     * @see #setTagValue(String, java.lang.String)
     * 
     */
    public void setTagValues(String tagKey, List<String> tagValues) {
        tryCheckNotNull(tagKey);
        tryCheckNotNull(tagValues);
        synchronized (mapLock) {
            // For a new key, this fires a creation event first. An empty tagValues list then leaves
            // just the empty tag.
            TagContainer tag = getOrCreateTag(tagKey);
            TagContainer origTag = new TagContainer(tag);
            // Values are added to those already held. Nothing is removed.
            for (String tagValue : tagValues) {
                tag.addValue(tagValue);
            }
            // One event covers all the added values. If none were new, the diff is empty and
            // nothing fires.
            checkForTagChanges(origTag, tag);
        }
    }
    
    /**
     * Adds the values held by {@code tagValues} to the tag associated with
     * {@code tagKey}. If no tag matching {@code tagKey} 
     * is contained in this manager one will be added.
     * 
     * @param tagKey The tag key that will have {@code tagValues} added to it.
     * @param tagValues The values to add.
     * @throws IllegalArgumentException If either argument is {@code null}.
     */
    public void setTagValues(String tagKey, TagContainer tagValues) {
        tryCheckNotNull(tagKey);
        tryCheckNotNull(tagValues);
        // Delegates with the other container's values, so only its values are used, not its key or
        // attributes.
        setTagValues(tagKey, tagValues.getValues());
    }
    
    private void checkForTagChanges(TagContainer oldKey, TagContainer newKey) {
        TagChanges changes = findTagChanges(oldKey, newKey);
        // Fires only when something differs, so no-op calls send no TagChangesEvent.
        if (changes.containsChanges() || changes.containsAttributeChanges()) {
            notifyTagChangeListeners(changes);
        }
    }

    /**
     * A null side becomes an empty list. Only old means a deleted key, only new means a created
     * key, and both means a diff of one key.
     */
    private TagChanges findTagChanges(TagContainer oldKey, TagContainer newKey) {
        List<TagContainer> oldKeys = new ArrayList<TagContainer>();
        List<TagContainer> newKeys = new ArrayList<TagContainer>();
        if (oldKey != null) {
            oldKeys.add(oldKey);
        }
        if (newKey != null) {
            newKeys.add(newKey);
        }
        return TagChanges.getTagChanges(oldKeys, newKeys);
    }
    
    private TagContainer getOrCreateTag(String tagKey) {
        tryCheckNotNull(tagKey);

        TagContainer tag = null;
        synchronized(mapLock) {
            tag = getTagMapImpl().get(tagKey);
            // A tag is created only when the key is absent, and the creation is announced as a new
            // key while mapLock is still held.
            if (tag == null) {
                tag = new TagContainer(tagKey);
                getTagMapImpl().put(tagKey, tag);
                checkForTagChanges(null, tag);
            }
        }
        return tag;
    }
    
    /**
     * Creates the listener list on first use under listenersLock. It is never null afterwards.
     */
    private List<TagChangeEventListener> getTagEventListeners() {
        synchronized(listenersLock) {
            if (tagEventListeners == null) {
                tagEventListeners = new ArrayList<TagChangeEventListener>();
            }
            return tagEventListeners;
        }
    }
    
    // always obtain lock when accessing this
    private Map<String, TagContainer> getTagMapImpl() {
        // Created on first use. Callers reach it from inside synchronized (mapLock) blocks.
        if (tagMap == null) {
            tagMap = new LinkedHashMap<String, TagContainer>();
        }
        return tagMap;
    }

    private void notifyTagChangeListeners(TagChanges tagChange) {
        // The event is built once and the same instance is passed to every listener.
        TagChangesEvent tagEvent = new TagChangesEvent(tagChange.createTagChangesModel());

        List<TagChangeEventListener> eventListeners = null;
        synchronized (listenersLock) {
            eventListeners = new ArrayList<TagChangeEventListener>(getTagEventListeners());
        }
        if (eventListeners != null) {
            for (TagChangeEventListener tagListener : eventListeners) {
                // Listeners are called in registration order.
                tagListener.handleTagChangeEvent(tagEvent);
            }
        }
    }

    private void notifyTagChangeListenersOfTagKeyRename(String oldKeyName,
    		String newKeyName) {
       TagKeyRenameEvent renameEvent = new TagKeyRenameEvent(oldKeyName, newKeyName);

       // Listeners are called in registration order while listenersLock is held.
       synchronized (listenersLock) {
           for (TagChangeEventListener tagListener : getTagEventListeners()) {
               tagListener.handleTagKeyRenameEvent(renameEvent);
           }
       }
    }

    private void notifyTagChangeListenersOfTagValueRename(String key, String 
    		oldValueName, String newValueName) {
       TagValueRenameEvent renameEvent = new TagValueRenameEvent(key, oldValueName, newValueName);

       // Listeners are called in registration order while listenersLock is held.
       synchronized (listenersLock) {
           for (TagChangeEventListener tagListener : getTagEventListeners()) {
               tagListener.handleTagValueRenameEvent(renameEvent);
           }
       }
    }
}
