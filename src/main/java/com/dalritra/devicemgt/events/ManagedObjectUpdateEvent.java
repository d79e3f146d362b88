package com.dalritra.devicemgt.events;

import com.dalritra.devicemgt.model.ManagedObjectType;

/**
 * An object of an array's model was updated.
 */
public class ManagedObjectUpdateEvent extends ModelEvent {

	private ManagedObjectType type;

	public ManagedObjectUpdateEvent(ManagedObjectType type) {
		this.type = type;
	}

	public ManagedObjectType getType() {
		return type;
	}
}
