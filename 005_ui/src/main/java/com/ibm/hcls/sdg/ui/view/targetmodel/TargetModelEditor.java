package com.ibm.hcls.sdg.ui.view.targetmodel;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.validation.ValidationTarget;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.actions.target.AddAttributeAction;
import com.ibm.hcls.sdg.ui.actions.target.DeleteObjectWithSameTypeAndNameAction;
import com.ibm.hcls.sdg.ui.actions.target.RenameAction;
import com.ibm.hcls.sdg.ui.actions.target.ShowContextPathsAction;
import com.ibm.hcls.sdg.ui.actions.target.map.ExportMapAction;
import com.ibm.hcls.sdg.ui.actions.target.migration.MigrateModelAction;
import com.ibm.hcls.sdg.ui.actions.target.migration.UpdateCardinalityAction;
import com.ibm.hcls.sdg.ui.actions.target.sql.GenerateDefaultShreddingAction;
import com.ibm.hcls.sdg.ui.actions.target.sql.ResetSQLNameAction;
import com.ibm.hcls.sdg.ui.actions.target.sql.ShowRelatedElementsWithSameTableDefined;
import com.ibm.hcls.sdg.ui.editor.DAPEditor;
import com.ibm.hcls.sdg.ui.model.target.TargetEditorColumn;
import com.ibm.hcls.sdg.ui.model.target.TargetModelEditingDomainViewerDropAdapter;
import com.ibm.hcls.sdg.ui.model.target.TargetModelItemProviderAdapterFactory;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.properties.TargetModelTabbedPropertySheetPage;
import com.ibm.hcls.sdg.ui.view.targetmodel.validation.LiveValidationContentAdapter;
import com.ibm.hcls.sdg.ui.view.targetmodel.validation.ValidationStatusMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.command.CommandStackListener;
import org.eclipse.emf.common.ui.viewer.IViewerProvider;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.Diagnostician;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ITableItemColorProvider;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.emf.edit.ui.dnd.LocalTransfer;
import org.eclipse.emf.edit.ui.dnd.ViewerDragAdapter;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryLabelProvider;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.DecorationContext;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * The editor of target model files (<code>*.targetmodel</code>): a tree with the columns of
 * {@link TargetEditorColumn}, edited through an EMF editing domain, live validated, and linked to
 * the DAP editor of the model's data analysis project, whose metadata repository holds the
 * semantic data guide the model is built from.
 */
public class TargetModelEditor extends EditorPart implements IEditingDomainProvider, IViewerProvider, IMenuListener,
		ITabbedPropertySheetPageContributor {

	/**
	 * Editor ID, also the contributor ID of the tabbed property sections.
	 */
	public static final String ID = "com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor"; //$NON-NLS-1$

	/**
	 * Key of the editor in the decoration context of the tree labels.
	 */
	public static final String DECORATION_CONTEXT_EDITOR = "editor"; //$NON-NLS-1$

	protected ComposedAdapterFactory adapterFactory;

	protected AdapterFactoryEditingDomain editingDomain;

	protected TreeViewer viewer;

	private Composite editorContainer;

	private TargetRoot targetRoot;

	private ValidationStatusMap validationStatusMap;

	private LiveValidationContentAdapter liveValidationAdapter;

	private boolean nodeLabelRefreshEnable = true;

	/**
	 * The DAP editor of the model's data analysis project, once found.
	 */
	private DAPEditor dapEditor;

	private final DisposeListener dapEditorDisposeListener = e -> dapEditor = null;

	private final List<TabbedPropertySheetPage> propertySheetPages = new ArrayList<TabbedPropertySheetPage>();

	/**
	 * Context menu actions; the mapping actions go to a submenu.
	 */
	private BaseAction[] modelActions;

	private BaseAction[] mappingActions;

	/**
	 * Loads the model of the file, validates it and creates the editing domain.
	 * {@inheritDoc}
	 */
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof FileEditorInput))
			throw new PartInitException(Messages.DAPEditor_UnexpectedFileInputType);
		setSite(site);
		setInputWithNotify(input);
		setPartName(input.getName());
		initializeEditingDomain();
		IFile file = ((FileEditorInput) input).getFile();
		try {
			Resource resource = editingDomain.getResourceSet().getResource(
					URI.createPlatformResourceURI(file.getFullPath().toString(), true), true);
			targetRoot = (TargetRoot) resource.getContents().get(0);
		} catch (RuntimeException e) {
			throw new PartInitException(Messages.TargetModelEditor_CreateModelError_message, e);
		}
		validationStatusMap = new ValidationStatusMap(this);
		validateModel();
		liveValidationAdapter = new LiveValidationContentAdapter(this);
		targetRoot.eAdapters().add(liveValidationAdapter);
	}

	private void initializeEditingDomain() {
		adapterFactory = new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE);
		adapterFactory.addAdapterFactory(new ResourceItemProviderAdapterFactory());
		adapterFactory.addAdapterFactory(new TargetModelItemProviderAdapterFactory(this));
		BasicCommandStack commandStack = new BasicCommandStack();
		// commands may run in a progress dialog's thread: update the workbench in the UI thread
		commandStack.addCommandStackListener(new CommandStackListener() {
			public void commandStackChanged(java.util.EventObject event) {
				PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
					public void run() {
						firePropertyChange(PROP_DIRTY);
						if (nodeLabelRefreshEnable && viewer != null && !viewer.getControl().isDisposed())
							refreshValidationResults();
						for (TabbedPropertySheetPage page : propertySheetPages) {
							if (page.getControl() != null && !page.getControl().isDisposed() && page.getCurrentTab() != null)
								page.refresh();
						}
					}
				});
			}
		});
		editingDomain = new AdapterFactoryEditingDomain(adapterFactory, commandStack, new HashMap<Resource, Boolean>());
	}

	/**
	 * Validates the whole model with the constraints of the target model (live ones included) and
	 * records the problems found, as the live validation does for each change.
	 */
	private void validateModel() {
		Diagnostic diagnostic = Diagnostician.INSTANCE.validate(targetRoot);
		for (Diagnostic child : diagnostic.getChildren()) {
			for (Object data : child.getData()) {
				if (data instanceof ValidationTarget) {
					ValidationTarget target = (ValidationTarget) data;
					int severity = target.isNeedErrorMarking() ? child.getSeverity() : Diagnostic.OK;
					validationStatusMap.addProblemStatus(target.getTargetNode(), target.getFeature(),
							new BasicDiagnostic(severity, child.getSource(), child.getCode(), child.getMessage(),
									new Object[] { target }));
				}
			}
		}
		updateProblemMarkers();
	}

	private void updateProblemMarkers() {
		validationStatusMap.removeAllProblemMarkers();
		validationStatusMap.createProblemMarkers();
	}

	/**
	 * Creates the tree with its columns, cell editors, drag and drop and context menu.
	 * {@inheritDoc}
	 */
	@Override
	public void createPartControl(Composite parent) {
		editorContainer = parent;
		Tree tree = new Tree(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		viewer = new TreeViewer(tree);

		String[] headers = { Messages.TargetModelEditor_ObjectColumn_label, Messages.PathNodePropertySource_Cardinality,
				Messages.TargetModelEditor_TableNameHeader_label, Messages.TargetModelEditor_ColumnNameHeader_label,
				Messages.TargetModelEditor_DataTypeHeader_label };
		int[] widths = { 250, 90, 150, 150, 120 };
		String[] properties = new String[TargetEditorColumn.values().length];
		for (TargetEditorColumn column : TargetEditorColumn.values()) {
			TreeColumn treeColumn = new TreeColumn(tree, SWT.LEFT);
			treeColumn.setText(headers[column.getIndex()]);
			treeColumn.setWidth(widths[column.getIndex()]);
			properties[column.getIndex()] = column.getPropertyName();
		}
		viewer.setContentProvider(new AdapterFactoryContentProvider(adapterFactory));
		TargetModelLabelProvider labelProvider = new TargetModelLabelProvider();
		DecorationContext decorationContext = new DecorationContext();
		decorationContext.putProperty(DECORATION_CONTEXT_EDITOR, this);
		labelProvider.setDecorationContext(decorationContext);
		viewer.setLabelProvider(labelProvider);

		viewer.setColumnProperties(properties);
		viewer.setCellEditors(new CellEditor[] { new TextCellEditor(tree), null, new TextCellEditor(tree),
				new TextCellEditor(tree), new RDBDataTypeDialogCellEditor(tree) });
		viewer.setCellModifier(new ItemProviderCellModifier());

		viewer.setInput(targetRoot.eResource());
		viewer.expandToLevel(2);
		getSite().setSelectionProvider(viewer);
		viewer.addSelectionChangedListener(event -> {
			IStructuredSelection selection = (IStructuredSelection) event.getSelection();
			getEditorSite().getActionBars().getStatusLineManager().setMessage(selection.isEmpty()
					? Messages.TargetModelEditor_NoObjectSelected
					: selection.size() == 1 ? Messages.TargetModelEditor_SingleObjectSelected
							: Messages.TargetModelEditor_MultiObjectSelected);
		});

		int dndOperations = DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK;
		Transfer[] transfers = new Transfer[] { LocalTransfer.getInstance() };
		viewer.addDragSupport(dndOperations, transfers, new ViewerDragAdapter(viewer));
		viewer.addDropSupport(dndOperations, transfers,
				new TargetModelEditingDomainViewerDropAdapter(this, editingDomain, viewer));

		createContextMenu();
		// the semantic data guide may have changed since the model was saved
		parent.getDisplay().asyncExec(this::checkModelVersion);
	}

	private void createContextMenu() {
		modelActions = new BaseAction[] { new AddAttributeAction(Messages.TargetModelEditor_MenuItem_AddAttribute),
				new RenameAction(Messages.TargetModelEditor_MenuItem_rename),
				new DeleteObjectWithSameTypeAndNameAction(Messages.TargetModelEditor_MenuItem_DeleteObjectSameNameType),
				new ShowContextPathsAction(Messages.TargetModelEditor_MenuItem_ShowContextPaths),
				new ExportMapAction(Messages.TargetModelEditor_MenuItem_exportMap) };
		mappingActions = new BaseAction[] {
				new GenerateDefaultShreddingAction(Messages.TargetModelEditor_MenuItem_GenerateDefaultShredding),
				new ResetSQLNameAction(Messages.TargetModelEditor_MenuItem_ResetSQLName),
				new ShowRelatedElementsWithSameTableDefined(Messages.TargetModelEditor_MenuItemShowNodesWithSameTable) };
		MenuManager contextMenu = new MenuManager("#PopUp"); //$NON-NLS-1$
		contextMenu.add(new Separator("additions")); //$NON-NLS-1$
		contextMenu.setRemoveAllWhenShown(true);
		contextMenu.addMenuListener(this);
		viewer.getControl().setMenu(contextMenu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(contextMenu, viewer);
	}

	/**
	 * Fills the context menu: the contributor's items, then the target model actions for the
	 * current selection.
	 * {@inheritDoc}
	 */
	public void menuAboutToShow(IMenuManager manager) {
		((IMenuListener) getEditorSite().getActionBarContributor()).menuAboutToShow(manager);
		IStructuredSelection selection = (IStructuredSelection) viewer.getSelection();
		for (BaseAction action : modelActions) {
			manager.appendToGroup("additions", prepareAction(action, selection)); //$NON-NLS-1$
		}
		MenuManager mappingMenu = new MenuManager(Messages.TargetModelEditor_RelationalMappingOptionMenu);
		for (BaseAction action : mappingActions) {
			mappingMenu.add(prepareAction(action, selection));
		}
		manager.appendToGroup("additions", mappingMenu); //$NON-NLS-1$
	}

	private BaseAction prepareAction(BaseAction action, IStructuredSelection selection) {
		action.setActiveEditor(this);
		action.selectionChanged(selection);
		return action;
	}

	/**
	 * Runs the migration check of the model against the semantic data guide of its project, which
	 * opens the DAP editor when needed. A model that is not migrated is closed.
	 */
	private void checkModelVersion() {
		if (viewer == null || viewer.getControl().isDisposed())
			return;
		try {
			if (getMetadataRepository(true).getMajorVersion() == null) {
				if (targetRoot.getSdgVersion() != null)
					MessageDialog.openInformation(getSite().getShell(), Messages.MigrateModelAction_CommandName,
							Messages.MigrateModelAction_DAModelEmptyNoCheckMessage);
				return;
			}
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(getSite().getShell(), e);
			getSite().getPage().closeEditor(this, false);
			return;
		}
		MigrateModelAction migrateAction = new MigrateModelAction(Messages.MigrateModelAction_CommandName);
		prepareAction(migrateAction, new StructuredSelection(targetRoot));
		migrateAction.run();
		if (migrateAction.isMigrated())
			viewer.refresh();
		else
			getSite().getPage().closeEditor(this, false);
	}

	/**
	 * Updates the cardinalities of the model from the semantic data guide.
	 * 
	 * @param singleAction whether the result is reported to the user
	 * @return the outcome of the update
	 */
	public UpdateCardinalityAction.UpdateOutcomeType updateCardinalityOutcome(boolean singleAction) {
		UpdateCardinalityAction action = new UpdateCardinalityAction(""); //$NON-NLS-1$
		action.setSingleAction(singleAction);
		prepareAction(action, new StructuredSelection(targetRoot));
		if (action.isEnabled())
			action.run();
		return action.cardinalityUpdateResult();
	}

	/**
	 * Returns the open DAP editor of the model's data analysis project.
	 * 
	 * @return the DAP editor, or null if it is not open
	 */
	public DAPEditor getDAPEditor() {
		if (dapEditor == null) {
			IFile dapFile = getDAPFile();
			for (IEditorReference reference : getSite().getPage().getEditorReferences()) {
				try {
					IEditorInput input = reference.getEditorInput();
					if (DAPEditor.ID.equals(reference.getId()) && input instanceof IFileEditorInput
							&& ((IFileEditorInput) input).getFile().equals(dapFile)) {
						dapEditor = (DAPEditor) reference.getEditor(true);
						if (dapEditor != null)
							dapEditor.addDisposeListener(dapEditorDisposeListener);
						break;
					}
				} catch (PartInitException e) {
					SDGUIActivator.logError(e);
				}
			}
		}
		return dapEditor;
	}

	/**
	 * The DAP file the model refers to.
	 */
	private IFile getDAPFile() {
		String dapPath = targetRoot.getDapFilePath();
		return dapPath == null ? null : ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(dapPath));
	}

	/**
	 * Returns the metadata repository of the model's data analysis project.
	 * 
	 * @return the metadata repository of the open DAP editor
	 * @throws Exception if the DAP editor is not open
	 */
	public MetadataRepository getMetadataRepository() throws Exception {
		return getMetadataRepository(false);
	}

	/**
	 * Returns the metadata repository of the model's data analysis project.
	 * 
	 * @param isOpening whether the DAP editor is opened when it is not open yet
	 * @return the metadata repository of the DAP editor
	 * @throws Exception if the DAP editor is not open or cannot be opened
	 */
	public MetadataRepository getMetadataRepository(boolean isOpening) throws Exception {
		DAPEditor editor = getDAPEditor();
		if (editor == null && isOpening) {
			IFile dapFile = getDAPFile();
			if (dapFile == null || !dapFile.exists())
				throw new Exception(Messages.TargetModelEditor_FailToLocateDAPFileMessage);
			IDE.openEditor(getSite().getPage(), dapFile, DAPEditor.ID, false);
			editor = getDAPEditor();
		}
		if (editor == null)
			throw new Exception(Messages.ZMessage_SDG_not_loaded);
		return editor.getMetadataRepository();
	}

	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	public ComposedAdapterFactory getAdapterFactory() {
		return adapterFactory;
	}

	public Viewer getViewer() {
		return viewer;
	}

	/**
	 * The selection of the tree.
	 */
	public ISelection getSelection() {
		return viewer == null ? StructuredSelection.EMPTY : viewer.getSelection();
	}

	/**
	 * The composite holding the editor's tree.
	 */
	public Composite getEditorContainer() {
		return editorContainer;
	}

	public ValidationStatusMap getValidationMarkersMap() {
		return validationStatusMap;
	}

	public boolean hasError(EObject node) {
		return validationStatusMap.hasError(node);
	}

	public boolean hasAnyError() {
		return validationStatusMap.hasAnyError();
	}

	/**
	 * Turns the refresh of labels and problem markers after validation off (while commands run
	 * outside the UI thread) or on again, refreshing everything.
	 */
	public void setNodeLabelRefreshEnable(boolean enable) {
		nodeLabelRefreshEnable = enable;
		if (enable && viewer != null && !viewer.getControl().isDisposed()) {
			viewer.refresh();
			refreshValidationResults();
		}
	}

	/**
	 * Refreshes the labels and decorations of nodes whose validation status changed, and the
	 * problem markers of the file.
	 */
	public void refreshNodeLabel(final Set<Object> nodes) {
		if (!nodeLabelRefreshEnable || viewer == null || viewer.getControl().isDisposed())
			return;
		if (Display.getCurrent() == null) {
			viewer.getControl().getDisplay().asyncExec(() -> refreshNodeLabel(nodes));
			return;
		}
		viewer.update(nodes.toArray(), null);
		refreshValidationResults();
	}

	/**
	 * Shows the validation status map as problem markers of the file and as decorations. The
	 * workbench caches decorations: they are cleared through a decorator of this plug-in.
	 */
	private void refreshValidationResults() {
		updateProblemMarkers();
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.ui.decorators")) { //$NON-NLS-1$
			if (SDGUIActivator.PLUGIN_ID.equals(element.getContributor().getName())) {
				PlatformUI.getWorkbench().getDecoratorManager().update(element.getAttribute("id")); //$NON-NLS-1$
				return;
			}
		}
	}

	public String getContributorId() {
		return ID;
	}

	@Override
	public <T> T getAdapter(Class<T> type) {
		if (type == IPropertySheetPage.class) {
			TabbedPropertySheetPage page = new TargetModelTabbedPropertySheetPage(this);
			propertySheetPages.add(page);
			return type.cast(page);
		}
		return super.getAdapter(type);
	}

	@Override
	public boolean isDirty() {
		return ((BasicCommandStack) editingDomain.getCommandStack()).isSaveNeeded();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		Map<Object, Object> options = new HashMap<Object, Object>();
		options.put(XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$
		try {
			targetRoot.eResource().save(options);
			((BasicCommandStack) editingDomain.getCommandStack()).saveIsDone();
			firePropertyChange(PROP_DIRTY);
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(getSite().getShell(), e);
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		if (dapEditor != null)
			dapEditor.removeDisposeListener(dapEditorDisposeListener);
		if (targetRoot != null)
			targetRoot.eAdapters().remove(liveValidationAdapter);
		IEditorActionBarContributor contributor = getEditorSite().getActionBarContributor();
		if (contributor instanceof TargetModelActionBarContributor
				&& ((TargetModelActionBarContributor) contributor).getActiveEditor() == this)
			((TargetModelActionBarContributor) contributor).setActiveEditor(null);
		adapterFactory.dispose();
		super.dispose();
	}

	/**
	 * Passes cell edits to the item providers, which are the cell modifiers of their objects.
	 */
	private class ItemProviderCellModifier implements ICellModifier {
		private ICellModifier modifierOf(Object element) {
			return (ICellModifier) adapterFactory.adapt(element, ICellModifier.class);
		}

		public boolean canModify(Object element, String property) {
			ICellModifier modifier = modifierOf(element);
			return modifier != null && modifier.canModify(element, property);
		}

		public Object getValue(Object element, String property) {
			return modifierOf(element).getValue(element, property);
		}

		public void modify(Object element, String property, Object value) {
			Object object = element instanceof Item ? ((Item) element).getData() : element;
			modifierOf(object).modify(object, property, value);
		}
	}

	/**
	 * Column labels and colors of the item providers; the tree column's image is decorated by the
	 * workbench decorators, which find this editor in the decoration context.
	 */
	private class TargetModelLabelProvider extends DecoratingLabelProvider implements ITableLabelProvider,
			ITableColorProvider {
		private final AdapterFactoryLabelProvider itemLabels;

		TargetModelLabelProvider() {
			this(new AdapterFactoryLabelProvider(adapterFactory));
		}

		private TargetModelLabelProvider(AdapterFactoryLabelProvider itemLabels) {
			super(itemLabels, PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator());
			this.itemLabels = itemLabels;
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return columnIndex == TargetEditorColumn.TREENODE_COLUMN.getIndex() ? getImage(element) : null;
		}

		public String getColumnText(Object element, int columnIndex) {
			return itemLabels.getColumnText(element, columnIndex);
		}

		public Color getForeground(Object element, int columnIndex) {
			return null;
		}

		public Color getBackground(Object element, int columnIndex) {
			ITableItemColorProvider provider = (ITableItemColorProvider) adapterFactory.adapt(element,
					ITableItemColorProvider.class);
			Object color = provider == null ? null : provider.getBackground(element, columnIndex);
			return color instanceof Color ? (Color) color : null;
		}
	}
}
