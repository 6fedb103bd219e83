/*
 * Walks a file list in order, opening a FileInputStream for each file as next is called and
 * pairing it with the absolute path and the file length; the iterator never closes these streams,
 * and past the end next returns null.
 */
package com.ibm.hcls.sdg.source.impl;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.source.SourceDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;

public class FileSystemSourceIterator implements Iterator<SourceDocument> {
	private List<File> files=null;
	/**
	 * Index of the last returned file; -1 before the first next.
	 */
	private int idx=-1;
	public FileSystemSourceIterator(List<File> files){
		this.files = files;
	}

	@Override
	public boolean hasNext() {
		if(files!=null && files.size() > idx+1){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public SourceDocument next() throws RuntimeException {
		if(idx < files.size()-1){
			File file =files.get(++idx);
			try {
				return new SourceDocument(file.getAbsolutePath(),new FileInputStream(file),file.length());
			} catch (FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		}else{
			return null;
		}
	}

	@Override
	public void remove() {
		throw new RuntimeException(Messages.Unsupported_Remove);
	}

}
