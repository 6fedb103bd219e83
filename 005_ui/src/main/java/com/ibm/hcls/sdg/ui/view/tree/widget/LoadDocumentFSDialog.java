/*
 * Collects the options for loading documents from the file system: a source directory, a file-name
 * pattern, whether to include subdirectories and a number of levels, which callers read through
 * the getters. createDialogArea first restores the values last saved in a dialog-settings section,
 * then builds the directory row and a collapsible advanced panel whose widgets start from those
 * restored values. Text and checkbox listeners write straight into the instance fields, and
 * changes to the directory or the subdirectory checkbox rerun checkValidInputs, which enables OK
 * only for an existing directory. Pressing OK writes the current fields back to the same section
 * before the dialog closes.
 */
package com.ibm.hcls.sdg.ui.view.tree.widget;

import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.util.WidgetsUtil;
import com.ibm.hcls.sdg.util.ObjectUtil;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class LoadDocumentFSDialog extends Dialog {
    private static final int INIT_WIDTH = 500;
    /**
     * Both retrieveDialogSettings and saveDialogSettings use this section name, so values saved on
     * one OK are offered the next time the dialog opens.
     */
    private static final String DIALOGSETTING_SECTION_NAME = "SDGLoadFSDocumentSection"; //$NON-NLS-1$
    /**
     * The images are created once, when the class loads, and are shared by every instance of the
     * dialog; EXPAND_ICON is shown while the advanced panel is hidden and COLLAPSE_ICON while it
     * is showing.
     */
    private static final Image EXPAND_ICON = SDGUIActivator.getImageDescriptor(
    "icons/full/obj16/closedtriangle.png").createImage(); //$NON-NLS-1$
    private static final Image COLLAPSE_ICON = SDGUIActivator.getImageDescriptor(
    "icons/full/obj16/opentriangle.png").createImage(); //$NON-NLS-1$
    /**
     * needAdvancedButton compares the current pattern, subdirectory flag and level count against
     * these three defaults to decide whether the advanced panel starts open.
     */
    private static final String DEFAULT_FILE_PATTERN = "*.xml"; //$NON-NLS-1$
    private static final boolean DEFAULT_INCLUDE_SUBDIR = false;
    private static final int DEFAULT_NUMBER_OF_LEVELS = -1;
    private static final boolean DEFAULT_NOT_LOADWARNING_DOCUMENTS = true;

    /**
     * Stays null until a non-empty path is typed, browsed or restored; checkValidInputs keeps OK
     * disabled while it is null.
     */
    private String sourceDocumentDirectory = null;
    private boolean includeSubdirectories = DEFAULT_INCLUDE_SUBDIR;
    /**
     * Boxed so that checkValidInputs can test it for null, while saveDialogSettings unboxes it and
     * so needs it non-null when OK is pressed.
     */
    private Integer numberOfLevels = DEFAULT_NUMBER_OF_LEVELS;
    private String fileNamePattern = DEFAULT_FILE_PATTERN;
    /**
     * Assigned in createButton; until the button bar exists checkValidInputs has nothing to enable
     * or disable.
     */
    private Button okButton = null;
    private boolean notLoadWarningDocuments = DEFAULT_NOT_LOADWARNING_DOCUMENTS;
    private Composite dialogArea = null;
    /**
     * Non-null only while the advanced panel is shown; useAdvancedOptions tracks the same state,
     * and the toggle listener relies on the two agreeing.
     */
    private Composite advancedOptionsComposite = null;
    private boolean useAdvancedOptions = false;
    /**
     * Obtained or created in retrieveDialogSettings; saveDialogSettings writes through it, so
     * createDialogArea must have run before OK is handled.
     */
    private IDialogSettings dialogSetting = null;
    private static final String SOURCE_DOCUMENT_DIR = "SOURCE_DOCUMENT_DIR"; //$NON-NLS-1$

    /**
     * The previous* fields hold values read back from the settings section and stay null when the
     * section did not exist yet.
     */
    private String previousSourceDocumentDirectory = null;
    private static final String INCLUDE_SUBDIRECTORIES = "INCLUDE_SUBDIRECTORIES"; //$NON-NLS-1$
    private Boolean previousIncludeSubdirectories = null;
    private static final String NUMBEROFLEVELS = "NUMBEROFLEVELS"; //$NON-NLS-1$
    private Integer previousNumberOfLevels = null;
    private static final String FILENAME_PATTERN = "FILENAME_PATTERN"; //$NON-NLS-1$
    private String previousFileNamePattern = null;

    /**
     * Help-context ids built from one shared prefix and passed to PDHelpManager to attach help to
     * the directory and file-pattern text fields.
     */
    public static final String plugin = "com.ibm.hcls.sdg.ui."; //$NON-NLS-1$
    public static final String DA_SourceDirectory = plugin + "DA_SourceDirectory"; //$NON-NLS-1$
    public static final String DA_LoadDocuments = plugin + "DA_LoadDocuments"; //$NON-NLS-1$
    public static final String DA_FilePattern = plugin + "DA_FilePattern"; //$NON-NLS-1$

    public LoadDocumentFSDialog(Shell parent) {
        super(parent);
    }

    protected boolean isResizable() {
        return false;
    }

    public String getSourceDocumentDirectory() {
        return sourceDocumentDirectory;
    }

    public boolean isNotLoadWarningDocuments() {
        return notLoadWarningDocuments;
    }

    public boolean isIncludeSubdirectories() {
        return includeSubdirectories;
    }

    public Integer getNumberOfLevels() {
        return numberOfLevels;
    }

    public String getFileNamePattern() {
        return fileNamePattern;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // create composite
        this.dialogArea = (Composite) super.createDialogArea(parent);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
        data.minimumWidth = 500;
        this.dialogArea.setLayoutData(data);
        // Settings must be read before the fields are built, because createSourceDocumentsField
        // and createAdvancedFields seed their widgets from the previous* values.
        retrieveDialogSettings();
        getShell().setText(Messages.LoadDocumentFSDialog_Title);
        // Two columns: the directory text and its browse button share a row, while the instruction
        // label and the advanced panel span both columns.
        GridLayout layout = new GridLayout(2, false);
        layout.marginLeft = 10;
        this.dialogArea.setLayout(layout);
        createSourceDocumentsField(this.dialogArea);
        createAdvancedFields(this.dialogArea);
        // trailing filler label
        new Label(this.dialogArea, SWT.NONE);
        return this.dialogArea;
    }

    @Override
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
        Button button = super.createButton(parent, id, label, defaultButton);

        // The button bar is built after the dialog area, so the fields already hold restored
        // values here; checking now gives OK its initial state, for example enabled when a
        // restored directory still exists.
        if (id == IDialogConstants.OK_ID) {
            this.okButton = button;
            checkValidInputs();
        }

        return button;
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Settings are saved only on OK, and before super closes the dialog; cancelling leaves the
        // earlier saved values untouched.
        if (buttonId == IDialogConstants.OK_ID) {
            saveDialogSettings();
        }
        super.buttonPressed(buttonId);
    }

    protected void createSourceDocumentsField(Composite parent) {
        // the label spanning both columns
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        Label label = new Label(parent, SWT.NONE);
        label.setText(Messages.LoadDocumentFSDialog_SpecifyDir);
        label.setLayoutData(data);
        // the directory text
        final Text sourceDocumentDir = new Text(parent, SWT.BORDER);
        data = new GridData(GridData.FILL_HORIZONTAL);
        sourceDocumentDir.setLayoutData(data);
        // Non-empty text is stored as the directory, then the inputs are revalidated; the setText
        // calls below for a restored or browsed path fire this listener too.
        sourceDocumentDir.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String text = ((Text) e.widget).getText();
                if (text != null && text.length() > 0) {
                    LoadDocumentFSDialog.this.sourceDocumentDirectory = text;
                }

                checkValidInputs();
            }
        });
        // A restored path is used only if it still names an existing directory; otherwise the text
        // stays empty, the field stays null and OK stays disabled.
        if (previousSourceDocumentDirectory != null) {
            File dir = new File(previousSourceDocumentDirectory);
            if (dir.exists() && dir.isDirectory()) {
                sourceDocumentDir.setText(previousSourceDocumentDirectory);
                sourceDocumentDirectory = previousSourceDocumentDirectory;
            }
        }
        //
        Button button = new Button(parent, SWT.NONE);
        data = new GridData(GridData.HORIZONTAL_ALIGN_END);
        button.setLayoutData(data);
        button.setText(Messages.LoadDocumentFSDialog_SelectDirectoryButton);
        button.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // The browser starts at the current directory when one is set, and any failure is
                // rethrown unchecked.
                try {
                    DirectoryDialog dlg = new DirectoryDialog(getShell());
                    dlg.setMessage(Messages.LoadDocumentFSDialog_SelectDirectoryInstruction);
                    if (LoadDocumentFSDialog.this.sourceDocumentDirectory != null) {
                        dlg.setFilterPath(LoadDocumentFSDialog.this.sourceDocumentDirectory);
                    }
                    dlg.open();
                    // The chosen path is read from getFilterPath rather than from open's return
                    // value; setting the text afterwards fires the modify listener, which
                    // revalidates.
                    String path = dlg.getFilterPath();
                    if (path != null && path.length() > 0) {
                        LoadDocumentFSDialog.this.sourceDocumentDirectory = path;
                        sourceDocumentDir.setText(path);
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });

        // add help context
        PDHelpManager phm = new PDHelpManager(parent);
        phm.setConfiguration(128); // Set this configuration to get keyboard shortcuts.
        phm.setConfiguration(8); // Set this configuration to get the indicated widget.
        phm.attachIndicatedProgressiveDisclosureHelp(sourceDocumentDir, DA_SourceDirectory);
    }

    // Advanced options: file name pattern and subdirectories
    protected void createAdvancedFields(Composite parent) {
        // create tool bar
        ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);

        // create expand/collapse button
        final ToolItem advancedButton = new ToolItem(bar, SWT.PUSH);
        advancedButton.setImage(COLLAPSE_ICON);
        advancedButton.setText(Messages.LoadDocumentFSDialog_AdvancedOptionButton);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        bar.setLayoutData(data);
        // The saved pattern is restored before needAdvancedButton runs, so a saved non-default
        // pattern such as "*.txt" makes the panel start open.
        if (this.previousFileNamePattern != null) {
            this.fileNamePattern = this.previousFileNamePattern;
        }
        if (needAdvancedButton()) {
            this.advancedOptionsComposite = createAdvancedFieldCompositeWidget(parent);
            this.useAdvancedOptions = true;
            advancedButton.setImage(COLLAPSE_ICON);
        } else {
            advancedButton.setImage(EXPAND_ICON);
        }
        // Each press either builds a new panel under the dialog area or disposes the current one;
        // the pattern and subdirectory values live in fields, so they survive disposal and seed
        // the rebuilt widgets.
        advancedButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                if (!LoadDocumentFSDialog.this.useAdvancedOptions) {
                    LoadDocumentFSDialog.this.advancedOptionsComposite = createAdvancedFieldCompositeWidget(LoadDocumentFSDialog.this.dialogArea);
                    LoadDocumentFSDialog.this.useAdvancedOptions = true;
                    advancedButton.setImage(COLLAPSE_ICON);
                } else {
                    LoadDocumentFSDialog.this.advancedOptionsComposite.dispose();
                    LoadDocumentFSDialog.this.advancedOptionsComposite = null;
                    LoadDocumentFSDialog.this.useAdvancedOptions = false;
                    advancedButton.setImage(EXPAND_ICON);
                }

                // The dialog is not user-resizable, so the shell is packed to grow or shrink
                // around the shown or removed panel.
                getShell().pack();
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                widgetSelected(e);
            }
        });
    }

    /**
     * Builds the advanced panel, spanning both dialog columns with its own two-column grid: a
     * group holding the pattern text and its hint label, then the subdirectory checkbox.
     */
    protected Composite createAdvancedFieldCompositeWidget(Composite parent) {
        // create composite
        Composite advancedComposite = new Composite(parent, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        advancedComposite.setLayoutData(data);
        advancedComposite.setLayout(new GridLayout(2, false));

        // the group for file pattern
        Group group = WidgetsUtil.createGroup(advancedComposite, Messages.LoadDocumentFSDialog_FilePattern, 2, 2,
        0);
        final Text filePattern = new Text(group, SWT.BORDER);
        GridData filePatternData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        filePatternData.widthHint = 200;
        filePattern.setLayoutData(filePatternData);
        if (fileNamePattern != null) {
            filePattern.setText(fileNamePattern);
        }
        // Empty text sets the pattern to null, which saveDialogSettings then stores; the pattern
        // never takes part in checkValidInputs, so it cannot disable OK.
        filePattern.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String text = filePattern.getText();
                if (text != null && text.length() > 0) {
                    fileNamePattern = text;
                } else {
                    fileNamePattern = null;
                }
            }
        });
        // File pattern message
        Label label = new Label(group, SWT.NONE);
        GridData messageData = new GridData(GridData.FILL_HORIZONTAL);
        label.setText(Messages.LoadDocumentFSDialog_FilePattern_Message);
        label.setLayoutData(messageData);

        // Include subdirectory
        createLoadRecursiveDirectoryField(advancedComposite);
        // add help context
        PDHelpManager phm = new PDHelpManager(parent);
        phm.setConfiguration(128); // Set this configuration to get keyboard shortcuts.
        phm.setConfiguration(8); // Set this configuration to get the indicated widget.
        phm.attachIndicatedProgressiveDisclosureHelp(filePattern, DA_FilePattern);
        return advancedComposite;
    }

    protected void createLoadWarningDocumentsField(Composite parent) {
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        final Button loadWarningDocument = new Button(parent, SWT.CHECK);
        loadWarningDocument.setText(Messages.LoadDocumentDialog_NotIncludeWarningDocument);
        loadWarningDocument.setLayoutData(data);
        loadWarningDocument.setSelection(this.notLoadWarningDocuments);
        loadWarningDocument.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                try {
                    LoadDocumentFSDialog.this.notLoadWarningDocuments = loadWarningDocument.getSelection();
                    checkValidInputs();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    /**
     * Adds the include-subdirectories checkbox; toggling it updates includeSubdirectories and
     * revalidates, since that flag together with a null level count disables OK.
     */
    protected void createLoadRecursiveDirectoryField(Composite parent) {
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        final Button recursiveDirectoryDocument = new Button(parent, SWT.CHECK);
        recursiveDirectoryDocument.setText(Messages.LoadDocumentFSDialog_IncludeSubdirectories);
        recursiveDirectoryDocument.setLayoutData(data);
        // When a restored value exists it replaces the current flag every time this field is
        // built, including when the panel is reopened, before the checkbox is set from it.
        if (previousIncludeSubdirectories != null) {
            includeSubdirectories = previousIncludeSubdirectories.booleanValue();
        }
        recursiveDirectoryDocument.setSelection(this.includeSubdirectories);
        recursiveDirectoryDocument.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                try {
                    LoadDocumentFSDialog.this.includeSubdirectories = recursiveDirectoryDocument.getSelection();
                    checkValidInputs();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    /**
     * Enables OK only when the directory is non-null, non-empty and an existing directory, and not
     * when subdirectories are included with a null level count. Example: an existing folder with
     * subdirectories ticked and levels at -1 enables OK, while a path naming a plain file makes
     * isDirectory false and disables it.
     */
    private void checkValidInputs() {
        // if subdirectories is selected, specify the number of levels
        boolean isDirectory = false;
        if (this.sourceDocumentDirectory != null) {
            isDirectory = new File(this.sourceDocumentDirectory).isDirectory();
        }

        if (this.okButton != null) {
            if (this.sourceDocumentDirectory == null || !isDirectory || this.sourceDocumentDirectory.length() <= 0) {
                this.okButton.setEnabled(false);
            } else if (this.includeSubdirectories && this.numberOfLevels == null) {
                this.okButton.setEnabled(false);
            } else {
                this.okButton.setEnabled(true);
            }
        }
    }

    private void retrieveDialogSettings() {
        IDialogSettings oDialogSetting = SDGUIActivator.getDefault().getDialogSettings();
        this.dialogSetting = oDialogSetting.getSection(DIALOGSETTING_SECTION_NAME);
        // A missing section is created empty, leaving every previous* value null; otherwise each
        // key is read back.
        if (this.dialogSetting == null) {
            this.dialogSetting = oDialogSetting.addNewSection(DIALOGSETTING_SECTION_NAME);
        } else {
            previousSourceDocumentDirectory = this.dialogSetting.get(SOURCE_DOCUMENT_DIR);
            previousIncludeSubdirectories = this.dialogSetting.getBoolean(INCLUDE_SUBDIRECTORIES);
            // getInt is called only when the key is present, since a missing value could not be
            // parsed as an integer.
            if (this.dialogSetting.get(NUMBEROFLEVELS) != null) {
                previousNumberOfLevels = this.dialogSetting.getInt(NUMBEROFLEVELS);
            }
            previousFileNamePattern = this.dialogSetting.get(FILENAME_PATTERN);
        }
    }

    /**
     * Writes all four current values under the keys retrieveDialogSettings reads, with the level
     * count stored as an int.
     */
    private void saveDialogSettings() {
        this.dialogSetting.put(SOURCE_DOCUMENT_DIR, sourceDocumentDirectory);
        this.dialogSetting.put(INCLUDE_SUBDIRECTORIES, includeSubdirectories);
        this.dialogSetting.put(NUMBEROFLEVELS, this.numberOfLevels.intValue());
        this.dialogSetting.put(FILENAME_PATTERN, this.fileNamePattern);
    }

    /**
     * Returns false only when all three values equal their defaults, for example subdirectories
     * off, levels -1 and pattern "*.xml", which keeps the panel hidden; any one difference, such
     * as pattern "*.txt", returns true.
     */
    private boolean needAdvancedButton() {
        if (!this.includeSubdirectories && this.numberOfLevels.intValue() == DEFAULT_NUMBER_OF_LEVELS
        && ObjectUtil.stringEquals(this.fileNamePattern, DEFAULT_FILE_PATTERN)) {
            return false;
        }
        return true;
    }
}
