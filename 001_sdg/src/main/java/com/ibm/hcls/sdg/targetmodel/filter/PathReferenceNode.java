package com.ibm.hcls.sdg.targetmodel.filter;

import com.ibm.hcls.sdg.util.DOMUtils;
import com.ibm.hcls.sdg.util.xml.XMLUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * In XPath, this is normally the name of a node (element or attribute) and, with a single, user view of
 * a consolidated path node, can use a path reference to represent the node in an XPath.
 * The reference is either to a consolidated path node or to one of its attributes.
 */
public class PathReferenceNode
{
    ////////////////////////////////////////////////////////////////////////
    // Constants used for serialization and deserialization (if needed)
    ///////////////////////////////////////////////////////////////////////
    private static final String ELEMENT = "PathReference";
    /**
     * pathRef holds the node's first path reference, and attrRef holds the attribute's qualified
     * name.
     */
    private static final String ATTR_PATHREF = "pathRef";
    private static final String ATTR_ATTRREF = "attrRef";
    
    
    private ConsolidatedSourcePathNode pathReference = null;
    private ConsolidatedSourcePathNode.Attribute attrReference = null;
    
    /**
     * Resolution goes through the top node's map, so any node of the same tree works as
     * sourceNode. A missing or empty attrRef means the reference is to an element.
     */
    protected PathReferenceNode(Element configData, ConsolidatedSourcePathNode sourceNode)
    {
        String pathReferenceStr = DOMUtils.getElementAttr(configData, ATTR_PATHREF);
        String attrReferenceStr = DOMUtils.getElementAttr(configData, ATTR_ATTRREF);
        
        pathReference = sourceNode.findNodeByPathRef(pathReferenceStr);
        if ((attrReferenceStr != null) && (attrReferenceStr.length() > 0))
        {
            // Requires the path reference to have resolved to a node.
            attrReference = pathReference.findAttribute(attrReferenceStr);
        }
    }
    
    public PathReferenceNode(ConsolidatedSourcePathNode pathReference)
    {
        this.pathReference = pathReference;
    }
    
    /**
     * The node is taken from the attribute, so both fields always point to the same node.
     */
    public PathReferenceNode(ConsolidatedSourcePathNode.Attribute attrRefeence)
    {
        this.attrReference = attrRefeence;
        this.pathReference = attrReference.getParentNode();
    }
    
    /**
     * Returns the attribute when one is set, otherwise the consolidated node. Callers have to
     * check which type they got.
     */
    public Object getTargetNodeReference()
    {
        Object retValue = this.pathReference;
        if (this.attrReference != null)
        {
            retValue = this.attrReference;
        }
        return(retValue);
    }
    
    /**
     * Only the first path reference is stored, because it is the one registered for lookup on
     * deserialization.
     */
    public String serialize()
    {
        // Create an map on which the attributes of this DOM element will be added.
        Map<String, String> attrMap = new HashMap<String, String>();
        
        // Add the source path node reference to the attributes.
        attrMap.put(ATTR_PATHREF, this.pathReference.getFirstPathRef());
        
        // Add the source attribute node reference to the attributes (if required).
        if (this.attrReference != null)
            attrMap.put(ATTR_ATTRREF, this.attrReference.getKey());
        
        // Generate an XML element.
        return(XMLUtils.elementTag(ELEMENT, attrMap));
    }
    
    /**
     * The copy points to the same nodes in the shared tree and does not duplicate them.
     */
    public PathReferenceNode clone()
    {
        PathReferenceNode theClone = new PathReferenceNode(this.pathReference);
        theClone.attrReference = this.attrReference;
        return(theClone);
    }
    
    public String toXPath(ContextInformation contextInformation) throws FilterException
    {
        String xPath = null;
        
        // Note that if attrReference != null then this.pathReference.generateXPath(contextInformation) is equivalent to
        // this.attrReference.getParentNode().generateXPath(contextInformation).
        // In case of an attribute, we simply call generateXPath on that
        // attribute instead of on its parent node pathReference.
        if (this.attrReference != null)
            xPath = this.attrReference.generateXPath(contextInformation);
        else
            xPath = this.pathReference.generateXPath(contextInformation);

        return xPath;
    }
}
