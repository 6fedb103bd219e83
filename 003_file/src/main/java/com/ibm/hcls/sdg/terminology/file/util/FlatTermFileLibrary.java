/*
 * Loads the flat terminology file definitions contributed to one extension point. The superclass
 * is given the extension point id, and instantiateFileEntry turns each configuration element into
 * a FlatTermFileEntry.
 */
package com.ibm.hcls.sdg.terminology.file.util;

import com.ibm.hcls.sdg.terminology.LookupServiceException;
import com.ibm.hcls.sdg.terminology.util.TermFileLibrary;

import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;

public class FlatTermFileLibrary extends
		TermFileLibrary<FlatTermFileEntry> {

	/**
	 * Extension point id passed to the superclass; contributions must use this id to be found
	 * here.
	 */
	public static final String FLATTERMFILE_EXTENSION_POINT = "com.ibm.hcls.sdg.terminology.flat.file"; //$NON-NLS-1$


	public FlatTermFileLibrary() {
		super(FLATTERMFILE_EXTENSION_POINT);
	}

	@Override
	public List<FlatTermFileEntry> fetchAllEntries() throws LookupServiceException {
		return super.fetchAllEntries();
	}

	@Override
	public FlatTermFileEntry instantiateFileEntry(IConfigurationElement ce,
			Locale locale) {
		return new FlatTermFileEntry(ce, locale);
	} 


}
