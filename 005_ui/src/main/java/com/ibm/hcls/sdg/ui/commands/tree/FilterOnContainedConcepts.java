/*
 * Opens or reuses the concept view and restricts it to concepts contained under the path nodes
 * selected in the active page. If the view is not found through the event, it is shown by its view
 * id. If that also fails, a message goes to standard error and the handler returns. Every selected
 * PathNode is collected, other elements are skipped, and the containment filter is applied only
 * when at least one node was found.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.concept.ConceptView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class FilterOnContainedConcepts extends AbstractHandler implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        Shell shell = window.getShell();
        try {
            IWorkbenchPage page = window.getActivePage();
            // The page selection is read before the showView call below, which activates the
            // concept view and would change what the page reports as selected.
            ISelection selection = page != null ? page.getSelection() : null;
            ConceptView cView = (ConceptView) CommandUtil.retrieveViewPartFromEvent(event, ConceptView.class);
            if (cView == null) {
            	if (page != null) {
            		cView = (ConceptView)page.showView("com.ibm.hcls.sdg.conceptView");
            	}
            	if (cView == null) {
            		System.err.println("Fail to display the context paths view");
            		return null;
            	}
            }

			Collection<PathNode> cNodes = new ArrayList<PathNode>();
			if (selection != null & selection instanceof IStructuredSelection) {
				IStructuredSelection selectionList = (IStructuredSelection)selection;
				Iterator iter = selectionList.iterator();
				while (iter.hasNext()) {
					Object obj = iter.next();
					if (obj instanceof PathNode) {
						cNodes.add((PathNode)obj);
					}
				}
			}
			// An empty selection leaves the concept view's current filter as it is.
			if (cNodes.size() > 0)
				cView.enableContainmentFilter(cNodes);

			return null;			
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
			throw new ExecutionException(Messages.ZMessage_SDG_Navigator_FilterOnContainedConcepts_FailedToShowConceptsUnderTree, e);
		}
	}
}
