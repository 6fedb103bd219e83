/*
 * Accumulates what one parsed XML document yields: discriminated elements keyed by hash key, an
 * index from each discriminator entry key to the element keys seen with it, per-path-node source
 * positions, the root path node and non-fatal parsing messages. Elements arrive through
 * addDiscriminatedElement, which folds repeats into the first stored instance, and clear resets
 * everything for reuse.
 */
package com.ibm.hcls.sdg.metadata.collector;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.PathNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DocumentMetadata {
	private HashMap<String, DiscriminatedElement> discriminatedElementMap = null;
	/**
	 * Reverse index from a discriminator entry hash key to the element hash keys seen with it; the
	 * sets keep each element key once per entry.
	 */
	private HashMap<String, HashSet<String>> discriminatorEntryId2ElementMap = null;
	private LineNumberMap lineNumberMap = null;
	private PathNode dataGuide = null;
	private List<String> parsingErrors = null;
	
	public DocumentMetadata(){
		discriminatedElementMap = new HashMap<String, DiscriminatedElement>();
		discriminatorEntryId2ElementMap = new HashMap<String, HashSet<String>>();
		lineNumberMap = new LineNumberMap();
	}
	
	public void clear(){
		dataGuide = null;
		discriminatedElementMap.clear();
		discriminatorEntryId2ElementMap.clear();
		lineNumberMap.clear();	
		parsingErrors = null;
	}
	
	/**
	 * Returns the stored element for de's hash key. The first arrival is stored and its document
	 * count is raised once; later arrivals are merged into it. The total count rises either way,
	 * so three equal elements give document count 1 and total count 3.
	 */
	public DiscriminatedElement addDiscriminatedElement(DiscriminatedElement de){
		DiscriminatedElement targetDE = null;
		String hashKey = de.getHashKey();
		if ((targetDE = discriminatedElementMap.get(hashKey)) == null){
			targetDE = de;
			discriminatedElementMap.put(de.getHashKey(), de);
			targetDE.incrementDocumentCount();
		} else {
			targetDE.merge(de, false);
		}
		targetDE.incrementTotalCount();
		// Indexing uses the incoming element's entry keys, so the stored instance can be reached
		// from each of them.
		for (String entryKey : de.getAllDiscriminatorEntryHashKeys()){
			HashSet<String> hKeys = null;
			if ((hKeys= discriminatorEntryId2ElementMap.get(entryKey)) == null){
				hKeys = new HashSet<String>();
				discriminatorEntryId2ElementMap.put(entryKey, hKeys);
			}
			hKeys.add(hashKey);
		}
		return targetDE;
	}
	
	
	public PathNode getDataGuide() {
		return dataGuide;
	}

	public void setDataGuide(PathNode rootNode){
		this.dataGuide = rootNode;
	}
	
	public HashMap<String, DiscriminatedElement> getDiscriminatorMap(){
		return this.discriminatedElementMap;
	}
	   
	public HashMap<String, HashSet<String>> getDiscriminatorEntryId2ElementMap(){
		return this.discriminatorEntryId2ElementMap;
	}

	
	public LineNumberMap getLineNumberMap(){
		return this.lineNumberMap;
	}
	
	
	public List<String> getParsingErrors() {
		return parsingErrors;
	}

	public void setParsingErrors(List<String> parsingErrors) {
		this.parsingErrors = parsingErrors;
	}

	@Override
	public String toString(){	
		StringBuffer sb = new StringBuffer();
		
		sb.append("Document Metadata: \n");
		for (Map.Entry<String, HashSet<String>> entry:this.discriminatorEntryId2ElementMap.entrySet()){
			HashSet<String> set = entry.getValue();
			Iterator<String> iter = set.iterator();
			sb.append(new StringBuilder(">>> Discriminator ").append(entry.getKey()).append(": [").toString());
			int idx=0;
			while(iter.hasNext()){
				if (idx > 0){
					sb.append(",\n");
				}
				String de = iter.next();				
				sb.append("(")
				  .append(de).append(",")
				  .append(this.discriminatedElementMap.get(de).toString())
				  .append(")");
				idx++;
			}
			sb.append("]").append("\n");
		}
		return sb.toString();
	}

}
