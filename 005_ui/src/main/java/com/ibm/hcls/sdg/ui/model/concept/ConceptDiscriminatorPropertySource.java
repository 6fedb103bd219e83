/*
 * Shows discriminator entries as read-only numbered rows in the properties view, each showing the
 * entry's hash key. The entries are held in a SortedDiscriminatorEntrySet, so rows follow that
 * set's ordering rather than the order of the caller's collection. Each descriptor encodes an
 * index in its id, and getPropertyValue walks the sorted set back to that index.
 */
package com.ibm.hcls.sdg.ui.model.concept;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.metadata.entity.SortedDiscriminatorEntrySet;
import com.ibm.hcls.sdg.ui.util.MathUtil;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ConceptDiscriminatorPropertySource implements IPropertySource {
	private TreeSet<DiscriminatorEntry> discriminators = null;
	public ConceptDiscriminatorPropertySource(Collection<DiscriminatorEntry> discriminatorValues)
	{
		discriminators = new SortedDiscriminatorEntrySet(discriminatorValues);
	}
	
	protected void setDiscriminators(Collection<DiscriminatorEntry> discriminatorValues)
	{
		// Clearing and refilling the same set keeps its ordering for the new entries, so one
		// source can follow successive elements.
		this.discriminators.clear();
		this.discriminators.addAll(discriminatorValues);
	}
	public Object getEditableValue() {
		return null;
	}

	private static final String PROPERTY_DISCRIMINATOR_ID_PREFIX="concept.property.discriminator.";
	public IPropertyDescriptor[] getPropertyDescriptors() {
		IPropertyDescriptor[] descripters = new IPropertyDescriptor[discriminators.size()];
		DecimalFormat decimalFormat = MathUtil.createFixedDigitFormat(discriminators.size());
		for(int i =0; i< descripters.length; i++)
		{
			// The suffix counts from 0 and the label from 1: the first entry gets id
			// concept.property.discriminator.0 and a bracketed label made by formatting 1.
			descripters[i] = new PropertyDescriptor(PROPERTY_DISCRIMINATOR_ID_PREFIX + i, "["+decimalFormat.format(i+1)+"]");
		}
		return descripters;
	}

	public Object getPropertyValue(Object id) {
		int position = Integer.parseInt(((String)id).substring(PROPERTY_DISCRIMINATOR_ID_PREFIX.length()));
		Iterator<DiscriminatorEntry> iter = this.discriminators.iterator();
		DiscriminatorEntry disc = null;
		int i = 0;
		// Walks position+1 entries in sorted order; a suffix past the last index yields the last
		// entry.
		while(i <= position && iter.hasNext()){
			disc = iter.next();	
			i++;
		}
		return disc.getHashKey();
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
		
	}

	public void setPropertyValue(Object id, Object value) {
		
	}

	@Override
	public String toString(){
		return discriminators.toString();
	}
}
