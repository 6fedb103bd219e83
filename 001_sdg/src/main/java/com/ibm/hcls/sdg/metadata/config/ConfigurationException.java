package com.ibm.hcls.sdg.metadata.config;

/**
 * <code>ConfigurationException</code> is a checked exception thrown when the
 * metadata configuration cannot be read or applied.
 */
public class ConfigurationException extends Exception {
	private static final long serialVersionUID = 4475069418356724386L;

	/**
	 * Constructor for ConfigurationException.
	 */
	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor for ConfigurationException.
	 */
	public ConfigurationException(String message) {
		super(message);
	}

	/**
	 * Constructor for ConfigurationException.
	 */
	public ConfigurationException(Throwable cause) {
		super(cause);
	}

}
