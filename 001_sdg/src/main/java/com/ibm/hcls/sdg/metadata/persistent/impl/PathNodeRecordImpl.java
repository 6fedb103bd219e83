/*
 * Holds a path node with its parent path id, a discriminator id and its last singleton ancestor
 * id. All four values are set only by the constructor and read back through getters.
 */
package com.ibm.hcls.sdg.metadata.persistent.impl;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.persistent.PathNodeRecord;

public class PathNodeRecordImpl implements PathNodeRecord {

	/**
	 * These initial values are always overwritten by the constructor, so -1 or null remain only
	 * when passed in.
	 */
	private int parentPathId = -1;
	private PathNode pathNode = null;
	private String discriminatorId = null;
	private int lastSingletonAncestorId = -1;

	public PathNodeRecordImpl(int parentPathId, PathNode pathNode,
			String discriminatorId, int lastSingletonAncestorId) {
		this.parentPathId = parentPathId;
		this.pathNode = pathNode;
		this.discriminatorId = discriminatorId;
		this.lastSingletonAncestorId = lastSingletonAncestorId;
	}

	/**
	 * Get the parent path Id.
	 *
	 * @return the parent path Id.
	 */
	public int getParentPathId() {
		return parentPathId;
	}

	/**
	 * Get the path node.
	 *
	 * @return the path node.
	 */
	public PathNode getPathNode() {
		return pathNode;
	}

	public String getDiscriminatorId() {
		return discriminatorId;
	}

	public int getLastSingletonAncestorId() {
		return lastSingletonAncestorId;
	}

}
