package com.ibm.hcls.sdg.ui.view.targetmodel;

import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * Keeps the description of each target model of a DAP project in the instance preferences of the
 * plug-in, in a node of its own under the paths of the DAP file and of the model file.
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
	 * Removes the preferences kept for the model, e.g. when its file has been deleted.
	 */
	public static void deleteModelPreferenceStore(IFile dap, IFile model) {
		Preferences node = getModelNode(dap, model);
		Preferences parent = node.parent();
		try {
			node.removeNode();
		} catch (BackingStoreException e) {
			SDGUIActivator.logError(e);
		}
		flush(parent);
	}

	private static Preferences getModelNode(IFile dap, IFile model) {
		return InstanceScope.INSTANCE.getNode(SDGUIActivator.PLUGIN_ID).node(
				MODELS_NODE + dap.getFullPath().toPortableString() + model.getFullPath().toPortableString());
	}

	private static void flush(Preferences node) {
		try {
			node.flush();
		} catch (BackingStoreException e) {
			SDGUIActivator.logError(e);
		}
	}
}
