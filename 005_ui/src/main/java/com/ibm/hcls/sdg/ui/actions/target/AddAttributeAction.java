/*
 * Lets the user add attributes taken from the global data guide to a selected SourceElement or
 * SourceDescendentElement in the target model editor. updateSelection runs first. It stores the
 * single selected element and computes which data-guide attributes on that element's path
 * references it does not carry yet, and it enables the action only when at least one remains. run
 * then reads both fields. It offers that set in a selection dialog and builds one Attribute per
 * chosen item, with a name unique within the element and the batch. It inserts them all at index 0
 * through one AddCommand, so a single undo removes the whole batch.
 */
package com.ibm.hcls.sdg.ui.actions.target;

import com.ibm.hcls.sdg.metadata.entity.MemberAttributes.Item;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelFactory;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.ui.view.targetmodel.widget.AddAttributeSelection;
import com.ibm.hcls.sdg.util.ErrorLogUtil;
import com.ibm.hcls.sdg.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.ui.viewer.IViewerProvider;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

public class AddAttributeAction extends BaseAction {

	/**
	 * Written by updateSelection and read by run; when enabled it holds the single selected
	 * SourceElement or SourceDescendentElement.
	 */
	private EObject selectedObject = null;
	/**
	 * Data-guide attributes of the element's paths that alreadyAdded did not reject; run offers
	 * exactly this set as choices.
	 */
	private Set<Item> availableAttributeToAdd = null;

	public AddAttributeAction(String text) {
		super(text);
	}

	@Override
	public void run() {
		if (this.activeEditorPart instanceof IViewerProvider) {
			ISelectionProvider selectionProvider = this.activeEditorPart.getSite().getSelectionProvider();
			ISelection selection = selectionProvider.getSelection();
			if (selection instanceof TreeSelection) {
				if (selection != null) {
					IWorkbenchWindow window = this.activeEditorPart.getSite().getWorkbenchWindow();
					Shell shell = this.activeEditorPart.getSite().getShell();
					try {
						EReference ref = null;
						// The attribute containment feature differs per element type, so the
						// AddCommand must be given the one matching the selected class.
						if (selectedObject instanceof SourceElement) {
							ref = TargetModelPackage.Literals.SOURCE_ELEMENT__ATTRIBUTE;
						} else if (selectedObject instanceof SourceDescendentElement) {
							ref = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__ATTRIBUTE;
						}
						if (availableAttributeToAdd!=null && !availableAttributeToAdd.isEmpty()) {
							AddAttributeSelection addAttributeDialog = new AddAttributeSelection(shell,
									availableAttributeToAdd);
							int result = addAttributeDialog.open();
							if (result == Window.OK) {
								Set<Item> selectedAttributes = addAttributeDialog.getSelection();
								if (!selectedAttributes.isEmpty()) {
									EditingDomain domain = ((TargetModelEditor) activeEditorPart).getEditingDomain();
									// isAttributeNameUsed sees only attributes already on the
									// element, and the new ones are not added until the command
									// runs, so names given earlier in this batch are tracked here
									// to keep them unique too.
									Set<String> namesAdded = new HashSet<String>();
									Collection<Attribute> newAttributes = new ArrayList<Attribute>();
									// generate commands for adding the selected
									// attributes.
									for (Item attr : selectedAttributes) {
										// create attribute element and add into
										// the selectedObject
										Attribute attribute = TargetModelFactory.eINSTANCE.createAttribute();
										int count = 0;
										String name = attr.getLocalName();
										// A colliding local name gets a numeric suffix counted
										// from 0: if the element has "id" and this batch already
										// took "id0", the loop tries "id", then "id0", then
										// settles on "id1".
										while (TargetModelUtil.isAttributeNameUsed((Node) selectedObject, name)
												|| namesAdded.contains((name))) {
											name = attr.getLocalName() + Integer.toString(count++);
										}
										attribute.setName(name);
										// The original local name and namespace are kept apart
										// from the possibly suffixed name, because alreadyAdded
										// matches on them; a suffixed or renamed attribute
										// therefore still counts as added.
										attribute.setOrigName(attr.getLocalName());
										attribute.setOrigNamespaceURI(attr.getNamespaceURI());
										// set the attribute type based on
										// corresponding one in DG
										attribute.setType(attr.getType().toString());
										// set the attribute required based on
										// corresponding one in DG
										attribute.setRequired(!attr.isOptional());
										newAttributes.add(attribute);
										namesAdded.add(name);
									}
									// One AddCommand inserts every new attribute at index 0 in the
									// order collected, giving a single undoable step.
									Command command = new AddCommand(domain, selectedObject, ref, newAttributes, 0);
									domain.getCommandStack().execute(command);
								}
							}
						}

					} catch (Exception e) {
						// Any failure while building or running the command is reported in an
						// error dialog on the workbench window's shell.
						ErrorHandleUtil.openErrorDialog(window.getShell(), e);
					}
				}
			}
		}
	}

	@Override
	public boolean updateSelection(IStructuredSelection selection) {
		boolean enabled = false;
		try {
			// Only can invoke this action when one source type or
			// source-descendent is selected
			if (selection.size() == 1
					&& (selection.getFirstElement() instanceof SourceElement || selection.getFirstElement() instanceof SourceDescendentElement)) {
				selectedObject = (EObject) selection.getFirstElement();
				EList<Attribute> ecoreAttributes=null;
				List<String> pathRefs = null;
				if (selectedObject instanceof SourceElement) {
					// A SourceElement is resolved through its path refs and a descendant through
					// its relative path refs; both are looked up in the global data guide.
					pathRefs = ((SourceElement)selectedObject).getPathRefs();
					ecoreAttributes = ((SourceElement)selectedObject).getAttribute();
				} else if (selectedObject instanceof SourceDescendentElement) {
					pathRefs = ((SourceDescendentElement)selectedObject).getRelativePathRefs();
					ecoreAttributes = ((SourceDescendentElement)selectedObject).getAttribute();
				}

				// determine all the attributes in DG from pathRefs related to
				// the selectedObject
				availableAttributeToAdd = determineNotYetAddedAttributes(getMetadataRepository().getGlobalDataGuide(),
						pathRefs, ecoreAttributes);
				if (availableAttributeToAdd != null && !availableAttributeToAdd.isEmpty()) {
					enabled = true;
				}
			}
		} catch (Exception ex) {
			// Any exception is only logged, and the action stays disabled.
			ErrorLogUtil.createException(ex);
		}
		return enabled;
	}

	// get the DG attributes which have not been added by current selected
	// sourceType/sourceDescendentType
	private Set<Item> determineNotYetAddedAttributes(RootNode globalDataGuide, List<String> pathRefs,
			EList<Attribute> ecoreAttributes) {
		HashSet<Item> allAttributes = new HashSet<Item>();
		for (String pathRef : pathRefs) {
			PathNode pathNode = globalDataGuide.getPathNodeByReference(pathRef);
			allAttributes.addAll(pathNode.getAttributes().getAttributes());
		}
		Set<Item> notAddedAttributes = new HashSet<Item>();
		for (Item attribute : allAttributes) {
			// namespace URI with
			// "http://www.w3.org/2001/XMLSchema-instance" and whose Local Name
			// "type" has to be ignored.
			// qName with “xmlns:” or”xmlns:xsi" has to be ignored.
			if (!alreadyAdded(attribute, ecoreAttributes))
				notAddedAttributes.add(attribute);
		}
		return notAddedAttributes;
	}

	/**
	 * Returns true for an xsi type attribute, a null qualified name or an "xmlns:" declaration, so
	 * these are never offered. Otherwise it returns true only when an existing attribute's
	 * original name equals the item's local name and the namespaces match under
	 * ObjectUtil.stringEquals.
	 */
	private boolean alreadyAdded(Item attribute, EList<Attribute> ecoreAttributes) {
		boolean isAdded = false;
		if (attribute.getNamespaceURI().equals("http://www.w3.org/2001/XMLSchema-instance")
				&& attribute.getLocalName().equals("type")) {
			isAdded = true;
		} else if (attribute.getQName() == null || attribute.getQName().equals("xmlns:xsi") || attribute.getQName().startsWith("xmlns:")) {
				isAdded = true;
		} else {
			// Comparison uses the stored original name and namespace, not the displayed name, so
			// suffixes added in run do not hide a match.
			for (Attribute ecoreAttribute : ecoreAttributes) {
				if (ecoreAttribute.getOrigName().equals(attribute.getLocalName())
						&& ObjectUtil.stringEquals(ecoreAttribute.getOrigNamespaceURI(), attribute.getNamespaceURI())) {
					isAdded = true;
					break;
				}
			}

		}

		return isAdded;
	}

}
