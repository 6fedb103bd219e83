/*
 * Holds the code system id and key parts of a lookup that found no term; LookupServiceProxy stores
 * one per distinct lookup key.
 */
package com.ibm.hcls.sdg.terminology;

import java.util.List;

public class MissingTermInfo {

    private String codeSystemId = null;
    private List<KeyPart> attributeValues = null;
    
    public MissingTermInfo(String codeSystemId, List<KeyPart> attributeValues) {
        this.codeSystemId = codeSystemId;
        this.attributeValues = attributeValues;
    }
    
    public String getCodeSystemId() {
        return codeSystemId;
    }
    public List<KeyPart> getAttributeValues() {
        return attributeValues;
    }
    
}
