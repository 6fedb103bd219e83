/*
 * Builds one project at class setup, loads the visit documents into its repository, and saves a
 * target model built from the children of the guide root, with a quantity filter on the item
 * element. Setup then drives the model editor's context menu to generate the default shredding and
 * to run the export. The export wizard is handled by finishWizardWithDatabaseInsert, which is
 * queued before the export menu item fires and retries on a timer until a wizard shell appears.
 * Meanwhile closeMessageDialogs polls every 500 ms while watching is true, recording and closing
 * any message or error dialog. Setup waits for the generation job by name and resolves the library
 * and database projects by name. The tests read their files, and two tests build filters and
 * schemas of their own from the shared itemPath.
 */
package com.ibm.hcls.sdg.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.collector.DocumentParser;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelFactory;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.filter.ComparisonOperatorNode;
import com.ibm.hcls.sdg.targetmodel.filter.ConsolidatedSourcePathNode;
import com.ibm.hcls.sdg.targetmodel.filter.ContextInformation;
import com.ibm.hcls.sdg.targetmodel.filter.FilterCondition;
import com.ibm.hcls.sdg.targetmodel.filter.FilterFactory;
import com.ibm.hcls.sdg.targetmodel.filter.LiteralNode;
import com.ibm.hcls.sdg.targetmodel.filter.LogicalOperatorNode;
import com.ibm.hcls.sdg.targetmodel.filter.PathReferenceNode;
import com.ibm.hcls.sdg.targetmodel.generation.TargetModelOperationProcessor;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.repository.LoadingDocumentProcess;
import com.ibm.hcls.sdg.ui.editor.DAPEditor;
import com.ibm.hcls.sdg.ui.generatesubflowwizard.GenerateSubflowWizardPage3;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.TimeDateUtil;
import com.ibm.hcls.sdg.util.XSDUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ide.IDE;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDSchema;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

/**
 * A target model of two source elements (one with a filter condition) is mapped to tables
 * and exported from its editor: the "export map" action's wizard finishes and its job writes the
 * XSD, the maps, the database model, the validation stylesheet, the base schema and the subflow,
 * each built from the model and the loaded guide.
 */
public class ExportTest {

	/**
	 * Used both as the project name and as the base name of its dap file.
	 */
	private static final String PROJECT = "ExportTest"; //$NON-NLS-1$

	/**
	 * Names the library project the export is expected to create; its database project is this
	 * name plus _DB.
	 */
	private static final String LIB = PROJECT + "_visit"; //$NON-NLS-1$

	private static File data;

	private static IProject project;

	private static IProject lib;

	private static IProject db;

	/**
	 * The consolidated path of the item element, shared by the setup filter and by every
	 * quantity() comparison.
	 */
	private static ConsolidatedSourcePathNode itemPath;

	/**
	 * Titles of the dialogs closed while watching; the setup asserts that this list stays empty.
	 */
	private static final List<String> dialogs = new ArrayList<String>();

	/**
	 * Keeps closeMessageDialogs rescheduling itself; it is cleared after the export and at
	 * teardown, which ends the timer chain.
	 */
	private static boolean watching;

	@BeforeClass
	public static void exportFromTheEditor() throws Exception {
		watching = true;
		// Setup runs on the UI thread, so this timer only fires while events are being processed,
		// in processEvents or inside a dialog's event loop.
		Display.getCurrent().timerExec(500, ExportTest::closeMessageDialogs);
		data = new File(FileLocator.toFileURL(FrameworkUtil.getBundle(ExportTest.class).getEntry("data/export")).toURI()); //$NON-NLS-1$
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(PROJECT);
		description.setNatureIds(new String[] { "com.ibm.hcls.sdg.ui.nature" }); //$NON-NLS-1$
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
		project.create(description, null);
		project.open(null);
		project.getFile("visit.xsd").create(data("visit.xsd"), true, null); //$NON-NLS-1$ //$NON-NLS-2$
		IFile dapFile = project.getFile(PROJECT + ".dap"); //$NON-NLS-1$
		dapFile.create(data("export.dap"), true, null); //$NON-NLS-1$
		// The repository is taken from the opened DAP editor, so documents load into the same
		// instance the editor shows.
		DAPEditor dapEditor = (DAPEditor) IDE.openEditor(GuideViewsTest.page(), dapFile);
		MetadataRepository repository = dapEditor.getMetadataRepository();
		// The term lookup and the configuration are brought up to date before any document is
		// parsed against them.
		repository.getTermLookupService().resynch(false);
		repository.getMetadataConfiguration().refresh();
		// Loads every file matching visit.*\.xml in the data folder and records the load in the
		// repository's load history.
		new LoadingDocumentProcess(new DocumentParser(repository, repository.getMetadataConfiguration(),
				repository.getTermLookupService(), false), data.getPath(), false, null, "visit.*\\.xml", false, //$NON-NLS-1$
				repository.getLoadHistory()).run(new NullProgressMonitor());

		// two source elements dropped from the guide, the repeating one filtered
		TargetRoot root = TargetModelFactory.eINSTANCE.createTargetRoot();
		// The database name, product and schema set here reappear in the database model and in the
		// db map checks.
		root.setName("visit"); //$NON-NLS-1$
		root.setNamespaceURI("http://www.ibm.com/sdg/export"); //$NON-NLS-1$
		root.setDapFilePath(dapFile.getFullPath().toPortableString());
		root.setSdgVersion(TimeDateUtil.getXMLGregorianCalendar(repository.getMajorVersion()));
		root.setDbProduct("DB2 UDB"); //$NON-NLS-1$
		root.setDbVersion("V9.7"); //$NON-NLS-1$
		root.setTableSchema("SDG"); //$NON-NLS-1$
		root.setDbName("SDGDB"); //$NON-NLS-1$
		// The first child of the global guide is the visit root.
		PathNode visit = repository.getGlobalDataGuide().getChildren().get(0);
		for (PathNode child : visit.getChildren()) {
			// Each child is dropped on its own, and every element the processor returns is
			// appended, which puts item at index 1.
			for (Object node : TargetModelOperationProcessor.getInstance().processDragAndDropOperation(root,
					Collections.singletonList(child), null)) {
				root.getNode().add((Element) node);
			}
		}
		SourceElement item = (SourceElement) root.getNode().get(1);
		assertEquals("item", item.getName()); //$NON-NLS-1$
		// Resolves the item's first path reference back to its guide node and consolidates it for
		// filtering.
		itemPath = FilterFactory.getInstance().consolidatePathNode(Collections.singletonList(
				repository.getGlobalDataGuide().getPathNodeByReference(item.getPathRefs().get(0))));
		// qty > 1 is serialized into the item's filter condition and later appears in the map as
		// (./io:qty &gt; 1).
		ComparisonOperatorNode moreThanOne = quantity(ComparisonOperatorNode.OperatorType.GREATER_THAN, "1"); //$NON-NLS-1$
		FilterCondition filter = new FilterCondition(itemPath);
		filter.setCondition(moreThanOne);
		item.setFilterCondition(filter.serialize());
		IFile modelFile = project.getFile("visit.targetmodel"); //$NON-NLS-1$
		Resource resource = new ResourceSetImpl().createResource(URI.createPlatformResourceURI(modelFile.getFullPath().toString(), true));
		resource.getContents().add(root);
		resource.save(null);

		// The model's root object is selected, so the context menu actions work on the whole
		// model.
		TargetModelEditor editor = (TargetModelEditor) IDE.openEditor(GuideViewsTest.page(), modelFile);
		GuideViewsTest.processEvents();
		editor.getViewer().setSelection(new StructuredSelection(
				editor.getEditingDomain().getResourceSet().getResources().get(0).getContents().get(0)));
		// The editor is saved after the shredding is generated and before the export runs.
		runContextMenuItem(editor, Messages.TargetModelEditor_MenuItem_GenerateDefaultShredding);
		editor.doSave(new NullProgressMonitor());

		// Queued before the menu item fires, so it runs once the event loop gets control; it
		// retries every 100 ms until a wizard shell exists.
		Display.getCurrent().asyncExec(ExportTest::finishWizardWithDatabaseInsert);
		runContextMenuItem(editor, Messages.TargetModelEditor_MenuItem_exportMap);
		// find(null) returns the jobs the manager knows at that moment, and each one named
		// GenerateTheToolsJob is joined.
		for (Job job : Job.getJobManager().find(null)) {
			if (Messages.GenerateTheToolsJob.equals(job.getName()))
				job.join();
		}
		GuideViewsTest.processEvents();
		// Stops the dialog watcher before asserting that no dialog appeared.
		watching = false;
		assertEquals("no message or error dialog", Collections.emptyList(), dialogs); //$NON-NLS-1$
		lib = ResourcesPlugin.getWorkspace().getRoot().getProject(LIB);
		db = ResourcesPlugin.getWorkspace().getRoot().getProject(LIB + "_DB"); //$NON-NLS-1$
	}

	@AfterClass
	public static void deleteProjects() throws Exception {
		watching = false;
		// Every editor that is not a DAP editor is closed first, then all the rest, each without
		// saving.
		for (IEditorReference reference : GuideViewsTest.page().getEditorReferences()) {
			if (!DAPEditor.ID.equals(reference.getId()))
				GuideViewsTest.page().closeEditors(new IEditorReference[] { reference }, false);
		}
		GuideViewsTest.page().closeAllEditors(false);
		// Null and existence checks let teardown work even when setup failed before the export
		// created these projects.
		for (IProject p : new IProject[] { lib, db, project }) {
			if (p != null && p.exists())
				p.delete(true, null);
		}
	}

	/**
	 * In the wizard the export action opens, asks for the database insert and presses Finish.
	 */
	private static void finishWizardWithDatabaseInsert() {
		for (Shell shell : Display.getCurrent().getShells()) {
			// The JFace window of a shell is stored as the shell's data, which is how the wizard
			// dialog is found.
			if (shell.getData() instanceof WizardDialog) {
				WizardDialog dialog = (WizardDialog) shell.getData();
				// All pages are walked, not just the current one, so the database-insert button on
				// GenerateSubflowWizardPage3 is pressed before Finish.
				for (IWizardPage page : dialog.getCurrentPage().getWizard().getPages()) {
					if (page instanceof GenerateSubflowWizardPage3)
						press(findButton((Composite) page.getControl(), Messages.DatabaseInsert));
				}
				// Returning after Finish stops the retries; otherwise the method reschedules
				// itself.
				press(findButton(shell, IDialogConstants.FINISH_LABEL));
				return;
			}
		}
		Display.getCurrent().timerExec(100, ExportTest::finishWizardWithDatabaseInsert);
	}

	/**
	 * A depth-first search by exact button text; it returns null when no button matches.
	 */
	private static Button findButton(Composite parent, String text) {
		for (Control control : parent.getChildren()) {
			if (control instanceof Button && text.equals(((Button) control).getText()))
				return (Button) control;
			if (control instanceof Composite) {
				Button found = findButton((Composite) control, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static void press(Button button) {
		// notifyListeners does not change a check box, so its selection is set first, and
		// listeners then read it as checked.
		if ((button.getStyle() & SWT.CHECK) != 0)
			button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static InputStream data(String name) throws Exception {
		return new java.io.FileInputStream(new File(data, name));
	}

	private static void runContextMenuItem(TargetModelEditor editor, String label) {
		// The item is looked up by label in the viewer's context menu; a missing item fails with
		// that label.
		MenuItem item = TargetModelEditorTest.findMenuItem(editor.getViewer().getControl().getMenu(), label);
		assertNotNull(label, item);
		item.notifyListeners(SWT.Selection, new Event());
		GuideViewsTest.processEvents();
	}

	/**
	 * A message or error dialog would wait for a user: its title is recorded and it is closed.
	 */
	private static void closeMessageDialogs() {
		for (Shell shell : Display.getCurrent().getShells()) {
			// The title is recorded before the dialog is closed, so the setup's assertion can name
			// it.
			if (shell.getData() instanceof MessageDialog || shell.getData() instanceof ErrorDialog) {
				dialogs.add(shell.getText());
				((Dialog) shell.getData()).close();
			}
		}
		// Reschedules only while watching, so the chain ends after setup and at teardown.
		if (watching)
			Display.getCurrent().timerExec(500, ExportTest::closeMessageDialogs);
	}

	private static String text(IFile file) throws Exception {
		// Reads the whole file and decodes it with the file's own charset; try-with-resources
		// closes the stream.
		try (InputStream in = file.getContents()) {
			return new String(in.readAllBytes(), file.getCharset());
		}
	}

	@Test
	public void exportWritesEveryArtifactFromTheModel() throws Exception {
		// The library project holds the schema, both maps, the stylesheet and the subflow, each
		// named LIB plus a suffix.
		for (String name : new String[] { ".xsd", ".map", "_db.map", ".xslt", ".subflow" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			assertTrue(name, lib.getFile(LIB + name).exists());
		}
		for (String name : new String[] { "visit.xsd", "DatabaseInputKey.esql", "ValidationFailure.esql", "CheckValidationFailure.esql" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			assertTrue(name, lib.getFile(name).exists());
		}
		assertTrue(db.getFile(LIB + ".dbm").exists()); //$NON-NLS-1$
		assertTrue(lib.getDescription().hasNature("com.ibm.etools.msgbroker.tooling.libraryNature")); //$NON-NLS-1$
		assertTrue(db.getDescription().hasNature("com.ibm.datatools.core.ui.DatabaseDesignNature")); //$NON-NLS-1$

		// The map reads visit.xsd, writes the library schema, and carries the item filter with >
		// escaped as &gt;.
		String map = text(lib.getFile(LIB + ".map")); //$NON-NLS-1$
		assertTrue(map, map.contains("<input path=\"/visit.xsd\"/>")); //$NON-NLS-1$
		assertTrue(map, map.contains("<output path=\"/" + LIB + ".xsd\"/>")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(map, map.contains("$visit_0_in/patient/")); //$NON-NLS-1$
		assertTrue(map, map.contains("(./io:qty &gt; 1)")); //$NON-NLS-1$
		String dbMap = text(lib.getFile(LIB + "_db.map")); //$NON-NLS-1$
		// The table reference combines the dbm path, SDGDB, SDG and the ITEM table from the
		// model's settings.
		assertTrue(dbMap, dbMap.contains("db:table(/" + LIB + ".dbm, SDGDB, SDG, ITEM)")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(dbMap, dbMap.contains("$visit_in2/patient/name/text()")); //$NON-NLS-1$
		String subflow = text(lib.getFile(LIB + ".subflow")); //$NON-NLS-1$
		assertTrue(subflow, subflow.contains("msl://{default}#" + LIB + "_db")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(subflow, subflow.contains("value=\"" + LIB + ".xslt\"")); //$NON-NLS-1$ //$NON-NLS-2$

		// The export leaves the generated subflow open in an editor.
		List<String> open = new ArrayList<String>();
		for (IEditorReference reference : GuideViewsTest.page().getEditorReferences())
			open.add(reference.getName());
		assertTrue(open.toString(), open.contains(LIB + ".subflow")); //$NON-NLS-1$
	}

	@Test
	public void aFilterKeepsTheGroupingOfItsConditions() throws Exception {
		// Builds (qty < 1 or qty > 5) and qty != 9; the OR group needs parentheses because and
		// binds tighter than or in XPath.
		LogicalOperatorNode either = new LogicalOperatorNode(LogicalOperatorNode.OperatorType.OR);
		either.addOperand(quantity(ComparisonOperatorNode.OperatorType.LESS_THAN, "1")); //$NON-NLS-1$
		either.addOperand(quantity(ComparisonOperatorNode.OperatorType.GREATER_THAN, "5")); //$NON-NLS-1$
		LogicalOperatorNode both = new LogicalOperatorNode(LogicalOperatorNode.OperatorType.AND);
		both.addOperand(either);
		both.addOperand(quantity(ComparisonOperatorNode.OperatorType.NOT_EQUAL, "9")); //$NON-NLS-1$
		FilterCondition filter = new FilterCondition(itemPath);
		filter.setCondition(both);
		ContextInformation context = new ContextInformation(null);
		context.setContextPathForRootNode("."); //$NON-NLS-1$
		context.addNamespacePrefix("http://www.ibm.com/sdg/export", "io"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("(./io:qty < 1 or ./io:qty > 5) and ./io:qty != 9", filter.toXPath(context)); //$NON-NLS-1$
	}

	@Test
	public void anElementAfterARepeatingGroupDoesNotRepeat() throws Exception {
		// An unbounded inner sequence holds a, followed by a single b in the outer sequence.
		String xsd = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:complexType name=\"T\"><xs:sequence>" //$NON-NLS-1$
				+ "<xs:sequence maxOccurs=\"unbounded\"><xs:element name=\"a\"/></xs:sequence><xs:element name=\"b\"/>" //$NON-NLS-1$
				+ "</xs:sequence></xs:complexType></xs:schema>"; //$NON-NLS-1$
		Resource resource = new ResourceSetImpl().createResource(URI.createURI("group.xsd")); //$NON-NLS-1$
		resource.load(new ByteArrayInputStream(xsd.getBytes("UTF-8")), null); //$NON-NLS-1$
		XSDComplexTypeDefinition type = (XSDComplexTypeDefinition) ((XSDSchema) resource.getContents().get(0)).getTypeDefinitions().get(0);
		// a repeats through its group, while b, which follows the group, does not.
		assertTrue(XSDUtil.isIterable(type, "a", null)); //$NON-NLS-1$
		assertFalse(XSDUtil.isIterable(type, "b", null)); //$NON-NLS-1$
	}

	private static ComparisonOperatorNode quantity(ComparisonOperatorNode.OperatorType operator, String value) {
		ComparisonOperatorNode comparison = new ComparisonOperatorNode(operator);
		// The left operand is the first child path of itemPath, which the map and filter checks
		// show as ./io:qty.
		comparison.setLeftOperand(new PathReferenceNode(itemPath.getChildNodes().get(0)));
		comparison.setRightOperand(new LiteralNode(value));
		return comparison;
	}

	@Test
	public void generatedSchemaAcceptsALoadedDocument() throws Exception {
		// The validator throws on a document that breaks the generated schema; visit1.xml must
		// pass.
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(lib.getFile(LIB + ".xsd").getLocation().toFile()) //$NON-NLS-1$
				.newValidator().validate(new StreamSource(new File(data, "visit1.xml"))); //$NON-NLS-1$
	}

	@Test
	public void stylesheetRejectsADocumentBreakingACardinality() throws Exception {
		TransformerFactory factory = TransformerFactory.newInstance();
		// Warnings are ignored, while errors stop both stylesheet compilation and the transforms.
		factory.setErrorListener(new ErrorListener() {
			public void warning(TransformerException e) {
			}
			public void error(TransformerException e) throws TransformerException {
				throw e;
			}
			public void fatalError(TransformerException e) throws TransformerException {
				throw e;
			}
		});
		Templates xslt = factory.newTemplates(new StreamSource(lib.getFile(LIB + ".xslt").getLocation().toFile())); //$NON-NLS-1$
		// A loaded sample must transform without an exception.
		xslt.newTransformer().transform(new StreamSource(new File(data, "visit1.xml")), new StreamResult(new StringWriter())); //$NON-NLS-1$
		// Two patients in one visit break the cardinality the guide collected, one patient per
		// visit.
		String twoPatients = "<visit xmlns=\"http://www.ibm.com/sdg/export\"><patient><name>A</name><born>2000-01-01</born></patient>" //$NON-NLS-1$
				+ "<patient><name>B</name><born>2000-01-01</born></patient><item code=\"A1\"><qty>1</qty></item></visit>"; //$NON-NLS-1$
		try {
			xslt.newTransformer().transform(new StreamSource(new StringReader(twoPatients)), new StreamResult(new StringWriter()));
			fail("the guide saw one patient per visit"); //$NON-NLS-1$
		} catch (TransformerException e) {
			assertTrue(e.getMessage(), e.getMessage() != null);
		}
	}

	@Test
	public void databaseModelHoldsTheTablesAndColumnsOfTheShredding() throws Exception {
		// The first content of the resource is the database, and its first schema holds the
		// tables.
		Resource dbm = new ResourceSetImpl().getResource(URI.createPlatformResourceURI(
				db.getFile(LIB + ".dbm").getFullPath().toString(), true), true); //$NON-NLS-1$
		Database database = (Database) dbm.getContents().get(0);
		assertEquals("SDGDB", database.getName()); //$NON-NLS-1$
		assertEquals("DB2 UDB", database.getVendor()); //$NON-NLS-1$
		Schema schema = (Schema) database.getSchemas().get(0);
		assertEquals("SDG", schema.getName()); //$NON-NLS-1$
		List<String> tables = new ArrayList<String>();
		for (Object table : schema.getTables()) {
			// Each table is written as NAME: followed by its columns in model order.
			StringBuilder columns = new StringBuilder(((Table) table).getName()).append(':');
			for (Object column : ((Table) table).getColumns())
				columns.append(' ').append(((Column) column).getName());
			tables.add(columns.toString());
		}
		assertEquals("[VISIT: DOCID ID NAME BORN, ITEM: DOCID ID PARENT_ID CODE QTY]", tables.toString()); //$NON-NLS-1$
	}
}
