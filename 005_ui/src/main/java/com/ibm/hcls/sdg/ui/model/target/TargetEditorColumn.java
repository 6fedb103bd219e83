package com.ibm.hcls.sdg.ui.model.target;

/**
 * Column definitions for the target metadata editor tree table.
 */
public enum TargetEditorColumn {
	/**
	 * Column for displaying the name of the table editor node.
	 */
	TREENODE_COLUMN(0, "name"),//$NON-NLS-1$
	/**
	 * Column for displaying the cardinality (no edit support) .
	 */
	CARDINALITY_COLUMN(1, "cardinality"),//$NON-NLS-1$
	/**
	 * Column for displaying the SQL table name.
	 */
	TABLENAME_COLUMN(2, "sqlTableName"),//$NON-NLS-1$
	/**
	 * Column for displaying the SQL column name.
	 */
	COLUMNNAME_COLUMN(3, "sqlColumnName"),//$NON-NLS-1$
	/**
	 * Column for displaying the SQL data type.
	 */
	DATATYPE_COLUMN(4, "sqlDataType");//$NON-NLS-1$

	/**
	 * The column index.
	 */
	private int index;

	/**
	 * The name of the property associated with the column. Used for editors lookup in the cell modifier.
	 */
	private String propertyName;

	/**
	 * Sets private members.
	 * 
	 * @param index The column index.
	 * @param propertyName The property name for the column.
	 */
	private TargetEditorColumn(int index, String propertyName){
		this.index = index;
		this.propertyName = propertyName;
	}

	/**
	 * @return The column index.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return The name.
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * @param columnIndex The column index.
	 * @return The column that has the specified index.
	 */
	public static TargetEditorColumn getValue(final int columnIndex) {
		// Returns null when no column has this index. The indices must stay unique and match the
		// viewer column order, and the tree node column must keep index 0 for getColumnImage.
		TargetEditorColumn colEnum = null;
		for(TargetEditorColumn column : values()){
			if(column.index == columnIndex){
				colEnum = column;
				break;
			}
		}
		return colEnum;
	}

	/**
	 * @param propertyName The property name
	 * @return The column that has the specified property name.
	 */
	public static TargetEditorColumn getValue(final String propertyName) {
		// Returns null when no column matches, including for a null name. These names must be the
		// same as the column properties given to the cell modifier.
		TargetEditorColumn colEnum = null;
		for(TargetEditorColumn column : values()){
			if(column.propertyName.equals(propertyName)){
				colEnum = column;
				break;
			}
		}
		return colEnum;
	}
}
