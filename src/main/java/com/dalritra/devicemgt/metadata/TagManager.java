package com.dalritra.devicemgt.metadata;

/**
 * The global tag manager: the tag keys and values that devices can be given.
 */
public class TagManager extends AbstractTagManager {

    private static final TagManager instance = new TagManager();

    private TagManager() {
    }

    public static TagManager instance() {
        return instance;
    }
}
