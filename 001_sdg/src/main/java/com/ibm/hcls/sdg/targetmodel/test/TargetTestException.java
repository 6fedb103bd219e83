package com.ibm.hcls.sdg.targetmodel.test;

/**
 * The only checked exception of the tester. The message-only constructor is used where no
 * underlying cause exists.
 */
public class TargetTestException extends Exception {

    private static final long serialVersionUID = -3439128630307858868L;

    /**
     * Constructs an instance of <code>this</code> with the specified detail.
     * 
     * @param string
     */
    public TargetTestException(String string) {
        super(string);
    }

    /**
     * @param e
     */
    public TargetTestException(Throwable e) {
        super(e);
    }

    /**
     * @param string
     * @param e
     */
    public TargetTestException(String string, Throwable e) {
        super(string, e);
    }
}
