package com.ibm.hcls.sdg.ui.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Helpers for SWT widgets of dialogs.
 */
public class WidgetsUtil {

	/**
	 * Creates a group that fills the width of a parent laid out by a GridLayout.
	 * 
	 * @param parent parent composite
	 * @param text title of the group
	 * @param numColumns number of grid columns in the group
	 * @param horizontalSpan columns of the parent the group spans
	 * @param style additional Group style bits
	 * @return the group
	 */
	public static Group createGroup(Composite parent, String text, int numColumns, int horizontalSpan, int style) {
		Group group = new Group(parent, SWT.NONE | style);
		group.setText(text);
		group.setLayout(new GridLayout(numColumns, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = horizontalSpan;
		group.setLayoutData(data);
		return group;
	}
}
