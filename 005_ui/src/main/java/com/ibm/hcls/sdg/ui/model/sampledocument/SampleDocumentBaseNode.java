package com.ibm.hcls.sdg.ui.model.sampledocument;

import java.util.List;

/**
 * Base interface type for sample document model
 *
 */
public interface SampleDocumentBaseNode {
	/**
	 * getLabel
	 * @return String label for node 
	 */
	public String getLabel() ;
	
	/**
	 * Get children for navigation
	 * @return List of SampleDocumentBaseNode children 
	 */
	public List<SampleDocumentBaseNode> getChildren() ;

	/**
	 * Get parent for navigation
	 * @return SampleDocumentBaseNode parent
	 */
	public SampleDocumentBaseNode getParent() ;
	
	/**
	 * Clear objects memory 
	 */
	public void clear();

}
