/* Stand-in for the Message Broker Toolkit UI (com.ibm.etools.mft), written from this project's callers. */
package com.ibm.etools.mft.util.ui.wizards;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;

/** Access to the workbench's new wizards. */
public class NewWizardUtils {

	/** The new wizard registered (org.eclipse.ui.newWizards) under the id, or null. */
	public static IWizardDescriptor getWizardDescriptor(String id) {
		return PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(id);
	}
}
