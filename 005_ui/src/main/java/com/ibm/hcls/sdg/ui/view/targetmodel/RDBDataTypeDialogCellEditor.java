/*
 * Table cell editor whose button opens RDBDataTypeDialog for a cell holding a data-type string.
 * openDialogBox parses the cell's current string into a wrapper and reads the database product and
 * version from the root of the element selected in the active TargetModelEditor. It returns the
 * dialog's string on OK, or the unchanged value otherwise.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel;

import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.sql.SQLDataTypeWrapper;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class RDBDataTypeDialogCellEditor extends DialogCellEditor {

	public RDBDataTypeDialogCellEditor(Composite parent) {
		super(parent,SWT.NONE);
	}
	
	protected Object openDialogBox(Control cellEditorWindow) {
	    // The cell value is cast to String below; null or empty opens the dialog with no type
	    // chosen.
	    Object value = getValue();
	    
	    // ownerObj stays null unless the active editor is a TargetModelEditor with a non-empty
	    // structured selection, and only the first selected element is used.
	    IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
	    EObject ownerObj = null;
	    if (editor instanceof TargetModelEditor) {
	    	ISelection selection = ((TargetModelEditor)editor).getSelection();
	    	if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
	    		ownerObj = (EObject)((IStructuredSelection)selection).getFirstElement();
	    	}
	    }
	    SQLDataTypeWrapper dataType = null;
	    if (StringUtil.isNotEmpty((String)value)) {
	    	dataType = SQLDataTypeWrapper.getDataType((String)value);
	    }
	    EObject root = EcoreUtil.getRootContainer(ownerObj);
	    
	    String productId = null;
	    String versionId = null;
	    // Without a TargetRoot, product and version stay null and are passed on as is.
	    if (root instanceof TargetRoot) {
	      productId = ((TargetRoot)root).getDbProduct();
	      versionId = ((TargetRoot)root).getDbVersion();
	    }
	    
	    RDBDataTypeDialog dialog = new RDBDataTypeDialog(cellEditorWindow.getShell(), dataType, productId, versionId);
	    // After OK with the no-type entry chosen, the cell receives "".
	    if (dialog.open() == Dialog.OK) {
	      value = dialog.getDataTypeString();
	    }
	    return value;
	}
}
