package com.ibm.hcls.sdg.metadata.entity;

/**
 * The range in minimum and maximum is used to represent the child and attribute occurrence range.
 * 
 *
 */
public class Range {
	
	private long min = 0;
	private long max = 0;
	
	/**
	 * Constructs the range
	 * @param min minimum
	 * @param max maximum
	 */
	public Range(long min, long max) {
		this.min = min;
		this.max = max;
	}
	
	public Range() {
	}
	
	/*
	 * Copy constructor 
	 */
	public Range(Range range){
		min = range.min;
		max = range.max;
	}

	/**
	 * gets the minimum value
	 * @return the minimum value
	 */
	public long getMin() {
		return min;
	}
	
	/**
	 * Increments the minimum value
	 * @param min
	 */
	public void incMin(long min){
		this.min += min;
	}
	
	/**
	 * Sets the minimum value
	 * @param min
	 */
	public void setMin(long min) {
		this.min = min;
	}
	
	/**
	 * Conditionally sets the minimum value
	 * @param val the new minimum if it is less than the current one
	 */
	public void calculateMin(long val) {
		// Only lowers min. After reset, the first value passed in becomes min.
		if(this.min > val)
			this.min = val;
	}
	
	/**
	 * Gets the maximum value
	 * @return the maximum value
	 */
	
	public long getMax() {
		return max;
	}
	
	/**
	 * Increments the maximum value by input long
	 * @param max
	 */
	public void incMax(long max){
		this.max += max;
	}
	
	/**
	 * Sets the maximum value
	 * @param max
	 */
	public void setMax(long max) {
		this.max = max;
	}
	
	/**
	 * Conditionally sets the maximum value
	 * @param val the new maximum if it is greater than the current one
	 */
	public void calculateMax(long val) {
		// Only raises max. Values below the current max are ignored.
		if(this.max < val)
			this.max = val;
	}


	/**
	 * Set min/max values
	 * @param min
	 * @param max
	 */
	public void setValue(long min,long max){
		this.min = min;
		this.max = max;
	}

	/**
	 * Merges with another range.
	 * @param secondRange
	 * @return return true if this range is changed
	 */
	public boolean merge(Range secondRange){
		// The old bounds are kept to report a change. Example: [2,5] merged with [1,3] gives [1,5]
		// and returns true.
		long min = this.min;
		long max = this.max;
		this.min = this.min > secondRange.getMin()?secondRange.getMin():this.min;
		this.max = this.max < secondRange.getMax()?secondRange.getMax():this.max;
		
		if (min != this.min || max != this.max){
			return true;
		}else{
			return false;
		}
	}
	
	public void reset(){
		// Long.MAX_VALUE makes the first calculateMin or merge take the incoming min.
		min = Long.MAX_VALUE;
		max = 0;
	}

	public String toString(){
		return new StringBuilder("[").append(min).append(",").append(max).append("]").toString();
	}
}
