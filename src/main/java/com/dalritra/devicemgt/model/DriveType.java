/*
 * Enumerates drive types, each pairing an interface label with a media type from DriveMediaType.
 */
package com.dalritra.devicemgt.model;

/**
 * A drive's interface with its media type.
 */
public enum DriveType {
	sasHdd("SAS", DriveMediaType.hdd), sataHdd("SATA", DriveMediaType.hdd),
	/**
	 * sasSsd shares the "SAS" label with sasHdd, so only the media type tells those two apart.
	 */
	fibreHdd("FC", DriveMediaType.hdd), sasSsd("SAS", DriveMediaType.ssd);

	private String interfaceType;
	private DriveMediaType mediaType;

	DriveType(String interfaceType, DriveMediaType mediaType) {
		this.interfaceType = interfaceType;
		this.mediaType = mediaType;
	}

	public String getInterfaceType() {
		return interfaceType;
	}

	public DriveMediaType getMediaType() {
		return mediaType;
	}

}
