/*
 * Lets the user pick sample documents in a dialog and then highlights the tree nodes tied to them.
 * The handler finds the open TreeView and fills the dialog with every sample document from that
 * view's metadata store. On OK with a non-empty selection, it resets the view filter's highlight
 * options, stores the selection in the filter, adds a matching legend and refreshes the viewer.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;
import com.ibm.hcls.sdg.ui.view.tree.widget.SampleDocFilterSelection;

import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Command for highlighting nodes from certain sample documents.
 * 
 */
public class HighlightSampleDocNodes extends AbstractHandler implements IHandler 
{
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException 
  {    
    Shell shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();
    try
    {
      TreeView treeView = (TreeView) CommandUtil.retrieveViewPartFromEvent(event, TreeView.class);
      // When the event carries no TreeView there is nothing to highlight, so the command ends
      // quietly.
      if (treeView == null)
      {
        return null;
      }

      SampleDocFilterSelection dialog = new SampleDocFilterSelection(shell, 
          treeView.getMetadataStore().getAllSampleDocuments().getDocuments());
      
      // Open the dialog to obtain user's input
      if (dialog.open() == Dialog.OK)
      {
        @SuppressWarnings("rawtypes")
      Collection sampleDocumentNodes = dialog.getSelection();
        
        // An empty selection leaves the current highlighting untouched rather than clearing it.
        if (!sampleDocumentNodes.isEmpty())
        {
          TreeViewFilter filter = treeView.getViewFilter();
          // Resetting first drops earlier highlight criteria, so only nodes of the chosen
          // documents stay highlighted.
          filter.resetHighlightOptions();
          filter.setSampleDocumentNodes(sampleDocumentNodes);
          treeView.addLegendForFilterOnSampleDocumentNodes(sampleDocumentNodes);
          treeView.refreshTreeViewer(false); 
        }
      }
    }
    catch (Exception e)
    {
      // The error is shown to the user first, then rethrown as an ExecutionException for the
      // command framework.
      ErrorHandleUtil.openErrorDialog(shell, e);
      throw new ExecutionException(Messages.ZMessage_SDG_Navigator_FailedToHighlightNodes, 
          e);
    }
    return null;
  }
}
