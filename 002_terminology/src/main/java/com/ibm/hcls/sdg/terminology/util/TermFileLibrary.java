/*
 * Collects the configuration elements registered for one extension point and turns each into a
 * file entry through the subclass's instantiateFileEntry, keeping the registry's order. When the
 * extension registry is multi-language, the default locale is passed so descriptions can be
 * translated; otherwise the locale is null.
 */
package com.ibm.hcls.sdg.terminology.util;

import com.ibm.hcls.sdg.terminology.LookupServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public abstract class TermFileLibrary<E extends TermFileEntry> {

	private String extensionPointId = null;
	
	public TermFileLibrary(String extnesionPointId) {
		this.extensionPointId = extnesionPointId;
	}
	
	public abstract E instantiateFileEntry(IConfigurationElement ele, Locale loc);
	
	public List<E> fetchAllEntries() throws LookupServiceException {
		List<E> results = new ArrayList<E>();
		Locale loc = null;
		if (Platform.getExtensionRegistry().isMultiLanguage()) 
			loc = Locale.getDefault();
		for (IConfigurationElement ele : Platform.getExtensionRegistry().getConfigurationElementsFor(extensionPointId)) {
			results.add(instantiateFileEntry(ele, loc));
		}
		return results;
	}
	

}
