/*
 * Brings the context paths view forward and hands it the current page selection together with the
 * active part, as if that part had just changed its selection. The view is looked up from the
 * event first. If it is not found, the active page opens it by its view id. If that also yields
 * nothing, the command prints to standard error and returns. Any exception is shown in an error
 * dialog and rethrown.
 */
package com.ibm.hcls.sdg.ui.commands.concept;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.contextpath.ContextPaths;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler which will show the context paths view
 */
public class ShowContextPaths extends AbstractHandler implements IHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		// This active part is passed to the view as the source of the selection.
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		Shell shell = window.getShell();
		try {
			IWorkbenchPage page = window.getActivePage();
			// The selection is read before any showView call, so the view receives the selection
			// of the originating part rather than its own once activated.
			ISelection sel = page.getSelection();
			ContextPaths contextPaths = (ContextPaths) CommandUtil
					.retrieveViewPartFromEvent(event, ContextPaths.class);
			if (contextPaths == null) {
				if (page != null) {
					contextPaths = (ContextPaths) page
							.showView("com.ibm.hcls.sdg.contextPath");
				}

				if (contextPaths == null) {
					System.err.println("Fail to display the context paths view");
					return null;
				}
			}

			// This is called even when the view was already found, so an existing view is brought
			// to the front and activated.
			page.showView("com.ibm.hcls.sdg.contextPath");
			contextPaths.selectionChanged(part, sel);
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
			throw new ExecutionException(
					Messages.ConceptView_ShowContextPaths_FailedToShowContextPath,
					e);
		}
		return null;
	}

}
