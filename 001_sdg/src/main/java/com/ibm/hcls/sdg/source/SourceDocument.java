/*
 * Holds a document id, its content stream and an optional size; the size stays -1 when the
 * two-argument constructor is used, as the database iterator does, while the file iterator passes
 * the file length.
 */
package com.ibm.hcls.sdg.source;

import java.io.InputStream;

public class SourceDocument {

	private InputStream inputStream = null;
	private String id = null;
	private long size = -1;

	public SourceDocument(String id,InputStream is){
		this.id = id;
		this.inputStream = is;
	}

	public SourceDocument(String id,InputStream is, long size){
		this.id = id;
		this.inputStream = is;
		this.size = size;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public String getId() {
		return id;
	}

	public long getSize(){
		return this.size;
	}

}
