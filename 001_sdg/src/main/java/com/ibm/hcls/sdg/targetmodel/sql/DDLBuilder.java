package com.ibm.hcls.sdg.targetmodel.sql;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.generation.TargetModelOperationProcessor;
import com.ibm.hcls.sdg.util.SQLType;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.osgi.util.NLS;

/** 
 * Utility class for generating the SQL scripts for a Target Model.  It traverse
 * through all non-local {@link Element} and {@link Attribute} in an inverted tree format 
 * and divide them through tables as the {@link Node} in the table group.  Naming of the columns and 
 * column types will be derived from the Element or Attribute depends on the column level.
 * The column type when it is not defined in the target model will default to VARCHAR.
 */
public class DDLBuilder {
	
	/**
	 * Column lengths for the VARYING_STRING key columns. PARENT_ID shares ID_COLUMN_SIZE, so any
	 * parent's ID value fits in a child's PARENT_ID.
	 */
	public static final int DOCID_COLUMN_SIZE = 256;
	public static final int ID_COLUMN_SIZE = 128;
	
	/**
	 * Keyed by table name. Insertion order keeps each table where its name was first met in the
	 * traversal, so a parent table comes before tables first created under it.
	 */
	private LinkedHashMap<String,SQLTable> tableMap = new LinkedHashMap<String,SQLTable>();
	private boolean ignoreElementId = false;;
	
	/**
	 * Only the tables are cleared; ignoreElementId keeps its value. Without a reset, a second
	 * generateSQLObject call merges its tables into the existing ones by name.
	 */
	public void reset()
	{
		tableMap.clear();
	}
	
	public boolean isIgnoreElementId() {
		return ignoreElementId;
	}

	public void setIgnoreElementId(boolean ignoreElementId) {
		this.ignoreElementId = ignoreElementId;
	}

	/**
	 * Generate the tables corresponding to the {@link TargetRoot} model object.<br>
	 * The descendants of the {@link TargetRoot} are processed recursively.<br>
	 * Name all rooted non-local node as a table.  The table will have an ID, PARENT_ID and DOCID columns with 
	 * each row identified with the foreign key PARENT_ID to its parent row in the parent table 
	 * with the ID key and a DOCID identifying the document.<br>
	 * The SQLTable will be referenced by the unique name target model element's qualified name 
	 * such that elements with the same qualified name will use the same SQLTable in writing to its columns.<br>
	 * @param targetRoot the {@link TargetRoot} model object to build the tables from.
	 * @param defaultSchemaName the schema name of the created tables, if any
	 * @throws DDLBuilderException
	 */
	public void generateSQLObject(TargetRoot targetRoot, String defaultSchemaName) throws DDLBuilderException
	{
		// If the root has no table name, no root table is made. Child tables then get no
		// PARENT_ID, and a column on a node with no table of its own throws.
		String rootTableName = targetRoot.getTableName();
		
		//Check if we really want DDL to be generated with ID column
		//Regardless on whether the target model is configured to generate ID, the DDL generator can configure not to do so
		boolean isGenerateElementId = targetRoot.isGenerateElementId() && !ignoreElementId;
		
		if (isNotEmpty(rootTableName))
		{
			//Create table and columns in each Node
			SQLTable table = getTable(defaultSchemaName,rootTableName,targetRoot,true);
			//Don't need to add parent_id column
			table.new Column("DOCID",SQLType.VARYING_STRING,DOCID_COLUMN_SIZE,false,true,SQLTable.ColumnType.DOCUMENT_NAME,targetRoot);
			//If ID cannot be generated, can't have primary key on the table
			if (isGenerateElementId)
			{
				table.new Column("ID",SQLType.VARYING_STRING,ID_COLUMN_SIZE,false,true,SQLTable.ColumnType.ID,targetRoot);
			}
			else
				table.setCanHavePrimaryKey(false);
			
		}
		for (Element tnd: targetRoot.getNode())
		{
			generateScript(defaultSchemaName,tnd,rootTableName,isGenerateElementId,false);
		}
	}
	
	/**
	 * Returns the builder's own map, not a copy, so caller changes affect later generation.
	 */
	public Map<String, SQLTable> getSQLMap() throws DDLBuilderException
	{
		return tableMap;
	}
	
	public Collection<SQLTable> getSQLObjects() throws DDLBuilderException
	{
		return tableMap.values();
	}
	
	/*
	 * Put/Obtain the SQLTable for a give Node's table name in the mapping table and add mapped node if specify
	 * @return the SQLTable object for the Node for writing columns.
	 */
	private SQLTable getTable(String defaultSchemaName, String tableName, EObject mappedNode, boolean needToAddMappedNode)
	{
		SQLTable table = null;
		// Lookup is by table name only. The first node becomes the mapped node through the
		// constructor; later nodes are added only when needToAddMappedNode is set.
		if ((table = tableMap.get(tableName)) == null)
		{
			//table not found, create a new table with the table name of the node if table name is not null
			if (defaultSchemaName != null && defaultSchemaName.length() != 0)
			{
				table = new SQLTable(defaultSchemaName,tableName,mappedNode);
			}
			else
				table = new SQLTable(tableName,mappedNode);
			
			tableMap.put(tableName,table);
		}
		else
		{
			//table exists in the table name of the node, add a reference of this node to the table referenced
			if (needToAddMappedNode)
				table.addMappedNode(mappedNode);
		}
		return table;
	}
		
	/*
	 * Traverse to all descendants of the Node that is non-local and generate SQL script for the Node.
	 * If the Node has a table name, generate DOCID, ID and PARENT_ID column; Otherwise,
	 * use parent's tableName and generate the column for the Node and its Attributes in the parent table.  
	 */
	private void generateScript(String defaultSchemaName, Node node, String parentTableName,boolean isGenerateElementId,boolean maxOccurIsUnbounded) throws DDLBuilderException
	{
		SQLTable table=null;
		String tableName=null;
		String columnName = null;
		String dataType = null;
		EList attributes = null;
		// Tells descendants that share an ancestor's table whether an unbounded element lies
		// between them and that table. It is reset when a node has its own table.
		boolean nextMaxOccurIsUnbounded = maxOccurIsUnbounded;

		// A LocalElement gets a table with key columns but never a value column or attribute
		// columns.
		if (!(node instanceof LocalElement))
		{
			tableName = node.getTableName();
			
			if (node instanceof SourceElement)
			{
				columnName = ((SourceElement)node).getColumnName();
				dataType = ((SourceElement)node).getDataType();
				attributes = ((SourceElement)node).getAttribute();
				
				//Check if we should end rendering primary key at next level
				if (((SourceElement)node).getMaxOccur().equals(TargetModelOperationProcessor.UNBOUNDED_OCC_LITERAL))
					nextMaxOccurIsUnbounded = true;
			}
			else if (node instanceof SourceDescendentElement)
			{
				columnName = ((SourceDescendentElement)node).getColumnName();
				dataType = ((SourceDescendentElement)node).getDataType();
				attributes = ((SourceDescendentElement)node).getAttribute();
				
				//Check if we should end rendering primary key at next level
				if (((SourceDescendentElement)node).getMaxOccur().equals(TargetModelOperationProcessor.UNBOUNDED_OCC_LITERAL))
					nextMaxOccurIsUnbounded = true;
			}
	
			if (isNotEmpty(tableName))
			{
				//Create table and columns in each Node
				table = getTable(defaultSchemaName,tableName,node,true);
				
				table.new Column("DOCID",SQLType.VARYING_STRING,DOCID_COLUMN_SIZE,false,true,SQLTable.ColumnType.DOCUMENT_NAME,node);
				//If ID cannot be generated, can't have primary key on the table
				if (isGenerateElementId)
				{
					table.new Column("ID",SQLType.VARYING_STRING,ID_COLUMN_SIZE,false,true,SQLTable.ColumnType.ID,node);
					//Root Element cannot have parent_id
					if (isNotEmpty(parentTableName))
					{
						table.new Column("PARENT_ID",SQLType.VARYING_STRING,ID_COLUMN_SIZE,false,false,SQLTable.ColumnType.PARENT_ID,node);
											
						//Identify this node's parent table
						SQLTable parentTable = tableMap.get(parentTableName);
						table.setParentTable(parentTable);
					}
				}
				else
					table.setCanHavePrimaryKey(false);
				
				// Descendants without their own table write into this table. The unbounded flag
				// restarts because rows here are already per occurrence of this node.
				parentTableName = tableName;
				nextMaxOccurIsUnbounded = false;
			}
			else
			{
				//No table name defined, but parent could have, since SourceProperty doesn't have Table name
				if (isNotEmpty(parentTableName))
					table = getTable(defaultSchemaName,parentTableName,node,false);
			}
	
			if (isNotEmpty(columnName))
			{
				//Column name define but with empty table name in this node and its ancestors. 
				if (table == null)
					throw new DDLBuilderException(NLS.bind(Messages.Assign_Column_To_Element_W_Empty_Table, columnName,node.getName()));
				
				// A null data type defaults to the VARYING_STRING SQL string. An empty string is
				// kept as it is.
				table.new Column(columnName,(dataType==null)?SQLType.VARYING_STRING.getSQLString():dataType,node);
				//Can't have primary key in any column since max occurrence is unbounded
				if (nextMaxOccurIsUnbounded)
					table.setCanHavePrimaryKey(false);
				
			}
	
			// Attributes go into the same table as their element and follow the same unbounded
			// rule.
			for (Iterator iter=attributes.iterator();iter.hasNext();)
			{
				Attribute attr = (Attribute)iter.next();
				columnName = attr.getColumnName();
				dataType = attr.getDataType();
				if (isNotEmpty(columnName))
				{
					//Column name define but with empty table name in this node and its ancestors. 
					if (table == null)
						throw new DDLBuilderException(NLS.bind(Messages.Assign_Column_To_Attribute_W_Empty_Table, columnName, attr.getName()));
					
					table.new Column(columnName,(dataType==null)?SQLType.VARYING_STRING.getSQLString():dataType,attr);
					//Can't have primary key in any column since max occurrence is unbounded
					if (nextMaxOccurIsUnbounded)
						table.setCanHavePrimaryKey(false);
				}
			}
		}
		else
		{
			//Local Element, but still need DOCID, ID table for each local element duplicate at multiple targetRoot.
			
			//Don't create column for Local Element
			tableName = node.getTableName();
			if (isNotEmpty(tableName))
			{
				//Create table and columns in each Node
				table = getTable(defaultSchemaName,tableName,node,true);
				
				table.new Column("DOCID",SQLType.VARYING_STRING,DOCID_COLUMN_SIZE,false,true,SQLTable.ColumnType.DOCUMENT_NAME,node);
				//If ID cannot be generated, can't have primary key on the table
				if (isGenerateElementId)
				{
					table.new Column("ID",SQLType.VARYING_STRING,ID_COLUMN_SIZE,false,true,SQLTable.ColumnType.ID,node);
					//Root Element cannot have parent_id
					if (isNotEmpty(parentTableName))
					{
						table.new Column("PARENT_ID",SQLType.VARYING_STRING,ID_COLUMN_SIZE,false,false,SQLTable.ColumnType.PARENT_ID,node);
											
						//Identify this node's parent table
						SQLTable parentTable = tableMap.get(parentTableName);
						table.setParentTable(parentTable);
					}
				}
				else
					table.setCanHavePrimaryKey(false);
				
				parentTableName = tableName;
			}
		}
		
		//Continue to call the method with all child Nodes recursively
		for (Iterator iter=node.getNode().iterator();iter.hasNext();)
		{
			// Each child receives the table name of its nearest ancestor that defines a table, or
			// an empty name if none does.
			generateScript(defaultSchemaName,(Node)iter.next(),parentTableName,isGenerateElementId,nextMaxOccurIsUnbounded);
		}
	}
	
	/*
	 * Check if a String is not null and is not empty.
	 */
	private boolean isNotEmpty(String s)
	{
		if (s != null && s.length() > 0)
			return true;
		return false;
	}

}
