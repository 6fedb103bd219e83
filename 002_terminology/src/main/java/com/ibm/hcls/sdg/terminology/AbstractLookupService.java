/*
 * Gives LookupService implementations no-op defaults for initialization, resynchronization and
 * store changes, plus an empty code-system list, so a subclass need only implement retrieveTerm.
 */
package com.ibm.hcls.sdg.terminology;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLookupService implements LookupService {

	private static final List<String> NO_STRINGS = new ArrayList<String>();
	
	@Override
	public void initialize(String codeSystem, File dataFile) throws LookupServiceException {
	}

	@Override
	public abstract TermInfo retrieveTerm(String partName, List<KeyPart> keyParts) throws LookupServiceException;

	@Override
	public void resynch(boolean force) throws LookupServiceException {
	}

	@Override
	public void changeStore(String newPrefStoreId, File newDataFile) {
	}

	@Override
	public List<String> getSupportedCodeSystems() {
		// Every call, in every subclass that does not override this, returns the same shared list
		// instance.
		return NO_STRINGS;
	}
}
