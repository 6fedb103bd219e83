/*
 * Shows a set of PathNode context paths as read-only numbered rows in the properties view, one row
 * per path in the set's iteration order. Each descriptor carries an index in its id, and
 * getPropertyValue walks the set again up to that index. The set must therefore keep the same
 * order between the two calls.
 */
package com.ibm.hcls.sdg.ui.model.concept;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.util.MathUtil;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ConceptContextPathPropertySource implements IPropertySource {
	private Set<PathNode> paths = null;
	
	public ConceptContextPathPropertySource(Set<PathNode> paths)
	{
		this.paths = paths;
	}
	protected void setContextPaths(Set<PathNode> paths)
	{
		this.paths=paths;
	}
	
	public Object getEditableValue() {
		return null;
	}

	private static final String PROPERTY_CONTEXTPATH_ID_PREFIX = "concept.property.contextpath.";
	public IPropertyDescriptor[] getPropertyDescriptors() {
		IPropertyDescriptor[] descriptors = new IPropertyDescriptor[paths.size()];
		DecimalFormat decimalFormat = MathUtil.createFixedDigitFormat(paths.size());
		for(int i=0; i < descriptors.length; i++)
		{
			// The id suffix counts from 0 and the label from 1: the third path gets id
			// concept.property.contextpath.2 and a bracketed label made by formatting 3.
			descriptors[i] = new PropertyDescriptor(PROPERTY_CONTEXTPATH_ID_PREFIX + i, "[" + decimalFormat.format((i + 1)) +"]");
		}
		return descriptors;
	}

	public Object getPropertyValue(Object id) {
		int position = Integer.parseInt(((String)id).substring(PROPERTY_CONTEXTPATH_ID_PREFIX.length()));
		Iterator<PathNode> iter = this.paths.iterator();
		PathNode path = null;
		int i = 0;
		// Advances position+1 times, so suffix 2 stops on the third path; a position past the end
		// leaves the last path.
		while(i <= position && iter.hasNext()){
			path = iter.next();	
			i++;
		}
		return path.getPathName();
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
		return paths.toString();
	}
}
