/*
 * Checked exception for persistent store failures; PersistentStoreFactory wraps UtilException in
 * it through the cause constructor.
 */
package com.ibm.hcls.sdg.metadata.persistent;

public class PersistentStoreException extends Exception
{
	private static final long serialVersionUID = -8763152826355181388L;

	public PersistentStoreException()
	{
		super();
	}

	public PersistentStoreException(String message)
	{
		super(message);
	}

	public PersistentStoreException(Throwable cause)
	{
		super(cause);
	}

	public PersistentStoreException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
