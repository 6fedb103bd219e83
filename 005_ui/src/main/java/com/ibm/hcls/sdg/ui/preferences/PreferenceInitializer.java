/*
 * Registers defaults for three preference keys in the UI plug-in's preference store, so reading
 * any of these keys returns the value set below until a user value is stored.
 */
package com.ibm.hcls.sdg.ui.preferences;

import com.ibm.hcls.sdg.ui.SDGUIActivator;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences
	 * ()
	 */
	public void initializeDefaultPreferences() {
		IPreferenceStore store = SDGUIActivator.getDefault().getPreferenceStore();
		store.setDefault("booleanPreference", true);
		store.setDefault("choicePreference", "choice2");
		store.setDefault("stringPreference", "Default value");
	}
}
