/*
 * Stores one model as a table row: a key string, three character streams for the model, namespace
 * info and schema locations, and a fifth string column included only when its name is non-null.
 * With uniqueDeployment, a MERGE keyed on the first column updates the other columns of a matching
 * row or inserts a new one; otherwise a plain INSERT runs. Column types for the MERGE casts come
 * from the supplied column metadata.
 */
package com.ibm.hcls.sdg.targetmodel.deploy;

import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntegerDataType;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public class ModelDeployer {
	private Connection	connection;

	public ModelDeployer(Connection connection) {
		this.connection = connection;
	}

	public void deploy(String schema, String table, List<Column> cols, String columnName1, String value1,
			String columnName2, Reader modelReader, long modelLength, String columnName3, Reader nsInfoReader,
			long nsInfoLength, String columnName4, Reader schemaLocReader, long schemaLocLength, String columnName5,
			String value5, boolean uniqueDeployment) throws DeployArtifactException {
		CallableStatement cStmt = null;
		try {
			if (uniqueDeployment) {
				String compString = "(" + columnName1 + "," + columnName2 + "," + columnName3 + "," + columnName4
						+ (columnName5 != null ? ("," + columnName5) : "") + ")";
				String insertListString = "(S." + columnName1 + ",S." + columnName2 + ",S." + columnName3 + ",S."
						+ columnName4 + (columnName5 != null ? ("," + "S." + columnName5) : "") + ")";
				// The match key columnName1 is left out of the update list, since a matched row
				// already holds that value.
				String onDuplicate = columnName2 + " = " + "S." + columnName2 + ", " + columnName3 + " = " + "S."
						+ columnName3 + ", " + columnName4 + " = " + "S." + columnName4
						+ (columnName5 != null ? (", " + columnName5 + " = " + "S." + columnName5) : "");
				// Each parameter marker is cast to its column's type so the VALUES row S has typed
				// columns; with columns ID, MODEL, NS, LOC and no fifth, this ends in
				// S(ID,MODEL,NS,LOC) ON T.ID = S.ID.
				String sql = "MERGE INTO " + schema + "." + table + " AS T " + "USING TABLE(VALUES(" + "CAST(? AS "
						+ getColumnType(cols, columnName1) + "), " + "CAST(? AS " + getColumnType(cols, columnName2)
						+ "), " + "CAST(? AS " + getColumnType(cols, columnName3) + "), " + "CAST(? AS "
						+ getColumnType(cols, columnName4) + ") "
						+ (columnName5 != null ? (", CAST(? AS " + getColumnType(cols, columnName5) + ") ") : "") + ")) "
						+ "S" + compString + " ON T." + columnName1 + " = " + "S." + columnName1
						+ " WHEN MATCHED THEN " + " UPDATE SET " + onDuplicate + " WHEN NOT MATCHED THEN "
						+ " INSERT " + compString + " VALUES " + insertListString;
				cStmt = connection.prepareCall(sql);
			} else {
				String stmtTextInt = "INSERT INTO " + schema + "." + table + "(" + columnName1 + "," + columnName2
						+ "," + columnName3 + "," + columnName4
						+ (columnName5 != null ? ("," + columnName5) : "") + ")" + " VALUES (?, ?, ?, ?"
						+ (columnName5 != null ? (",?") : "") + ")";
				cStmt = connection.prepareCall(stmtTextInt);
			}
			// Binding order must match the column order of both statements: value1, the three
			// streams, then value5 only when its column is present; lengths are narrowed to int
			// for this setCharacterStream overload.
			int parameterIndex = 1;
			cStmt.setString(parameterIndex++, value1);
			cStmt.setCharacterStream(parameterIndex++, modelReader, (int) modelLength);
			cStmt.setCharacterStream(parameterIndex++, nsInfoReader, (int) nsInfoLength);
			cStmt.setCharacterStream(parameterIndex++, schemaLocReader, (int) schemaLocLength);
			if (columnName5 != null) {
				cStmt.setString(parameterIndex++, value5);
			}
			cStmt.execute();
		} catch (SQLException e) {
			throw new DeployArtifactException(e);
		} finally {
			try {
				// cStmt stays null when preparing the statement failed; close errors are swallowed
				// so they never replace the exception from the catch block.
				if (cStmt != null) {
					cStmt.close();
				}
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * Returns the type of the first column whose name matches exactly: character types as name and
	 * length, such as VARCHAR(64), integer types as DECIMAL, and null for any other type.
	 */
	private String getColumnType(List<Column> cols, String col) {
		Column column = null;
		Iterator<Column> colIter = cols.iterator();
		while (colIter.hasNext()) {
			Column nextColumn = colIter.next();
			if (nextColumn.getName().equals(col)) {
				column = nextColumn;
				break;
			}
		}
		String value = null;
		DataType colType = column.getDataType();
		if (colType instanceof CharacterStringDataType) {
			value = ((CharacterStringDataType) colType).getLength() + "";
			value = colType.getName() + "(" + value + ")";
		} else if (colType instanceof IntegerDataType) {
			value = "DECIMAL";
		}
		return value;
	}
}
