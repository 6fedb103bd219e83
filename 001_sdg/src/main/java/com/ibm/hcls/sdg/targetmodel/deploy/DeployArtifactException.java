/*
 * Checked exception for a failed deployment; ModelDeployer.deploy wraps any SQLException in it as
 * the cause.
 */
package com.ibm.hcls.sdg.targetmodel.deploy;

/**
 * Thrown when a target model deploy operation fails.
 * 
 */
public class DeployArtifactException extends Exception {
	private static final long	serialVersionUID	= -3439128630307858868L;

	public DeployArtifactException(String message) {
		super(message);
	}

	public DeployArtifactException(Throwable t) {
		super(t);
	}

	public DeployArtifactException(String message, Throwable t) {
		super(message, t);
	}
}
