package com.ibm.hcls.sdg.util;

import java.nio.charset.StandardCharsets;

/**
 *  Supports bitwise operations
 */
public class BitMapUtil {

    /**
     * Determine whether one bitmap is fully contained within another
     * @param subset
     * @param superset
     * @return
     */
    public static boolean isSubset(byte[] subset, byte[] superset) {
        boolean retVal = true;
        // Arrays may differ in length. The shorter one is treated as padded with zero bytes.
        int length = (subset.length > superset.length ? subset.length : superset.length);
        for (int i=0; i < length; i++) {
            byte subVal = (i < subset.length ? subset[i] : 0);
            byte superVal = (i < superset.length ? superset[i] : 0);

            // A subset bit missing from the superset changes the OR. For example, sub 0b0101 and
            // super 0b0100 give 0b0101, not the superset, so the result is false. An empty subset
            // is always contained.
            if ((subVal | superVal) != superVal) {
                retVal = false;
                break;
            }
        }
        return retVal;
    }
    
    /**
     * Calculate the intersection of two sets
     * @param set1
     * @param set2
     * @return the common intersection
     */
    public static byte[] calculateCommonSet(byte[] set1, byte[] set2) {
        // The result has the longer length, with zeros beyond the shorter array. For example,
        // {0x0F} and {0x03,0xFF} give {0x03,0x00}.
        int retValLength = (set1.length > set2.length ? set1.length : set2.length);
        byte[] retVal = new byte[retValLength];
        for (int i=0; i < retVal.length; i++) {
            byte firstVal = (i < set1.length ? set1[i] : 0);
            byte secondVal = (i < set2.length ? set2[i] : 0);
            byte commonVal = (byte)(firstVal & secondVal);
            retVal[i] = commonVal;
        }
        
        return retVal;
    }
    
    
    /**
     * Calculate the differences between two bitmap sets
     * @param set1
     * @param set2
     * @return result containing two sets, those in set2 that are not in set 1 and 
     * those in set 1 that are not in set2.
     */
    public static TwoValuesDifference calculateDiff(byte[] set1, byte[] set2) {
        // For example, set1 0b1100 and set2 0b1010 give in2NotIn1 0b0010 and in1NotIn2 0b0100.
        // Both results have the longer length.
        int diffSetLength = (set1.length > set2.length ? set1.length : set2.length);
        byte[] in2NotIn1 = new byte[diffSetLength];
        byte[] in1NotIn2 = new byte[diffSetLength];
        for (int i=0; i < in2NotIn1.length; i++) {
            byte firstVal = (i < set1.length ? set1[i] : 0);
            byte secondVal = (i < set2.length ? set2[i] : 0);
            byte in2In1Compl = (byte)~firstVal;
            byte valIn2 = (byte)(secondVal & in2In1Compl);
            in2NotIn1[i] = valIn2;
            
            byte in1In2Compl = (byte)~secondVal;
            byte valIn1 = (byte)(firstVal & in1In2Compl);
            in1NotIn2[i] = valIn1;
        }
        
        return new TwoValuesDifference(in2NotIn1, in1NotIn2);
    }
    
    
    /**
     * Obtain the hash key for this byte array
     * @param array
     * @return
     */
    public static String getHashKey(byte[] array) {
        // ISO-8859-1 maps each byte to exactly one char, so distinct arrays give distinct keys.
        // Trailing zero bytes count, so {1} and {1,0} differ.
        return new String(array, StandardCharsets.ISO_8859_1);
    }
    
    
    /**
     * Obtain the number of bits that are set to 1
     * @param array
     * @return
     */
    public static int getNumberOfOne(byte[] array) {
        int nb = 0;
        for (int i=0; i < array.length; i++){
            byte by = array[i];
            // The low bit is read before each shift, and the loop runs exactly eight times, so
            // sign extension of negative bytes never adds extra counts. For example, 0xFF counts
            // 8.
            for (int j=0; j < 8; j++) {
                nb += (by & 0x01);
                by >>= 1;
            }
        }
        return nb;
    }
}
