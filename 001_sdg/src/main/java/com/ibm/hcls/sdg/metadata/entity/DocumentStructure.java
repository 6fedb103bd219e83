package com.ibm.hcls.sdg.metadata.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Document structure descriptor.
 * It contains a map that the key is the node id of RootNode, 
 * the value is the set of positions of this id in the document.
 * The document structure can be generated when doing the analysis or it can be obtained from the repository
 *
 */
public class DocumentStructure {

	private HashMap<Integer, Set<Position>> structureMap = new HashMap<Integer, Set<Position>>();
	private byte[] bitmap = null;
	private int sampleDocIndex = -1;
	
	public DocumentStructure()
	{
	}
	/**
	 * add the nodeId and the set of postion of that node
	 * @param nodeId the node id
	 * @param map the set of postion of that node
	 */
	public void addNodeId(int nodeId,Set<Position> map)
	{
		// Ids of zero or below are ignored. Any change discards the cached bitmap so the next
		// getBitMap rebuilds it.
		if (nodeId >0){
			structureMap.put(nodeId, map);
			bitmap = null;
		}
	}
	
	/**
	 * Get the map. The key is the node Id, the value is the set of positions
	 * @return the set that contains nodeId and the set of position of that node
	 */
	public  Set<Map.Entry<Integer, Set<Position>>> getNodes()
	{
		return structureMap.entrySet();
	}
	
	public void clear(){
		structureMap.clear();
		bitmap = null;
	}

	/**
	 * Gets the bitmap presentation of this structure
	 * @param maxPathId A positive number represents the max path Id
	 * @return A byte array that the size is *(maxPathId+8)/8 * and the IDs whose bit position are one in the bitmap are the generated id in the map. 
	 */
	public byte[] getBitMap(int maxPathId)
	{
		// The array is built once and then cached. Later calls return it whatever maxPathId they
		// pass, until addNodeId or clear resets it. Every key must be below 8 times the array
		// length.
		if (bitmap == null){
			bitmap = new byte[(maxPathId + 8)/8];

			for (Integer key:structureMap.keySet()){
				int intKey = key;
				// For example, maxPathId 10 gives (10+8)/8 = 2 bytes. Key 10 sets bit 2 of byte 1.
				int index = intKey /8;
				int bit = intKey %8;
				bitmap[index]|= (1 << bit);
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Gets the index of the sample document whose structure is same/similar to the current document structure
	 * @return the index of the sample document
	 */
	public int getSampleDocIndex() {
		return sampleDocIndex;
	}
	/**
	 * Sets the index of the matched sample document of this document structure 
	 * @param sampleDocIndex
	 */
	public void setSampleDocIndex(int sampleDocIndex) {
		this.sampleDocIndex = sampleDocIndex;
	}
	
	/**
	 * Gets the map. The key is the node Id, the value is the set of positions
	 * @return the map that the ley is the node Id, the value is the set of positions
	 */
	public Map<Integer, Set<Position>> getMap(){
		return this.structureMap;
	}
}
