/*
 * Filters a context path tree so that the only nodes that remain are those whose path node lies
 * under the document-level node of one of the given container path nodes. The constructor reduces
 * each container to its first-level node, and duplicates collapse in a set. select then tests the
 * element's path node against each of these. With no containers, everything passes.
 */
package com.ibm.hcls.sdg.ui.view.contextpath;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ContainmentPathFilter extends ViewerFilter
{
	/**
	 * Never null, so select needs no null check; an empty set means no filtering, which is also
	 * the result of a null argument.
	 */
	private Set<PathNode> containerDocumentNodes = new HashSet<PathNode>();
	
	public ContainmentPathFilter(final Collection<PathNode> fromContainerPathNodes)
	{
		// For context paths, we only care about those on the document level
		if (fromContainerPathNodes != null)
		{
			Iterator<PathNode> iterator = fromContainerPathNodes.iterator();
			while (iterator.hasNext())
			{
				PathNode node = iterator.next();
				// Two containers inside the same document map to one first-level node, so the set
				// holds it once.
				PathNode documentNode = node.getFirstLevelNode();
				this.containerDocumentNodes.add(documentNode);
			}
		}
	}
	
	/*
	 * Rules:
	 *   - Check is a context path node is descendant of any of the "containerPathNodes"
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element ) 
	{
		if (this.containerDocumentNodes.isEmpty())
			return true;
		
		// Tree elements must be ContextPathNode instances, or this cast throws ClassCastException.
		ContextPathNode dElement = (ContextPathNode) element;
		boolean isDescendant = false;
		
		for (PathNode ancestor: this.containerDocumentNodes)
		{
			if (dElement.getPathNode().isDescendantOf(ancestor))
			{
				isDescendant = true;
				break;
			}
		}
		
		return isDescendant;
	} 
   
}
