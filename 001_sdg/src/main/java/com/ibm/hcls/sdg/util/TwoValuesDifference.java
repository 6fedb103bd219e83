package com.ibm.hcls.sdg.util;

/**
 * <p>
 * This class represent the difference between a pair of two values. It is
 * constructed when client checks whether two tuple values are same.
 * Please note that since matching values are omitted, which tuple is WRT-1
 * among these two does not matter.
 * </p>
 */
public class TwoValuesDifference {
    /**
     * Text containing value of the WRT-1 value
     */
    private byte[] wrt1;

    /**
     * Text containing value of the WRT-2 value
     */
    private byte[] wrt2;

    public TwoValuesDifference( byte[] val1, byte[] val2 ) {
        // The arrays are kept by reference, not copied, so later changes by the caller show
        // through the getters.
        wrt1 = val1;
        wrt2 = val2;
    }

    /**
     * Get the text string of the second value in comparison
     */
    public byte[] getWRT2() {
        return wrt2;
    }

    /**
     * Get the text string of the first value in comparison
     */
    public byte[] getWRT1() {
        return wrt1;
    }
}
