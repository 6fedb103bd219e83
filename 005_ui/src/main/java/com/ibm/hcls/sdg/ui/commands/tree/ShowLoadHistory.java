/*
 * Shows the metadata store's load history in a dialog and, if the user picks a date there,
 * highlights nodes from that time on. The chosen date goes to HighlightNodesAfterTime as both of
 * its time arguments with the CREATION_ONLY highlight type. Errors are shown in a dialog and
 * rethrown as an ExecutionException.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;
import com.ibm.hcls.sdg.ui.view.tree.widget.ViewLoadHistoryDialog;

import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command for showing metadata load history.
 * 
 */
public class ShowLoadHistory extends AbstractHandler implements IHandler 
{
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException 
  {    
    Shell shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();
    try
    {
      // Retrieve the TreeView obj from the event.
      TreeView treeView = (TreeView) CommandUtil.retrieveViewPartFromEvent(event, TreeView.class);
      // Without a TreeView from the event there is no load history to show, so the command
      // returns.
      if (treeView == null)
      {
        return null;
      }

      ViewLoadHistoryDialog dialog = new ViewLoadHistoryDialog(shell,  
          treeView.getMetadataStore().getLoadHistory());
      
      // Open the dialog to obtain user's input
      if (dialog.open() == Dialog.OK)
      {
        Date date = dialog.getHighlightNodeDateCriteria();
        
        // If no date was chosen (null), closing with OK highlights nothing.
        if (date != null)
        {
          // The same date is passed twice, once for each time argument the helper takes.
          HighlightNodesAfterTime.highlightNodesOnOrAfterTime(
              treeView, 
              date, 
              date, 
              TreeViewFilter.TimeHighlightType.CREATION_ONLY);
        }
      }
    }
    catch (Exception e)
    {
      // The error is shown to the user first, then wrapped for the command framework.
      ErrorHandleUtil.openErrorDialog(shell, e);
      throw new ExecutionException(
          Messages.ZMessage_SDG_Navigator_FilterOnCoexistNodes_FailedToFilterOnCoexistedNodes, 
          e);
    }
    return null;
  }
}
