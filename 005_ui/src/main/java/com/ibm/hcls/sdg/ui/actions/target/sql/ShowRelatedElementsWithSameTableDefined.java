/*
 * Action that selects, in the editor, every node sharing a table definition with the single
 * selected node. updateSelection enables the action only for one selected node whose relevant SQL
 * fields are not all empty, and remembers that node. run has
 * TargetModelUtil.identifyAllNodesWithSameTableDefined collect the matches into a set. When that
 * set is not empty, the matches become the viewer's selection and are revealed.
 */
package com.ibm.hcls.sdg.ui.actions.target.sql;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Class defines action for selecting the elements with the same table
 * defined as the selected element
 * 
 */
public class ShowRelatedElementsWithSameTableDefined extends BaseAction { 
    
    /**
     * Selected element whose related elements are shown
     */
    private EObject selectedNode = null;

    /**
     * Constructor
     * 
     * @param label
     *            action label
     */
    public ShowRelatedElementsWithSameTableDefined(String label) {
        super(label);
    }

    @Override
    public void run() {
        // The shell is fetched before the try block so the error dialog can use it.
        Shell shell = activeEditorPart.getSite().getShell();
        try {
            // A HashSet drops duplicates; the order of the new selection follows the set's
            // iteration, not the model order.
            Set<EObject> resultSet = new HashSet<EObject>();

            TargetModelUtil.identifyAllNodesWithSameTableDefined(selectedNode, resultSet);
            
            // An empty result leaves the viewer's current selection as it is.
            if (!resultSet.isEmpty()) {
                TargetModelEditor actEditorPart = (TargetModelEditor) this.activeEditorPart;
                List<EObject> selectedNodes = new ArrayList<EObject>(resultSet);
                
                StructuredSelection selection = new StructuredSelection(selectedNodes);
                // Passing true makes the viewer reveal the newly selected nodes.
                actEditorPart.getViewer().setSelection(selection, true);
            }

        } catch (Exception e) {
            ErrorHandleUtil.openErrorDialog(shell, e);
        }
    }
    
    @Override
    public boolean updateSelection(IStructuredSelection iStructuredSelection) {
        boolean updated = false;

        // Any multiple selection disables the action; exactly one element is required.
        if (!iStructuredSelection.isEmpty() && iStructuredSelection.size() == 1) {
            Object selection = iStructuredSelection.getFirstElement();
            // The first matching type decides the test; for this type any one of table name,
            // column name or data type being non-empty is enough, e.g. only a data type set
            // enables the action.
            if (selection instanceof SourceElement) {
                updated = StringUtil.isNotEmpty(((SourceElement)selection).getTableName()) ||
                    StringUtil.isNotEmpty(((SourceElement)selection).getColumnName()) ||
                    StringUtil.isNotEmpty(((SourceElement)selection).getDataType());
            } else if (selection instanceof SourceDescendentElement) {
                updated = StringUtil.isNotEmpty(((SourceDescendentElement)selection).getTableName()) ||
                    StringUtil.isNotEmpty(((SourceDescendentElement)selection).getColumnName()) ||
                    StringUtil.isNotEmpty(((SourceDescendentElement)selection).getDataType());
            } else if (selection instanceof Attribute) {
                // For an Attribute only the column name and data type are checked.
                updated = StringUtil.isNotEmpty(((Attribute)selection).getColumnName()) ||
                    StringUtil.isNotEmpty(((Attribute)selection).getDataType());
            } else if (selection instanceof LocalElement) {
                // A LocalElement or TargetRoot qualifies only through a non-empty table name.
                updated = StringUtil.isNotEmpty(((LocalElement)selection).getTableName());
            } else if (selection instanceof TargetRoot) {
                updated = StringUtil.isNotEmpty(((TargetRoot)selection).getTableName());
            } 
            
            // The node is only replaced when the action is enabled, so a rejected selection leaves
            // the earlier node recorded.
            if (updated) {
                selectedNode = (EObject) selection;
            }
        }
        return updated;
    }
}
