/*
 * Action that clears the SQL table names, column names and data types of the selected target model
 * nodes and their descendants. updateSelection stores the whole selection list. run hands it, with
 * the editor's editing domain, to ResetSQLNameProcess in a cancelable progress dialog. Node label
 * refresh stays off while the run lasts.
 */
package com.ibm.hcls.sdg.ui.actions.target.sql;

import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;

import java.util.List;

import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 *
 * This class defines the action to reset SQL name
 * 
 */
public class ResetSQLNameAction extends BaseAction {
   
    /**
     * selected root node for the action to be performed
     */
    private List<Object> selectedRootObjects = null;
    
    /**
     * Instantiates a new ResetSQLNameAction
     * @param label
     *            The label of the ResetSQLNameAction
     */
    public ResetSQLNameAction(String label) {
        super(label);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.hcls.sdg.ui.actions.BaseAction#run()
     */
    public void run() {
        // The active editor must be a TargetModelEditor; the cast is outside the try block, so a
        // mismatch is not reported in a dialog.
        TargetModelEditor actEditorPart = (TargetModelEditor)activeEditorPart;
        IWorkbenchWindow window = activeEditorPart.getSite()
                .getWorkbenchWindow();

        try {
            EditingDomain editingDomain = ((TargetModelEditor) activeEditorPart).getEditingDomain();

            // Turned back on in the finally block whatever the outcome.
            actEditorPart.setNodeLabelRefreshEnable(false);
            
            ResetSQLNameProcess process = new ResetSQLNameProcess(editingDomain, selectedRootObjects);
            ProgressMonitorDialog dialog = new ProgressMonitorDialog(
                    window.getShell());
            // The process runs in a forked, cancelable context, and this call blocks until it
            // completes.
            dialog.run(true, true, process);
        } catch (Exception e) {
            ErrorHandleUtil.openErrorDialog(window.getShell(), e);
        } finally {
            actEditorPart.setNodeLabelRefreshEnable(true);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.hcls.sdg.ui.actions.BaseAction#updateSelection
     *                   (org.eclipse.jface.viewers.IStructuredSelection)
     */
    @Override
    public boolean updateSelection(IStructuredSelection selection) {
        boolean updated = false;

        if (!selection.isEmpty()) {
            // Every selected object is passed on, not only the first; the process picks per type
            // which fields to clear.
            selectedRootObjects = selection.toList();
            updated = true;
        } else {
            selectedRootObjects = null;
        }
        return updated;
    }    
}
