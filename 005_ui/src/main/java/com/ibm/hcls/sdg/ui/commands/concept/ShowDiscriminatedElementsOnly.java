package com.ibm.hcls.sdg.ui.commands.concept;

import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.concept.ConceptView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler switching the concept view between all elements and discriminated elements only. Other
 * active parts are ignored.
 */
public class ShowDiscriminatedElementsOnly extends AbstractHandler implements
		IHandler {

	/**
	 * Toggles whether the active concept view shows discriminated elements only, then refreshes it.
	 * 
	 * @param event
	 *            the execution event
	 * @exception ExecutionException
	 *                if an exception occurred while toggling the view
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		Shell shell = window.getShell();
		try {
			IWorkbenchPart part = window.getActivePage().getActivePart();
			if (part instanceof ConceptView) {
				ConceptView cv = (ConceptView) part;
				cv.toggleShowDiscriminatedElementsOnly();
				// The refresh follows the toggle, so the rows are re-read under the new setting.
				cv.refresh();
			}
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
			// The cause's message is reused as is and may be null.
			throw new ExecutionException(e.getMessage(), e);
		}
		return null;
	}
	
	
}
