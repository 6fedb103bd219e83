package com.ibm.hcls.sdg.metadata.persistent.impl;

/**
 * Wrapper class around a database table definition.
 */
public class DB2TableDefinition {
	/** The table name */
	private String tableName;
	
	/** The create table SQL statement. */
	private String createTableStmt;

	/**
	 * Constructor
	 * @param tableName The table name.
	 * @param createTableStmt The create table SQL statement.
	 */
	public DB2TableDefinition(String tableName, String createTableStmt) {
		// Both values are stored as given; nothing checks that the statement creates a table with
		// this name.
		this.tableName = tableName;
		this.createTableStmt = createTableStmt;
	}
	
	/**
	 * Get the table name.
	 * @return the table name.
	 */
	public String getTableName(){
		return this.tableName;
	}
	
	/**
	 * Get the table creation SQL statement.
	 * @return the table creation SQL statement.
	 */
	public String getCreateTableStmt(){
		return this.createTableStmt;
	}
}
