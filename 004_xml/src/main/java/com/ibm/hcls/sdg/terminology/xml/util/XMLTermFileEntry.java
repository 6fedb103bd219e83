/*
 * Entry type that XMLTermFileLibrary creates for XML term file extensions, inheriting all
 * behaviour from TermFileEntry.
 */
package com.ibm.hcls.sdg.terminology.xml.util;

import com.ibm.hcls.sdg.terminology.util.TermFileEntry;

import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;

public class XMLTermFileEntry extends TermFileEntry {

	/**
	 * Protected, so XMLTermFileLibrary.instantiateFileEntry in the same package can build entries
	 * through it.
	 */
	protected XMLTermFileEntry(IConfigurationElement ice, Locale availableLocale) {
		super(ice, availableLocale);
	}

}
