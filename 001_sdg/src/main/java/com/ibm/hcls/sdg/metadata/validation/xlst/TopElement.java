/*
 * Marker type for nodes a Stylesheet accepts as top-level children.
 */
package com.ibm.hcls.sdg.metadata.validation.xlst;

public interface TopElement extends XSLNode {

}
