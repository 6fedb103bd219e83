/*
 * Holds the four groups of tables produced by comparing two table maps: wholly new tables, tables
 * carrying only added columns, wholly old tables, and tables carrying only removed columns. Each
 * group is a HashSet, so its iteration order is unspecified. The getters return the live sets
 * rather than copies. toString lists table names for the whole-table groups, and names with their
 * columns for the column-only groups.
 */
package com.ibm.hcls.sdg.targetmodel.sql;

import com.ibm.hcls.sdg.targetmodel.sql.SQLTable.Column;

import java.util.Collection;
import java.util.HashSet;

/**
 * Class containing result from tables manipulation
 *
 */
//TODO: Should this be part of DDLSetOperation class?  It seems that the result
//is dependent on the operation performed on the tables ... also, it should be
//immutable? (set once but read many times?)
public class DDLSetResult {
	private Collection<SQLTable> newSQLTables = new HashSet<SQLTable>();
	/**
	 * Each entry here and in oldSQLColumnsOnly holds only the differing columns, not the table's
	 * full column list.
	 */
	private Collection<SQLTable> newSQLColumnsOnly = new HashSet<SQLTable>();
	private Collection<SQLTable> oldSQLTables = new HashSet<SQLTable>();
	private Collection<SQLTable> oldSQLColumnsOnly = new HashSet<SQLTable>();
	public void addNewSQLTable(SQLTable table)
	{
		newSQLTables.add(table);
	}
	public void addNewSQLColumnOnly(SQLTable table)
	{
		newSQLColumnsOnly.add(table);
	}
	public void addOldSQLTable(SQLTable table)
	{
		oldSQLTables.add(table);
	}
	public void addOldSQLColumnOnly(SQLTable table)
	{
		oldSQLColumnsOnly.add(table);
	}
	
	public Collection<SQLTable> getNewSQLTables()
	{
		return newSQLTables;
	}
	public Collection<SQLTable> getNewSQLColumnsOnly()
	{
		return newSQLColumnsOnly;
	}
	public Collection<SQLTable> getOldSQLTables()
	{
		return oldSQLTables;
	}
	public Collection<SQLTable> getOldSQLColumnsOnly()
	{
		return oldSQLColumnsOnly;
	}
	public String toString()
	{
		// For a new table A and an added column C of type INT on table B, the output starts "New
		// Tables:\n\tA\nNew Table Columns:\n\tB[C (INT),]\n". A trailing comma is left before each
		// "]".
		StringBuffer buf = new StringBuffer();
		buf.append("New Tables:\n");
		for (SQLTable t:newSQLTables)
			buf.append("\t"+t.getTableName()+"\n");
		buf.append("New Table Columns:\n");
		for (SQLTable t:newSQLColumnsOnly)
		{
			buf.append("\t"+t.getTableName()+"[");
			for (Column c:t.getColumns())
				buf.append(c.getName()+" ("+c.getDataType()+"),");
			buf.append("]\n");
		}
		buf.append("Old Tables:\n");
		for (SQLTable t:oldSQLTables)
			buf.append("\t"+t.getTableName()+"\n");
		buf.append("Old Table Columns:\n");
		for (SQLTable t:oldSQLColumnsOnly)
		{
			buf.append("\t"+t.getTableName()+"[");
			for (Column c:t.getColumns())
				buf.append(c.getName()+" ("+c.getDataType()+"),");
			buf.append("]\n");
		}
		return buf.toString();
	}

}
