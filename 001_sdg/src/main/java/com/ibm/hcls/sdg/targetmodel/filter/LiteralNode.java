package com.ibm.hcls.sdg.targetmodel.filter;

import com.ibm.hcls.sdg.util.DOMUtils;
import com.ibm.hcls.sdg.util.xml.XMLUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A constant operand, serialized as a Literal element with the value in its value attribute.
 */
public class LiteralNode extends LeafNode
{
    //////////////////////////////////////////////////////////
    // Variables that represent the attributes of this class.
    //////////////////////////////////////////////////////////
    private String                literalValue  = null;

    /////////////////////////////////////////////
    // Variables used during deserialization.
    /////////////////////////////////////////////
    protected static final String ELEMENT       = "Literal";
    
    private static final String   ATTR_VALUE    = "value";

    /**
     * Reads back what serialize wrote to the value attribute.
     */
    protected LiteralNode(Element serializedData)
    {
        this.literalValue = DOMUtils.getElementAttr(serializedData, ATTR_VALUE);
    }
    
    public LiteralNode(String literalValue)
    {
        this.literalValue = literalValue;
    }
    
    public String getLiteralValue()
    {
        return this.literalValue;
    }
    
    @Override   
    public String serialize()
    {
        // Create an map on which the attributes of this DOM element will be added.
        Map<String, String> attrMap = new HashMap<String, String>();
        
        // Add the literal value to the attributes.
        attrMap.put(ATTR_VALUE, getLiteralValue());
        
        return(XMLUtils.elementTag(ELEMENT, attrMap));
    }
    
    /**
     * A String is immutable, so sharing the value gives an independent copy.
     */
    public LeafNode clone()
    {
        return new LiteralNode(this.literalValue);
    }

    public String toXPath(ContextInformation contextInformation) throws FilterException
    {
        // The literal value is returned as is; quoting according to the operand type is left to the caller.
        return(this.literalValue);
    }
}
