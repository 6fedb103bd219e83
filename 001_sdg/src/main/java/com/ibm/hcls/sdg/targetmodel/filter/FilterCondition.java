package com.ibm.hcls.sdg.targetmodel.filter;

import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.util.DOMUtils;
import com.ibm.hcls.sdg.util.xml.XMLUtils;

import org.w3c.dom.Element;

/**
 * This class represents a single entry for a filter condition: a source path node and the condition on it.
 */
public class FilterCondition
{
    private ConsolidatedSourcePathNode pathNode = null;
    private OperatorNode condition = null;
    
    //////////////////////////////////////////////
    // Variables used during serialization.
    //////////////////////////////////////////////
    private static final String ELEMENT = "FilterCondition";
    
    /**
     * Children are read in document order. The SourceNode element has to come before the
     * condition, because operator nodes bind to pathNode as it stands when they are read. Later
     * elements of the same kind replace earlier ones, and unknown tags are skipped.
     */
    public FilterCondition(Element serializedData, RootNode rootNode)
    {
        // Retrieve child nodes and bind them to the corresponding / matching counterpart we have on this side.
        Element[] children = DOMUtils.getElements(serializedData);
        if (children != null)
        {
            for (Element node : children)
            {
                // This must be the source link sequence.
                String nodeName = node.getTagName();
                if (nodeName.equals(ConsolidatedSourcePathNode.ELEMENT))
                {
                    this.pathNode = new ConsolidatedSourcePathNode(node, rootNode);
                }
                else if (LogicalOperatorNode.OperatorType.findValue(nodeName) != null)
                { 
                    this.condition= new LogicalOperatorNode(node, pathNode);
                }
                else if (ComparisonOperatorNode.OperatorType.findValue(nodeName) != null)
                {
                    this.condition = new ComparisonOperatorNode(node, pathNode);
                } 
            }
        }
    }

    /**
     * The condition stays null until set, and serialize then produces an empty string.
     */
    public FilterCondition(ConsolidatedSourcePathNode pathNode)
    {
        this.pathNode = pathNode;
    }
    
    public ConsolidatedSourcePathNode getPathNode()
    {
        return this.pathNode;
    }
    
    public OperatorNode getCondition()
    {
        return this.condition;
    }
    
    public void setPathNode(ConsolidatedSourcePathNode pathNode)
    {
        this.pathNode = pathNode;
    }
    
    public void setCondition(OperatorNode condition)
    {
        this.condition = condition;
    }
    
    /**
     * An entry without a condition is written as nothing, so its path node is not saved either.
     */
    public String serialize()
    {
        // Hold off on saving this condition if there is no content.
        if (this.condition == null)
            return("");
        
        StringBuffer xmlData = new StringBuffer();
        
        // Add the tag for filter.
        xmlData.append(XMLUtils.beginTag(FilterCondition.ELEMENT));
        
        // Add the source path node.
        xmlData.append(this.pathNode.serialize());

        // Add the condition tree.
        xmlData.append(this.condition.serialize());
        
        // Add the closing tag for filter.
        xmlData.append(XMLUtils.endTag(FilterCondition.ELEMENT));
        
        return(xmlData.toString());
    }
    
    /**
     * Expects a condition to have been set.
     */
    public String toXPath(ContextInformation contextData) throws FilterException
    {
        return(this.condition.toXPath(contextData));
    }
}
