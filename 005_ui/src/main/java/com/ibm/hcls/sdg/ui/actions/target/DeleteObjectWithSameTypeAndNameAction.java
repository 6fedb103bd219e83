/*
 * Finds every node or attribute in the target model that resolves to the same data-guide entity as
 * the selected one, then deletes the subset the user picks. updateSelection stores the selected
 * object and its path reference. run resolves that reference in the metadata repository to a path
 * node, and from it to either the data-guide attribute (when an Attribute is selected) or the path
 * node's discriminator element. findAllMatchedObjects walks the whole model from the TargetRoot
 * and compares each candidate's resolved entity with that stored value. The matches go to a
 * dialog, and the chosen ones are deleted by one CompoundCommand on the editor's command stack.
 */
package com.ibm.hcls.sdg.ui.actions.target;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.MemberAttributes.Item;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.ui.view.targetmodel.widget.DeleteElementsSelection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;

public class DeleteObjectWithSameTypeAndNameAction extends BaseAction {

	/**
	 * selectedObject and pathRef come from updateSelection; mStore and the selected path node,
	 * discriminator and attribute are set in run before findAllMatchedObjects reads them.
	 */
	private EObject selectedObject = null;
	private String pathRef = null;
	private PathNode selectedPathNode = null;
	private MetadataRepository mStore = null;
	private DiscriminatedElement selectedDiscriminatedElement = null;
	private Item selectedAttribute = null;

	public DeleteObjectWithSameTypeAndNameAction(String text) {
		super(text);
	}

	@Override
	public void run() {
		IWorkbenchWindow window = activeEditorPart.getSite().getWorkbenchWindow();
		try {
			TargetModelEditor activeEditor = (TargetModelEditor) activeEditorPart;

			EditingDomain domain = activeEditor.getEditingDomain();
			mStore = activeEditor.getMetadataRepository();

			EObject currentObject = selectedObject;

			// Climbs to the TargetRoot so the search covers the whole model, not just the
			// selection's subtree. Without such an ancestor currentObject ends as null, the search
			// matches nothing, and the dialog opens empty.
			while (currentObject != null && !(currentObject instanceof TargetRoot)) {
				currentObject = currentObject.eContainer();
			}
			// When no path reference was found, the resolved values are reset so that none from an
			// earlier run are compared.
			if (pathRef != null) {
				selectedPathNode = mStore.getGlobalDataGuide().getPathNodeByReference(pathRef);
				if (selectedObject instanceof Attribute) {
					selectedAttribute = selectedPathNode.getAttributes().findAttribute(
							((Attribute) selectedObject).getOrigNamespaceURI(),
							((Attribute) selectedObject).getOrigName());
				} else {
					selectedDiscriminatedElement = selectedPathNode.getDiscriminatorElement();
				}
			} else {
				selectedPathNode = null;
				selectedAttribute = null;
				selectedDiscriminatedElement = null;
			}

			List<EObject> sourcesToRemove = new ArrayList<EObject>();

			// Because the walk starts at the root, the selected object itself is among the
			// matches.
			findAllMatchedObjects(sourcesToRemove, currentObject);

			DeleteElementsSelection dialog = new DeleteElementsSelection(window.getShell(), sourcesToRemove);

			int result = dialog.open();
			if (result == Window.OK) {
				List<EObject> selectedSources = dialog.getSelection();
				CompoundCommand cc = new CompoundCommand();
				cc.setLabel(Messages.DeleteObjectWithSameTypeAndNameAction_CommandName);
				generateDeleteObjectCommmands(cc, domain, selectedSources);

				// Runs only when the user chose something and every delete command can execute;
				// otherwise the model is left unchanged.
				if (!cc.isEmpty() && cc.canExecute()) {
					domain.getCommandStack().execute(cc);
				}
			}

		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(window.getShell(), e);
		}
	}

	@Override
	public boolean updateSelection(IStructuredSelection selection) {
		boolean enabled = false;
		if (selection.size() == 1) {
			Object selectedElement = selection.getFirstElement();
			if (selectedElement instanceof Attribute) {
				selectedObject = (Attribute) selectedElement;
				pathRef = TargetModelUtil.extractNodePathRef((Attribute) selectedElement);
				enabled = true;
			} else if (!(selectedElement instanceof LocalElement) && selectedElement instanceof Node) {
				selectedObject = (Node) selectedElement;
				pathRef = TargetModelUtil.extractNodePathRef((Node) selectedElement);
				enabled = true;
			} else {
				selectedObject = null;
				pathRef = null;
			}
		}
		return enabled;
	}

	/**
	 * Find out all the objects which match the type and name of
	 * selectedObject, and added to the matches.
	 */
	@SuppressWarnings("unchecked")
	private void findAllMatchedObjects(List<EObject> matches, EObject object) {
		EList<Attribute> ecoreAttributes = null;
		if (selectedObject instanceof Attribute && object instanceof Attribute) {
			PathNode node = TargetModelUtil.extractPathNode(mStore, (Attribute) object);
			Item pathAttribute = node.getAttributes().findAttribute(((Attribute) object).getOrigNamespaceURI(),
					((Attribute) object).getOrigName());

			// Both item equality and equal types are required for an attribute to count as a
			// match.
			if (pathAttribute.equals(selectedAttribute) && pathAttribute.getType().equals(selectedAttribute.getType())) {
				matches.add(object);// add attribute into match
			}
		} else if (selectedObject instanceof Node && object instanceof Node) {
			PathNode node = TargetModelUtil.extractPathNode(mStore, (Node) object);
			// A node whose path node cannot be resolved is skipped, but its children are still
			// visited below.
			if (node != null && node.getDiscriminatorElement().equals(selectedDiscriminatedElement)) {
				matches.add(object);
			}
		}
		if (object instanceof TargetRoot) {
			for (Element child : ((TargetRoot) object).getNode()) {
				findAllMatchedObjects(matches, child);
			}

		} else if (object instanceof Node) {
			for (Node child : ((Node) object).getNode()) {
				findAllMatchedObjects(matches, child);
			}

			// Attributes are visited only when attributes are being matched, which keeps node
			// searches to the node tree.
			if (selectedObject instanceof Attribute) {
				// update the ecoreAttributes
				if (object instanceof SourceElement) {
					ecoreAttributes = ((SourceElement) object).getAttribute();
				} else if (object instanceof SourceDescendentElement) {
					ecoreAttributes = ((SourceDescendentElement) object).getAttribute();
				}
				if (ecoreAttributes != null) {
					for (Attribute attribute : ecoreAttributes) {
						findAllMatchedObjects(matches, attribute);
					}
				}
			}
		}
	}

	private void generateDeleteObjectCommmands(CompoundCommand cc, EditingDomain domain, List<EObject> selectedSource) {
		// One DeleteCommand is made per chosen object, so they run and undo together as one
		// compound step.
		for (EObject access : selectedSource) {
			cc.append(DeleteCommand.create(domain, access));
		}
	}

}
