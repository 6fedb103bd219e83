/*
 * Checked exception used by ConfigurationUtil to wrap encoding and I/O failures; each constructor
 * passes its message and cause straight to Exception.
 */
package com.ibm.hcls.sdg.terminology.util;

public class UtilException extends Exception {

    private static final long serialVersionUID = -140934139732414982L;

    public UtilException() {
        super();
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
