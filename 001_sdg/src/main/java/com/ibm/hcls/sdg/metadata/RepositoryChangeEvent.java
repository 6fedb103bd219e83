package com.ibm.hcls.sdg.metadata;

/**
 * A <code>RepositoryChangeEvent</code> contains information about the
 * metadata repository change.
 * 
 */
public class RepositoryChangeEvent {

	public enum Operation {RESET, ADD_DOCUMENT};
	
    private MetadataRepository mStore = null;
    private Operation type = null;

    /**
     * Constructor for <code>RepositoryChangeEvent</code>
     *
     * @param type of metadata repository operation to listen for
     * @param mStore <code>MetadataRepository</code>
     *  source of repository change event. 
     */
    protected RepositoryChangeEvent(Operation type, 
    		MetadataRepository mStore) {
    	this.type = type;
        this.mStore = mStore;
    }

    /**
     * Provide the corresponding <code>MetadataRepository</code>. 
     * 
     * @return metadata repository as the source of this event.
     */
    public MetadataRepository getMetadataRepository() {  	
        return mStore;
    }

    /**
     * Provide corresponding operation of this event.
     * 
     * @return type of operation.
     */
    public Operation getOperationType() {
		return type;
	}
}
