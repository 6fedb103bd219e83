/*
 * Records, for each path node id, how often other nodes appear in the same document alongside it,
 * plus the sample documents that contain it. addDocumentStructure walks every node of one document
 * structure. For each node it counts the document's other nodes, skipping those for which
 * otherNode.isAncestorOf(node) is true, then bumps the node's own count and notes the document
 * index with its positions. Entry constructors register themselves in mapTable, which is how
 * addNewEntry stores loaded data. addSampleDocumentReference attaches documents only to entries
 * that already exist.
 */
package com.ibm.hcls.sdg.metadata.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StructureMap {
	/**
	 * Keyed by node id; each Entry is inserted by its own constructor, and an entry with the same
	 * id replaces the earlier one.
	 */
	private HashMap<Integer, Entry> mapTable = new HashMap<Integer, Entry>();

	public void addDocumentStructure(DocumentStructure docStructure,
			RootNode rootNode) {
		int docIdx = docStructure.getSampleDocIndex();
		Set<Map.Entry<Integer, Set<Position>>> nodes = docStructure.getNodes();
		for (Map.Entry<Integer, Set<Position>> entry : nodes) {
			PathNode node = rootNode.getPathNode(entry.getKey());
			Entry mapNode = null;
			if ((mapNode = mapTable.get(entry.getKey())) == null) {
				mapNode = new Entry(entry.getKey());
			}
			// populate map
			for (Map.Entry<Integer, Set<Position>> other : nodes) {
				if (other.getKey() != entry.getKey()) {
					PathNode otherNode = rootNode.getPathNode(other.getKey());
					if (!otherNode.isAncestorOf(node)) {
						mapNode.add(other.getKey());
					}
				}
			}
			// Counts once per document structure passed in, so after three documents containing
			// the node the count is 3.
			mapNode.incrementCount();

			// populate sample doc
			if (!mapNode.contains(docIdx)) {
				mapNode.addSampleDocument(new DocumentInfo(docIdx, entry
						.getValue()));
			}
		}
	}

	/**
	 * Every node of the structure must already have an entry; otherwise mapTable.get returns null
	 * and the call throws NullPointerException.
	 */
	public void addSampleDocumentReference(DocumentStructure docStructure) {
		int docIdx = docStructure.getSampleDocIndex();
		Set<Map.Entry<Integer, Set<Position>>> nodes = docStructure.getNodes();
		for (Map.Entry<Integer, Set<Position>> entry : nodes) {
			Entry mapNode = mapTable.get(entry.getKey());
			if (!mapNode.contains(docIdx)) {
				mapNode.addSampleDocument(new DocumentInfo(docIdx, entry
						.getValue()));
			}
		}
	}

	public void addNewEntry(int nodeId, long count, Map<Integer, Long> entries) {
		// The result is not kept because the constructor itself puts the entry into mapTable.
		new Entry(nodeId, count, entries);
	}

	public Entry getCoexistNodeMap(int nodeId) {
		return mapTable.get(nodeId);
	}
	
	/**
	 * Returns -1 when nodeId has no entry, and 0 when it has an entry but coexistNodeId was never
	 * counted.
	 */
	public long getCoexistNodeCount(int nodeId, int coexistNodeId) {
		long rval = -1;
		Entry mapNode = null;
		if ((mapNode = mapTable.get(nodeId)) != null) {
			rval = mapNode.getPeerCount(coexistNodeId);
		}
		return rval;
	}

	public Collection<Entry> getAllEntries() {
		return mapTable.values();
	}

	public void clear() {
		mapTable.clear();
	}

	/**
	 * Peer ids and their counts sit in parallel arrays whose first mapSize slots are valid. Sample
	 * documents fill the first size slots. All arrays grow by INCREMENT_SIZE when full.
	 */
	public class Entry {
		private static final int INCREMENT_SIZE = 10;
		private int[] mapId = null;
		private long[] mapEntryCount = null; 
				
		private int mapSize = 0;
		private long count = 0;
		private int nodeId = -1;
		private DocumentInfo[] sampleDocuments = null;
		private int size = 0; // number of sample docs

		protected Entry(int nodeId, long count, Map<Integer, Long> entries) {
			this.nodeId = nodeId;
			this.count = count;
			this.mapSize = entries.size();
			// Leaves 10 spare slots: loading 3 peers gives arrays of length 13 with mapSize 3.
			this.mapId = new int[mapSize + INCREMENT_SIZE]; 
			this.mapEntryCount = new long[mapSize + INCREMENT_SIZE]; 
			int i = 0;
			for (Map.Entry<Integer, Long> entry : entries.entrySet()) {
				mapId[i] = entry.getKey();
				mapEntryCount[i++] = entry.getValue();
			}
			sampleDocuments = new DocumentInfo[INCREMENT_SIZE];
			mapTable.put(nodeId, this);
		}

		protected Entry(int nodeId) {
			
			this.mapId = new int[INCREMENT_SIZE];
			this.mapEntryCount = new long[INCREMENT_SIZE];

			this.nodeId = nodeId;
			sampleDocuments = new DocumentInfo[INCREMENT_SIZE];
			mapTable.put(nodeId, this);
		}

		protected void incrementCount() {
			this.count++;
		}

		protected boolean contains(int docIdx) {
			boolean isPresent = false;
			for (int i = 0; i < size; i++) {
				if (sampleDocuments[i].getIndex() == docIdx) {
					isPresent = true;
					break;
				}
			}
			return isPresent;
		}

		/**
		 * An info with an index already stored replaces the old one in place; otherwise it is
		 * appended. Appending to a full array of 10 grows it to 20.
		 */
		protected void addSampleDocument(DocumentInfo docInfo) {
			int i = -1;
			for (int j = 0; j < size; j++) {
				if (sampleDocuments[j].getIndex()==docInfo.getIndex()) {
					i = j;
					break;
				}
			}
			if (i==-1) {
				if (size>= sampleDocuments.length) {
					DocumentInfo[] temp = sampleDocuments;
					sampleDocuments = new DocumentInfo[temp.length + INCREMENT_SIZE];
					System.arraycopy(temp, 0, sampleDocuments, 0, size);
					temp = null;
				}
				i = size++;
			} 
			sampleDocuments[i]=docInfo;				
		}
		
		/**
		 * A linear search finds the peer; a new peer's count is set to 0 and then incremented, so
		 * its first sighting records 1.
		 */
		protected void add(int coexistNodeId) {
			int i = getMapEntry(coexistNodeId);
			if ( i ==-1 ) {
				if (mapSize >= mapId.length) {
					int [] temp = mapId;
					mapId = new int[temp.length + INCREMENT_SIZE];
					System.arraycopy(temp, 0, mapId, 0, mapSize);
					temp = null;
					long [] temp1 = mapEntryCount;
					mapEntryCount = new long[temp1.length + INCREMENT_SIZE];
					System.arraycopy(temp1, 0, mapEntryCount, 0, mapSize);
					temp1 = null;
				}
				i = mapSize++;
				mapId[i] = coexistNodeId;
				mapEntryCount[i] = 0;
			} 
			mapEntryCount[i]++;
		}
		
		public long getPeerCount(int coexistNodeId) {
			int i = getMapEntry(coexistNodeId);
			long rval= 0;
			if (i>=0) { // found
				rval = mapEntryCount[i];
			}
			return rval;
		}
        public long getCount() {
			return count;
		}

		/**
		 * Returns the backing array, including unused trailing slots; only the first getMapSize()
		 * values are valid.
		 */
		public int[] getMapId() {
			return mapId;
		}

		public long[] getMapEntryCount() {
			return mapEntryCount;
		}


		public int getMapSize() {
			return mapSize;
		}

		public int getNodeId() {
			return nodeId;
		}

		/**
		 * Returns a new list of just the filled slots, so the caller never sees nulls.
		 */
		public Collection<DocumentInfo> getSampleDocuments() {
			Collection<DocumentInfo> rval = new ArrayList<DocumentInfo>(size);
			for (int i = 0; i < size; i++) {
				rval.add(sampleDocuments[i]);
			}
			return rval;
		}
		private int getMapEntry(int coexistNodeId) {
			int rval = -1;
			for (int i = 0; i < mapSize; i++) {
				if (mapId[i] == coexistNodeId) {
					rval = i;
					break;
				}
			}
			return rval;			
		}
		
	}

	public class DocumentInfo {
		private int index;
		private Set<Position> positions;

		public DocumentInfo(int index, Set<Position> positions) {
			this(index, positions, -1);
		}

		public DocumentInfo(int index, Set<Position> positions, int N) {
			this.index = index;
			// An N of zero or less means no limit, and the given set is stored as is. Otherwise
			// the first N positions in the set's iteration order are copied: N=2 with five
			// positions keeps two.
			if (N <= 0 || positions.size() <= N) {
				this.positions = positions;
			} else {
				// keep only the first N positions
				this.positions = new HashSet<Position>();
				int x = N;
				Iterator<Position> iter = positions.iterator();
				while (iter.hasNext()) {
					Position toBeAdded = iter.next();
					this.positions.add(toBeAdded);
					// The pre-decrement stops the loop right after the Nth position is added.
					if (--x <= 0) {
						break;
					}
				}
			}
		}

		public int getIndex() {
			return index;
		}

		public Set<Position> getPositions() {
			return positions;
		}

	}

}
