/*
 * Names of the ID, document ID and parent ID columns that are generated for shredded tables.
 */
package com.ibm.hcls.sdg.targetmodel.sql;

public class SQLConstants {
	
	/**
	 * '@mqsi_internal_id' column
	 */
	public static final String  ID_COLUMN_NAME  = "ID";
	
	public static final String  DOCID_COLUMN_NAME  = "DOCID";
	
	/**
	 * '@mqsi_internal_parent_id' column
	 */
	public static final String  PARENT_ID_COLUMN_NAME = "PARENT_ID";
}
