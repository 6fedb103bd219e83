/*
 * Drives the guide views of the workbench end to end from one shared class setup. The setup writes
 * the code file preferences, creates a project with the data analysis nature from bundle resources
 * and opens its .dap file in the editor. It then runs the load documents command while display
 * timers answer its two dialogs. Each test reads what that setup leaves behind: the loaded guide,
 * the captured summary text and the open editor. Helpers find controls, press buttons, gather
 * texts and labels, and select guide nodes by name, draining pending UI events after steps that
 * post work to the display.
 */
package com.ibm.hcls.sdg.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.editor.DAPEditor;
import com.ibm.hcls.sdg.ui.view.concept.ConceptView;
import com.ibm.hcls.sdg.ui.view.contextpath.ContextPaths;
import com.ibm.hcls.sdg.ui.view.sampledocument.SampleDocumentsView;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;
import com.ibm.hcls.sdg.ui.view.tree.widget.LoadDocumentFSDialog;
import com.ibm.hcls.sdg.ui.view.tree.widget.LoadSummaryDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.prefs.Preferences;

/**
 * A data analysis project with the default profile opened in the workbench, documents loaded
 * through the load command with their codes looked up in a flat code file, the guide browsed in the tree, concept,
 * context path and sample document views, saved and reopened.
 */
public class GuideViewsTest {

	/**
	 * Serves as the project name, the name of the preference node under the code file settings,
	 * and the base name of the .dap file.
	 */
	private static final String PROJECT = "GuideViewsTest"; //$NON-NLS-1$

	/**
	 * Created once for the whole class and deleted after it, so every test shares the same project
	 * and loaded guide.
	 */
	private static IProject project;

	/**
	 * Opened in the editor by the setup, then saved, closed and reopened by the save test.
	 */
	private static IFile dap;

	/**
	 * This project's node under the code file settings; it is removed after the class so the
	 * instance scope keeps no entries from the run.
	 */
	private static Preferences codeFile;

	/** The text of the load summary dialog, read before it is closed. */
	private static String summary;

	@BeforeClass
	public static void openProjectAndLoadDocuments() throws Exception {
		// Keeps error dialogs from opening, so a failing step cannot block the run on a modal
		// dialog that no timer answers.
		ErrorDialog.AUTOMATED_MODE = true;
		// These settings are written before the project and editor exist, so the code lookup used
		// by the load finds them: the code file path, columns split by "|" and strings quoted with
		// a double quote.
		codeFile = InstanceScope.INSTANCE.getNode("com.ibm.hcls.sdg.terminology.file").node(PROJECT); //$NON-NLS-1$
		codeFile.put("file_path", data("codes.txt").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		codeFile.putBoolean("file_type", true); //$NON-NLS-1$
		codeFile.put("col_del", "|"); //$NON-NLS-1$ //$NON-NLS-2$
		codeFile.put("string_del", "\""); //$NON-NLS-1$ //$NON-NLS-2$

		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(PROJECT);
		description.setNatureIds(new String[] { "com.ibm.hcls.sdg.ui.nature" }); //$NON-NLS-1$
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(PROJECT);
		project.create(description, null);
		project.open(null);
		// The schema and the .dap are both copied from the main bundle's sample entries; the .dap
		// is named after the project.
		project.getFile("sample.xsd").create(Platform.getBundle("com.ibm.hcls.sdg").getEntry("sample.xsd").openStream(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				true, null);
		dap = project.getFile(PROJECT + ".dap"); //$NON-NLS-1$
		dap.create(Platform.getBundle("com.ibm.hcls.sdg").getEntry("sample.dap").openStream(), true, null); //$NON-NLS-1$ //$NON-NLS-2$
		// Events are drained after opening so that work the editor posts to the display has run
		// before the load starts.
		IDE.openEditor(page(), dap);
		processEvents();

		// the load command as the tree view's toolbar runs it; its two dialogs answered as a user does
		final String dir = data("docs").getPath(); //$NON-NLS-1$
		// Both handlers are armed before the command runs because the load opens modal dialogs
		// whose event loops block the call; the timers fire inside those loops.
		whenOpen(LoadDocumentFSDialog.class, shell -> {
			find(shell, Text.class).setText(dir);
			press(shell.getDefaultButton());
		});
		whenOpen(LoadSummaryDialog.class, shell -> {
			// The summary text is read before the default button closes the dialog and disposes
			// its controls.
			summary = texts(shell);
			press(shell.getDefaultButton());
		});
		execute("com.ibm.hcls.sdg.ui.loaddocuments", null, null); //$NON-NLS-1$
		processEvents();
	}

	@AfterClass
	public static void closeProject() throws Exception {
		// Closes without asking to save, so the editor left dirty by the load cannot open a prompt
		// during teardown.
		page().closeAllEditors(false);
		project.delete(true, null);
		codeFile.removeNode();
	}

	/**
	 * Resolves an entry under data/ui in this test bundle to a file on disk; toFileURL extracts it
	 * when the bundle is packed, giving a real path for the code file setting and the load
	 * directory.
	 */
	static File data(String name) throws Exception {
		return new File(FileLocator.toFileURL(FrameworkUtil.getBundle(GuideViewsTest.class).getEntry("data/ui/" + name)).toURI()); //$NON-NLS-1$
	}

	static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Must run on the UI thread, since Display.getCurrent() is null elsewhere; readAndDispatch
	 * returns false once the queue is empty, which ends the loop.
	 */
	static void processEvents() {
		while (Display.getCurrent().readAndDispatch()) {
			// dispatch pending events and async runnables
		}
	}

	/** Executes a registered command through the handler service, with one parameter if given. */
	static void execute(String commandId, String parameterId, String value) throws Exception {
		// With a null parameter map the command is generated without parameters; a handler that
		// opens a modal dialog returns from executeCommand only after the dialog closes.
		Command command = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand(commandId);
		ParameterizedCommand parameterized = ParameterizedCommand.generateCommand(command,
				parameterId == null ? null : Collections.singletonMap(parameterId, value));
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class)
				.executeCommand(parameterized, null);
	}

	/** Runs the action on the shell of a dialog of the given class as soon as it is open (within a minute). */
	static void whenOpen(final Class<? extends Window> dialog, final Consumer<Shell> action) {
		// Polls every 100 ms for up to 600 tries, so 60 seconds; a dialog is matched through its
		// shell's data, which JFace sets to the window object. The action runs at most once, and
		// if no dialog appears in time the polling simply stops.
		final Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			int tries = 600;

			public void run() {
				for (Shell shell : display.getShells()) {
					// Shells that are not yet visible are skipped, so the action never touches a
					// dialog whose contents are still being built.
					if (dialog.isInstance(shell.getData()) && shell.isVisible()) {
						action.accept(shell);
						return;
					}
				}
				if (--tries > 0) {
					display.timerExec(100, this);
				}
			}
		});
	}

	static void press(Button button) {
		// Sends the Selection event straight to the button's listeners, as a click would, without
		// going through the operating system.
		button.notifyListeners(SWT.Selection, new Event());
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return (T) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the labels, text fields and table rows under a control, one a line. */
	static String texts(Control control) {
		// Labels and text fields each give their text and a newline; each table cell is followed
		// by a space. A two-column row "a", "b" gives "a b \n", and a table with no columns still
		// reads cell 0 through Math.max(1, ...). Any other non-composite control adds nothing.
		StringBuilder sb = new StringBuilder();
		if (control instanceof Label) {
			sb.append(((Label) control).getText()).append('\n');
		} else if (control instanceof Text) {
			sb.append(((Text) control).getText()).append('\n');
		} else if (control instanceof Table) {
			for (TableItem item : ((Table) control).getItems()) {
				for (int i = 0; i < Math.max(1, ((Table) control).getColumnCount()); i++) {
					sb.append(item.getText(i)).append(' ');
				}
				sb.append('\n');
			}
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				sb.append(texts(child));
			}
		}
		return sb.toString();
	}

	/** The labels of the items under a tree item (or the roots), expanded. */
	static List<String> labels(TreeViewer viewer, TreeItem parent) {
		// Expanding everything first turns lazy children into items; only the direct children of
		// the parent are listed, not deeper levels.
		viewer.expandAll();
		List<String> labels = new ArrayList<String>();
		for (TreeItem item : parent == null ? viewer.getTree().getItems() : parent.getItems()) {
			labels.add(item.getText());
		}
		return labels;
	}

	static TreeView treeView() throws Exception {
		TreeView view = (TreeView) page().showView(TreeView.ID);
		// Made the active part so the commands the tests run next act on this view.
		page().activate(view);
		return view;
	}

	/** Selects the node of the given path of names below the root in the tree view. */
	static PathNode select(TreeView view, String... names) {
		// Walks down from the root by discriminated name. A name that matches no child leaves the
		// node where it was, and later names are then looked up under that node.
		PathNode node = view.getMetadataStore().getGlobalDataGuide();
		for (String name : names) {
			for (PathNode child : node.getChildren()) {
				if (name.equals(child.getDiscriminatedName())) {
					node = child;
					break;
				}
			}
		}
		// The selection is revealed, and events are then drained so that selection listeners and
		// other views have reacted before the caller goes on.
		view.getTreeViewer().setSelection(new StructuredSelection(node), true);
		processEvents();
		return node;
	}

	@Test
	public void loadCommandFillsTheTreeAndConceptViewsAndSummarizesTheLoad() throws Exception {
		// The summary should report three documents loaded, one schema validation error, the
		// invalid document's path followed by its validation code, and the code Z9.
		assertTrue(summary, summary.contains(NLS.bind(Messages.LoadDocument_Summary_Dialog_Success_Count, 3)));
		assertTrue(summary, summary.contains(NLS.bind(Messages.LoadDocument_Summary_Dialog_SchemaValidationError_Count, 1)));
		assertTrue(summary, summary.contains(data("docs/invalid.xml").getPath() + " [cvc-complex-type.2.4.a")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(summary, summary.contains("SDGUI code:Z9")); //$NON-NLS-1$
		TreeView view = treeView();
		TreeViewer tree = view.getTreeViewer();
		// The guide has a single root, record, whose entries keep load order; the third entry is
		// discriminated by its code.
		assertEquals("[record]", labels(tree, null).toString()); //$NON-NLS-1$
		assertEquals("[entry<Beta>, entry<Alpha>, entry<code^code:Z9>]", labels(tree, tree.getTree().getItem(0)).toString()); //$NON-NLS-1$
		// the commands of the tree view's menu and toolbar are enabled once a guide is loaded
		List<IContributionItem> items = new ArrayList<IContributionItem>();
		Collections.addAll(items, view.getViewSite().getActionBars().getMenuManager().getItems());
		Collections.addAll(items, view.getViewSite().getActionBars().getToolBarManager().getItems());
		// Separators are skipped because they have no enabled state; every other item must be
		// enabled.
		for (IContributionItem item : items) {
			assertTrue(item.getId(), item.isSeparator() || item.isEnabled());
		}
		ConceptView concepts = (ConceptView) page().showView(ConceptView.ID);
		// Rows join their cells with spaces, so each expected string is two neighbouring cells of
		// one row.
		String rows = texts(((TableViewer) concepts.getSite().getSelectionProvider()).getTable());
		assertTrue(rows, rows.contains("entry Alpha") && rows.contains("entry Beta") && rows.contains("record record")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void treeFiltersChangeWhatTheTreeShows() throws Exception {
		TreeView tree = treeView();
		TreeViewer viewer = tree.getTreeViewer();
		TreeItem record = viewer.getTree().getItem(0);
		List<String> loaded = labels(viewer, record);

		// Sorting orders the entries by name; running the command a second time restores the load
		// order captured just before.
		execute("com.ibm.hcls.sdg.ui.command.tree.sortOperation", null, null); //$NON-NLS-1$
		assertEquals("[entry<Alpha>, entry<Beta>, entry<code^code:Z9>]", labels(viewer, record).toString()); //$NON-NLS-1$
		execute("com.ibm.hcls.sdg.ui.command.tree.sortOperation", null, null); //$NON-NLS-1$
		assertEquals(loaded, labels(viewer, record));

		ActionContributionItem hideLeaves = (ActionContributionItem) tree.getViewSite().getActionBars().getMenuManager()
				.find("com.ibm.hcls.sdg.ui.filteraction.hideleafnode"); //$NON-NLS-1$
		// The checked state is set before run, as a menu click would, so the action hides leaves
		// when checked and shows them when cleared.
		hideLeaves.getAction().setChecked(true);
		hideLeaves.getAction().run();
		// With leaves hidden, the first entry shows only the item that offers to expand its leaf
		// nodes.
		assertEquals(Collections.singletonList(Messages.SemanticDataGuideAdapterFactory_Expand_Leaf_Nodes), labels(viewer, record.getItem(0)));
		hideLeaves.getAction().setChecked(false);
		hideLeaves.getAction().run();
		assertEquals("[code, value, date]", labels(viewer, record.getItem(0)).toString()); //$NON-NLS-1$

		// Selecting date under entry<Beta> and showing only co-existing nodes leaves the two
		// entries that always contain it, each marked at 100%.
		select(tree, "record", "entry<Beta>", "date"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		execute("com.ibm.hcls.sdg.ui.command.filterOnCoexistedNodes", //$NON-NLS-1$
				"com.ibm.hcls.sdg.ui.command.filterOnCoexistedNodes.filterType", "SHOW_ONLY"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("[entry<Beta> [100% co-existing], entry<Alpha> [100% co-existing]]", labels(viewer, record).toString()); //$NON-NLS-1$
		// Turns the filter off so later tests see the whole tree.
		tree.disableFilterAndFocusedNodeBar();
	}

	@Test
	public void propertiesOfANodeShowItsPages() throws Exception {
		select(treeView(), "record"); //$NON-NLS-1$
		final List<String> pages = new ArrayList<String>();
		// Each page is opened by selecting its tree item and sending a Selection event, then its
		// texts are read before the dialog is closed from inside the handler.
		whenOpen(PreferenceDialog.class, shell -> {
			PreferenceDialog dialog = (PreferenceDialog) shell.getData();
			Tree tree = find(shell, Tree.class);
			for (TreeItem item : tree.getItems()) {
				tree.setSelection(item);
				tree.notifyListeners(SWT.Selection, new Event());
				processEvents();
				pages.add(item.getText() + ": " + texts(((IPreferencePage) dialog.getSelectedPage()).getControl())); //$NON-NLS-1$
			}
			dialog.close();
		});
		execute("com.ibm.hcls.sdg.ui.command.treeProperties", null, null); //$NON-NLS-1$
		assertEquals(2, pages.size());
		// The node page begins with the XSD type label on one line and the type Record on the
		// next.
		assertTrue(pages.get(0), pages.get(0).startsWith("Node: " + Messages.PathNodePropertySource_XSD_Type + ":\nRecord\n")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(pages.get(1), pages.get(1).startsWith("Semantic Data Guide: " + Messages.SDGPropertyPage_Creation_Time)); //$NON-NLS-1$
	}

	@Test
	public void sampleDocumentsOfANodeAreListedWithPositionsAndOpenAtTheLine() throws Exception {
		select(treeView(), "record", "entry<Alpha>"); //$NON-NLS-1$ //$NON-NLS-2$
		execute("com.ibm.hcls.sdg.ui.command.showSampleDocuments", null, null); //$NON-NLS-1$
		SampleDocumentsView view = (SampleDocumentsView) page().findView(SampleDocumentsView.ID);
		TreeViewer viewer = view.getTreeViewer();
		assertEquals(Collections.singletonList(data("docs/doc1.xml").getPath()), labels(viewer, null)); //$NON-NLS-1$
		TreeItem location = viewer.getTree().getItem(0).getItem(0);
		assertEquals(NLS.bind(Messages.SampleDocumentLocationNode_Location, 8, 2), location.getText());
		viewer.getTree().setSelection(location);
		// The DefaultSelection event opens the document at the location, as a double click would.
		viewer.getTree().notifyListeners(SWT.DefaultSelection, new Event());
		processEvents();
		ITextEditor editor = (ITextEditor) page().getActiveEditor();
		assertTrue(editor.getTitle(), editor.getTitle().endsWith("doc1.xml")); //$NON-NLS-1$
		assertEquals(7, ((TextSelection) editor.getSelectionProvider().getSelection()).getStartLine());
	}

	@Test
	public void conceptsShowTheirContextPaths() throws Exception {
		ConceptView concepts = (ConceptView) page().showView(ConceptView.ID);
		page().activate(concepts);
		TableViewer table = (TableViewer) concepts.getSite().getSelectionProvider();
		// getElementAt returns null past the last row, which ends the scan; every row named date
		// is selected in turn.
		for (int i = 0; table.getElementAt(i) != null; i++) {
			if (((DiscriminatedElement) table.getElementAt(i)).getElementName().equals("date")) { //$NON-NLS-1$
				table.setSelection(new StructuredSelection(table.getElementAt(i)), true);
			}
		}
		processEvents();
		execute("com.ibm.hcls.sdg.ui.command.showContextPaths", null, null); //$NON-NLS-1$
		ContextPaths paths = (ContextPaths) page().findView(ContextPaths.ID);
		// The concept date occurs only under entry<Beta>, whose path from the root is record/.
		assertEquals("[entry<Beta> (record/)]", labels(paths.getTreeViewer(), null).toString()); //$NON-NLS-1$
	}

	@Test
	public void savedGuideIsTheSameWhenReopened() throws Exception {
		DAPEditor editor = (DAPEditor) page().findEditor(new FileEditorInput(dap));
		// The guide's text is captured before saving so the reopened guide can be compared with
		// it; the editor is still dirty from the setup's load.
		String guide = editor.getMetadataRepository().toString();
		assertTrue(editor.isDirty());
		page().saveEditor(editor, false);
		assertFalse(editor.isDirty());
		page().closeEditor(editor, false);
		processEvents();
		// Saving writes the guide into the project's .metadata folder, which must not be empty
		// afterwards.
		assertTrue(project.getFolder(".metadata").members().length > 0); //$NON-NLS-1$

		DAPEditor reopened = (DAPEditor) IDE.openEditor(page(), dap);
		processEvents();
		assertNotEquals(editor, reopened);
		assertEquals(guide, reopened.getMetadataRepository().toString());
		// The tree view must now show the reopened editor's repository rather than the one the
		// setup loaded.
		assertEquals(reopened.getMetadataRepository(), treeView().getMetadataStore());
	}
}
