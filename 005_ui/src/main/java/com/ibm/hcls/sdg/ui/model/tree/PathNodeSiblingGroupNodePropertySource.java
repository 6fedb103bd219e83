/*
 * Lists the member PathNodes of one sibling group as read-only property sheet rows, showing each
 * member's discriminated name. Descriptors and values both follow the iteration order of
 * getMembers(). Ids carry the 0-based position and labels the 1-based one. The sibling-group map
 * source creates a new instance on each value lookup.
 */
package com.ibm.hcls.sdg.ui.model.tree;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.SiblingGroupMap;
import com.ibm.hcls.sdg.ui.util.MathUtil;

import java.text.DecimalFormat;
import java.util.Iterator;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Adapts the members of a sibling group to display in a property sheet view.
 */
public class PathNodeSiblingGroupNodePropertySource implements IPropertySource {
	
	private SiblingGroupMap.Group siblingGroupNodes;

	private static final String PROPERTY_SIBLINGGROUP_NODE_ID_PREFIX = "sdg.node.property.siblinggroup.node."; //$NON-NLS-1$ 
		
	public PathNodeSiblingGroupNodePropertySource(SiblingGroupMap.Group siblingGroupNodes) {
		this.siblingGroupNodes = siblingGroupNodes;
	}
	
	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		// The size sets both the descriptor count and the digit format used for the labels.
		int size = siblingGroupNodes.getMembers().size();
		IPropertyDescriptor[] pds = new IPropertyDescriptor[size];
		DecimalFormat fmt = MathUtil.createFixedDigitFormat(size);
		for (int i = 0; i < pds.length; i++) {
			pds[i] = new PropertyDescriptor(PROPERTY_SIBLINGGROUP_NODE_ID_PREFIX+i, "["+fmt.format((i+1))+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return pds;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}
	
	public void resetPropertyValue(Object id) {
	}
	public void setPropertyValue(Object id, Object value) {	
	}
	
	/** Returns the discriminated name of the group member at the index given in the id. */
	public Object getPropertyValue(Object id) {
		int idx = Integer.parseInt(((String)id).substring(PROPERTY_SIBLINGGROUP_NODE_ID_PREFIX.length()));
		Iterator iter = siblingGroupNodes.getMembers().iterator();
		PathNode node = null;
		// Skips idx members and then takes the next one, so idx 2 skips two members and returns
		// the third.
		for (int i = idx; iter.hasNext() && i > 0; i--) {
			iter.next();
		}
		node = (PathNode)iter.next();
		
		return node.getDiscriminatedName();
	}
	
	/**
	 * Gives the text shown for the collapsed group row in the parent sheet.
	 */
	public String toString() {
		return siblingGroupNodes.toString();
	}	
}
