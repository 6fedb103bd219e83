/*
 * Switches the tree view to highlighting child node groupings: the handler clears earlier
 * highlight settings on the view's filter, turns on grouping highlighting, adds the matching
 * legend and refreshes the viewer. Without an open TreeView it does nothing. Failures show an
 * error dialog and are rethrown as an ExecutionException.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class HighlightNodeGrouping extends AbstractHandler implements
		IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final IWorkbenchWindow window = HandlerUtil
				.getActiveWorkbenchWindow(event);
		final Shell shell = window.getShell();

		try {
			final TreeView sdgTreeView = (TreeView) CommandUtil
					.retrieveViewPartFromEvent(event, TreeView.class);
			if (sdgTreeView == null) {
				return null;
			}
			final TreeViewFilter filter = sdgTreeView.getViewFilter();
			// Highlight settings are reset before the grouping flag is set, in the same order the
			// other highlight handlers use.
			filter.resetHighlightOptions();
			filter.setHighlightChildNodeGrouping(true);
			sdgTreeView.addLegendForHighlightNodeGrouping();
			sdgTreeView.refreshTreeViewer(false);
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
			throw new ExecutionException(Messages.ZMessage_SDG_Navigator_FailedToHighlightNodes, e);
		}
		return null;
	}

}
