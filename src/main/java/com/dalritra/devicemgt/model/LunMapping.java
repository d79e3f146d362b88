package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The mapping of a volume or other storage to a host as a LUN.
 */
@XmlRootElement
public class LunMapping extends ManagedObject {

	private MappableStorageType mappingType;

	/**
	 * No-arg constructor for use by JAXB or by subclasses
	 */
	public LunMapping() {
		super();
	}

	public LunMapping(String id) {
		super(id);
	}

	public MappableStorageType getMappingType() {
		return mappingType;
	}

	public void setMappingType(MappableStorageType mappingType) {
		this.mappingType = mappingType;
	}
}
