/*
 * JFace dialog that shows text read-only in a scrollable, resizable area with a single OK button.
 * Callers set the content and the optional title before opening it, because both are read only
 * when the dialog area is built.
 */
package com.ibm.hcls.sdg.terminology.util;

import com.ibm.hcls.sdg.terminology.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DocumentViewDialog extends Dialog {

	/**
	 * Preferred text-area size in pixels; the user can still resize because isResizable returns
	 * true.
	 */
	private static final int HEIGHT = 300;
	private static final int WIDTH = 400;

	private String documentContent = null;
	private String dialogTitle = null;

	public DocumentViewDialog(Shell parent) {
		super(parent);
	}

	public void setDocumentContent(String str) {
		this.documentContent = str;
	}

	public void setDialogTitle(String str) {
		this.dialogTitle = str;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Without a title set, the bundled default title is used.
		if (dialogTitle == null) {
			getShell().setText(Messages.DocumentViewDialog_ViewDialogTitle);
		} else {
			getShell().setText(dialogTitle);
		}

		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout(1, true));
		main.setLayoutData(new GridData(GridData.FILL_BOTH));

		Text viewTxt = new Text(main, SWT.MULTI | SWT.V_SCROLL
				| SWT.H_SCROLL | SWT.BORDER | SWT.READ_ONLY);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = HEIGHT;
		gridData.widthHint = WIDTH;
		viewTxt.setLayoutData(gridData);
		// Null content leaves the text area empty.
		if (documentContent != null) {
			viewTxt.setText(documentContent);
		}
		viewTxt.setBackground(Display.getCurrent().getSystemColor(
				SWT.COLOR_WHITE));

		return main;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button, made the default so Enter closes the dialog.
		createButton(parent, OK, IDialogConstants.OK_LABEL, true);
	}
}
