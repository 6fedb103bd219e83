/*
 * One stored structure map row: a node id, a count and an integer-to-long map.
 */
package com.ibm.hcls.sdg.metadata.persistent;

import java.util.Map;

public interface StructureMapRecord
{
	public int getNodeId();

	public long getCount();

	public Map<Integer, Long> getMap();
}
