/*
 * Shows the configured delimited code files in a sorted table and lets the user add, edit, delete,
 * validate and view them. init gathers the plugin-contributed files and then one CodeFile per
 * child node of the instance preference node into codeFiles, the list the table viewer displays
 * and the buttons change. Button state follows the selection, and plugin-contributed files can
 * only be viewed. Adding, editing and deleting change only the in-memory list, with deletions
 * queued in deletesPending. performOk writes the dirty files and removes the queued files' nodes
 * from the store.
 */
package com.ibm.hcls.sdg.terminology.file;

import com.ibm.hcls.sdg.terminology.file.util.FlatTermFileEntry;
import com.ibm.hcls.sdg.terminology.file.util.FlatTermFileLibrary;
import com.ibm.hcls.sdg.terminology.util.ConfigurationUtil;
import com.ibm.hcls.sdg.terminology.util.DocumentViewDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
 * The controller class for the plugin's top level preference page
 *
 */
public class FlatFileLookupSvcPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Assigned in init after the extension entries are read; performOk saves dirty files into it
	 * and removes deleted files' child nodes from it.
	 */
	private IEclipsePreferences rootStore; //the root storage node
	
	//a list of the code file objects to display
	private List<CodeFile>		codeFiles = new ArrayList<CodeFile>();
	
	/**
	 * Files removed from the table whose preference nodes still exist in the store until performOk
	 * removes them.
	 */
	private List<CodeFile>		deletesPending = new ArrayList<CodeFile>();
	
	/**
	 * Assigned in createContents; createTableViewerColumn and every button listener read it, so
	 * they only work after that method has run.
	 */
	private TableViewer	tv;
	/**
	 * All four start disabled and are switched only by the table's selection listener.
	 */
	private Button		editButton, deleteButton, validateButton, viewButton;
	
	/**
	 * Default no-arg constructor
	 */
	public FlatFileLookupSvcPreferencePage() {
		super();
	}

	/**
	 * Constructor with the page's title
	 * @param title
	 */
	public FlatFileLookupSvcPreferencePage(String title) {
		super(title);
	}

	/**
	 * Constructor with the title and a description image 
	 */
	public FlatFileLookupSvcPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		try {
			// With Restore Defaults and Apply hidden, OK is the only button that calls performOk
			// to commit the changes.
			this.noDefaultAndApplyButton();
			// Plugin-contributed files go into the same list as the user's files; the selection
			// listener tells the two kinds apart with isCreatedFromPluginExtension.
			FlatTermFileLibrary lib = new FlatTermFileLibrary();
			Collection<FlatTermFileEntry> entries = lib.fetchAllEntries(); 
			for (FlatTermFileEntry e : entries) {
				CodeFile cf = new CodeFile(e);
				codeFiles.add(cf);
			}
			rootStore = new InstanceScope().getNode("com.ibm.hcls.sdg.terminology.file"); //$NON-NLS-1$
			 // Each child node of the plugin's instance node is read back as one user-added code
			 // file.
			 for (String key : rootStore.childrenNames()) {
				 IEclipsePreferences fileNode = (IEclipsePreferences) rootStore.node(key);
				 CodeFile f = new CodeFile(key, fileNode);
				 codeFiles.add(f);
			 }
		} catch (Exception x) {
			// Any failure is reported, and the page carries on with whatever files were added
			// before it.
			MessageDialog.openError(getShell(), Messages.FlatFileLookupSvcPreferencePage_InternalError, x.getMessage());
		} 
	}
	
	/**
	 * Creates a column within the displayed Table with the specified title, width, and style
	 * @param title The column title
	 * @param width The column width in pixels
	 * @param style The column style
	 * @return The column created within the Table
	 */
	private TableViewerColumn createTableViewerColumn(String title,
			int width, int style) {
		// The style argument is never used: each column is built with SWT.NONE, then made
		// resizable and movable so the user can widen or reorder it.
		TableViewerColumn viewerColumn = new TableViewerColumn(tv, SWT.NONE);
		TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(width);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}
	
	/**
	 * Add the subcontrols to the page's composite
	 * @param parent The composite serving as the page's base composite
	 * @return The control that was added to the parent
	 */
	@Override
	protected Control createContents(Composite parent) {
		
		Composite c = new Composite(parent, SWT.BORDER);
		
		//create a base composite with the grid layout manager
		c.setLayout(new GridLayout(5, false));
		GridData c_gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		c.setLayoutData(c_gd);
		
		// The selection listener added below refers to button fields that are assigned later in
		// this method; it runs only on user selection, by which time they exist.
		tv = new TableViewer(c, SWT.FULL_SELECTION
				| SWT.BORDER);
		
		tv.setContentProvider(ArrayContentProvider.getInstance());
		// The viewer holds the same list object that the buttons change, so each tv.refresh
		// re-reads the current contents.
		tv.setInput(codeFiles);
		
		tv.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				// With nothing selected, for example right after a delete, all four buttons are
				// disabled.
				if (tv.getSelection().isEmpty()) {
					editButton.setEnabled(false);
					deleteButton.setEnabled(false);
					validateButton.setEnabled(false);
					viewButton.setEnabled(false);
					return;
				}
				viewButton.setEnabled(true);
				// Only the first selected element decides the state, and View stays enabled for
				// every file, plugin-contributed ones included.
				if (! ((CodeFile) ((IStructuredSelection) tv.getSelection()).getFirstElement()).isCreatedFromPluginExtension()) {
					editButton.setEnabled(true);
					deleteButton.setEnabled(true);
					validateButton.setEnabled(true);
				} else {
					editButton.setEnabled(false);
					deleteButton.setEnabled(false);
					validateButton.setEnabled(false);
				}
			}
		});
		
		final String[] columnNames = {Messages.FlatFileLookupSvcPreferencePage_PathColumn, Messages.FlatFileLookupSvcPreferencePage_CodeSystemsColumn, Messages.FlatFileLookupSvcPreferencePage_FileDescription}; 
		
		createTableViewerColumn(columnNames[0],
				200, 1).setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						CodeFile f = (CodeFile)element;
						
						if (f.isCreatedFromPluginExtension()) {
							// Plugin-contributed paths are shown through a message template so
							// they stand apart from the user's files.
							return NLS.bind(Messages.FlatFileLookupSvcPreferencePage_PluginID, f.getFilePath());
						}
						
						return f.getFilePath();
					}
				});
		
		createTableViewerColumn(columnNames[1],
				200, 5).setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						
						// Joins the code systems with a comma and a space; a file with systems A
						// and B shows "A, B", and a file with none shows an empty cell.
						StringBuffer sb = new StringBuffer();
						Iterator<String> codes = ((CodeFile)element).getCodeSystems().iterator();
						while (codes.hasNext()) {
							sb.append(codes.next());
							if (codes.hasNext())
								sb.append(", "); //$NON-NLS-1$
						}
						
						return sb.toString();
					}
				});
		
		createTableViewerColumn(columnNames[2],
				200, 5).setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						
						
						return ((CodeFile)element).getDescription();
					}
				});	
	
		Table t = tv.getTable();
		t.setHeaderVisible(true);
		t.setLinesVisible(true);		
		GridData tabData = new GridData();
		tabData.verticalAlignment = GridData.FILL;
		tabData.horizontalAlignment = GridData.FILL;
		tabData.horizontalSpan = 5;
		tabData.grabExcessVerticalSpace = true;
		tabData.grabExcessHorizontalSpace = true;
		t.setLayoutData(tabData);
		
		// Puts plugin-contributed files first and sorts each group by key in natural string order;
		// user files keyed b and a appear as a then b, below any plugin file.
		tv.setComparator(new ViewerComparator() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				CodeFile cf1 = (CodeFile) e1;
				CodeFile cf2 = (CodeFile) e2;
				
				if (cf1.isCreatedFromPluginExtension() == cf2.isCreatedFromPluginExtension())
					return cf1.getKey().compareTo(cf2.getKey());
				
				if (cf1.isCreatedFromPluginExtension()) //plugin path goes on top
					return -1;
							
				return 1;
			}			
		});
		
		tv.refresh();
		
		// The buttons sit in a second composite on the page's parent, not inside the bordered
		// table composite, so they form a row below it.
		Composite base2 = new Composite(parent, SWT.NONE);
		base2.setLayout(new GridLayout(5, false));
		base2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button b = new Button(base2, SWT.NONE);
		b.setText(Messages.FlatFileLookupSvcPreferencePage_NewFileButton);
		b.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {}
			public void widgetSelected(SelectionEvent e) {
				//open up a dialog to add the new file
				CodeFileDialog cfd = new CodeFileDialog(getShell(), codeFiles);
				int retVal = cfd.open();
				// Cancel leaves the list unchanged.
				if (retVal == IDialogConstants.OK_ID) {
					//add the file to the list and refresh the table
					codeFiles.add(cfd.getNewCodeFile());
					tv.refresh();
				}
					
			}
			
		});
		
		editButton = new Button(base2, SWT.NONE);
		editButton.setText(Messages.FlatFileLookupSvcPreferencePage_EditButtoon);
		editButton.setEnabled(false);
		editButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) { }

			public void widgetSelected(SelectionEvent e) {
				CodeFile cf = (CodeFile) ((IStructuredSelection) tv.getSelection()).getFirstElement();
				
				List<CodeFile> smallerList = new ArrayList<CodeFile>(codeFiles); //use a a duplicate array
				smallerList.remove(cf);				//won't be finding conflicts on itself
				CodeFileDialog cfd = new CodeFileDialog(getShell(), cf, smallerList);
				int retVal = cfd.open();
				if (retVal == IDialogConstants.OK_ID) {
					//swap out the original file descriptor with the ones in the
					//dialog window
					codeFiles.remove(cf);
					codeFiles.add(cfd.getNewCodeFile());
					tv.refresh();
				}
				
			}
			
		});
		
		deleteButton = new Button(base2, SWT.NONE);
		deleteButton.setText(Messages.FlatFileLookupSvcPreferencePage_DeleteButton);
		deleteButton.setEnabled(false);
		deleteButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {}

			public void widgetSelected(SelectionEvent e) {
				
				//remove the file from the list and refresh the table viewer
				CodeFile f = (CodeFile) ((IStructuredSelection) tv.getSelection()).getFirstElement();
				// Removing the file from the list only hides it; its node stays in the store until
				// performOk works through deletesPending.
				codeFiles.remove(f);
				deletesPending.add(f);
				// Clearing the selection lets the selection listener disable the buttons that
				// would otherwise act on the removed file.
				tv.setSelection(null);
				tv.refresh();
				
			}
			
		});
		
		
		validateButton = new Button(base2, SWT.NONE);
		validateButton.setText(Messages.FlatFileLookupSvcPreferencePage_ValidateButton);
		validateButton.setEnabled(false);
		validateButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) { }
			public void widgetSelected(SelectionEvent e) {
				CodeFile f = (CodeFile) ((IStructuredSelection) tv.getSelection()).getFirstElement();
				
				// The selected file is validated against the whole list, itself included; a null
				// or empty result opens no sample dialog.
				Map<String, Map<String, String>> sampleDump = f.validate(codeFiles);
				if (sampleDump != null && !sampleDump.isEmpty())  { //only show the dialog when there are samples
					CodeSampleDialog csd = new CodeSampleDialog(getShell(), sampleDump);
					csd.open();
				}
			}
			
		});
		
		viewButton = new Button(base2, SWT.NONE);
		viewButton.setText(Messages.FlatFileLookupSvcPreferencePage_ViewButtonLabel);
		viewButton.setEnabled(false);
		viewButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection is handled the same way as a click.
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				
				CodeFile f = (CodeFile) ((IStructuredSelection) tv.getSelection()).getFirstElement();
				try {
					// The whole file is read into one string before the dialog opens; if reading
					// fails, an error dialog is shown in its place.
					String docText = ConfigurationUtil.copyReader2String(f.getFileReader());
					DocumentViewDialog dvd = new DocumentViewDialog(getShell());
					dvd.setDocumentContent(docText);
					dvd.open();
				} catch (Exception x) {
					MessageDialog.openError(getShell(), Messages.FlatFileLookupSvcPreferencePage_OpenErrorDialogLabel, 
							NLS.bind(Messages.FlatFileLookupSvcPreferencePage_OpenError, x.getMessage()));
				}
			}			
		});		
		
		return c;
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
		
		try {
			//commit any dirty changes
			for (CodeFile	f : codeFiles) {
				// Only files whose preferences were changed are written; the others are skipped.
				if (f.prefsDirty())
					f.savePreferences(rootStore);
			}
		
			for (CodeFile f : deletesPending) {
				// A file that was never saved has no node, so the existence check skips it.
				if (rootStore.nodeExists(f.getKey())) {
					rootStore.node(f.getKey()).removeNode();
					// Flushing after each removal makes that deletion persist at once rather than
					// waiting for a later flush.
					rootStore.flush();
				}
			}
		} catch (Exception x) {
			// Errors are only reported: the method still returns true, so the page closes even if
			// a save or removal failed.
			MessageDialog.openError(getShell(), Messages.FlatFileLookupSvcPreferencePage_InternalError, x.getMessage());
		}
		return true;
	}

}
