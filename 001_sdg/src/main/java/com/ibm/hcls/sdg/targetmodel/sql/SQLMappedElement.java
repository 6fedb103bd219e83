package com.ibm.hcls.sdg.targetmodel.sql;

import org.eclipse.emf.ecore.EObject;

/**
 * The SQL table name, column name and data type generated for a node of the target model
 * (a Node, the TargetRoot or an Attribute).
 */
public class SQLMappedElement {

	private EObject targetModelNode = null;
	private String tableName = null;
	private String columnName = null;
	private String dataType = null;

	public SQLMappedElement(EObject targetModelNode) {
		this.targetModelNode = targetModelNode;
	}

	public EObject getTargetModelNode() {
		return targetModelNode;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
