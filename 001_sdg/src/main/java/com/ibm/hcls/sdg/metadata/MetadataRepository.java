/*
 * Holds the metadata gathered from loaded documents in memory and moves it to and from a
 * PersistentStore. The data is a global path tree rooted at a RootNode, discriminator and
 * discriminated-element maps, a discriminator-to-element id map, a structure map, sample documents
 * and a load history. addMetadata merges one document's metadata into these structures and records
 * entries in ChangeTracking under four keys. flush writes either only those recorded changes or,
 * when tracking is off, clears the store and writes everything. readFromPStore resets the
 * repository and lets the store call back into the inner RepoConstructor, which rebuilds the maps
 * and links path nodes whose parent arrived later; a successful flush or read then asks for change
 * tracking so later flushes can be incremental.
 */
package com.ibm.hcls.sdg.metadata;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.change.ChangeEntry;
import com.ibm.hcls.sdg.metadata.change.ChangeTracking;
import com.ibm.hcls.sdg.metadata.collector.DocumentMetadata;
import com.ibm.hcls.sdg.metadata.config.ConfigurationException;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.metadata.entity.DocumentStructure;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.metadata.entity.StructureMap;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.metadata.history.LoadHistory;
import com.ibm.hcls.sdg.metadata.persistent.ConfigurationObject;
import com.ibm.hcls.sdg.metadata.persistent.GlobalInfoRecord;
import com.ibm.hcls.sdg.metadata.persistent.MetadataRepoConstructor;
import com.ibm.hcls.sdg.metadata.persistent.PathNodeRecord;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStore;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreException;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreFactory;
import com.ibm.hcls.sdg.metadata.persistent.SampleDocumentRecord;
import com.ibm.hcls.sdg.metadata.persistent.StructureMapRecord;
import com.ibm.hcls.sdg.metadata.persistent.impl.FilePersistentStore;
import com.ibm.hcls.sdg.source.StreamWrapper;
import com.ibm.hcls.sdg.terminology.LookupService;
import com.ibm.hcls.sdg.terminology.LookupServiceFactory;
import com.ibm.hcls.sdg.terminology.ObjectReader;
import com.ibm.hcls.sdg.util.BuildProgressMonitor;
import com.ibm.hcls.sdg.util.FileUtil;
import com.ibm.hcls.sdg.util.XSDUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IPath;
import org.eclipse.osgi.util.NLS;
import org.eclipse.xsd.XSDSchema;

/**
 * 
 * A Metadata Repository stores all the metadata created from loading source
 * data into the data federation system. It provides an interface to access to
 * all those metadata, including referenced metadata such as the origin XML
 * schema
 * 
 * 
 */
public class MetadataRepository {

	/**
	 * Written into the GlobalInfoRecord on every flush, next to the major and minor version dates.
	 */
	private static final String SDG_CURRENT_PLATFORM_VERSION = "1.0"; //$NON-NLS-1$

	/**
	 * ChangeTracking key for newly registered DiscriminatorEntry objects, each keyed by its hash
	 * key; the tracked flush writes their stored values directly.
	 */
	private static final String DISCRIMINATOR_CHANGE_KEY = "MR0"; //$NON-NLS-1$

	/**
	 * ChangeTracking key for discriminated element ids; the tracked flush ignores the stored value
	 * and looks up the live element by the change's last key, so merged state is what gets
	 * written.
	 */
	private static final String DISCRIMINATOR_MAP_CHANGE_KEY = "MR1"; //$NON-NLS-1$

	/**
	 * ChangeTracking key for discriminator-id to element-id sets; each value is a separate HashSet
	 * that accumulates ids added since the last synch point.
	 */
	private static final String DISCRIMINATOR_ID2INFO_CHANGE_KEY = "MR2"; //$NON-NLS-1$

	/**
	 * ChangeTracking key for path nodes; addMetadata records the global root under it keyed by the
	 * root's path id, and the tracked flush writes each value with its parent node.
	 */
	public static final String GLOBAL_DATAGUIDE_PATH_CHANGE_KEY = "MRAP"; //$NON-NLS-1$

	private LookupService termLookupService = null;

	private MetadataConfiguration metadataConfig = null;

	private IContainer metadataConfigDirectory = null;

	private String configFileName = null;

	/**
	 * Keyed by DiscriminatorEntry.getHashKey(); constructDiscriminatorElementsMap looks it up with
	 * the keys of discriminatorID2ElementMap, so those keys must be the same hash keys.
	 */
	private HashMap<String, DiscriminatorEntry> discriminatorsMap = null;

	/**
	 * Keyed by element id; the same ids appear in the sets of discriminatorID2ElementMap and in
	 * PathNodeRecord discriminator ids.
	 */
	private HashMap<String, DiscriminatedElement> discriminatedElementMap = null;

	/**
	 * Discriminator id to the ids of elements it applies to; toString expects every id in these
	 * sets to exist in discriminatedElementMap.
	 */
	private HashMap<String, HashSet<String>> discriminatorID2ElementMap = null;

	private StructureMap structureMap = null;

	/**
	 * Created empty in the constructor, but replaced wholesale by constructPathNode when a stored
	 * record has no parent.
	 */
	private RootNode globalDataGuide = null;

	private SampleDocuments sampleDocumentSet = null;

	private LoadHistory loadHistory = null;

	private String persistentStoreName = null;

	private IContainer persistentStoreContainer = null;

	private File persistentStoreDirectory = null;

	private PersistentStore pStore = null;

	private ChangeTracking changes = null;

	private XSDSchema baseSchema = null;

	/**
	 * Starts at -1 so the first loadBaseSchema call always parses; afterwards holds the schema
	 * file time seen at the last parse.
	 */
	private long lastSchemaFileModTime = -1;

	/**
	 * Set by addMetadata and endConstruction, cleared by reset.
	 */
	private boolean populated = false;

	/**
	 * Set by addMetadata and markDirty, cleared by a successful flush; reset takes its new value
	 * as a parameter.
	 */
	private boolean isDirty = false;

	/**
	 * Set once, on the first added document or on a flush that finds it null; minorVersion moves
	 * on every added document.
	 */
	private Date majorVersion = null;

	private Date minorVersion = null;

	/**
	 * A single constructor instance reused for every readFromPStore; startConstruction clears its
	 * leftover state.
	 */
	private MetadataRepoConstructor constructor = new RepoConstructor();

	private Collection<IMetadataRepositoryChangeListener> changeListeners = new ArrayList<IMetadataRepositoryChangeListener>();

	protected MetadataRepository(String storeName,
			IContainer persistentStoreContainer, FilePersistentStore pStore,
			IContainer metadataConfigDirectory, String configName)
			throws MetadataException {
		// All in-memory containers are built empty before the store and configuration are wired,
		// so a fresh repository reports nothing populated.
		discriminatorsMap = new HashMap<String, DiscriminatorEntry>();
		discriminatedElementMap = new HashMap<String, DiscriminatedElement>();
		discriminatorID2ElementMap = new HashMap<String, HashSet<String>>();
		structureMap = new StructureMap();
		// RootNode and LoadHistory take this repository as a back reference.
		globalDataGuide = new RootNode(this);
		loadHistory = new LoadHistory(this);
		sampleDocumentSet = new SampleDocuments();

		// persistent store & metadata configuration
		this.pStore = pStore;
		persistentStoreName = storeName;
		persistentStoreDirectory = FileUtil
				.convertIContainerToOSFile(persistentStoreContainer);
		this.persistentStoreContainer = persistentStoreContainer;
		this.metadataConfigDirectory = metadataConfigDirectory;
		this.configFileName = configName;
		// Any failure while loading the metadata configuration or initializing the term lookup
		// service is wrapped in a MetadataException, so no repository is returned.
		try {
			File metadataConfigDir = FileUtil
					.convertIContainerToOSFile(this.metadataConfigDirectory);
			metadataConfig = MetadataConfiguration.getInstance(storeName,
					metadataConfigDir, configName);
			termLookupService = LookupServiceFactory.getLookupService();
			termLookupService.initialize(storeName, metadataConfigDir);
		} catch (Exception e) {
			throw new MetadataException(e);
		}
		changes = new ChangeTracking();
	}

	/**
	 * Obtains a workspace-type store from the factory, names it and points it at the given
	 * container before constructing the repository around it; store errors are wrapped in
	 * MetadataException.
	 */
	public static MetadataRepository getInstance(String storeName,
			IContainer persistentStoreContainer,
			IContainer metadataConfigDirectory, String configName)
			throws MetadataException {
		try {
			FilePersistentStore fStore = (FilePersistentStore) PersistentStoreFactory
					.getInstance().newStore(PersistentStoreFactory.PersistentStoreType.WORKSPACE);
			fStore.setName(storeName);
			fStore.setStoreDirectory(persistentStoreContainer);
			return new MetadataRepository(storeName, persistentStoreContainer,
					fStore, metadataConfigDirectory, configName);
		} catch (PersistentStoreException e) {
			throw new MetadataException(e);
		}
	}

	public String getStoreName() {
		return persistentStoreName;
	}

	public PersistentStore getPersistentStore() {
		return pStore;
	}

	public MetadataConfiguration getMetadataConfiguration() {
		return metadataConfig;
	}

	public LookupService getTermLookupService() {
		return termLookupService;
	}

	public IContainer getPersistentStoreContainer() {
		return persistentStoreContainer;
	}

	public IContainer getMetadataRepositoryContainer() {
		return metadataConfigDirectory;
	}

	public String getConfigurationFileName() {
		return configFileName;
	}

	/**
	 * 
	 * Set whether track the changes to this metadata repository
	 * 
	 * @param trackChanges
	 * @throws MetadataException
	 */
	public void setChangeTracking(boolean trackChanges)
			throws MetadataException {

		try {
			// Turning tracking on is silently ignored when there is no store or the store does not
			// support incremental update; turning it off always resets the synch point first.
			if (trackChanges) {
				if (pStore != null && pStore.supportIncrementalUpdate()) {
					changes.setTrackChanges(true);
				}
			} else {
				changes.resetSynchPoint();
				changes.setTrackChanges(false);
			}
		} catch (PersistentStoreException e) {
			throw new MetadataException(e);
		}
	}

	/**
	 * 
	 * @return whether changes are being tracked
	 */
	public boolean isChangeTracking() {
		return changes.isTrackChanges();
	}

	/**
	 * 
	 * @return the global DataGuide root for the metadata store
	 */
	public RootNode getGlobalDataGuide() {
		return globalDataGuide;
	}

	/**
	 * 
	 * @return the structure map of all data documents
	 */
	public StructureMap getStructureMap() {
		return structureMap;
	}

	/**
	 * 
	 * @param docIndex
	 * @return the sample document at the requested index
	 */
	public SampleDocuments.Document getSampleDocument(int docIndex) {
		return sampleDocumentSet.getDocument(docIndex);
	}

	public SampleDocuments getAllSampleDocuments() {
		return sampleDocumentSet;
	}

	public Set<Map.Entry<String, DiscriminatedElement>> getDiscriminatedElements() {
		return discriminatedElementMap.entrySet();
	}

	/**
	 * 
	 * Add the metadata data guide object, discriminators indexed by the
	 * elements and document structure of a sample document to the metadata
	 * store
	 * 
	 * @param newDocData
	 *            the metadata data
	 * @param fileName
	 *            the sample document file name
	 * @param streamWrapper
	 *            the document stream content
	 * @param loadEntry
	 *            the loading entry for the document
	 * @throws MetadataException
	 */
	public void addMetadata(DocumentMetadata newDocData, String fileName,
			StreamWrapper streamWrapper, LoadEntry loadEntry)
			throws MetadataException {

		// Filled by addChildNode while the document's data guide is merged into the global tree,
		// then handed to the sample document set and the structure map.
		DocumentStructure docStruc = new DocumentStructure();

		// Add the data guide and structure root node of each document
		globalDataGuide.addChildNode(newDocData.getDataGuide(), true, changes,
				docStruc, newDocData.getLineNumberMap(), loadEntry,
				metadataConfig, globalDataGuide);
		// The root's counts go up by exactly one per added document, whatever the document's size.
		globalDataGuide.incrementCount(1);
		globalDataGuide.incrementDocumentCount(1);

		// Must come after the merge, because the sample document records the global tree's max
		// path id as it stands once this document's paths exist.
		sampleDocumentSet.addNewDocument(this, fileName, docStruc,
				streamWrapper, globalDataGuide.getMaxPathId());
		// Add the part of the document structure tree nodes + bindings map
		// to
		// the StructureMap
		structureMap.addDocumentStructure(docStruc, globalDataGuide);

		// Only the root itself is recorded here, overwriting any earlier root entry with the same
		// path id key; addChildNode is also given the change tracker.
		changes
				.addChange(
						globalDataGuide,
						false,
						ChangeTracking.DuplicateOption.OVERWRITE,
						MetadataRepository.GLOBAL_DATAGUIDE_PATH_CHANGE_KEY,
						Integer.toString(globalDataGuide.getPathId()));

		// update the element-discriminatorEntry relationship
		Set<Map.Entry<String, DiscriminatedElement>> newDiscriminators = newDocData
				.getDiscriminatorMap().entrySet();
		DiscriminatedElement actualDisc;
		// An element id seen for the first time adopts the incoming element object as-is; a known
		// id merges the incoming element into the stored one.
		for (Map.Entry<String, DiscriminatedElement> elemDisc : newDiscriminators) {
			boolean isNew = false;
			if ((actualDisc = discriminatedElementMap.get(elemDisc.getKey())) == null) {
				actualDisc = elemDisc.getValue();
				discriminatedElementMap.put(elemDisc.getKey(), actualDisc);
				isNew = true;
			} else {
				actualDisc.merge(elemDisc.getValue(), false);
			}
			// track change
			changes
					.addChange(
							elemDisc.getKey(),
							isNew,
							ChangeTracking.DuplicateOption.OVERWRITE,
							MetadataRepository.DISCRIMINATOR_MAP_CHANGE_KEY,
							elemDisc.getKey());
			// Only for a newly adopted element are its discriminators put into discriminatorsMap
			// and recorded as changes.
			if (isNew) {
				for (DiscriminatorEntry disc : actualDisc
						.getAllDiscriminators()) {
					discriminatorsMap.put(disc.getHashKey(), disc);
					// track change
					changes
							.addChange(
									disc,
									true,
									ChangeTracking.DuplicateOption.OVERWRITE,
									MetadataRepository.DISCRIMINATOR_CHANGE_KEY,
									disc.getHashKey());
				}

			}

		}
		Set<Map.Entry<String, HashSet<String>>> discID2Map = newDocData
				.getDiscriminatorEntryId2ElementMap().entrySet();
		HashSet<String> elemIDSet;
		for (Map.Entry<String, HashSet<String>> entry : discID2Map) {
			// The first set for a discriminator id is adopted by reference; later documents union
			// their ids into it.
			if ((elemIDSet = discriminatorID2ElementMap.get(entry.getKey())) == null) {
				elemIDSet = entry.getValue();
				discriminatorID2ElementMap.put(entry.getKey(), elemIDSet);
			} else {
				elemIDSet.addAll(entry.getValue());
			}
			// The tracked value is kept apart from the live set. Example: live set {a,b} and this
			// document adds {c}: the first change copies {a,b,c}; a later document adding {d}
			// unions into that copy, giving {a,b,c,d}.
			if (changes.isTrackChanges()) {
				HashSet<String> newValue = null;
				ChangeEntry change = changes.getChange(
						MetadataRepository.DISCRIMINATOR_ID2INFO_CHANGE_KEY,
						entry.getKey());
				boolean isNew = false;
				if (change == null) {
					isNew = true;
					newValue = new HashSet<String>();
					newValue.addAll(elemIDSet);
				} else {
					newValue = (HashSet<String>) change.getValue();
					newValue.addAll(entry.getValue());
				}
				// track change
				changes
						.addChange(
								newValue,
								isNew,
								ChangeTracking.DuplicateOption.OVERWRITE,
								MetadataRepository.DISCRIMINATOR_ID2INFO_CHANGE_KEY,
								entry.getKey());
			}
		}

		// The collector's data is cleared once it has been merged into the repository.
		newDocData.clear();
		populated = true;
		isDirty = true;

		// Stamps the version dates and marks the repository populated and dirty before listeners
		// are told of the new document.
		updateVersionWithNewDocument();

		// update load entry
		loadEntry.addLoadedDocument(fileName);

		// notify change event
		notifyChangedEvent(RepositoryChangeEvent.Operation.ADD_DOCUMENT);
	}

	/**
	 * Resets the repository synch point
	 */
	public void resetSynchPoint() {
		changes.resetSynchPoint();
	}

	public void reset() {
		reset(true);
	}

	/**
	 * 
	 * reset the repository. The internal datastructure of the repository will be
	 * cleared. The pStore will not be touched
	 * 
	 * @param isDirty
	 *            the isDirty to set
	 */
	public void reset(boolean isDirty) {
		// Clears only in-memory state and leaves the persistent store untouched; readFromPStore
		// calls this with false so a freshly read repository is not dirty.
		discriminatorsMap.clear();
		discriminatedElementMap.clear();
		discriminatorID2ElementMap.clear();
		// reset the dataguide by removing all children from the root
		globalDataGuide.removeAll();
		loadHistory.clear();
		// Tracking is switched off, so a flush right after a reset clears the store and writes
		// everything.
		changes.resetSynchPoint();
		changes.setTrackChanges(false);
		structureMap.clear();
		sampleDocumentSet.clear();
		populated = false;
		this.isDirty = isDirty;
		majorVersion = null;
		minorVersion = null;
		// Forces the next loadBaseSchema to parse the schema file again.
		resetBaseSchema();
		notifyChangedEvent(RepositoryChangeEvent.Operation.RESET);
	}

	/**
	 * Flush the metadata repository into its persistent store
	 * 
	 * @throws MetadataException
	 */
	public void flush(BuildProgressMonitor monitor) throws MetadataException {

		// Flushing needs a store; without one a MetadataException is thrown before anything is
		// opened.
		if (pStore == null) {
			throw new MetadataException(
					Messages.MetadataRepository_Not_Persistent_Set);
		}

		try {
			if (monitor != null) {
				monitor
						.setSubTaskText(Messages.WriteToRepoProcess_Task_Opening_Connection);
			}
			pStore.open();
			// Tracked branch: writes only entries recorded since the last synch point, in the
			// order discriminators, discriminated elements, id map and paths, each category closed
			// by its finishWrite call.
			if (changes.isTrackChanges()) {
				if (monitor != null) {
					monitor.itemCompleted(1);
					monitor
							.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Discriminator);
				}
				Iterator<ChangeEntry> changeIter = changes
						.getChanges(DISCRIMINATOR_CHANGE_KEY);
				DiscriminatorEntry disc = null;
				while (changeIter.hasNext()) {
					ChangeEntry change = changeIter.next();
					disc = (DiscriminatorEntry) change.getValue();
					pStore.writeDiscriminator(disc);
				}
				pStore.finishWriteDiscriminator();
				if (monitor != null) {
					monitor.itemCompleted(1);
					monitor
							.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Discriminated_Element);
				}
				changeIter = changes.getChanges(DISCRIMINATOR_MAP_CHANGE_KEY);
				DiscriminatedElement elem = null;
				while (changeIter.hasNext()) {
					ChangeEntry change = changeIter.next();
					// The element is read from the live map by the change key, not from the change
					// value.
					elem = discriminatedElementMap.get(change.getLastKey());
					pStore.writeDiscriminatedElement(elem);
				}
				pStore.finishWriteDiscriminatedElement();
				if (monitor != null) {
					monitor.itemCompleted(1);
					monitor
							.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Discriminator_ID_Map);
				}
				changeIter = changes.getChanges(DISCRIMINATOR_ID2INFO_CHANGE_KEY);
				while (changeIter.hasNext()) {
					ChangeEntry change = changeIter.next();
					pStore.writeDiscriminatedElementMap(change.getLastKey(),
							(HashSet<String>) change.getValue());
				}
				pStore.finishWriteDiscriminatedElementMap();

				if (monitor != null) {
					monitor.itemCompleted(1);
					monitor
							.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Path_Info);
				}

				changeIter = changes
						.getChanges(GLOBAL_DATAGUIDE_PATH_CHANGE_KEY);
				while (changeIter.hasNext()) {
					ChangeEntry change = changeIter.next();
					PathNode path = (PathNode) change.getValue();
					pStore.writeDataGuidePath(path, path.getParentNode());
				}
				pStore.finishWriteDataGuidePath();

			} // if tracking change
			else {
				// Untracked branch: the store is cleared and every map plus the whole path tree is
				// written afresh.
				pStore.clear();
				if (monitor != null) {
					monitor.itemCompleted(1);
					monitor
							.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Discriminator);
				}
				Set<Map.Entry<String, DiscriminatorEntry>> discriminatorSet = discriminatorsMap
						.entrySet();
				for (Map.Entry<String, DiscriminatorEntry> entry : discriminatorSet) {
					DiscriminatorEntry disc = entry.getValue();
					pStore.writeDiscriminator(disc);
				}
				pStore.finishWriteDiscriminator();

				if (monitor != null) {
					monitor.itemCompleted(1);
					monitor
							.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Discriminated_Element);
				}
				Set<Map.Entry<String, DiscriminatedElement>> discriminatedElemSet = discriminatedElementMap
						.entrySet();
				for (Map.Entry<String, DiscriminatedElement> entry : discriminatedElemSet) {
					DiscriminatedElement elem = entry.getValue();
					pStore.writeDiscriminatedElement(elem);
				}
				pStore.finishWriteDiscriminatedElement();

				if (monitor != null) {
					monitor.itemCompleted(1);
					monitor
							.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Discriminator_ID_Map);
				}
				Set<Map.Entry<String, HashSet<String>>> discID2MapSet = discriminatorID2ElementMap
						.entrySet();
				for (Map.Entry<String, HashSet<String>> entry : discID2MapSet) {
					pStore.writeDiscriminatedElementMap(entry.getKey(), entry
							.getValue());
				}
				pStore.finishWriteDiscriminatedElementMap();

				if (monitor != null) {
					monitor.itemCompleted(1);
					monitor
							.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Path_Info);
				}
				// Walks the whole tree from the root, which is written with a null parent.
				writeDataGuide(globalDataGuide, null);
				pStore.finishWriteDataGuidePath();
			}
			if (monitor != null) {
				monitor.itemCompleted(1);
				monitor
						.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Node_Mapping);
			}
			// The structure map, sample documents, load history, configuration and global info are
			// written in full in both branches.
			Iterator<StructureMap.Entry> mapEntryIter = this.structureMap
					.getAllEntries().iterator();
			while (mapEntryIter.hasNext()) {
				StructureMap.Entry entry = mapEntryIter.next();
				pStore.writeStructureMapEntry(entry);
			}
			pStore.finishWriteStructureMapEntry();

			if (monitor != null) {
				monitor.itemCompleted(1);
				monitor
						.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Sample_Doc_Info);
			}
			for (SampleDocuments.Document doc : this.sampleDocumentSet
					.getDocuments()) {
				pStore.writeSampleDocumentEntry(doc);
			}
			pStore.finishWriteSampleDocumentEntry();

			if (monitor != null) {
				monitor.itemCompleted(1);
				monitor
						.setSubTaskText(Messages.WriteToRepoProcess_Task_Writing_Global_Info);
			}
			List<LoadEntry> load = this.loadHistory.getHistoryInMemory();
			for (int i = 0; i < load.size(); i++) {
				pStore.writeLoadHistoryRecord(load.get(i));
			}
			// Records the last written history position; for example three entries give 2, and an
			// empty history gives -1.
			int last = load.size() - 1;
			loadHistory.setLastStoredIndex(last);
			pStore.finishWriteLoadHistoryEntry();

			// Gives a repository flushed without any added document its version dates.
			if (this.majorVersion == null) {
				updateVersionWithNewDocument();
			}

			// The current metadata configuration file contents are stored with the metadata, so
			// readFromPStore can write them back.
			ConfigurationObject config = new ConfigurationObject();
			config.setMetadataConfigurationFileReader(this.metadataConfig
					.getMetadataConfigFileInputStream());
			pStore.writeConfigurationObject(config);
			GlobalInfoRecord globalInfo = new GlobalInfoRecord(
					SDG_CURRENT_PLATFORM_VERSION, this.majorVersion,
					this.minorVersion);
			pStore.writeGlobalInfoRecord(globalInfo);

			// Commit comes before close; only then is the repository clean.
			pStore.commit();
			pStore.close();
			isDirty = false;
			// After a full write tracking is requested, so the next flush can be incremental;
			// after a tracked write the synch point is reset so those changes are not written
			// again.
			if (!changes.isTrackChanges()) {
				setChangeTracking(true);
			} else {
				resetSynchPoint();
			}

			if (monitor != null) {
				monitor.itemCompleted(1);
			}
		} catch (Exception e) {
			try {
				pStore.abort();
			} catch (PersistentStoreException pe) {				
				pe.printStackTrace();
			}
			try {
				pStore.close();
			} catch (PersistentStoreException pe) {
				pe.printStackTrace();
			}
			throw new MetadataException(e);
		}
	}

	public void readFromPStore(BuildProgressMonitor monitor)
			throws MetadataException {
		if (pStore == null) {
			throw new MetadataException(
					Messages.MetadataRepository_Not_Persistent_Set);
		}

		try {
			// The store must already hold a repository; otherwise reading stops with a
			// MetadataException and the store is closed in finally.
			pStore.open();
			if (!pStore.isRepositorySetup()) {
				throw new MetadataException(
						Messages.MetadataRepository_PersistentStoreNotSetup);
			}
			// The store calls back into the constructor while fetching; startConstruction first
			// resets this repository without marking it dirty.
			pStore.setMetadataRepositoryConstructor(constructor);
			constructor.startConstruction();
			if (monitor != null) {
				monitor
						.setSubTaskText(Messages.RefreshFromRepoProcess_Task_Opening_Connection);
			}
			if (monitor != null) {
				monitor.itemCompleted(1);
				monitor
						.setSubTaskText(Messages.RefreshFromRepoProcess_Task_Reading_Discriminator);
			}
			// Order matters: discriminators and discriminated elements must be built before the id
			// map, and elements before path nodes, because those later steps look them up and
			// throw if they are missing.
			pStore.fetchAndConstructDiscriminators();

			if (monitor != null) {
				monitor.itemCompleted(1);
				monitor
						.setSubTaskText(Messages.RefreshFromRepoProcess_Task_Reading_Discriminated_Element);
			}
			pStore.fetchAndConstructDiscriminatedElements();

			if (monitor != null) {
				monitor.itemCompleted(1);
				monitor
						.setSubTaskText(Messages.RefreshFromRepoProcess_Task_Reading_Discriminator_ID_Map);
			}
			pStore.fetchAndConstructDiscriminatedElementMap();
			if (monitor != null) {
				monitor.itemCompleted(1);
				monitor
						.setSubTaskText(Messages.RefreshFromRepoProcess_Task_Reading_Path_Info);
			}
			pStore.fetchAndConstructPathNodes();

			if (monitor != null) {
				monitor.itemCompleted(1);
				monitor
						.setSubTaskText(Messages.RefreshFromRepoProcess_Task_Reading_Node_Mapping);
			}
			pStore.fetchAndConstructStructureMap();

			if (monitor != null) {
				monitor.itemCompleted(1);
				monitor
						.setSubTaskText(Messages.RefreshFromRepoProcess_Task_Reading_Sample_Doc_Info);
			}
			pStore.fetchAndConstructSampleDocument();

			if (monitor != null) {
				monitor.itemCompleted(1);
				monitor
						.setSubTaskText(Messages.RefreshFromRepoProcess_Task_Reading_Global_Info);
			}
			pStore.fetchAndConstructConfigurationObject();

			pStore.fetchAndConstructGlobalInfoRecord();

			constructor.endConstruction();
		} catch (PersistentStoreException e) {
			throw new MetadataException(e);
		} finally {
			// Closing is attempted on every path, and a failure to close is ignored.
			try {
				pStore.close();
			} catch (PersistentStoreException e) {
				// nothing to do in this case
			}

		}
	}

	/**
	 * To resynchronize the statistics used in the discriminated elements, this
	 * method will update the descendent level for all discriminated elements.
	 */
	public void resynchDiscriminatedElementsStats() {
		// Recomputes descendant levels for every discriminated element, then tells listeners with
		// an ADD_DOCUMENT event, though no document is added.
		Set<Map.Entry<String, DiscriminatedElement>> discriminatedElemSet = discriminatedElementMap
				.entrySet();
		for (Map.Entry<String, DiscriminatedElement> entry : discriminatedElemSet) {
			entry.getValue().updateDescendentLevel();
		}
		notifyChangedEvent(RepositoryChangeEvent.Operation.ADD_DOCUMENT);
	}

	/**
	 * 
	 * @return true if this repository has been populated with whether
	 * metadata read from persistent store or data sources added
	 */
	public boolean isPopulated() {
		return populated;
	}

	/**
	 * 
	 * @return the dirty status of the store.
	 */
	public boolean isDirty() {
		return isDirty;
	}

	/**
	 * 
	 * Mark this repository dirty. It is the caller's responsibility to mark the
	 * proper status if change tracking is turned on.
	 * 
	 */

	public void markDirty(boolean notify) {
		// Marks dirty only; nothing is recorded in the change tracker, and listeners are told only
		// when notify is true.
		this.isDirty = true;
		if (notify) {
			notifyChangedEvent(RepositoryChangeEvent.Operation.ADD_DOCUMENT);
		}
	}

	public void resetBaseSchema() {
		this.baseSchema = null;
	}

	/**
	 * 
	 * Load the base schema file from its canonical path
	 * 
	 * @return the base schema for the entire metadata store
	 * @throws MetadataException
	 */
	public XSDSchema loadBaseSchema() throws MetadataException {
		// Reparses when nothing is cached or the file time changed; for example a schema cached at
		// time T is parsed again once the file reports T2. With no schema file the time is 0 and
		// the path lookup is null, which throws.
		long lastModTime = getSchemaLastModTime();
		if (baseSchema == null || lastSchemaFileModTime != lastModTime) {
			String fileName = getBaseSchemaAbsolutePathName();
			if (fileName == null) {
				throw new MetadataException(
						Messages.MetadataRepository_XSD_Schema_File_Not_Found);
			}
			baseSchema = XSDUtil.retrieveSchema(fileName);
			// The time is read again after parsing and stored for the next comparison.
			lastSchemaFileModTime = getSchemaLastModTime();
		}
		return baseSchema;
	}

	/**
	 * Returns 0 when the configuration names no schema file; configuration errors are wrapped in
	 * MetadataException.
	 */
	public long getSchemaLastModTime() throws MetadataException {
		try {
			long lastMod = 0;
			File file = metadataConfig.getSchemaAsFile();
			if (file != null) {
				lastMod = file.lastModified();
			}
			return lastMod;
		} catch (ConfigurationException e) {
			throw new MetadataException(e);
		}

	}

	/**
	 * Returns null when the configuration names no schema file.
	 */
	public String getBaseSchemaAbsolutePathName() throws MetadataException {
		try {
			String pathName = null;
			File file = metadataConfig.getSchemaAsFile();
			if (file != null) {
				pathName = file.getAbsolutePath();
			}
			return pathName;
		} catch (ConfigurationException e) {
			throw new MetadataException(e);
		}

	}

	/**
	 * Builds a workspace path from the configuration container's full path plus the configured
	 * schema location, without checking that the file exists.
	 */
	public IPath getBaseSchemaPath() throws MetadataException {
		IPath path = metadataConfigDirectory.getFullPath();
		path = path.append(this.metadataConfig.getSchemaInfo().getLocation());
		return path;
	}

	/**
	 * Returns null when the configuration names no schema file.
	 */
	public URI getBaseSchemaPathNameURI() throws MetadataException {
		try {
			URI pathNameURI = null;
			File file = metadataConfig.getSchemaAsFile();
			if (file != null) {
				pathNameURI = file.toURI();
			}
			return pathNameURI;
		} catch (ConfigurationException e) {
			throw new MetadataException(e);
		}
	}

	public Date getMajorVersion() {
		return majorVersion;
	}

	public Date getMinorVersion() {
		return minorVersion;
	}

	public LoadHistory getLoadHistory() {
		return loadHistory;
	}

	public void addChangeListener(IMetadataRepositoryChangeListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(IMetadataRepositoryChangeListener listener) {
		changeListeners.remove(listener);
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Metadata Store: \n"); //$NON-NLS-1$
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		buf.append("Discriminator Information:\n"); //$NON-NLS-1$
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		// Copying into a TreeMap lists discriminator ids in sorted order.
		Set<Map.Entry<String, HashSet<String>>> discID2MapSet = (new TreeMap<String, HashSet<String>>(
				discriminatorID2ElementMap)).entrySet();
		for (Map.Entry<String, HashSet<String>> entry : discID2MapSet) {
			Iterator<String> iter = entry.getValue().iterator();
			buf
					.append(">>>\nDiscriminator id: " + entry.getKey() + " : [\n"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
			int i = 0;
			String elemID = null;
			while (iter.hasNext()) {
				if (i > 0) {
					buf.append(",\n"); //$NON-NLS-1$
				}
				elemID = iter.next();
				// Each element id is looked up in discriminatedElementMap and printed with that
				// element's toString.
				buf.append("(" + discriminatedElementMap.get(elemID).toString() //$NON-NLS-1$
						+ ")"); //$NON-NLS-1$
				i++;
			}
			buf.append("]\n<<<\n"); //$NON-NLS-1$
		}
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		buf.append("Data Guide Path Information:\n"); //$NON-NLS-1$
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		buf.append("Hierarchy:\n" + globalDataGuide.toString()); //$NON-NLS-1$
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		return buf.toString();
	}

	/**
	 * Lists the entries recorded under each of the four change keys since the last synch point,
	 * one section per key.
	 */
	public String getChangesDisplayValue() {
		StringBuffer buf = new StringBuffer();
		buf
				.append("\n=====================================================================\n"); //$NON-NLS-1$
		buf.append(" Delta compared to the last synch point: \n"); //$NON-NLS-1$
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		buf.append(" Discriminators: \n"); //$NON-NLS-1$
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		Iterator<ChangeEntry> changesIter = changes
				.getChanges(DISCRIMINATOR_CHANGE_KEY);
		while (changesIter.hasNext()) {
			buf.append("\t" + changesIter.next() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		buf.append(" Discriminator Map: \n"); //$NON-NLS-1$
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		changesIter = changes.getChanges(DISCRIMINATOR_MAP_CHANGE_KEY);
		while (changesIter.hasNext()) {
			buf.append("\t" + changesIter.next() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$

		buf.append(" Discriminators ID Map: \n"); //$NON-NLS-1$
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		changesIter = changes.getChanges(DISCRIMINATOR_ID2INFO_CHANGE_KEY);
		while (changesIter.hasNext()) {
			ChangeEntry change = changesIter.next();
			buf.append("\tID: " + change.getLastKey() + " from discriminator [");//$NON-NLS-1$ //$NON-NLS-2$
			// Values under the id-map key are HashSets of element ids, printed comma separated.
			Iterator<String> iter = ((HashSet<String>) change.getValue())
					.iterator();
			int i = 0;
			while (iter.hasNext()) {
				if (i > 0) {
					buf.append(", ");//$NON-NLS-1$
				}
				buf.append(iter.next());
				i++;
			}
			buf.append("]\n"); //$NON-NLS-1$
		}
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		buf.append(" New Annotated Paths: \n"); //$NON-NLS-1$
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		changesIter = changes
				.getChanges(MetadataRepository.GLOBAL_DATAGUIDE_PATH_CHANGE_KEY);
		while (changesIter.hasNext()) {
			ChangeEntry change = changesIter.next();
			buf.append("\tLast Key=" + change.getLastKey() + ", path node=" //$NON-NLS-1$//$NON-NLS-2$
					+ ((PathNode) change.getValue()).toString(false) + "\n"); //$NON-NLS-1$
		}
		buf
				.append("---------------------------------------------------------------------\n"); //$NON-NLS-1$
		return buf.toString();
	}

	/**
	 * Writes in pre-order, so each node reaches the store before its children, and each is paired
	 * with the node it was reached from.
	 */
	private void writeDataGuide(PathNode node, PathNode parentNode)
			throws PersistentStoreException {
		pStore.writeDataGuidePath(node, parentNode);
		Collection<PathNode> children = node.getChildren();
		for (PathNode child : children) {
			writeDataGuide(child, node);
		}
	}

	/**
	 * The major date is set only once per repository lifetime until reset; the minor date is
	 * replaced on every call.
	 */
	private void updateVersionWithNewDocument() {
		if (majorVersion == null) {
			majorVersion = new Date();
		}
		minorVersion = new Date();
	}

	/**
	 * Listeners are called synchronously in registration order; since they are kept in a list, a
	 * listener added twice is called twice.
	 */
	private void notifyChangedEvent(RepositoryChangeEvent.Operation op) {
		RepositoryChangeEvent event = new RepositoryChangeEvent(op, this);
		for (IMetadataRepositoryChangeListener cl : changeListeners) {
			cl.repositoryChanged(event);
		}
	}

	/**
	 * Rebuilds the repository from store callbacks. Path nodes may arrive before their parents, so
	 * such links are deferred and resolved in endPathNodeConstruction.
	 */
	protected class RepoConstructor implements MetadataRepoConstructor {

		/**
		 * Highest path id seen; -1 until the first path node arrives.
		 */
		private int maxGlobalPathId = -1;

		/**
		 * Path id to the record already constructed, used to resolve parent and
		 * last-singleton-ancestor links.
		 */
		private HashMap<Integer, PathNodeRecord> recordMap;

		/**
		 * Handed to the root at the end so it can find nodes by id.
		 */
		private Map<Integer, PathNode> pathIDMap;

		/**
		 * Records whose parent had not arrived when they were constructed.
		 */
		private ArrayList<PathNodeRecord> patchList;

		/**
		 * Records whose last singleton ancestor had not arrived when they were constructed.
		 */
		private ArrayList<PathNodeRecord> patchLastSingletonNodeList;

		private RepoConstructor() {
			recordMap = new HashMap<Integer, PathNodeRecord>();
			pathIDMap = new HashMap<Integer, PathNode>();
			patchList = new ArrayList<PathNodeRecord>();
			patchLastSingletonNodeList = new ArrayList<PathNodeRecord>();
		}

		/**
		 * Clears all state from any earlier read and resets the repository with isDirty false,
		 * which also turns change tracking off.
		 */
		public void startConstruction() throws MetadataException {
			recordMap.clear();
			pathIDMap.clear();
			patchList.clear();
			patchLastSingletonNodeList.clear();
			maxGlobalPathId = -1;
			MetadataRepository.this.reset(false);
		}

		public void constructDiscriminatorEntry(DiscriminatorEntry disc)
				throws MetadataException {
			discriminatorsMap.put(disc
					.getHashKey(), disc);
		}

		public void constructDiscriminatedElement(String id,
				DiscriminatedElement element) throws MetadataException {
			discriminatedElementMap.put(id, element);
		}

		/**
		 * The id set is stored first, then the discriminator is attached to each listed element; a
		 * missing discriminator or element throws, so discriminators and elements must be built
		 * before this.
		 */
		public void constructDiscriminatorElementsMap(String discId,
				HashSet<String> ids) throws MetadataException {
			discriminatorID2ElementMap.put(discId, ids);
			DiscriminatorEntry disc = null;
			DiscriminatedElement element = null;
			if ((disc = discriminatorsMap.get(discId)) != null) {
				for (String elemID : ids) {
					element = null;
					if ((element = discriminatedElementMap.get(elemID)) == null) {
						throw new MetadataException(
								NLS
										.bind(
												Messages.MetadataRepository_Discriminated_Element_Not_Found,
												elemID));
					}
					element.addDiscriminatorEntry(disc);
				}
			} else {
				throw new MetadataException(NLS.bind(
						Messages.MetadataRepository_Discriminator_Not_Found, discId));
			}
		}

		/**
		 * A non-empty discriminator id must name an element already built; the node and the
		 * element are linked both ways.
		 */
		public void constructPathNode(PathNodeRecord pathRec)
				throws MetadataException {
			// first, discriminator
			if (pathRec.getDiscriminatorId() != null
					&& pathRec.getDiscriminatorId().length() > 0) {
				DiscriminatedElement element = discriminatedElementMap
						.get(pathRec.getDiscriminatorId());
				if (element == null) {
					throw new MetadataException(
							NLS
									.bind(
											Messages.MetadataRepository_Discriminated_Element_For_PathNode_Not_Found,
											pathRec.getDiscriminatorId(),
											pathRec.getPathNode().getPathName()));
				}
				pathRec.getPathNode().setDiscriminatorElement(element);
				element.addPath(pathRec.getPathNode());
			}
			// now the path node
			int pathID = pathRec.getPathNode().getPathId();
			int parentID = pathRec.getParentPathId();
			int lastSingletonID = pathRec.getLastSingletonAncestorId();
			PathNodeRecord parentRec = null;
			// A parent id of -1 or below marks the root, which replaces globalDataGuide and is
			// pointed back at this repository; a parent not yet seen defers the link.
			if (parentID > -1) {
				parentRec = null;
				if ((parentRec = this.recordMap.get(parentID)) != null) {
					parentRec.getPathNode().addChildNode(pathRec.getPathNode());
				} else {
					patchList.add(pathRec);
				}
			} else {
				globalDataGuide = (RootNode) pathRec.getPathNode();
				globalDataGuide.setMetadataStore(MetadataRepository.this);
			}

			PathNodeRecord lastSingletonAnscestorRec = null;
			if (lastSingletonID > -1) {
				lastSingletonAnscestorRec = null;
				if ((lastSingletonAnscestorRec = this.recordMap
						.get(lastSingletonID)) != null) {
					pathRec.getPathNode().setLastSingletonAncestorNode(
							lastSingletonAnscestorRec.getPathNode());
				} else {
					this.patchLastSingletonNodeList.add(pathRec);
				}
			}

			// Registered after linking, so later records can find this one as a parent or
			// ancestor.
			this.recordMap.put(pathID, pathRec);
			this.pathIDMap.put(pathID, pathRec.getPathNode());
			// For example ids 0, 7 and 3 leave 7.
			maxGlobalPathId = (maxGlobalPathId < pathID) ? pathID
					: maxGlobalPathId;
		}

		/**
		 * Resolves every deferred parent link and throws if a parent id never arrived; the
		 * discriminated element is assigned to those nodes as well.
		 */
		public void endPathNodeConstruction() throws MetadataException {
			PathNodeRecord parentRec = null;
			for (PathNodeRecord rec : patchList) {
				parentRec = null;
				if ((parentRec = this.recordMap.get(rec.getParentPathId())) == null) {
					throw new MetadataException(
							NLS
									.bind(
											Messages.MetadataRepository_ParentNode_Not_Found,
											rec.getParentPathId()));
				}
				parentRec.getPathNode().addChildNode(rec.getPathNode());

				// assign the discriminated element to the patched node
				if (rec.getDiscriminatorId() != null
						&& rec.getDiscriminatorId().length() > 0) {
					DiscriminatedElement element = discriminatedElementMap
							.get(rec.getDiscriminatorId());
					if (element == null) {
						throw new MetadataException(
								NLS
										.bind(
												Messages.MetadataRepository_Discriminated_Element_For_PathNode_Not_Found,
												rec.getDiscriminatorId(), rec
														.getPathNode()
														.getPathName()));
					}
					rec.getPathNode().setDiscriminatorElement(element);
				}
			}

			// Resolves deferred last-singleton-ancestor links the same way, throwing for an id
			// never constructed.
			for (PathNodeRecord rec : patchLastSingletonNodeList) {
				parentRec = null;
				if ((parentRec = this.recordMap.get(rec
						.getLastSingletonAncestorId())) == null) {
					throw new MetadataException(
							NLS
									.bind(
											Messages.MetadataRepository_ParentNode_Not_Found,
											rec.getLastSingletonAncestorId()));
				}
				rec.getPathNode().setLastSingletonAncestorNode(
						parentRec.getPathNode());
			}

			// The next free id is one past the highest seen; for example ids 0 to 41 give 42.
			globalDataGuide.setGlobalMaxPathId(maxGlobalPathId + 1);
			globalDataGuide.setPathNodeMap(this.pathIDMap);
		}

		public void constructStructureMap(StructureMapRecord entry)
				throws MetadataException {
			// Rebuilds one structure map entry from the node id, count and binding map stored for
			// it.
			structureMap.addNewEntry(entry.getNodeId(), entry.getCount(),
					entry.getMap());

		}

		/**
		 * The document stream is null because only index, name and structure are stored; the
		 * structure is also registered with the structure map.
		 */
		public void constructSampleDocument(SampleDocumentRecord doc)
				throws MetadataException {
			sampleDocumentSet.addDocument(MetadataRepository.this, doc
					.getIndex(), doc.getName(), null, doc.getStructure());
			structureMap.addSampleDocumentReference(doc.getStructure());
		}

		public void constructLoadHistory(LoadEntry historyEntry)
				throws MetadataException {
			try {

				// Store errors while adding the history entry are wrapped in MetadataException.
				loadHistory.addLoadEntry(historyEntry, false);
			} catch (PersistentStoreException e) {
				throw new MetadataException(e);
			}
		}

		/**
		 * Writes the stored configuration back to the configuration file and then refreshes the
		 * in-memory configuration from it.
		 */
		public void writeConfigurationFile(ObjectReader reader)
				throws MetadataException {
			try {
				metadataConfig.writeMetadataConfigFile(reader);
				metadataConfig.refresh(true, false);
			} catch (Exception e) {
				throw new MetadataException(e);
			}

		}

		public void constructGlobalInformation(GlobalInfoRecord globalRecord)
				throws MetadataException {
			// A null record leaves both version dates null, as reset left them.
			if (globalRecord != null) {
				majorVersion = globalRecord.getMajorVersion();
				minorVersion = globalRecord.getMinorVersion();
			}
		}

		public void endConstruction() throws MetadataException {
			// The load history is marked stored but not yet loaded into memory, then descendant
			// levels are recomputed, the repository is marked populated and tracking is requested.
			loadHistory.setPopulateState(LoadHistory.PopulateState.STORED_NOT_POPULATE);
			// the load history is not populated in memory here
			Iterator<Map.Entry<String, DiscriminatedElement>> discIter = discriminatedElementMap
					.entrySet().iterator();
			DiscriminatedElement discElement;
			while (discIter.hasNext()) {
				discElement = discIter.next().getValue();
				discElement.updateDescendentLevel();
			}
			populated = true;
			MetadataRepository.this.setChangeTracking(true);
		}

	}
}
