package com.ibm.hcls.sdg.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * Job 1: the workbench joins the plug-ins and opens the Semantic Data Guide perspective.
 */
public class WorkbenchTest {

	static final String[] BUNDLES = { "com.ibm.hcls.sdg", "com.ibm.hcls.sdg.terminology", //$NON-NLS-1$ //$NON-NLS-2$
			"com.ibm.hcls.sdg.terminology.file", "com.ibm.hcls.sdg.terminology.xml", "com.ibm.hcls.sdg.ui" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	@Test
	public void perspectiveOpensWithTheProjectBundlesResolved() throws Exception {
		for (String name : BUNDLES) {
			Bundle bundle = Platform.getBundle(name);
			assertNotNull(name, bundle);
			assertTrue(name + " resolved", bundle.getState() != Bundle.INSTALLED && bundle.getState() != Bundle.UNINSTALLED);
		}
		IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective("com.ibm.hcls.sdg.perspective", //$NON-NLS-1$
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		assertEquals("com.ibm.hcls.sdg.perspective", page.getPerspective().getId()); //$NON-NLS-1$
	}
}
