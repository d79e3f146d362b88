package com.dalritra.devicemgt.db;

import com.dalritra.devicemgt.StorageDevice;

import java.sql.SQLException;
import java.util.List;

import org.apache.derby.vti.StringColumnVTI;

/**
 * The managed arrays as a result set, one row per array, for a Derby table function.
 */
public class ArrayDataSet extends StringColumnVTI {

	private static final String[] COLUMNS = {"ID", "NAME", "WWN", "URLS", "FOLDER", "ONLINE"};

	private final List<StorageDevice> devices;
	private int row = -1;

	public ArrayDataSet(List<StorageDevice> devices) {
		super(COLUMNS);
		this.devices = devices;
	}

	@Override
	public boolean next() throws SQLException {
		row++;
		return row < devices.size();
	}

	/**
	 * After close there are no more rows.
	 */
	@Override
	public void close() throws SQLException {
		row = devices.size();
	}

	/**
	 * The addresses are joined with commas.
	 */
	@Override
	protected String getRawColumn(int columnNumber) throws SQLException {
		StorageDevice device = devices.get(row);
		switch (columnNumber) {
		case 1:
			return device.getId();
		case 2:
			return device.getName();
		case 3:
			return device.getArrayWWN();
		case 4:
			return String.join(",", device.getUrls());
		case 5:
			return device.getInfo().getParentFolderId();
		default:
			return Boolean.toString(device.isOnline());
		}
	}
}
