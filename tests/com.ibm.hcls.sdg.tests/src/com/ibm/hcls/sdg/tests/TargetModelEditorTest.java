/*
 * Exercises the target model editor end to end inside a running workbench. Class setup creates a
 * project with the SDG nature, copies a schema and a DAP file out of the test bundle, opens the
 * DAP editor and loads two patient XML documents into its metadata repository, which every test
 * then reads. Before each test a fresh root model is written to a .targetmodel file and opened.
 * After each test that editor is closed unsaved and the file is deleted, so tests share the loaded
 * guide but never a model. The helpers drive the editor through the paths the user interface
 * takes: drop events, item-provider property descriptors, context menu items and the clipboard.
 */
package com.ibm.hcls.sdg.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.collector.DocumentParser;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelFactory;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.actions.target.sql.GenerateDefaultSQLNameProcess;
import com.ibm.hcls.sdg.ui.commands.ClipboardCopyObjectWrapper;
import com.ibm.hcls.sdg.ui.commands.repository.LoadingDocumentProcess;
import com.ibm.hcls.sdg.ui.editor.DAPEditor;
import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;
import com.ibm.hcls.sdg.ui.util.EditingDomainCommandUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.ui.view.targetmodel.validation.ValidationStatusMap;
import com.ibm.hcls.sdg.util.TimeDateUtil;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Date;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.ui.dnd.LocalTransfer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

/**
 * A target model of a data analysis project with loaded documents, opened in the
 * workbench as a .targetmodel file, edited, validated, mapped to tables, saved and reopened.
 */
public class TargetModelEditorTest {

	/**
	 * Also the base name of the DAP file, so setup creates "TargetModelEditorTest.dap", and
	 * openNewModel points the model at that same path.
	 */
	private static final String PROJECT = "TargetModelEditorTest"; //$NON-NLS-1$

	private static IProject project;

	/**
	 * Kept open for the whole class because the shared repository is taken from this editor.
	 */
	private static DAPEditor dapEditor;

	private static MetadataRepository repository;

	private IFile modelFile;

	/**
	 * Replaced when savedModelReopensTheSame reopens the file, so closeModel closes whichever
	 * editor is current.
	 */
	private TargetModelEditor editor;

	@BeforeClass
	public static void createProjectAndLoadDocuments() throws Exception {
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(PROJECT);
		// The nature is set on the description before create, so the project exists with it from
		// the start.
		description.setNatureIds(new String[] { "com.ibm.hcls.sdg.ui.nature" }); //$NON-NLS-1$
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
		project.create(description, null);
		project.open(null);
		project.getFile("editor.xsd").create(data("editor.xsd"), true, null); //$NON-NLS-1$ //$NON-NLS-2$
		IFile dapFile = project.getFile(PROJECT + ".dap"); //$NON-NLS-1$
		dapFile.create(data("editor.dap"), true, null); //$NON-NLS-1$
		// Opening the DAP file is what yields the repository that every test reads and that the
		// loaded documents go into.
		dapEditor = (DAPEditor) IDE.openEditor(GuideViewsTest.page(), dapFile);
		repository = dapEditor.getMetadataRepository();

		// The documents are copied out of the bundle into a real directory because the loading
		// process is given a directory path string, not streams.
		Path documents = Files.createTempDirectory("sdg-editor"); //$NON-NLS-1$
		for (String name : new String[] { "patient1.xml", "patient2.xml" }) { //$NON-NLS-1$ //$NON-NLS-2$
			Files.copy(data(name), documents.resolve(name));
		}
		// Term lookup and configuration are brought up to date before the parser is built, since
		// the parser is handed both of them.
		repository.getTermLookupService().resynch(false);
		repository.getMetadataConfiguration().refresh();
		DocumentParser parser = new DocumentParser(repository, repository.getMetadataConfiguration(),
				repository.getTermLookupService(), false);
		// The pattern "(.*)\\.xml" selects both copied documents, and the run is synchronous with
		// a NullProgressMonitor, so loading has finished before the stats resync and the check
		// below.
		new LoadingDocumentProcess(parser, documents.toString(), false, null, "(.*)\\.xml", false, //$NON-NLS-1$
				repository.getLoadHistory()).run(new NullProgressMonitor());
		repository.resynchDiscriminatedElementsStats();
		// Guards every test: if either document failed to load, the guide would be partial and the
		// later node counts would be meaningless.
		assertEquals(2, repository.getLoadHistory().getLastHistoryEntry().getSuccessCount());
	}

	@AfterClass
	public static void closeProject() throws Exception {
		// Closed unsaved before the project is force-deleted, so no open editor holds files in the
		// deleted project.
		GuideViewsTest.page().closeEditor(dapEditor, false);
		project.delete(true, null);
	}

	/**
	 * A new model as the target model wizard writes it, opened as the workbench opens the file.
	 */
	@Before
	public void openNewModel() throws Exception {
		modelFile = project.getFile("Registry.targetmodel"); //$NON-NLS-1$
		TargetRoot root = TargetModelFactory.eINSTANCE.createTargetRoot();
		root.setName("Registry"); //$NON-NLS-1$
		root.setNamespaceURI("http://www.ibm.com/sdg/test/registry"); //$NON-NLS-1$
		root.setDapFilePath(project.getFile(PROJECT + ".dap").getFullPath().toPortableString()); //$NON-NLS-1$
		root.setSdgVersion(TimeDateUtil.getXMLGregorianCalendar(repository.getMajorVersion()));
		// The model is saved through a separate resource set and only then opened, so the editor
		// loads it from disk as it would a file written by the wizard.
		Resource resource = new ResourceSetImpl().createResource(
				URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true));
		resource.getContents().add(root);
		resource.save(Collections.emptyMap());
		editor = (TargetModelEditor) IDE.openEditor(GuideViewsTest.page(), modelFile);
		// Lets pending UI events run so the editor's tree is populated before a test reads or
		// drops on it.
		GuideViewsTest.processEvents();
	}

	@After
	public void closeModel() throws Exception {
		GuideViewsTest.page().closeEditor(editor, false);
		modelFile.delete(true, null);
	}

	@Test
	public void nodeDroppedFromTheTreeViewBecomesASourceElementWithItsPath() throws Exception {
		PathNode patient = patientPathNode();
		dropOnRoot(patient);

		// The drop yields a single SourceElement that carries the guide node's path reference and
		// path name; its id attribute and three child nodes come from the loaded documents.
		TargetRoot root = root();
		assertEquals(1, root.getNode().size());
		SourceElement element = (SourceElement) root.getNode().get(0);
		assertEquals("patient", element.getName()); //$NON-NLS-1$
		assertEquals(Collections.singletonList(patient.getPathReference()), element.getPathRefs());
		assertEquals(Collections.singletonList(patient.getPathName()), element.getPaths());
		assertEquals("id", element.getAttribute().get(0).getName()); //$NON-NLS-1$
		assertEquals(3, element.getNode().size());
		assertTrue(editor.isDirty());

		// The undo leaves the root empty again, which shows the drop ran as a command on the
		// editor's own command stack.
		editor.getEditingDomain().getCommandStack().undo();
		assertTrue(root.getNode().isEmpty());
	}

	@Test
	public void emptyElementNameRaisesAMarkerUntilItIsNamed() throws Exception {
		dropOnRoot(patientPathNode());
		Node name = child(root().getNode().get(0), "name"); //$NON-NLS-1$
		// A freshly dropped element starts with no errors, so the error below is caused by the
		// empty name alone.
		assertFalse(editor.hasAnyError());

		rename(name, ""); //$NON-NLS-1$
		assertTrue(editor.hasError(name));
		IMarker[] markers = markers();
		assertEquals(1, markers.length);
		assertEquals(IMarker.SEVERITY_ERROR, markers[0].getAttribute(IMarker.SEVERITY, -1));
		// The marker's node-path attribute resolves back to the renamed node, and its feature id
		// names the property that failed.
		assertEquals(name, TargetModelUtil.getNodeBySerializedPath(root(),
				(String) markers[0].getAttribute(ValidationStatusMap.NODE_PATH_ATTR)));
		assertEquals("name", markers[0].getAttribute(ValidationStatusMap.FEATURE_ID_ATTR)); //$NON-NLS-1$

		rename(name, "fullName"); //$NON-NLS-1$
		assertFalse(editor.hasAnyError());
		assertEquals(0, markers().length);
	}

	@Test
	public void defaultShreddingGivesTableAndColumnNamesAndSQLTypes() throws Exception {
		dropOnRoot(patientPathNode());
		TargetRoot root = root();
		SourceElement patient = (SourceElement) root.getNode().get(0);
		// the database platform, as the relational tab sets it from the platform dialog
		CompoundCommand platform = new CompoundCommand();
		platform.append(EditingDomainCommandUtil.createSetCommand(editor.getAdapterFactory(), editor.getEditingDomain(),
				root, TargetModelPackage.Literals.TARGET_ROOT__DB_PRODUCT, "DB2 UDB")); //$NON-NLS-1$
		platform.append(EditingDomainCommandUtil.createSetCommand(editor.getAdapterFactory(), editor.getEditingDomain(),
				root, TargetModelPackage.Literals.TARGET_ROOT__DB_VERSION, "V9.7")); //$NON-NLS-1$
		editor.getEditingDomain().getCommandStack().execute(platform);
		GuideViewsTest.processEvents();
		// The patient element is selected before the context menu is shown, since the menu's
		// actions take their target from the selection.
		editor.getViewer().setSelection(new StructuredSelection(patient));
		assertFalse(editor.hasAnyError());

		runContextMenuItem(Messages.TargetModelEditor_MenuItem_GenerateDefaultShredding);

		// Names are upper-cased: the root named "Registry" gets the table name "REGISTRY", and the
		// element "birthDate" gets the column "BIRTHDATE".
		assertEquals("REGISTRY", root.getTableName()); //$NON-NLS-1$
		Attribute id = patient.getAttribute().get(0);
		assertEquals("ID", id.getColumnName()); //$NON-NLS-1$
		assertEquals("INTEGER", id.getDataType()); //$NON-NLS-1$
		SourceDescendentElement name = (SourceDescendentElement) child(patient, "name"); //$NON-NLS-1$
		assertEquals("NAME", name.getColumnName()); //$NON-NLS-1$
		assertEquals("VARCHAR(256)", name.getDataType()); //$NON-NLS-1$
		// the configuration maps xs:date to TIMESTAMP
		SourceDescendentElement birthDate = (SourceDescendentElement) child(patient, "birthDate"); //$NON-NLS-1$
		assertEquals("BIRTHDATE", birthDate.getColumnName()); //$NON-NLS-1$
		assertEquals("TIMESTAMP", birthDate.getDataType()); //$NON-NLS-1$
		// a repeating element gets its own table
		SourceDescendentElement visit = (SourceDescendentElement) child(patient, "visit"); //$NON-NLS-1$
		assertEquals("VISIT", visit.getTableName()); //$NON-NLS-1$
		assertEquals("KIND", visit.getAttribute().get(0).getColumnName()); //$NON-NLS-1$
		SourceDescendentElement reason = (SourceDescendentElement) child(visit, "reason"); //$NON-NLS-1$
		assertEquals("REASON", reason.getColumnName()); //$NON-NLS-1$
		assertEquals("VARCHAR(256)", reason.getDataType()); //$NON-NLS-1$

		// The selection is still the patient element, and the reset clears names set on its
		// descendants, down to the nested visit table and its reason column.
		runContextMenuItem(Messages.TargetModelEditor_MenuItem_ResetSQLName);
		assertEquals(null, reason.getColumnName());
		assertEquals(null, visit.getTableName());
	}

	@Test
	public void defaultShreddingWithoutADatabasePlatformKeepsTheTypesOfTheSchema() throws Exception {
		dropOnRoot(patientPathNode());
		SourceElement patient = (SourceElement) root().getNode().get(0);
		// The process runs directly with no database product set on the root, and it still yields
		// the same table name, column names and SQL types.
		new GenerateDefaultSQLNameProcess(repository, editor.getEditingDomain(), root()).run(new NullProgressMonitor());

		assertEquals("REGISTRY", root().getTableName()); //$NON-NLS-1$
		assertEquals("INTEGER", patient.getAttribute().get(0).getDataType()); //$NON-NLS-1$
		assertEquals("NAME", ((SourceDescendentElement) child(patient, "name")).getColumnName()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("VARCHAR(256)", ((SourceDescendentElement) child(patient, "name")).getDataType()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("TIMESTAMP", ((SourceDescendentElement) child(patient, "birthDate")).getDataType()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void pastedCopyOfTheGuideBecomesASourceElementUnlessFromAnotherVersion() throws Exception {
		PathNode patient = patientPathNode();
		IAction paste = editor.getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.PASTE.getId());

		// A version stamp of Date(0) differs from the repository's major version, so the paste
		// action stays disabled for this clipboard content.
		copyToClipboard(new ClipboardCopyObjectWrapper(Collections.singleton(patient), new Date(0),
				repository.getMetadataRepositoryContainer()));
		selectRoot();
		assertFalse(paste.isEnabled());

		// With the repository's own major version as the stamp, the same node becomes pasteable
		// and is pasted as a SourceElement.
		copyToClipboard(new ClipboardCopyObjectWrapper(Collections.singleton(patient), repository.getMajorVersion(),
				repository.getMetadataRepositoryContainer()));
		selectRoot();
		assertTrue(paste.isEnabled());
		paste.run();
		SourceElement element = (SourceElement) root().getNode().get(0);
		assertEquals(Collections.singletonList(patient.getPathReference()), element.getPathRefs());
	}

	@Test
	public void savedModelReopensTheSame() throws Exception {
		dropOnRoot(patientPathNode());
		rename(child(root().getNode().get(0), "name"), "fullName"); //$NON-NLS-1$ //$NON-NLS-2$
		editor.doSave(new NullProgressMonitor());
		assertFalse(editor.isDirty());
		// A deep copy is taken after saving so that it survives the editor being closed;
		// EcoreUtil.equals then compares it structurally with the reopened model.
		EObject saved = EcoreUtil.copy(root());

		GuideViewsTest.page().closeEditor(editor, false);
		editor = (TargetModelEditor) IDE.openEditor(GuideViewsTest.page(), modelFile);
		GuideViewsTest.processEvents();
		assertTrue(EcoreUtil.equals(saved, root()));
		assertFalse(editor.isDirty());
	}

	private void copyToClipboard(ClipboardCopyObjectWrapper wrapper) {
		// LocalTransfer passes the wrapper object itself within this process; the Clipboard handle
		// is disposed straight away, and the paste action reads the content afterwards.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		clipboard.setContents(new Object[] { wrapper }, new Transfer[] { LocalTransfer.getInstance() });
		clipboard.dispose();
	}

	private void selectRoot() {
		// Clearing the selection first means setting the root always fires a selection change, so
		// the paste action re-evaluates the clipboard each time.
		editor.getViewer().setSelection(StructuredSelection.EMPTY);
		editor.getViewer().setSelection(new StructuredSelection(root()));
	}

	private static InputStream data(String name) throws Exception {
		// Reads from the test bundle's data/editor folder; the caller gets an open stream.
		return FrameworkUtil.getBundle(TargetModelEditorTest.class).getEntry("data/editor/" + name).openStream(); //$NON-NLS-1$
	}

	private PathNode patientPathNode() {
		// Only the guide's top-level children are searched, so the patient node must be a root
		// element of the loaded documents.
		for (PathNode node : repository.getGlobalDataGuide().getChildren()) {
			if ("patient".equals(node.getName())) //$NON-NLS-1$
				return node;
		}
		throw new AssertionError("no patient node in the semantic data guide"); //$NON-NLS-1$
	}

	private TargetRoot root() {
		// Reads the live model from the editor's resource set, so after a reopen it returns the
		// new editor's root, not the old one.
		return (TargetRoot) editor.getEditingDomain().getResourceSet().getResources().get(0).getContents().get(0);
	}

	private static Node child(Node parent, String name) {
		// Only direct children are searched, and the first node with the name wins.
		for (Node node : parent.getNode()) {
			if (name.equals(node.getName()))
				return node;
		}
		throw new AssertionError("no child " + name); //$NON-NLS-1$
	}

	/**
	 * Drops the node, as dragged from the tree view, on the model root in the editor's tree: the
	 * drop event goes to the listeners of the tree's drop target.
	 */
	private void dropOnRoot(PathNode node) throws Exception {
		Tree tree = (Tree) editor.getViewer().getControl();
		TreeItem rootItem = tree.getItem(0);
		Rectangle bounds = rootItem.getBounds();
		// The center of the root item is converted to display coordinates, the frame a native drop
		// event would carry.
		Point point = tree.toDisplay(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		DropTarget dropTarget = (DropTarget) tree.getData(DND.DROP_TARGET_KEY);
		// DNDEvent is not public in SWT, so it is built by reflection; drop listeners cast the
		// event to that class and would fail on a plain Event.
		Constructor<?> constructor = Class.forName("org.eclipse.swt.dnd.DNDEvent", true, //$NON-NLS-1$
				DropTarget.class.getClassLoader()).getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = dropTarget;
		event.display = tree.getDisplay();
		event.item = rootItem;
		event.x = point.x;
		event.y = point.y;
		event.detail = DND.DROP_COPY;
		// The data is a structured selection holding the node, the form a drag from the tree view
		// supplies.
		event.data = new StructuredSelection(node);
		dropTarget.notifyListeners(DND.Drop, event);
		GuideViewsTest.processEvents();
	}

	/**
	 * Renames as the rename action of the editor does, through the item provider's property.
	 */
	private void rename(EObject object, String name) {
		// Going through the property descriptor makes the change a command in the editor's editing
		// domain, so it is undoable and marks the editor dirty.
		IItemPropertySource source = (IItemPropertySource) editor.getAdapterFactory().adapt(object,
				IEditingDomainItemProvider.class);
		source.getPropertyDescriptor(object, "name").setPropertyValue(object, name); //$NON-NLS-1$
		GuideViewsTest.processEvents();
	}

	private IMarker[] markers() throws Exception {
		// Includes subtypes of the validation marker type, but only markers on the model file
		// itself, not on other resources.
		return modelFile.findMarkers(ValidationStatusMap.MARKER_TYPE_ID, true, IResource.DEPTH_ZERO);
	}

	/**
	 * Selects the item of the editor's context menu (or of its submenus) with the given label.
	 */
	private void runContextMenuItem(String label) {
		MenuItem item = findMenuItem(editor.getViewer().getControl().getMenu(), label);
		// Missing and disabled items fail with the label as the message, rather than silently
		// doing nothing.
		assertNotNull(label, item);
		assertTrue(label, item.isEnabled());
		item.notifyListeners(SWT.Selection, new Event());
		GuideViewsTest.processEvents();
	}

	static MenuItem findMenuItem(Menu menu, String label) {
		// Sending Show first lets a lazily filled menu create its items; without it getItems may
		// return nothing.
		menu.notifyListeners(SWT.Show, new Event());
		// Depth-first: an item whose action text matches is returned before submenus further down
		// are searched, and null means no menu level has it.
		for (MenuItem item : menu.getItems()) {
			if (item.getData() instanceof ActionContributionItem
					&& label.equals(((ActionContributionItem) item.getData()).getAction().getText()))
				return item;
			if (item.getMenu() != null) {
				MenuItem found = findMenuItem(item.getMenu(), label);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
