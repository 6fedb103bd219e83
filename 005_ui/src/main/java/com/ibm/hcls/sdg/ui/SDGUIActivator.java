package com.ibm.hcls.sdg.ui;

import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.ui.view.targetmodel.validation.EValidatorAdapter;
import com.ibm.hcls.sdg.util.ErrorLogUtil;

import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.ui.EclipseUIPlugin;
import org.eclipse.emf.ecore.EValidator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.FormColors;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class SDGUIActivator extends EclipseUIPlugin implements
		IPropertyChangeListener {

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.ibm.hcls.sdg.ui";

	// **************************************************************************
	// Logging set-up
	public final Logger log = Logger.getLogger("com.ibm.hcls.sdg");

	/**
	 * The shared instance.
	 */
	private static SDGUIActivator plugin;

	/**
	 * @generated
	 */
	private FormColors formColors;

	private Appender fileApp;

	// Remember whether we were logging
	private boolean loggingNow = false;

	/**
	 * Start logging to the indicated file path. This is called from the plugin
	 * start method and also from the property change handler when the preference
	 * page makes a change.
	 * 
	 * @param logFilePath
	 *            String containing the full filesystem path of the diagnostic
	 *            log file.
	 * @return void
	 */
	private void startLogging(String logFilePath) {
		try {
			// Logging resources
			PatternLayout loggingPattern;
			loggingPattern = new PatternLayout("%d %-5p %x - %m%n");
			fileApp = new FileAppender(loggingPattern, logFilePath);
			log.setAdditivity(false);
			log.addAppender(fileApp);
			log.setLevel(Level.DEBUG);
			loggingNow = true;
		} catch (IOException ioe) {
			/* Non recoverable */
			ErrorLogUtil.createException(ioe);
		}
	}

	/**
	 * Stop diagnostic logging. Called from the property change handler when
	 * the preference changes.
	 * 
	 * @return void
	 */
	private void stopLogging() {
		log.setLevel(Level.OFF);
		log.removeAppender(fileApp);
		loggingNow = false;
	}

	/**
	 * The constructor
	 */
	public SDGUIActivator() {
	}

	public void start(final BundleContext context) throws Exception {
		super.start(context);
		plugin = this;

		String logFilePath = DiagLogPreferencePage.getLogFilePath();
		if (logFilePath != null)
			startLogging(logFilePath);
		else
			log.setLevel(Level.OFF);

		// Listen for changes to the logging properties so we can change logging
		// on the fly.
		getPreferenceStore().addPropertyChangeListener(this);

		// Override default validation for constraint UI updates
		EValidator.Registry.INSTANCE.put(TargetModelPackage.eINSTANCE,
				new EValidatorAdapter());
	}

	public void stop(final BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static SDGUIActivator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the ui relative path
	 * 
	 * @param path
	 *            String the path
	 * @return Object Image descriptor.
	 */

	public static ImageDescriptor getImageDescriptor(final String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Returns form colors.
	 * 
	 * @generated
	 * @param display
	 *            Device the device
	 * @return FormColors the form colors available
	 */
	public FormColors getFormColors(final Display display) {
		if (formColors == null) {
			formColors = new FormColors(display);
			formColors.markShared();
		}
		return formColors;
	}

	/**
	 * Log an exception
	 * 
	 * @param exception
	 *            Exception to log
	 */
	public static void logError(final Exception exception) {
		log(exception, IStatus.ERROR);
	}

	/**
	 * Log an exception
	 * 
	 * @param exception
	 *            Exception
	 * @param severity
	 *            Severity
	 */
	public static void log(final Exception exception, final int severity) {
		IStatus status = null;
		if (exception instanceof CoreException) {
			status = ((CoreException) exception).getStatus();
		} else {
			String message = exception.getMessage();
			if (message == null) {
				message = "<no message>"; //$NON-NLS-1$
			}
			status = new Status(severity, PLUGIN_ID, IStatus.OK, message,
					exception);
		}
		SDGUIActivator.getDefault().getLog().log(status);
	}

	/**
	 * Reacts to changes in the logging preferences.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String logFilePath = DiagLogPreferencePage.getLogFilePath();
		if (event.getProperty().equals(DiagLogPreferencePage.LOG_ENABLED_KEY)) {
			if ((Boolean) event.getNewValue() == false && loggingNow == true)
				stopLogging();
			else if ((Boolean) event.getNewValue() == true && loggingNow == false
					&& logFilePath != null)
				startLogging(logFilePath);
		} else if (event.getProperty().equals(DiagLogPreferencePage.LOG_FILE_KEY)) {
			// Shift logging to a new file if necessary.
			if (loggingNow)
				stopLogging();
			if (logFilePath != null)
				startLogging(logFilePath);
		}
	}

}
