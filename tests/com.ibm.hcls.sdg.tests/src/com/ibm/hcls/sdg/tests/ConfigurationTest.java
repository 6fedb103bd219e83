/*
 * Checks how MetadataConfiguration reads a .dap configuration and which configurations it refuses.
 * read wraps the caller's type mappings and discriminators in a fixed schema and namespaces part,
 * writes the text to a new temporary directory and loads it through
 * MetadataConfiguration.getInstance. The first test walks the parsed discriminator, its
 * attributes, its child path and the type mapping. The second feeds four malformed fragments
 * through assertRejected. That helper expects a ConfigurationException whose message holds the
 * matching Messages text, bound to the same arguments.
 */
package com.ibm.hcls.sdg.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.config.ConfigurationException;
import com.ibm.hcls.sdg.metadata.config.Discriminator;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.metadata.config.QualifiedName;
import com.ibm.hcls.sdg.metadata.config.QualifiedPath;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.osgi.util.NLS;
import org.junit.Test;

/**
 * The configuration (.dap) reader: its rules and the errors of a wrong configuration.
 */
public class ConfigurationTest {

	/**
	 * Target namespace of the sample schema: with elementFormDefault qualified, an unprefixed
	 * element name such as entry or code resolves to it, as the assertions on entry and the code
	 * path expect.
	 */
	private static final String NS = "http://www.ibm.com/sdg/sample"; //$NON-NLS-1$
	/**
	 * XML Schema namespace, declared under prefix xs, so that xs:date in a type mapping is keyed
	 * by this URI.
	 */
	private static final String XS = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-1$

	/** Reads a configuration with the given type mappings and discriminators. */
	private MetadataConfiguration read(String typeMappings, String discriminators) throws Exception {
		// Only the prefixes xs and o are declared here, so a name using any other prefix, such as
		// q:entry, has no namespace to resolve to.
		String dap = "<configuration><xsdSchema><location>sample.xsd</location><namespace-uri>" + NS //$NON-NLS-1$
				+ "</namespace-uri><elementFormDefault>qualified</elementFormDefault>" //$NON-NLS-1$
				+ "<attributeFormDefault>unqualified</attributeFormDefault></xsdSchema>" //$NON-NLS-1$
				+ "<namespaces><namespace prefix=\"xs\" uri=\"" + XS + "\"/><namespace prefix=\"o\" uri=\"urn:other\"/></namespaces>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<typeMappings>" + typeMappings + "</typeMappings>" + discriminators + "</configuration>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A fresh directory per call keeps one test's test.dap from being read by another.
		File dir = Files.createTempDirectory("sdgconfig").toFile(); //$NON-NLS-1$
		Files.write(new File(dir, "test.dap").toPath(), dap.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		return MetadataConfiguration.getInstance("test", dir, "test.dap"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * getDiscriminators is called inside the try as well, so the error is caught whether reading
	 * or discriminator access raises it. fail throws an AssertionError, which this catch does not
	 * take, so a configuration that is accepted fails the test. Only containment is checked, so
	 * text around the bound message still passes.
	 */
	private void assertRejected(String typeMappings, String discriminators, String message) throws Exception {
		try {
			read(typeMappings, discriminators).getDiscriminators();
			fail(message);
		} catch (ConfigurationException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void readsDiscriminatorsExclusionsAndTypeMappings() throws Exception {
		// One discriminator on entry with a displayOnly attribute o:kind and a child group whose
		// child path code/o:part carries an untyped attribute code.
		MetadataConfiguration config = read("<typeMapping xmlType=\"xs:date\" sqlType=\"DATE\"/>", //$NON-NLS-1$
				"<discriminators rule=\"child\"><discriminator id=\"d\" element=\"entry\"><attributes>" //$NON-NLS-1$
						+ "<attribute name=\"o:kind\" type=\"displayOnly\"/></attributes><childGroup>" //$NON-NLS-1$
						+ "<child name=\"code/o:part\"><attributes><attribute name=\"code\"/></attributes></child>" //$NON-NLS-1$
						+ "</childGroup></discriminator></discriminators>"); //$NON-NLS-1$
		List<Discriminator> discriminators = config.getDiscriminators();
		assertEquals(1, discriminators.size());
		Discriminator d = discriminators.get(0);
		assertEquals(new QualifiedName(NS, "entry"), d.getElementName()); //$NON-NLS-1$
		// The o prefix maps to urn:other, so o:kind is looked up as (urn:other, kind).
		assertEquals(Discriminator.ValueType.displayOnly, d.getAttribute(new QualifiedName("urn:other", "kind")).getType()); //$NON-NLS-1$ //$NON-NLS-2$
		// The path is built step by step to match code/o:part: code takes the default element
		// namespace NS, and part takes urn:other from its prefix.
		QualifiedPath path = new QualifiedPath(new QualifiedName(NS, "code")); //$NON-NLS-1$
		path.appendStep(new QualifiedName("urn:other", "part")); //$NON-NLS-1$ //$NON-NLS-2$
		// An attribute with no type attribute comes back as key. Because attributeFormDefault is
		// unqualified, the unprefixed attribute code is found under the empty namespace.
		assertEquals(Discriminator.ValueType.key, d.getChild(path).getAttribute(new QualifiedName("", "code")).getType()); //$NON-NLS-1$ //$NON-NLS-2$
		// rule="child" on the discriminators element gives the CHILD rule.
		assertEquals(MetadataConfiguration.DiscriminatorRule.CHILD, config.getDiscriminatorRule());
		// Entries are keyed by local name and namespace together: date under XS gives DATE, while
		// the same local name under NS has no entry and gives null.
		assertEquals("DATE", config.getXML2SQLTypeMapping().getEntry("date", XS).getSQLTypeName()); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(config.getXML2SQLTypeMapping().getEntry("date", NS)); //$NON-NLS-1$
	}

	@Test
	public void rejectsWrongConfigurations() throws Exception {
		// label is not one of the value types, so the type attribute is refused, and the message
		// carries the bad value.
		assertRejected("", "<discriminators><discriminator id=\"d\" element=\"entry\"><attributes>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<attribute name=\"code\" type=\"label\"/></attributes></discriminator></discriminators>", //$NON-NLS-1$
				NLS.bind(Messages.ConfigurationContentHandler_InvalidAttributeType, "label")); //$NON-NLS-1$
		// The empty step between the two slashes makes the path format invalid.
		assertRejected("", "<discriminators><discriminator id=\"d\" element=\"entry\"><childGroup>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<child name=\"code//part\"/></childGroup></discriminator></discriminators>", //$NON-NLS-1$
				NLS.bind(Messages.ConfigurationContentHandler_InvalidElementPathFormat, "code//part")); //$NON-NLS-1$
		// Prefix q is not declared in the namespaces section, and the message names both the
		// prefix and the full name.
		assertRejected("", "<discriminators><discriminator id=\"d\" element=\"q:entry\"/></discriminators>", //$NON-NLS-1$ //$NON-NLS-2$
				NLS.bind(Messages.ConfigurationContentHandler_NamespaceURIPrefixNotFound, "q", "q:entry")); //$NON-NLS-1$ //$NON-NLS-2$
		// Two mappings for the same xs:date are refused even though their SQL types differ, and
		// the message names the local name and the namespace.
		assertRejected("<typeMapping xmlType=\"xs:date\" sqlType=\"DATE\"/><typeMapping xmlType=\"xs:date\" sqlType=\"TIMESTAMP\"/>", "", //$NON-NLS-1$ //$NON-NLS-2$
				NLS.bind(Messages.XML2SQLTypeMapping_Duplicate_XML2SQL_MapEntry, "date", XS)); //$NON-NLS-1$
	}
}
