package com.dalritra.devicemgt.events;

/**
 * Hears the events a storage device posts.
 */
public interface ModelEventListener {

	void handleModelEvent(ModelEvent event);
}
