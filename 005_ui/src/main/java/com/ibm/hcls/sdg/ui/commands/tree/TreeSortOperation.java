/*
 * Switches the tree view's node order between unsorted and ascending. When the active part is a
 * TreeView, the current display order held by its filter decides the next one. The filter is
 * updated and the semantic data guide is refreshed so the view picks up the new order.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter.TreeNodeDisplayOrder;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command to sort the tree nodes. 
 * 
 */
public class TreeSortOperation extends AbstractHandler implements IHandler 
{
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException 
  {
    // Get the active workbench window
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
    Shell shell = window.getShell();
    try 
    {
      IWorkbenchPart part = window.getActivePage().getActivePart();
      
      // With any other part active, the order is left as it is.
      if (part instanceof TreeView)
      {
        TreeView treeView = (TreeView) part;
        TreeViewFilter filter = treeView.getViewFilter();
        // Only NONE leads to ASCENDING; any other order, ASCENDING included, goes back to NONE, so
        // repeated runs alternate NONE, ASCENDING, NONE.
        TreeNodeDisplayOrder order = filter.getDisplayOrder();
        
        // Get the new node display order using the current display order. 
        TreeNodeDisplayOrder newOrder = (order == TreeNodeDisplayOrder.NONE)?
            TreeNodeDisplayOrder.ASCENDING : TreeNodeDisplayOrder.NONE;
            
        filter.setDisplayOrder(newOrder);
        treeView.refreshSemanticDataGuide();
      }
    } 
    catch (Exception e) 
    {
      // The error dialog is shown before the failure is rethrown to the command framework.
      ErrorHandleUtil.openErrorDialog(shell, e);
      throw new ExecutionException("Failed to sort the tree nodes.", e);
    }
    return null;
  }
}
