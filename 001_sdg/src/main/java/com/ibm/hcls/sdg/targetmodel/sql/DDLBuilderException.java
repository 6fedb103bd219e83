package com.ibm.hcls.sdg.targetmodel.sql;

/**
 * Class for any exception encounter or prevail in the process of translating 
 * the Target Structure to DDL script.
 */
public class DDLBuilderException extends Exception {
	
	/**
	 * A fixed serial version keeps serialized instances readable across builds of this class.
	 */
	private static final long serialVersionUID = 8852715517013619105L;
	
	public DDLBuilderException() {
		super();
	}
	
	public DDLBuilderException(String message) {
		super(message);
	}

	public DDLBuilderException(Throwable cause) {
		super(cause);
	}

	public DDLBuilderException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
