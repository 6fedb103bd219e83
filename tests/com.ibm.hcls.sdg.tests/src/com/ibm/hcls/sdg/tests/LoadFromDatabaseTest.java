/*
 * Loads XML documents stored in a database table into a guide through the process the database
 * load handler runs, checking counts, the names loaded, a refused query and a failed row. Each
 * test gets a fresh project with a small schema, a .dap configuration pointing at it, an empty
 * .metadata folder and a repository over them; tearDown drops the table and deletes the project.
 * The update helper creates and fills the table over the named connection profile and disconnects
 * afterwards. The load helper then builds a parser, runs the process and reads the last entry of
 * the load history.
 */
package com.ibm.hcls.sdg.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.collector.DocumentParser;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.ui.commands.repository.ConnectionProfileStartup;
import com.ibm.hcls.sdg.ui.commands.repository.LoadingDocumentFromDBProcess;
import com.ibm.hcls.sdg.util.DTPUtil;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Documents stored in a PostgreSQL table load into the guide through the process of the handler
 * LoadDocumentsFromDB, over the connection profile the start creates from the settings sdg.db.* (set by the
 * test pom's argLine for the database .ci/postgres.sh starts).
 */
public class LoadFromDatabaseTest {

	/**
	 * Target namespace of the schema and of every document built by order, so the documents hold
	 * qualified elements the schema declares.
	 */
	private static final String NS = "urn:sdg:test:order"; //$NON-NLS-1$
	private static final String TABLE = "sdg_test_docs"; //$NON-NLS-1$
	/**
	 * Declares one qualified order element holding one or more string item children.
	 */
	private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='" + NS //$NON-NLS-1$
			+ "' elementFormDefault='qualified'><xs:element name='order'><xs:complexType><xs:sequence>" //$NON-NLS-1$
			+ "<xs:element name='item' type='xs:string' maxOccurs='unbounded'/></xs:sequence></xs:complexType></xs:element></xs:schema>"; //$NON-NLS-1$
	/**
	 * Drops any table left by an earlier run before creating it; both statements go in one string
	 * run by a single execute.
	 */
	private static final String CREATE = "drop table if exists " + TABLE + "; create table " + TABLE //$NON-NLS-1$ //$NON-NLS-2$
			+ " (id varchar(255) primary key, doc text)"; //$NON-NLS-1$
	/**
	 * Points the configuration at order.xsd in the same namespace, with qualified elements and
	 * unqualified attributes.
	 */
	private static final String DAP = "<configuration><xsdSchema><location>order.xsd</location><namespace-uri>" + NS //$NON-NLS-1$
			+ "</namespace-uri><elementFormDefault>qualified</elementFormDefault>" //$NON-NLS-1$
			+ "<attributeFormDefault>unqualified</attributeFormDefault></xsdSchema></configuration>"; //$NON-NLS-1$

	private final String profileName = System.getProperty("sdg.db.profile"); //$NON-NLS-1$
	private IProject project;
	private MetadataRepository repository;

	@Before
	public void setUp() throws Exception {
		// Called directly so the profile exists before update looks it up by name.
		new ConnectionProfileStartup().earlyStartup();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("dbload"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		project.getFile("order.xsd").create(new ByteArrayInputStream(XSD.getBytes(StandardCharsets.UTF_8)), true, null); //$NON-NLS-1$
		project.getFile("dbload.dap").create(new ByteArrayInputStream(DAP.getBytes(StandardCharsets.UTF_8)), true, null); //$NON-NLS-1$
		project.getFolder(".metadata").create(true, true, null); //$NON-NLS-1$
		// The repository works on the .metadata folder created just before and on the project's
		// dbload.dap.
		repository = MetadataRepository.getInstance(project.getName(), project.getFolder(".metadata"), project, "dbload.dap"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@After
	public void tearDown() throws Exception {
		// Reuses update with no rows, so the drop runs over the profile's connection, which is
		// then closed.
		update("drop table if exists " + TABLE); //$NON-NLS-1$
		project.delete(true, null);
	}

	@Test
	public void documentsOfATableLoadIntoTheGuide() throws Exception {
		// Two rows: a.xml with items x and y, and b.xml with item z.
		update(CREATE, "a.xml", order("x", "y"), "b.xml", order("z")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		// Ordering by id fixes the order of the loaded names checked below.
		LoadEntry entry = load("select id, doc from " + TABLE + " order by id"); //$NON-NLS-1$ //$NON-NLS-2$

		assertEquals(2, entry.getSuccessCount());
		assertEquals("[a.xml, b.xml]", entry.getLoadedDocuments().toString()); //$NON-NLS-1$
		PathNode order = repository.getGlobalDataGuide().getChildren().get(0);
		assertEquals("order", order.getName()); //$NON-NLS-1$
		assertEquals("item", order.getChildren().get(0).getName()); //$NON-NLS-1$
	}

	@Test
	public void aQueryWhoseSecondColumnIsNotTextIsRefused() throws Exception {
		update(CREATE, "a.xml", order("x")); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// length(doc) makes the second column an integer, so the process refuses the query and
			// reports it through an InvocationTargetException carrying the message.
			load("select id, length(doc) from " + TABLE); //$NON-NLS-1$
			fail();
		} catch (InvocationTargetException e) {
			assertEquals(Messages.Incompatible_SQLString_for_loaddocuments, e.getMessage());
		}
		// Nothing may be loaded by the refused query, and the profile must be disconnected again
		// afterwards.
		assertEquals(0, repository.getAllSampleDocuments().getDocuments().size());
		assertEquals("the load closes the connection it opened", IConnectionProfile.DISCONNECTED_STATE, //$NON-NLS-1$
				DTPUtil.retrieveProfile(profileName).getConnectionState());
	}

	@Test
	public void aRowThatIsNotXMLIsListedAsFailedAndTheOthersLoad() throws Exception {
		// The second row is an unterminated document, so it fails while a.xml still loads.
		update(CREATE, "a.xml", order("x"), "broken.xml", "<order xmlns='" + NS + "'><item>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		LoadEntry entry = load("select id, doc from " + TABLE + " order by id"); //$NON-NLS-1$ //$NON-NLS-2$

		assertEquals(1, entry.getSuccessCount());
		assertEquals(1, entry.getFailedDocuments().size());
		// A failed row is listed under its id from the first column.
		assertEquals("broken.xml", entry.getFailedDocuments().get(0).getName()); //$NON-NLS-1$
	}

	/** Runs the handler's process with a parser made as the handler makes it, returns the load summary. */
	private LoadEntry load(String sql) throws Exception {
		// The process runs synchronously on the calling thread with a monitor that reports
		// nothing. The result is whatever entry the load history holds last after the run.
		DocumentParser parser = new DocumentParser(repository, repository.getMetadataConfiguration(),
				repository.getTermLookupService(), true);
		new LoadingDocumentFromDBProcess(parser, profileName, sql, repository.getLoadHistory()).run(new NullProgressMonitor());
		return repository.getLoadHistory().getLastHistoryEntry();
	}

	private static String order(String... items) {
		// Wraps the items, in the given order, in an order element of the test namespace;
		// order("x") gives one item x.
		StringBuilder sb = new StringBuilder("<order xmlns='" + NS + "'>"); //$NON-NLS-1$ //$NON-NLS-2$
		for (String item : items) {
			sb.append("<item>").append(item).append("</item>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return sb.append("</order>").toString(); //$NON-NLS-1$
	}

	/** Runs the DDL, then inserts the id, document pairs into the table, through the profile's connection. */
	private void update(String ddl, String... idsAndDocs) throws Exception {
		IConnectionProfile profile = DTPUtil.retrieveProfile(profileName);
		IStatus status = profile.connect();
		// Fails the test with the status when the profile cannot connect, rather than later with a
		// null connection.
		assertTrue(profileName + " (the database of .ci/postgres.sh): " + status, status.isOK()); //$NON-NLS-1$
		try {
			Connection connection = DTPUtil.getJavaConnectionForProfile(profile);
			connection.createStatement().execute(ddl);
			PreparedStatement insert = connection.prepareStatement("insert into " + TABLE + " values (?, ?)"); //$NON-NLS-1$ //$NON-NLS-2$
			// idsAndDocs must hold id, document pairs: even positions are ids, odd positions their
			// documents.
			for (int i = 0; i < idsAndDocs.length; i += 2) {
				insert.setString(1, idsAndDocs[i]);
				insert.setString(2, idsAndDocs[i + 1]);
				insert.executeUpdate();
			}
		} finally {
			// Disconnects even when a statement fails, so each call leaves the profile
			// disconnected, the state the refused query test checks after its load.
			profile.disconnect();
		}
	}
}
