/*
 * Builds a fresh workspace project named core for each test, seeds it with the files of each
 * default configuration library entry, and drives a metadata repository through loading, flushing
 * and reading back. The test parses the record documents of the test bundle into the repository
 * and checks the path tree and its code discriminators. It then compares the repository with one
 * read from its persistent store. Next it generates a validation stylesheet from the global guide
 * and runs it through validate, which gathers the warnings raised during a transform. A last
 * document with an apostrophe in a discriminator value checks both the regenerated stylesheet and
 * a generated filter XPath.
 */
package com.ibm.hcls.sdg.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.collector.DocumentParser;
import com.ibm.hcls.sdg.metadata.config.library.ConfigLibrary;
import com.ibm.hcls.sdg.metadata.config.library.ConfigLibraryEntry;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.metadata.validation.SDGValidationBuilder;
import com.ibm.hcls.sdg.source.Source;
import com.ibm.hcls.sdg.source.SourceDocument;
import com.ibm.hcls.sdg.source.SourceFactory;
import com.ibm.hcls.sdg.targetmodel.filter.ConsolidatedSourcePathNode;
import com.ibm.hcls.sdg.targetmodel.filter.ContextInformation;
import com.ibm.hcls.sdg.targetmodel.filter.FilterFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.FrameworkUtil;
import org.xml.sax.InputSource;

/**
 * Job: sample documents loaded into the repository of a data analysis project show their paths,
 * discriminated elements and documents; the repository is saved and read back; its validation
 * stylesheet rejects documents that break the collected structure.
 */
public class CoreRepositoryTest {

	/**
	 * Recreated before each test and deleted after it, so every test starts from an empty project.
	 */
	private IProject project;

	@Before
	public void createProject() throws Exception {
		// The same name core is passed to MetadataRepository.getInstance in repository(); the
		// workspace holds one project per name, so deleteProject has to remove it before the next
		// createProject can create it again.
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("core"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		// Only default entries are copied, under the core.dap name that repository() later opens.
		for (ConfigLibraryEntry entry : ConfigLibrary.fetchAllEntries()) {
			if (entry.isDefault()) {
				ConfigLibrary.populateLibraryEntryFiles(project, entry, "core.dap"); //$NON-NLS-1$
			}
		}
	}

	@After
	public void deleteProject() throws Exception {
		project.delete(true, null);
	}

	/**
	 * Called once to load documents and again after the flush, to get the repository that is then
	 * read back from the persistent store.
	 */
	private MetadataRepository repository() throws Exception {
		return MetadataRepository.getInstance("core", project.getFolder(".metadata"), project, "core.dap"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/** Runs the validation stylesheet on a document; returns the messages that stopped it. */
	private static List<String> validate(Templates templates, StreamSource document) throws Exception {
		final List<String> messages = new ArrayList<String>();
		Transformer transformer = templates.newTransformer();
		// Warnings are collected and the transform carries on; errors and fatal errors are
		// rethrown, which stops the transform.
		transformer.setErrorListener(new ErrorListener() {
			public void warning(TransformerException e) {
				messages.add(e.getMessage());
			}
			public void error(TransformerException e) throws TransformerException {
				throw e;
			}
			public void fatalError(TransformerException e) throws TransformerException {
				throw e;
			}
		});
		try {
			transformer.transform(document, new StreamResult(new StringWriter()));
		} catch (TransformerException e) {
			// A stopped transform must have collected at least one warning first; otherwise the
			// failure is unrelated to validation and the test fails with its message.
			assertTrue(e.getMessage(), !messages.isEmpty());
		}
		// An empty list means the document passed without any warning.
		return messages;
	}

	@Test
	public void loadedDocumentsBuildPathsDiscriminatorsAndSurviveFlush() throws Exception {
		MetadataRepository repository = repository();
		DocumentParser parser = new DocumentParser(repository, repository.getMetadataConfiguration(),
				repository.getTermLookupService());
		// Resolves the bundle's data/core folder to a path on disk, because the source factory
		// takes a directory path.
		File dir = new File(FileLocator.toFileURL(FrameworkUtil.getBundle(getClass()).getEntry("data/core")).toURI()); //$NON-NLS-1$
		Source source = SourceFactory.getInstance().newSource(dir.getPath(), "record.*\\.xml", false, 0); //$NON-NLS-1$
		source.open();
		// One load entry is shared by every document parsed here, including the one added near the
		// end.
		LoadEntry loadEntry = new LoadEntry();
		for (Iterator<?> it = source.fetchDocs(); it.hasNext();) {
			parser.parseAndStore((SourceDocument) it.next(), new Date(), loadEntry);
		}
		source.close();

		// The first child of the global guide is taken as the record root.
		PathNode record = repository.getGlobalDataGuide().getChildren().get(0);
		assertEquals("record", record.getName()); //$NON-NLS-1$
		// A TreeSet sorts and deduplicates, so the string compared below does not depend on
		// document order, and entries sharing a key count once.
		Set<String> keys = new TreeSet<String>();
		int plain = 0;
		for (PathNode entry : record.getChildren()) {
			assertEquals("entry", entry.getName()); //$NON-NLS-1$
			keys.addAll(entry.getDiscriminatorElement().getAllDiscriminatorEntryHashKeys());
			// Counts entries that carry no discriminator key at all.
			if (entry.getDiscriminatorElement().getAllDiscriminatorEntryHashKeys().isEmpty()) {
				plain++;
			}
		}
		assertEquals("[entry^code^code:A1^codeSystem:LN, entry^code^code:B2^codeSystem:LN]", keys.toString()); //$NON-NLS-1$
		assertEquals("the nullified entry is left out of the code discriminator", 1, plain); //$NON-NLS-1$
		assertEquals(2, repository.getAllSampleDocuments().getDocuments().size());

		// The store is set up before the flush writes to it.
		repository.getPersistentStore().setupRepository();
		repository.flush(null);
		MetadataRepository readBack = repository();
		readBack.readFromPStore(null);
		// The two repositories must print the same, so the read-back holds the same guide as the
		// one that was flushed.
		assertEquals(repository.toString(), readBack.toString());
		assertEquals(2, readBack.getAllSampleDocuments().getDocuments().size());

		String xslt = new SDGValidationBuilder().generateValidation(repository, repository.getGlobalDataGuide()).serialize(0);
		// A namespace-aware parse checks that the serialized stylesheet is well-formed XML before
		// it is compiled; a parse error throws.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xslt)));
		Templates templates = TransformerFactory.newInstance().newTemplates(new StreamSource(new StringReader(xslt)));
		assertEquals(0, validate(templates, new StreamSource(new File(dir, "record1.xml"))).size()); //$NON-NLS-1$
		// The entry for code A1 holds two value elements, where the loaded samples had exactly
		// one.
		String twoValues = "<record xmlns=\"http://www.ibm.com/sdg/sample\" id=\"r3\"><entry><code code=\"A1\" codeSystem=\"LN\"/>" //$NON-NLS-1$
				+ "<value>1</value><value>2</value></entry></record>"; //$NON-NLS-1$
		assertEquals("[Element value occurs 2 times, expected from 1 to 1 times.]", //$NON-NLS-1$
				validate(templates, new StreamSource(new StringReader(twoValues))).toString());

		// a discriminator value holding an apostrophe still makes a stylesheet that accepts its document
		String apostrophe = "<record xmlns=\"http://www.ibm.com/sdg/sample\" id=\"r4\"><entry><code code=\"O'B\" codeSystem=\"LN\"/>" //$NON-NLS-1$
				+ "<value>1</value></entry></record>"; //$NON-NLS-1$
		// The document is parsed into the same repository, and the stylesheet is then built again
		// from the updated guide.
		parser.parseAndStore(new SourceDocument("r4", new ByteArrayInputStream(apostrophe.getBytes("UTF-8"))), new Date(), loadEntry); //$NON-NLS-1$ //$NON-NLS-2$
		xslt = new SDGValidationBuilder().generateValidation(repository, repository.getGlobalDataGuide()).serialize(0);
		templates = TransformerFactory.newInstance().newTemplates(new StreamSource(new StringReader(xslt)));
		assertEquals(0, validate(templates, new StreamSource(new StringReader(apostrophe))).size());
		// and a map filter whose literal keeps the apostrophe
		ContextInformation context = new ContextInformation(null);
		// A root context of "." and the prefix s for the sample namespace make the generated paths
		// relative and prefixed.
		context.setContextPathForRootNode("."); //$NON-NLS-1$
		context.addNamespacePrefix("http://www.ibm.com/sdg/sample", "s"); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> filters = new ArrayList<String>();
		// Each child path of the consolidated record node yields one filter XPath.
		for (ConsolidatedSourcePathNode entryPath : FilterFactory.getInstance().consolidatePathNode(Collections.singletonList(record)).getChildNodes())
			filters.add(entryPath.generateXPath(context));
		// Inside a single-quoted literal, the apostrophe of O'B must be doubled, which gives
		// 'O''B'.
		assertTrue(filters.toString(), filters.toString().contains(" = 'O''B'")); //$NON-NLS-1$
	}
}
