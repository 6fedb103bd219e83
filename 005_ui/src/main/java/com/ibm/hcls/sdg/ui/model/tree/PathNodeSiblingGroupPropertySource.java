/*
 * Shows the sibling groups of a node's child group map as indexed rows whose values are nested
 * sources, one per group. Each row can then be expanded to list that group's members.
 */
package com.ibm.hcls.sdg.ui.model.tree;

import com.ibm.hcls.sdg.metadata.entity.SiblingGroupMap;
import com.ibm.hcls.sdg.ui.util.MathUtil;

import java.text.DecimalFormat;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Adapts a SiblingGroupMap to display in a property sheet view.
 */
public class PathNodeSiblingGroupPropertySource implements IPropertySource {
	
	private SiblingGroupMap siblingGroupMap;

	private static final String PROPERTY_SIBLINGGROUP_ID_PREFIX = "sdg.node.property.siblinggroup."; //$NON-NLS-1$ 
		
	public PathNodeSiblingGroupPropertySource(SiblingGroupMap siblingGroupMap) {
		this.siblingGroupMap = siblingGroupMap;
	}
	
	/**
	 * Swaps in another node's map while keeping this same object, as the owning node source does.
	 */
	protected void setSiblingGroup(SiblingGroupMap siblingGroupMap) {
		this.siblingGroupMap = siblingGroupMap;
	}

	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		int size = siblingGroupMap.getGroups().size();
		IPropertyDescriptor[] pds = new IPropertyDescriptor[size];
		DecimalFormat fmt = MathUtil.createFixedDigitFormat(size);
		for (int i = 0; i < pds.length; i++) {
			// The id suffix is the group's 0-based list index, while the label counts from 1.
			pds[i] = new PropertyDescriptor(PROPERTY_SIBLINGGROUP_ID_PREFIX+i, "["+fmt.format((i+1))+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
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
	
	public Object getPropertyValue(Object id) {
		// The parsed index goes straight to getGroups().get, and a new node source is built on
		// every lookup rather than cached.
		int idx = Integer.parseInt(((String)id).substring(PROPERTY_SIBLINGGROUP_ID_PREFIX.length()));
		
		return new PathNodeSiblingGroupNodePropertySource(siblingGroupMap.getGroups().get(idx));
	}
	
	public String toString() {
		return siblingGroupMap.toString();
	}	
}
