/*
 * Builds an Eclipse Datatools SQL model Database for one database product and version. The
 * constructor looks up that product's definition in the shared definition registry.
 * generateDatabaseDefinition then uses the definition's element factory to create the database, a
 * single schema, and one table for each SQLTable passed in.
 */
package com.ibm.hcls.sdg.targetmodel.sql;

import java.util.Collection;

import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinitionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/** 
 * Utility class for generating a DBM Model Object from an {@link SQLTable}. 
 */
public class DBMBuilder {
	
	private DatabaseDefinitionRegistry registry = null;
	private DatabaseDefinition dbDefn = null;
	private String product = null; 
	private String version = null;
	
	public DBMBuilder(String dbProduct, String dbVersion) 
	{
		registry = DatabaseDefinitionRegistryImpl.INSTANCE;
		// The product and version pair picks the definition whose factory creates every model
		// element below.
		dbDefn = registry.getDefinition(dbProduct, dbVersion);
		product = dbProduct;
		version = dbVersion;
	}
	/**
	 * Generate and return a Database object that has scheme and tables populated.
	 */
	public Database generateDatabaseDefinition(String dbName, String dbDescr, String schemaName, Collection<SQLTable> tables) {
		Database database =null;
		EClass eClass = SQLSchemaPackage.eINSTANCE.getDatabase();
		// The database comes from the product's factory rather than a generic EMF factory, so the
		// constructor's product and version decide its concrete type.
		EObject eObj = dbDefn.getDataModelElementFactory().create(eClass);
		database = (Database)eObj;
		
		database.setVendor(product);
		database.setVersion(version);
		database.setName(dbName);
		database.setDescription(dbDescr);
		DataModelElementFactory factory = dbDefn.getDataModelElementFactory();
		Schema dbSchema = (Schema)factory.create(SQLSchemaPackage.eINSTANCE.getSchema());
		// The schema is not returned. It is tied to the result only through this link to the
		// database.
		dbSchema.setDatabase(database);
		// The name goes through the same normalizer SQLTable uses for identifiers, so schema and
		// table names follow one rule.
		dbSchema.setName(SQLTable.getNormalizedSQLIdentifier(schemaName));
		for  (SQLTable table:tables)
		{
			// Each table is built with this builder's product, version and factory. An empty
			// collection yields a schema with no tables.
			Table aTable = table.getTableDefinition(product, version, factory);
			dbSchema.getTables().add(aTable);
		}
		return database;
	}
	
}
