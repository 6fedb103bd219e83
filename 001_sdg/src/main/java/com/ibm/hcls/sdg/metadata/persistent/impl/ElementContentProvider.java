/*
 * Declares a source that says whether content remains and writes it into a target XML element.
 */
package com.ibm.hcls.sdg.metadata.persistent.impl;

import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreException;
import com.ibm.hcls.sdg.util.xml.XMLElement;

public interface ElementContentProvider {
	
	public boolean hasMoreContent();
	
	public void updateContent(XMLElement targetElement) throws PersistentStoreException;

}
