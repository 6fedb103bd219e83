package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.SDGPlugin;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * log error, warning and information message
 * 
 */
public class ErrorLogUtil {

	/**
	 * Log information message
	 * 
	 * @param msg message
	 */
	public static void createInfoMessage(String msg) {
		// The plugin id literal is repeated in every status below; changing it means changing all
		// four.
		getLogger().log(new Status(IStatus.INFO, "com.ibm.hcls.sdg", msg, null));
	}

	/**
	 * Log Warning message
	 * 
	 * @param msg message
	 */
	public static void createWarningMessage(String msg) {
		getLogger().log(new Status(IStatus.WARNING, "com.ibm.hcls.sdg", msg, null));
	}

	/**
	 * Log exception
	 * 
	 * @param e
	 */
	public static void createException(Exception e) {
		// The message may be null; the exception is attached so its stack trace is logged.
		getLogger().log(new Status(IStatus.ERROR, "com.ibm.hcls.sdg", e.getMessage(), e));
	}

	/**
	 * Log error message
	 * 
	 * @param msg
	 */
	public static void createErrorMessage(String msg) {
		getLogger().log(new Status(IStatus.ERROR, "com.ibm.hcls.sdg", msg, null));
	}

	// Get eclipse logger
	private static ILog getLogger() {
		return SDGPlugin.getDefault().getLog();
	}
}
