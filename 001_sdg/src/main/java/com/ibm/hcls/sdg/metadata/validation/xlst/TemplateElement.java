/*
 * Marker type for nodes allowed inside a template or element body.
 */
package com.ibm.hcls.sdg.metadata.validation.xlst;

public interface TemplateElement extends XSLNode {

}
