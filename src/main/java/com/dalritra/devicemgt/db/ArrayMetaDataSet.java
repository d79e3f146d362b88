package com.dalritra.devicemgt.db;

import java.sql.SQLException;
import java.util.List;

import org.apache.derby.vti.StringColumnVTI;

/**
 * The tags of the managed arrays as a result set, one row [arrayId, tagKey, tagValue] per tag
 * value, for a Derby table function.
 */
public class ArrayMetaDataSet extends StringColumnVTI {

	private static final String[] COLUMNS = {"ARRAY_ID", "TAG_KEY", "TAG_VALUE"};

	private final List<List<String>> rows;
	private int row = -1;

	public ArrayMetaDataSet(List<List<String>> rows) {
		super(COLUMNS);
		this.rows = rows;
	}

	@Override
	public boolean next() throws SQLException {
		row++;
		return row < rows.size();
	}

	/**
	 * After close there are no more rows.
	 */
	@Override
	public void close() throws SQLException {
		row = rows.size();
	}

	@Override
	protected String getRawColumn(int columnNumber) throws SQLException {
		return rows.get(row).get(columnNumber - 1);
	}
}
