/*
 * Builds the overview form page of a multi-page data access project editor. The page has a
 * description with a pop-up help link, a general section linking to the project in a navigator
 * view and to the schema file, and a task section with links to load documents and create target
 * models, plus a table of target model files with Open and Delete buttons. The table reads from
 * targetModels, a map from full workspace path string to file. createTargetModelTable first fills
 * that map by walking the folder holding the editor's file, and resourceChanged then adds or
 * removes entries as resource deltas arrive and refreshes the viewer on the display thread. The
 * page is also the viewer's content provider, and repositoryChanged enables the new-model link
 * only while the metadata repository reports itself populated.
 */
package com.ibm.hcls.sdg.ui.editor;

import com.ibm.etools.mft.navigator.resource.viewer.NamespaceNavigator;
import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.RepositoryChangeEvent;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.util.FormEditorUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelPreferences;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelWizard;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Overview Page for the data access project.
 */

public class DAPOverviewPage extends FormPage implements IMenuListener,
		IStructuredContentProvider {

	/**
	 * Left indent in pixels for the task links and the model table composite, so they sit beneath
	 * their task labels.
	 */
	private static final int TASK_LIST_INDENTATION = 35;

	/**
	 * Height hint in pixels for the target model table.
	 */
	private static final int MODEL_TABLE_HEIGHT = 100;

	/**
	 * Width hint in pixels for the target model table.
	 */
	private static final int MODEL_TABLE_WIDTH = 800;

	/**
	 * Width hint for the task description labels; the labels created with SWT.WRAP wrap at this
	 * width.
	 */
	private static final int TASK_LABEL_WIDTH = 950;

	/**
	 * Extension, without its dot, compared against getFileExtension to pick out target model files
	 * in both the initial scan and resource deltas.
	 */
	private static final String TARGET_MODEL_EXTENSION = "targetmodel";

	/**
	 * Listener for the new model link.
	 */
	private class NewModelLinkListener implements IHyperlinkListener {

		@Override
		public void linkEntered(HyperlinkEvent e) {
		}

		@Override
		public void linkExited(HyperlinkEvent e) {
		}

		@Override
		public void linkActivated(HyperlinkEvent e) {
			// With unsaved repository changes the user must agree to a save first; cancelling the
			// confirm dialog returns without opening the wizard.
			if (mStore.isDirty()) {
				if (!MessageDialog.openConfirm(getSite().getShell(),
						Messages.DAPOverviewPage_ConfirmDialog,
						Messages.DAPOverviewPage_OKtoSavePrompt)) {
					return;
				}
				try {
					// The save runs in a forked, cancelable progress dialog; any exception is only
					// logged, and the wizard still opens afterwards.
					ProgressMonitorDialog pmd = new ProgressMonitorDialog(
							getSite().getShell());
					pmd.run(true, true, new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) {
							editor.doSave(monitor);
						}
					});
				} catch (Exception e1) {
					SDGUIActivator.logError(e1);
				}

			}
			// Reached both when nothing was dirty and after a save attempt, whatever its outcome.
			createTargetModel();

		}
	}

	/**
	 * Set in createFormContent from the managed form and used by every method that builds widgets,
	 * so those methods depend on it being set first.
	 */
	private FormToolkit toolkit = null;

	private DAPEditor editor = null;

	/**
	 * Repository taken from the editor at construction; its dirty state gates the new-model link's
	 * save prompt and its populated state enables that link.
	 */
	private MetadataRepository mStore = null;

	/**
	 * Configuration from the repository; createGeneralSection reads the schema location from it.
	 */
	private MetadataConfiguration mConfig = null;

	private TableViewer modelTableViewer = null;

	private Button modelOpener = null;

	private Button modelDeleter = null;

	/**
	 * Keyed by full path string so the same key is built by the initial scan, the ADDED delta and
	 * the REMOVED delta; for example a model at /P/dir/a.targetmodel is stored under
	 * "/P/dir/a.targetmodel".
	 */
	private final Map<String, IFile> targetModels = new HashMap<String, IFile>();

	private Hyperlink newModelLink = null;

	/**
	 * Created at the end of createFormContent; the moreLink listener reads it only when clicked,
	 * so it is set by then.
	 */
	PDHelpManager manager;

	Hyperlink moreLink;

	/**
	 * Creates instance of the Data Access Project Overview page.
	 * 
	 * 
	 * @param editor
	 *            Multi-page editor for the data access project.
	 */
	public DAPOverviewPage(DAPEditor editor) {
		// Registers the page with the editor under the id "overview" and a localized tab title.
		super(editor, "overview", Messages.DAPOverviewPage_PageName); //$NON-NLS-1$

		this.editor = editor;
		this.mStore = editor.getMetadataRepository();
		this.mConfig = mStore.getMetadataConfiguration();

	}

	@Override
	public void menuAboutToShow(IMenuManager manager) {

	}

	/**
	 * Opens the target model wizard, seeded with the workbench, the repository and the editor's
	 * file. WizardDialog.open blocks until the dialog closes, so the refresh afterwards shows any
	 * entries resourceChanged has put in targetModels for files the wizard created.
	 */
	private void createTargetModel() {
		TargetModelWizard wizard = new TargetModelWizard();
		IWorkbench workbench = this.getEditor().getSite()
				.getWorkbenchWindow().getWorkbench();
		wizard.init(workbench, ((DAPEditor) this.getEditor())
				.getMetadataRepository(), ((FileEditorInput) this.getEditor()
				.getEditorInput()).getFile());
		new WizardDialog(this.getEditor().getSite().getShell(), wizard).open();
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				modelTableViewer.refresh();
			}
		});

	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {

		ScrolledForm form = managedForm.getForm();
		toolkit = managedForm.getToolkit();
		form.setText(Messages.DAPOverviewPage_PageTitle);

		form.setBackgroundImage(SDGUIActivator.getDefault().getImageRegistry()
				.get("formBg")); //$NON-NLS-1$

		// Two columns: the description label and the help link share the first row, and each
		// section spans both columns through FormEditorUtil.createSection.
		TableWrapLayout layout = new TableWrapLayout();
		layout.numColumns = 2;
		layout.leftMargin = 10;
		layout.rightMargin = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		layout.makeColumnsEqualWidth = false;

		Composite formBody = form.getBody();
		formBody.setLayout(layout);

		Label description = toolkit.createLabel(formBody,
				Messages.DAPOverviewPage_DAP_Project_Desc, SWT.NONE);

		moreLink = toolkit.createHyperlink(formBody,
				Messages.DAPOverviewPage_More_Desc, SWT.NONE);
		moreLink.addHyperlinkListener(new IHyperlinkListener() {

			@Override
			public void linkEntered(HyperlinkEvent e) {
			}

			@Override
			public void linkExited(HyperlinkEvent e) {
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				manager.showPDHelpPopup(moreLink);
			}

		});

		// The general section is built before the task section, so it appears above it.
		createGeneralSection(formBody, managedForm);
		createTaskSection(formBody, managedForm);

		// Attaches progressive disclosure help to moreLink under the DA_EDITOR id, with two
		// configuration flags set before the attach call.
		manager = new PDHelpManager(formBody);
		manager.setConfiguration(128);
		manager.setConfiguration(8);
		manager.attachUnIndicatedProgressiveDisclosureHelp(moreLink,
				DA_EDITOR);

	}

	private void createGeneralSection(Composite formBody, IManagedForm mForm) {

		final Composite generalSectionClient = FormEditorUtil.createSection(
				toolkit, formBody, mForm,
				Messages.DAPOverviewPage_GeneralSection, null, 2, 0, 2, 1);

		// Kept final so the link listeners below can capture the editor's file.
		final IFile dapFile = ((FileEditorInput) this.editor.getEditorInput())
				.getFile();

		toolkit.createLabel(generalSectionClient,
				Messages.DAPOverviewPage_ProjectName, 8);

		final Hyperlink projectName = toolkit.createHyperlink(
				generalSectionClient, dapFile.getProject().getName(),
				8);

		GridData layData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		projectName.setLayoutData(layData);
		
		projectName.addHyperlinkListener(new IHyperlinkListener() {

			@Override
			public void linkEntered(HyperlinkEvent e) {
			}

			@Override
			public void linkExited(HyperlinkEvent e) {
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				IWorkbenchPage page = getSite().getPage();

				try {
					// Shows the navigator view by its id and selects the project with reveal set
					// to true; a PartInitException is rethrown unchecked.
					IViewPart viewPart = page
							.showView("com.ibm.etools.mft.navigator.resource");

					NamespaceNavigator fviewer = (NamespaceNavigator) viewPart;

					if (fviewer != null) {
						fviewer.getTreeViewer().setSelection(
								new StructuredSelection(dapFile.getProject()),
								true);
					}
				} catch (PartInitException e1) {

					throw new RuntimeException(e1);
				}
			}

		});

		// The location is resolved against the folder holding the editor's file: "schemas/a.xsd"
		// with the file in /P/dir gives /P/dir/schemas/a.xsd, and the link text is the last
		// segment, "a.xsd".
		String schemaLoc = this.mConfig.getSchemaInfo().getLocation();
		Path schemaPath = new Path(schemaLoc);

		IFile schemaFile = dapFile.getParent().getFile(schemaPath);
		toolkit.createLabel(generalSectionClient,
				Messages.DAPOverviewPage_SchemaFileName, 8);

		Hyperlink schemaName = this.toolkit.createHyperlink(
				generalSectionClient, schemaPath.lastSegment(), SWT.NONE);

		layData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		schemaName.setLayoutData(layData);

		schemaName.addHyperlinkListener(new IHyperlinkListener() {

			@Override
			public void linkEntered(HyperlinkEvent e) {
			}

			@Override
			public void linkExited(HyperlinkEvent e) {
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				IWorkbenchWindow window = getSite().getWorkbenchWindow();
				final IWorkbenchPage page = getSite().getPage();
				FileEditorInput editorInput = new FileEditorInput(schemaFile);
				IEditorDescriptor descriptor = null;

				IContentType schemaType = null;

				// Takes the first content type for the file name whose name contains "xsd",
				// ignoring case, and asks for the default editor for that type.
				for (IContentType type : Platform.getContentTypeManager()
						.findContentTypesFor(schemaFile.getName())) {
					if (type.getName().toLowerCase().contains("xsd")) { //$NON-NLS-1$
						schemaType = type;
						break;
					}
				}

				if (schemaType != null) {
					descriptor = window.getWorkbench().getEditorRegistry()
							.getDefaultEditor(schemaFile.getName(), schemaType);
				}

				// Falls back to the default editor looked up by file name alone when no xsd
				// content type matched or no editor was registered for it.
				if (descriptor == null) {
					descriptor = window.getWorkbench().getEditorRegistry()
							.getDefaultEditor(schemaFile.getName());
				}

				try {
					page.openEditor(editorInput, descriptor.getId());
				} catch (PartInitException e1) {
					throw new RuntimeException(e1);
				}

			}
		});
		
	}

	/**
	 * Lays out the three tasks in one column that spans both columns of the section client, each
	 * with its label and any link or table beneath it.
	 */
	private void createTaskList(Composite taskSectionClient) {
		Composite taskComp = toolkit.createComposite(taskSectionClient,
				SWT.NONE);

		GridData taskLayData = new GridData(GridData.FILL_HORIZONTAL);
		taskLayData.horizontalSpan = 2;
		taskComp.setLayoutData(taskLayData);

		GridLayout taskLayout = new GridLayout();
		taskLayout.numColumns = 1;

		taskComp.setLayout(taskLayout);
		
		// Task 1
		final Label loadDocsLabel = toolkit.createLabel(taskComp,
				Messages.DAPOverviewPage_Task1_Label, SWT.WRAP);

		GridData docLayData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		docLayData.widthHint = TASK_LABEL_WIDTH;
		
		loadDocsLabel.setLayoutData(docLayData);

		Hyperlink loadDocsLink = toolkit.createHyperlink(taskComp,
				Messages.DAPOverviewPage_Load_Doc_Link, SWT.NONE);

		GridData hyperLayData = new GridData();
		hyperLayData.horizontalIndent = TASK_LIST_INDENTATION;
		loadDocsLink.setLayoutData(hyperLayData);

		loadDocsLink.addHyperlinkListener(new IHyperlinkListener() {

			@Override
			public void linkEntered(HyperlinkEvent e) {
			}

			@Override
			public void linkExited(HyperlinkEvent e) {
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Runs the load documents command through the active window's handler service; any
				// exception from executeCommand is swallowed and nothing is shown.
				IWorkbenchWindow window = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();

				IHandlerService svc = window
						.getService(IHandlerService.class);

				try {
					svc.executeCommand("com.ibm.hcls.sdg.ui.loaddocuments", //$NON-NLS-1$
							null);
				} catch (Exception ex) {
					return;
				}

			}
		});
		
		// Task 2
		Label addModelLabel = toolkit.createLabel(taskComp,
				Messages.DAPOverviewPage_Task2_Label);
		GridData addModelLabelLayData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		addModelLabelLayData.widthHint = TASK_LABEL_WIDTH;
		addModelLabel.setLayoutData(addModelLabelLayData);
		
		this.newModelLink = this.toolkit.createHyperlink(taskComp,
				Messages.DAPOverviewPage_New_Model_Link, SWT.NONE);
		GridData newModelLayData = new GridData();
		newModelLayData.horizontalIndent = TASK_LIST_INDENTATION;
		newModelLink.setLayoutData(newModelLayData);
		// Initial enabled state follows the repository; repositoryChanged keeps it in step
		// afterwards.
		newModelLink.setEnabled(mStore.isPopulated());
		newModelLink.addHyperlinkListener(new NewModelLinkListener());

		// The model table sits between the task 2 link and the task 3 label.
		createTargetModelTable(taskComp);

		// Task 3
		final Label associationTaskLabel = toolkit.createLabel(taskComp,
				Messages.DAPOverviewPage_Task3_Label, SWT.WRAP);
		GridData associationLabelLayData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		associationLabelLayData.widthHint = TASK_LABEL_WIDTH;
		associationTaskLabel.setLayoutData(associationLabelLayData);
		
		
	}

	/**
	 * Creates the task section and fills it; the cast assumes the client composite from
	 * FormEditorUtil carries a GridLayout.
	 */
	private void createTaskSection(Composite formBody, IManagedForm mForm) {

		final Composite taskSectionClient = FormEditorUtil.createSection(
				toolkit, formBody, mForm,
				Messages.DAPOverviewPage_Task_Section_Name, null, 2, 0, 2, 1);

		((GridLayout) taskSectionClient.getLayout()).verticalSpacing = 10;

		createTaskList(taskSectionClient);

	}

	/**
	 * Builds the model table with its Open and Delete buttons beside it, after filling
	 * targetModels from a scan of the editor file's folder.
	 */
	private void createTargetModelTable(Composite taskComp) {

		Composite modelTableComp = toolkit.createComposite(taskComp);
		GridLayout modelTableCompLayout = new GridLayout(2, false);

		modelTableCompLayout.verticalSpacing = 10;
		modelTableComp.setLayout(modelTableCompLayout);

		GridData modelTableCompLayData = new GridData(SWT.NONE);
		modelTableCompLayData.horizontalIndent = TASK_LIST_INDENTATION;
		modelTableComp.setLayoutData(modelTableCompLayData);

		// Descends into every container and records each file with the target model extension; a
		// non-matching file is skipped.
		IResourceVisitor nvisitor = new IResourceVisitor() {
			@Override
			public boolean visit(IResource resource) {
				if (resource instanceof IFile
						&& TARGET_MODEL_EXTENSION.equals(resource.getFullPath()
								.getFileExtension())) {
					targetModels.put(resource.getFullPath().toString(),
							(IFile) resource);
					return false;
				} else if (resource instanceof IContainer) {
					return true;
				}
				return false;
			}
		};

		// The scan covers only the editor file's folder and its subfolders. A CoreException ends
		// it quietly, keeping whatever entries were already collected.
		IContainer container = ((IFileEditorInput) this.getEditorInput())
				.getFile().getParent();

		try {
			container.accept(nvisitor);
		} catch (CoreException e) {
		}

		Table modelTable = toolkit.createTable(modelTableComp, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData layData = new GridData();
		layData.widthHint = MODEL_TABLE_WIDTH;
		layData.heightHint = MODEL_TABLE_HEIGHT;
		// Spanning two rows lets the Open and Delete buttons stack in the second column beside the
		// table.
		layData.verticalSpan = 2;
		layData.horizontalIndent = -5;
		modelTable.setLayoutData(layData);
		modelTable.setHeaderVisible(true);
		modelTable.setLinesVisible(true);

		modelTableViewer = new TableViewer(modelTable);

		// The page supplies the rows itself: getElements returns the map's values and ignores the
		// input object.
		modelTableViewer.setContentProvider(this);
		modelTableViewer.setInput(targetModels);
		// Rows are sorted by file name, not by full path, so models in different subfolders
		// interleave alphabetically.
		modelTableViewer.setComparator(new ViewerComparator() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				IFile file1 = (IFile) e1;

				IFile file2 = (IFile) e2;

				return file1.getName().compareTo(file2.getName());
			}
		});

		modelTableViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				openSelectedModel();
			}
		});

		TableViewerColumn modelNameCol = new TableViewerColumn(
				modelTableViewer, SWT.NONE);
		modelNameCol.getColumn().setWidth(200);
		modelNameCol.getColumn().setText(
				Messages.DAPOverviewPage_Model_Name_Column);

		modelNameCol.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				IFile modelFile = (IFile) element;
				String fileName = modelFile.getName();
				// Drops the final extension for display: "claims.targetmodel" is shown as
				// "claims".
				return fileName.substring(0, fileName.lastIndexOf(".")); //$NON-NLS-1$
			}
		});

		TableViewerColumn modelDescCol = new TableViewerColumn(
				modelTableViewer, SWT.NONE);
		modelDescCol.getColumn().setWidth(600);
		modelDescCol.getColumn().setText(
				Messages.DAPOverviewPage_Model_Desc_Column);

		modelDescCol.setLabelProvider(new ColumnLabelProvider() {
			public String getText(Object element) {
				IFile modelFile = (IFile) element;

				// Each description is read from TargetModelPreferences using both the editor's
				// file and the model file.
				return TargetModelPreferences.getModelDescription(
						((IFileEditorInput) getEditorInput()).getFile(),
						modelFile);
			}
		});

		modelTableViewer.refresh();

		this.modelOpener = this.toolkit.createButton(modelTableComp,
				Messages.DAPOverviewPage_Open_Button, SWT.NONE);

		GridData btnLayData = new GridData();
		btnLayData.verticalAlignment = SWT.TOP;
		this.modelOpener.setLayoutData(btnLayData);
		modelOpener.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				openSelectedModel();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		this.modelDeleter = this.toolkit.createButton(modelTableComp,
				Messages.DAPOverviewPage_Delete_Button, SWT.NONE);

		btnLayData = new GridData();
		btnLayData.verticalAlignment = SWT.TOP;
		btnLayData.grabExcessVerticalSpace = true;
		this.modelDeleter.setLayoutData(btnLayData);
		modelDeleter.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only the first selected model is deleted, with force set to true. Exceptions are
				// ignored, and the row leaves the table once resourceChanged sees the REMOVED
				// delta.
				IFile selection = (IFile) ((IStructuredSelection) modelTableViewer
						.getSelection()).getFirstElement();

				if (MessageDialog
						.openConfirm(
								getEditor().getSite().getShell(),
								Messages.DAPOverviewPage_Delete_Confirm_Title,
								Messages.DAPOverviewPage_Confirm_Delete_Msg)) {
					try {
						selection.delete(true, null);
						// Only Delete is disabled here; Open stays enabled until a later refresh
						// finds no selection.
						modelDeleter.setEnabled(false);
					} catch (Exception e1) {
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// A new table has no selection, so both buttons start disabled.
		if (((IStructuredSelection) modelTableViewer.getSelection())
				.getFirstElement() == null) {
			this.modelOpener.setEnabled(false);
			this.modelDeleter.setEnabled(false);
		}

		// Any selection event in the table enables both buttons.
		modelTable.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				modelOpener.setEnabled(true);
				modelDeleter.setEnabled(true);
			}
		});

	}

	/**
	 * Shared by the double-click listener and the Open button. It opens the first selected file in
	 * the default editor for its name and does nothing when the selection is empty.
	 */
	private void openSelectedModel() {
		IWorkbenchWindow window = this.getSite().getWorkbenchWindow();
		final IWorkbenchPage page = getSite().getPage();

		IStructuredSelection selection = (IStructuredSelection) modelTableViewer
				.getSelection();

		if (selection.isEmpty()) {
			return;
		}

		FileEditorInput editorInput = new FileEditorInput(
				(IFile) selection.getFirstElement());
		IEditorDescriptor descriptor = window.getWorkbench()
				.getEditorRegistry()
				.getDefaultEditor(
						((IFile) selection.getFirstElement()).getName());

		try {
			page.openEditor(editorInput, descriptor.getId());
		} catch (PartInitException e1) {
			throw new RuntimeException(e1);
		}

	}

	public void resourceChanged(IResourceChangeEvent event) {
		// Only POST_CHANGE events update the map; other event types skip straight to the refresh
		// below.
		if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
			try {
				final IFile dapFile = ((IFileEditorInput) this.editor
						.getEditorInput()).getFile();

				event.getDelta().accept(new IResourceDeltaVisitor() {
					@Override
					public boolean visit(IResourceDelta delta)
							throws CoreException {

						final IResource resource = delta.getResource();

						// Matches model files anywhere in the editor file's project, which is
						// wider than the folder covered by the initial scan.
						if (resource instanceof IFile
								&& DAPOverviewPage.TARGET_MODEL_EXTENSION
										.equals(resource.getFullPath()
												.getFileExtension())
								&& resource.getProject() == dapFile
										.getProject()) {

							// A REMOVED delta drops the map entry and deletes the model's
							// preference store. An ADDED delta stores the file under its path, and
							// other kinds, such as content changes, leave the map alone.
							if (delta.getKind() == IResourceDelta.REMOVED) {
								targetModels.remove(resource.getFullPath()
										.toString());

								TargetModelPreferences
										.deleteModelPreferenceStore(dapFile,
												(IFile) resource);
							} else if (delta.getKind() == IResourceDelta.ADDED) {
								targetModels.put(resource.getFullPath()
										.toString(), (IFile) resource);

							}
						}
						// Returning true for containers makes the visitor descend into child
						// deltas, so nested model files are reached.
						if (resource instanceof IContainer) {
							return true;
						}
						return false;
					}
				});

			} catch (CoreException e) {
			}
		}

		// Runs synchronously on the UI thread for every event. The null and disposed checks skip
		// events that arrive before the table exists or after it is gone.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				if (modelTableViewer != null
						&& !modelTableViewer.getControl().isDisposed()) {
					modelTableViewer.refresh();

					// After a refresh with no selection only Open is disabled; Delete keeps its
					// state.
					if (((IStructuredSelection) modelTableViewer.getSelection())
							.getFirstElement() == null) {
						modelOpener.setEnabled(false);
					}
				}

			}
		});

	}

	/**
	 * Returns the map's current values; the viewer's comparator sets their order.
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		return this.targetModels.values().toArray();
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	public static final String plugin = "com.ibm.hcls.sdg.ui."; //$NON-NLS-N$

	/**
	 * Help id used for the moreLink pop-up: the plugin prefix joined with the suffix gives
	 * "com.ibm.hcls.sdg.ui.DA_DAPEditorOverview".
	 */
	public static final String DA_EDITOR = plugin + "DA_DAPEditorOverview";

	/**
	 * Runs synchronously on the display thread and re-reads the repository's populated state to
	 * enable or disable the new-model link.
	 */
	public void repositoryChanged(RepositoryChangeEvent event) {
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				newModelLink.setEnabled(mStore.isPopulated());
			}
		});

	}

}
