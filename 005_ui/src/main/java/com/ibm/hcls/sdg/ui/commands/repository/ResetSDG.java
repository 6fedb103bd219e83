/*
 * Handles the command that resets the metadata repository once the user confirms in a yes/no
 * question dialog on the active window's shell. Declining leaves the repository untouched. A
 * failure during lookup or reset shows an error dialog and is then rethrown as an
 * ExecutionException.
 */
package com.ibm.hcls.sdg.ui.commands.repository;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class ResetSDG extends AbstractHandler implements IHandler {
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
        Shell shell = window.getShell();
        try {
        	Shell dialog = shell;
        	String title = Messages.ResetSDG_Dialog_Title;

    		String message = Messages.ResetSDG_Dialog_Message;
    		if (MessageDialog.openQuestion(dialog, title, message)) {

    			// The repository is looked up only after confirmation, so answering no never
    			// touches it.
    			MetadataRepository mRepo = CommandUtil.retrieveMetadataRepositoryFromEvent(event);
    			mRepo.reset();
    		}
        	
			return null;			
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
			throw new ExecutionException(Messages.ZMessage_SDG_Navigator_ResetSDG_FailedToResetSDG, e);
		}
	}	
}
