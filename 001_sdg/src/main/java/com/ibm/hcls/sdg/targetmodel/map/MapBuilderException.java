/*
 * Checked exception the mapping code throws, e.g. for an unset condition variable or a filter
 * condition that fails; constructors pass message and cause to Exception.
 */
package com.ibm.hcls.sdg.targetmodel.map;

public class MapBuilderException extends Exception {
	private static final long serialVersionUID = 5134514859637773321L;

	public MapBuilderException () {
		super ();
	}
    public MapBuilderException(String arg0) {
    	super(arg0);
    }
    public MapBuilderException(Throwable arg0) {
	        super(arg0);
	    }
    public MapBuilderException(String arg0, Throwable arg1) {
	        super(arg0, arg1);
    }
}
