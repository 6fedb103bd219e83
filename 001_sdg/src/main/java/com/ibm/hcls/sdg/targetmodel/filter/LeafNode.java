/*
 * Abstract base for condition operands: each renders XPath, serializes to XML and clones itself.
 */
package com.ibm.hcls.sdg.targetmodel.filter;

public abstract class LeafNode
{
    public abstract String toXPath(ContextInformation contextInformation) throws FilterException;
    public abstract String serialize();
    public abstract LeafNode clone();
}
