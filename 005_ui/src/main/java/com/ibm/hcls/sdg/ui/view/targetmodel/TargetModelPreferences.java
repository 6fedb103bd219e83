package com.ibm.hcls.sdg.ui.view.targetmodel;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.jobs.Job;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Keeps the description of each target model of a DAP project in the preferences of the model's project,
 * in a node of its own under the model's project-relative path, so that a rename of the project keeps it.
 */
public class TargetModelPreferences {

	private static final String MODELS_NODE = "targetModels"; //$NON-NLS-1$
	private static final String DESCRIPTION_KEY = "description"; //$NON-NLS-1$

	/**
	 * @return the description of the model, or an empty string if none is stored
	 */
	public static String getModelDescription(IFile dap, IFile model) {
		return getModelNode(dap, model).get(DESCRIPTION_KEY, ""); //$NON-NLS-1$
	}

	public static void setModelDescription(IFile dap, IFile model, String description) {
		if (description == null) {
			throw new IllegalArgumentException(Messages.TargetModelPreferences_NullDescription);
		}
		Preferences node = getModelNode(dap, model);
		node.put(DESCRIPTION_KEY, description);
		flush(node);
	}

	/**
	 * Removes the preferences kept for the model, e.g. when its file has been deleted. The project's
	 * preference file is written by a job: the caller may be notifying a resource change, when the
	 * workspace cannot be changed.
	 */
	public static void deleteModelPreferenceStore(IFile dap, IFile model) {
		Preferences node = getModelNode(dap, model);
		Preferences parent = node.parent();
		try {
			node.removeNode();
		} catch (BackingStoreException e) {
			SDGUIActivator.logError(e);
		}
		Job.createSystem(MODELS_NODE, monitor -> { flush(parent); }).schedule();
	}

	private static Preferences getModelNode(IFile dap, IFile model) {
		return new ProjectScope(model.getProject()).getNode(SDGUIActivator.PLUGIN_ID).node(
				MODELS_NODE + '/' + model.getProjectRelativePath().toPortableString());
	}

	private static void flush(Preferences node) {
		try {
			node.flush();
		} catch (BackingStoreException e) {
			SDGUIActivator.logError(e);
		}
	}
}
