package com.ibm.hcls.sdg.targetmodel.test;

/**
 * Information about a document decomposition stored procedure and the maximum XML document size it accepts.
 */
public class DecomposeSP {

    private long max;
    private String procedureName;
    
    /**
     * max is an inclusive upper bound in bytes. A document of exactly max bytes still fits.
     */
    public DecomposeSP(long max, String procedureName) {
        super();
        this.max = max;
        this.procedureName = procedureName;
    }

    public long getMax() {
        return max;
    }

    public String getProcedureName() {
        return procedureName;
    }

}
