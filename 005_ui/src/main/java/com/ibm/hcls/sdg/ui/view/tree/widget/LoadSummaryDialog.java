/*
 * Presents the outcome of a document load as a message dialog: the title message and icon come
 * from whether the LoadEntry was canceled or counted parsing or validation errors. Below the
 * message sit a read-only text summary, an optional table of failed and warning documents and an
 * optional table of missing codes. Each table has a save button that asks for a workspace file and
 * writes the list as text, deleting any existing file first, with both steps run under a
 * ProgressMonitorDialog. A second button closes the dialog and sets a flag that the caller reads
 * through isHighlightAddedNodes; that button is disabled when the load added no new nodes. The
 * LoadEntry and missing-code collection given to the constructor feed every part of the dialog.
 */
package com.ibm.hcls.sdg.ui.view.tree.widget;

import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.metadata.history.LoadEntry.NonComplianceItem;
import com.ibm.hcls.sdg.terminology.KeyPart;
import com.ibm.hcls.sdg.terminology.MissingTermInfo;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.terminology.util.WorkspaceFileDialog;
import com.ibm.hcls.sdg.terminology.util.WorkspaceFileDialog.Operation;
import com.ibm.hcls.sdg.util.TimeDateUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog that reports the summary of a document load operation.
 *
 */
public class LoadSummaryDialog extends MessageDialog {
	
	/**
	 * Used as the line separator both in the on-screen summary and in saved files, so saved lists
	 * always use a bare line feed whatever the platform.
	 */
	private static final String NEWLINE = "\n";
	/**
	 * MessageDialog gives each button the index of its label as its ID, so 1 is the second label
	 * passed to the constructor, the highlight button.
	 */
	private static final int HIGHLIGHT_BUTTON_ID = 1;
	
	private final IContainer project;
	private LoadEntry loadEntry;
	private Collection<MissingTermInfo> missingCodes;
	/**
	 * Only buttonPressed sets this, and only for the highlight button, so it stays false when the
	 * dialog is closed by OK or the window close box.
	 */
	private boolean highlightAddedNodes = false;

	/**
	 *  prefix of the plug-in ID
	 */
	public static final String plugin= "com.ibm.hcls.sdg.ui." ; //$NON-NLS-1$
	
	/**
	 * Progressive disclosure help ID for this dialog
	 */
	public static final String DA_LoadSummary = plugin+"DA_LoadSummary"; //$NON-NLS-1$

	/**
	 * A canceled load takes precedence for the message: a canceled load with 3 parsing errors
	 * still shows the canceled text, but with the WARNING icon because either condition selects
	 * WARNING. Button 0 (OK) is the default. anyFailureDocument is static because it must run
	 * inside the super call, before the instance exists.
	 */
	public LoadSummaryDialog(Shell parentShell, IContainer project,
			LoadEntry loadEntry, Collection<MissingTermInfo> missingCodes) {
		
		super(parentShell, Messages.LoadDocument_Summary_Dialog_Title, null, 
				loadEntry.isCanceled()
					? Messages.LoadDocument_Summary_Dialog_Canceled_Load_Message
					: anyFailureDocument(loadEntry)
						? Messages.LoadDocument_Summary_Dialog_Failure_Load_Message
						: Messages.LoadDocument_Summary_Dialog_Success_Load_Message, 
	            loadEntry.isCanceled() ||  anyFailureDocument(loadEntry)
	            	? MessageDialog.WARNING
	            	: MessageDialog.INFORMATION, new String[] {
	                Messages.LoadDocument_Summary_Dialog_OK_button,
	                Messages.LoadDocument_Summary_Dialog_Highlight_AddedNodes_button }, 0);
		// These fields are still null while the super constructor runs; that is harmless because
		// JFace builds the controls that read them later, when the dialog is opened.
		this.loadEntry = loadEntry;
		this.missingCodes = missingCodes;
		this.project = project;
	}

	@Override
    protected Control createButtonBar(Composite parent) {
        // The buttons exist only after the super call has built the bar, so getButton must come
        // after it or it would return null.
        Control ctrl = super.createButtonBar(parent);
        Button highlightBtn = getButton(HIGHLIGHT_BUTTON_ID);
        if ( loadEntry.getNumNewSDGNode() == 0 ) {
            highlightBtn.setEnabled(false);
        }
		return ctrl;
	}
	
	/**
	 * Builds the bordered group holding the read-only summary text, then attaches progressive
	 * disclosure help to that text under DA_LoadSummary.
	 */
	private void createTextContentArea(Composite parent) {
		Group loadSummaryGroup = new Group(parent, SWT.NONE);
		loadSummaryGroup.setLayout(new GridLayout(1, true));
		GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
		gdata.widthHint = 200;
		loadSummaryGroup.setLayoutData(gdata);
		loadSummaryGroup.setText(Messages.LoadDocument_Summary_Dialog_SummaryGroupLabel);
		Text summaryText = new Text(loadSummaryGroup, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.BORDER);
		GridData mainData = new GridData(GridData.FILL_BOTH);
		summaryText.setLayoutData(mainData);
		summaryText.setText(generateSummary());
		summaryText.setBackground(Display.getCurrent()
				.getSystemColor(SWT.COLOR_WHITE));
		
        final PDHelpManager selectionDisclosureManager = new PDHelpManager(parent);
        // set up progressive disclosure options
        selectionDisclosureManager.setConfiguration(128);
        selectionDisclosureManager.setConfiguration(8);

        // turn on progressive disclosure
        selectionDisclosureManager.attachIndicatedProgressiveDisclosureHelp(summaryText, DA_LoadSummary);
	}
	
	/**
	 * Column widths are in pixels; every column made here can be resized and dragged to a new
	 * position by the user.
	 */
	private TableViewerColumn createTableViewerColumn(TableViewer viewer, String title, int bound) {
		    TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		    TableColumn column = viewerColumn.getColumn();
		    column.setText(title);
		    column.setWidth(bound);
		    column.setResizable(true);
		    column.setMoveable(true);
		    return viewerColumn;
    }
    
	
	/**
	 * Nothing is built unless at least one validation or parsing error was counted, so on a clean
	 * load the problem group is absent from the layout.
	 */
	private void createDocTable(Composite parent) {
		if ( loadEntry.getValidationErrorCount()+loadEntry.getParsingErrorCount() == 0 ){
			return;
		}
		
		Group failureDocsGroup = new Group(parent, SWT.NONE);
		failureDocsGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout docGroupLayout = new GridLayout(1, true);
		failureDocsGroup.setLayout(docGroupLayout);
		failureDocsGroup.setText(Messages.LoadDocument_Summary_Dialog_ProblemGroupLabel);
		
		TableViewer failureTableViewer = new TableViewer(failureDocsGroup, SWT.FULL_SELECTION|SWT.BORDER);
		
		Table failureTable = failureTableViewer.getTable();
		failureTable.setHeaderVisible(true);
		failureTable.setLinesVisible(true);
		GridData mainData = new GridData();
		mainData.verticalAlignment = SWT.FILL;
		mainData.horizontalAlignment = SWT.FILL;
		mainData.grabExcessVerticalSpace = true;
		mainData.grabExcessHorizontalSpace = true;
		mainData.widthHint = 800;
		mainData.heightHint = 100;
		failureTable.setLayoutData(mainData);
		
		failureTableViewer.setContentProvider(ArrayContentProvider.getInstance());

	    
		// Failed documents are listed first, then warning documents, and the table shows them in
		// that order.
		List<NonComplianceItem> items = new ArrayList<NonComplianceItem>();
		items.addAll(loadEntry.getFailedDocuments());
		items.addAll(loadEntry.getWarningDocuments());
	
		failureTableViewer.setInput(items); 
		
		
		String[] titles = {
			      Messages.LoadDocument_Summary_Dialog_ProblemDescCol,
			      Messages.LoadDocument_Summary_Dialog_ProblemFileCol };
		// The file column (titles[1]) is created before the description column (titles[0]), so the
		// file name is the leftmost column even though the array lists it second.
		TableViewerColumn col = createTableViewerColumn(failureTableViewer, titles[1], 300);
		// These images are shared and owned by the workbench, so this dialog does not dispose
		// them.
		final Image warningIcon=PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK);
		final Image errIcon=PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
            public String getText(Object element) {
				return ((NonComplianceItem) element).getName();
			}

			@Override
			public Image getImage(Object element) {
				// Fatal items get the error icon; every other item gets the warning icon.
				return ((NonComplianceItem) element).isFatalError() ? errIcon : warningIcon;
			}
		});
		col = createTableViewerColumn(failureTableViewer, titles[0], 500);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
            public String getText(Object element) {				
				return ((NonComplianceItem) element).getErrorMessage();
			}
		});
		
		failureTableViewer.refresh();
		
		Button saveButton = new Button(failureDocsGroup, SWT.None);
		GridData gdata = new GridData();
		gdata.horizontalAlignment = SWT.RIGHT;
		saveButton.setLayoutData(gdata);
		saveButton.setText(Messages.LoadDocument_Summary_Dialog_SaveProblemListButton);
		
		saveButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {				
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens a workspace save dialog starting in the project with the name
				// Problems.txt; the list is written only when the user confirms with OK.
				WorkspaceFileDialog wfd=
						new WorkspaceFileDialog(getShell(), Operation.WRITE_FILE, Messages.LoadDocument_Summary_Dialog_SaveProblemListDialog);
				wfd.setInitialToBeOpenDirectory(project);
				wfd.setInitialFileName("Problems.txt");
				if (wfd.open() == IDialogConstants.OK_ID) {
					saveProblemList(wfd.getSelectedFile());
				}
			}
		});

	}

	/**
	 * Skipped entirely when there are no missing codes; otherwise the collection is passed
	 * straight to the viewer as its input.
	 */
	private void createCodeTable(Composite parent) {
		if( missingCodes.isEmpty() ) {
			return;
		}

		Group codeGroup = new Group(parent, SWT.NONE);
		codeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout codeGroupLayout = new GridLayout(1, true);
		codeGroup.setLayout(codeGroupLayout);
		codeGroup.setText(Messages.LoadDocument_Summary_Dialog_MssingCodeGroupLabel);

		TableViewer codeTableViewer = new TableViewer(codeGroup, SWT.FULL_SELECTION|SWT.BORDER);
		Table codeTable = codeTableViewer.getTable();
		codeTable.setHeaderVisible(true);
		codeTable.setLinesVisible(true);
		GridData mainData = new GridData();
		mainData.verticalAlignment = SWT.FILL;
		mainData.horizontalAlignment = SWT.FILL;
		mainData.widthHint = 800;
		mainData.heightHint = 100;
		mainData.grabExcessVerticalSpace = true;
		mainData.grabExcessHorizontalSpace = true;
		codeTable.setLayoutData(mainData);

		codeTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		codeTableViewer.setInput(missingCodes);
		createTableViewerColumn(codeTableViewer, Messages.LoadDocument_Summary_Dialog_CodSysIdCol, 200)
				.setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						return ((MissingTermInfo) element).
								getCodeSystemId();
					}
				});

		createTableViewerColumn(codeTableViewer, Messages.LoadDocument_Summary_Dialog_MissingValueCol, 300)
				.setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						MissingTermInfo missingCode = (MissingTermInfo) element;
						// Renders the attribute values as name:value pairs joined by commas,
						// through the same helper used when saving.
						return getMissingCodeValueString(
								missingCode.getAttributeValues()).toString();
					}
				});

		codeTableViewer.refresh();

		Button saveButton = new Button(codeGroup, SWT.None);
		GridData gdata = new GridData();
		gdata.horizontalAlignment = SWT.RIGHT;
		saveButton.setLayoutData(gdata);
		saveButton.setText(Messages.LoadDocument_Summary_Dialog_SaveCodeListButton);

		saveButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				WorkspaceFileDialog wfd =
						new WorkspaceFileDialog(getShell(), Operation.WRITE_FILE, Messages.LoadDocument_Summary_Dialog_SaveCodeListDialog);
				wfd.setInitialToBeOpenDirectory(project);
				wfd.setInitialFileName("MissingCodes.txt");
				if (wfd.open() == IDialogConstants.OK_ID) {
					saveMissingCodeList(wfd.getSelectedFile());
				}
			}
		});
	}

	/**
	 * Stacks the summary, the problem table and the missing-code table in one column in that
	 * order; a table that returns early leaves no empty group.
	 */
	protected Control createCustomArea(Composite parent) {
		Composite customArea = new Composite(parent, SWT.None);
		GridData gdata = new GridData();
		gdata.horizontalAlignment = SWT.FILL;
	    gdata.verticalAlignment = SWT.FILL;
		gdata.grabExcessVerticalSpace = true;
		gdata.grabExcessHorizontalSpace = true;
		customArea.setLayoutData(gdata);
		customArea.setLayout(new GridLayout(1, true));
		createTextContentArea(customArea);
		createDocTable(customArea);
		createCodeTable(customArea);
		return customArea;
	}

	/**
	 * Meant to be read after the dialog closes; true only if the highlight button was the one
	 * pressed.
	 */
	public boolean isHighlightAddedNodes() {
		return highlightAddedNodes;
	}

	@Override
    protected void buttonPressed(int buttonId) {
		// The flag must be set before the super call, because MessageDialog stores the button ID
		// as the return code and closes the dialog there.
		if ( buttonId == HIGHLIGHT_BUTTON_ID ) {
			highlightAddedNodes = true;
		}
		super.buttonPressed(buttonId);
	}

	/**
	 * True when at least one parsing or validation error was counted; warnings alone do not count.
	 */
	private static boolean anyFailureDocument(LoadEntry loadEntry){
		if(loadEntry.getParsingErrorCount()>0 || loadEntry.getValidationErrorCount()>0){
			return true;
		}
		return false;
	}
	/**
	 * Total is the sum of successes, validation errors and parsing errors: 10 successes, 2
	 * validation errors and 1 parsing error give 13. The missing-code count is the size of the
	 * collection, and blank lines separate the time, count and error sections.
	 */
	private String generateSummary() {
		StringBuffer summary = new StringBuffer();
		summary.append(NLS.bind(Messages.LoadDocument_Summary_Dialog_Start_Time, TimeDateUtil.formatDateTime(loadEntry.getStartTime())) + NEWLINE);
		summary.append(NLS.bind(Messages.LoadDocument_Summary_Dialog_Completion_Time, TimeDateUtil.formatDateTime(loadEntry.getCompletionTime())) + NEWLINE );
		int total = loadEntry.getSuccessCount() + loadEntry.getValidationErrorCount() + loadEntry.getParsingErrorCount();
		
		summary.append(NEWLINE+NLS.bind(Messages.LoadDocument_Summary_Dialog_Loaded_Count, total) + NEWLINE );
		summary.append(NLS.bind(Messages.LoadDocument_Summary_Dialog_Success_Count, loadEntry.getSuccessCount()) + NEWLINE);
		summary.append(NLS.bind(Messages.LoadDocument_Summary_Dialog_Num_Newly_Added_Nodes, loadEntry.getNumNewSDGNode()) + NEWLINE);
		
		summary.append(NEWLINE+Messages.LoadSummaryDialog_ErrorAndWarningSectionHdr+NEWLINE);
		summary.append(NLS.bind(Messages.LoadDocument_Summary_Dialog_SchemaValidationError_Count, loadEntry.getValidationErrorCount()) + NEWLINE );
		summary.append(NLS.bind(Messages.LoadDocument_Summary_Dialog_Failure_Count, loadEntry.getParsingErrorCount()) + NEWLINE );
		summary.append(NLS.bind(Messages.LoadDocument_Summary_Dialog_MissingCodes_Count, missingCodes.size()) + NEWLINE );
		return summary.toString();
	}


	/**
	 * The counter only keeps the comma between entries: two parts named code and system with
	 * values A1 and X give "code:A1,system:X", and an empty list gives an empty buffer.
	 */
	private StringBuffer getMissingCodeValueString(List<KeyPart> attributeValues) {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (KeyPart attributeValue : attributeValues) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(attributeValue.getName() + ":"
					+ attributeValue.getValue());
			i++;
		}
		return sb;
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}	
	
    /**
     * Runs the delete in a forked, cancelable operation and returns once it has finished; a
     * failure inside is printed and logged but not rethrown, so the caller carries on to the save.
     */
    private void doDelete(final IFile file) throws Exception {
        new ProgressMonitorDialog(getShell()).run(true, // fork
                true, // cancelable
                new IRunnableWithProgress() {
                    public void run(IProgressMonitor monitor) {
                        try {
                            file.delete(false, monitor);
                        } catch (Exception e1) {
                        	e1.printStackTrace();
                        	SDGUIActivator.logError(e1);
                        }
                    }
                });
    }

	/**
	 * create is called with force false, so it fails if the file is still present, which is why
	 * callers delete an existing file first. Failures are printed and logged, not rethrown.
	 */
	private void doSave(final InputStream input, final IFile file) throws Exception {
		new ProgressMonitorDialog(getShell()).run(true, // fork
				true, // cancelable
				new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) {
						try {
							file.create(input, false, monitor);
						} catch (Exception e1) {
							e1.printStackTrace();
                        	SDGUIActivator.logError(e1);
						}
					}
				});
	}
	/**
	 * Failed documents are written as their bare error message, while warning documents are bound
	 * into a message with their name and error text, one line each, failed ones first.
	 */
	private void saveProblemList(IFile file){
		StringBuffer buf4Save = new StringBuffer();
		for(NonComplianceItem item:loadEntry.getFailedDocuments()){
			buf4Save.append(item.getErrorMessage()+NEWLINE);
		}
		for(NonComplianceItem item:loadEntry.getWarningDocuments()){
			String errorMsg=NLS.bind(Messages.LoadDocument_Summary_Dialog_ValidationFailedMsg,item.getName(),
					item.getErrorMessage());
			buf4Save.append(errorMsg+NEWLINE);
		}
		
		try {
			if(file.exists()) {
				doDelete(file);
			}
			// getBytes uses the platform default charset for the saved text.
			doSave(new ByteArrayInputStream(buf4Save.toString().getBytes()), file);
			
		} catch (Exception e) {
        	SDGUIActivator.logError(e);
		}
	}
	
	/**
	 * Writes one line per missing code, binding its code system ID and the comma-joined attribute
	 * string into the message, then replaces the file the same way as the problem list.
	 */
	private void saveMissingCodeList(IFile file){
		StringBuffer buf4Save = new StringBuffer();
		for(MissingTermInfo item:missingCodes){
			String errorMsg=NLS.bind(Messages.LoadDocument_Summary_Dialog_MissingCodeMsg, item.getCodeSystemId(), getMissingCodeValueString(
					item.getAttributeValues()));
			buf4Save.append(errorMsg+NEWLINE);
		}
		
		try {
			if(file.exists()) {
				doDelete(file);
			}
			doSave(new ByteArrayInputStream(buf4Save.toString().getBytes()), file);
			
		} catch (Exception e) {
        	SDGUIActivator.logError(e);
		}
	}
}
