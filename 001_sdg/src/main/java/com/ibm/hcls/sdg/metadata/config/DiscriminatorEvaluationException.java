/*
 * Checked exception for discriminator evaluation failures; DiscriminatorRuleEvaluator rethrows
 * each MetadataException it catches wrapped in this type.
 */
package com.ibm.hcls.sdg.metadata.config;

public class DiscriminatorEvaluationException extends Exception {

	private static final long serialVersionUID = 4501664754844745066L;

	public DiscriminatorEvaluationException() {
		super();
	}

	public DiscriminatorEvaluationException(String message) {
		super(message);
	}

	public DiscriminatorEvaluationException(Throwable cause) {
		super(cause);
	}

	public DiscriminatorEvaluationException(String message, Throwable cause) {
		super(message, cause);
	}
}
