/*
 * One stored path node, plus the ids linking it to its parent path, its discriminator and its last
 * singleton ancestor.
 */
package com.ibm.hcls.sdg.metadata.persistent;

import com.ibm.hcls.sdg.metadata.entity.PathNode;

public interface PathNodeRecord
{
	public int getParentPathId();

	public PathNode getPathNode();

	public String getDiscriminatorId();

	public int getLastSingletonAncestorId();
}
