package com.ibm.hcls.sdg.ui.commands;

import com.ibm.hcls.sdg.metadata.MetadataRepository;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Backs the "isSDGLoaded" property used in plugin expressions. Any other property, or no active
 * window, evaluates to false.
 */
public class PropertyTester extends
		org.eclipse.core.expressions.PropertyTester {

	public PropertyTester() {
		super();
	}

	/**
	 * Tests whether a metadata repository is loaded in the active workbench
	 * window ("isSDGLoaded" property).
	 * 
	 * @param receiver
	 *            not used
	 * @param property
	 *            property to check for
	 * @param args
	 *            not used
	 * @param expectedValue
	 *            not used
	 */
	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {

		if (property.equals("isSDGLoaded")) {

			IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
			if (activeWorkbenchWindow != null) {
				MetadataRepository repository = CommandUtil
						.retrieveMetadataRepositoryFromWorkbenchWindow(activeWorkbenchWindow);
				// Loaded means an open tree view or an active DAPEditor yields a repository.
				return repository != null;
			}
		}
		return false;
	}
}
