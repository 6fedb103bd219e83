/*
 * Checked exception that the terminology lookup and file classes throw, mostly wrapping an
 * underlying I/O, preference or encoding failure as its cause.
 */
package com.ibm.hcls.sdg.terminology;

public class LookupServiceException extends Exception {

	private static final long serialVersionUID = -8673641673387894724L;

	public LookupServiceException() {
		super();
	}

	public LookupServiceException(String message) {
		super(message);
	}

	public LookupServiceException(Throwable cause) {
		super(cause);
	}

	public LookupServiceException(String message, Throwable cause) {
		super(message, cause);
	}

}
