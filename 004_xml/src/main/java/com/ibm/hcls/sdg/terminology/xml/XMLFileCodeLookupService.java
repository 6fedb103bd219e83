package com.ibm.hcls.sdg.terminology.xml;

import com.ibm.hcls.sdg.terminology.Domain;
import com.ibm.hcls.sdg.terminology.KeyPart;
import com.ibm.hcls.sdg.terminology.LookupServiceException;
import com.ibm.hcls.sdg.terminology.TermInfo;
import com.ibm.hcls.sdg.terminology.util.FileBasedLookupService;
import com.ibm.hcls.sdg.terminology.xml.util.XMLTermFileEntry;
import com.ibm.hcls.sdg.terminology.xml.util.XMLTermFileLibrary;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.osgi.service.prefs.Preferences;

/**
 * Implements an on-demand service for looking up terminology codes from external XML source files.
 */
public class XMLFileCodeLookupService extends FileBasedLookupService<XMLCodeFile> {
	
	public static final String FILESYSTEM_CODE_LOOKUP_SERVICE_ID = "com.ibm.hcls.sdg.terminology.service.xml";
	
	private  XMLTermFileLibrary termFileLibrary = null;
	
	public XMLFileCodeLookupService() {
		 termFileLibrary = new XMLTermFileLibrary();
	}
	
	/*
	 * Retrieves a CodeFile instance based on configuration information from the preference store.
	 */
	@Override
	protected XMLCodeFile instantiateCodeFile(String key, Preferences prefs) throws Exception {
		// The key argument is not used; the preference node's own name becomes the file's key.
		return new XMLCodeFile(prefs.name(), prefs);
	}
	
	public void initialize(String projectName, File projectLocation) throws LookupServiceException {
		
		// Plugin-contributed files are put into the map first, then the preference-defined ones
		// are loaded.
		List<XMLTermFileEntry> allEntries = termFileLibrary.fetchAllEntries();
		for (XMLTermFileEntry entry : allEntries) {
			XMLCodeFile file = new XMLCodeFile(entry);
			this.codeFiles.put(file.getKey(), file);
		}
		//Load up all non-plugin based file definitions as well.
		super.initializePreference("com.ibm.hcls.sdg.terminology.xml");
		
	}
	
	/**
	 * Re-parses each file that reports needing it, or every file when forced. The first
	 * LookupServiceException ends the loop, so files after the failing one are not re-parsed on
	 * that call.
	 */
	public void resynch(boolean forceResynch) throws LookupServiceException {
		for (Map.Entry<String, XMLCodeFile> entry : codeFiles.entrySet()) {
			try {
			XMLCodeFile codeFile = entry.getValue();
			if (codeFile.needResynch() || forceResynch) {
				codeFile.parseConfiguration();
			}
			}
			catch (LookupServiceException e) {				
			   throw e;
			}
		}
	}
	
	
	/**
	 * When several files define the code, the map's iteration order decides which one answers. The
	 * result is null when no file has the code or none has an attribute matching keyParts.
	 */
	public TermInfo retrieveTerm(String code, List<KeyPart> keyParts) throws LookupServiceException {
		
		resynch(false);
		TermInfo term = null;
		for (Map.Entry<String, XMLCodeFile> entry : codeFiles.entrySet()) {
			XMLCodeFile codeFile = entry.getValue();
			CodeElement codeElement = null;
			
			// A file that lacks the code is skipped. A file that has the code but no attribute for
			// these key parts also falls through to the next file.
			if ( (codeElement = codeFile.getCodeElement(code)) == null)
				continue;
			
			CodeElementAttribute attribute = codeElement.getAttributeValue(keyParts);
			if (null != attribute) {
				String displayName = attribute.getDisplayName();
				Domain domain = attribute.getDomain();
			    term = new TermInfo(displayName, domain);
			    break;
			}
		}
		return term;
	}
}
