/*
 * Menu action that generates default SQL shredding definitions for the target model containing the
 * current selection. updateSelection records the root container of the first selected EObject.
 * run, unless the editor reports errors, passes that root, the metadata repository and the editing
 * domain to GenerateDefaultSQLNameProcess, running it in a cancelable progress dialog. Node label
 * refresh stays off during the run and is switched back on in a finally block.
 */
package com.ibm.hcls.sdg.ui.actions.target.sql;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * 
 * This class defines the action to perform generate default SQL shredding
 * definition for the target model
 * 
 */
public class GenerateDefaultShreddingAction extends BaseAction {

    /**
     * user selected root node
     */
    private EObject selectedRootObject = null;
    
    /**
     * Instantiates a new GenerateDefaultShreddingAction
     * 
     * @param label
     *            The label of the Action
     */
    public GenerateDefaultShreddingAction(String label) {
        super(label);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.hcls.sdg.ui.actions.BaseAction#run()
     */
    public void run() {
        // The cast assumes the active editor is a TargetModelEditor; any other editor throws
        // ClassCastException before the try block.
        TargetModelEditor actEditorPart = (TargetModelEditor)activeEditorPart;
        IWorkbenchWindow window = activeEditorPart.getSite()
                .getWorkbenchWindow();

        try {
            // Generation is refused while the editor reports errors, and an error dialog is shown
            // instead.
            if (actEditorPart.hasAnyError()) {
                MessageDialog
                        .openError(
                                window.getShell(),
                                Messages.GenerateDefaultShreddingAction_TargetModelHasErrorDialogTitle,
                                Messages.GenerateDefaultShreddingAction_TargetModelHasErrorDialogMessage);
            } else {
                MetadataRepository mStore = getMetadataRepository();
                EditingDomain editingDomain = ((TargetModelEditor) activeEditorPart)
                        .getEditingDomain();

                // Label refresh is off while the many set commands execute; the finally block
                // turns it back on even when the dialog throws.
                actEditorPart.setNodeLabelRefreshEnable(false);
                GenerateDefaultSQLNameProcess process = new GenerateDefaultSQLNameProcess(mStore, editingDomain, selectedRootObject);
                ProgressMonitorDialog dialog = new ProgressMonitorDialog(
                        window.getShell());
                // With fork and cancelable both true, the process runs off the UI thread with a
                // Cancel button, and this call returns only when it has finished.
                dialog.run(true, true, process);
            }
        } catch (Exception e) {
            // InvocationTargetException from the process and InterruptedException both end up in
            // this error dialog.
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

        // On an empty selection, false is returned and the previously recorded root is kept
        // unchanged.
        if (!selection.isEmpty()) {
            Object rootObject = selection.getFirstElement();
            if (rootObject instanceof EObject) {
                // the whole target model containing the selected node is processed
                selectedRootObject = EcoreUtil.getRootContainer((EObject)rootObject);
                updated = true;
            } else {
                // A first element that is not an EObject clears the root, and the action stays
                // disabled.
                selectedRootObject = null;
            }
        }
        return updated;
    }    
}
