/*
 * Opens the workbench's registered new-project wizard once for the whole class and presses its
 * default button, creating the project the wizard proposes. Every test then checks that project
 * from a different side. The static project is shared by all tests and reassigned by the rename
 * test, so deleteProject removes whichever name it ends with. Helpers from GuideViewsTest press
 * buttons, pump the event loop and reach the active page. delete runs the workbench delete
 * refactoring only through its condition checks, so the project is left intact. One test opens a
 * second wizard to check that choosing a schema from a zip archive leaves no open descriptor on
 * the archive.
 */
package com.ibm.hcls.sdg.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hcls.sdg.targetmodel.TargetModelFactory;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.editor.DAPEditor;
import com.ibm.hcls.sdg.ui.newprojectwizard.DataAnalysisNewWizardPage;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelPreferences;
import com.ibm.hcls.sdg.util.EMFUtil;
import com.ibm.hcls.sdg.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.resource.DeleteResourcesDescriptor;
import org.eclipse.ltk.core.refactoring.resource.RenameResourceDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A data analysis project made by the registered new-project wizard from the default profile,
 * guarded by the refactoring participants when its files are deleted, and renamed with its target models;
 * a schema archive chosen in the wizard is not held open.
 */
public class DataAnalysisProjectTest {

	/**
	 * Read by every test; the rename test points it at the renamed project so that deleteProject
	 * still finds it.
	 */
	private static IProject project;

	/** Opens the registered new-project wizard without waiting for it to close. */
	private static WizardDialog openWizard() throws Exception {
		// The wizard is looked up by its registered id, so the test exercises the same
		// registration the workbench menu uses.
		IWorkbenchWizard wizard = PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.ibm.hcls.sdg.ui.newprojectwizard.DataAnalysisNewWizard").createWizard(); //$NON-NLS-1$
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// With blocking off, open returns at once and the test can drive the dialog from the same
		// UI thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		return dialog;
	}

	@BeforeClass
	public static void finishTheNewProjectWizard() throws Exception {
		WizardDialog dialog = openWizard();
		// The project name is read from the page's container name before the wizard finishes,
		// since the page proposes it.
		project = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(((DataAnalysisNewWizardPage) dialog.getCurrentPage()).getContainerName());
		// The default button is pressed directly, and processEvents then lets the creation and the
		// editor opening run.
		GuideViewsTest.press(dialog.getShell().getDefaultButton());
		GuideViewsTest.processEvents();
	}

	@AfterClass
	public static void deleteProject() throws Exception {
		// Editors are closed without saving, so none is left on files of the project being
		// deleted.
		GuideViewsTest.page().closeAllEditors(false);
		project.delete(true, null);
	}

	@Test
	public void wizardMakesADataAnalysisProjectFromTheDefaultProfileAndOpensItsOverview() throws Exception {
		assertTrue(project.hasNature("com.ibm.hcls.sdg.ui.nature")); //$NON-NLS-1$
		IFile dap = project.getFile(project.getName() + ".dap"); //$NON-NLS-1$
		assertTrue(dap.exists());
		assertTrue(project.getFile("sample.xsd").exists()); //$NON-NLS-1$
		// Finishing the wizard leaves the DAP overview editor active on the new dap file and
		// switches to the product perspective.
		IEditorPart editor = GuideViewsTest.page().getActiveEditor();
		assertTrue(editor instanceof DAPEditor);
		assertEquals(dap, ((IFileEditorInput) editor.getEditorInput()).getFile());
		assertEquals("com.ibm.hcls.sdg.perspective", GuideViewsTest.page().getPerspective().getId()); //$NON-NLS-1$
	}

	@Test
	public void aSchemaArchiveIsNotHeldOpenOnceItsSchemaIsChosen() throws Exception {
		// A temporary copy of the bundle's cda.zip gives a real file path that can be looked for
		// among open descriptors and deleted afterwards.
		File zip = File.createTempFile("schemas", ".zip"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.copy(Platform.getBundle("com.ibm.hcls.sdg").getEntry("cda.zip").openStream(), zip.toPath(), //$NON-NLS-1$ //$NON-NLS-2$
				StandardCopyOption.REPLACE_EXISTING);
		WizardDialog dialog = openWizard();
		try {
			// The archive is expected to list exactly one schema, sample.xsd.
			assertEquals(Arrays.asList("sample.xsd"), FileUtil.listFileNamesInZip(zip, ".*\\.xsd")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(((DataAnalysisNewWizardPage) dialog.getCurrentPage()).processSelectedZIP(zip, "sample.xsd", zip.getPath())); //$NON-NLS-1$
			// Each entry of /proc/self/fd is a link to a file this process holds open; its
			// canonical file resolves the link, and none of them may be the archive.
			for (File fd : new File("/proc/self/fd").listFiles()) { //$NON-NLS-1$
				assertNotEquals(zip.getCanonicalFile(), fd.getCanonicalFile());
			}
		} finally {
			// Runs even when an assertion fails, so neither the dialog nor the temporary archive
			// is left behind.
			dialog.close();
			zip.delete();
		}
	}

	/** Runs the workbench's delete refactoring of a resource up to its condition checks. */
	private static RefactoringStatus delete(IFile file) throws Exception {
		// createRefactoring records creation problems in the same status, and checkAllConditions
		// runs the participants' checks; both are merged, and the refactoring is never performed.
		DeleteResourcesDescriptor descriptor = (DeleteResourcesDescriptor) RefactoringCore
				.getRefactoringContribution(DeleteResourcesDescriptor.ID).createDescriptor();
		descriptor.setResourcePaths(new IPath[] { file.getFullPath() });
		RefactoringStatus status = new RefactoringStatus();
		status.merge(descriptor.createRefactoring(status).checkAllConditions(new NullProgressMonitor()));
		return status;
	}

	@Test
	public void deletingTheDapFileOrTheSchemaIsRefused() throws Exception {
		// The FATAL entry must carry the delete participant's denial text, for the dap file and
		// for the primary schema alike.
		assertEquals(Messages.DeleteParticipant_DAPFileRemovalDenialMessage,
				delete(project.getFile(project.getName() + ".dap")).getMessageMatchingSeverity(RefactoringStatus.FATAL)); //$NON-NLS-1$
		assertEquals(Messages.DeleteParticipant_PrimaryXMLSchemaRemovalDenialMessage,
				delete(project.getFile("sample.xsd")).getMessageMatchingSeverity(RefactoringStatus.FATAL)); //$NON-NLS-1$
	}

	@Test
	public void renamedProjectKeepsItsTargetModelsAndTheirDescriptionsUntilDeleted() throws Exception {
		// a target model with a description, as the target model wizard writes them
		IFile dap = project.getFile(project.getName() + ".dap"); //$NON-NLS-1$
		// The model is saved through EMF at its platform URI, with its root pointing at the dap
		// file's portable path, and its description is stored through TargetModelPreferences.
		IFile model = project.getFile("M1.targetmodel"); //$NON-NLS-1$
		TargetRoot root = TargetModelFactory.eINSTANCE.createTargetRoot();
		root.setDapFilePath(dap.getFullPath().toPortableString());
		Resource resource = new ResourceSetImpl().createResource(URI.createPlatformResourceURI(model.getFullPath().toString(), true));
		resource.getContents().add(root);
		resource.save(null);
		TargetModelPreferences.setModelDescription(dap, model, "Model one"); //$NON-NLS-1$

		// A rename refactoring of the project itself, run by PerformRefactoringOperation, which
		// checks all conditions before performing it.
		RenameResourceDescriptor descriptor = (RenameResourceDescriptor) RefactoringCore
				.getRefactoringContribution(RenameResourceDescriptor.ID).createDescriptor();
		descriptor.setResourcePath(project.getFullPath());
		String newName = project.getName() + "Renamed"; //$NON-NLS-1$
		descriptor.setNewName(newName);
		new PerformRefactoringOperation(descriptor.createRefactoring(new RefactoringStatus()),
				CheckConditionsOperation.ALL_CONDITIONS).run(new NullProgressMonitor());
		// Lets work posted to the UI thread by the rename finish before the new handles are read.
		GuideViewsTest.processEvents();
		// The old handle names a project that no longer exists, so the project, dap and model
		// handles are fetched again under the new name.
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(newName);
		dap = project.getFile(newName + ".dap"); //$NON-NLS-1$
		model = project.getFile("M1.targetmodel"); //$NON-NLS-1$
		// The path stored inside the model must now name the renamed dap file.
		assertEquals(dap.getFullPath().toPortableString(),
				((TargetRoot) EMFUtil.loadEMFResource(model, TargetRoot.class, TargetModelPackage.eINSTANCE)).getDapFilePath());
		DAPEditor overview = (DAPEditor) IDE.openEditor(GuideViewsTest.page(), dap);
		GuideViewsTest.processEvents();
		// The collected texts of the overview's active page must show the model name followed by
		// its description, as "M1 Model one".
		String rows = GuideViewsTest.texts(overview.getActivePageInstance().getPartControl());
		assertTrue(rows, rows.contains("M1 Model one")); //$NON-NLS-1$

		// deleting the model drops its description from the project's preference file too
		IFile preferences = project.getFile(".settings/com.ibm.hcls.sdg.ui.prefs"); //$NON-NLS-1$
		// The description was stored in this project preference file.
		assertTrue(preferences.exists());
		// The file can disappear some time after delete returns, so it is polled up to 100 times
		// at 50 ms, about 5 seconds, before the assertion expects it gone.
		model.delete(true, null);
		for (int i = 0; i < 100 && preferences.exists(); i++) {
			Thread.sleep(50);
		}
		assertFalse(preferences.exists());
	}
}
