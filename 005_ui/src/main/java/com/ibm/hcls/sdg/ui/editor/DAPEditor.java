/*
 * Runs a multi-page form editor over a workspace file, backed by a metadata repository built from
 * the file's project and that project's .metadata folder. init checks the input, registers for
 * workspace changes and records itself as the active editor. addPages then loads the repository,
 * subscribes to its changes, adds the single overview page and switches the perspective. Workspace
 * and repository events update the dirty state or close the editor, and are forwarded to the
 * overview page. dispose unhooks both listeners, notifies the editor's own dispose listeners,
 * clears the active-editor reference and closes open target model editors of the same project.
 */
package com.ibm.hcls.sdg.ui.editor;

import com.ibm.hcls.sdg.metadata.IMetadataRepositoryChangeListener;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.RepositoryChangeEvent;
import com.ibm.hcls.sdg.metadata.persistent.GlobalInfoRecord;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStore;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreException;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.commands.repository.RefreshFromRepoProcess;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.common.InfoPopupWindow;
import com.ibm.hcls.sdg.util.BuildProgressMonitor;
import com.ibm.hcls.sdg.util.ErrorLogUtil;
import com.ibm.hcls.sdg.util.FileUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.FileEditorInput;

/**
 * DAP Editor.
 * 
 */
public class DAPEditor extends FormEditor implements IResourceChangeListener,
		ISelectionProvider, IMetadataRepositoryChangeListener {

	 /**
	 * Editor ID.
	 */
	public final static String ID = "com.ibm.hcls.sdg.ui.editor1";

	/**
	 * DAP file suffix.
	 */
	public final static String DAP_FILE_SUFFIX = "dap";
	
	/**
	 * SDG metadata directory.
	 */
	public final static String SDG_METADATA_DIRECTORY = ".metadata";  //$NON-NLS-1$
	
	/**
	 * Key of the form background image.
	 */
	protected static final String IMG_FORM_BKG = "formBg";  //$NON-NLS-1$

	/**
	 * A reference to the current active DAP editor.
	 */
	private static DAPEditor currentActiveEditor = null;

	/**
	 * Overview page of the SDG editor.
	 */
	private DAPOverviewPage overviewPage = null;

	/**
	 * Model information.
	 */
	private MetadataRepository mStore = null;

	/**
	 * Variable keeping track of selection changed listeners registered on the
	 * editor.
	 */
	private Collection<ISelectionChangedListener> selectionChangedListeners = new ArrayList<ISelectionChangedListener>();
	
	/**
	 * Listeners called from dispose; each one receives a DisposeEvent whose data is this editor.
	 */
	private Collection<DisposeListener> disposeListeners = new ArrayList<DisposeListener>();

	/**
	 * Current selection on this SDG editor.
	 */
	private ISelection editorSelection = StructuredSelection.EMPTY;

	/**
	 * DAP file project.
	 */
	private IProject dapProject = null;
	
	/**
	 * Records if the DAP file is removed or not.
	 */
	private boolean dapFileRemoved = false;

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		// loadModel and resourceChanged read the IFile from the input, so a non-file input is
		// rejected before any listener or static state is set up.
		if (!(input instanceof IFileEditorInput))
			throw new PartInitException(Messages.DAPEditor_UnexpectedFileInputType);
		super.init(site, input);
		setPartName(input.getName());
		setInputWithNotify(input);
		// Add listener for workbench change
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// Lets resourceChanged see deletion of the edited file; dispose removes this registration.
		workspace.addResourceChangeListener(this);
		// The editor most recently initialised or focused becomes the one returned by
		// getCurrentActiveEditor.
		updateCurrentActiveEditor();
	}

	/**
	 * Closes all nested target model editors.
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		// mStore is still null when loadModel failed before assigning it, so the repository is
		// only detached and reset once it was obtained.
		if (mStore != null) {
			mStore.removeChangeListener(this);
			mStore.reset(false);
		}

		// Remove the listener on workbench change
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspace.removeResourceChangeListener(this);
		
		// The same SWT Event backs a fresh DisposeEvent per listener, with this editor as data and
		// the editor's container as widget.
		Event event = new Event();
		event.data = this;
		event.widget = this.getContainer();
		for (DisposeListener listener : disposeListeners) {
			listener.widgetDisposed(new DisposeEvent(event));
		}
		
		// Clears the static reference only when it still points at this editor, so closing a
		// background editor leaves another editor's reference in place.
		unsetCurrentActiveEditor();
	 
		IWorkbenchPage page = getSite().getPage();
	  
		//closing the open target model editors for the current project
		List<IEditorReference> openTargetModelEditors = this.getOpenTargetModelEditors();
		// When the edited file was deleted, the blocking info popup is skipped but the linked
		// target model editors are still closed.
		if (!openTargetModelEditors.isEmpty()) {
			if (!dapFileRemoved) {
				Shell shell = getSite().getWorkbenchWindow().getShell(); 
				Point size = shell.getSize();
				int popupStyle = InfoPopupWindow.DEFAULT_STYLE;
				int popupLocationX = 128;
				int popupLocationY = 0;
				// The popup sits at a fixed offset of 128 by 0; its width is a third of the
				// shell's height, e.g. 300 for a shell 900 pixels tall.
				int popupWidth = size.y / 3;
				InfoPopupWindow infoDialog = new InfoPopupWindow ( "CloseDAPInfoPop", shell,  //$NON-NLS-1$
						   popupStyle, popupLocationX, popupLocationY, popupWidth, true );
		 	    infoDialog.setTitle(Messages.DAPEditor_CloseDAPEditorInfopop_Title);
		 	    infoDialog.setRegularContent(Messages.DAPEditor_CloseDAPEditorInfopop_Message);
		 	    infoDialog.setBlockOnOpen(true);
		 	    infoDialog.open ();
			}
		 	// The save flag true lets the workbench prompt for dirty target model editors before
		 	// closing them.
		 	page.closeEditors(openTargetModelEditors.toArray(new IEditorReference[0]), true);
		}
		
		// Runs last because the steps above still use the site, page and container.
		super.dispose();
	}

	 /**
	 * {@inheritDoc}
	 */
	@Override
	protected FormToolkit createToolkit(Display display) {
		return new FormToolkit(SDGUIActivator.getDefault().getFormColors(display));
	}

	/**
	 * Creates model pages.
	 * {@inheritDoc}
	 */
	@Override
	protected void addPages() {
		// loadModel must finish before the overview page is built so the page sees a loaded
		// repository; any failure, including the project nature check, is rethrown unchecked so
		// the editor does not open.
		try {
			loadModel();
			overviewPage = new DAPOverviewPage(this);
			addPage(overviewPage);
			switchPerspective();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	 /**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDirty() {
		// Dirty state comes only from the repository; before the model is loaded the editor is
		// never dirty.
		if (mStore != null && mStore.isDirty())
			return true;
		return false;
	}

	/**
	 * Saves model onto repository.
	 * {@inheritDoc}
	 */
	@Override
	public void doSave(final IProgressMonitor monitor) {
		PersistentStore store = mStore.getPersistentStore();
		try {
			// The store is closed in the finally block on every path, including the early return
			// when the user declines to overwrite.
			store.open();
			// check if we can overwrite the branch
			if (store.isRepositorySetup()) {
				GlobalInfoRecord giRec = store.getGlobalInfoRecord();
				// if the repository has a different MAJOR_VERSION then we cannot
				// save the whole thing back on to it unless the user wants to do so.
				if (giRec != null) {
					// A missing local major version or any difference from the repository's
					// major-version date asks the user first, and answering no returns without
					// flushing.
					Date repoMajVer = giRec.getMajorVersion();
					if (mStore.getMajorVersion() == null || !mStore.getMajorVersion().equals(repoMajVer)) {
						boolean answer = MessageDialog.openQuestion(
							getSite().getShell(),
							Messages.SDGRepo_Overwrite_Warning_Title,
							Messages.SDGRepo_Overwrite_Warning_Message);
						if (!answer)
							return;
					}
				}
			} else {
				// A store without a repository is set up here so the flush below has somewhere to
				// write.
				store.setupRepository();
			}
			// Progress totals eight units; the anonymous monitor forwards flush's cancel checks,
			// completed units and subtask text to the Eclipse monitor.
			monitor.beginTask(Messages.Repository_SaveSDG2RepoProcess_Task_Begin, TOTAL_NUM_STAGES);
			mStore.flush(new BuildProgressMonitor() {
				@Override
				public boolean isCanceled() {
					return monitor.isCanceled();
				}
				@Override
				public void itemCompleted(int size) {
					monitor.worked(size);
				}
				@Override
				public void setSubTaskText(String subTask) {
					monitor.subTask(subTask);
				}
			});
			monitor.done();
		} catch (Exception e) {
			// error message
			ErrorHandleUtil.openErrorDialog(getSite().getShell(), e);
		} finally {
			try {
				store.close();
			} catch (PersistentStoreException e) {
				// A close failure is only logged, so it does not replace an error already shown
				// for the save.
				SDGUIActivator.logError(e);
			}
		}
		// Fire the dirty property via a syncExec in the corresponding widget thread
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
	}

	/**
	 * Save As operation is not valid.
	 * {@inheritDoc}
	 */
	@Override
	public void doSaveAs() {
	}

	/**
	 * Save As operation is not valid.
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}
	
	/**
	 * Returns the model related to this editor.
	 * 
	 * @return SDG model
	 */
	public MetadataRepository getMetadataRepository() {
		return mStore;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFocus() {
		super.setFocus();
		// Focusing an editor makes it the one returned by getCurrentActiveEditor.
		updateCurrentActiveEditor();
	}

	/**
	 * Callback for workbench change.
	 * {@inheritDoc}
	 */
	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		IResourceDelta delta = event.getDelta();
		// Without a delta there is nothing to inspect, and the overview page is not notified
		// either.
		if (delta == null)
			return;
		try {
			// The visitor walks the whole delta tree, since visit always returns true, and records
			// only whether the edited file was removed.
			class ResourceDeltaVisitor implements IResourceDeltaVisitor {
				protected boolean dapRemoved = false;
				
				@Override
		        public boolean visit(IResourceDelta delta) {
					FileEditorInput editorInput = (FileEditorInput)getEditorInput();
					if(delta.getResource().getType() == IResource.FILE) {
						// The delta's full path is turned into an IFile so it can be compared with
						// the file behind this editor.
						IFile changeFile = FileUtil.getIFileFromPath(delta.getFullPath());
						if (editorInput.getFile().equals(changeFile)) {
							if (delta.getKind() == IResourceDelta.REMOVED) {
								this.dapRemoved = true;
							} else if (delta.getKind() == IResourceDelta.CHANGED) {
								delta.getFlags();
							}
						}
					}
		            return true;
		        }
				
				public boolean isDapRemoved() {
					return this.dapRemoved;
				}
			}
			ResourceDeltaVisitor visitor = new ResourceDeltaVisitor();
			delta.accept(visitor);
			if(visitor.isDapRemoved()) {
				//the editor will be closed when trying to delete the DAP file.
				this.dapFileRemoved = true;
				getSite().getShell().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						getSite().getPage().closeEditor(DAPEditor.this, false);
					}
				});
			}
		} catch (CoreException e) {
			SDGUIActivator.logError(e);
		}
		// The page receives every event with a delta, including one that scheduled this editor to
		// close.
		if (overviewPage != null)
			overviewPage.resourceChanged(event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISelection getSelection() {
		return editorSelection;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionChangedListeners.remove(listener);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setSelection(ISelection selection) {
		// The selection is stored before notification, and each listener gets a new event with
		// this editor as source.
		this.editorSelection = selection;
		for (ISelectionChangedListener listener : selectionChangedListeners) {
			listener.selectionChanged(new SelectionChangedEvent(this, selection));
		}
	}
	
	/**
	 * Registered listeners are each called once, from dispose.
	 */
	public void addDisposeListener(DisposeListener listener) {
		disposeListeners.add(listener);
	}
	
	public void removeDisposeListener(DisposeListener listener) {
		disposeListeners.remove(listener);
	}

	/**
	 * Callback for model change.
	 * {@inheritDoc}
	 */
	@Override
	public void repositoryChanged(RepositoryChangeEvent event) {
		// Fire the dirty property via a syncExec in the corresponding widget
		// thread
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				firePropertyChange(IEditorPart.PROP_DIRTY);
			}
		});
		// The page is updated after the dirty property fires, on the caller's thread.
		overviewPage.repositoryChanged(event);
	}

	/**
	 * Returns the current active SDG editor.
	 * 
	 * @return current active editor
	 */
	public static synchronized DAPEditor getCurrentActiveEditor() {
		// Null until an editor is initialised, and again after the recorded editor is disposed.
		return currentActiveEditor;
	}

	/**
	 * Loads model from metadata repository.
	 * 
	 * @throws Exception
	 */
	private void loadModel() throws Exception {
		// retrieve information related to the editor
		IFile dapFile = ((FileEditorInput)getEditorInput()).getFile();
		// The file's parent folder and the file name are handed to the repository together with
		// the project name and its .metadata folder.
		IContainer container = dapFile.getParent();
		dapProject = dapFile.getProject();
		// Fails before any repository is created when the project lacks this nature; addPages
		// turns the exception into a RuntimeException.
		if (!dapProject.hasNature("com.ibm.hcls.sdg.ui.nature"))  //$NON-NLS-1$
			throw new Exception(Messages.DAPEditor_NotDAPNatureProject);
		
		IFolder metadataDir = dapProject.getFolder(SDG_METADATA_DIRECTORY);
		
		mStore = MetadataRepository.getInstance(dapProject.getName(), metadataDir, container, dapFile.getName());
		// Only an existing repository is read back, in a forked, non-cancellable progress dialog
		// that blocks until the refresh ends.
		if (mStore.getPersistentStore().isRepositorySetup()) {
			RefreshFromRepoProcess process = new RefreshFromRepoProcess(mStore);
			new ProgressMonitorDialog(getSite().getShell()).run(true, false, process);
		}
		// Subscribing after the refresh keeps refresh events from reaching repositoryChanged while
		// overviewPage is still null.
		mStore.addChangeListener(this);
	}

	/**
	 * Switches to the SDG perspective and shows the tree view.
	 * 
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 */
	private void switchPerspective() throws InvocationTargetException, InterruptedException {
		// The runnable only posts the work with asyncExec and returns, so the progress dialog
		// closes at once and the switch happens later on the UI thread.
		IRunnableWithProgress op = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				DAPEditor.this.getSite().getShell().getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							// The perspective id is compared ignoring case; the tree view is shown
							// whether or not the perspective had to be switched.
							if (!PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow()
								.getActivePage()
								.getPerspective()
								.getId()
								.equalsIgnoreCase(
									"com.ibm.hcls.sdg.perspective")) {  //$NON-NLS-1$
								IWorkbench workbench = PlatformUI.getWorkbench();
								workbench.showPerspective("com.ibm.hcls.sdg.perspective", workbench.getActiveWorkbenchWindow());  //$NON-NLS-1$
							}
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
								.showView("com.ibm.hcls.sdg.treeView");  //$NON-NLS-1$
						} catch (WorkbenchException e) {
							SDGUIActivator.logError(e);
						}
					}
				});
			}
		};
		new ProgressMonitorDialog(getSite().getShell()).run(true, false, op);
	}

	/**
	 * Updates the current active editor.
	 */
	private synchronized void updateCurrentActiveEditor() {
		currentActiveEditor = this;
	}

	/**
	 * Unsets the current editor.
	 */
	private synchronized void unsetCurrentActiveEditor() {
		// Only this editor's own reference is cleared, never one set by a later editor.
		if (currentActiveEditor != null && currentActiveEditor.equals(this)) {
			currentActiveEditor = null;
		}
	}
	
	/**
	 * Returns a list of the open target model editors that are linked with this DAP file
	 */
	public List<IEditorReference> getOpenTargetModelEditors() {
		// Collects editors whose file is in the same project, compared by name, and has the
		// extension targetmodel in any case, e.g. Model.TargetModel; files without an extension
		// are skipped.
		IEditorReference[] editorReferences = this.getSite().getPage().getEditorReferences();
		List<IEditorReference> openTargetModelEditors = new ArrayList<IEditorReference>();
		try {
			if (editorReferences != null && editorReferences.length > 0) {
				for (IEditorReference editorReference : editorReferences) {
					// A PartInitException from any reference ends the scan, and the editors
					// collected so far are returned.
					IEditorInput editorInput = editorReference.getEditorInput();
					if (editorInput instanceof FileEditorInput) {
						IFile editorFile = ((FileEditorInput)editorInput).getFile();
						if (editorFile.getProject().getName().equals(dapProject.getName())
								&& editorFile.getFileExtension() != null
								&& editorFile.getFileExtension().toLowerCase().equals("targetmodel")) {
							openTargetModelEditors.add(editorReference);
						}
					}
				}
			}
		} catch (PartInitException e) {
			ErrorLogUtil.createException(e);
		}
		return openTargetModelEditors;
	}
	
	/**
	 * Total work units passed to monitor.beginTask in doSave.
	 */
	private static final int TOTAL_NUM_STAGES = 8;
	
}
