/*
 * Renames the selected Node, Attribute or TargetRoot. run reads the current name and the matching
 * name feature, then opens a RenameDialog given the parent, the object and its target-model type.
 * On OK it writes the new name through the EMF item provider's property descriptor for that
 * feature rather than calling a setter directly. updateSelection enables the action for any single
 * selected element.
 */
package com.ibm.hcls.sdg.ui.actions.target;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.ui.view.targetmodel.widget.RenameDialog;

import org.eclipse.emf.common.ui.viewer.IViewerProvider;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;

public class RenameAction extends BaseAction {

	public RenameAction(String text) {
		super(text);
	}

	@Override
	public void run() {
		if (this.activeEditorPart instanceof IViewerProvider) {
			ISelectionProvider selectionProvider = this.activeEditorPart.getSite().getSelectionProvider();
			ISelection selection = selectionProvider.getSelection();
			if (selection instanceof TreeSelection) {
				if (selection != null) {
					EObject selectedObject = (EObject) ((TreeSelection) selection).getFirstElement();
					// For a selection of any other type the old name stays empty and no feature
					// name is set.
					String oldName = "";
					String featureName = null;
					if (selectedObject instanceof Node) {
						oldName = ((Node) selectedObject).getName();
						featureName = TargetModelPackage.Literals.NODE__NAME.getName();
					} else if (selectedObject instanceof Attribute) {
						oldName = ((Attribute) selectedObject).getName();
						featureName = TargetModelPackage.Literals.ATTRIBUTE__NAME.getName();
					} else if (selectedObject instanceof TargetRoot) {
						oldName = ((TargetRoot) selectedObject).getName();
						featureName = TargetModelPackage.Literals.TARGET_ROOT__NAME.getName();
					}

					EObject parent = selectedObject.eContainer();
					// The type handed to the dialog is Node or Attribute; for a TargetRoot it
					// stays null.
					Class<?> type = null;
					if (selectedObject instanceof Node) {
						type = Node.class;
					} else if (selectedObject instanceof Attribute) {
						type = Attribute.class;
					}

					RenameDialog dialog = new RenameDialog(this.activeEditorPart.getSite().getShell(), oldName, parent,
							selectedObject, type);
					int result = dialog.open();
					if (result == Window.OK) {
						TargetModelEditor editor = (TargetModelEditor) activeEditorPart;
						// The editor's adapter factory returns the item provider for the object;
						// viewing it as an IItemPropertySource gives the descriptor looked up by
						// feature name, whose setPropertyValue performs the update.
						IEditingDomainItemProvider ad_temp = (IEditingDomainItemProvider) editor.getAdapterFactory()
								.adapt(selectedObject, IEditingDomainItemProvider.class);
						IItemPropertySource ad = (IItemPropertySource) (ad_temp);
						ad.getPropertyDescriptor(selectedObject, featureName).setPropertyValue(selectedObject,
								dialog.getValue());
					}
				}
			}
		}
	}

	@Override
	public boolean updateSelection(IStructuredSelection selection) {
		// Enablement depends only on the selection holding exactly one element, whatever its type.
		boolean enabled = false;
		if (selection.size() == 1) {
			enabled = true;
		}
		return enabled;
	}

}
