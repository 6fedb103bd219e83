package com.ibm.hcls.sdg.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Representation of the database platform and releases. Multiple releases
 * can be associated with the platform to provide isolation when the database
 * metadata is extracted.
 *
 */
public class DBPlatform {

    private String productId = null;
    private Set<String> versionIdSet = new HashSet<String>();
    
    
    
    /**
     * A null versionIds leaves the set empty.
     */
    public DBPlatform(String productId, String[] versionIds) {
        this.productId = productId;
        if (versionIds != null) {
            for (String id : versionIds) {
                this.versionIdSet.add(id);
            }
        }
    }
    
    
    
    public String getProductId() {
        return productId;
    }

    
    /**
     * Determine whether the database platform and release is represented
     * in this set.
     * @param checkVersionId
     * @return true if this set contains the version id
     */
    public boolean contains(String checkVersionId) {
        // An empty version set matches every version id, null included. Otherwise membership must
        // be exact.
        boolean retVal = true;
        if (!this.versionIdSet.isEmpty()) {
            if (!this.versionIdSet.contains(checkVersionId)) {
                retVal = false;
            }
        }
        return retVal;
    }
 
}
