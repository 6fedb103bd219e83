/*
 * One stored sample document: its index, name, captured structure and count.
 */
package com.ibm.hcls.sdg.metadata.persistent;

import com.ibm.hcls.sdg.metadata.entity.DocumentStructure;

public interface SampleDocumentRecord
{
	public int getIndex();

	public String getName();

	public DocumentStructure getStructure();

	public long getCount();
}
