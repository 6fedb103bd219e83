package com.ibm.hcls.sdg.metadata.entity;

import com.ibm.hcls.sdg.metadata.MetadataException;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStore;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreException;
import com.ibm.hcls.sdg.source.StreamWrapper;
import com.ibm.hcls.sdg.util.BitMapUtil;
import com.ibm.hcls.sdg.util.TwoValuesDifference;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Sample XML documents for the SDG data source
 *
 */
public class SampleDocuments {

	// sample document objects
	private ArrayList<Document> documents = new ArrayList<Document>();
	
	/**
	 * Gets a sample document given the sample index number 
	 * @param index the index number of the sample document
	 * @return a Document instance
	 */
	public Document getDocument(int index) {
		return documents.get(index);
	}
	
	/**
	 * gets all sample documents
	 * @return collection of all Document objects
	 */
	public Collection<Document> getDocuments(){
		return documents;
	}
	
	public void clear() {
		for(Document doc : documents) {
			doc.cleanupInMemoryContent();
		}
		documents.clear();
	}

	/**
	 * Adds sample document in distinct buckets with respect to the structure
	 * 
	 * @param mstore
	 * @param docName
	 * @param structure
	 * @param sc
	 * @param maxPathID
	 */
	public void addNewDocument(MetadataRepository mstore, String docName, DocumentStructure structure, StreamWrapper sc, int maxPathID){
		// bucket selection
		int min = Integer.MAX_VALUE;
		int minDocIndex = -1;
		int docIndex = 0;
		// The search stops at the first document with zero difference. The loop's increment leaves
		// docIndex one past it.
		for (docIndex=0;docIndex<documents.size() && min > 0;docIndex++){
			//compare the two sets of structure.
			Document lastDoc = documents.get(docIndex);
			// Both bitmaps must be built with the same maxPathID. Each structure caches its first
			// bitmap.
			TwoValuesDifference diff2 = BitMapUtil.calculateDiff(structure.getBitMap(maxPathID),lastDoc.getStructure().getBitMap(maxPathID));
			int n = BitMapUtil.getNumberOfOne(diff2.getWRT2());
			if (min > n){
				min = n;
			}
		}
		// A structure that matches an existing sample only raises that sample's count. Its stream
		// is released because its content is not kept.
		if (min == 0) {
			// move to a proper bucket
			Document doc = documents.get(docIndex-1);
			doc.incrementCount();
			// close the files
			sc.cleanup();
			// use that as the matched template index
			docIndex = docIndex-1;
		} else {
			// create a new bucket for this xml file 
			docIndex = documents.size();
			new Document(mstore,docIndex,docName,sc,structure);
			
		}
		// Every structure is tied to a sample index, whether matched or new.
		structure.setSampleDocIndex(docIndex);
	}
	
	/**
	 * Adds an xml sample to the xml list
	 * 
	 * @param mStore
	 * @param index
	 * @param name
	 * @param docWrapper
	 * @param structure
	 */
	public void addDocument(MetadataRepository mStore, int index, String name, StreamWrapper docWrapper, DocumentStructure structure) {
		// The given index is stored as is and not checked against the position the document takes
		// in the list.
		new Document(mStore, index, name, docWrapper, structure);
	}
	
	public class Document {
		private MetadataRepository mStore = null;
		private int index = 0;
		private String name = null;
		private StreamWrapper docWrapper = null;
		private DocumentStructure structure = null;
		/**
		 * This counts later matching documents only. The sample itself is not counted.
		 */
		private long count = 0;
		
		protected Document(MetadataRepository mStore, int index, String name, StreamWrapper docWrapper, DocumentStructure structure) {
			this.mStore = mStore;
			this.index = index;
			this.name = name;
			this.docWrapper = docWrapper;
			this.structure = structure;
			// Creating a Document adds it to the enclosing list.
			documents.add(this);
			count = 0;
		}
		
		protected void incrementCount() {
			count++;
		}
		
		public int getIndex() {
			return index;
		}
		
		public String getName() {
			return name;
		}

		public long getSize() throws PersistentStoreException {
			long size = 0;
			// Once the in-memory stream is cleaned up, the size comes from the persistent store,
			// which is opened and closed around each call. Without a store, the size is 0.
			if(docWrapper==null){
				PersistentStore pStore = mStore.getPersistentStore();
				if (pStore != null) {
					pStore.open();
					try {
						size = pStore.getDocumentSize(this);
					} finally {
						pStore.close();
					}
				}
			} else {
				size = docWrapper.getSize();
			}
			return size;
		}

		public InputStream getContent() throws MetadataException,PersistentStoreException {
			return getContent(true);
		}
		
		public InputStream getContent(boolean getFromStore) throws MetadataException,PersistentStoreException {
			try {
				InputStream docStream = null;
		
				// With getFromStore false, only the in-memory stream is used. The result is null
				// once it has been cleaned up.
				if(getFromStore) {
					if(docWrapper == null) {
						PersistentStore pStore = mStore.getPersistentStore();
						if (pStore != null) {
							pStore.open();
							try {
								docStream = pStore.getContentForDocument(this);
							} finally {
								pStore.close();
							}
						}
					} else {
						docStream = docWrapper.getReader(); 
					}
				} else if(docWrapper != null) {
					docStream = docWrapper.getReader(); 
				}
				return docStream;
			} catch(Exception e) {
				// Every failure, store errors included, reaches the caller wrapped in
				// MetadataException.
				throw new MetadataException(e);
			}
		}
		
		public void cleanupInMemoryContent() {
			if(docWrapper != null){
				docWrapper.cleanup();
			}
			// After this, getSize and getContent read from the persistent store.
			docWrapper = null;
		}
		
		public long getCount() {
			return count;
		}
		
		public DocumentStructure getStructure() {
			return structure;
		}
		
	}

}
