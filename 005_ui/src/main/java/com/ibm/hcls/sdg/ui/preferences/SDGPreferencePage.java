package com.ibm.hcls.sdg.ui.preferences;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SDGPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public SDGPreferencePage() {
		// GRID lays field editors out in a grid. The store is set here so that any editor reads
		// and writes the plug-in's shared store.
		super(GRID);
		setPreferenceStore(SDGUIActivator.getDefault().getPreferenceStore());
		setDescription(Messages.SDG_Preference_Page_desc);
	}
	
	/**
	 * Creates the field editors. Field editors are abstractions of the common
	 * GUI blocks needed to manipulate various types of preferences. Each field
	 * editor knows how to save and restore itself.
	 */
	public void createFieldEditors() {
		// none yet
	}

	/**
	 * This call must happen before the page's controls exist, and init runs before they are
	 * created.
	 */
	public void init(IWorkbench workbench) {
		//hide default and apply buttons
		noDefaultAndApplyButton();
	}
}
