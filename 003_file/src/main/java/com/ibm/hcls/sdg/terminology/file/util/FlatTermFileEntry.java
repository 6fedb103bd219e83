/*
 * Reads a flat terminology file's settings from an Eclipse extension configuration element: its
 * column and string delimiters, a description, whether code systems are explicit, and the ids of
 * its codeSystem children. The constructor reads everything once, after the superclass has handled
 * the shared parts, and the getters then return the stored values unchanged.
 */
package com.ibm.hcls.sdg.terminology.file.util;

import com.ibm.hcls.sdg.terminology.util.TermFileEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;

public class FlatTermFileEntry extends TermFileEntry {

	private static final String FILE_TYPE_ATTR = "fileType"; //$NON-NLS-1$
	private static final String COL_DEL_ATTR = "columnDelimiter"; //$NON-NLS-1$
	private static final String STR_DEL_ATTR = "stringDelimiter"; //$NON-NLS-1$
	private static final String CODE_SYS_ELEM = "codeSystem"; //$NON-NLS-1$
	private static final String CODE_SYS_ATTR = "id"; //$NON-NLS-1$
	private static final String FILE_DESC = "description"; //$NON-NLS-1$

	private String columnDelimiter;
	private String stringDelimiter;
	private Boolean explicitCodeSystem;
	private List<String> codeSystems;
	private String fileDescription;

	protected FlatTermFileEntry(IConfigurationElement ce, Locale locale) {
		super(ce, locale);

		codeSystems = new ArrayList<String>();

		columnDelimiter = ce.getAttribute(COL_DEL_ATTR);
		stringDelimiter = ce.getAttribute(STR_DEL_ATTR);
		String fileTypeStr = ce.getAttribute(FILE_TYPE_ATTR);
		fileDescription = ce.getAttribute(FILE_DESC);

		try {
			// parseBoolean yields true only for "true" in any letter case, so a missing fileType
			// attribute (null) or any other text gives false.
			explicitCodeSystem = Boolean.parseBoolean(fileTypeStr);
		} catch (IllegalArgumentException e) {

		}

		// Each codeSystem child adds its id in document order, and with no children the list stays
		// empty.
		for (IConfigurationElement codeSystemElement : ce
				.getChildren(CODE_SYS_ELEM)) {
			codeSystems.add(codeSystemElement.getAttribute(CODE_SYS_ATTR));
		}

	}

	public String getColumnDelimiter() {
		return columnDelimiter;
	}

	public String getStringDelimiter() {
		return stringDelimiter;
	}

	public Boolean isExplicitCodeSystem() {
		return explicitCodeSystem;
	}

	/**
	 * Returns the internal list itself, so changes a caller makes to it also change this entry.
	 */
	public List<String> getCodeSytems() {
		return codeSystems;
	}

	public String getFileDescription() {
		return fileDescription;
	}

}
