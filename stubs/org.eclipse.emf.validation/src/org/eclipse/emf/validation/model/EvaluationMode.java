/* Stand-in for EMF Validation (org.eclipse.emf.validation), written from this project's callers. */
package org.eclipse.emf.validation.model;

/** When a constraint runs: on demand over a model (BATCH) or on each change (LIVE). */
public enum EvaluationMode {
	BATCH, LIVE;

	/** The mode of a plugin.xml mode attribute ("Batch" or "Live"), BATCH when absent. */
	public static EvaluationMode getInstance(String name) {
		return "Live".equalsIgnoreCase(name) ? LIVE : BATCH; //$NON-NLS-1$
	}
}
