package com.ibm.hcls.sdg.targetmodel.filter;

/**
 * Any node that's part of logical set of operations. This will be the base class of e.g. ComparisonOperatorNode or LogicalOperatorNode. These 
 * nodes have a clean hierarchical model: nodes of type logical operator holds boolean expression and other logical nodes. 
 * Nodes of type comparison hold leaf nodes, normally near the end of the tree structure.
 *
 */
public abstract class OperatorNode
{
    /**
     * toXPath yields a boolean XPath fragment. serialize yields the markup the deserializing
     * constructors read back.
     */
    public abstract String toXPath(ContextInformation contextInformation) throws FilterException;
    public abstract String serialize();
    public abstract OperatorNode clone();
}
