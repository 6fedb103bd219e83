/*
 * Shows a node's discriminator entries as an indexed, read-only list in the property sheet, and
 * each row's value is one entry's hash key. The entries are held in a SortedDiscriminatorEntrySet.
 * The descriptor positions and the positions walked in getPropertyValue therefore follow the same
 * sort order.
 */
package com.ibm.hcls.sdg.ui.model.tree;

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

/**
 * Adapts a collection of discriminator entries to display in a property sheet view.
 */
public class PathNodeDiscriminatorPropertySource implements IPropertySource {
	
	private TreeSet<DiscriminatorEntry> discriminators;

	private static final String PROPERTY_DISCRIMINATOR_ID_PREFIX = "sdg.node.property.discriminator."; //$NON-NLS-1$ 
		
	public PathNodeDiscriminatorPropertySource(Collection<DiscriminatorEntry> d) {
		discriminators = new SortedDiscriminatorEntrySet(d);
	}
	
	/**
	 * Refills the existing set instead of replacing it, so its ordering is kept and the owning
	 * source can reuse this object for another node.
	 */
	protected void setDiscriminators(Collection<DiscriminatorEntry> d) {
		discriminators.clear();
		discriminators.addAll(d);		
	}
	
	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		IPropertyDescriptor[] pds = new IPropertyDescriptor[discriminators.size()];
		DecimalFormat fmt = MathUtil.createFixedDigitFormat(discriminators.size());
		for (int i = 0; i < pds.length; i++) {
			// Ids carry the 0-based position, while labels show it 1-based, formatted by a
			// DecimalFormat that MathUtil builds from the entry count.
			pds[i] = new PropertyDescriptor(PROPERTY_DISCRIMINATOR_ID_PREFIX+i, "["+fmt.format((i+1))+"]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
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
	
	/** Returns the hash key of the discriminator at the index given in the id. */
	public Object getPropertyValue(Object id) {
		int idx = Integer.parseInt(((String)id).substring(PROPERTY_DISCRIMINATOR_ID_PREFIX.length()));
		Iterator<DiscriminatorEntry> iter = discriminators.iterator();
		DiscriminatorEntry discriminator = null;
		// Steps idx + 1 times, leaving discriminator on the entry at sorted position idx.
		for (int i = 0; i <= idx && iter.hasNext(); i++) {
			discriminator = iter.next();
		}
		
		return discriminator.getHashKey();
	}
	
	public String toString() {
		// Gives the text shown for this source when it appears as a collapsed value in the parent
		// sheet.
		return discriminators.toString();
	}
}
