/*
 * Tracks one terminology data file, either a file on disk or a resource inside a contributing
 * plug-in, and decides when it must be reloaded. An instance is built from explicit values, a
 * plug-in extension entry or a stored preference node, and can write its path, description and
 * encoding back to preferences. needResynch turns true after a location change or when the disk
 * file's modification time differs from the one recorded by resynched, so callers reload through
 * getFileReader or getFileInputStream and then call resynched. As a preference listener it updates
 * location, description and encoding when its node's keys change.
 */
package com.ibm.hcls.sdg.terminology.util;

import com.ibm.hcls.sdg.terminology.LookupServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public abstract class BaseCodeFile<T extends TermFileEntry> implements IEclipsePreferences.IPreferenceChangeListener, IEclipsePreferences.INodeChangeListener {
	
	/**
	 * Keys under the per-file preference node; the preference constructor reads all four, while
	 * savePreferences writes all but CODE_KEY.
	 */
	protected static String FILE_PATH_KEY = "file_path";
	protected static String DESC_KEY = "desc_type";
	protected static String CODE_KEY = "code_sys";
	protected static String ENCODING_KEY = "encoding";
	
	protected File fileObj;
	protected String filePath;
	protected String codeSystem;
	/**
	 * Modification time recorded by resynched; null until then, so isChanged reports any existing
	 * file as changed on the first check.
	 */
	protected Date lastFileModTime = null;
	/**
	 * Forces a reload regardless of timestamps; set by two constructors and changeFileLocation,
	 * cleared only by resynched.
	 */
	protected boolean needResynch;
	/**
	 * Cleared by savePreferences; only the path-based constructor sets it true.
	 */
	protected boolean prefsDirty;
	protected final String fileKey;
	protected T pluginFileEntry = null;
	protected boolean createdFromPluginExtension = false;
	protected String description = null;
	protected String encoding = null;
	
	/**
	 * Disk file built from explicit values: starts with prefsDirty true and needResynch false,
	 * while codeSystem and encoding stay null.
	 */
	protected BaseCodeFile (String id, String location, String desc) {
		fileKey = id;
		filePath = location;
		createdFromPluginExtension = false;
		fileObj = new File(location);
		prefsDirty = true;
		needResynch = false;
		description = desc;
	}

	/**
	 * Plug-in file: filePath holds the contributor's bundle name, not a path, and fileObj stays
	 * null, so needResynch depends only on the flag, which starts true.
	 */
	protected BaseCodeFile (T pluginFileEntry) {
		fileKey = pluginFileEntry.getId();
		filePath = pluginFileEntry.getContributorName();
		createdFromPluginExtension = true;
		this.pluginFileEntry = pluginFileEntry;
		needResynch = true;
		codeSystem = pluginFileEntry.getCodeSystems();
		description = pluginFileEntry.getDescription();
		encoding = pluginFileEntry.getEncoding();
	}
	
	/**
	 * Restores a file from its preference node; if no path is stored, fileObj and filePath stay
	 * null, and canonicalizing a stored path may throw IOException.
	 */
	protected BaseCodeFile (String id, Preferences pref) throws BackingStoreException, IOException {
		needResynch = true;
		prefsDirty = false;
		fileKey = id;
		String str = pref.get(FILE_PATH_KEY, null);
		if (str != null) {
			fileObj = new File(str);
			filePath = fileObj.getCanonicalPath();
		}
		description = pref.get(DESC_KEY, null);;
		codeSystem = pref.get(CODE_KEY,null);
		encoding = pref.get(ENCODING_KEY, null);
	}
	
	public String getKey() {
		return fileKey;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * Null or empty locations are ignored. For a plug-in-created file the new path is stored, but
	 * reads still come from the plug-in resource, because the reader methods check
	 * createdFromPluginExtension first.
	 */
	public void changeFileLocation(String newfileLocation) {
		if (newfileLocation != null && newfileLocation.length()>0) {
			filePath = newfileLocation;
			fileObj = new File(filePath);
			needResynch = true;
		}
	}
	
	public T getPluginFileEntry() {
		return pluginFileEntry;
	}
	
	public boolean isCreatedFromPluginExtension() {
		return createdFromPluginExtension;
	}
	
	protected void setCreatedFromPluginExtension(boolean flag) {
		this.createdFromPluginExtension = flag;
	}
	
	/**
	 * False for null, missing or non-regular files; otherwise true unless the modification time
	 * equals the one last recorded. Example: recorded 1000 ms and file now at 2000 ms gives true.
	 */
	protected boolean isChanged(File inputFileObj) throws LookupServiceException {
		try {
			if ( inputFileObj == null || ! inputFileObj.isFile() || ! inputFileObj.exists())
				return false;
			Date testTime = new Date(inputFileObj.lastModified());
			if (lastFileModTime != null && lastFileModTime.equals(testTime))
				return false;
			else
				return true;
			
		} catch (Exception ex) {
			throw new LookupServiceException(ex);
		}
	}
	
	/**
	 * The returned stream is newly opened, so the caller owns it and must close it.
	 */
	public InputStream getFileInputStream() throws LookupServiceException {
		try {
			InputStream inStream = null;
			if (isCreatedFromPluginExtension()) 
				inStream = getPluginFileEntry().getFileStream();
			else
				inStream = new FileInputStream(fileObj);
			return inStream;
		} catch (FileNotFoundException e) {
			throw new LookupServiceException(e);
		}
	}
	
	/**
	 * Plug-in resources get an unbuffered InputStreamReader; disk files are buffered only when an
	 * encoding is set, else FileReader uses the platform default charset. An unknown encoding name
	 * becomes a LookupServiceException.
	 */
	public Reader getFileReader() throws LookupServiceException {
		try {
			Reader inReader = null;
			if (isCreatedFromPluginExtension()) {
				if (encoding != null)
					inReader = new InputStreamReader(getPluginFileEntry().getFileStream(), encoding);
				else
					inReader = new InputStreamReader(getPluginFileEntry().getFileStream());
			} else {
				if (encoding != null)
					inReader = new BufferedReader(new InputStreamReader(new FileInputStream(fileObj), encoding));
				else
					inReader = new FileReader(fileObj);
			}
			return inReader;
		} catch (UnsupportedEncodingException e) {
			throw new LookupServiceException(e);
		} catch (FileNotFoundException e) {
			throw new LookupServiceException(e);
		}
	}
		
	/**
	 * Checked in order: the explicit flag wins, then a missing file object leaves nothing to
	 * compare, then the modification time decides.
	 */
	public boolean needResynch() throws LookupServiceException {
		if (needResynch)
			return true;
		else if (fileObj == null)
			return false;
		else if (isChanged(fileObj))
			return true;
		else
			return false;
	}
	
	public boolean prefsDirty() {
		return prefsDirty;
	}
	
	/**
	 * Call after reloading: records the file's current modification time, so needResynch returns
	 * false until the file changes again.
	 */
	public void resynched() throws LookupServiceException {
		try {
			if (fileObj != null)
				lastFileModTime = new Date(fileObj.lastModified());
			needResynch = false;
		} catch (Exception ex) {
			throw new LookupServiceException(ex);
		}
	}
	
	/**
	 * Each file's settings live in a child node named by its key.
	 */
	protected Preferences getPreferenceStore(Preferences node) {
		return node.node(this.fileKey);
	}
	
	/**
	 * Needs fileObj set, since the stored path comes from it; flush persists the node before
	 * prefsDirty is cleared.
	 */
	protected void savePreferences(Preferences node) throws BackingStoreException, IOException {
		Preferences pref = getPreferenceStore(node);
		pref.put(FILE_PATH_KEY, fileObj.getCanonicalPath());
		if (description != null) {
			pref.put(DESC_KEY, description);
		}
		if (encoding != null) {
			pref.put(ENCODING_KEY, encoding);
		}
		pref.flush();
		prefsDirty = false;
	}
	
	@Override
	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent pce) {
		// Only the path, description and encoding keys are acted on. When a key is removed its new
		// value is null, which changeFileLocation ignores but which clears description or
		// encoding.
		if (pce.getKey().equals(FILE_PATH_KEY)) 
			changeFileLocation((String)pce.getNewValue());
		else if (pce.getKey().equals(DESC_KEY))
			description = (String)pce.getNewValue();
		if (pce.getKey().equals(ENCODING_KEY))
			encoding = (String)pce.getNewValue();
	}

	@Override
	public void added(IEclipsePreferences.NodeChangeEvent nce) {
	}

	@Override
	public void removed(IEclipsePreferences.NodeChangeEvent nce) {
	}
	
	public String getDescription() {
		return description;
	}
	
}
