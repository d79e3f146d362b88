/*
 * Holds one model event: an internal id, a received timestamp, a platform-specific system name and
 * a sequence number. Ordering, equality and hashing use only the sequence number, so two events
 * with the same number compare as 0 and are equal even if their other fields differ.
 */
package com.dalritra.devicemgt.events;

import java.io.Serializable;
import java.util.Date;

public class ModelEvent implements Serializable, Comparable<ModelEvent> {

	protected String arrayInternalId;

	private Date recievedTimestamp;
	

	private long sequenceNumber;
	
	private String platformSpecificSystemName;
	
	
	public String getInternalId() {
		return arrayInternalId;
	}

	public void setInternalId(String internalId) {
		this.arrayInternalId = internalId;
	}

	public long getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(long sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
	

	public Date getRecievedTimestamp() {
		return recievedTimestamp;
	}

	public void setRecievedTimestamp(Date recievedTimestamp) {
		this.recievedTimestamp = recievedTimestamp;
	}

	/**
	 * Compares the numbers directly rather than subtracting them, so a large gap between two longs
	 * cannot overflow into the wrong sign. For example, 5 against 9 gives -1.
	 */
	@Override
	public int compareTo(ModelEvent o) {
		int ret = 0;
		if (this.sequenceNumber < o.sequenceNumber)
			ret = -1;
		else if (this.sequenceNumber > o.sequenceNumber)
			ret = 1;
		return ret;
	}

	/**
	 * Folds the 64-bit sequence number into an int by XORing its high and low halves, then adds it
	 * to 31, so equal sequence numbers always give equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ (int) (sequenceNumber ^ (sequenceNumber >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ModelEvent other = (ModelEvent) obj;
		if (sequenceNumber != other.sequenceNumber)
			return false;
		return true;
	}

	public String getPlatformSpecificSystemName() {
		return platformSpecificSystemName;
	}

	public void setPlatformSpecificSystemName(
			String platformSpecificSystemName) {
		this.platformSpecificSystemName = platformSpecificSystemName;
	}
	
	

}
