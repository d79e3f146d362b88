package com.dalritra.devicemgt.model;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Hosts are Clients which are connected through some ports to the Storage
 * devices.
 */
@XmlRootElement
public class Host extends ManagedObject implements HasName {

	@EventCompare
	private String hostName;
	@EventCompare
	private String hostType;
	@EventCompare
	private List<HbaPort> ports;
	@EventCompare
	private String groupId;
	/**
	 * The deprecated hasLunMapping pair and the isLunMapped pair both read and write this one
	 * field.
	 */
	@EventCompare
	private boolean hasLunMapping = false;
	/**
	 * The deprecated hasAccessVolOnly pair and the isMappedToAccessVolumeOnly pair both read and
	 * write this one field.
	 */
	@EventCompare
	private boolean hasAccessVolOnly = false;

	/**
	 * No-arg constructor for use by JAXB or by subclasses
	 */
	public Host() {
		super();
	}

	/**
	 * 
	 * @param hostId		Id for the host object in any format
	 * @param name			Name reported by the storage array may be blank
	 * @param hostType		Type of the host
	 * @param groupId		Id of the group the host belongs to
	 * @param ports			The list of ports which are interfaces to the storage array
	 */
	public Host(String hostId, String name, String hostType, String groupId,
			List<HbaPort> ports) {
		this(hostId, name, hostType, groupId);
		// The caller's list is stored as is, so later changes to it show through getPorts.
		this.ports = ports;
	}

    /**
     * This constructor leaves ports null. toString and any caller of getPorts must allow for that.
     */
    public Host(String hostId, String name, String hostType, String groupId)
	{
        super(hostId);
        this.hostName = name;
        this.hostType = hostType;
        this.groupId = groupId;
    }

	@Override
	public String getName() {
		return hostName;
	}

	public void setName(String hostName) {
		this.hostName = hostName;
	}

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

	public List<HbaPort> getPorts() {
		return ports;
	}

	public void setPorts(List<HbaPort> ports) {
		this.ports = ports;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String toString() {
		final StringBuffer buf = new StringBuffer();

		buf.append("Name:" + getName() + "  HostID:" + getId() + "  GroupID:"
				+ getGroupId() + " Type:" + getHostType());

		// Ports stay null unless the five-argument constructor or setPorts supplied them.
		if (getPorts() != null) {
			for (HbaPort port : getPorts()) {
				buf.append("\n\t" + port.toString());
			}
		}

		return buf.toString();
	}

	@Deprecated
	public boolean hasLunMapping() {
		return hasLunMapping;
	}
	
	@Deprecated
	public void setHasLunMapping(boolean lunMapping) {
		hasLunMapping = lunMapping;
	}

	public boolean isLunMapped() {
		return hasLunMapping;
	}

	public void setLunMapped(boolean b) {
		hasLunMapping = b;
	}

	@Deprecated
	public boolean hasAccessVolOnly() {
		return hasAccessVolOnly;
	}
	
	@Deprecated
	public void setHasAccessVolOnly(boolean accessOnly) {
		hasAccessVolOnly = accessOnly;
	}

	public boolean isMappedToAccessVolumeOnly() {
		return hasAccessVolOnly;
	}
	
	public void setMappedToAccessVolumeOnly(boolean b) {
		hasAccessVolOnly = b;
	}

}
