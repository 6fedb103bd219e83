/*
 * Creates a database driver definition and a connection profile from JVM system properties at
 * workbench start. This happens only when the profile name and URL are both given and no profile
 * with that name exists yet. The driver definition is registered first, and the profile refers to
 * it by the id "DriverDefn." plus the profile name.
 */
package com.ibm.hcls.sdg.ui.commands.repository;

import com.ibm.hcls.sdg.util.ErrorLogUtil;

import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.ConnectionProfileConstants;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.drivers.IDriverMgmtConstants;
import org.eclipse.datatools.connectivity.drivers.PropertySetImpl;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.ui.IStartup;

/**
 * Creates at workbench start the PostgreSQL connection profile that {@link LoadDocumentsFromDB} offers,
 * from the system properties sdg.db.profile, sdg.db.url, sdg.db.user and sdg.db.password, when they are
 * set and no profile of that name exists yet (the host's Data Source Explorer is not served).
 */
public class ConnectionProfileStartup implements IStartup {

	private static final String DRIVER_TEMPLATE = "org.eclipse.datatools.enablement.postgresql.postgresqlDriverTemplate"; //$NON-NLS-1$

	private static final String PROFILE_PROVIDER = "org.eclipse.datatools.enablement.postgresql.connectionProfile"; //$NON-NLS-1$

	private static final String DRIVER_BUNDLE = "org.postgresql.jdbc"; //$NON-NLS-1$

	public void earlyStartup() {
		String name = System.getProperty("sdg.db.profile"); //$NON-NLS-1$
		String url = System.getProperty("sdg.db.url"); //$NON-NLS-1$
		// Because of the existing-profile check, later startups do nothing once the profile has
		// been created.
		if (name == null || url == null || ProfileManager.getInstance().getProfileByName(name) != null) {
			return;
		}
		try {
			Properties props = new Properties();
			props.setProperty(IDriverMgmtConstants.PROP_DEFN_TYPE, DRIVER_TEMPLATE);
			props.setProperty(IDriverMgmtConstants.PROP_DEFN_JARLIST,
					FileLocator.getBundleFile(Platform.getBundle(DRIVER_BUNDLE)).getAbsolutePath());
			props.setProperty(IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID, "org.postgresql.Driver"); //$NON-NLS-1$
			props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID, "postgres"); //$NON-NLS-1$
			props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID, "8.x"); //$NON-NLS-1$
			// Keeps the URL's last path segment up to any "?". For example, a URL ending in
			// "/sample?ssl=true" gives "sample", while a URL with no "/" does not match and is
			// kept whole.
			props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, url.replaceFirst("^.*/([^/?]*).*$", "$1")); //$NON-NLS-1$ //$NON-NLS-2$
			props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, url);
			props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, System.getProperty("sdg.db.user", "")); //$NON-NLS-1$ //$NON-NLS-2$
			String driverId = "DriverDefn." + name; //$NON-NLS-1$
			PropertySetImpl driver = new PropertySetImpl(name, driverId);
			// The driver gets a copy of the properties made before the profile's driver id and
			// password are added, so those two stay only in the profile.
			driver.setBaseProperties((Properties) props.clone());
			DriverManager.getInstance().addDriverInstance(driver);

			props.setProperty(ConnectionProfileConstants.PROP_DRIVER_DEFINITION_ID, driverId);
			props.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID, System.getProperty("sdg.db.password", "")); //$NON-NLS-1$ //$NON-NLS-2$
			// Tells the profile to keep the password taken from sdg.db.password, which defaults to
			// an empty string when the property is not set.
			props.setProperty(IJDBCDriverDefinitionConstants.PROP_PREFIX + "savePWD", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			ProfileManager.getInstance().createProfile(name, url, PROFILE_PROVIDER, props);
		} catch (Exception e) {
			// Any exception is passed to ErrorLogUtil.createException instead of being thrown out
			// of earlyStartup.
			ErrorLogUtil.createException(e);
		}
	}
}
