/*
 * Builds a lookup key as codeSystem^name:value,name:value in list order; code system X with parts
 * a=1 and b=2 gives X^a:1,b:2, and an empty list gives X^.
 */
package com.ibm.hcls.sdg.terminology.impl;

import com.ibm.hcls.sdg.terminology.KeyPart;

import java.util.List;

public class TermUtil {

    public static String getStringRepresentation(String codeSystem, List<KeyPart> keyParts) {
        StringBuffer buf = new StringBuffer();
        buf.append( codeSystem + "^");
        int i = 0;
        for (KeyPart keyPart : keyParts) {
            if (i > 0) {
                buf.append(",");
            }
            buf.append(keyPart.getName() + ":" + keyPart.getValue());
            i++;
        }
        return buf.toString();
    }
}
