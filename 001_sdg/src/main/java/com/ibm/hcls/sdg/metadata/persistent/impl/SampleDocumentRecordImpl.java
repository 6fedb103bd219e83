package com.ibm.hcls.sdg.metadata.persistent.impl;

import com.ibm.hcls.sdg.metadata.entity.DocumentStructure;
import com.ibm.hcls.sdg.metadata.persistent.SampleDocumentRecord;

/**
 * Mutable record. setValues replaces all four fields at once, so one instance can be refilled for
 * the next document instead of building a new one.
 */
public class SampleDocumentRecordImpl implements SampleDocumentRecord {

	private int index = 0; // The document index.
	private String name = null; // The document name.
	private DocumentStructure structure = null; // The document structure.
	private long count = 0; // The number of records that where inserted for the document.
	
	public SampleDocumentRecordImpl (int index, String name, DocumentStructure structure, long count){
		this.index = index;
		this.name = name;
		this.structure = structure;
		this.count = count;
	}
	
	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public DocumentStructure getStructure() {
		return structure;
	}

	public long getCount() {
		return count;
	}

	/**
	 * Set the sample document record values.
	 * @param index The document index.
	 * @param name The document name.
	 * @param structure The document structure.
	 * @param count The number of records that where inserted for the document.
	 */
	public void setValues(int index, String name, DocumentStructure structure, long count){
		// All four fields are assigned together so the record never holds the index of one
		// document with the name or count of another.
		this.index = index;
		this.name = name;
		this.structure = structure;
		this.count = count;
	}
	
}
