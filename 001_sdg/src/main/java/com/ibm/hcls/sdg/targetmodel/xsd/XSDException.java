/*
 * Checked exception whose four constructors pass a message, a cause, both or neither straight to
 * Exception.
 */
package com.ibm.hcls.sdg.targetmodel.xsd;

public class XSDException  extends Exception {
    public XSDException() {
        super();
    }
    
    public XSDException(String message) {
        super(message);
    }
    
    
    public XSDException(Throwable exception) {
        super(exception);
    }
    
    
    public XSDException(String message, Throwable exception) {
        super(message,exception);
    }
}
