/*
 * Holds a node id, a count and a map of integer keys to long values. setValues lets one instance
 * be refilled and reused for another record.
 */
package com.ibm.hcls.sdg.metadata.persistent.impl;

import com.ibm.hcls.sdg.metadata.persistent.StructureMapRecord;

import java.util.Map;

public class StructureMapRecordImpl implements StructureMapRecord {

	private int nodeId = -1;
	private long count = 0;
	private Map<Integer, Long> map;

	/**
	 * The count starts at 0 here and can be set later through setCount.
	 */
	public StructureMapRecordImpl(int nodeId, Map<Integer, Long> map) {
		this(nodeId, 0, map);
	}

	public StructureMapRecordImpl(int nodeId, long count, Map<Integer, Long> map) {
		this.nodeId = nodeId;
		this.count = count;
		// The map reference is stored as given, so later changes to that map show through getMap.
		this.map = map;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public int getNodeId() {
		return nodeId;
	}

	public long getCount() {
		return count;
	}

	public Map<Integer, Long> getMap() {
		return map;
	}

	public void setValues(int nodeId, long count, Map<Integer, Long> map){
		this.nodeId = nodeId;
		this.count = count;
		this.map = map;
	}
}
