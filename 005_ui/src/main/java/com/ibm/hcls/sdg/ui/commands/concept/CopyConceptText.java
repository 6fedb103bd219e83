package com.ibm.hcls.sdg.ui.commands.concept;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.concept.ConceptView;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 
 * Command handler for copy user selected DiscriminatedElement object to tab delimited text
 *
 */
public class CopyConceptText extends AbstractHandler implements IHandler {

	public CopyConceptText() {
		super();
	}

			
	/**
	 * Copies the selected discriminated elements to the clipboard as text, one row per element.
	 * 
	 * @param event
	 *            the execution event
	 * @exception ExecutionException
	 *                if an exception occurred while copying the text
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		Shell shell = window.getShell();
		try {
			IWorkbenchPage page = window.getActivePage();
			ISelection sel = page.getSelection();
			StringBuffer sb = new StringBuffer();
			// A non-structured selection, or one without discriminated elements, leaves the buffer
			// empty. An empty string is then still put on the clipboard, replacing its content.
			if (sel != null && sel instanceof IStructuredSelection) {
				IStructuredSelection sSel = (IStructuredSelection) sel;

				for (Object selObj : sSel.toArray()) {
				
					// Selected objects of other types are skipped silently.
					if (selObj instanceof DiscriminatedElement){
						sb.append(extractDiscriminatedElementToText((DiscriminatedElement) selObj));
					}
				}
			}
			
			Clipboard cb = new Clipboard(Display.getDefault());
			TextTransfer textTransfer = TextTransfer.getInstance();
			cb.setContents(new Object[]{sb.toString()},new Transfer[]{textTransfer});
			
		} catch (Exception e) {
			// The dialog is shown before rethrowing, so the user sees the failure whatever the
			// caller does with the exception.
			ErrorHandleUtil.openErrorDialog(shell, e);
			throw new ExecutionException(Messages.ZMessage_ConceptView_Failed_CopyRowText, e);
		}
		return null;
	}

	
	/**
	 * Create text representation of the discriminated element object
	 * 
	 * @param data
	 * @return text string
	 */
	private String extractDiscriminatedElementToText(DiscriminatedElement data) {
		StringBuffer sb = new StringBuffer();
		
		// There is one column per entry of ConceptView.headerDefn, so the row follows the view's
		// column order. For example, three headers give "a\tb\tc" and a line break.
		for (int i = 0; i < ConceptView.headerDefn.length; i++) {
			if (i > 0 ) sb.append("\t");
			Object o = ConceptView.getConceptFieldText(data, i);
			// append(Object) writes "null" when a field has no value.
			sb.append(o); 
		}
		
		// This uses the platform line separator, so rows end in "\r\n" on Windows and "\n"
		// elsewhere.
		sb.append(System.getProperty("line.separator"));
		return sb.toString();
	}
}
