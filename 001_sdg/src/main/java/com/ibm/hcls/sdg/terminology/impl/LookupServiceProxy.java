/*
 * Routes term lookups to lookup services declared under the com.ibm.hcls.sdg.terminology.lookup
 * extension point. initialize reads the extension registry and must run before any other call,
 * since it creates every map. activateService builds and caches each service the first time it is
 * needed. retrieveTerm tries the services registered for the code system, then the generic ones,
 * and records each distinct miss until getMissingElements clears it. changeStore and resynch reach
 * only services already activated.
 */
package com.ibm.hcls.sdg.terminology.impl;

import com.ibm.hcls.sdg.terminology.AbstractLookupService;
import com.ibm.hcls.sdg.terminology.KeyPart;
import com.ibm.hcls.sdg.terminology.LookupService;
import com.ibm.hcls.sdg.terminology.LookupServiceException;
import com.ibm.hcls.sdg.terminology.MissingTermInfo;
import com.ibm.hcls.sdg.terminology.TermInfo;
import com.ibm.hcls.sdg.util.ErrorLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * The implementation of the LookupService interface 
 * that delegates all calls to one of the registered processors
 *
 */
public class LookupServiceProxy extends AbstractLookupService implements LookupService{

    /**
     * Instantiated services keyed by extension id; only activateService adds to it.
     */
    private Map<String,LookupService> serviceIdToServiceMap = null;
    /**
     * Extension declarations by id, kept so a service's class can be created on demand; a later
     * declaration with the same id replaces an earlier one.
     */
    private Map<String,IConfigurationElement> serviceIdToConfigMap = null;
    /**
     * Code system to ordered, duplicate-free service ids, filled from codesystem children here and
     * from getSupportedCodeSystems on activation.
     */
    private Map<String,List<String>> codesysToServiceIdMap = null;
    /**
     * Ids of declarations with no codesystem child; they are tried for any code system after the
     * specific services fail.
     */
    private Set<String> genericServiceIds = null;
    /**
     * Misses keyed by TermUtil.getStringRepresentation, so repeated lookups of the same code
     * system and key parts are stored once.
     */
    private HashMap<String,MissingTermInfo> missingElements = null;
    private String storeName = null;
    private File storeDirectory = null;

    /**
     * Calling this again replaces every map, dropping activated services and recorded misses.
     */
    public void initialize(String storeName, File storeDirectory) {
        this.serviceIdToServiceMap = new HashMap<String,LookupService>();
        this.serviceIdToConfigMap = new HashMap<String,IConfigurationElement>();
        this.codesysToServiceIdMap = new HashMap<String,List<String>>();
        this.genericServiceIds = new HashSet<String>();
        
        //load extensions
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.hcls.sdg.terminology.lookup")) {
            if (element.getName().equals("service")) {
                this.serviceIdToConfigMap.put(element.getAttribute("id"), element);
                boolean isGeneric = true;
                for (IConfigurationElement child : element.getChildren()) {
                    if (child.getName().equals("codesystem")) {
                        isGeneric = false;
                        this.addServiceId(child.getAttribute("id"), element.getAttribute("id"));
                    }
                }
                if (isGeneric) {
                    this.genericServiceIds.add(element.getAttribute("id"));
                }
            }
        }

        this.missingElements = new HashMap<String,MissingTermInfo>();
        this.storeName = storeName;
        this.storeDirectory = storeDirectory;
    }

    
    /**
     * Returns null when the id is unknown or the created object is not a LookupService; a
     * CoreException from creation is rethrown as LookupServiceException.
     */
    private LookupService activateService(String serviceId) throws LookupServiceException {
        LookupService service = null;
        try {
            IConfigurationElement config = this.serviceIdToConfigMap.get(serviceId);
            if (config != null) {
                Object object = config.createExecutableExtension("class");
                if (object instanceof LookupService) {
                    service = (LookupService)object;
                    service.initialize(this.storeName, this.storeDirectory);
                    // Caching here makes later lookups and changeStore or resynch reach this
                    // instance instead of creating another.
                    this.serviceIdToServiceMap.put(serviceId, service);
                    List<String> codeSystems = service.getSupportedCodeSystems();
                    for (String codeSystem : codeSystems) {
                        // Registers the service for the code systems it reports, so later lookups
                        // for those systems try it too.
                        this.addServiceId(codeSystem, serviceId);
                    }
                }
            }
            return service;
        } catch (CoreException e) {
            throw new LookupServiceException(e);
        }

    }
    
    
    public Collection<MissingTermInfo> getMissingElements(boolean clear) {
        // Copies the values first, so clearing below does not empty the returned set.
        HashSet<MissingTermInfo> retVal = (new HashSet<MissingTermInfo>(this.missingElements.values()));
        if (clear) {
            if (!this.missingElements.isEmpty()) {
                this.missingElements.clear();
            }
        }
        return retVal;
    }

    
    public void resynch(boolean fullSynch) {
        // A failure in one service is logged and the others still resynch.
        for (LookupService service : this.serviceIdToServiceMap.values()) {
            try {
                service.resynch(fullSynch);
            } catch (LookupServiceException e) {
                //just log exception
                ErrorLogUtil.createException(e);
            }
        }
    }

    public String getStoreName() {
        return this.storeName;
    }
    
    public void changeStore(String storeName, File storeDirectory) {
        // Kept so services activated later are initialized with the new store.
        this.storeName = storeName;
        this.storeDirectory = storeDirectory;
        for (LookupService service : this.serviceIdToServiceMap.values()) {
            service.changeStore(storeName, storeDirectory);
        }
    }
    
    /**
     * Returns the first non-null term or null; a failing service is logged and skipped. Example:
     * services [A, B] for the system and generic G, where A returns null and B throws, so G's term
     * is returned and nothing is recorded as missing.
     */
    public TermInfo retrieveTerm(String codeSystem, List<KeyPart> keyParts) {
        TermInfo termInfo = null;
        // Null when no service covers this code system, so only generic services are tried.
        List<String> serviceIds = this.codesysToServiceIdMap.get(codeSystem);
        if (serviceIds != null) {
            for (String serviceId : serviceIds) {
                LookupService service = this.serviceIdToServiceMap.get(serviceId);
                try {
                    if (service == null) {
                        service = this.activateService(serviceId);
                    }
                    if (service != null) {
                        termInfo = service.retrieveTerm(codeSystem, keyParts);
                        if (termInfo != null) {
                            break;
                        }
                    }
                } catch (LookupServiceException e) {
                    //just log exception
                    ErrorLogUtil.createException(e);
                }
            }
        }
        
        if (termInfo == null) {
            // Iterates a snapshot of the HashSet, whose order is unspecified, so generic services
            // are tried in no fixed order.
            Object[] genericServices = this.genericServiceIds.toArray();
            for (Object serviceIdObject : genericServices) {
                String serviceId = (String)serviceIdObject;
                LookupService service = this.serviceIdToServiceMap.get(serviceId);
                try {
                    if (service == null) {
                        service = this.activateService(serviceId);
                    }
                    if (service != null) {
                        termInfo = service.retrieveTerm(codeSystem, keyParts);
                        if (termInfo != null) {
                            break;
                        }
                    }
                } catch (LookupServiceException e) {
                    //just log exception
                    ErrorLogUtil.createException(e);
                }
            }
        }
        
        //check if no matches found
        if (termInfo == null) {
            String stringRep = TermUtil.getStringRepresentation(codeSystem, keyParts);
            //check if it has already been added
            if (!this.missingElements.containsKey(stringRep)) {
                this.missingElements.put(stringRep, new MissingTermInfo(codeSystem, keyParts));
            }
        
        }
        return termInfo;
    }
    
    /**
     * Appends in first-registration order and skips duplicates, so a service declared in the
     * extension and reported again on activation is tried once.
     */
    private void addServiceId(String codeSystem, String serviceId) {
        List<String> serviceIds = this.codesysToServiceIdMap.get(codeSystem);
        if (serviceIds == null) {
            serviceIds = new ArrayList<String>();
            this.codesysToServiceIdMap.put(codeSystem, serviceIds);
        }
        if (!serviceIds.contains(serviceId)) {
            serviceIds.add(serviceId);
        }
    }
    
}
