/*
 * Models one relational table or view as an ordered map of columns plus the target-model nodes
 * mapped to it, and renders it as SQL text (CREATE/DROP TABLE, ALTER TABLE ADD COLUMN, CREATE/DROP
 * VIEW, INSERT) or as a DTP Table object. Columns are inner Column objects whose constructors
 * register themselves by name in the enclosing table's map. Building a second column of the same
 * name merges its mapped nodes into the first, or throws DDLBuilderException when the types
 * differ. Statement generators walk the map in insertion order, qualify the table name only when a
 * schema is set, and end each statement with the delimiter. View and insert text need viewBody and
 * insertBody to be set first.
 */
package com.ibm.hcls.sdg.targetmodel.sql;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.DTPUtil;
import com.ibm.hcls.sdg.util.EMFUtil;
import com.ibm.hcls.sdg.util.SQLType;
import com.ibm.hcls.sdg.util.SQLTypeIntervalQualifier;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsPackage;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.osgi.util.NLS;

public class SQLTable {

	/**
	 * Statement templates are filled by StringUtil.printString in argument order; the W_SCHEMA
	 * variants take schema and table as two slots joined by a dot, and the last slot of each
	 * statement template receives the delimiter.
	 */
	private static final String	SQL_CREATE_TABLE_W_SCHEMA_STMT	= "CREATE TABLE %s.%s (\n%s\n%s)%s\n\n";
	private static final String	SQL_CREATE_TABLE_WO_SCHEMA_STMT	= "CREATE TABLE %s (\n%s\n%s)%s\n\n";
	private static final String	SQL_COLUMN_STMT					= "\t%s %s";
	private static final String	SQL_DROP_TABLE_W_SCHEMA_STMT	= "DROP TABLE %s.%s%s\n";
	private static final String	SQL_DROP_TABLE_WO_SCHEMA_STMT	= "DROP TABLE %s%s\n";
	private static final String	SQL_PRIMARY_KEY_CONSTRAINTS		= "\tPRIMARY KEY (%s)\n";

	private static final String	SQL_ALTER_TABLE_ADD_COLUMN_W_SCHEMA_STMT	= "ALTER TABLE %s.%s \n%s\n%s\n\n";
	private static final String	SQL_ALTER_TABLE_ADD_COLUMN_WO_SCHEMA_STMT	= "ALTER TABLE %s \n%s\n%s\n\n";
	private static final String	SQL_ADD_COLUMN_STMT 	= "\tADD COLUMN %s %s";
	private static final String	SQL_ADD_COLUMN_W_DEFAULT_STMT 	= "\tADD COLUMN %s %s DEFAULT %s";

	private static final String	SQL_CREATE_VIEW_W_SCHEMA_STMT = "CREATE VIEW %s.%s (\n%s\n) AS\n%s%s\n\n";
	private static final String	SQL_CREATE_VIEW_WO_SCHEMA_STMT = "CREATE VIEW %s (\n%s\n) AS\n%s%s\n\n";
	private static final String	SQL_DROP_VIEW_W_SCHEMA_STMT		= "DROP VIEW %s.%s%s\n";
	private static final String	SQL_DROP_VIEW_WO_SCHEMA_STMT	= "DROP VIEW %s%s\n";

	private static final String	SQL_COLUMN_FOR_VIEW_STMT				= "\t%s";
	private static final String	SQL_COLUMN_FOR_XMLTABLE_COLUMN_DEFN_STMT = "\t%s %s PATH '%s'";

	private static final String	SQL_INSERT_STMT_W_SCHEMA_STMT		= "INSERT INTO %s.%s (\n%s\n)%s%s\n\n";
	private static final String	SQL_INSERT_STMT_WO_SCHEMA_STMT		= "INSERT INTO %s (\n%s\n)%s%s\n\n";

	/**
	 * hasAnyRegularColumn tells REGULAR columns from the other kinds; a Column is REGULAR unless
	 * the full constructor sets another kind.
	 */
	public static enum ColumnType {
		DOCUMENT_NAME, PARENT_ID, ID, REGULAR
	};
	
	/**
	 * Matches an optional "NAME(" prefix, then a token free of commas, parentheses and whitespace,
	 * ended by a comma or closing parenthesis. For "DECIMAL(10, 2)" the first match yields 10 and
	 * the second, after skipping the space, yields 2.
	 */
	private static final Pattern	EXTRACT_PARAMETERS				= Pattern
			.compile("([^\\(]+\\()*([^,\\)\\s]+)[\\s]*[,\\)]+");
	
	/**
	 * Appended after every generated statement; setDelimiter changes it for this table only.
	 */
	private String				delimiter				= ";";
	/**
	 * While null, all statements use the bare table name without a schema prefix.
	 */
	private String				schemaName				= null;
	private String				tableName;
	/**
	 * Keyed by the raw column name; LinkedHashMap keeps registration order, which becomes the
	 * column order of every generated statement.
	 */
	private Map<String, Column>	columns					= new LinkedHashMap<String, Column>();
	private Set<EObject>		mappedNodes				= new LinkedHashSet<EObject>();
	/**
	 * Read only by getCreateTableStmtString to decide whether a PRIMARY KEY clause is written.
	 */
	private boolean				canHavePrimaryKey		= true;
	/**
	 * SELECT text for getCreateViewStmtString; while null no view statement is produced.
	 */
	private String				viewBody				= null;
	private SQLTable			parentTable				= null;
	/**
	 * Text placed right after the column list of the INSERT statement.
	 */
	private String				insertBody				= null;
	
	private static String encloseCharacter = "\"";
	
	/**
	 * Copies the given nodes into this table's own set, so later changes to the caller's set do
	 * not reach this table.
	 */
	public SQLTable(String schemaName, String tableName, Set<EObject> mappedNodes) {
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.mappedNodes.addAll(mappedNodes);
	}
	
	public SQLTable(String schemaName, String tableName, EObject mappedNode) {
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.mappedNodes.add(mappedNode);
	}

	public SQLTable(String tableName, EObject mappedNode) {
		this.tableName = tableName;
		this.mappedNodes.add(mappedNode);
	}

	/**
	 * Accepts one EObject or a Set whose elements are treated as Node; any other argument, null
	 * included, is ignored. Each candidate is skipped when alreadyContainedWRTTableDefn finds it
	 * already represented.
	 */
	public void addMappedNode(Object objects) {
		if (objects instanceof EObject) {
			if (!alreadyContainedWRTTableDefn((EObject)objects)) {
				mappedNodes.add((EObject)objects);	
			}
		} else if (objects instanceof Set) {
			Set<Node> nodes = (Set<Node>)objects;
			for (Node node : nodes) {
				if (!alreadyContainedWRTTableDefn(node)) {
					mappedNodes.add(node);
				}
			}
		}
	}	
	
	public String getSchemaName() {
		return schemaName;
	}

	/**
	 * Returns the name unchanged; a null name comes back as the text "null" because
	 * StringBuffer.append writes that for a null String.
	 */
	public static String getNormalizedSQLIdentifier(String name) {
		StringBuffer buff = new StringBuffer();
		buff.append(name);
		return buff.toString();
	}

	public String getNormalizedSchemaName() {
		return getNormalizedSQLIdentifier(schemaName);
	}

	public String getTableName() {
		return tableName;
	}

	public String getNormalizedTableName() {
		return getNormalizedSQLIdentifier(tableName);
	}

	public Collection<Column> getColumns() {
		return columns.values();
	}

	/**
	 * Returns the backing map itself, so changes made through it alter this table.
	 */
	public Map<String, Column> getColumnsMap() {
		return columns;
	}

	public void removeColumn(String name) {
		columns.remove(name);
	}

	public Set<EObject> getMappedNodes() {
		return mappedNodes;
	}
	
	public boolean canHavePrimaryKey() {
		return canHavePrimaryKey;
	}

	public void setCanHavePrimaryKey(boolean canHavePrimaryKey) {
		this.canHavePrimaryKey = canHavePrimaryKey;
	}
	
	public String getViewBody() {
		return viewBody;
	}

	public void setViewBody(String viewBody) {
		this.viewBody = viewBody;
	}

	public String getInsertBody() {
		return insertBody;
	}

	public void setInsertBody(String insertBody) {
		this.insertBody = insertBody;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}
	
	public SQLTable getParentTable() {
		return parentTable;
	}

	public void setParentTable(SQLTable parentTable) {
		this.parentTable = parentTable;
	}

	/**
	 * Stops at the first REGULAR column; false for an empty table or one holding only
	 * DOCUMENT_NAME, PARENT_ID and ID columns.
	 */
	public boolean hasAnyRegularColumn() {
		boolean exists = false;
		for (Column column : columns.values()) {
			if (column.getColumnType().equals(ColumnType.REGULAR)) {
				exists = true;
				break;
			}
		}
		return exists;
	}
	
	/**
	 * Shallow: the copy shares the same Column objects, which stay inner instances of this table,
	 * so their init still registers into this table's map. Delimiter, primary-key flag, view and
	 * insert bodies and parent table are not copied and start at their defaults.
	 */
	public SQLTable clone() {
		SQLTable clonedObj = new SQLTable(schemaName, tableName, mappedNodes);
		clonedObj.columns.putAll(columns);
		return clonedObj;
	}

	/**
	 * Joins serialized columns with ",\n" and collects key column names into a comma list. For
	 * columns ID (key) and NAME, the body is the two column lines, a trailing comma, then
	 * "\tPRIMARY KEY (ID)". Without key columns, or when canHavePrimaryKey is false, the key slot
	 * stays empty.
	 */
	public String getCreateTableStmtString() {
		String createStmt = null;
		StringBuffer colStrBuff = new StringBuffer();
		StringBuffer pkStrBuff = new StringBuffer();
		for (Column column : columns.values()) {
			if (colStrBuff.length() > 0) {
				colStrBuff.append(",\n");
			}
			colStrBuff.append(column.serialize());
			if (column.isPrimaryKey()) {
				if (pkStrBuff.length() > 0) {
					pkStrBuff.append(",");
				}
				pkStrBuff.append(column.getNormalizedName());
			}
		}
		String pkString = "";
		if (canHavePrimaryKey && pkStrBuff.length() > 0) {
			pkString = StringUtil.printString(SQL_PRIMARY_KEY_CONSTRAINTS, pkStrBuff.toString());
			// The comma separates the last column from the PRIMARY KEY clause; adding it only here
			// keeps the list from ending in a dangling comma when no clause follows.
			colStrBuff.append(",");
		}
		if (schemaName == null) {
			createStmt = StringUtil.printString(SQL_CREATE_TABLE_WO_SCHEMA_STMT, tableName, colStrBuff.toString(), pkString, delimiter);
		} else {
			createStmt = StringUtil.printString(SQL_CREATE_TABLE_W_SCHEMA_STMT, schemaName, tableName, colStrBuff.toString(), pkString, delimiter);
		}
		return createStmt;
	}
	
	public String getDropTableStmtString() {
		String dropStmt = null;
		if (schemaName == null) {
			dropStmt = StringUtil.printString(SQL_DROP_TABLE_WO_SCHEMA_STMT, tableName, delimiter);
		} else {
			dropStmt = StringUtil.printString(SQL_DROP_TABLE_W_SCHEMA_STMT, schemaName, tableName, delimiter);
		}
		return dropStmt;
	}
	
	/**
	 * Each column becomes its own "\tADD COLUMN name type" line, separated by newlines without
	 * commas, under a single ALTER TABLE header; a NOT NULL suffix from getDataType is carried
	 * along.
	 */
	public String getAlterTableAddColumnStmtString() {
		String createStmt = null;
		StringBuffer colStrBuff = new StringBuffer();
		for (Column column : columns.values()) {
			if (colStrBuff.length() > 0) {
				colStrBuff.append("\n");
			}
			colStrBuff.append(column.serializeForAddColumn());
		}
		if (schemaName == null) {
			createStmt = StringUtil.printString(SQL_ALTER_TABLE_ADD_COLUMN_WO_SCHEMA_STMT, tableName, colStrBuff.toString(), delimiter);
		} else {
			createStmt = StringUtil.printString(SQL_ALTER_TABLE_ADD_COLUMN_W_SCHEMA_STMT, schemaName, tableName, colStrBuff.toString(), delimiter);
		}
		return createStmt;
	}

	/**
	 * Returns null until setViewBody has been called; the column list holds names only, one per
	 * line.
	 */
	public String getCreateViewStmtString() {
		String createStmt = null;
		if (viewBody != null) {
			StringBuffer colStrBuff = new StringBuffer();
			for (Column column : columns.values()) {
				if (colStrBuff.length() > 0) {
					colStrBuff.append(",\n");
				}
				colStrBuff.append(column.serializeForView());
			}
			if (schemaName == null) {
				createStmt = StringUtil.printString(SQL_CREATE_VIEW_WO_SCHEMA_STMT, tableName, colStrBuff.toString(), viewBody, delimiter);
			} else {
				createStmt = StringUtil.printString(SQL_CREATE_VIEW_W_SCHEMA_STMT, schemaName, tableName, colStrBuff.toString(), viewBody, delimiter);
			}
		}
		return createStmt;
	}

	/**
	 * Unlike the create variant, this does not look at viewBody and always returns a statement.
	 */
	public String getDropViewStmtString() {
		String dropStmt = null;
		if (schemaName == null) {
			dropStmt = StringUtil.printString(SQL_DROP_VIEW_WO_SCHEMA_STMT, tableName, delimiter);
		} else {
			dropStmt = StringUtil.printString(SQL_DROP_VIEW_W_SCHEMA_STMT, schemaName, tableName, delimiter);
		}
		return dropStmt;
	}

	/**
	 * Lists column names only, as in the view form, followed directly by insertBody and the
	 * delimiter.
	 */
	public String getInsertStmtString() {
		String insertStmt = null;
		StringBuffer colStrBuff = new StringBuffer();
		for (Column column : columns.values()) {
			if (colStrBuff.length() > 0) {
				colStrBuff.append(",\n");
			}
			colStrBuff.append(column.serializeForView());
		}
		if (schemaName == null) {
			insertStmt = StringUtil.printString(SQL_INSERT_STMT_WO_SCHEMA_STMT, tableName, colStrBuff.toString(), insertBody, delimiter);
		} else {
			insertStmt = StringUtil.printString(SQL_INSERT_STMT_W_SCHEMA_STMT, schemaName, tableName, colStrBuff.toString(), insertBody, delimiter);
		}
		return insertStmt;
	}

	/**
	 * Builds a DTP PersistentTable through the given factory, resolving the database definition
	 * once and passing it to every column. The primary key object is created on the first key
	 * column and later key columns join its members, so a table without key columns gets no
	 * primary key.
	 */
	public Table getTableDefinition(String databaseName, String databaseVersion, DataModelElementFactory dmElementFactory) {
		DatabaseDefinition dbDefn = DTPUtil.getDatabaseDefinition(databaseName, databaseVersion);
		PrimaryKey pk = null;
		Table tableDefn = (Table)dmElementFactory.create(SQLTablesPackage.eINSTANCE.getPersistentTable());
		tableDefn.setName(getNormalizedSQLIdentifier(tableName));
		for (Column column : columns.values()) {
			org.eclipse.datatools.modelbase.sql.tables.Column colDefn = column.getColumnDefinition(dbDefn, dmElementFactory);
			tableDefn.getColumns().add(colDefn);
			if (column.isPrimaryKey()) {
				if (pk == null) {
					pk = (PrimaryKey)dmElementFactory.create(SQLConstraintsPackage.eINSTANCE.getPrimaryKey());
					// The key name is the raw table name plus the literal suffix "_FK".
					pk.setName(tableName+"_FK");
					pk.setBaseTable((BaseTable)tableDefn);
				}
				pk.getMembers().add(colDefn);
			}
		}
		return tableDefn;
	}
	
	/**
	 * One column of the enclosing table; its constructors write into that table's columns map, so
	 * a Column is tied to the SQLTable instance that created it.
	 */
	public class Column {
		
		private static final String NOT_NULL = " NOT NULL";

		private String				tableAlias;
		private String				name;
		private SQLType				dataType 		= null;
		private String				dataTypeStr			= null;
		/**
		 * -1 marks size, precision and scale as unset; getDataType and getColumnDefinition branch
		 * on that.
		 */
		private long				size				= -1;
		private int					precision 			= -1;
		private int					scale 				= -1;
		private SQLTypeIntervalQualifier	intervalQualifier 			= null;
		private boolean				nullable			= true;
		private boolean				primaryKey			= false;
		private ColumnType			columnType			= ColumnType.REGULAR;
		private Set<EObject>		mappedNodes			= new LinkedHashSet<EObject>();

		/**
		 * nullable, primaryKey and columnType are set on this object after init; when init merged
		 * into an existing column of the same name, that existing column keeps its own values for
		 * them.
		 */
		public Column(String name, SQLType dataType, int size, boolean nullable, boolean primaryKey, ColumnType columnType, EObject mappedNode) throws DDLBuilderException {
			this(name, dataType, size, mappedNode);
			this.nullable 		= nullable;
			this.primaryKey 	= primaryKey;
			this.columnType 	= columnType;
		}

		public Column(String name, SQLType dataType, EObject mappedNode) throws DDLBuilderException {
			this(name, dataType, -1, mappedNode);
		}

		public Column(String name, SQLType dataType, int size, EObject mappedNode) throws DDLBuilderException {
			init(name, dataType, size, mappedNode);
		}

		public Column(String name, String dataType, boolean nullable, boolean primaryKey, EObject mappedNode) throws DDLBuilderException {
			this(name, dataType, mappedNode);
			this.nullable 		= nullable;
			this.primaryKey 	= primaryKey;
		}

		public Column(String name, String dataType, EObject mappedNode) throws DDLBuilderException {
			init(name, dataType, mappedNode);
		}

		// clone
		public Column(Column source) throws DDLBuilderException {
			if (source.dataType == null) {
				init(source.name, source.dataTypeStr, source.mappedNodes);	
			} else {
				init(source.name, source.dataType, source.size, source.mappedNodes);
			}
			this.nullable 		= source.nullable;
			this.primaryKey 	= source.primaryKey;		
		}
		
		public String getName() {
			return name;
		}

		public String getNormalizedName() {
			return getNormalizedSQLIdentifier(name);
		}

		public String getTableAlias() {
			return tableAlias;
		}

		public void setTableAlias(String tableAlias) {
			this.tableAlias = tableAlias;
		}

		/**
		 * Picks the type text in order: dataType with size when size is set, else with precision
		 * and scale when precision is set, else bare dataType, else the raw dataTypeStr. A
		 * non-nullable column then gets " NOT NULL" appended, so the result is a full definition
		 * tail, not just a type name.
		 */
		public String getDataType() {
			StringBuffer buff = new StringBuffer((dataType!=null)?
				((size!=-1)
					?(dataType.getSQLString(size))
					:((precision!=-1)
						?(dataType.getSQLString(precision, scale))
						:(dataType.getSQLString())))
				:dataTypeStr);
			if (!nullable) {
				buff.append(Column.NOT_NULL);
			}
			return buff.toString();
		}

		/**
		 * Prefers the resolved dataType and otherwise guesses one from the type text via
		 * SQLType.getPossibleSQLType.
		 */
		public SQLType getSQLDataType() {
			SQLType sqlDataType = null;
			if ((dataType == null) && (dataTypeStr != null)) {
				sqlDataType = SQLType.getPossibleSQLType(dataTypeStr);
			} else {
				sqlDataType = dataType;
			}
			return sqlDataType;
		}
		
		/**
		 * Produces the "\tname type" line used inside CREATE TABLE, with the raw name.
		 */
		public String serialize() {
			return StringUtil.printString(SQL_COLUMN_STMT, name, getDataType());
		}

		public String serializeForAddColumn() {
			return StringUtil.printString(SQL_ADD_COLUMN_STMT, name, getDataType());
		}
		
		/**
		 * Fills type details by DTP type family: character strings get size, or the type's default
		 * size when size is 0 or -1; exact numerics get precision and scale only when positive;
		 * binary strings get a length only when size is positive; intervals get both qualifiers
		 * when a qualifier was parsed.
		 */
		public org.eclipse.datatools.modelbase.sql.tables.Column getColumnDefinition(DatabaseDefinition dbDefn, DataModelElementFactory dmElementFactory) {
			org.eclipse.datatools.modelbase.sql.tables.Column colDefn = (org.eclipse.datatools.modelbase.sql.tables.Column)dmElementFactory.create(SQLTablesPackage.eINSTANCE.getColumn());
			colDefn.setName(getNormalizedName());
			SQLType sqlDataType = getSQLDataType();
			DataType dt = sqlDataType.getDataTypeObject(dbDefn, dmElementFactory);
			colDefn.setDataType(dt);
			if (dt instanceof org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType) {
				// size is a long but setLength takes an int, hence the cast below.
				long len = size;
				if (size <= 0) {
					len = sqlDataType.getDefaultSize();	
				}
				((org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType)dt).setLength((int)len);
			} else if (dt instanceof org.eclipse.datatools.modelbase.sql.datatypes.ExactNumericDataType) {
				if (precision > 0) {
					((org.eclipse.datatools.modelbase.sql.datatypes.ExactNumericDataType)dt).setPrecision(precision);
				}
				if (scale > 0) {
					((org.eclipse.datatools.modelbase.sql.datatypes.ExactNumericDataType)dt).setScale(scale);
				}
			} else if (dt instanceof org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType) {
				if (size > 0) {
					((org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType)dt).setLength((int)size);
				}
			} else if (dt instanceof org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType) {
				if (intervalQualifier != null) {
					((org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType)dt).setLeadingQualifier(intervalQualifier.getLeadingQualifier());
					((org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType)dt).setTrailingQualifier(intervalQualifier.getTrailingQualifier());
				}
			}
			colDefn.setNullable(nullable);
			return colDefn;
		}
		
		public String serializeForView() {
			return StringUtil.printString(SQL_COLUMN_FOR_VIEW_STMT, name);
		}
		
		public String serializeForXMLTableColumnDefn(String expr, boolean true_if_varchar_for_timestamp) {
			String dataTypeStr = null;
			SQLType sqlType = (dataType!=null)?dataType:SQLType.getPossibleSQLType(this.dataTypeStr);
			if (sqlType.equals(SQLType.TIMESTAMP) && true_if_varchar_for_timestamp) {
				dataTypeStr = "VARCHAR(32)";
			} else {
				dataTypeStr = getDataType();
			}
			return StringUtil.printString(SQL_COLUMN_FOR_XMLTABLE_COLUMN_DEFN_STMT, name, dataTypeStr, expr);
		}
		
		public boolean isNullable() {
			return nullable;
		}

		public boolean isPrimaryKey() {
			return primaryKey;
		}

		public Set<EObject> getMappedNodes() {
			return mappedNodes;
		}
	
		public ColumnType getColumnType() {
			return columnType;
		}

		/**
		 * Takes one EObject or a whole Set; unlike the table-level method it does no containment
		 * filtering, and only the set drops duplicates.
		 */
		private void addMappedNode(Object objects) {
			if (objects instanceof EObject) {
				mappedNodes.add((EObject)objects);
			} else if (objects instanceof Set) {
				mappedNodes.addAll((Set<EObject>)objects);
			}
		}	

		/**
		 * When the table already has this name, types are compared through the no-argument
		 * getSQLString, so len takes no part and case matters; a match merges mappedNode into the
		 * existing column, a mismatch throws. In the merge case this object is not put in the map
		 * and keeps its defaults. Otherwise it takes name, type and length and is registered.
		 */
		private void init(String name, SQLType dt, long len, Object mappedNode) throws DDLBuilderException {
			Column existingColumn = null;
			String existingColType = null;
			if ((existingColumn = columns.get(name)) != null) {
				existingColType = (existingColumn.dataType!=null)?(existingColumn.dataType.getSQLString()):existingColumn.dataTypeStr;
				if (dt.getSQLString().equals(existingColType)) {
					existingColumn.addMappedNode(mappedNode);
				} else {
					throw new DDLBuilderException(NLS.bind(Messages.ImcompatibleType_for_SameColumn_SameTable, new Object[]{tableName, name, dt.getSQLString(), existingColType}));
				}
			} else {
				this.name = name;
				this.dataType = dt;
				this.size = len;
				columns.put(name, this);
			}
		}

		/**
		 * Same merge-or-fail rule as the SQLType variant, but the existing type text prefers
		 * dataTypeStr and the comparison ignores case, so "varchar(32)" matches "VARCHAR(32)".
		 * Error messages also carry the model path when the mapped node is an EObject.
		 */
		private void init(String name, String dtStr, Object mappedNode) throws DDLBuilderException {
			Column existingColumn = null;
			String existingColType = null;
			if ((existingColumn = columns.get(name)) != null) {
				existingColType = (existingColumn.dataTypeStr!=null)?existingColumn.dataTypeStr:(existingColumn.dataType.getSQLString());
				if (dtStr.equalsIgnoreCase(existingColType)) {
					existingColumn.addMappedNode(mappedNode);
				} else {
					String pathStr = null;
					if (mappedNode instanceof EObject) {
						pathStr = EMFUtil.getPathForTargetModelNode((EObject)mappedNode);
					}
					throw new DDLBuilderException(NLS.bind(Messages.ImcompatibleType_for_SameColumn_SameTable, new Object[]{tableName, name, dtStr, existingColType, pathStr}));
				}
			} else {
				this.name = name;
				this.dataTypeStr = dtStr;
				// Parses the type text into type, size, precision, scale and interval qualifier; a
				// null result means the text is not a recognised SQL type, and the exception is
				// thrown before the column is registered.
				SQLDataTypeWrapper tmpWrapper = SQLDataTypeWrapper.getDataType(dtStr);
				if ((tmpWrapper) !=null) {
					this.dataType = tmpWrapper.getType();
					this.size = tmpWrapper.getSize();
					this.precision = tmpWrapper.getPrecision();
					this.scale = tmpWrapper.getScale();
					this.intervalQualifier = tmpWrapper.getIntervalQualifier();
				} else {
					String pathStr = null;
					if (mappedNode instanceof EObject) {
						pathStr = EMFUtil.getPathForTargetModelNode((EObject)mappedNode);
					}
					throw new DDLBuilderException(NLS.bind(Messages.Invalid_SQL_DataType, new Object[]{tableName, name, dtStr, pathStr}));
				}
				columns.put(name, this);
				addMappedNode(mappedNode);
			}
		}
		
	} // END-OF-CLASS(Column)
	
	/**
	 * Collects group 2 of each EXTRACT_PARAMETERS match, in order; "VARCHAR(32)" gives ["32"], and
	 * a type without parentheses gives an empty list because nothing ends in a comma or closing
	 * parenthesis.
	 */
	private static List<String> extractDataTypeParameter(String dataTypeStr) {
		List<String> paraList = new ArrayList<String>();
		Matcher matcher = EXTRACT_PARAMETERS.matcher(dataTypeStr);
		while (matcher.find()) {
			String group = matcher.group(2);
			if (group != null) {
				paraList.add(group);
			} 
		}
		return paraList;
	}

	/**
	 * Returns true at the first character that is not an uppercase letter, a decimal digit or
	 * connector punctuation such as '_'. "ORDER_ID" gives false, "OrderId" gives true at the 'r',
	 * and an empty name gives false.
	 */
	private static boolean identifierContainSpecialCharacter(String name) {
		boolean containSpecialChar = false;
		for(int i=0;i < name.length();i++) {
			int charType = Character.getType(name.charAt(i));
			switch (charType) {
			case Character.UPPERCASE_LETTER:
			case Character.DECIMAL_DIGIT_NUMBER:
				continue;
			case Character.CONNECTOR_PUNCTUATION:
				continue;
			default:
				containSpecialChar = true;
			}
			if (containSpecialChar) {
				// Special character contained
				break;
			}
		}
		return containSpecialChar;
	}

	/**
	 * A node counts as present when it is in mappedNodes itself or when any mapped node covers it
	 * per alreadyContainedWRTTableDefnByNode; the scan stops at the first hit.
	 */
	private boolean alreadyContainedWRTTableDefn(EObject node) {
		boolean contained = false; // Initialise
		if (!mappedNodes.contains(node)) {
			for (EObject mappedNode : mappedNodes) {
				if (alreadyContainedWRTTableDefnByNode(mappedNode, node)) {
					contained = true;
					break;
				}
			}	
		} else {
			contained = true;
		}
		return contained;
	}

	/**
	 * True only when EMFUtil.isContained holds for the pair and the upward walk passes no
	 * conflicting table name. The walk checks node itself but not mappedNode. Example: mapped node
	 * M names table A and node N sits inside C; if C names B the result is false, if C names A or
	 * nothing the walk goes on up to M.
	 */
	private boolean alreadyContainedWRTTableDefnByNode(EObject mappedNode,
			EObject node) {
		boolean containedWRTTableDefn = true; // Initialise
		
		// Stays null when mappedNode is neither Node nor TargetRoot or has no table name; then any
		// named node on the path makes the result false.
		String mappedTabNm = null;
		if (mappedNode instanceof Node) {
			mappedTabNm = ((Node)mappedNode).getTableName();
		} else if (mappedNode instanceof TargetRoot) {
			mappedTabNm = ((TargetRoot)mappedNode).getTableName();
		}
		if (EMFUtil.isContained(mappedNode, node)) {
			// Walk up from the node to the mapped node; any own table name on the way that differs breaks containment
			EObject rootNode = node;
			while (rootNode != null && !rootNode.equals(mappedNode)) {
				String tabNm = null;
				if (rootNode instanceof Node && StringUtil.isNotEmpty((((Node)rootNode).getTableName()))) {
					tabNm = ((Node)rootNode).getTableName();
				} else if (rootNode instanceof TargetRoot && StringUtil.isNotEmpty((((TargetRoot)rootNode).getTableName()))) {
					tabNm = ((TargetRoot)rootNode).getTableName();
				}
				if (tabNm != null) {
					if (!tabNm.equals(mappedTabNm)) {
						containedWRTTableDefn = false;
						break;
					}
				}
				rootNode = rootNode.eContainer();
			}
		} else {
			containedWRTTableDefn = false;
		}
		return containedWRTTableDefn;
	}

}
