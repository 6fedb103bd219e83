/*
 * Holds one change logged by ChangeTracking: the final key part it was recorded under, whether the
 * object was new, and its value, none of which change after construction.
 */
package com.ibm.hcls.sdg.metadata.change;

public class ChangeEntry {
	private boolean newObject = false;
	private Object value = null;
	private String lastKey = null;

	public ChangeEntry (String lastKey, boolean newObject, Object value) {
		this.lastKey = lastKey;
		this.newObject = newObject;
		this.value = value;
	}

	public boolean isNewObject() {
		return newObject;
	}

	public Object getValue() {
		return value;
	}

	public String getLastKey() {
		return lastKey;
	}
	
	@Override
	public String toString() {
		return "Last Key: " + lastKey + ", new object? " + newObject + ", value: " + value;
	}
}
