package com.ibm.hcls.sdg.terminology.xml;

import org.eclipse.core.runtime.Plugin;

/**
 * The activator of the XML terminology plug-in; its class loader serves the
 * bundle's resources, such as <code>/XMLTermDefinition.xsd</code>.
 */
public class XMLTermLookupServicePlugin extends Plugin {
}
