package com.ibm.hcls.sdg.terminology;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Page that shows only a description; it creates no controls and has no default or apply buttons.
 */
public class TermLookupSvcPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Construct a PreferencePage showing the terminology warning as description.
	 */
	public TermLookupSvcPreferencePage() {
		super();
		this.setDescription(Messages.Terminology_Page_warning);
	}

	/**
	 * These constructors leave the description unset, so only the no-argument one shows the
	 * warning.
	 */
	public TermLookupSvcPreferencePage(String title) {
		super(title);
	}

	public TermLookupSvcPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/**
	 * Hides the default and apply buttons
	 */
	public void init(IWorkbench workbench) {
		noDefaultAndApplyButton();
	}

	/**
	 * No controls are created for this page
	 */
	protected Control createContents(Composite parent) {
		return null;
	}
}
