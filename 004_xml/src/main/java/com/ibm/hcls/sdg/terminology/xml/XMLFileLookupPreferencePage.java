/*
 * Preference page that lists XML terminology files from plugin extensions and from child nodes of
 * the instance preference node. Through it the user adds, edits, removes, validates and views
 * those files. Changes stay in memory, in codeFiles and deletesPending, until performOk writes
 * dirty entries and deletes the nodes of removed ones. Plugin-contributed entries are treated as
 * read-only: selecting one enables only View, and performOk never saves them. New and edited files
 * go through XMLCodeFileDialog and must parse before they enter the list.
 */
package com.ibm.hcls.sdg.terminology.xml;

import com.ibm.hcls.sdg.terminology.LookupServiceException;
import com.ibm.hcls.sdg.terminology.util.ConfigurationUtil;
import com.ibm.hcls.sdg.terminology.util.DocumentViewDialog;
import com.ibm.hcls.sdg.terminology.xml.util.XMLTermFileEntry;
import com.ibm.hcls.sdg.terminology.xml.util.XMLTermFileLibrary;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class provides a user interface to perform CRUD operations on XML file based
 * terminology sources. 
 */
public class XMLFileLookupPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	
	/**
	 * Root node; each child node holds one user-defined file and is named by that file's key.
	 */
	private IEclipsePreferences rootStore = null;
	/**
	 * Working list shown in the table. The viewer's input is this list itself, so add or remove
	 * followed by refresh updates the rows.
	 */
	private List<XMLCodeFile> codeFiles = new ArrayList<XMLCodeFile>();
	/**
	 * Files removed in the UI. Their preference nodes are deleted only when performOk runs.
	 */
	private List<XMLCodeFile> deletesPending = new ArrayList<XMLCodeFile>();
	private XMLTermFileLibrary termFileLibrary = null;
	private TableViewer fileListViewer = null;
	
	private static final int INIT_WIDTH = 500;
	
	/**
	 * Constructor
	 */
	public XMLFileLookupPreferencePage() {
		
	}

	public XMLFileLookupPreferencePage(String title) {
		super(title);
	}

	public XMLFileLookupPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}
	
	
	/**
	 * Loads plugin entries, then one entry per child preference node. Any failure is rethrown
	 * unchecked, so the page does not open with a partial list.
	 */
	public void init(IWorkbench workbench) {
		
		try {
			// Without Apply or Restore Defaults, changes are committed only through OK.
			noDefaultAndApplyButton();
			
			termFileLibrary = new XMLTermFileLibrary();
			
			List<XMLTermFileEntry> allEntries = termFileLibrary.fetchAllEntries();
			for (XMLTermFileEntry eachEntry : allEntries) {
				XMLCodeFile codeFile = new XMLCodeFile(eachEntry);
				codeFiles.add(codeFile);
			}
			
			rootStore = new InstanceScope().getNode("com.ibm.hcls.sdg.terminology.xml");
			
			// Each child name is a file key, such as the "K" numbers the dialog allocates.
			String[] nodeKeys = rootStore.childrenNames();
			for (String nK : nodeKeys)
			{
				IEclipsePreferences prefs = (IEclipsePreferences)rootStore.node(nK);
				XMLCodeFile codeFile = new XMLCodeFile(nK, prefs);
				codeFiles.add(codeFile);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected Control createContents(Composite parent) 
	{

		Composite container = new Composite(parent,SWT.BORDER);
		
		GridLayout gdlayout = new GridLayout();
		gdlayout.numColumns = 1;
		container.setLayout(gdlayout);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessVerticalSpace = true;
		gd.minimumWidth = INIT_WIDTH;
		container.setLayoutData(gd);
		
		createFileTable(container);
		
		// The button row is added to the page's parent rather than the bordered container, so it
		// sits outside it, below the table.
		createButtons(parent);
		
		return container;
	}
	
	@Override
	public boolean performOk() {
			try { 
				for (XMLCodeFile eachFile : codeFiles) {
					//Only save non plugin based files.
					if (!eachFile.isCreatedFromPluginExtension()) {
						if (eachFile.prefsDirty())
							eachFile.savePreferences(rootStore);
					}
				}
				
				for (XMLCodeFile delFile : deletesPending) {
					// A file added and removed before OK never got a node, so the existence check
					// skips it.
					if (rootStore.nodeExists(delFile.getKey())) {
						rootStore.node(delFile.getKey()).removeNode();
						rootStore.flush();
					}
				}
				
				return true;

			}
			catch (Exception e) {
				MessageDialog.openError(getShell(), Messages.XMLFileLookupPreferencePage_FailedToSaveXMLTermContent, e.getMessage());
			}
		return false;
		
	}
	
	private void createFileTable(Composite parent) {
		
	
		// SWT.SINGLE means getFirstElement in the button handlers is the whole selection.
		fileListViewer = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION| SWT.BORDER);
		final Table fileTable = fileListViewer.getTable();
		fileTable.setHeaderVisible(true);
		fileTable.setLinesVisible(true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.grabExcessVerticalSpace = true;
		gd.minimumWidth = INIT_WIDTH;
		fileTable.setLayoutData(gd);
		TableColumn colFile = createColumn(fileListViewer);
		colFile.setText(Messages.XMLFileLookupPreferencePage_FileLocationColumnName);
		colFile.setWidth(200);
		TableColumn colCode = createColumn(fileListViewer);
		colCode.setText(Messages.XMLFileLookupPreferencePage_FileCodeColumnName);
		colCode.setWidth(200);
		TableColumn colDesc = createColumn(fileListViewer);
		colDesc.setText(Messages.XMLFileLookupPreferencePage_DescriptionName);
		colDesc.setWidth(200);

		fileListViewer.setContentProvider(ArrayContentProvider.getInstance());
		fileListViewer.setLabelProvider(new ITableLabelProvider() {
			
			public void addListener(ILabelProviderListener listener) {
				
			}

			public void dispose() {
				
			}

			public boolean isLabelProperty(Object element, String property) {
				return false;
			}

			public void removeListener(ILabelProviderListener listener) {
				
			}

			public Image getColumnImage(Object element, int columnIndex) {
				return null;
			}

			// Column 0 shows the path and column 1 the code systems; for plugin entries both are
			// wrapped in a message pattern. Column 2 shows the description. A null or unknown
			// column yields "" rather than null.
			public String getColumnText(Object element, int columnIndex) {
				
				String labelName = null;
				if (element instanceof XMLCodeFile) 
				{
					XMLCodeFile thisFile = (XMLCodeFile)element;
					switch(columnIndex) {
						case 0:
							labelName = thisFile.isCreatedFromPluginExtension() ? NLS.bind(Messages.XMLFileLookupPreferencePage_ContributorPluginId, thisFile.getFilePath()) : thisFile.getFilePath();
							break;
						case 1:
							labelName = thisFile.isCreatedFromPluginExtension() ? NLS.bind(Messages.XMLFileLookupPreferencePage_ContributorPluginCodeSystem, thisFile.getCodeSystems()) : thisFile.getCodeSystems();
							break;
						case 2:
							labelName = thisFile.getDescription();
							break;
						
					}
				}
				
				if (labelName == null)
					labelName = "";
				return labelName;
			}
			
		});
		
		fileListViewer.setInput(codeFiles);		
		
	}
	
	private TableColumn createColumn(TableViewer viewer) {
		TableViewerColumn vColumn = new TableViewerColumn(viewer,
				SWT.NONE);
		TableColumn column = vColumn.getColumn();
		column.setResizable(true);
		column.setMoveable(true);
		return column;
	}
	
	
	private void createButtons(Composite parent) {

		Composite buttonsPanel = new Composite(parent, SWT.NONE);
		buttonsPanel.setLayout(new GridLayout(5, false));
		buttonsPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		Button newBtn = new Button(buttonsPanel, SWT.NONE);
		newBtn.setText(Messages.XMLFileLookupPreferencePage_NewFileButton);
		newBtn.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
				
				// The new file is parsed with notify false, so only failures produce a dialog. An
				// invalid file is not added, but the key number the dialog allocated is still
				// consumed.
				XMLCodeFileDialog newFileDialog = new XMLCodeFileDialog(getShell());
				if (newFileDialog.open() == Dialog.OK) 
				{
				   XMLCodeFile newFile = newFileDialog.getNewCodeFile();
				   if (validate(newFile, false)) {
					   codeFiles.add(newFile);
					   fileListViewer.refresh();
				   }
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		final Button editBtn = new Button(buttonsPanel, SWT.NONE);
		editBtn.setText(Messages.XMLFileLookupPreferencePage_EditButton);
		editBtn.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
		 		
				// Relies on Edit being enabled only when a user-defined row is selected.
				IStructuredSelection selection = (IStructuredSelection)fileListViewer.getSelection();
				XMLCodeFile file = (XMLCodeFile)selection.getFirstElement();
				
				XMLCodeFileDialog newFileDialog = new XMLCodeFileDialog(getShell(), file);
				if (newFileDialog.open() == Dialog.OK) 
				{
					XMLCodeFile newFile = newFileDialog.getNewCodeFile();
					if (validate(newFile, false)) {
						// The edited file keeps its key, but the old object is removed and the new
						// one appended, so the row moves to the end of the list.
						codeFiles.remove(file);
					    codeFiles.add(newFile);
					    fileListViewer.refresh();
					}
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		
		editBtn.setEnabled(false);	
		
		final Button removeBtn = new Button(buttonsPanel, SWT.NONE);
		removeBtn.setText(Messages.XMLFileLookupPreferencePage_DeleteButton);
		removeBtn.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
		 		
				IStructuredSelection selection = (IStructuredSelection)fileListViewer.getSelection();
				XMLCodeFile file = (XMLCodeFile)selection.getFirstElement();
				
				// Removal is only in memory until performOk. Clearing the selection ensures no
				// removed row stays selected.
				codeFiles.remove(file);
				deletesPending.add(file);
				fileListViewer.setSelection(null);
				fileListViewer.refresh();
				
			
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		removeBtn.setEnabled(false);
		
		final Button validateBtn = new Button(buttonsPanel, SWT.NONE);
		validateBtn.setText(Messages.XMLFileLookupPreferencePage_ValidateButton);
		validateBtn.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
		 		
				IStructuredSelection selection = (IStructuredSelection)fileListViewer.getSelection();
				XMLCodeFile file = (XMLCodeFile)selection.getFirstElement();
				// With notify true the user sees a success message as well as any error.
				validate(file, true);
			
			}
			
			
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});
		validateBtn.setEnabled(false);
		
		final Button viewBtn = new Button(buttonsPanel, SWT.NONE);
		viewBtn.setText(Messages.XMLFileLookupPreferencePage_OpenButton);
		viewBtn.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {
		 		
				IStructuredSelection selection = (IStructuredSelection)fileListViewer.getSelection();
				XMLCodeFile file = (XMLCodeFile)selection.getFirstElement();
				String content;
				try {
					// Reads the whole file into a string and shows it read-only. Any failure,
					// including an unreadable file, ends in an error box. View is also available
					// for plugin entries.
					content = ConfigurationUtil.copyReader2String(file.getFileReader());
					DocumentViewDialog docDlm = new DocumentViewDialog(getShell());
					docDlm.setDocumentContent(content);
					docDlm.open();

				} catch (Exception e1) {
					MessageDialog.openError(getShell(), Messages.XMLFileLookupPreferencePage_ViewErrorDialogTitle, NLS.bind(Messages.XMLFileLookupPreferencePage_ViewFileErrorMessage, e1.getMessage()));
				}
			
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);				
			}
		});		
		
		viewBtn.setEnabled(false);
		
		fileListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			// Edit, Remove and Validate are enabled only for a user-defined selection; View for
			// any selection. With no selection all four are disabled.
			public void selectionChanged(SelectionChangedEvent event) {

		    	if (!fileListViewer.getSelection().isEmpty()) 
		    	{
		    		XMLCodeFile file = (XMLCodeFile)((IStructuredSelection)fileListViewer.getSelection()).getFirstElement();
		    		
		    		if (!file.isCreatedFromPluginExtension()) {
		    			editBtn.setEnabled(true);
		    			removeBtn.setEnabled(true);
		    			validateBtn.setEnabled(true);
		    		}
		    		else{
		    			editBtn.setEnabled(false);
		    			removeBtn.setEnabled(false);
		    			validateBtn.setEnabled(false);
		    		}		    		
		    		viewBtn.setEnabled(true);
		    	}
		    	else {
		    		editBtn.setEnabled(false);
	    			removeBtn.setEnabled(false);
	    			validateBtn.setEnabled(false);
	    			viewBtn.setEnabled(false);
		    	}
		    }
			
		});
	}
	
	/*
	 * Validate the supplied XML terminology file.
	 */
	private boolean validate(XMLCodeFile xmlFile, boolean notify) {

		try {
			// Only LookupServiceException becomes an error dialog and false; any other exception
			// propagates to the caller.
			xmlFile.parseConfiguration();
			if (notify)
				MessageDialog.openInformation(getShell(), Messages.XMLFileLookupPreferencePage_ValidXMLTerminologyFile_DialogTitle, Messages.XMLFileLookupPreferencePage_ValidXMLTerminologyFile_Message);
			return true;
		} catch (LookupServiceException e) {
			MessageDialog.openError(getShell(), Messages.XMLFileLookupPreferencePage_InvalidXMLTerminologyFile_DialogTitle, e.getMessage());
		}
		return false;
	}
	
}
