/*
 * Builds a database schema by reading SQL script resources from the classpath and running them one
 * statement at a time on a JDBC connection that a subclass supplies through getConnection.
 * validateDb opens a connection, runs the schema script through createDb and closes the
 * connection. runScript splits a script into statements, runSqlCmd filters each one, and
 * executeSql prepares and runs it.
 */
package com.dalritra.devicemgt.db;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractDatabaseFactory {

	protected Logger debugLog;
	
	public static final int VERSION = 1;

	public AbstractDatabaseFactory() {
	}

	public AbstractDatabaseFactory(Logger dbLog) {
		this.debugLog = dbLog;
	}
	
	/**
	 * On failure it logs the offending SQL and rethrows, and the finally block closes the
	 * statement either way.
	 */
	protected void executeSql(String sql, Connection con) throws SQLException {
		PreparedStatement stm = null;
		try {
			stm = con.prepareStatement(sql);
			stm.execute();
		} catch (SQLException e) {
			debugLog.log(Level.INFO, "Error with String: " + sql, e);
			throw e;
		} finally {
			if (stm != null) {
				stm.close();
			}
		}
	}

	/**
	 * Joins trimmed lines with a single space, so one statement can span several lines; a line
	 * ending in ';' has the semicolon stripped and ends the statement. For example, 'CREATE TABLE
	 * t (' followed by 'id INT);' runs 'CREATE TABLE t ( id INT)'. Blank lines and lines starting
	 * with '--' are skipped, and text after the last semicolon is never run.
	 */
	protected void runScript(InputStream in, Connection con)
		throws IOException, SQLException {
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder buf = new StringBuilder();
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			line = line.trim();
			if (!line.isEmpty() && !line.startsWith("--")) {
				buf.append(" ");
				if (line.endsWith(";")) {
					line = line.substring(0, line.length() - 1);
					buf.append(line); 
					runSqlCmd(con, buf);
					buf = new StringBuilder();
				} else {
					buf.append(line);
				}
			}
		}
	}
	
	protected void runSqlCmd(Connection con, StringBuilder buf) throws SQLException {
		String sql = buf.toString().trim();
		if (sql.length() > 0 && !sql.startsWith("--")) {
			executeSql(sql, con);
		}
	}
	
	protected void validateDb() throws Exception {		
		Connection con = getConnection();
		try {
			createDb(con);
		} finally {
			con.close();
		}
	}
	
	public abstract Connection getConnection() throws SQLException;

	protected  void createDb(Connection con) throws IOException, SQLException {
		InputStream in = getClass().getClassLoader().getResourceAsStream("com/dalritra/devicemgt/db/schema.ddl");
		try {
			runScript(in, con);
		} catch (SQLException e) {
			debugLog.log(Level.WARNING, "Error creating database " + e.getMessage());
			throw e;
		} finally {
			in.close();
		}
	}

	/**
	 * A syntax error is ignored and any other SQLException is only logged, so dropping tables
	 * never fails with an SQLException.
	 */
	protected void dropTables(Connection con) throws IOException, SQLException {
		InputStream in = getClass().getClassLoader().getResourceAsStream("remove-tables.sql");
		try {			
			runScript(in, con);
		} catch (SQLSyntaxErrorException se) {
			// ignore
		} catch (SQLException e) { 
			debugLog.log(Level.WARNING, "error dropping tables");
		} finally {
			in.close();
		}
	}
	

}
