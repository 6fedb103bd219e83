/*
 * Lets the user edit the filter condition stored on a selected source element or source descendent
 * element of a target model. updateSelection records the selected node and its path references,
 * and run depends on that state. run resolves those references through the metadata repository's
 * global data guide, parses any existing condition held as XML text, and opens a condition dialog.
 * On OK the dialog's expression is wrapped in a FilterCondition, serialized to XML, and written
 * back to the node's filter-condition attribute by a command run on the editor's command stack.
 */
package com.ibm.hcls.sdg.ui.actions.target.filter;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.filter.ConsolidatedSourcePathNode;
import com.ibm.hcls.sdg.targetmodel.filter.FilterCondition;
import com.ibm.hcls.sdg.targetmodel.filter.FilterFactory;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.ui.view.targetmodel.widget.SourceNodeFilterConditionDialog;
import com.ibm.hcls.sdg.util.DOMUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AddFilterConditionAction extends BaseAction {

	private TargetRoot selectedRootObject = null;
	private Node selectedNode = null;
	/**
	 * Path references of the selected node: getPathRefs for a SourceElement, getRelativePathRefs
	 * for a SourceDescendentElement; set by updateSelection and read by run.
	 */
	private java.util.List<String> pathRefs = null;    

	public AddFilterConditionAction(String text) {
		super(text);
	}

	
    public void run() {

    	IWorkbenchWindow activeWindow = activeEditorPart.getSite().getWorkbenchWindow();
    	
        try{

    		MetadataRepository mdRepository = getMetadataRepository();        	
        	
        	// Each reference is resolved in the global data guide, but the resulting path nodes
        	// are used only when the node has no stored condition yet.
        	java.util.List pathNodes = new ArrayList();
        	for(String pathRef:pathRefs){
        		Object pn = mdRepository.getGlobalDataGuide().getPathNodeByReference(pathRef);
        		pathNodes.add(pn);
        	}
        	
       		EAttribute eAttribute = null;
       		String existingCondition = null;
       		// Chooses the EMF attribute the SetCommand will write and reads the current condition
       		// text; for any other node type both stay null.
       		if(selectedNode instanceof SourceElement){
       			eAttribute = TargetModelPackage.Literals.SOURCE_ELEMENT__FILTER_CONDITION;
       			SourceElement sElem = (SourceElement)selectedNode;
       			existingCondition = sElem.getFilterCondition();
       		}else if(selectedNode instanceof SourceDescendentElement){
       			eAttribute = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__FILTER_CONDITION;
       			SourceDescendentElement sdElem = (SourceDescendentElement)selectedNode;
       			existingCondition = sdElem.getFilterCondition();
       		}

       		FilterCondition existingFilterCondition = null;
       		// A null or empty stored string counts as no condition, so the dialog starts from the
       		// consolidated selected paths instead of parsed XML.
       		if(existingCondition != null && existingCondition.length() > 0){

       			Document doc = DOMUtils.parseInputStream(new StringReader(existingCondition));
       			Element ele = doc.getDocumentElement();
       			existingFilterCondition = new FilterCondition(ele, mdRepository.getGlobalDataGuide());
       		}
       		
       		
        	ConsolidatedSourcePathNode topNodeForDlg = null;
		    // An existing condition supplies its own path node, so editing continues against the
		    // tree it was built on; otherwise the selected path nodes are merged into one top
		    // node.
		    if(existingFilterCondition == null){
		    	topNodeForDlg = FilterFactory.getInstance().consolidatePathNode(pathNodes);	       		
		    }else{
		    	topNodeForDlg = existingFilterCondition.getPathNode();
		    }
		    
        	Shell shell = activeWindow.getShell();
        	SourceNodeFilterConditionDialog sndcd = new SourceNodeFilterConditionDialog(shell, topNodeForDlg, existingFilterCondition);

        	if(sndcd.open() == Window.OK){

        		// The new condition is built on the same top node the dialog showed, so the
        		// serialized XML refers to those paths.
        		FilterCondition filterConditionFromDlg = new FilterCondition(topNodeForDlg);
        		filterConditionFromDlg.setCondition(sndcd.getExpression());
        		String serializedXmlString = filterConditionFromDlg.serialize();
        		
        	    TargetModelEditor targetModelEditor = (TargetModelEditor)activeEditorPart;
        	    EditingDomain editingDomain = targetModelEditor.getEditingDomain();
        		
        		// Wrapping the set in a labeled compound command gives the command-stack entry the
        		// action's name.
        		CompoundCommand cmd = new CompoundCommand();
           		cmd.setLabel(Messages.AddFilterConditionAction_CommandName);
        		
        		cmd.append(SetCommand.create(editingDomain, selectedNode, eAttribute, serializedXmlString));
        		editingDomain.getCommandStack().execute(cmd);
        	}
        		
       	
		}catch(Exception e){
			// Failures from lookup, XML parsing or command execution are reported in an error
			// dialog rather than propagated.
			ErrorHandleUtil.openErrorDialog(activeWindow.getShell(), e);
			return;
		}
	
    }
    
    
    
    /**
     * We can only filter a source element or a source descendent element.
     */
	public boolean updateSelection(IStructuredSelection selection) {
		boolean ret = false;
        // Resetting first means an empty or unsupported selection leaves selectedNode null and
        // returns false.
        selectedNode = null;
		if (!selection.isEmpty()) {
			Object element =  selection.getFirstElement();
			if(element instanceof SourceElement || element instanceof SourceDescendentElement){
				this.selectedRootObject = TargetModelUtil.getTargetRootObject((EObject)element); 
				if(element instanceof SourceElement ) {
					pathRefs = ((SourceElement)element).getPathRefs();
				} else if (element instanceof SourceDescendentElement  ){
					pathRefs = ((SourceDescendentElement)element).getRelativePathRefs();
				}
				selectedNode = (Node)element;
				ret = true;
			}else{
				selectedRootObject = null;
			}
		}
		return ret;
	}
}
