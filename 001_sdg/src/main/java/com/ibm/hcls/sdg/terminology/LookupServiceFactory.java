/*
 * Lazily creates one shared LookupServiceProxy and returns it on every call; synchronization keeps
 * concurrent first calls from building two.
 */
package com.ibm.hcls.sdg.terminology;

import com.ibm.hcls.sdg.terminology.impl.LookupServiceProxy;

public class LookupServiceFactory {

    private static LookupService lookupService = null;
    
    public static synchronized LookupService getLookupService() throws LookupServiceException{
        if (lookupService == null) {
            lookupService = new LookupServiceProxy();
        }
        return lookupService;
    }
}
