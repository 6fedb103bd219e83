/*
 * Signals a document that parsed without fatal errors but produced validation errors or warnings;
 * the message lists them.
 */
package com.ibm.hcls.sdg.metadata.collector;

import com.ibm.hcls.sdg.metadata.MetadataException;

public class SchemaValidationParsingException extends MetadataException {
	private static final long serialVersionUID = 3151597455933444061L;

	public SchemaValidationParsingException(String message) {
		super(message);
	}
	public SchemaValidationParsingException(Throwable cause){
		super(cause);
	}
	public SchemaValidationParsingException(java.lang.String message, Throwable cause){
		super(message, cause);
	}
}
