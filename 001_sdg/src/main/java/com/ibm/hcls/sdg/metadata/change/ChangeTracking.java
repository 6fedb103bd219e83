/*
 * Keeps a change log in a TreeMap whose keys join several key parts, each followed by "__", so all
 * entries sharing leading parts sort next to each other and can be read as one range. Changes are
 * recorded only while tracking is switched on, and resetSynchPoint empties the log. getChanges
 * walks a live sub-map view, so removing through the returned iterator also removes the entry from
 * the log.
 */
package com.ibm.hcls.sdg.metadata.change;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ChangeTracking {
	private static final String FIELD_SEPARATOR = "__";
	
	public class ChangeSet<T extends ChangeEntry> implements Iterator<ChangeEntry> {
		private SortedMap<String,ChangeEntry> changeLog = null;
		private Iterator<Map.Entry<String, ChangeEntry>> chgLogIter = null;
		
		protected ChangeSet(SortedMap<String,ChangeEntry> changeLog){
			this.changeLog = changeLog;
			chgLogIter = this.changeLog.entrySet().iterator();
		}
		
		@Override
		public boolean hasNext() {
			return chgLogIter.hasNext();
		} 
		
		@Override
		public ChangeEntry next() {
			return chgLogIter.next().getValue();
		}
		
		@Override
		public void remove() {
			chgLogIter.remove();
		}
	}
	
	public enum DuplicateOption { IGNORE, OVERWRITE};
	
	private boolean trackChanges = false;
	private TreeMap<String,ChangeEntry> changeLog = null;

	public ChangeTracking() {
		changeLog = new TreeMap<String, ChangeEntry>();
	}

	public void setTrackChanges(boolean trackChanges) {
		this.trackChanges = trackChanges;
	}

	public boolean isTrackChanges() {
		return this.trackChanges;
	}

	public void resetSynchPoint() {
		this.changeLog.clear();
	}

	/**
	 * Does nothing while tracking is off. An existing entry under the same composite key is kept
	 * under IGNORE and replaced under OVERWRITE. At least one key part is needed, because the last
	 * part is stored on the entry.
	 */
	public void addChange(Object value, boolean newObject, DuplicateOption option, String... keys) {
		if (!this.trackChanges) {
			return;
		}
		String key = generateKey(keys);
		if (this.changeLog.get(key) == null || option == DuplicateOption.OVERWRITE) {
			ChangeEntry entry = new ChangeEntry(keys[keys.length-1],newObject,value);
			this.changeLog.put(key,entry);
		}
	}

	public ChangeEntry getChange(String... keys) {
		String key = generateKey(keys);
		return this.changeLog.get(key);
	}

	/**
	 * For keys ("a") the range runs from "a__" up to "a__" followed by Character.MAX_VALUE, so
	 * "a__b__" falls inside while "ab__" does not.
	 */
	public Iterator<ChangeEntry> getChanges(String... keys) {
		String key = generateKey(keys);
		// upper bound covering every key that starts with the given prefix
		String endKey = key+new String(new char[]{Character.MAX_VALUE});
		return new ChangeSet<>(this.changeLog.subMap(key,endKey));
	}

	/**
	 * String.split drops trailing empty strings, so "a__b__" splits to ["a", "b"] and the result
	 * is "b".
	 */
	public static String extractLastKey(String key) {
		String[] parts = key.split(FIELD_SEPARATOR);
		return parts == null ? null : parts[parts.length-1];
	}

	/**
	 * The trailing separator on every part keeps the prefix for "a" from matching keys that begin
	 * with "ab"; ("x", "y") gives "x__y__". A part that itself contains "__" yields the same
	 * composite key as the two parts it would split into.
	 */
	public String generateKey(String... keys) {
		StringBuffer buf = new StringBuffer();
		for (String key : keys) {
			buf.append(key + FIELD_SEPARATOR);
		}
		return buf.toString();
	}
	
}
