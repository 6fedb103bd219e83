package com.ibm.hcls.sdg.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Logging preferences.
 */
public class DiagLogPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * These keys are shared by the initializer, the activator's change listener and this page, so
	 * renaming one leaves stored values unread.
	 */
	public static String LOG_ENABLED_KEY = "log_enabled";
	public static String LOG_FILE_KEY = "log_file";

	public DiagLogPreferencePage() {
		super();
	}

	public DiagLogPreferencePage(String title) {
		super(title);
	}

	public DiagLogPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/**
	 * Get diagnostic log file path as currently set in preferences. Can be
	 * called from other plugins to get the currently configured diagnostics log
	 * file.
	 */
	public static String getLogFilePath() {
		IPreferenceStore store = SDGUIActivator.getDefault()
				.getPreferenceStore();
		// A disabled flag yields null even when a path is stored. When enabled, the result can
		// still be the empty default.
		if (!store.getBoolean(LOG_ENABLED_KEY))
			return null;
		return store.getString(LOG_FILE_KEY);
	}

	private boolean loggingEnabled = false;
	private Button logBox = null;
	private String logFilePath = null;
	private Group fileGroup = null;
	private Text fileText = null;
	private Button browseButton = null;

	/**
	 * Initialize preference page.
	 * 
	 * @param workbench
	 *            Object representing the current workbench.
	 * @return void.
	 */

	public void init(final IWorkbench workbench) {
		// The store must be attached before the fields are read, and the fields must be loaded
		// here because createContents copies them into the widgets.
		setPreferenceStore(SDGUIActivator.getDefault().getPreferenceStore());
		try {
		loggingEnabled = getPreferenceStore().getBoolean(LOG_ENABLED_KEY);
		logFilePath = getPreferenceStore().getString(LOG_FILE_KEY);
		}
		catch (Exception e) {
			MessageDialog
			.openError(
					getShell(),
					Messages.DiagLogPreferencePage_InternalError,
					e.getMessage());
			
		}
		// An enabled flag with an empty stored path makes the page invalid from the start.
		setValid(validatePage());
	}

	/**
	 * If logging is enabled, then diagnostic file name and path is required. If
	 * not, then it isn't.
	 * 
	 * @return boolean indicating whether or not the form is complete/valid.
	 */
	private boolean validatePage() {
		// Disabled logging is always valid, whatever path is held. Enabled logging needs a
		// non-empty path.
		if (loggingEnabled == false)
			return true;
		if (logFilePath == null || logFilePath.length() <= 0)
			return false;
		return true;
	}

	/**
	 * Enable or disable the group of widgets relating to the diagnostic log
	 * file based on the loggingEnabled flag.
	 * 
	 * @return void
	 */
	private void enableFileGroup() {
		fileGroup.setEnabled(loggingEnabled);
		fileText.setEnabled(loggingEnabled);
		browseButton.setEnabled(loggingEnabled);
	}

	/**
	 * Display contents .
	 * 
	 * @param parent
	 *            Composite parent of this composite.
	 * @return Control Control created.
	 */

	protected Control createContents(final Composite parent) {
		GridData gd;
		GridLayout layout;
		Label lbl;
		Composite compGroup = new Composite(parent, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		compGroup.setLayout(layout);
		gd = new GridData();
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		compGroup.setLayoutData(gd);
		/***********************************************************************
		 * Enable/disable logging
		 **********************************************************************/
		lbl = new Label(compGroup, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = SWT.LEFT;
		lbl.setLayoutData(gd);
		lbl.setText(Messages.DiagLogPreferencePage_EnableBoxLabel);
		logBox = new Button(compGroup, SWT.CHECK);
		gd = new GridData();
		gd.horizontalAlignment = SWT.LEFT;
		logBox.setLayoutData(gd);
		logBox.setSelection(loggingEnabled);
		/***********************************************************************
		 * Diagnostic log file location
		 **********************************************************************/
		fileGroup = new Group(compGroup, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		fileGroup.setLayout(layout);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.grabExcessHorizontalSpace = true;
		fileGroup.setLayoutData(gd);
		fileGroup.setText(Messages.DiagLogPreferencePage_FileGroupLabel);
		// The field is read-only, so the path changes only through the browse dialog, and
		// logFilePath stays in step with the text without a modify listener.
		fileText = new Text(fileGroup, SWT.BORDER | SWT.READ_ONLY);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		fileText.setLayoutData(gd);
		fileText.setText(logFilePath);
		browseButton = new Button(fileGroup, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = SWT.RIGHT;
		browseButton.setLayoutData(gd);
		browseButton.setText(Messages.DiagLogPreferencePage_FileBrowseButton);
		browseButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(final SelectionEvent e) {
			}

			public void widgetSelected(final SelectionEvent e) {
				// show the file browse dialog
				FileDialog fileDialog = new FileDialog(getShell(), SWT.SAVE);
				fileDialog
						.setText(Messages.DiagLogPreferencePage_LogLocationDialogText);
				String fName = fileDialog.open();
				// A cancelled dialog returns null and keeps the previous path.
				if (fName != null) {
					logFilePath = fName;
					fileText.setText(logFilePath);
				}
				setValid(validatePage());
			}

		});
		// This must run after fileText and browseButton are created, because it enables or
		// disables them from the loaded flag.
		enableFileGroup();
		logBox.addSelectionListener(new SelectionListener() {
			public void widgetSelected(final SelectionEvent e) {
				loggingEnabled = logBox.getSelection();
				enableFileGroup();
				setValid(validatePage());
			}

			public void widgetDefaultSelected(final SelectionEvent e) {
			}
		});
		return null;
	}

	/**
	 * Save new values to the preference store, which causes events to fire.
	 * 
	 * @return boolean true indicates the preference was saved.
	 */

	public boolean performOk() {
		try {
			// Each changed value fires a property change that the activator uses to start, stop or
			// move the log file.
			getPreferenceStore().setValue(LOG_ENABLED_KEY, loggingEnabled);
			getPreferenceStore().setValue(LOG_FILE_KEY, logFilePath);
		} 
		catch (Exception e) {
			MessageDialog
			.openError(
					getShell(),
					Messages.DiagLogPreferencePage_InternalError,
					e.getMessage());
		}
		// The page closes even when saving failed. The error dialog is the only report.
		return true;
	}

	/**
	 * Restore default values for these preferences.
	 * 
	 * @return void
	 */

	public void performDefaults() {
		// These defaults come from DiagLogPreferenceInitializer: disabled and an empty path.
		loggingEnabled = getPreferenceStore().getDefaultBoolean(LOG_ENABLED_KEY);
		logFilePath = getPreferenceStore().getDefaultString(LOG_FILE_KEY);
		logBox.setSelection(loggingEnabled);
		fileText.setText(logFilePath);
		enableFileGroup();
		setValid(validatePage());
	}

}
