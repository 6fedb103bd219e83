/*
 * Checked exception thrown when SourceFactory creates a source and by the DB2 source constructor;
 * each constructor only passes its message and cause through to Exception.
 */
package com.ibm.hcls.sdg.source;

public class SourceDataException extends Exception {
	private static final long serialVersionUID = 7377628080194731992L;

	public SourceDataException(){
    	super();
    }

    public SourceDataException(String message, Throwable parent)
    {
        super(message, parent);
    }

    public SourceDataException( String message )
    {
        super( message );
    }

    public SourceDataException( Throwable parent )
    {
        super( parent );
    }

}
