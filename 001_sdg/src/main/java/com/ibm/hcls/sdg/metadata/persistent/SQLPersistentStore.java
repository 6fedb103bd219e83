/*
 * Adds the connection name and schema name an SQL-backed PersistentStore needs on top of the
 * common store operations.
 */
package com.ibm.hcls.sdg.metadata.persistent;

public interface SQLPersistentStore extends PersistentStore
{
	public String getConnectionName() ;

	public void setConnectionName(String connectionName) ;

	public String getSchemaName() ;

	public void setSchemaName(String schemaName);
}
