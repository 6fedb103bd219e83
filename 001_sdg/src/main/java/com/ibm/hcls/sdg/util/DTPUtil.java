package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.targetmodel.sql.DatabaseManagerEntry;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinitionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.osgi.util.NLS;

/**
 * DTP Util
 * 
 */
public class DTPUtil {

	/**
	 * Id of the managed connection whose raw connection is a JDBC Connection; the cast in
	 * getJavaConnectionForProfile depends on it.
	 */
	private static String SQL_NATIVE_CONNECTION_ID = "java.sql.Connection";

	// Supported DB products label
	public static DBPlatform[] SUPPORT_DB_PRODUCT_LABELS = {
			new DBPlatform("DB2 UDB", new String[] { "V9.5", "V9.7", "V9.8" }),
			new DBPlatform("DB2 UDB zSeries", new String[] { "V9 (Compatibility Mode)",
					"V9 (New-Function Mode)" }), new DBPlatform("Oracle", new String[] { "10", "11" }),
			new DBPlatform("SQL Server", new String[] { "2008" }) };

	/**
	 * Get Java Connection for given connection profile
	 * 
	 * @param profile
	 *            connection profile
	 * @return Java Connection
	 */
	public static Connection getJavaConnectionForProfile(IConnectionProfile profile) {

		IConnection connection = null;
		// Returns null when the profile offers no managed connection for this id, so callers must
		// check before use.
		IManagedConnection managedConnection = profile.getManagedConnection(SQL_NATIVE_CONNECTION_ID);
		// Get IConnection if managedConnection is not null.
		if (managedConnection != null) {
			connection = managedConnection.getConnection();
			return (Connection) connection.getRawConnection();
		}
		return null;
	}
	
	/**
	 * Retrieve the connection profile by its name
	 * 
	 * @param profileName Profile name
	 * @return profile
	 * @throws UtilException
	 */
	public static IConnectionProfile retrieveProfile(String profileName) throws UtilException {
		// Never returns null: a missing profile and a profile with incomplete properties each
		// raise UtilException with its own message.
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
		if(profile == null) {
			throw new UtilException(Messages.Connection_Profile_Not_Exist);
		} else if(!profile.arePropertiesComplete()) {
			throw new UtilException(NLS.bind(Messages.Connection_Profile_Properties_Not_Completed, profile.getName()));
		}
		return profile;
	}

	/**
	 * Retrieve all profile names
	 * 
	 * @return profile names
	 */
	public static List<String> retrieveAllProfileNames() {
		// Names come in the order the profile manager returns them; with no profiles the list is
		// empty.
		IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
		List<String> result = new ArrayList<String>();
		for (IConnectionProfile pf : profiles) {
			result.add(pf.getName());
		}
		return result;
	}

	/**
	 * Retrieve all profile objects
	 * 
	 * @return profiles
	 */
	public static List<IConnectionProfile> retrieveAllProfiles() {
		IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
		// A new list, so callers may add or remove entries without touching the manager's array.
		List<IConnectionProfile> result = new ArrayList<IConnectionProfile>();
		for (IConnectionProfile pf : profiles) {
			result.add(pf);
		}
		return result;
	}

	/**
	 * Retrieve Database model from the specified profile
	 * 
	 * @param profile connection profile
	 * @return database
	 * @throws UtilException
	 */
	public static Database retrieveDatabase(IConnectionProfile profile) throws UtilException {
		// Get Connection Info information
		if (profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE) {
			// A model is only returned for a connected profile; any other state, a missing managed
			// connection or a null raw connection gives null.
			IManagedConnection managedConnection = profile
					.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");
			// Retrieve ConnectionInfo instance
			if (managedConnection != null) {
				ConnectionInfo connectionInfo;
				try {
					connectionInfo = (ConnectionInfo) managedConnection.getConnection().getRawConnection();
					if (connectionInfo == null) {
						return null;
					}
					// Retrieve database from ConnectionInfo instance
					Database db = connectionInfo.getSharedDatabase();
					return db;
				} catch (Exception e) {
					// Any failure while reading the raw connection, including the cast, reaches
					// the caller as UtilException.
					throw new UtilException(e);
				}
			}
		}
		return null;
	}

	/**
	 * Retrieve All Database Managers in DTP
	 * 
	 * @param checkSupportedOnly only check if the specified database platform is supported
	 * @return list of supported database managers
	 * @throws UtilException
	 */
	public static List<DatabaseManagerEntry> retrieveDatabaseManagers(boolean checkSupportedOnly)
			throws UtilException {
		List<DatabaseManagerEntry> result = new ArrayList<DatabaseManagerEntry>();
		DatabaseDefinitionRegistry databaseDefinitionRegistry = DatabaseDefinitionRegistryImpl.INSTANCE;
		// Retrieve database product list
		Iterator databaseProducts = databaseDefinitionRegistry.getProducts();
		DatabaseManagerEntry manager = null;
		// Loop all database products
		while (databaseProducts.hasNext()) {
			Object databaseProduct = databaseProducts.next();

			// Only check if the specified database platform is supported
			boolean supported = true;
			// Stays null when no filtering applies, so every version of the product is accepted
			// below.
			DBPlatform expectEgntry = null;

			// With checkSupportedOnly false, or a product that is not a String, supported stays
			// true and no version filter is set.
			if (checkSupportedOnly && databaseProduct instanceof String) {
				// Check if current platform is supported
				supported = false;
				// check if database product is supported
				for (DBPlatform entry : SUPPORT_DB_PRODUCT_LABELS) {
					// Product ids are matched without regard to case; the first matching entry
					// wins.
					if (((String) databaseProduct).equalsIgnoreCase(entry.getProductId())) {
						supported = true;
						expectEgntry = entry;
						break;
					}
				}
			}

			// Reset for each product so a manager built for the previous product is not added
			// again.
			manager = null;
			// Only check if the version is supported
			if (supported) {
				// Loop versions for database platform
				Iterator<String> versions = databaseDefinitionRegistry.getVersions((String) databaseProduct);
				while (versions.hasNext()) {
					Object databaseVersion = versions.next();
					// Check if version is supported
					if (expectEgntry != null && !expectEgntry.contains((String) databaseVersion)) {
						continue;
					}
					// Get database definition object according to specific platform and version
					DatabaseDefinition definition = databaseDefinitionRegistry.getDefinition((String) databaseProduct,
							(String) databaseVersion);
					// Create manager if not created yet
					if (manager == null) {
						// The product display string comes from the first accepted version's
						// definition.
						manager = new DatabaseManagerEntry((String) databaseProduct, definition
								.getProductDisplayString());
					}
					String version;
					// Fall back to the version when no version display string is provided
					if (StringUtil.isNotEmpty(definition.getVersionDisplayString())) {
						version = definition.getVersionDisplayString();
					} else {
						version = definition.getVersion();
					}
					// Add additional version
					manager.addVersion(definition.getVersion(), version);
				}
			}
			// Add manager into result list
			if (manager != null) {
				result.add(manager);
			}
		}
		return result;
	}

	/**
	 * Find database manager object by product Id
	 * 
	 * @param managers all database managers
	 * @param productId product Id
	 * @return result database manager
	 */
	public static DatabaseManagerEntry findDBMgrByProductId(List<DatabaseManagerEntry> managers, String productId) {
		// Null when productId fails StringUtil.isNotEmpty or no manager's product equals it
		// exactly; this comparison is case-sensitive.
		DatabaseManagerEntry result = null;
		if (StringUtil.isNotEmpty(productId)) {
			for (DatabaseManagerEntry manager : managers) {
				if (manager.getProduct().equals(productId)) {
					result = manager;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Retrieve database definition by the specified product and version
	 * 
	 * @param platform product
	 * @param version version
	 * @return database definition
	 */
	public static DatabaseDefinition getDatabaseDefinition(String platform, String version) {
		DatabaseDefinitionRegistry databaseDefinitionRegistry = DatabaseDefinitionRegistryImpl.INSTANCE;
		DatabaseDefinition currentDatabaseDefinition = null;
		// A null platform or version gives null without querying the registry.
		if (platform != null && version != null) {
			currentDatabaseDefinition = databaseDefinitionRegistry.getDefinition(platform, version);
		}
		return currentDatabaseDefinition;
	}

	/**
	 * Retrieve pre-defined data type definition by database definition and data type name
	 * 
	 * @param databaseDefinition database definition
	 * @param dataTypeName data type name
	 * @return data type definition
	 */
	public static PredefinedDataTypeDefinition getPredefinedDataTypeDefinition(DatabaseDefinition databaseDefinition,
			String dataTypeName) {
		PredefinedDataTypeDefinition predefinedDataTypeDefinition = null;
		// The first definition with an alias equal to the upper-cased name wins, e.g. "varchar"
		// finds the alias "VARCHAR". dataTypeName must not be null, and aliases are compared
		// exactly.
		Iterator predefinedDataTypes = databaseDefinition.getPredefinedDataTypes();
		// Loop for each predefined data type
		while (predefinedDataTypes.hasNext()) {
			PredefinedDataTypeDefinition definition = (PredefinedDataTypeDefinition) predefinedDataTypes.next();
			// Loop data type aliases
			for (Object alias : definition.getName()) {
				if (alias.equals(dataTypeName.toUpperCase())) {
					predefinedDataTypeDefinition = definition;
					break;
				}
			}
			// Stop scanning definitions once the inner alias loop has found a match.
			if (predefinedDataTypeDefinition != null)
				break;
		}
		return predefinedDataTypeDefinition;
	}
}
