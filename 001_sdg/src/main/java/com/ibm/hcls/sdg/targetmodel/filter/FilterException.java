/*
 * Checked exception declared by the filter nodes' toXPath methods; its constructors pass the
 * message and cause straight to Exception.
 */
package com.ibm.hcls.sdg.targetmodel.filter;

public class FilterException extends Exception
{
    public FilterException()
    {
    }

    public FilterException(String message)
    {
        super(message);
    }

    public FilterException(Throwable cause)
    {
        super(cause);
    }

    public FilterException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
