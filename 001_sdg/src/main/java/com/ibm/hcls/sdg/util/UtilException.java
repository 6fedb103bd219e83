package com.ibm.hcls.sdg.util;

/**
 *
 * This class is the exceptions thrown by the utility classes in the utility package.
 *
 */
public class UtilException extends Exception{
	/**
	 * Kept fixed so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -140934139732414982L;

	public UtilException() {
    }

    public UtilException(String message) {
        super(message);
    }

    public UtilException(Throwable cause) {
        super(cause);
    }

    public UtilException(String message, Throwable cause) {
        super(message, cause);
    }
}
