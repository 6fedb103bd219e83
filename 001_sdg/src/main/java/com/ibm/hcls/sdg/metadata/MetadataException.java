package com.ibm.hcls.sdg.metadata;

/**
 * <code>MetadataException</code> is a checked exception used in SDG metadata
 * catalog management. Operations such as editing objects in metadata object
 * cache will need to handle this exception.
 * 
 */
public class MetadataException extends Exception {
	private static final long serialVersionUID = -3510687340575672469L;

	/**
	 * Constructor for MetadataException.
	 */
	public MetadataException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor for MetadataException.
	 */
	public MetadataException(String message) {
		super(message);
	}

	/**
	 * Constructor for MetadataException.
	 */
	public MetadataException(Throwable cause) {
		super(cause);
	}

}
