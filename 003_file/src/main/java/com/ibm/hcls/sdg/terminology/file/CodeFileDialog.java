/*
 * Implements a resizable JFace dialog that gathers the settings of a delimited code file and turns
 * them into a CodeFile: its path, encoding, description, column and string delimiters, and code
 * systems. createDialogArea builds the widget groups, then setFields fills them either with
 * defaults or from the CodeFile being edited. Most edits rerun validatePage, which writes the
 * first problem it finds into the error row and enables or disables OK to match. The column
 * delimiter is kept in the colDel field rather than read from a widget. okPressed builds the
 * CodeFile, checks it against the other files, and closes the dialog only when that check returns
 * code samples, which it shows first.
 */
package com.ibm.hcls.sdg.terminology.file;

import com.ibm.etools.mft.flow.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.terminology.util.WorkspaceFileDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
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
import org.eclipse.ui.PlatformUI;

public class CodeFileDialog extends Dialog {
	/**
	 * Used to split the code-system text in validation and in okPressed; setFields joins entries
	 * with ", ", so each entry is trimmed after splitting.
	 */
	private static final String CODESYS_SEPARATOR = ","; //$NON-NLS-1$
	/**
	 * Instance-scope preference key holding the last number used by allocateKey.
	 */
	private static final String FILE_KEY_INDEX_KEY = "file_key_index";
	/**
	 * Default-scope node, read here only for the default string delimiter.
	 */
	private IEclipsePreferences defaultPrefs = new DefaultScope()
			.getNode("com.ibm.hcls.sdg.terminology.file"); //$NON-NLS-1$
	/**
	 * Null when adding a file and the edited file otherwise. validatePage compares it by reference
	 * to skip it among existingCodeFiles, and okPressed replaces it with the built CodeFile once
	 * that file validates.
	 */
	private CodeFile newCodeFile;
	private Composite errorComp;
	private Text errorArea;

	private Text pathText;
	private Text colDelText;
	/**
	 * The current column delimiter: "\t" for the tab radio, " " for the space radio, or whatever
	 * was typed into colDelText. validatePage checks this field, not the text box.
	 */
	private String colDel;
	private Text strDelText;

	private Text codeSysText;
	private Text fileDesc;
	private Text encText;

	private Button explicitButton;
	private Button implicitButton;
	private Button tabDelButton;
	private Button spaceDelButton;
	private Button otherDelButton;
	private Button okButton;
	private Group fileFormatGroup;
	/**
	 * The other configured files, used to reject a duplicate path or code system; when editing, it
	 * may hold newCodeFile itself.
	 */
	private final List<CodeFile> existingCodeFiles;
	private PDHelpManager manager;

	/**
	 * Prefix for the help context ids attached to widgets in createDialogArea.
	 */
	public static final String plugin = "com.ibm.hcls.sdg.ui."; //$NON-NLS-1$

	public static final String CODEFILE_EXPLICIT = plugin
			+ "TerminologyFlatFileCodePage_Explicit"; //$NON-NLS-1$

	public static final String CODEFILE_IMPLICIT = plugin
			+ "TerminologyFlatFileCodePage_Implicit"; //$NON-NLS-1$

	public static final String FILE_FORMAT = plugin
			+ "TerminologyFlatFileCodePage_FileFormat"; //$NON-NLS-1$

	public CodeFileDialog(Shell parentShell, List<CodeFile> existingCodeFiles) {
		super(parentShell);
		this.existingCodeFiles = existingCodeFiles;
	}

	public CodeFileDialog(IShellProvider parentShellProvider,
			List<CodeFile> existingCodeFiles) {
		super(parentShellProvider);
		this.existingCodeFiles = existingCodeFiles;
	}

	/**
	 * Edit constructor: the given file prefills the widgets, and okPressed keeps its key.
	 */
	public CodeFileDialog(Shell parentShell, CodeFile newCodeFile,
			List<CodeFile> existingCodeFiles) {
		super(parentShell);
		this.newCodeFile = newCodeFile;
		this.existingCodeFiles = existingCodeFiles;
	}

	/**
	 * Stays null for a new file until OK succeeds.
	 */
	CodeFile getNewCodeFile() {
		return newCodeFile;
	}

	private boolean isExplicitCodeSys() {
		return explicitButton.getSelection();
	}

	/**
	 * The error row stays hidden until a message is shown, so an empty row takes no visible space.
	 */
	private void showError(String errorMsg) {
		errorArea.setText(errorMsg);
		errorComp.setVisible(true);
	}

	private void clearError() {
		errorArea.setText(""); //$NON-NLS-1$
		errorComp.setVisible(false);
	}

	/**
	 * Builds an icon-and-text row. It must exist before anything calls validatePage, because every
	 * validation run starts with clearError.
	 */
	private void createErrorArea(Composite parent) {
		errorComp = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		errorComp.setLayout(gl);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalIndent = 5;
		errorComp.setLayoutData(gd);
		Image image = PlatformUI
				.getWorkbench()
				.getSharedImages()
				.getImage(
						org.eclipse.ui.ISharedImages.IMG_OBJS_ERROR_TSK);
		Label label = new Label(errorComp, SWT.NONE);
		label.setImage(image);
		label.setBackground(errorComp.getBackground());
		errorArea = new Text(errorComp, SWT.NONE);
		GridData gd2 = new GridData();
		gd2.horizontalAlignment = GridData.FILL;
		gd2.grabExcessHorizontalSpace = true;
		errorArea.setLayoutData(gd2);
		errorArea.setBackground(errorComp.getBackground());
		// Starts hidden; the first validation decides whether it shows.
		clearError();

	}

	private void createPathControls(Composite parent) {
		Group pathComposite = new Group(parent, SWT.NONE);

		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalIndent = 10;
		pathComposite.setLayoutData(gd);
		pathComposite.setText(Messages.CodeFileDialog_FilePathGrpLabel);

		GridLayout gl = new GridLayout();
		int col = 4;
		gl.numColumns = col;
		pathComposite.setLayout(gl);

		Label label = new Label(pathComposite, SWT.NONE);
		label.setText(Messages.CodeFileDialog_CodeFilePath);
		GridData gd2 = new GridData();
		gd2.horizontalAlignment = SWT.LEFT;
		label.setLayoutData(gd2);

		// Read-only, so only the browse buttons and setFields change it, and this modify listener
		// is what revalidates after each change.
		pathText = new Text(pathComposite, SWT.BORDER);
		pathText.setEditable(false);
		pathText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// the OK button may not have been created yet
				if (okButton != null) {
					okButton.setEnabled(validatePage());
				}
			}
		});
		GridData gd3 = new GridData();
		gd3.grabExcessHorizontalSpace = true;
		gd3.horizontalAlignment = SWT.FILL;
		gd3.widthHint = 250;
		pathText.setLayoutData(gd3);

		Button filesysButton = new Button(pathComposite, SWT.NONE);
		filesysButton.setText(Messages.CodeFileDialog_BrowseFS);
		filesysButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT.SAVE style lets the user enter a file name as well as pick an existing file.
				FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
				dialog.setText(Messages.CodeFileDialog_FilePathSelection);
				String selectedFileName = dialog.open();
				if (selectedFileName != null) {
					pathText.setText(selectedFileName);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Button wsButton = new Button(pathComposite, SWT.NONE);
		wsButton.setText(Messages.CodeFileDialog_BrowseWS);
		wsButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				WorkspaceFileDialog dialog = new WorkspaceFileDialog(
						getShell(), WorkspaceFileDialog.Operation.READ_FILE,
						Messages.CodeFileDialog_FilePathSelection);
				if (dialog.open() == Window.OK) {
					pathText.setText(dialog.getSelectedFileLocation());
					okButton.setEnabled(validatePage());
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Label encLabel = new Label(pathComposite, SWT.LEFT);
		encLabel.setText(Messages.CodeFileDialog_Encoding);
		gd = new GridData();
		gd.horizontalSpan = 1;
		encLabel.setLayoutData(gd);
		encText = new Text(pathComposite, SWT.BORDER);
		gd = new GridData(SWT.BEGINNING);
		gd.horizontalSpan = 3;
		gd.widthHint = 50;
		encText.setLayoutData(gd);
		// Falls back to CodeFile.DEFAULT_ENCODING when adding a file or when the edited file has
		// no encoding.
		if (newCodeFile != null && newCodeFile.getEncoding() != null) {
			encText.setText(newCodeFile.getEncoding());
		} else {
			encText.setText(CodeFile.DEFAULT_ENCODING);
		}

		Label descLabel = new Label(pathComposite, SWT.LEFT);
		descLabel.setText(Messages.CodeFileDialog_CodeFileDecription);
		gd = new GridData();
		gd.horizontalSpan = 1;
		descLabel.setLayoutData(gd);
		fileDesc = new Text(pathComposite, SWT.BORDER | SWT.MULTI | SWT.WRAP);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		gd.heightHint = 40;
		fileDesc.setLayoutData(gd);
		if (newCodeFile != null && newCodeFile.getDescription() != null) {
			fileDesc.setText(newCodeFile.getDescription());
		}
	}

	private void createColDelControls(Composite parent) {
		Composite colDelComp = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout();

		final int col = 5;
		gl.numColumns = col;
		colDelComp.setLayout(gl);

		Label label = new Label(colDelComp, SWT.NONE);
		GridData gd4 = new GridData();
		gd4.horizontalSpan = 1;
		label.setLayoutData(gd4);
		label.setText(Messages.CodeFileDialog_ColDelLabel);

		// Each of the tab and space radios disables the custom text box and sets colDel directly.
		tabDelButton = new Button(colDelComp, SWT.RADIO);
		tabDelButton.setText("<TAB>"); //$NON-NLS-1$
		tabDelButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				colDelText.setEnabled(false);
				colDel = "\t";
				okButton.setEnabled(validatePage());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		spaceDelButton = new Button(colDelComp, SWT.RADIO);
		spaceDelButton.setText(Messages.CodeFileDialog_SpaceDel);
		spaceDelButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				colDelText.setEnabled(false);
				colDel = " ";
				okButton.setEnabled(validatePage());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		otherDelButton = new Button(colDelComp, SWT.RADIO);
		otherDelButton.setText(Messages.CodeFileDialog_ColDelStringPrompt);
		otherDelButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				colDelText.setEnabled(true);
				colDelText.setEditable(true);
				// If colDel still holds the tab or space value from another radio, it takes the
				// box's text, which may be empty and then fails validation. Otherwise colDel is
				// already a custom value and is copied into the box. Example: editing a file with
				// ";" and switching tab then other gives colDel "\t", then ";" from the box that
				// setFields filled.
				if (colDel.equals(" ") || colDel.equals("\t")) {
					colDel = colDelText.getText();
				} else {
					colDelText.setText(colDel);
				}
				okButton.setEnabled(validatePage());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Made editable only by the other radio or by setFields. Each key release copies its text
		// into colDel, so typed text takes effect without pressing any button.
		colDelText = new Text(colDelComp, SWT.BORDER);
		GridData gd3 = new GridData();
		gd3.widthHint = 20;
		colDelText.setLayoutData(gd3);
		colDelText.setEditable(false);
		colDelText.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				colDel = colDelText.getText();
				okButton.setEnabled(validatePage());
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		// Left enabled here; setFields then disables it unless the edited file uses a custom
		// delimiter.
		colDelText.setEnabled(true);
	}

	private void createStrDelControls(Composite parent) {
		Composite strDelComp = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		int col = 2;
		gl.numColumns = col;
		strDelComp.setLayout(gl);

		Label label2 = new Label(strDelComp, SWT.RIGHT);
		label2.setText(Messages.CodeFileDialog_StringDelLabel);

		strDelText = new Text(strDelComp, SWT.BORDER);
		GridData gd2 = new GridData();
		gd2.widthHint = 10;
		gd2.horizontalIndent = 15;
		strDelText.setLayoutData(gd2);
		// Default comes from default-scope preferences, or empty if unset; setFields overwrites it
		// when editing.
		strDelText.setText(defaultPrefs.get("default_string_delim", "")); //$NON-NLS-1$ //$NON-NLS-2$
		strDelText.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				okButton.setEnabled(validatePage());
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
	}

	private void createFormatGroup(Composite parent) {
		fileFormatGroup = new Group(parent, SWT.NONE);
		GridData gd4 = new GridData();
		gd4.horizontalAlignment = GridData.FILL;
		gd4.horizontalIndent = 10;
		fileFormatGroup.setLayoutData(gd4);
		fileFormatGroup.setText(Messages.CodeFileDialog_FileFmtGrpLabel);
		GridLayout gl2 = new GridLayout();
		fileFormatGroup.setLayout(gl2);

		createColDelControls(fileFormatGroup);
		createStrDelControls(fileFormatGroup);
	}

	private void createCodeSysGroup(Composite parent) {
		Group codeSysGroup = new Group(parent, SWT.NONE);

		GridData gd5 = new GridData();
		gd5.horizontalAlignment = GridData.FILL;
		gd5.horizontalIndent = 10;
		codeSysGroup.setLayoutData(gd5);

		codeSysGroup.setText(Messages.CodeFileDialog_CodeSysSpecPrompt);

		GridLayout gl = new GridLayout();
		int col = 2;
		gl.numColumns = col;
		codeSysGroup.setLayout(gl);

		explicitButton = new Button(codeSysGroup, SWT.RADIO);
		explicitButton.setText(Messages.CodeFileDialog_CodeSysExplicit);
		gd5 = new GridData();
		gd5.horizontalSpan = 3;
		gd5.grabExcessHorizontalSpace = true;
		explicitButton.setLayoutData(gd5);
		explicitButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// With explicit code systems the text is read-only and may stay empty; implicit
				// makes it editable and requires exactly one entry.
				codeSysText.setEditable(false);
				okButton.setEnabled(validatePage());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		implicitButton = new Button(codeSysGroup, SWT.RADIO);
		implicitButton.setText(Messages.CodeFileDialog_CodeSysImplicit);
		gd5 = new GridData();
		gd5.horizontalSpan = 1;
		implicitButton.setLayoutData(gd5);
		implicitButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				codeSysText.setEditable(true);
				okButton.setEnabled(validatePage());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		codeSysText = new Text(codeSysGroup, SWT.BORDER);
		gd5 = new GridData();
		gd5.horizontalSpan = 1;
		gd5.horizontalIndent = 20;
		gd5.horizontalAlignment = GridData.FILL;
		codeSysText.setLayoutData(gd5);
		codeSysText.setEditable(false);
		codeSysText.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				okButton.setEnabled(validatePage());
			}

			@Override
			public void keyPressed(KeyEvent e) {
			}
		});
		// The modify listener also catches the setText in setFields, which typing-based key
		// listeners miss; the null check covers that call, which runs before OK exists.
		codeSysText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// the OK button may not have been created yet
				if (okButton != null) {
					okButton.setEnabled(validatePage());
				}
			}
		});
	}

	/**
	 * For a new file it selects tab and explicit and returns, leaving the code-system text empty.
	 * When editing, it copies every value and selects the radio that matches the delimiter.
	 * Example: "," selects other and shows "," in the box.
	 */
	private void setFields() {
		if (newCodeFile == null) {
			colDel = "\t"; //$NON-NLS-1$
			tabDelButton.setSelection(true);
			explicitButton.setSelection(true);
			return;
		}
		pathText.setText(newCodeFile.getFilePath());
		colDel = newCodeFile.getColumnDelimiter();
		strDelText.setText(newCodeFile.getStringDelimiter());
		fileDesc
				.setText(newCodeFile.getDescription() == null ? " " : newCodeFile.getDescription()); //$NON-NLS-1$
		colDelText.setEnabled(false);
		if (colDel.equals("\t")) { //$NON-NLS-1$
			tabDelButton.setSelection(true);
		} else if (colDel.equals(" ")) { //$NON-NLS-1$
			spaceDelButton.setSelection(true);
		} else {
			otherDelButton.setSelection(true);
			colDelText.setEnabled(true);
			colDelText.setEditable(true);
			colDelText.setText(colDel);
		}
		if (newCodeFile.isExplicitCodeSystem()) {
			explicitButton.setSelection(true);
			codeSysText.setEditable(false);
		} else {
			implicitButton.setSelection(true);
			codeSysText.setEditable(true);
		}
		// Joins the code systems with ", "; ["ICD9","LOINC"] becomes "ICD9, LOINC", which the
		// comma split and trim in validation read back as the same two entries.
		StringBuffer sb = new StringBuffer();
		for (Iterator<String> it = newCodeFile.getCodeSystems().iterator(); it
				.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(", "); //$NON-NLS-1$
			}
		}
		codeSysText.setText(sb.toString());
	}

	private void createTextHeader(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.LEFT;
		label.setLayoutData(gd);
		label.setText(Messages.CodeFileDialog_HeaderText);
	}

	/**
	 * The error area is created before the groups, and setFields runs only after every group
	 * exists because it touches widgets in all of them. The help manager receives two
	 * configuration calls and then attaches help to both code-system radios and to the format
	 * group.
	 */
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.CodeFileDialog_TermFileConfig);
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gl = new GridLayout();
		gl.verticalSpacing = 12;
		container.setLayout(gl);
		GridData gd = new GridData();
		gd.verticalAlignment = SWT.FILL;
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		container.setLayoutData(gd);

		manager = new PDHelpManager(parent);

		createTextHeader(container);

		createErrorArea(container);

		createPathControls(container);

		createFormatGroup(container);

		createCodeSysGroup(container);

		setFields();

		manager.setConfiguration(128);
		manager.setConfiguration(8);
		manager.attachIndicatedProgressiveDisclosureHelp(explicitButton,
				CODEFILE_EXPLICIT);

		manager.attachIndicatedProgressiveDisclosureHelp(implicitButton,
				CODEFILE_IMPLICIT);

		manager.attachIndicatedProgressiveDisclosureHelp(fileFormatGroup,
				FILE_FORMAT);

		return container;
	}

	/**
	 * Captures the OK button and sets its first enabled state; validatePage can read all widgets
	 * here because the dialog area is already built.
	 */
	protected Button createButton(Composite parent, int id, String label,
			boolean defaultButton) {
		Button button = super.createButton(parent, id, label, defaultButton);
		if (id == IDialogConstants.OK_ID) {
			okButton = button;
			okButton.setEnabled(validatePage());
		}
		return button;
	}

	/**
	 * Checks, in order: empty text is accepted only in explicit mode; a leading or trailing comma
	 * is rejected; implicit mode needs exactly one entry; every entry must be non-blank after
	 * trimming. Examples: "A,,B" splits to ["A","","B"] and fails on the blank entry, and "A, B"
	 * in implicit mode fails the single-entry check.
	 */
	private boolean codeSysWellFormed() {
		String codeSysStr = codeSysText.getText();
		if (codeSysStr == null || codeSysStr.length() == 0) {
			if (!isExplicitCodeSys()) {
				showError(Messages.CodeFileDialog_OneCodeSysImplicitError);
				return false;
			}
			return true;
		} else if (codeSysStr.startsWith(CODESYS_SEPARATOR)
				|| codeSysStr.endsWith(CODESYS_SEPARATOR)) {
			showError(Messages.CodeFileDialog_NotWellFormedError);
			return false;
		}
		String[] codeSystems = codeSysStr.split(CODESYS_SEPARATOR);
		if (!isExplicitCodeSys() && codeSystems.length != 1) {
			showError(Messages.CodeFileDialog_OneCodeSysImplicitError);
			return false;
		}
		for (String codeSys : codeSystems) {
			if (codeSys.trim().length() == 0) {
				showError(Messages.CodeFileDialog_NoNullStringsError);
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs the checks in order and shows only the first failure: path, column delimiter, string
	 * delimiter, code-system form, then duplicates against each other file. The path must differ
	 * as an exact string, and no trimmed entry may appear in another file's code systems.
	 */
	private boolean validatePage() {
		clearError();
		if (pathText.getText().length() == 0) {
			showError(Messages.CodeFileDialog_MissingFilePathError);
			return false;
		}
		if (colDel == null || colDel.length() == 0) {
			showError(Messages.CodeFileDialog_MissingColDelError);
			return false;
		}
		if (strDelText.getText().length() == 0) {
			showError(Messages.CodeFileDialog_MissingStrDelError);
			return false;
		}
		if (!codeSysWellFormed()) {
			return false;
		}
		for (CodeFile cf : existingCodeFiles) {
			if (cf == newCodeFile){
				continue;
			}
			if (cf.getFilePath().equals(pathText.getText())) {
				showError(Messages.CodeFileDialog_DuplicateFilePath);
				return false;
			}
			List<String> codeSyss = cf.getCodeSystems();
			String[] codeSystems = codeSysText.getText().split(
					CODESYS_SEPARATOR);
			for (String codeSys : codeSystems) {
				if (codeSyss.contains(codeSys.trim())) {
					showError(NLS.bind(
							Messages.CodeFileDialog_DuplicateCodeSystem,
							codeSys));
					return false;
				}
			}
		}
		return true;
		
	}

	/**
	 * Reads the counter from the instance-scope node with 0 as the default, increments it, stores
	 * it back and prefixes "K". With no stored value the first call yields "K1", and later calls
	 * continue from the stored number.
	 */
	private String allocateKey() {
		IEclipsePreferences prefs = new InstanceScope()
		.getNode("com.ibm.hcls.sdg.terminology.file"); //$NON-NLS-1$
		int index = prefs.getInt(FILE_KEY_INDEX_KEY, 0);
		index++;
		prefs.putInt(FILE_KEY_INDEX_KEY, index);
		return "K" + index;
	}
	
	/**
	 * Splits the code-system text, trims each entry and drops blanks, so " A , B" gives ["A","B"].
	 * When CodeFile.validate returns null, the dialog stays open and newCodeFile is unchanged.
	 * Otherwise the samples dialog opens before the dialog is closed with OK.
	 */
	protected void okPressed() {
		String[] codeSysArr = codeSysText.getText().split(CODESYS_SEPARATOR);
		List<String> codeSystems = new ArrayList<String>(codeSysArr.length);
		for (String codeSysStr : codeSysArr) {
			if (codeSysStr.trim().length() > 0) {
				codeSystems.add(codeSysStr.trim());
			}
		}	
		String key = null;
		// Editing keeps the existing key so the file keeps its identity; only new files consume a
		// counter value.
		if (newCodeFile != null){
			key = newCodeFile.getKey();
		}else{
			key = allocateKey();
		}
		CodeFile codeFile = new CodeFile(key, pathText.getText(), isExplicitCodeSys(),
				fileDesc.getText(), (colDel), (strDelText.getText()), (codeSystems), encText.getText());
		Map<String, Map<String, String>> codeSamples = codeFile.validate(existingCodeFiles);
		if (codeSamples != null) {
			newCodeFile = codeFile;
			CodeSampleDialog codeSampleDialog = new CodeSampleDialog(getShell(), codeSamples);
			codeSampleDialog.open();
			super.okPressed();
		}
				
	}

	/**
	 * Returns the same list the constructor received.
	 */
	public List<CodeFile> getExistingCodeFiles() {
		return existingCodeFiles;
	}

	/**
	 * Lets the user resize the dialog, which the wide path field and the description box use.
	 */
	protected boolean isResizable() {
		return true;
	}
}
