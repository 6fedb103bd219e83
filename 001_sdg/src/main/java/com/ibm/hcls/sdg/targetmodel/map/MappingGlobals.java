/*
 * Holds state shared across one mapping build: source and target schemas, the global data guide,
 * the mapping root, a namespace-URI-to-prefix map and two counters. The constructor fills the
 * prefix map in order: first the target namespace under "out", or, when source and target declare
 * the same non-empty namespace, that one under "io"; then each data-guide namespace still unmapped
 * gets the next "aux" prefix and is registered on the mapping root as supplemental.
 * getUniqueVariableId hands out ids from a counter that only grows.
 */
package com.ibm.hcls.sdg.targetmodel.map;

import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.msl.mapping.api.gdm.MappingRoot;
import com.ibm.msl.mapping.api.gdm.Namespace;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.xsd.XSDSchema;

public class MappingGlobals {

	public static final String STANDARD_MAPPING_NAMESPACE_PREFIX_NAME = "io";
	public static final String STANDARD_MAPPING_NAMESPACE_PREFIX = STANDARD_MAPPING_NAMESPACE_PREFIX_NAME + ":";
	public static final String INPUT_VARIABLE_SUFFIX = "_in";

	public static final String OUTPUT_VARIABLE_SUFFIX = "_out";
	
	public static enum XLanguage {XSLT,XQuery};

	/**
	 * Both counters start at zero and are only incremented: one feeds getUniqueVariableId, the
	 * other numbers the aux prefixes.
	 */
	private int variableCounter = 0;
	private int namespaceCounter = 0;

	private XSDSchema srcSchema;
	private XSDSchema tgtSchema;
	private final RootNode globalDataGuide;
	private final MappingRoot mapRoot;
	private final Map<String, String> namespaceMap = new HashMap<String, String>();

	MappingGlobals(XSDSchema srcSchema, XSDSchema tgtSchema, RootNode globalDataGuide, MappingRoot mapRoot) {
		this.srcSchema = srcSchema;
		this.tgtSchema = tgtSchema;
		this.globalDataGuide = globalDataGuide;
		this.mapRoot = mapRoot;
		
		// Process and register namespaces
		if (!(this.srcSchema.getTargetNamespace() != null &&
				this.srcSchema.getTargetNamespace().length() > 0 &&
				this.srcSchema.getTargetNamespace().equals(this.tgtSchema.getTargetNamespace()))) {
			// Put in target namespace prefix
			namespaceMap.put(this.tgtSchema.getTargetNamespace(), "out");
		}
		else {
			// Source and target share the namespace
			namespaceMap.put(this.srcSchema.getTargetNamespace(), "io");
		}
		// Earlier prefixes win, so a namespace already mapped to "out" or "io" keeps it and isn't
		// registered again; three new namespaces get aux0, aux1, aux2.
		for (String namespace : MappingUtil.findAllNamespaces(this.globalDataGuide)) {
			// Keep prefixes already assigned
			if (namespaceMap.get(namespace)  == null) {
				String prefix = "aux" + namespaceCounter++;
				namespaceMap.put(namespace, prefix);
				this.mapRoot.addNamespace(Namespace.NamespaceType.SUPPLEMENTAL, prefix, namespace);
			}
		}
	}

	/**
	 * Post-increment: the first call returns "_0", the next "_1".
	 */
	public String getUniqueVariableId () {
		return ("_" + variableCounter++);
	}
	
	public String getNamespacePrefix(String namespaceURI) {
		return namespaceMap.get(namespaceURI);
	}

	/**
	 * Returns the map itself, not a copy.
	 */
	public Map<String, String> getNamespacePrefixMap() {
		return namespaceMap;
	}
	
	RootNode getGlobalDataGuide() {
		return globalDataGuide;
	}

	XSDSchema getSrcSchema() {
		return srcSchema;
	}
	
	XSDSchema getTgtSchema() {
		return tgtSchema;
	}

}
