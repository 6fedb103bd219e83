package com.ibm.hcls.sdg.ui.util;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Reports an exception to the user in an error dialog and to the error log.
 */
public class ErrorHandleUtil {

	/**
	 * Logs the exception and shows the message of its first cause that has one.
	 * 
	 * @param shell parent shell of the dialog
	 * @param e exception to report
	 */
	public static void openErrorDialog(Shell shell, Exception e) {
		SDGUIActivator.logError(e);
		IStatus status;
		if (e instanceof CoreException) {
			status = ((CoreException) e).getStatus();
		} else {
			Throwable cause = e;
			while (cause.getLocalizedMessage() == null && cause.getCause() != null) {
				cause = cause.getCause();
			}
			String message = cause.getLocalizedMessage() != null ? cause.getLocalizedMessage() : cause.toString();
			status = new Status(IStatus.ERROR, SDGUIActivator.PLUGIN_ID, message, cause);
		}
		ErrorDialog.openError(shell, Messages.ZMessage_ErrorHandleUtil_ErrorDialog_ErrorEncountered, null, status);
	}
}
