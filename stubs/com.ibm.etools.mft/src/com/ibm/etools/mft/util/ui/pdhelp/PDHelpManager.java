/* Stand-in for the Message Broker Toolkit UI (com.ibm.etools.mft), written from this project's callers. */
package com.ibm.etools.mft.util.ui.pdhelp;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

import com.ibm.etools.mft.util.ui.pdhelp.popup.CustomPopup;

/**
 * Progressive disclosure help: the text of a help context (org.eclipse.help.contexts) attached to a
 * control is shown as its tool tip, next to an information marker for "indicated" controls, and on demand
 * in a popup.
 */
public class PDHelpManager {

	/** Configuration flag: an indicated control shows an information marker. */
	private static final int INDICATOR = 8;

	/** Configuration flag: F1 on an attached control opens its help context. */
	private static final int KEYBOARD = 128;

	private static final int POPUP_WIDTH = 400;

	private int configuration = 0;

	private final Map<Control, String> contextIds = new HashMap<Control, String>();

	public PDHelpManager(Composite parent) {
		parent.addDisposeListener(e -> contextIds.clear());
	}

	/** Turns on a configuration flag. */
	public void setConfiguration(int flag) {
		configuration |= flag;
	}

	public void attachIndicatedProgressiveDisclosureHelp(Control control, String contextId) {
		attachUnIndicatedProgressiveDisclosureHelp(control, contextId);
		if ((configuration & INDICATOR) != 0) {
			ControlDecoration marker = new ControlDecoration(control, SWT.TOP | SWT.LEFT);
			marker.setImage(FieldDecorationRegistry.getDefault()
					.getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION).getImage());
			marker.setDescriptionText(getHelpText(contextId));
		}
	}

	public void attachUnIndicatedProgressiveDisclosureHelp(Control control, String contextId) {
		contextIds.put(control, contextId);
		String text = getHelpText(contextId);
		if (text != null) {
			control.setToolTipText(text);
		}
		if ((configuration & KEYBOARD) != 0) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(control, contextId);
		}
	}

	/** Shows the help text of the control in a popup below it; without a text, the help view shows the context. */
	public void showPDHelpPopup(Control control) {
		String contextId = contextIds.get(control);
		final String text = getHelpText(contextId);
		if (text == null) {
			if (contextId != null) {
				PlatformUI.getWorkbench().getHelpSystem().displayHelp(contextId);
			}
			return;
		}
		CustomPopup popup = new CustomPopup(control, SWT.TOOL | SWT.CLOSE | SWT.RESIZE, POPUP_WIDTH) {
			@Override
			protected Composite createMainContents(Composite parent) {
				Composite composite = super.createMainContents(parent);
				Label label = new Label(composite, SWT.WRAP);
				label.setText(text);
				label.setLayoutData(new GridData(GridData.FILL_BOTH));
				return composite;
			}
		};
		popup.open(new Point(0, control.getSize().y));
	}

	private static String getHelpText(String contextId) {
		IContext context = contextId == null ? null : HelpSystem.getContext(contextId);
		return context == null ? null : context.getText();
	}
}
