/*
 * For a selected SourceElement or SourceDescendentElement, fills the context-path view with the
 * data-guide path from the root to each of the element's path references. run finds or opens the
 * view and clears its tree. It sorts the references by path name and, for each, builds the chain
 * of context nodes from the root. It attaches the chain's first node to the view's tree and
 * collects its last node. Finally it refreshes the view, expands to the collected nodes and brings
 * the view to the front.
 */
package com.ibm.hcls.sdg.ui.actions.target;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNode;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNodeFactory;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.contextpath.ContextPaths;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class ShowContextPathsAction extends BaseAction {
	/**
	 * Set by updateSelection to the first selected element when it is a SourceElement or
	 * SourceDescendentElement, otherwise null.
	 */
	private Node selectedObject = null;

	public ShowContextPathsAction(String text) {
		super(text);
	}

	@Override
	public void run() {
		Shell shell = activeEditorPart.getSite().getShell();
		try {
			final MetadataRepository mStore = getMetadataRepository();
			IWorkbenchPage page = activeEditorPart.getSite().getPage();
			// open context path view if it is closed.
			ContextPaths viewPart = (ContextPaths) CommandUtil
					.retrieveViewPartFromActiveWorkbench(ContextPaths.class);
			// If the view is not already open, it is shown on the page. If it is still
			// unavailable, the action returns quietly.
			if (viewPart == null) {
				if (page != null) {
					viewPart = (ContextPaths) page.showView("com.ibm.hcls.sdg.contextPath");
				}
				if (viewPart == null) {
					return;
				}
			}

			ContextPathNode contextPathNode = viewPart.getContextPathNode();
			// Clearing first keeps results from an earlier run from piling up in the view.
			contextPathNode.clear();
			ContextPathNodeFactory factory = ContextPathNodeFactory.getInstance();
			List<String> pathRefs = null;

			if (selectedObject instanceof SourceElement) {
				pathRefs = ((SourceElement) selectedObject).getPathRefs();
			} else if (selectedObject instanceof SourceDescendentElement) {
				pathRefs = ((SourceDescendentElement) selectedObject).getRelativePathRefs();
			}
			List<ContextPathNode> cpns = new ArrayList<ContextPathNode>();
			// Orders references alphabetically by resolved path name, resolving both sides in the
			// global data guide on each comparison. Two references whose path names compare equal
			// are kept only once.
			TreeSet<String> orderedPathRefs = new TreeSet<String>(new Comparator<String>() {
				@Override
				public int compare(String p1, String p2) {
					return mStore.getGlobalDataGuide().getPathNodeByReference(p1).getPathName()
							.compareTo(mStore.getGlobalDataGuide().getPathNodeByReference(p2).getPathName());
				}

			});
			orderedPathRefs.addAll(pathRefs);

			for (String pathRef : orderedPathRefs) {
				List<ContextPathNode> list = factory.generateNodeFromRoot(mStore.getGlobalDataGuide()
						.getPathNodeByReference(pathRef));
				// The first node of the generated chain hangs under the view's root, and the last
				// one is kept so the viewer can expand down to it.
				contextPathNode.addChild(list.get(0));
				cpns.add(list.get(list.size() - 1));
			}
			viewPart.refreshTreeViewer();
			viewPart.expandToFocusedNodes(cpns);
			// switch to this view
			page.showView("com.ibm.hcls.sdg.contextPath");
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
		}
	}

	@Override
	public boolean updateSelection(IStructuredSelection selection) {
		boolean enabled = false;
		// Only the first element is checked, so a multi-selection starting with a source element
		// also enables the action.
		if (!selection.isEmpty()) {
			Object selectedElement = selection.getFirstElement();
			if (selectedElement instanceof SourceElement || selectedElement instanceof SourceDescendentElement) {
				selectedObject = (Node) selectedElement;
				enabled = true;
			} else {
				selectedObject = null;
			}
		}
		return enabled;
	}

}
