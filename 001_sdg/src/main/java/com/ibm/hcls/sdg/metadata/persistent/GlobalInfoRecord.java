/*
 * Mutable value record holding the platform version, two Date-typed major and minor version stamps
 * and an optional SDG name; PersistentStore writes it with writeGlobalInfoRecord and hands it back
 * from getGlobalInfoRecord.
 */
package com.ibm.hcls.sdg.metadata.persistent;

import java.util.Date;

public class GlobalInfoRecord
{
	/**
	 * Current major and minor version
	 */
	private Date majorVersion;
	private Date minorVersion;

	/**
	 * Platform version
	 */
	private String platformVersion;

	/**
	 * Name of the SDG
	 */
	private String sdgName;
	
	/**
	 * Leaves the SDG name null, so callers needing a name use the four-argument constructor or
	 * setSDGName.
	 */
	public GlobalInfoRecord(String platformVersion, Date majorVersion, Date minorVersion)
	{
		this.sdgName = null;
		this.platformVersion = platformVersion;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}
	
	public GlobalInfoRecord(String platformVersion, Date majorVersion, Date minorVersion, String sdgName)
	{
		// Delegates the three shared fields to the other constructor, then replaces the null name
		// that constructor set.
		this(platformVersion, majorVersion, minorVersion);
		this.sdgName = sdgName;
	}
	
	public String getPlatformVersion() 
	{
		return platformVersion;
	}
	
	public void setPlatformVersion(String platformVersion) 
	{
		this.platformVersion = platformVersion;
	}
	
	public Date getMajorVersion()
	{
		return majorVersion;
	}
	
	public void setMajorVersion(Date majorVersion)
	{
		this.majorVersion = majorVersion;
	}

	public Date getMinorVersion()
	{
		return minorVersion;
	}
	
	public void setMinorVersion(Date minorVersion)
	{
		this.minorVersion = minorVersion;
	}
	
	public String getSDGName()
	{
		return sdgName;
	}
	
	public void setSDGName(String sdgName)
	{
		this.sdgName = sdgName;
	}
}
