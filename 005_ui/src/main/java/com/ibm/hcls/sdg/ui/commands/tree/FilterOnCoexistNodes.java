/*
 * Focuses the tree view on the first selected path node and the nodes that coexist with it, either
 * highlighting them or showing only them, as the command parameter chooses. The coexist map for
 * the node comes from the repository's StructureMap, keyed by the node's path id. The handler
 * clears earlier highlight settings, sets the focus and option on the view filter, adds a legend
 * and refreshes the viewer. Any failure shows an error dialog and is rethrown as an
 * ExecutionException.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.StructureMap;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class FilterOnCoexistNodes extends AbstractHandler implements IHandler {
	/**
	 * The command parameter id
	 */
	public static final String FILTER_PARAMETER_ID = "com.ibm.hcls.sdg.ui.command.filterOnCoexistedNodes.filterType"; //$NON-NLS-1$

	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();
		try {
			TreeView sdgTreeView = (TreeView) CommandUtil
					.retrieveViewPartFromEvent(event, TreeView.class);
			if (sdgTreeView == null)
				return null;
			// Retrieve the metadata repository.
			MetadataRepository mrep = sdgTreeView.getMetadataStore();
			StructureMap sourceMap = mrep.getStructureMap();
			PathNode curSelectedNode = null;
			// Get the selection.
			ISelection selection = sdgTreeView.getSite().getPage()
					.getSelection();
			// If the selection is not empty, then we want to highlight the
			// selected paths.
			if (selection != null & selection instanceof TreeSelection) {
				IStructuredSelection selectionList = (IStructuredSelection) selection;
				Iterator selectionItr = selectionList.iterator();
				while (selectionItr.hasNext()) {
					Object obj = selectionItr.next();
					if (obj instanceof PathNode) {
						curSelectedNode = (PathNode) obj;
						// just identify the first selected node in case a
						// multiple selection is made
						break;
					}
				}
			}
			String filterType = event
					.getParameter(FilterOnCoexistNodes.FILTER_PARAMETER_ID);
			TreeViewFilter filter = sdgTreeView.getViewFilter();
			if (curSelectedNode != null) {
				filter.resetHighlightOptions();
				filter.setFocusedNode(curSelectedNode, sourceMap
						.getCoexistNodeMap(curSelectedNode.getPathId()));
				// valueOf throws if the parameter is missing or is not an option name, and that
				// exception leads to the error dialog below.
				TreeViewFilter.CoexistNodesFilterOption option = TreeViewFilter.CoexistNodesFilterOption
						.valueOf(filterType);
				filter.setCoexistNodesFilterOption(option);
				sdgTreeView.addLegendForFilterOnCoexistedNodes(curSelectedNode);
				sdgTreeView.refreshTreeViewer(false);
				// SHOW_ONLY expands the whole tree after the refresh so every remaining node is
				// shown open; HIGHLIGHT keeps the current expansion.
				if (option
						.equals(TreeViewFilter.CoexistNodesFilterOption.SHOW_ONLY)) {
					sdgTreeView.getTreeViewer().expandAll();
				}
			}

			return null;
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
			throw new ExecutionException(
					Messages.ZMessage_SDG_Navigator_FilterOnCoexistNodes_FailedToFilterOnCoexistedNodes,
					e);
		}
	}
}
