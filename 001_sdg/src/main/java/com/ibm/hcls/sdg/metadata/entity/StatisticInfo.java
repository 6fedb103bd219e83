/*
 * Keeps running statistics for one path: a count, a document count, and min/max ranges for
 * occurrences and arity. It can be built from stored values or grown through the increment
 * methods, and reset clears it so it can be reused.
 */
package com.ibm.hcls.sdg.metadata.entity;

public class StatisticInfo {
	// rcdata (document) count
	private long count = 0;
	// total number of docs that this path occurs in
	private long documentCount = 0;
	// min and max occurrences
	private Range occurrences = new Range();
	// min and max arity (siblings at all levels)
	private Range arity = new Range();

	public StatisticInfo() {

	}

	/**
	 * Fills the existing Range objects in place rather than replacing them.
	 */
	public StatisticInfo(long count, long docCount, int minOcc, int maxOcc,
			int minArity, int maxArity) {
		this.count = count;
		this.documentCount = docCount;
		this.occurrences.setMin(minOcc);
		this.occurrences.setMax(maxOcc);
		this.arity.setMin(minArity);
		this.arity.setMax(maxArity);
	}

	public void incrementCount(long incr) {
		this.count = this.count + incr;

	}
	public void incrementDocumentCount(long incr) {
		this.documentCount = this.documentCount + incr;
	}
	/**
	 * Delegates to Range.incMin, so the minimum shifts by incr and is not compared against a new
	 * value.
	 */
	public void incrementMinOccurrences(long incr) {
		this.occurrences.incMin(incr);
	}
	public void incrementMaxOccurrences(long incr) {
		this.occurrences.incMax(incr);
	}
	
    public void mergeOccurrences(long min, long max) {
    }


	public long getCount() {
		return count;
	}

	public long getDocumentCount() {
		return documentCount;
	}

	public Range getOccurrences() {
		return occurrences;
	}

	public Range getArity() {
		return arity;
	}

	/**
	 * The two ranges are reset in place, so Range references already returned by getOccurrences or
	 * getArity stay attached to this object.
	 */
	public void reset() {
		count = 0;
		documentCount = 0;
		occurrences.reset();
		arity.reset();
	}
	
	public String toString() {
		return "count: " + count + ", document count: " + documentCount + ", occ:" + occurrences +", arity:" + arity;
	}

}
