/*
 * Contract for terminology lookup: setup from a code system and data file, term retrieval from key
 * parts, resynchronization, store switching and a list of supported code systems.
 */
package com.ibm.hcls.sdg.terminology;

import java.io.File;
import java.util.List;

public interface LookupService {
	
	public void initialize(String codeSystem, File dataFile) throws LookupServiceException;
	
	public TermInfo retrieveTerm(String partName, List<KeyPart> keyParts) throws LookupServiceException;
	
	public void resynch(boolean force) throws LookupServiceException;
	
	public void changeStore(String newPrefStoreId, File newDataFile);
	
	public List<String> getSupportedCodeSystems();
	
}
