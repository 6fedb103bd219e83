/*
 * Renders a node as XSLT text indented for the given nesting level.
 */
package com.ibm.hcls.sdg.metadata.validation.xlst;

public interface XSLNode {
	
	public String serialize(int level);

}
