/*
 * A command handler that fully expands or collapses each selected element in the active tree view
 * or context paths view. The command parameter names a TreeOperationType.Option, the active part
 * decides which tree viewer is used, and the page selection supplies the elements. With any other
 * active part the handler does nothing. Errors open a dialog and are rethrown.
 */
package com.ibm.hcls.sdg.ui.commands.common;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.tree.TreeOperationType;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.contextpath.ContextPaths;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;

import java.util.Iterator;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * An action in the menu bar to expand or collapse a tree view
 */
public class TreeOperation extends AbstractHandler implements IHandler {
	/**
	 * The id of the parameter whose value must exactly match the name of an Option constant.
	 */
	public static final String TREE_OPERATION_ID = "com.ibm.hcls.sdg.ui.command.treeOperation.type";

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		Shell shell = window.getShell();
		try {
			IWorkbenchPage page = window.getActivePage();
 			ISelection sel = page.getSelection();
			String parameter = event.getParameter(TREE_OPERATION_ID);
			// valueOf throws on a missing or unknown name. The catch below turns that into an
			// error dialog and an ExecutionException.
			TreeOperationType.Option option = TreeOperationType.Option.valueOf(parameter);
			
			TreeViewer treeViewer = null;
			IWorkbenchPart activePart = page.getActivePart();
			if(activePart instanceof TreeView){
				treeViewer = ((TreeView)activePart).getTreeViewer();
				
			}else if (activePart instanceof ContextPaths){
				treeViewer = ((ContextPaths)activePart).getTreeViewer();
			}

			// Without a tree viewer or a structured selection, nothing happens and the handler
			// still returns normally.
			if (sel != null & sel instanceof IStructuredSelection && treeViewer!=null ) {
				IStructuredSelection strucSelection = (IStructuredSelection) sel;
				for (Iterator iterator = strucSelection.iterator(); iterator
						.hasNext();) {
					Object element = iterator.next();

					if (option == TreeOperationType.Option.EXPAND_ALL) {
						// ALL_LEVELS expands every descendant of the element, not just one level.
						treeViewer.expandToLevel(element, AbstractTreeViewer.ALL_LEVELS );
					}else if (option == TreeOperationType.Option.COLLAPSE_ALL) {
						// Any option other than these two leaves the element untouched.
						treeViewer.collapseToLevel(element, AbstractTreeViewer.ALL_LEVELS );
					}
				}
			}

		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);

			throw new ExecutionException(
					Messages.ZMessage_SDG_Navigator_FilterOnContainedConcepts_FailedToShowConceptsUnderTree,
					e);
		}

		return null;
	}

}
