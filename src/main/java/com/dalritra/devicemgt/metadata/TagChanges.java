package com.dalritra.devicemgt.metadata;

import com.dalritra.devicemgt.model.TagChangesData;
import com.dalritra.devicemgt.model.TagContainer;
import com.dalritra.devicemgt.util.Mapper;
import com.dalritra.devicemgt.util.MapperUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Helper class that represent the changes in a view of device tags.
 *
 */
public class TagChanges {
    
    /**
     * The two value maps go from tag key to the values added or removed under that key.
     */
    private Collection<TagContainer> createdTagKeys;
    private Map<String, List<String>> createdTagsValues;
    private Collection<TagContainer> deletedTagKeys;
    private Map<String, List<String>> deletedTagsValues;
    private Collection<TagContainer> modifiedAttributes;

    /**
     * Returns a {@link TagChanges} object for the differences
     * between {@code oldTags} and {@code newTags}. Tags are matched
     * by their key.
     *
     * @param oldTags The old set of tags.
     * @param newTags The new set of tags.
     *
     * @return The tag changes between the old and new set of tags.
     */
    public static TagChanges getTagChanges(Collection<TagContainer> oldTags, 
            Collection<TagContainer> newTags) {
        Map<String, List<String>> deletedTagsValues = new HashMap<String, 
            List<String>>();
        Map<String, List<String>> createdTagsValues = new HashMap<String, 
            List<String>>();
        Collection<TagContainer> deletedTagKeys = new ArrayList<>();
        Collection<TagContainer> createdTagKeys = new ArrayList<>();
        // A HashSet keeps each modified tag once, going by TagContainer's equals and hashCode.
        Collection<TagContainer> modifiedAttrs = new HashSet<TagContainer>();
        Mapper<TagContainer, String> tagMapper = new Mapper<TagContainer, 
                String>() {

            @Override
            public String map(TagContainer value) {
                return value.getKey();
            }
        };
        // Both sides are indexed by tag key. Example: old keys {a, b} and new keys {b, c} give a
        // deleted, c created, and b compared value by value.
        Map<String, TagContainer> oldTagsMap = MapperUtils.mapToMap(oldTags, 
                tagMapper);
        Map<String, TagContainer> newTagsMap = MapperUtils.mapToMap(newTags, 
                tagMapper);
        TagContainer oldMapTagContainer, newTag, newObject;
        List<String> oldValues, newValues;
        
        for (Map.Entry<String, TagContainer> oldEntry: oldTagsMap.entrySet()) {
            String oldMapKey = oldEntry.getKey();
            oldMapTagContainer = oldEntry.getValue();
            if (newTagsMap.containsKey(oldMapKey)) {
                newObject = newTagsMap.get(oldMapKey);
                
                // Values are diffed only when the containers differ. An empty difference list adds
                // no entry for that key.
                if (!oldMapTagContainer.equals(newObject)) {
                    oldValues = newObject.getUncontainedValues(oldMapTagContainer);
                    newValues = oldMapTagContainer.getUncontainedValues(newObject); 
                    if (!newValues.isEmpty()) {
                        createdTagsValues.put(newObject.getKey(), newValues);
                    }
                    if (!oldValues.isEmpty()) {
                        deletedTagsValues.put(oldMapTagContainer.getKey(), oldValues);    
                    }
                }
                // The attribute check runs whether or not the values differed.
                if (oldMapTagContainer.compareAttributes(newObject)) {
                    modifiedAttrs.add(newObject);
                }
            } else {
                // A deleted key also lists all its values as deleted.
                deletedTagsValues.put(oldMapTagContainer.getKey(), oldMapTagContainer.getValues());
                deletedTagKeys.add(oldMapTagContainer);
            }
        }
        
        // Keys found only on the new side are created keys, with all their values listed as
        // created.
        for (String key : newTagsMap.keySet()) {
            if (!oldTagsMap.containsKey(key)) {
                newTag = newTagsMap.get(key);
                createdTagsValues.put(newTag.getKey(), newTag.getValues());
                createdTagKeys.add(newTag);
            }
        }

        return new TagChanges(createdTagsValues, deletedTagsValues, 
                createdTagKeys, deletedTagKeys, modifiedAttrs);
    }
    
    /**
     * Returns a {@link TagChanges} object for the differences
     * between {@code oldTags} and {@code newTags}.
     *
     * @param oldTags The old set of tags.
     * @param newTags The new set of tags.
     *
     * @return The tag changes between the old and new set of tags.
     */
    public static TagChanges getTagChanges(Map<String, String> oldTags,
        Map<String, String> newTags) {
        // Each map entry becomes a tag holding one value.
        return getTagChanges(convertToTagObjects(oldTags), 
            convertToTagObjects(newTags));
    }
    
    private static Collection<TagContainer> convertToTagObjects(Map<String, 
        String> tagMap) {
        List<TagContainer> convertedTags = new ArrayList<TagContainer>();
        for (Map.Entry<String, String> entry : tagMap.entrySet()) {
            convertedTags.add(new TagContainer(entry.getKey(), entry.getValue()));
        }
        return convertedTags;
    }
    
    /**
     * Keeps the given collections as they are, without copying.
     */
    private TagChanges(Map<String, List<String>> createdTagsValues, Map<String, 
            List<String>> deletedTagsValues, Collection<TagContainer> createdTagKeys, 
            Collection<TagContainer> deletedTagKeys, Collection<TagContainer> modifiedAttrs) {
        this.createdTagsValues = createdTagsValues;
        this.deletedTagsValues = deletedTagsValues;
        this.createdTagKeys = createdTagKeys;
        this.deletedTagKeys = deletedTagKeys;
        this.modifiedAttributes = modifiedAttrs;
    }
        
    /**
     * Checks to see if any attributes were changed.
     * 
     * @return True if there were attributes that were changed.
     */
    public boolean containsAttributeChanges() {
       // Counts only attribute changes. containsChanges does not look at these.
       return getModifiedAttributes().size() > 0;
    }

    /**
     * Checks to see if this object contains any type of tag change.
     *
     * @return True if there are changes to tags. False if all tags remained the
     *         same.
     */
    public boolean containsChanges() {
        // Covers value and key changes but not attribute changes.
        return getCreatedTags().size() > 0 || getDeletedTags().size() > 0 ||
            getCreatedTagKeys().size() > 0 || getDeletedTagKeys().size() > 0;
    }

    /**
     * Creates a {@link TagChangesData} instance containing all the tag changes.
     *
     * @return The newly created {@link TagChangesData} instance.
     */
    public TagChangesData createTagChangesModel() {
        // Passes this object's own collections.
        return new TagChangesData(getCreatedTags(), getDeletedTags(),
        		getCreatedTagKeys(), getDeletedTagKeys(), getModifiedAttributes());
    }
    
    /**
     * Gets the tags whose keys are being added to the system.
     * 
     * @return A collection of tags whose keys were added to the system.
     */
    public Collection<TagContainer> getCreatedTagKeys() {
        // Returns the internal collection itself, so changes made by the caller alter this object.
        if (createdTagKeys == null) {
        	createdTagKeys = new HashSet<TagContainer>();
        }
        return createdTagKeys;
    }

    /**
     * Gets the added values for each key in the system. The map keys are the
     * tag keys and the map values are the lists of added values.
     *
     * @return The new values for the tags in the system.
     */
    public Map<String, List<String>> getCreatedTags() {
        if (createdTagsValues == null) {
        	createdTagsValues = new HashMap<String, List<String>>();
        }
        return createdTagsValues;
    }
    
    
    /**
     * Gets the tags whose keys are being deleted from the system.
     * @return The tags whose keys are being deleted from the system.
     */
    public Collection<TagContainer> getDeletedTagKeys() {
        if (deletedTagKeys == null) {
        	deletedTagKeys = new HashSet<TagContainer>();
        }
        return deletedTagKeys;
    }

    /**
     * Gets the removed values for each key in the system. The map keys are the
     * tag keys and the map values are the lists of removed values.
     *
     * @return The removed values for the tags in the system.
     */
    public Map<String, List<String>> getDeletedTags() {
        if (deletedTagsValues == null) {
        	deletedTagsValues = new HashMap<String, List<String>>();
        }
        return deletedTagsValues;
    }
    
    /**
     * Gets the tags whose attributes were modified.
     * @return A collection of tags whose attributes were modified.
     */
    public Collection<TagContainer> getModifiedAttributes() {
        if (modifiedAttributes == null) {
            modifiedAttributes = new HashSet<TagContainer>();
        }
        return modifiedAttributes;
    }
    
}
