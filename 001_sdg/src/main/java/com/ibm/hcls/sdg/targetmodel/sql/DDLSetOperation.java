package com.ibm.hcls.sdg.targetmodel.sql;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.targetmodel.sql.SQLTable.Column;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

/**
 * Compares a newly generated table map against a previous one and sorts the differences into a
 * DDLSetResult.
 */
public class DDLSetOperation {
	/*
	 * Segregate the tables and columns into indicating if the new table or columns are to be created or dropped.
	 */
	public static DDLSetResult minus(Map<String,SQLTable> oneMap, Map<String,SQLTable> anotherMap, String targetModelName) throws DDLBuilderException
	{
		DDLSetResult result = new DDLSetResult();
		
		//Check to make sure both schema or none of the schema exists, otherwise can't minus the map    
		String oneSchemaName = null, anotherSchemaName = null;
		// The schema name is taken from the first table only. All tables in one map are expected
		// to share a schema, as DDLBuilder gives them one default schema.
		if (!oneMap.values().isEmpty())
			oneSchemaName = oneMap.values().iterator().next().getSchemaName();
		if (!anotherMap.values().isEmpty())
			anotherSchemaName = anotherMap.values().iterator().next().getSchemaName();
		// Two empty maps pass this check and yield an empty result.
		if ( (oneSchemaName == null && anotherSchemaName == null) || //none exist
			 (oneSchemaName != null && anotherSchemaName != null && oneSchemaName.equals(anotherSchemaName)) //both exist
		   )
		{
			//Table names and column names must be case sensitive
			Collection<SQLTable> dup1 = new HashSet<SQLTable>(oneMap.values()); //make a clone collection
			// Copies let matched entries be removed without touching the caller's maps. Whatever
			// stays in dup2 exists only in the previous map.
			Map<String,SQLTable> dup2 = new HashMap<String, SQLTable>(anotherMap); //make a clone map
			for (SQLTable table:dup1)
			{
				SQLTable table2 = dup2.remove(table.getTableName());
				if (table2==null)
					//Table not exist in anotherMap
					result.addNewSQLTable(table);
				else
				{
					//Table exists in anotherMap, check columns
					SQLTable newTable = null;
					// Columns left in colmap2 after the loop exist only in the previous table.
					Collection<Column> colmap1 = new HashSet<Column>(table.getColumns());
					Map<String,Column> colmap2 = new HashMap<String,Column>(table2.getColumnsMap());
					for (Column newCol:colmap1)
					{
						Column col2 = colmap2.remove(newCol.getName());
						if (col2 == null)
						{
							// Created lazily, so a table with no added columns is not reported.
							// The copy keeps the new table's mapped nodes.
							if (newTable == null)
								newTable = new SQLTable(table.getSchemaName(),table.getTableName(),table.getMappedNodes());
							newTable.new Column(newCol);
						}
						else
						{
							//Column with the same table name and column name must have the same data type.
							if (!newCol.getDataType().equals(col2.getDataType()))
								throw new DDLBuilderException(NLS.bind(Messages.ImcompatibleType_for_SameColumn_SameTable_WithPreviousTargetModel, new Object[] {table.getTableName(),newCol.getName(),newCol.getDataType(),col2.getDataType(),targetModelName}));
						}
					}
					if (newTable != null)
					{
						//Table only has new columns
						result.addNewSQLColumnOnly(newTable);
					}
					if (colmap2.size() > 0)
					{
						//Old table columns not exists in the new table
						SQLTable oldTable = new SQLTable(table2.getSchemaName(),table2.getTableName(),table2.getMappedNodes());
						for (Column oldCol:colmap2.values())
							oldTable.new Column(oldCol);
						result.addOldSQLColumnOnly(oldTable);
					}
					
				}
			}
			for (SQLTable table:dup2.values())
				result.addOldSQLTable(table);
		}
		else //Schema names differ or only one of the schemas exists
			throw new DDLBuilderException(NLS.bind(Messages.ImcompatibleSQLSchemaName_With_PreviousTargetModel, new Object[] {targetModelName, oneSchemaName, anotherSchemaName}));
		
		return result;
	}
}
