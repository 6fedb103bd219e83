/*
 * Keeps in a viewer only the discriminated elements that have at least one path lying under one of
 * the given container path nodes. select tests every path of the element against every container
 * and stops at the first match. A null or empty container collection lets everything through.
 */
package com.ibm.hcls.sdg.ui.view.concept;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.PathNode;

import java.util.Collection;
import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ContainmentFilter extends ViewerFilter
{
	private Collection<PathNode> containerPathNodes = null;
	
	public ContainmentFilter(final Collection<PathNode> allContainerPathNodes)
	{
		this.containerPathNodes = allContainerPathNodes;
	}
	
	/*
	 * Rules:
	 *   - Check is a discriminated element is descendant of any of the "containerPathNodes"
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element ) 
	{
		// Unlike the concept filter, an empty collection also turns filtering off here.
		if ((containerPathNodes == null) || containerPathNodes.isEmpty()) 
			return true;
		
		DiscriminatedElement dElement = (DiscriminatedElement) element;
		boolean isDescendant = false;
		
		Set<PathNode> nodes = dElement.getPaths();
		
		for (PathNode node: nodes)
		{
			for (PathNode ancestor: containerPathNodes)
			{
				if (node.isDescendantOf(ancestor))
				{
					isDescendant = true;
					break;
				}
			}
			// The inner break only leaves the container loop, so the flag is checked again here to
			// stop scanning the remaining paths.
			if(isDescendant)
				break;
		}
		
		return isDescendant;
	} 
   
}
