package com.ibm.hcls.sdg.terminology.xml.util;

import com.ibm.hcls.sdg.terminology.LookupServiceException;
import com.ibm.hcls.sdg.terminology.util.TermFileLibrary;

import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Extension of abstract
 * {@link com.ibm.hcls.sdg.terminology.util.TermFileLibrary} class which
 * expects implementing extensions to the
 * <code>com.ibm.hcls.sdg.terminology.xml.file</code> extension point, with the
 * termFile class being {@link XMLTermFileEntry}.
 * 
 * @see XMLTermFileEntry
 */
public class XMLTermFileLibrary extends TermFileLibrary<XMLTermFileEntry> {

	/**
	 * Extension point id constant for
	 * <code>com.ibm.hcls.sdg.terminology.xml.file</code>
	 */
	public static final String XMLTERMFILE_EXTENSION_POINT = "com.ibm.hcls.sdg.terminology.xml.file";

	/**
	 * Instantiates a new xML vocabulary library with default implementation id
	 * of {@value #XMLTERMFILE_EXTENSION_POINT}
	 */
	public XMLTermFileLibrary() {
		super(XMLTERMFILE_EXTENSION_POINT);
	}

	@Override
	public XMLTermFileEntry instantiateFileEntry(
			final IConfigurationElement ice, final Locale availableLocale) {
		// Keeps entry creation typed as XMLTermFileEntry. The configuration element and locale are
		// passed to the constructor unchanged.
		return new XMLTermFileEntry(ice, availableLocale);
	}

	@Override
	public List<XMLTermFileEntry> fetchAllEntries() throws LookupServiceException {
		// Only delegates to the base class and adds no behaviour of its own. Any error comes from
		// the base class as LookupServiceException.
		return super.fetchAllEntries();
	}
	
}
