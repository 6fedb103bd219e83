/*
 * Checks the workbench as a whole: every project bundle must be installed and resolved, the
 * Semantic Data Guide perspective must open, and each of its views must show. Diagnostic logging
 * is switched on through its preference page and must create the log file at the path in the
 * preference store. The enabled flag is turned back off in a finally block, so the setting never
 * outlasts the test.
 */
package com.ibm.hcls.sdg.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hcls.sdg.ui.DiagLogPreferencePage;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.view.concept.ConceptView;
import com.ibm.hcls.sdg.ui.view.contextpath.ContextPaths;
import com.ibm.hcls.sdg.ui.view.sampledocument.SampleDocumentsView;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * The workbench joins the plug-ins and opens the Semantic Data Guide perspective with its
 * views; diagnostic logging is turned on from the preference pages.
 */
public class WorkbenchTest {

	static final String[] BUNDLES = { "com.ibm.hcls.sdg", "com.ibm.hcls.sdg.terminology", //$NON-NLS-1$ //$NON-NLS-2$
			"com.ibm.hcls.sdg.terminology.file", "com.ibm.hcls.sdg.terminology.xml", "com.ibm.hcls.sdg.ui" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	@Test
	public void perspectiveOpensWithTheProjectBundlesResolved() throws Exception {
		for (String name : BUNDLES) {
			Bundle bundle = Platform.getBundle(name);
			assertNotNull(name, bundle);
			// Any state past INSTALLED, meaning resolved, starting, active or stopping, passes;
			// INSTALLED alone means the bundle's dependencies were not met.
			assertTrue(name + " resolved", bundle.getState() != Bundle.INSTALLED && bundle.getState() != Bundle.UNINSTALLED);
		}
		IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective("com.ibm.hcls.sdg.perspective", //$NON-NLS-1$
				PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		assertEquals("com.ibm.hcls.sdg.perspective", page.getPerspective().getId()); //$NON-NLS-1$
		assertTrue(page.showView(TreeView.ID) instanceof TreeView);
		assertTrue(page.showView(ConceptView.ID) instanceof ConceptView);
		assertTrue(page.showView(ContextPaths.ID) instanceof ContextPaths);
		assertTrue(page.showView(SampleDocumentsView.ID) instanceof SampleDocumentsView);
		// This view comes from another contributor, so only its presence is checked, not its
		// class.
		assertNotNull(page.showView("com.ibm.etools.mft.navigator.resource")); //$NON-NLS-1$
	}

	@Test
	public void diagnosticLoggingTurnedOnInThePreferencesWritesTheLogFile() throws Exception {
		File log = new File(Platform.getStateLocation(Platform.getBundle(SDGUIActivator.PLUGIN_ID)).toFile(), "diag.log"); //$NON-NLS-1$
		// The old log is deleted first, so the exists check below proves this run wrote the file.
		log.delete();
		IPreferenceStore store = SDGUIActivator.getDefault().getPreferenceStore();
		store.setValue(DiagLogPreferencePage.LOG_FILE_KEY, log.getPath());
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, "com.ibm.hcls.sdg.ui.DiagLogPreferencePage", //$NON-NLS-1$
				null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			assertEquals(DiagLogPreferencePage.class, dialog.getSelectedPage().getClass());
			// The first Button on the page is taken as the enable checkbox; setSelection fires no
			// event, so it is also pressed for the page to see the change.
			Button enable = GuideViewsTest.find(((IPreferencePage) dialog.getSelectedPage()).getControl(), Button.class);
			enable.setSelection(true);
			GuideViewsTest.press(enable);
			// Pressing the dialog's default button applies the page's values, which starts
			// logging.
			GuideViewsTest.press(dialog.getShell().getDefaultButton());
			assertTrue(log.exists());
			assertEquals(log.getPath(), DiagLogPreferencePage.getLogFilePath());
		} finally {
			store.setValue(DiagLogPreferencePage.LOG_ENABLED_KEY, false);
			dialog.close();
		}
		assertFalse(store.getBoolean(DiagLogPreferencePage.LOG_ENABLED_KEY));
	}
}
