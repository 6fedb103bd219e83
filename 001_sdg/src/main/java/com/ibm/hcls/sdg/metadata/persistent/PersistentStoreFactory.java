/*
 * Loads the repository properties file once and builds PersistentStore instances from it, choosing
 * a DB2 or file-based workspace store by the "type" property. One shared Properties object is read
 * by every query method and changed in place by setType and resetPropertyFile; those changes reach
 * disk only when flushPropertyFile writes them back. Type names are matched by upper-casing the
 * property value, so "workspace" selects WORKSPACE.
 */
package com.ibm.hcls.sdg.metadata.persistent;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.persistent.impl.DB2PersistentStore;
import com.ibm.hcls.sdg.metadata.persistent.impl.FilePersistentStore;
import com.ibm.hcls.sdg.util.ConfigurationUtil;
import com.ibm.hcls.sdg.util.UtilException;

import java.io.File;
import java.util.Properties;

public class PersistentStoreFactory
{
	public static final String PERSISTENT_REPO_PROPERTIES = "/templateRepository.properties";
	public static final String PERSISTENT_REPO_TYPE_PROP = "type";
	public enum PersistentStoreType{DB2, WORKSPACE};

	private static PersistentStoreFactory factory = null;
	private Properties properties=null;

	protected PersistentStoreFactory(Properties properties)
	{
		this.properties = properties;
	}

	/**
	 * Synchronized so concurrent first calls share a single factory and read the file once; a read
	 * failure leaves factory null, so a later call tries again.
	 */
	public static synchronized PersistentStoreFactory getInstance() throws PersistentStoreException
	{
		try
		{
			if (factory == null) {
				Properties properties=ConfigurationUtil.readProperties(PERSISTENT_REPO_PROPERTIES);
				factory = new PersistentStoreFactory(properties);
			}
			return factory;
		}
		catch (UtilException e)
		{
			throw new PersistentStoreException(e);
		}
	}

	public PersistentStoreType getCurrentStoreType() throws PersistentStoreException {
		// Throws NullPointerException when the type property is absent and
		// IllegalArgumentException for an unknown name; doesStoreExist checks for null first.
		return PersistentStoreType.valueOf(this.properties.getProperty(PERSISTENT_REPO_TYPE_PROP).toUpperCase());
	}

	public PersistentStore instantiateExistingStore() throws PersistentStoreException 
	{
		return newStore(getCurrentStoreType());
	}

	/**
	 * Returns null for a null type; each call builds a new store over the same shared properties.
	 */
	public PersistentStore newStore(PersistentStoreType type) throws PersistentStoreException 
	{
		PersistentStore store= null;
		if (type == PersistentStoreType.DB2)
		{
			store = new DB2PersistentStore(this.properties);
		}
		else if (type == PersistentStoreType.WORKSPACE)
		{
			store = new FilePersistentStore(this.properties);
		}
		return store;
	}

	public boolean doesStoreExist() throws PersistentStoreException 
	{
		// Stays false when no type is set, so callers can test this before getCurrentStoreType,
		// which has no null guard.
		boolean storeExists = false;
		String typeValue = this.properties.getProperty(PERSISTENT_REPO_TYPE_PROP);
		if (typeValue != null) 
		{
			PersistentStoreType type = PersistentStoreType.valueOf(typeValue.toUpperCase());
			if (type== PersistentStoreType.DB2)
			{
				storeExists=DB2PersistentStore.isConfigured(this.properties);
			}
			else if (type == PersistentStoreType.WORKSPACE) 
			{
				storeExists=FilePersistentStore.isConfigured(this.properties);
			}

		}
		return storeExists;
	}

	public String getStoreUniqueName() throws PersistentStoreException 
	{
		String uniqueName = null;
		PersistentStoreType type = PersistentStoreType.valueOf(this.properties.getProperty(PERSISTENT_REPO_TYPE_PROP).toUpperCase());
		if (type== PersistentStoreType.DB2)
		{
			uniqueName=DB2PersistentStore.getName(this.properties);
		}
		else if (type == PersistentStoreType.WORKSPACE) 
		{
			uniqueName=FilePersistentStore.getName(this.properties);
		}
		return uniqueName;
	}

	public File getStoreDirectory() throws PersistentStoreException
	{
		// Null for any type but WORKSPACE, since getStoreDirectoryPath resolves a location only
		// for that type.
		return (this.getStoreDirectoryPath() != null) ? new File(this.getStoreDirectoryPath()) : null;
	}

	public String getStoreDirectoryPath() throws PersistentStoreException
	{
		String path = null;
		if (PersistentStoreType.valueOf(this.properties.getProperty(PERSISTENT_REPO_TYPE_PROP).toUpperCase()) == PersistentStoreType.WORKSPACE)
		{
			path = FilePersistentStore.geLocationPath(this.properties);
		}
		return path;
	}

	public String getProperty(String key)
	{
		return this.properties.getProperty(key);
	}
	
	public void setType(PersistentStoreType type)
	{
		// Stores the enum constant name, e.g. WORKSPACE, which the valueOf lookups read back after
		// upper-casing.
		this.properties.setProperty(PERSISTENT_REPO_TYPE_PROP, type.toString());
	}
	
	public void resetPropertyFile()
	{
		// Empties the properties in memory, type included; getCurrentStoreType then fails until
		// setType is called again.
		this.properties.clear();
	}
	
	public void flushPropertyFile() throws PersistentStoreException
	{
		try {
		ConfigurationUtil.writePropertiesFileToPluginsMetadata(PERSISTENT_REPO_PROPERTIES, properties, Messages.PersistentStore_ConnectionInfo_File);
		}
		 catch (UtilException e)
		{
			throw new PersistentStoreException(e);
		}
	}
}
