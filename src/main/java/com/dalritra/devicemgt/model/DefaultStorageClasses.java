/*
 * Builds and compares storage class descriptions of a drive group: drive type, RAID level, drive
 * count, per-drive capacity, firmware and, for spinning disks, speed. createDefaultStorageClass
 * picks the SSD or disk variant from the drive type's media type. The abstract base orders,
 * compares and hashes on drive type, RAID level, count and capacity rounded to whole MiB, and the
 * disk variant adds speed to each. Firmware is stored and returned but takes no part in ordering,
 * equality or hashing. The static null-aware helpers put null before any value and count two nulls
 * as equal.
 */
package com.dalritra.devicemgt.model;

/**
 * Default implementation of storage classes.
 * 
 * @see StorageClass
 */
public class DefaultStorageClasses {

	/**
	 * Both sizes are exact powers of two, so the casts from double lose nothing: 1073741824 and
	 * 1048576 bytes.
	 */
	public static final long SIZE_GiB = (long)Math.pow(2, 30);
	public static final long SIZE_MiB = (long)Math.pow(2, 20);

	public static final String MIXED_CAPACITY_TYPE_STRING = "<capacity-mixed>";
	public static final String MIXED_SPEED_TYPE_STRING = "<speed-mixed>";
	/**
	 * Round a byte count to the nearest whole number of MiB (1048576 bytes).
	 * 
	 * @param bytes
	 *            A byte count.
	 * @return The byte count rounded to the nearest multiple of one MiB.
	 */
	public static long roundMiB(long bytes) {
		// Example: 1572864 bytes is 1.5 MiB, Math.round gives 2, so the result is 2097152; 400000
		// bytes rounds to 0.
		return SIZE_MiB * Math.round(bytes / (double) SIZE_MiB);
	}

	/**
	 * Convenience method for creating a storage class matching the drive media type.
	 */
	public static StorageClass createDefaultStorageClass(
			DriveType type, RaidLevel raidLevel, int driveCount,
			Long capacity, String firmware, Integer driveSpeed) {
		// A null type throws NullPointerException here; every media type other than ssd, including
		// all and unknown, yields the disk variant.
		if (DriveMediaType.ssd.equals(type.getMediaType())) {
			return new DefaultSsdStorageClass(type, raidLevel, driveCount, capacity, firmware);
		} else {
			return new DefaultDiskStorageClass(type, raidLevel, driveCount, capacity, firmware, driveSpeed);
		}
	}

	protected static <T> int compareToWithNull(Comparable<T> a, T b) {
		if (null == a) {
			if (null == b) {
				return 0;
			} else {
				return -1;
			}
		} else if (null == b) {
			return 1;
		} else {
			return a.compareTo(b);
		}
	}

	/**
	 * Capacities that round to the same MiB compare as equal; for example, 1048576 and 1048000
	 * bytes both become 1.
	 */
	protected static int compareToWithNullRoundToMiB(Long a, Long b) {
		if (null == a) {
			if (null == b) {
				return 0;
			} else {
				return -1;
			}
		} else if (null == b) {
			return 1;
		}
		Long aMb = Math.round(a / ((double) SIZE_MiB));
		Long bMB = Math.round(b / ((double) SIZE_MiB));
		return aMb.compareTo(bMB);
	}

	protected static <T> boolean equalsWithNull(T a, T b) {
		if (null == a) {
			return null == b;
		} else {
			return a.equals(b);
		}
	}

	protected static boolean equalsWithNullRoundToMiB(Long a, Long b) {
		if (null == a) {
			return null == b;
		}
		if (null == b) {
			return false;
		}
		Long aMb = Math.round(a / ((double) SIZE_MiB));
		Long bMB = Math.round(b / ((double) SIZE_MiB));
		return aMb.equals(bMB);
	}

	public static abstract class AbstractDefaultStorageClass 
	implements FirmwareStorageClass,
			CapacityStorageClass {

		private static final long serialVersionUID = -2303220023656309400L;

		private DriveType driveType;
		private RaidLevel raidLevel;
		private int driveCount;
		private Long capacity;
		private String firmware;

		private Integer cachedHash;

		public AbstractDefaultStorageClass(DriveType type,
				RaidLevel raidLevel, int driveCount, Long capacity,
				String firmware) {
			this.driveType = type;
			this.raidLevel = raidLevel;
			this.driveCount = driveCount;
			this.capacity = capacity;
			this.firmware = firmware;
			// Checked after the assignments, so a null drive type or RAID level throws before the
			// object can be used; capacity and firmware may be null.
			if (null == driveType || null == this.raidLevel) {
				throw new NullPointerException();
			}
		}

		public int compareTo(StorageClass obj) {
			// Any StorageClass outside this hierarchy sorts after this one.
			if (!(obj instanceof AbstractDefaultStorageClass)) {
				return -1;
			}
			AbstractDefaultStorageClass sc = (AbstractDefaultStorageClass) obj;
			int result = this.getDriveType().compareTo(sc.getDriveType());
			if (0 != result) {
				return result;
			}
			result = this.getRaidLevel().compareTo(sc.getRaidLevel());
			if (0 != result) {
				return result;
			}
			// The sign of the count difference orders groups with fewer drives first.
			result = this.getDriveCount() - sc.getDriveCount();
			if (0 != result) {
				return result;
			}
			return DefaultStorageClasses.compareToWithNullRoundToMiB(this.getDriveCapacity(), sc.getDriveCapacity());
		}

		public boolean equals(Object obj) {
			if (!(obj instanceof AbstractDefaultStorageClass)) {
				return false;
			}
			AbstractDefaultStorageClass b = (AbstractDefaultStorageClass) obj;
			// Uses the same keys as compareTo, with capacity matched in whole MiB; firmware is not
			// compared.
			return this.getDriveType().equals(b.getDriveType())
					&& this.getRaidLevel().equals(b.getRaidLevel())
					&& this.getDriveCount() == b.getDriveCount()
					&& DefaultStorageClasses.equalsWithNullRoundToMiB(
							this.getDriveCapacity(), b.getDriveCapacity());
		}
		public Long getDriveCapacity() {
			return capacity;
		}
		public int getDriveCount() {
			return driveCount;
		}
		public String getDriveFirmware() {
			return firmware;
		}
		public abstract DriveMediaType getDriveMediaType();
		public DriveType getDriveType() {
			return driveType;
		}
		public RaidLevel getRaidLevel() {
			return raidLevel;
		}
		/**
		 * Computed once from the fields that equals compares, with capacity in whole MiB. All
		 * inputs are private and set only in the constructor, so the cache cannot go stale.
		 */
		public int hashCode() {
			if (null == cachedHash) {
				// Example: 2147483648 bytes becomes 2048 MiB; a null capacity stays null and
				// enters the key as the text "null".
				Long capacityMiB = (null == capacity) ? null : Math.round(capacity / ((double) SIZE_MiB));
				cachedHash = (driveType.name() + "-" + raidLevel.name() + "-" + driveCount + "-"
						+ capacityMiB).hashCode();
			}
			return cachedHash;
		}
		public String toString() {
			// Produces a label of the form RAID-count_disks-interface-capacity-speed-media, with
			// spaces in the RAID text replaced by underscores.
			String raidString = getRaidLevel().toString().replace(' ', '_');
			String disksString = Integer.toString(getDriveCount());		
			String ifaceString = getDriveType().getInterfaceType().toString();
			String capString = getDriveCapacityString();
			String speedString = getDiskSpeedString();
			String typeString = getDriveMediaType().toString();
			StringBuilder sb = new StringBuilder()
			.append(raidString).append("-")
			.append(disksString).append("_disks").append("-")
			.append(ifaceString).append("-")
			.append(capString).append("-")
			.append(speedString).append("-")
			.append(typeString);
			return sb.toString();
		}
		
		/**
		 * Converts bytes to GiB, or to TiB above 1000 GiB, and cuts the printed float to two
		 * decimals without rounding. For example, 2000398934016 bytes is about 1863 GiB, then
		 * about 1.819 TiB, shown as 1.81_TB.
		 */
		private String toGB(Long bytes){
			String suffix = "_GB";
			Float size = (float)bytes / SIZE_GiB;
			if(size > 1000){
				size = size /1024;
				suffix = "_TB";
			}
			// A printed value with fewer than two decimals is left whole, so 1073741824 bytes
			// gives "1.0_GB".
			return size.toString().replaceFirst("(\\d+\\.\\d\\d).*", "$1")+suffix;
		}
		protected abstract String getDiskSpeedString();
		
		protected String getDriveCapacityString() {
			// A null capacity prints as the mixed-capacity marker instead of a size.
			if(getDriveCapacity() == null){
				return MIXED_CAPACITY_TYPE_STRING;
			}
			return toGB(getDriveCapacity());
		}

	}

	public static class DefaultSsdStorageClass extends
			AbstractDefaultStorageClass implements SsdStorageClass {

		private static final long serialVersionUID = -2603954701415811028L;

		public DefaultSsdStorageClass(DriveType type, RaidLevel raidLevel,
				int driveCount, Long capacity, String firmware) {
			super(type, raidLevel, driveCount, capacity, firmware);
		}

		public DriveMediaType getDriveMediaType() {
			return DriveMediaType.ssd;
		}
		@Override
		protected String getDiskSpeedString() {
			// SSD labels always carry 0 in the speed position.
			return "0";
		}
	}

	public static class DefaultDiskStorageClass extends
			AbstractDefaultStorageClass implements DiskStorageClass {

		private static final long serialVersionUID = -2940723107855935827L;

		private Integer driveSpeed;

		public DefaultDiskStorageClass(DriveType type, RaidLevel raidLevel,
				int driveCount, Long capacity, String firmware, Integer driveSpeed) {
			super(type, raidLevel, driveCount, capacity, firmware);
			this.driveSpeed = driveSpeed;
		}

		public int compareTo(StorageClass sc) {
			// A disk class sorts before any non-disk class; among disks, ties on the parent keys
			// are broken by speed, with a null speed first.
			if (!(sc instanceof DefaultDiskStorageClass)) {
				return -1;
			}
			int parentResult = super.compareTo(sc);
			if (0 != parentResult) {
				return parentResult;
			}
			return DefaultStorageClasses.compareToWithNull(this.getDriveSpeed(),
					((DefaultDiskStorageClass) sc).getDriveSpeed());
		}

		public boolean equals(Object obj) {
			// Needs the parent match, a disk on the other side and equal speeds, where two null
			// speeds count as equal.
			return super.equals(obj)
					&& obj instanceof DefaultDiskStorageClass
					&& DefaultStorageClasses.equalsWithNull(
							this.getDriveSpeed(),
							((DefaultDiskStorageClass) obj).getDriveSpeed());
		}

		/**
		 * Extends the parent's hash with speed, keeping it consistent with equals, which also
		 * compares speed.
		 */
		public int hashCode() {
			final int prime = 31;
			int result = super.hashCode();
			result = prime * result
					+ ((driveSpeed == null) ? 0 : driveSpeed.hashCode());
			return result;
		}

		public DriveMediaType getDriveMediaType() {
			return DriveMediaType.hdd;
		}
		public Integer getDriveSpeed() {
			return driveSpeed;
		}

		protected String getDiskSpeedString() {
			// A null speed prints as <speed-mixed>.
			return this.getDriveSpeed() != null ? this.getDriveSpeed().toString() : MIXED_SPEED_TYPE_STRING;
		}
	}
}
