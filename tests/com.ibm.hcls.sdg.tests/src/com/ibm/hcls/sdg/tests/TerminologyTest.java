/*
 * Checks terminology lookup over code files registered in instance-scope preferences. Each test
 * writes files into a shared temporary directory and registers them under preference nodes of the
 * flat-file or XML plug-in. It then builds a lookup service and checks found terms, missing codes,
 * per-line file errors, rejection of a code system claimed by two files, and the listing of files
 * on the preference pages. After each test the nodes it registered are removed, so registrations
 * never carry over to the next test.
 */
package com.ibm.hcls.sdg.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.hcls.sdg.terminology.KeyPart;
import com.ibm.hcls.sdg.terminology.LookupService;
import com.ibm.hcls.sdg.terminology.LookupServiceFactory;
import com.ibm.hcls.sdg.terminology.MissingTermInfo;
import com.ibm.hcls.sdg.terminology.TermInfo;
import com.ibm.hcls.sdg.terminology.file.CodeFile;
import com.ibm.hcls.sdg.terminology.file.FlatFileLookupService;
import com.ibm.hcls.sdg.terminology.file.FlatFileLookupSvcPreferencePage;
import com.ibm.hcls.sdg.terminology.file.Messages;
import com.ibm.hcls.sdg.terminology.impl.LookupServiceProxy;
import com.ibm.hcls.sdg.terminology.xml.XMLFileLookupPreferencePage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.service.prefs.Preferences;

/**
 * Job: code files registered on the terminology preference pages are looked up for the codes of loaded documents.
 */
public class TerminologyTest {

	/**
	 * Preference qualifier of the flat-file plug-in, also the prefix of its preference page id.
	 */
	static final String FLAT = "com.ibm.hcls.sdg.terminology.file"; //$NON-NLS-1$
	static final String XML = "com.ibm.hcls.sdg.terminology.xml"; //$NON-NLS-1$

	private static File dir;
	/**
	 * JUnit makes a new instance for each test, so this list holds only the current test's
	 * registrations for unregister to remove.
	 */
	private final List<Preferences> registered = new ArrayList<Preferences>();

	/** Reaches the code files of a flat file service. */
	static class FlatService extends FlatFileLookupService {
		CodeFile file(String key) {
			// codeFiles is keyed by the registration key under which the file's preference node
			// was created.
			return codeFiles.get(key);
		}
	}

	@BeforeClass
	public static void noBlockingDialogs() throws Exception {
		// Makes error dialogs return at once instead of waiting for a click.
		ErrorDialog.AUTOMATED_MODE = true;
		dir = Files.createTempDirectory("terminology").toFile(); //$NON-NLS-1$
	}

	@After
	public void unregister() throws Exception {
		for (Preferences p : registered) {
			p.removeNode();
		}
	}

	private File write(String name, String content) throws Exception {
		File f = new File(dir, name);
		f.deleteOnExit();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private Preferences register(String qualifier, String key, File file) throws Exception {
		// One child node per file, named by its key; the canonical path is stored because messages
		// and the pages show paths in that form.
		Preferences p = InstanceScope.INSTANCE.getNode(qualifier).node(key);
		registered.add(p);
		p.put("file_path", file.getCanonicalPath()); //$NON-NLS-1$
		return p;
	}

	/** Registers a flat file as CodeFileDialog does: implicit when code systems are given. */
	private void registerFlat(String key, File file, String... codeSystems) throws Exception {
		Preferences p = register(FLAT, key, file);
		// With no code systems given the file is explicit and names its system in the first
		// column, as in "LN|2345-7|Glucose"; with code systems given it is implicit, as in
		// "D-100|Diabetes" under "SNM".
		p.putBoolean("file_type", codeSystems.length == 0); //$NON-NLS-1$
		p.put("col_del", "|"); //$NON-NLS-1$ //$NON-NLS-2$
		// With the quote as string delimiter, the field "Glucose ""fasting""" reads as Glucose
		// "fasting", since a doubled quote stands for one quote.
		p.put("string_del", "\""); //$NON-NLS-1$ //$NON-NLS-2$
		for (String cs : codeSystems) {
			p.node("code_systems").node(cs).put("code_system", cs); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static List<KeyPart> code(String value) {
		// A key with a single part named "code", the form every lookup here uses.
		return Arrays.asList(new KeyPart("code", value)); //$NON-NLS-1$
	}

	private static List<String> messages(CodeFile f) {
		List<String> result = new ArrayList<String>();
		for (IStatus s : f.getErrorStatus().getChildren()) {
			result.add(s.getMessage());
		}
		return result;
	}

	@Test
	public void registeredCodeFilesAreLookedUpAndUnknownCodesAreMissing() throws Exception {
		registerFlat("termTestExplicit", write("explicit.txt", //$NON-NLS-1$ //$NON-NLS-2$
				"LN|\"1234-5\"|\"Glucose \"\"fasting\"\"\"\nLN|2345-7|Glucose\n")); //$NON-NLS-1$
		registerFlat("termTestImplicit", write("implicit.txt", "D-100|Diabetes\n"), "SNM"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		register(XML, "termTestXml", write("codes.xml", //$NON-NLS-1$ //$NON-NLS-2$
				"<termDefinition><domain attributeName=\"code\"><name>Laboratory</name><prefix>LP</prefix></domain>" //$NON-NLS-1$
						+ "<code><codeSystem>LOINC-PARTS</codeSystem>" //$NON-NLS-1$
						+ "<entry><keyValue name=\"code\">LP123</keyValue><displayName>Serum</displayName></entry>" //$NON-NLS-1$
						+ "<entry><keyValue name=\"code\">X1</keyValue><displayName>Other</displayName></entry>" //$NON-NLS-1$
						+ "</code></termDefinition>")); //$NON-NLS-1$

		LookupService service = LookupServiceFactory.getLookupService();
		service.initialize("terminologyTest", dir); //$NON-NLS-1$
		// The service found through the factory reads every registration under both qualifiers, so
		// flat and XML codes are all looked up from one object.
		assertEquals("Glucose \"fasting\"", service.retrieveTerm("LN", code("1234-5")).getDisplayName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("Glucose", service.retrieveTerm("LN", code("2345-7")).getDisplayName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("Diabetes", service.retrieveTerm("SNM", code("D-100")).getDisplayName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		TermInfo serum = service.retrieveTerm("LOINC-PARTS", code("LP123")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Serum", serum.getDisplayName()); //$NON-NLS-1$
		assertEquals("Laboratory", serum.getDomain().getName()); //$NON-NLS-1$
		// X1 gets no domain, since the domain here is tied to the LP prefix and only LP123 carries
		// it.
		assertNull(service.retrieveTerm("LOINC-PARTS", code("X1")).getDomain()); //$NON-NLS-1$ //$NON-NLS-2$

		assertNull(service.retrieveTerm("LN", code("9999-9"))); //$NON-NLS-1$ //$NON-NLS-2$
		// The unknown code is recorded as missing with its system and code value, while the codes
		// that were found are not recorded.
		Collection<MissingTermInfo> missing = ((LookupServiceProxy) service).getMissingElements(true);
		assertEquals(1, missing.size());
		MissingTermInfo m = missing.iterator().next();
		assertEquals("LN", m.getCodeSystemId()); //$NON-NLS-1$
		assertEquals("9999-9", m.getAttributeValues().get(0).getValue()); //$NON-NLS-1$
	}

	@Test
	public void flatFileLineErrorsAreReportedAndGoodLinesKept() throws Exception {
		File file = write("errors.txt", "LN|1|One\nLN|2\nLN||Empty\nLN|1|Again\n|3|Three\n"); //$NON-NLS-1$ //$NON-NLS-2$
		registerFlat("termTestErrors", file); //$NON-NLS-1$
		FlatService service = new FlatService();
		service.initialize(null, null);

		assertEquals("One", service.retrieveTerm("LN", code("1")).getDisplayName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		CodeFile f = service.file("termTestErrors"); //$NON-NLS-1$
		// Bad lines lower the file's status to a warning only, with one child status for each bad
		// line, in line order.
		assertEquals(IStatus.WARNING, f.getErrorStatus().getSeverity());
		String path = file.getCanonicalPath();
		assertEquals(Arrays.asList(NLS.bind(Messages.CodeFile_WrongNumberOfColumns, "2", path), //$NON-NLS-1$
				NLS.bind(Messages.CodeFile_MissingCode, "3", path), //$NON-NLS-1$
				NLS.bind(Messages.CodeFile_DuplicateCode, "4", path), //$NON-NLS-1$
				NLS.bind(Messages.CodeFile_MissingCodeSys, "5", path)), messages(f)); //$NON-NLS-1$
	}

	@Test
	public void codeSystemOfTwoFilesIsRejected() throws Exception {
		File a = write("a.txt", "1|One\n"); //$NON-NLS-1$ //$NON-NLS-2$
		File b = write("b.txt", "2|Two\n"); //$NON-NLS-1$ //$NON-NLS-2$
		registerFlat("termTestDupA", a, "DUP"); //$NON-NLS-1$ //$NON-NLS-2$
		registerFlat("termTestDupB", b, "DUP"); //$NON-NLS-1$ //$NON-NLS-2$
		FlatService service = new FlatService();
		service.initialize(null, null);

		// When two files claim one code system, neither of their codes is found under it, and file
		// A's status becomes an error that names file B's path.
		assertNull(service.retrieveTerm("DUP", code("1"))); //$NON-NLS-1$ //$NON-NLS-2$
		CodeFile fa = service.file("termTestDupA"); //$NON-NLS-1$
		assertEquals(IStatus.ERROR, fa.getErrorStatus().getSeverity());
		assertTrue(messages(fa).contains(NLS.bind(Messages.CodeFile_DuplicateCodeSysMessage, "DUP", b.getCanonicalPath()))); //$NON-NLS-1$
		assertNull(fa.validate(Arrays.asList(fa, service.file("termTestDupB")))); //$NON-NLS-1$
	}

	@Test
	public void preferencePagesListTheRegisteredFiles() throws Exception {
		File flat = write("page.txt", "1|One\n"); //$NON-NLS-1$ //$NON-NLS-2$
		registerFlat("termTestPage", flat, "PAGE"); //$NON-NLS-1$ //$NON-NLS-2$
		File xml = write("page.xml", "<termDefinition/>"); //$NON-NLS-1$ //$NON-NLS-2$
		register(XML, "termTestPageXml", xml); //$NON-NLS-1$

		assertTrue(pageRow(FLAT + ".FlatFileLookupSvcPreferencePage", FlatFileLookupSvcPreferencePage.class, flat)); //$NON-NLS-1$
		assertTrue(pageRow(XML + ".XMLFileLookupPreferencePage", XMLFileLookupPreferencePage.class, xml)); //$NON-NLS-1$
	}

	private boolean pageRow(String pageId, Class<?> pageClass, File file) throws Exception {
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null);
		// Not blocking on open lets the test read the page while the dialog is up; finally closes
		// it even when an assert fails.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			assertEquals(pageClass, dialog.getSelectedPage().getClass());
			Table table = findTable(((org.eclipse.jface.preference.PreferencePage) dialog.getSelectedPage()).getControl());
			for (TableItem item : table.getItems()) {
				// The first column is compared with the canonical path stored at registration.
				if (item.getText(0).equals(file.getCanonicalPath())) {
					return true;
				}
			}
			return false;
		} finally {
			dialog.close();
		}
	}

	private static Table findTable(Control control) {
		// Depth-first search that returns the first Table found, or null if the control tree has
		// none.
		if (control instanceof Table) {
			return (Table) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Table t = findTable(child);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
