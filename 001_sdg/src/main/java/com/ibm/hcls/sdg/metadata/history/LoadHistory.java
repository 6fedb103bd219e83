/*
 * Keeps the list of LoadEntry records for a MetadataRepository and merges in the entries held by
 * its PersistentStore lazily, the first time they are needed. PopulateState tracks whether the
 * history was never stored, stored but not yet read back, or already read back. Only
 * STORED_NOT_POPULATE triggers a fetch, after which the state moves to POPULATED, so the store is
 * read again only after clear or setPopulateState resets it.
 */
package com.ibm.hcls.sdg.metadata.history;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStore;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreException;

import java.util.ArrayList;
import java.util.List;

public class LoadHistory {
	
	private List<LoadEntry> history = null;
	
	private MetadataRepository metadataRepo = null;
	
	public enum PopulateState {NOT_STORED, STORED_NOT_POPULATE, POPULATED};

	private int lastStoredIndex = -1;
	
	private PopulateState populateState = PopulateState.NOT_STORED;

	
	public LoadHistory(MetadataRepository metadataRepo) {
		this.metadataRepo = metadataRepo;
		history = new ArrayList<LoadEntry>();
	}

	public void addLoadEntry(LoadEntry entry) throws PersistentStoreException{
		addLoadEntry(entry, true);
	}

	/**
	 * With forceToStore the stored history is read in before the append and the repository is then
	 * marked dirty; with false the entry is only appended in memory.
	 */
	public void addLoadEntry(LoadEntry entry, boolean forceToStore) throws PersistentStoreException{
		if (forceToStore) {
			populateFromPersistentStore();
		}

		history.add(entry);
		if (forceToStore) {
			metadataRepo.markDirty(true);
		}
	}
	
	public List<LoadEntry> getHistory() throws PersistentStoreException{
		populateFromPersistentStore();
		return history;
	}
	
	public List<LoadEntry> getHistoryInMemory() throws PersistentStoreException{
		return history;
	}
	
	/**
	 * Only an empty in-memory list triggers a fetch; null is returned if the history is still
	 * empty afterwards.
	 */
	public LoadEntry getLastHistoryEntry() throws PersistentStoreException{
		if (history.size() == 0) {
			populateFromPersistentStore();
		}

		return history.size() == 0 ? null : history.get(history.size()-1);
	}
	
	public void clear() {
		history.clear();
		this.populateState = PopulateState.NOT_STORED;
		lastStoredIndex = -1;
	}

	public void setPopulateState(PopulateState populateState) {
		this.populateState = populateState;
	}
	
	public PopulateState getPopulateState() {
		return populateState;
	}
	
	public int getLastStoredIndex() {
		return lastStoredIndex;
	}

	public void setLastStoredIndex(int lastStoredIndex) {
		this.lastStoredIndex = lastStoredIndex;
	}
		
	private void populateFromPersistentStore() throws PersistentStoreException{
		if (populateState == PopulateState.STORED_NOT_POPULATE) {
			PersistentStore ps = metadataRepo.getPersistentStore();
			ps.open();
			try {
				ps.fetchAndConstructLoadHistory();
			} finally {
				ps.close();
			}
			// history.size() is taken after the fetch, so e.g. a stored index of -1 and 4 entries
			// in memory give 3.
			lastStoredIndex = history.size()+lastStoredIndex;
			populateState = PopulateState.POPULATED;
		}
	}

}
