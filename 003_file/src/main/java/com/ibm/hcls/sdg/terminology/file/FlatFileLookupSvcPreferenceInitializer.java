/*
 * Writes this plugin's default preference values: a vertical bar as the column delimiter and a
 * double quote as the string delimiter, stored under the two public keys so other code can look
 * them up by name.
 */
package com.ibm.hcls.sdg.terminology.file;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

/**
 * Initializes the default preference values for the plugin
 *
 */
public class FlatFileLookupSvcPreferenceInitializer extends
		AbstractPreferenceInitializer {

	private static final String DEFAULT_COLUMN_DELIMITER = "|";			//$NON-NLS-1$
	private static final String DEFAULT_STRING_DELIMITER = "\"";		//$NON-NLS-1$
	
	public static final String DEFAULT_COL_DELIM_KEY = "default_col_delim";			//$NON-NLS-1$
	public static final String DEFAULT_STR_DELIM_KEY = "default_string_delim";		//$NON-NLS-1$
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	@Override
	public void initializeDefaultPreferences() {
		// The default-scope node uses the same plugin name as the instance-scope node the page and
		// the service read, so both refer to one preference tree.
		IEclipsePreferences defaultPrefs = new DefaultScope().getNode("com.ibm.hcls.sdg.terminology.file"); //$NON-NLS-1$
		defaultPrefs.put(DEFAULT_COL_DELIM_KEY, DEFAULT_COLUMN_DELIMITER);
		defaultPrefs.put(DEFAULT_STR_DELIM_KEY, DEFAULT_STRING_DELIMITER);
	}

}
