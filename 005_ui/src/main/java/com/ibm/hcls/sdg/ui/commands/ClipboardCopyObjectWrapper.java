/*
 * Bundles copied path nodes with the time of copying, a repository date given by the caller and
 * the workspace path of the source container.
 */
package com.ibm.hcls.sdg.ui.commands;

import com.ibm.hcls.sdg.metadata.entity.PathNode;

import java.util.Collection;
import java.util.Date;

import org.eclipse.core.resources.IContainer;

public class ClipboardCopyObjectWrapper {
	private Collection<PathNode> nodes;
	private Date copyTime;
	private Date repositoryMajorVersion;
	private String repositoryStorePath;

	public ClipboardCopyObjectWrapper(Collection<PathNode> nodes,
			Date repositoryMajorVersion, IContainer container) {
		this.nodes = nodes;
		// The copy time is taken when the wrapper is built, not supplied by the caller.
		this.copyTime = new Date();
		this.repositoryMajorVersion = repositoryMajorVersion;
		// Kept as a portable path string. A null container throws here.
		this.repositoryStorePath = container.getFullPath().toPortableString();
	}

	public java.util.Collection<PathNode> getNodes() {
		return nodes;
	}

	public Date getCopyTime() {
		return copyTime;
	}

	public Date getRepositoryMajorVersion() {
		return repositoryMajorVersion;
	}

	public String getRepositoryStorePath() {
		return repositoryStorePath;
	}

}
