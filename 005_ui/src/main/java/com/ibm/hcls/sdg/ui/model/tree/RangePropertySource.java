package com.ibm.hcls.sdg.ui.model.tree;

import com.ibm.hcls.sdg.metadata.entity.Range;
import com.ibm.hcls.sdg.ui.Messages;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * This is the property source for a {@link Range}. It provides the minimum
 * and maximum values as read-only properties.
 */
@SuppressWarnings("rawtypes")
public class RangePropertySource implements IPropertySource {

	private Range range;
	
	private IPropertyDescriptor[] propertyDescriptors = null;

	private static final String PROPERTY_MIN_ID = "sdg.node.property.range.min";

	private static final String PROPERTY_MAX_ID = "sdg.node.property.range.max";

	/**
	 * Constructor of this property source.
	 * 
	 * @param range
	 */
	public RangePropertySource(Range range) {
		this.range = range;
	}

	/**
	 * Set the editing range.
	 * 
	 * @param range
	 */
	protected void setRange(Range range) {
		// Retargets this source; the cached descriptors stay valid.
		this.range = range;
	}
	
	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
	 */
	@Override
	public Object getEditableValue() {
		return null;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	@Override
	public IPropertyDescriptor[] getPropertyDescriptors() {
		if (propertyDescriptors == null) {
			// Built once and reused. The ids are constants, so a later setRange needs no rebuild.
			// Plain PropertyDescriptor has no cell editor, which keeps both rows read-only.
			propertyDescriptors = new IPropertyDescriptor[] {
					new PropertyDescriptor(PROPERTY_MIN_ID, Messages.RangePropertySource_Min), 
					new PropertyDescriptor(PROPERTY_MAX_ID, Messages.RangePropertySource_Max)};
		}
		return propertyDescriptors;
	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
	 */
	@Override
	public Object getPropertyValue(Object id) {
		if (PROPERTY_MIN_ID.equals(id)) {
			// Values are returned as decimal strings, so the viewer only displays them. The range
			// must be set before a known id is asked for.
			return Long.toString(range.getMin());
		}
		if (PROPERTY_MAX_ID.equals(id)) {
			return Long.toString(range.getMax());
		}
		// Any id other than the two constants gets no value.
		return null;
	}

	/**
	 * This RangePropertySource does not support editing
	 * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
	 */
	@Override
	public boolean isPropertySet(Object id) {
		return false;
	}

	/**
	 * This RangePropertySource does not support editing
	 * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
	 */
	@Override
	public void resetPropertyValue(Object id) {
		return;
	}

	/**
	 * This RangePropertySource does not support editing
	 * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void setPropertyValue(Object id, Object value) {
		return;
	}
}
