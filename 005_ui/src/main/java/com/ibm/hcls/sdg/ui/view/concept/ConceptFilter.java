/*
 * Filters a JFace viewer so that only elements related to at least one concept in a given
 * collection stay visible. For each element, select keeps it when it is the same object as one of
 * the concepts or when isRelatedTo reports a relation under the stored group discriminators. A
 * null concept collection lets every element through.
 */
package com.ibm.hcls.sdg.ui.view.concept;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ConceptFilter extends ViewerFilter
{
	private Collection<DiscriminatedElement> conceptToBeRelated = null;
	private Set<Integer> groupDiscriminators = null;
	
	public ConceptFilter(Collection<DiscriminatedElement> concepts, Set<Integer> groups)
	{
		this.conceptToBeRelated = concepts;
		this.groupDiscriminators = groups;
	}
	
	/*
	 * Rules:
	 * Check if the being-checked concept is related to any of the concepts in the conceptToBeRelated collection.
	 * If true, return true. Else, return false.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element ) 
	{
		// A null collection turns filtering off, but an empty one hides every element, because the
		// loop never runs and isRelated stays false.
		if (conceptToBeRelated == null)
			return true;
		
		// The viewer's elements must be DiscriminatedElement instances; any other type makes this
		// cast throw ClassCastException.
		DiscriminatedElement dElement = (DiscriminatedElement) element;
		boolean isRelated = false;
		
		for (Iterator<DiscriminatedElement> iterator = conceptToBeRelated.iterator(); iterator.hasNext();) 
		{
			DiscriminatedElement toBeRelated = iterator.next();
			
			// The identity test keeps the concepts themselves visible without calling isRelatedTo;
			// the loop stops at the first match.
			if (dElement == toBeRelated || dElement.isRelatedTo(toBeRelated, groupDiscriminators)) 
			{
				isRelated = true;
				break;
			}
		}
		return isRelated;
	} 
   
}
