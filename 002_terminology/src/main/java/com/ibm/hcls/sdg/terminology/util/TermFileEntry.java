/*
 * Describes one terminology data file contributed by a plug-in through an extension configuration
 * element, copying its id, description, resource path, code system and encoding when constructed.
 * The file is opened only on demand: getFileStream looks up the contributor's bundle by name and
 * opens the resource path inside it. Subclasses can override retrieveFileStreamFromBundle to
 * change how that stream is produced.
 */
package com.ibm.hcls.sdg.terminology.util;

import com.ibm.hcls.sdg.terminology.LookupServiceException;

import java.io.InputStream;
import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public abstract class TermFileEntry {
	private static final String ID_ATTR = "id";
	private static final String DESC_ATTR = "description";
	private static final String FILEPATH_ATTR = "fileResource";
	private static final String CODESYS_ATTR = "terminologyCodeSystem";
	private static final String ENCODING_ATTR = "encoding";
	
	private String id = null;
	private String description = null;
	private String fileLocation = null;
	private String contributorName = null;
	private String codeSystem = null;
	private String encoding = null;
	
	protected TermFileEntry(IConfigurationElement ele, Locale locObj) {
		this.contributorName = ele.getContributor().getName();
		this.id = ele.getAttribute(ID_ATTR);
		// With a locale, the description is requested for that locale's string form, such as
		// en_US; otherwise the registry's default is used.
		if (locObj != null)
			this.description = ele.getAttribute(DESC_ATTR, locObj.toString());
		else
			this.description = ele.getAttribute(DESC_ATTR);
		// Path inside the contributing bundle, resolved by getFileStream.
		this.fileLocation = ele.getAttribute(FILEPATH_ATTR);
		this.codeSystem = ele.getAttribute(CODESYS_ATTR);
		this.encoding = ele.getAttribute(ENCODING_ATTR);
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Returns the single attribute string as stored; nothing here splits it into several systems.
	 */
	public String getCodeSystems() {
		return this.codeSystem;
	}
	
	public String getContributorName() {
		return this.contributorName;
	}
	
	public String getEncoding() {
		return this.encoding;
	}
	
	public String getFileLocation() {
		return this.fileLocation;
	}
	
	public InputStream getFileStream() throws LookupServiceException {
		return retrieveFileStreamFromBundle(Platform.getBundle(contributorName), fileLocation);
	}

	protected InputStream retrieveFileStreamFromBundle(Bundle b, String location) throws LookupServiceException {
		return FileUtil.retrieveInputStreamFromBundle(b, location);
	}

}
