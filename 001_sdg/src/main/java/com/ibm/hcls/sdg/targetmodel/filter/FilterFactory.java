package com.ibm.hcls.sdg.targetmodel.filter;

import com.ibm.hcls.sdg.metadata.entity.PathNode;

import java.util.List;

public class FilterFactory
{
    private static FilterFactory     filterFactory;
    
    /**
     * Lazily created singleton. Synchronization keeps concurrent first calls from creating two
     * instances.
     */
    public static synchronized FilterFactory getInstance()
    {
        if (filterFactory == null)
        {
            filterFactory = new FilterFactory();
        }
        
        return(filterFactory);
    }
    
    /**
     * A path node must be transformed to a hierarchy of path nodes, which leads every time to the same hierarchy for
     * the same list of nodes. The following method will build this hierarchy as a tree-like structure, where each node 
     * may have one or more child nodes, and a single parent node at its top.
     * 
     * @param pathNodes    Nodes which are considered equivalent to one another.
     * @return            The root node holding the rest of the hierarchy.
     */
    public ConsolidatedSourcePathNode consolidatePathNode(List<PathNode> pathNodes)
    {
        // All given nodes merge into one top node, and the first in the list fixes its name and
        // namespace. An empty list yields a node with no name and no corresponding nodes.
        ConsolidatedSourcePathNode consolidatedSourceNode = new ConsolidatedSourcePathNode();
        
        for (PathNode pathNode : pathNodes)
            consolidatedSourceNode.addPathNode(pathNode);
        
        return consolidatedSourceNode;
    }
}
