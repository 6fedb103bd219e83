/*
 * Turns a MemberAttributes into a flat, read-only property sheet listing with one row per
 * attribute. getPropertyDescriptors creates ids ending in a 0-based index, and getPropertyValue
 * parses that index back and walks the attribute collection to the matching item. Both therefore
 * depend on size() and getAttributes() covering the same items in the same order. Each value is a
 * localized text giving the attribute's name, its original XSD type, its base type and whether it
 * is optional.
 */
package com.ibm.hcls.sdg.ui.model.tree;

import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.Iterator;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Adapts a MemberAttributes to display in a property sheet view.
 */
public class PathNodeAttributesPropertySource implements IPropertySource {

	private MemberAttributes attributes;
	
	private static final String PROPERTY_ATTRIBUTE_ID_PREFIX = "sdg.node.property.attribute."; //$NON-NLS-1$ 
		
	public PathNodeAttributesPropertySource(MemberAttributes attributes) {
		this.attributes = attributes;
	}

	/**
	 * Lets the owning node source swap in another node's attributes while keeping this same
	 * object.
	 */
	protected void setAttributes(MemberAttributes attributes) {
		this.attributes = attributes;
	}
	
	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		IPropertyDescriptor[] pds = new IPropertyDescriptor[attributes.size()];
		for (int i = 0; i < pds.length; i++) {
			// The id suffix is the 0-based position, and the label shows that same index, e.g.
			// "[0]".
			pds[i] = new PropertyDescriptor(PROPERTY_ATTRIBUTE_ID_PREFIX+i, "["+i+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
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
	
	/** Describes the attribute at the index given in the id. */
	public Object getPropertyValue(Object id) {
		// Recovers the index by stripping the prefix, e.g. "sdg.node.property.attribute.2" gives
		// 2.
		int idx = Integer.parseInt(((String)id).substring(PROPERTY_ATTRIBUTE_ID_PREFIX.length()));
		Iterator iter = attributes.getAttributes().iterator();
		MemberAttributes.Item item = null;
		// Advances idx + 1 times, so item ends on the element at position idx.
		for (int i = 0; i <= idx && iter.hasNext(); i++) {
			item = (MemberAttributes.Item)iter.next();
		}
		
		// An item with a namespace shows as "uri:localName"; an item without one falls back to its
		// QName.
		String name = (item.getNamespaceURI() != null && item.getNamespaceURI().length() > 0) ?
			item.getNamespaceURI() + ":" + item.getLocalName() :
				item.getQName();
		
		String xsdType = item.getOriginalType();
		if (!StringUtil.isNotEmpty(xsdType)) {
			xsdType = Messages.XSD_Anonymous_Type;	
		}
		
		String xsdTypeNS = item.getOriginalTypeNS();
		String baseType = item.getType().toString();
						
		Object rval = null;  // return value
		if (xsdType != null) {
			
			String xsdTypeText = xsdType;
			
			if (xsdTypeNS != null && xsdTypeNS.length() > 0) {
			    StringBuilder sb = new StringBuilder(xsdType);
			    sb.append("{") //$NON-NLS-1$
			    .append(xsdTypeNS)
			    .append("}"); //$NON-NLS-1$
			    
			    xsdTypeText = sb.toString();
			}
			
			rval = NLS.bind(Messages.PathNodeAttributesPropertySource_ValueWithOriginalAndBaseType, new Object[] {name, xsdTypeText, baseType, item.isOptional()});			
		}
		else {
			rval = NLS.bind(Messages.PathNodeAttributesPropertySource_ValueWithType, new Object[] {name, baseType, item.isOptional()});
		}
		
		return rval;
	}
	
	public String toString() {
		return attributes.toString();
	}
}
