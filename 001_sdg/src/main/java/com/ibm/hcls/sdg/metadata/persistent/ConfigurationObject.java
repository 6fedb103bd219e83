package com.ibm.hcls.sdg.metadata.persistent;

import com.ibm.hcls.sdg.terminology.ObjectReader;

/**
 * Holds the object reader of the metadata configuration file
 *
 */
public class ConfigurationObject
{

	/**
	 * an ObjectReader instance of a configuration file
	 */
	private ObjectReader metadataConfigurationFileReader = null;

	/**
	 * set the configuration file object reader
	 * 
	 * @param metadataConfigurationFileReader
	 */
	public void setMetadataConfigurationFileReader(ObjectReader metadataConfigurationFileReader)
	{
		this.metadataConfigurationFileReader = metadataConfigurationFileReader;
	}

	/**
	 * Get the object reader instance for the configuration file 
	 * 
	 * @return - an object reader instance for the configuration file
	 */
	public ObjectReader getMetadataConfigurationFileReader()
	{
		// Returns null until a reader is set, because the field starts as null. The setter also
		// accepts null and clears it.
		return this.metadataConfigurationFileReader;
	}
}
