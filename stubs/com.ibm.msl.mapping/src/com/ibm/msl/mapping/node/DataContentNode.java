/* Stand-in for the Message Broker Toolkit mapping (MSL) node model, written from this project's callers. */
package com.ibm.msl.mapping.node;

import org.eclipse.emf.ecore.EObject;

/** A node of a mapped model standing for a model object: a type, an attribute or an element. */
public class DataContentNode {
	public static final int KIND_TYPE = 0;
	public static final int KIND_ATTRIBUTE = 3;
	public static final int KIND_ELEMENT = 5;

	private final EObject object;
	private final String displayName;
	private final String namespace;
	private final int contentKind;
	private final DataContentNode type;

	/** A null namespace is kept as "". */
	public DataContentNode(EObject object, String displayName, String namespace, int contentKind, DataContentNode type) {
		this.object = object;
		this.displayName = displayName;
		this.namespace = namespace == null ? "" : namespace; //$NON-NLS-1$
		this.contentKind = contentKind;
		this.type = type;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getNamespace() {
		return namespace;
	}

	public int getContentKind() {
		return contentKind;
	}

	public DataContentNode getType() {
		return type;
	}
}
