/*
 * Represents an AND or OR joining a list of operator subtrees, and can be built from a DOM
 * element, written back as XML, deep-copied or rendered as XPath. Deserialization reads the
 * operator from the element's tag name, then walks the child elements in order. Nested logical
 * tags recurse, and comparison tags go to ComparisonOperatorNode along with the same filtering
 * path node; any other tag is skipped. serialize wraps each operand's XML in tags named after the
 * enum constant, which is the form the constructor reads back. toXPath joins the operand
 * expressions with the lowercase label.
 */
package com.ibm.hcls.sdg.targetmodel.filter;

import com.ibm.hcls.sdg.util.DOMUtils;
import com.ibm.hcls.sdg.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A logical operator (AND / OR) joining one or more operands, each of which is either another
 * logical operator node or a comparison operator node.
 */
public class LogicalOperatorNode extends OperatorNode
{
    /**
     * Constant names (AND, OR) are the XML tag names, while actualLabel is the XPath keyword.
     */
    public enum OperatorType
    {
        AND("and"), OR("or");
        
        private String actualLabel = null; 
        
        OperatorType(String label)
        {
            this.actualLabel = label;
        }
        
        /**
         * Matches the constant name ignoring case, so "and", "And" and "AND" all give AND; any
         * other label, including null, gives null.
         */
        public static OperatorType findValue(String theLabel)
        {
            OperatorType retValue = null; 
            
            for (OperatorType value: OperatorType.values())
            {
                if (value.toString().equalsIgnoreCase(theLabel))
                {
                    retValue = value;
                    break;
                }
            }
            return(retValue);
        }
        
        /**
         * Returns the declaration position, so AND gives 0 and OR gives 1; null or an unmatched
         * value gives -1.
         */
        public static int indexOf(OperatorType targetOption)
        {
            int retValue = 0;
            for (OperatorType value: OperatorType.values())
            {
                if (value.equals(targetOption))
                {
                    return(retValue);
                }
                retValue++;
            }
            return(-1);
        }
        
        public String getActualLabel()
        {
            return this.actualLabel;
        }
    }
    
    //////////////////////////////////////////////////////////
    // Variables that represent the attributes of this class.
    //////////////////////////////////////////////////////////
    private OperatorType operator = null;
    /**
     * Operands keep their insertion order, which is the order used in both the XML and the XPath.
     */
    private List<OperatorNode> operands = new ArrayList<OperatorNode>();    
    
    ////////////////////////////////
    // Constructor(s) and props.
    ///////////////////////////////
    /**
     * Used after deserializing data from persistent storage.
     */
    protected LogicalOperatorNode(Element serializedData, ConsolidatedSourcePathNode filteringPath)
    {
        // Unlike findValue, valueOf is case-sensitive, so the tag must be exactly AND or OR;
        // serialize writes that exact form.
        this.operator = OperatorType.valueOf(serializedData.getTagName());
        
        // Retrieve child nodes and bind them to the corresponding / matching counterpart we have on this side.
        Element[] children = DOMUtils.getElements(serializedData);
        if (children != null)
        {
            for (Element node : children)
            {
                String nodeName = node.getTagName();
                
                // Logical tags are tested first; a tag matching neither enum adds no operand.
                if (OperatorType.findValue(nodeName) != null)
                {
                    // This must be a logical expression: a tree of logical expressions in turn.
                    this.operands.add(new LogicalOperatorNode(node, filteringPath));
                }
                else if (ComparisonOperatorNode.OperatorType.findValue(nodeName) != null)
                {
                    // This must be a direct condition onto a path node or one of its children elements.
                    this.operands.add(new ComparisonOperatorNode(node, filteringPath));
                }
            }
        }
    }
    
    public LogicalOperatorNode(LogicalOperatorNode.OperatorType operator)
    {
        this.operator = operator;
    }
    
    public LogicalOperatorNode.OperatorType getOperator()
    {
        return this.operator;
    }
    
    public List<OperatorNode> getOperands()
    {
        return this.operands;
    }
    
    public void addOperand(OperatorNode operand)
    {
        this.operands.add(operand);
    }
    
    @Override   
    public String serialize()
    {
        StringBuffer xmlData = new StringBuffer();
        
        xmlData.append(XMLUtils.beginTag(this.operator.toString()));
        for (OperatorNode node: this.operands)
            xmlData.append(node.serialize());
        xmlData.append(XMLUtils.endTag(this.operator.toString()));

        return(xmlData.toString());
    }   
    
    /**
     * Each operand is cloned recursively, so the copy shares no operand objects with this node,
     * only the enum constant.
     */
    public OperatorNode clone()
    {
        OperatorNode theClone = new LogicalOperatorNode(this.operator);
        
        for (OperatorNode node: this.operands)
        {
            ((LogicalOperatorNode) theClone).operands.add(node.clone());
        }
        
        return(theClone);
    }

    /**
     * With no operands the result is the empty string.
     */
    @Override
    public String toXPath(ContextInformation contextInformation) throws FilterException
    {
        StringBuffer xPath = new StringBuffer();
        
        //////////////////////////////
        // For each grouped operand...
        /////////////////////////////
        for (OperatorNode operand: this.operands)
        {
            // The separator goes only before the second and later operands, so AND over a, b gives
            // "a and b".
            if (xPath.length() > 0)
            {
                xPath.append(" " + this.operator.getActualLabel() + " ");
            }
            
            // Nested logical operands are parenthesised to keep their grouping: AND over c1 and
            // OR(c2, c3) gives "c1 and (c2 or c3)". Comparison operands are appended bare.
            if (operand instanceof LogicalOperatorNode)
                xPath.append("(" + operand.toXPath(contextInformation) + ")");
            else
                xPath.append(operand.toXPath(contextInformation));
        }
        
        return xPath.toString();
    }
}
