/*
 * Checked exception used by the map helpers to wrap I/O and mapping-generation failures, with the
 * usual message and cause constructors.
 */
package com.ibm.hcls.sdg.metadata.map;

public class MapModelException extends Exception {

	private static final long serialVersionUID = -2410360575972589292L;

	public MapModelException() {
		super();
	}

	public MapModelException(String message) {
		super(message);
	}

	public MapModelException(Throwable cause) {
		super(cause);
	}

	public MapModelException(String message, Throwable cause) {
		super(message, cause);
	}

	
	
}
