/*
 * Reveals, in the tree view, the path node behind a context path node the user has selected. The
 * handler reads the active page's selection and keeps its first element only if it is a
 * ContextPathNode. It then makes sure the tree view is open and in front, and selects that node's
 * PathNode in the view's TreeViewer. Any failure shows an error dialog and is rethrown as an
 * ExecutionException.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNode;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class ShowContextPathInNavigator extends AbstractHandler implements IHandler
{
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
    Shell shell = window.getShell();
    ContextPathNode node = null;
    try
    {
      IWorkbenchPage page = window.getActivePage();
      ISelection selection = page.getSelection();
      // Only the first element of a structured selection counts; any other kind of selection or
      // element leaves node null, and the command then does nothing.
      if (selection != null && selection instanceof IStructuredSelection)
      {
        Object obj = ((IStructuredSelection) selection).getFirstElement();
        if (obj instanceof ContextPathNode)
        {
          node = (ContextPathNode) obj;
        }
      }
      if (node != null)
      {
        // Retrieve the TreeView obj from the event.
        TreeView treeView = (TreeView) CommandUtil.retrieveViewPartFromEvent(event, TreeView.class);
        // When the event carries no TreeView, the view is opened by its id instead.
        if (treeView == null)
        {
          // Not opened?
          if (page != null)
          {
            treeView = (TreeView) page.showView("com.ibm.hcls.sdg.treeView");
          }
          
          // Failed to open the view. No navigator could be used.
          if (treeView == null) return null;
        }
        else
        {
          // The view was opened. Bring it to the top.
          page.showView("com.ibm.hcls.sdg.treeView");
        }
        
        TreeViewer treeViewer = treeView.getTreeViewer();
                
        PathNode pathNode = node.getPathNode();
        
        // Passing true to setSelection asks the viewer to scroll the selected path node into
        // sight.
        treeViewer.setSelection(new StructuredSelection(pathNode), true);
      }
    }
    catch (Exception e)
    {
      ErrorHandleUtil.openErrorDialog(shell, e);
      throw new ExecutionException(
          Messages.ZMessage_SDG_Navigator_ShowContextPathInNavigator_FailedToShowContextPathInSDG, 
          e);
    }
    return null;
  }
    
}
