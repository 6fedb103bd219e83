/*
 * Collects matching files under a directory into a list during open, then serves them through
 * FileSystemSourceIterator and reports their count. A file matches when its whole name matches the
 * given regex, or, with no pattern, when the name ends in .xml. close drops the list, so counting
 * and fetching belong between open and close.
 */
package com.ibm.hcls.sdg.source.impl;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.TemplateRepoException;
import com.ibm.hcls.sdg.source.Source;
import com.ibm.hcls.sdg.source.SourceDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.osgi.util.NLS;

public class FileSystemSourceImpl implements Source{
	public static final String XML_FILE_SUFFIX=".xml"; //$NON-NLS-1$
	private String directoryName=null;
	private List<File> files = new ArrayList<File>();
	private Pattern filePattern= null;
	private boolean includeSubdirectories = false;
	private int subdirLevels = -1;

	public FileSystemSourceImpl(String dir, String filePattern, boolean includeSubdirectories, int subdirLevels){
		this.directoryName = dir;
		if (filePattern != null && filePattern.length() > 0)
			this.filePattern = Pattern.compile(filePattern);
		this.includeSubdirectories=includeSubdirectories;
		this.subdirLevels=subdirLevels;
	}
	@Override
	public void close() throws TemplateRepoException {
		files = null;
	}

	@Override
	public Iterator<SourceDocument> fetchDocs() throws TemplateRepoException {
		return new FileSystemSourceIterator(this.files);
	}

	@Override
	public void open() throws TemplateRepoException {
		File aDir = new File(this.directoryName);
		if (!aDir.isDirectory()) {
			throw new TemplateRepoException(NLS.bind(Messages.Error_inputdir_is_not_dir,this.directoryName));
		}
		navigateDirectories(aDir,subdirLevels);
	}
	@Override
	public long getDocCounts() throws TemplateRepoException{
		return files.size();
	}
	private void navigateDirectories(File aDir, int subdirLevels) throws TemplateRepoException {
		for (File f : aDir.listFiles()) {
			// subdirLevels counts down by one per level and recursion stops at 0, so a negative
			// value such as the default -1 never reaches 0 and descends without limit; for example
			// 1 scans the top directory and its direct subdirectories only.
			if (f.isDirectory() && includeSubdirectories && subdirLevels !=0) {// recursively traverse through
				navigateDirectories(f,subdirLevels-1);
			}else if ((filePattern != null && filePattern.matcher(f.getName()).matches() )||
					(filePattern == null && f.getName().endsWith(XML_FILE_SUFFIX))) {
				files.add(f);
			}
		}

	}



}
