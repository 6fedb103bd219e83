package com.ibm.hcls.sdg.metadata.persistent;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.metadata.entity.StructureMap;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;

public interface PersistentStore
{
	/**
	 * Get the type of the this Persistent store's underneath implmentation
	 * 
	 * @return types of persistent store defined in {@link PersistentStoreFactory.PersistentStoreType}.
	 */
	public PersistentStoreFactory.PersistentStoreType getType();

	/**
	 * get the name of this store
	 * @return the name of this store
	 */
	public String getName();
	
	/**
	 * get the directory of this store
	 * @return directory where its content resides
	 */
	public File getStoreDirectory();

	/**
	 * This function will open the persistent store. Implemented by the concrete persistent store
	 * 
	 * @throws PersistentStoreException
	 */
	public void open() throws PersistentStoreException;

	/**
	 * This function will close the persistent store. Implemented by the concrete persistent store
	 * 
	 * @throws PersistentStoreException
	 */
	public void close() throws PersistentStoreException;

	/**
	 * This function will clear the persistent store. Implemented by the concrete persistent store
	 * 
	 * @throws PersistentStoreException
	 */
	public void clear() throws PersistentStoreException;

	/**
	 * check if the repository schema is in place
	 * @return true if the repository schema is in place, false otherwise
	 * @throws PersistentStoreException
	 */
	public boolean isRepositorySetup() throws PersistentStoreException;

	/**
	 * Create schema for this repository
	 * @throws PersistentStoreException
	 */
	public void setupRepository() throws PersistentStoreException;

	/**
	 * Check if persistent store support incremental update or not
	 * 
	 * @return return true if the persistent store support incremental update, false otherwise
	 */
	public boolean supportIncrementalUpdate() throws PersistentStoreException;

	/**
	 * set the {@link MetadataRepoConstructor} used to construct objects from fetched records
	 * 
	 * @param constructor
	 */
	public void setMetadataRepositoryConstructor(MetadataRepoConstructor constructor) throws PersistentStoreException;

	/**
	 * read the discriminatorEntry from table and then construct objects using {@link MetadataRepoConstructor}
	 * 
	 */
	public void fetchAndConstructDiscriminators() throws PersistentStoreException;

	/**
	 * read the discriminated element entry from table and then construct objects using {@link MetadataRepoConstructor}
	 * 
	 * @throws PersistentStoreException
	 */
	public void fetchAndConstructDiscriminatedElements() throws PersistentStoreException;

	/**
	 * read the discriminated element map from table and then construct objects using {@link MetadataRepoConstructor}
	 * 
	 * @throws PersistentStoreException
	 */
	public void fetchAndConstructDiscriminatedElementMap() throws PersistentStoreException;

	/**
	 * read the data guide entry from table and then construct objects using {@link MetadataRepoConstructor}
	 * 
	 * @throws PersistentStoreException
	 */
	public void fetchAndConstructPathNodes() throws PersistentStoreException;

	/**
	 * read the structure map entry from table and then construct objects using {@link MetadataRepoConstructor}
	 * 
	 * @throws PersistentStoreException
	 */
	public void fetchAndConstructStructureMap() throws PersistentStoreException;

	/**
	 * read the sample document entry from table and then construct objects using {@link MetadataRepoConstructor}
	 * 
	 * @throws PersistentStoreException
	 */
	public void fetchAndConstructSampleDocument() throws PersistentStoreException;

	/**
	 * read the global info record from table and then construct objects using {@link MetadataRepoConstructor}
	 * 
	 * @throws PersistentStoreException
	 */
	public void fetchAndConstructGlobalInfoRecord() throws PersistentStoreException;

	/**
	 * return the global info record read from table
	 * 
	 * @return the global info record read from table
	 * @throws PersistentStoreException
	 */
	public GlobalInfoRecord getGlobalInfoRecord() throws PersistentStoreException;

	/**
	 * read the load history entry from table and then construct objects using {@link MetadataRepoConstructor}
	 * 
	 * @throws PersistentStoreException
	 */
	public void fetchAndConstructLoadHistory() throws PersistentStoreException;

	/**
	 * fetch the entire configuration object
	 * 
	 * @throws PersistentStoreException
	 */
	public void fetchAndConstructConfigurationObject() throws PersistentStoreException;

	/**
	 * write the discriminatorEntry in persistent storage
	 * 
	 * @param discriminator
	 * @throws PersistentStoreException
	 */
	public void writeDiscriminator(DiscriminatorEntry discriminator) throws PersistentStoreException;

	/**
	 * stop write the discriminator entry in persistent store, e.g flush the file for file-based persistent store.
	 * @throws PersistentStoreException
	 */
	public void finishWriteDiscriminator() throws PersistentStoreException;

	/**
	 * write the discriminated element in persistent storage, e.g csv file.
	 * @param discriminatedElement
	 * @throws PersistentStoreException
	 */
	public void writeDiscriminatedElement(DiscriminatedElement discriminatedElement) throws PersistentStoreException;

	/**
	 * stop write the discriminated element in persistent store, e.g flush the file for file-based persistent store.
	 * @throws PersistentStoreException
	 */
	public void finishWriteDiscriminatedElement() throws PersistentStoreException;

	/**
	 * write the discriminated element map in persistent storage, e.g csv file.
	 * @param discriminatorId
	 * @param elementNames
	 * @throws PersistentStoreException
	 */
	public void writeDiscriminatedElementMap(String discriminatorId, HashSet<String> elementNames) throws PersistentStoreException;

	/**
	 * stop write the discriminated element map in persistent store, e.g flush the file for file-based persistent store.
	 * @throws PersistentStoreException
	 */
	public void finishWriteDiscriminatedElementMap() throws PersistentStoreException;

	/**
	 * write the data guide path in persistent storage, e.g csv file.
	 * @param parentPathNode
	 * @param pathNode
	 * @throws PersistentStoreException
	 */
	public void writeDataGuidePath(PathNode parentPathNode, PathNode pathNode) throws PersistentStoreException;

	/**
	 * stop write the dataguide path in persistent store, e.g flush the file for file-based persistent store.
	 * @throws PersistentStoreException
	 */
	public void finishWriteDataGuidePath() throws PersistentStoreException;

	/**
	 * write the structure map entry stored on persistent storage
	 * @param entry
	 * @throws PersistentStoreException
	 */
	public void writeStructureMapEntry(StructureMap.Entry entry) throws PersistentStoreException;

	/**
	 * stop write the structure map entry in persistent store, e.g flush the file for file-based persistent store.
	 * @throws PersistentStoreException
	 */
	public void finishWriteStructureMapEntry() throws PersistentStoreException;

	/**
	 * write the sample document entry stored on persistent storage
	 * @param document
	 * @throws PersistentStoreException
	 */
	public void writeSampleDocumentEntry(SampleDocuments.Document document) throws PersistentStoreException;

	/**
	 * stop write the sample document entry in persistent store, e.g flush the file for file-based persistent store.
	 * @throws PersistentStoreException
	 */
	public void finishWriteSampleDocumentEntry() throws PersistentStoreException;

	/**
	 * get the content for the sample document entry. Usually invoked when we need to access the original document content.
	 * @param document
	 * @return a stream of the document content
	 * @throws PersistentStoreException
	 */
	public InputStream getContentForDocument(SampleDocuments.Document document) throws PersistentStoreException;

	/**
	 * get the size of the document in bytes
	 * @param document
	 * @return the size of the document in bytes
	 * @throws PersistentStoreException
	 */
	public long getDocumentSize(SampleDocuments.Document document) throws PersistentStoreException;

	/**
	 * write the global info record into the persistent store
	 * @param globalInfo global information record as defined in {@link GlobalInfoRecord}
	 * @throws PersistentStoreException
	 */
	public void writeGlobalInfoRecord(GlobalInfoRecord globalInfo) throws PersistentStoreException;

	/**
	 * write the load history entry in persistent storage, e.g csv file.
	 * @param loadEntry
	 * @throws PersistentStoreException
	 */
	public void writeLoadHistoryRecord(LoadEntry loadEntry) throws PersistentStoreException;

	/**
	 * stop write the load history entry in persistent store, e.g flush the file for file-based persistent store.
	 * @throws PersistentStoreException
	 */
	public void finishWriteLoadHistoryEntry() throws PersistentStoreException;

	/**
	 * write the configuration object given in parameter
	 * 
	 * @param configurationObject
	 */
	public void writeConfigurationObject(ConfigurationObject configurationObject) throws PersistentStoreException;

	/**
	 * Commit the written content to the persistent store
	 * 
	 * @throws PersistentStoreException
	 */
	public void commit() throws PersistentStoreException;

	/**
	 * Abort the storing
	 * @throws PersistentStoreException
	 */
	public void abort() throws PersistentStoreException;

}
