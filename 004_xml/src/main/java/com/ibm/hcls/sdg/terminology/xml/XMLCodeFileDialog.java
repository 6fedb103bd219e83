/*
 * Shows a modal dialog in which the user picks an XML terminology file, from the file system or
 * the workspace, and types a description. When OK is pressed it builds a new XMLCodeFile, which
 * the caller reads with getNewCodeFile. The path field is read-only, so only the two browse
 * buttons can fill it. A modify listener and the createButton override keep OK enabled only while
 * a path is present. Given an existing file, the dialog prefills both fields and keeps that file's
 * key; otherwise allocateKey takes the next number from a counter in the instance preference node.
 */
package com.ibm.hcls.sdg.terminology.xml;

import com.ibm.hcls.sdg.terminology.util.WorkspaceFileDialog;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class implements the dialog for editing or creating the attributes associated with an
 * XML terminology file.
 */
public class XMLCodeFileDialog extends Dialog {

	private Text pathText;
	private Button okButton;
	private Text descText;
	/**
	 * Holds the file passed in for editing, or null for a new file. okPressed replaces it with a
	 * freshly built instance, so after Cancel it still holds whatever the constructor received.
	 */
	private XMLCodeFile newCodeFile  = null;
	
	/**
	 * Preference key under which allocateKey keeps the last key number it handed out.
	 */
	private static final String FILE_KEY_INDEX_KEY = "file_key_index";
	
	public XMLCodeFileDialog(Shell parentShell) {
		super(parentShell);
	}
	
	public XMLCodeFileDialog(Shell parentShell, XMLCodeFile codeFile) {
		super(parentShell);
		newCodeFile = codeFile;
		
	}
	
	/**
	 * Only meaningful after the dialog returned OK. After Cancel it returns the constructor
	 * argument, which is null for a new-file dialog.
	 */
	public XMLCodeFile getNewCodeFile() {
		return newCodeFile;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.XMLCodeFileDialog_DialogTitle);
		// The dialog area is built before the button bar, so okButton is still null while the
		// controls below are created.
		Composite composite = (Composite)super.createDialogArea(parent);
		GridLayout gdlayout = new GridLayout();
		gdlayout.verticalSpacing = 12;
		composite.setLayout(gdlayout);
		
		GridData gd = new GridData();
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		composite.setLayoutData(gd);
		createTextHeader(composite);
		createPathControls(composite);
		
		return composite;
	}
	
	private void createTextHeader(Composite parent) {
		
		Label header = new Label(parent, SWT.NONE);
		GridData gdata = new GridData();
		gdata.horizontalAlignment = SWT.LEFT;
		header.setLayoutData(gdata);
		header.setText(Messages.XMLCodeFileDialog_HeaderText);
	}
	
	private void createPathControls(Composite parent) 
	{
		Group fileGrp = new Group(parent, SWT.NONE);	
		GridData gdata = new GridData();
		gdata.horizontalAlignment = GridData.FILL;
		gdata.grabExcessHorizontalSpace = true;
		fileGrp.setLayoutData(gdata);
		fileGrp.setText(Messages.XMLCodeFileDialog_FilePathGrpLabel);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		fileGrp.setLayout(gridLayout);
		
		Label pathLabel = new Label(fileGrp, SWT.NONE);
		pathLabel.setText(Messages.XMLCodeFileDialog_CodeFilePath);
		GridData gdaat = new GridData();
		gdaat.horizontalAlignment = SWT.LEFT;
		pathLabel.setLayoutData(gdaat);
		
		pathText = new Text(fileGrp, SWT.BORDER);
		pathText.setEditable(false);
		
		ModifyListener listener = new ModifyListener() {
			// The null check matters because the prefill of pathText further down fires this
			// listener before the OK button exists. createButton then sets the first enabled
			// state.
			public void modifyText(ModifyEvent e) {
				if (okButton != null)
					okButton.setEnabled(validatePage());
			}
			
		};
		
		pathText.addModifyListener(listener);
		
		GridData gd2 = new GridData();
		gd2.grabExcessHorizontalSpace = true;
		gd2.horizontalAlignment = GridData.FILL;
		gd2.widthHint = 250;
		
		pathText.setLayoutData(gd2);
		
		// When editing, the existing path is shown. The change fires the listener above, but it
		// does nothing yet because okButton is still null.
		if (null != newCodeFile) {
			pathText.setText(newCodeFile.getFilePath());
		}
		
		Button fileSystemBrowseBtn = new Button(fileGrp, SWT.NONE);		
		fileSystemBrowseBtn.setText(Messages.XMLCodeFileDialog_BrowseFSButton);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		fileSystemBrowseBtn.setLayoutData(gd);		
		fileSystemBrowseBtn.addSelectionListener(new SelectionListener(){
			
			public void widgetSelected(SelectionEvent e) {
				
				FileDialog saveDialog = new FileDialog(getShell(), SWT.OPEN);
				saveDialog.setText(Messages.XMLCodeFileDialog_FSDialogTitle);
				saveDialog.setFilterExtensions(new String[] { "*.xml" });
				saveDialog.setFilterNames(new String[] { Messages.XMLCodeFileDialog_XMLFileType });
				// open returns null when the user cancels, which leaves the current path
				// unchanged.
				String selected = saveDialog.open();
				if (null != selected)
					pathText.setText(selected);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);		
			}
			
		});
		
		Button wsBrowseBtn = new Button(fileGrp, SWT.NONE);		
		wsBrowseBtn.setText(Messages.XMLCodeFileDialog_BrowseWSButton);
		GridData wsgd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		wsBrowseBtn.setLayoutData(wsgd);		
		wsBrowseBtn.addSelectionListener(new SelectionListener(){
			
			public void widgetSelected(SelectionEvent e) {
				
				// The workspace chooser is limited to names matching the regular expression
				// ".*\.xml". Its selected location is written into the same path field the
				// file-system browser fills.
				WorkspaceFileDialog saveDialog = new WorkspaceFileDialog(getShell(), WorkspaceFileDialog.Operation.READ_FILE, Messages.XMLCodeFileDialog_FSDialogTitle);
				saveDialog.setFilterPattern(".*\\.xml");
				if (saveDialog.open() == Dialog.OK) {
					pathText.setText(saveDialog.getSelectedFileLocation());
					// Re-evaluates OK explicitly right after the new path is set.
					okButton.setEnabled(validatePage());
				}
			}

			// Double-click or Enter on this button does nothing, unlike the file-system button,
			// which reuses widgetSelected.
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			
		});
		
		Label descLabel = new Label(fileGrp, SWT.LEFT);
		descLabel.setText(Messages.XMLCodeFileDialog_Description);
		GridData gd3 = new GridData(GridData.FILL_HORIZONTAL);
		gd3.horizontalSpan = 1;
		descLabel.setLayoutData(gd3);
		// The description is a multi-line wrapping field spanning the three columns after its
		// label. Together with the label it fills the group's four-column row.
		descText = new Text (fileGrp, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		GridData gd4 = new GridData(GridData.FILL_HORIZONTAL);
		gd4.horizontalSpan = 3;
		gd4.heightHint = 40;
		descText.setLayoutData(gd4);
		if (newCodeFile != null && newCodeFile.getDescription() != null)
			descText.setText(newCodeFile.getDescription());

	}

	
	/**
	 * Captures the OK button when the base dialog creates it and sets its initial state. For
	 * example, a new-file dialog starts with an empty path, so OK starts disabled; an edit dialog
	 * with a stored path starts enabled.
	 */
	@Override
	protected Button createButton(Composite parent, int id, String label,
			boolean defaultButton) {
		Button newButton = super.createButton(parent, id, label, defaultButton);
		if (id == IDialogConstants.OK_ID) {
			okButton = newButton;
			okButton.setEnabled(validatePage());
		}
		return newButton;
	}
	
	/**
	 * The only check is that the path text is non-empty. Whether the file exists or parses is left
	 * to the caller.
	 */
	private boolean validatePage() {
		
		if (pathText.getText().length() > 0 ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the counter (default 0), increments it, writes it back and returns "K" plus the
	 * number. On an empty store the first call returns "K1" and stores 1, and the next returns
	 * "K2". The number is used up even if the caller later discards the file.
	 */
	private String allocateKey() {
		IEclipsePreferences store = new InstanceScope().getNode("com.ibm.hcls.sdg.terminology.xml");
		int nextKeyIndex =  store.getInt(FILE_KEY_INDEX_KEY, 0);
		nextKeyIndex++;
		store.putInt(FILE_KEY_INDEX_KEY, nextKeyIndex);
		return "K" + nextKeyIndex;
	}
	
	protected void okPressed() {
		// An edited file keeps its original key; only a brand-new file gets an allocated one.
		String key = null;
		if (newCodeFile != null)
			key = newCodeFile.getKey();
		else
			key = allocateKey();
		newCodeFile = new XMLCodeFile(key, pathText.getText(), descText.getText());
		super.okPressed();
	}
}
