/*
 * A menu handler that brings the sample documents view forward and replays onto it the selection
 * that was current before the view opened. An existing view is reused; otherwise the page creates
 * one. Failures show an error dialog and are rethrown as an ExecutionException.
 */
package com.ibm.hcls.sdg.ui.commands.common;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.sampledocument.SampleDocumentsView;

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
 * An action in the menu bar to show a sample document view
 */
public class ShowSampleDocuments extends AbstractHandler implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		Shell shell = window.getShell();
		try {
			IWorkbenchPage page = window.getActivePage();
			// Make sure the previous selection is still kept.
			IWorkbenchPart active = page.getActivePart();
			ISelection sel = page.getSelection();

			SampleDocumentsView sampleDocumentsView = (SampleDocumentsView) CommandUtil.retrieveViewPartFromEvent(event, SampleDocumentsView.class);
			if(sampleDocumentsView == null){
			  if(page!=null){
				  sampleDocumentsView = (SampleDocumentsView) page.showView("com.ibm.hcls.sdg.sampleDocuments");
			  }
			  if(sampleDocumentsView == null){
				  System.err.println("Fail to display the sample document view");
				  return null;
			  }
			}else{
				// The view already exists, so this call only brings it to the front and activates
				// it.
				page.showView("com.ibm.hcls.sdg.sampleDocuments");
			}
			
			if(active!=null){
				// Feeds the earlier part and selection to the view so it shows documents for what
				// the user had selected.
				sampleDocumentsView.selectionChanged(active, sel);
			}
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
			
			throw new ExecutionException(
					Messages.ZMessage_ShowSampleDocuments_Failed_to_show_sample, e);
		}

		return null;
	}

}
