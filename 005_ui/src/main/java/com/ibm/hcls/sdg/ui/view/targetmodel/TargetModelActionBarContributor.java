/*
 * Supplies the target model editor's menus and actions: EMF's edit actions from the superclass, a
 * submenu with new child and new sibling menus, actions to show the Properties view and refresh
 * the viewer, and a paste for semantic data guide nodes. setActiveEditor moves the selection
 * listener to the new editor's selection provider and fires an update at once, so the creation
 * menus follow the active editor's current selection. The context menu builds its own creation
 * menus on each opening. init installs the custom paste action; it falls back to EMF's paste when
 * the clipboard holds no wrapper, and otherwise builds the same command as a drop of the copied
 * nodes.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.commands.ClipboardCopyObjectWrapper;
import com.ibm.hcls.sdg.ui.model.target.TargetModelCommandProcessor;
import com.ibm.hcls.sdg.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.ui.viewer.IViewerProvider;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.edit.ui.action.CreateChildAction;
import org.eclipse.emf.edit.ui.action.CreateSiblingAction;
import org.eclipse.emf.edit.ui.action.EditingDomainActionBarContributor;
import org.eclipse.emf.edit.ui.action.PasteAction;
import org.eclipse.emf.edit.ui.dnd.LocalTransfer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action bar contributor of the target model editor: the EMF edit actions, new child and sibling
 * menus, the properties view and refresh actions, and a paste that adds the semantic data guide
 * nodes copied from the tree, concept and context path views.
 */
public class TargetModelActionBarContributor extends EditingDomainActionBarContributor implements
		ISelectionChangedListener {

	/**
	 * A failure to open the Properties view is only logged, so the menu item does nothing visible.
	 */
	protected IAction showPropertiesViewAction = new Action(
			Messages.TargetModelActionBarContributor_ShowPropertiesView_menu_item) {
		@Override
		public void run() {
			try {
				getPage().showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
			} catch (PartInitException e) {
				SDGUIActivator.logError(e);
			}
		}
	};

	protected IAction refreshViewerAction = new Action(Messages.TargetModelActionBarContributor_RefreshViewer_menu_item) {
		@Override
		public boolean isEnabled() {
			// Computed from the active editor on each call, so it follows editor switches without
			// listeners.
			return activeEditor instanceof IViewerProvider;
		}

		@Override
		public void run() {
			if (activeEditor instanceof IViewerProvider)
				((IViewerProvider) activeEditor).getViewer().refresh();
		}
	};

	/**
	 * Both creation menu managers stay null until contributeToMenu runs; selectionChanged checks
	 * for that.
	 */
	private IMenuManager createChildMenuManager;

	private IMenuManager createSiblingMenuManager;

	private ISelectionProvider selectionProvider;

	/**
	 * Starts empty so that menus filled before any selection event come out empty.
	 */
	private ISelection selection = StructuredSelection.EMPTY;

	public TargetModelActionBarContributor() {
		super(ADDITIONS_LAST_STYLE);
	}

	@Override
	public void init(IActionBars actionBars) {
		super.init(actionBars);
		// Set after super.init so that this action, not the superclass's, ends up as the handler
		// for the global paste id.
		pasteAction = new ClipboardPasteAction();
		pasteAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(
				ISharedImages.IMG_TOOL_PASTE));
		actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);
	}

	@Override
	public void contributeToMenu(IMenuManager menuManager) {
		super.contributeToMenu(menuManager);
		IMenuManager submenuManager = new MenuManager(Messages.TargetModelActionBarContributor_TargetModelEditor_menu,
				"com.ibm.hcls.sdg.ui.targetmodelMenuID"); //$NON-NLS-1$
		// The separators create the named groups that the following insertBefore and insertAfter
		// calls, and addGlobalActions, look up.
		menuManager.insertAfter("additions", submenuManager); //$NON-NLS-1$
		submenuManager.add(new Separator("settings")); //$NON-NLS-1$
		submenuManager.add(new Separator("actions")); //$NON-NLS-1$
		submenuManager.add(new Separator("additions")); //$NON-NLS-1$
		submenuManager.add(new Separator("additions-end")); //$NON-NLS-1$
		createChildMenuManager = new MenuManager(Messages.TargetModelActionBarContributor_NewChildNode);
		submenuManager.insertBefore("additions", createChildMenuManager); //$NON-NLS-1$
		createSiblingMenuManager = new MenuManager(Messages.TargetModelActionBarContributor_NewSiblingNode);
		submenuManager.insertBefore("additions", createSiblingMenuManager); //$NON-NLS-1$
		// Places the properties and refresh actions, plus the superclass's global actions, in this
		// submenu.
		addGlobalActions(submenuManager);
	}

	@Override
	public void setActiveEditor(IEditorPart part) {
		super.setActiveEditor(part);
		// The listener leaves the old provider before the new one is taken, so one contributor
		// never listens to two editors.
		if (selectionProvider != null)
			selectionProvider.removeSelectionChangedListener(this);
		selectionProvider = part == null ? null : part.getSite().getSelectionProvider();
		if (selectionProvider != null) {
			selectionProvider.addSelectionChangedListener(this);
			// Fills the menus for the new editor's selection right away instead of waiting for the
			// next change.
			selectionChanged(new SelectionChangedEvent(selectionProvider, selectionProvider.getSelection()));
		}
	}

	/**
	 * Updates the new child and sibling menus for the selection.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		selection = event.getSelection();
		if (createChildMenuManager != null)
			fillCreationMenu(createChildMenuManager, true);
		if (createSiblingMenuManager != null)
			fillCreationMenu(createSiblingMenuManager, false);
	}

	private void fillCreationMenu(IMenuManager manager, boolean child) {
		manager.removeAll();
		// Menus get entries only for exactly one selected element in an editor with an editing
		// domain; otherwise they are left empty.
		if (activeEditor instanceof IEditingDomainProvider && selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).size() == 1) {
			Object object = ((IStructuredSelection) selection).getFirstElement();
			// A child descriptor takes the object as parent; a sibling descriptor passes a null
			// parent and the object as sibling.
			Collection<?> descriptors = child
					? ((IEditingDomainProvider) activeEditor).getEditingDomain().getNewChildDescriptors(object, null)
					: ((IEditingDomainProvider) activeEditor).getEditingDomain().getNewChildDescriptors(null, object);
			for (Object descriptor : descriptors) {
				manager.add(child ? new CreateChildAction(activeEditor, selection, descriptor)
						: new CreateSiblingAction(activeEditor, selection, descriptor));
			}
		}
		// Forces the menu to rebuild its items after removeAll and the additions.
		manager.update(true);
	}

	@Override
	public void menuAboutToShow(IMenuManager menuManager) {
		super.menuAboutToShow(menuManager);
		// Fresh managers on every opening keep the context menu apart from the menu bar's
		// managers.
		MenuManager childMenu = new MenuManager(Messages.TargetModelActionBarContributor_NewChildNode);
		fillCreationMenu(childMenu, true);
		menuManager.insertBefore("edit", childMenu); //$NON-NLS-1$
		MenuManager siblingMenu = new MenuManager(Messages.TargetModelActionBarContributor_NewSiblingNode);
		fillCreationMenu(siblingMenu, false);
		menuManager.insertBefore("edit", siblingMenu); //$NON-NLS-1$
	}

	@Override
	protected void addGlobalActions(IMenuManager menuManager) {
		menuManager.insertAfter("additions-end", new Separator("ui-actions")); //$NON-NLS-1$ //$NON-NLS-2$
		menuManager.insertAfter("ui-actions", showPropertiesViewAction); //$NON-NLS-1$
		// Records the enablement computed from the active editor on the action at menu build time.
		refreshViewerAction.setEnabled(refreshViewerAction.isEnabled());
		menuManager.insertAfter("ui-actions", refreshViewerAction); //$NON-NLS-1$
		super.addGlobalActions(menuManager);
	}

	/**
	 * Pastes the path nodes that the copy commands of the tree, concept and context path views put
	 * on the clipboard into the selected element, as a drop of these nodes would. The nodes must
	 * come from the semantic data guide of the model's project, in its current version.
	 */
	private class ClipboardPasteAction extends PasteAction {
		@Override
		public Command createCommand(Collection<?> selection) {
			ClipboardCopyObjectWrapper wrapper = getClipboardContents();
			// No wrapper means the clipboard holds no copied nodes, so EMF's own paste of the
			// editing domain clipboard applies.
			if (wrapper == null)
				return super.createCommand(selection);
			// More than one selected element gives no target, which leads to the unexecutable
			// command.
			Object target = selection.size() == 1 ? selection.iterator().next() : null;
			if (activeEditor instanceof TargetModelEditor && (target instanceof TargetRoot
					|| target instanceof LocalElement || target instanceof SourceElement
					|| target instanceof SourceDescendentElement)) {
				try {
					MetadataRepository repository = ((TargetModelEditor) activeEditor).getMetadataRepository();
					// Nodes are pasted only when the portable store path and the major version
					// both match the editor's repository; a mismatch falls through to the
					// unexecutable command, which disables paste.
					if (wrapper.getRepositoryStorePath().equals(
							repository.getMetadataRepositoryContainer().getFullPath().toPortableString())
							&& ObjectUtil.equals(wrapper.getRepositoryMajorVersion(), repository.getMajorVersion())) {
						return TargetModelCommandProcessor.getInstance().processDragAndDropOperation(repository,
								domain, target, new ArrayList<PathNode>(wrapper.getNodes()));
					}
				} catch (Exception e) {
					// Errors are only logged; the paste then ends as unexecutable.
					SDGUIActivator.logError(e);
				}
			}
			return UnexecutableCommand.INSTANCE;
		}

		private ClipboardCopyObjectWrapper getClipboardContents() {
			// A new clipboard is opened on every call and disposed in the finally block, so no
			// clipboard handle outlives the call.
			Clipboard clipboard = new Clipboard(PlatformUI.getWorkbench().getDisplay());
			try {
				// LocalTransfer carries only objects placed in this process, such as the wrapper
				// written by the copy commands.
				Object contents = clipboard.getContents(LocalTransfer.getInstance());
				return contents instanceof ClipboardCopyObjectWrapper ? (ClipboardCopyObjectWrapper) contents : null;
			} finally {
				clipboard.dispose();
			}
		}
	}
}
