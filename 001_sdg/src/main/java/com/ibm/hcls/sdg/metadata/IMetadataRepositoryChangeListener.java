package com.ibm.hcls.sdg.metadata;

/**
 * This interface defines callback for metadata repository.
 */
public interface IMetadataRepositoryChangeListener {
	
	public void repositoryChanged(RepositoryChangeEvent event);
}
