/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Namespace declarations of a mapping root. */
public final class Namespace {

	/** SUPPLEMENTAL: a namespace of the mapped documents; EXTENSION: a namespace of functions. */
	public enum NamespaceType {
		SUPPLEMENTAL, EXTENSION
	}

	private Namespace() {
	}
}
