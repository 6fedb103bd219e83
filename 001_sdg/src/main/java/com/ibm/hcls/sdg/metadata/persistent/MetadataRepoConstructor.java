/*
 * Callback interface a PersistentStore drives once setMetadataRepositoryConstructor has been
 * called: each fetchAndConstruct method of the store reads stored rows and passes them here as
 * entities or record objects, one construct method per kind of data. startConstruction and
 * endConstruction bracket a rebuild, and every method may fail with MetadataException.
 */
package com.ibm.hcls.sdg.metadata.persistent;

import com.ibm.hcls.sdg.metadata.MetadataException;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.terminology.ObjectReader;

import java.util.HashSet;

public interface MetadataRepoConstructor
{
	public void startConstruction() throws MetadataException;

	public void constructDiscriminatorEntry(DiscriminatorEntry discriminator) throws MetadataException;

	public void constructDiscriminatedElement(String discriminatorId, DiscriminatedElement discriminatedElement) throws MetadataException;

	/**
	 * Receives the whole set of element names for one discriminator id in a single call, unlike
	 * constructDiscriminatedElement, which takes one element at a time.
	 */
	public void constructDiscriminatorElementsMap(String discriminatorId, HashSet<String> elementNames) throws MetadataException;

	public void constructPathNode(PathNodeRecord pathNodeRecord) throws MetadataException;

	/**
	 * Gives an implementation a point to finish work on all path nodes received before it.
	 */
	public void endPathNodeConstruction() throws MetadataException;

	public void constructStructureMap(StructureMapRecord structureMapRecord) throws MetadataException;

	public void constructSampleDocument(SampleDocumentRecord sampleDocumentRecord) throws MetadataException;

	public void constructLoadHistory(LoadEntry loadEntry) throws MetadataException;

	/**
	 * Takes the configuration file's ObjectReader, the same type ConfigurationObject carries,
	 * rather than a record object.
	 */
	public void writeConfigurationFile(ObjectReader reader) throws MetadataException;
	
	public void constructGlobalInformation(GlobalInfoRecord globalInfoRecord) throws MetadataException;
	
	public void endConstruction() throws MetadataException;
}
