/*
 * Document source contract: call open first, then count or iterate SourceDocuments, then close;
 * all four methods may throw TemplateRepoException.
 */
package com.ibm.hcls.sdg.source;

import com.ibm.hcls.sdg.TemplateRepoException;

import java.util.Iterator;

public interface Source {
	void open()  throws TemplateRepoException;
	Iterator<SourceDocument> fetchDocs() throws TemplateRepoException;
	long getDocCounts()  throws TemplateRepoException;
	void close() throws TemplateRepoException;
}
