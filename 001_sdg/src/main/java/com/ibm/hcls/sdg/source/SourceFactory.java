/*
 * Lazily created singleton that builds sources: a file system source from a directory, a file name
 * pattern and a subdirectory depth, or a database source from a connection profile name.
 * getInstance is synchronized, so concurrent first calls get one shared instance.
 */
package com.ibm.hcls.sdg.source;

import com.ibm.hcls.sdg.source.impl.DB2SourceImpl;
import com.ibm.hcls.sdg.source.impl.FileSystemSourceImpl;

public class SourceFactory {
	public static enum SOURCE_TYPE {FILE,DB2};
	private static SourceFactory factory = null;
	protected SourceFactory(){
	}
	public static synchronized SourceFactory getInstance() throws SourceDataException{
		if (factory == null){
			factory = new SourceFactory();
		}
		return factory;
	}
	public Source newSource(String directoryName, String fileNamePattern, boolean includeSubdirs, int levels)
			throws SourceDataException{
		Source s = new FileSystemSourceImpl(directoryName,fileNamePattern,includeSubdirs, levels);
		return s;
	}

	public Source newSQLSource(String connectionName) throws SourceDataException{
		return new DB2SourceImpl(connectionName);
	}
}
