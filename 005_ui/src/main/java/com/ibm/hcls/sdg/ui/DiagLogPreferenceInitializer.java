/*
 * Sets the default diagnostic logging preferences in the UI plugin's preference store.
 */
package com.ibm.hcls.sdg.ui;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class DiagLogPreferenceInitializer extends
		AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		IPreferenceStore store = SDGUIActivator.getDefault()
				.getPreferenceStore();
		// Off by default, so getLogFilePath returns null and the plugin starts with logging off.
		store.setDefault(DiagLogPreferencePage.LOG_ENABLED_KEY, false);
		store.setDefault(DiagLogPreferencePage.LOG_FILE_KEY, "");
	}

}
