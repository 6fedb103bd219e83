package com.ibm.hcls.sdg.metadata.config;

import com.ibm.hcls.sdg.util.DOMUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import org.xml.sax.Attributes;

/**
 * DataStructure to hold the values that has to be evaluated for an exclusion rule.
 * Inner entries which are yet to be set are maintained in a to-be-set HashSet.
 * As and when the values are set through set methods, the corresponding entries will be removed from the to-be-set HashSet.
 * A call to isFulfilled() checks whether all inputs have values. 
 */
public class ExcludeRuleValueContainer
{
//    Qualified Name of the excluded element.
    private QualifiedName elementName = null;

    // The exclude entry
    private ExcludeEntry excludeEntry = null;
    
    // Set of to be evaluated entries for this exclusion rule entry.
    // Set attributes, childElement conditions etc that has to be met. If entries were met, it will be removed from this set.
    private HashSet<Object> toBeEvaluateSet = new HashSet<Object>();

    // Child element values  of the element. Placed in a map for quick retreiveal by path name. 
    private HashMap<QualifiedPath, ExcludeEntry.ChildElement> childElementValues = new HashMap<QualifiedPath, ExcludeEntry.ChildElement>();
    
    public ExcludeRuleValueContainer()
    {
    }

    /**
     * Pending entries are: attribute names that do not yet match, this container when there is an
     * element content rule, each child element, and each child's content rule. The exclusion
     * applies once all of them are removed.
     */
    public ExcludeRuleValueContainer(ExcludeEntry rule, QualifiedName elemName, Attributes elementAttrs)
    {
        excludeEntry = rule;
        elementName = elemName;
        String attrActualValue = null;
        
        for(ExcludeEntry.Attribute attr : rule.getAttributeNames())
        {
            // Attribute entries are only decided here. No later call removes them, so an unmatched
            // attribute keeps isFulfilled false for this container.
            if((attrActualValue = DOMUtils.getAttributeValue(elementAttrs, elemName.getNamespaceURI(), 
                    attr.getName().getNamespaceURI(), attr.getName().getLocalName())) ==  null)
                toBeEvaluateSet.add(attr.getName());
            else
            {
            	// the attribute stays to be evaluated if there is atleast 1 value defined within
            	// the attribute valueSet and the actual value does not match any of them.
            	if(!attr.getValueSet().isEmpty() && !attr.getValueSet().contains(attrActualValue))
            		toBeEvaluateSet.add(attr.getName());
            }
        }
        
        ExcludeElementContent elemContent = null;
        // A content rule with an empty value set adds no condition.
        if((elemContent = rule.getElementContent()) != null)
        {
        	// there should be atleast 1 value defined within the element content valueSet 
        	if(!elemContent.getValues().isEmpty())
        		toBeEvaluateSet.add(this);
        }

        for(ExcludeEntry.ChildElement childElement:rule.getChildElements())
        {
            childElementValues.put(childElement.getQualifiedPath(), childElement);
            // Every child starts pending and needs a matching setChildElementValue call, even when
            // the child rule lists no attributes.
            toBeEvaluateSet.add(childElement);
            // The child's content rule is tracked as its own object, so it is cleared separately
            // from the child's attribute match.
            if((elemContent = childElement.getElementContent()) != null)
            {
            	// there should be atleast 1 value defined within the element content valueSet 
            	if(!elemContent.getValues().isEmpty())
            		toBeEvaluateSet.add(elemContent);
            }
        }
    }
    
    /**
     * Set the content of the element.
     */
    public void setElementValue(String content)
    {
        // Pending only if the constructor found a content rule with at least one value.
        if(toBeEvaluateSet.contains(this))
        {
            // remove the element's entry in the to be evaluation set
            // if there is a value in excludeEntry's elementContent valueSet matching the content
            ExcludeElementContent elemContent = null;
            // Content that does not match leaves the entry pending, so a later call with matching
            // content can still clear it.
            if((elemContent = excludeEntry.getElementContent()) != null && elemContent.containValue(content))
            	toBeEvaluateSet.remove(this);
        }
    }
    
    /**
     * Set the child element values.
     */
    public void setChildElementValue(QualifiedName elementName, Attributes elementAttrs)
    {
        ExcludeEntry.ChildElement childElement = null;
        // The path is built from the child's name alone and must equal the path stored from the
        // rule. Children that are no longer pending are skipped.
        if((childElement = childElementValues.get(new QualifiedPath(elementName))) != null && toBeEvaluateSet.contains(childElement))
        {
            // check the attribute values and remove the entry in the to be evaluation set if all match
        	String actualAttrValue = null;
        	// Starts true, so a child rule with no attributes matches on the child's presence
        	// alone.
        	boolean entryExists = true;
        	
        	for(ExcludeEntry.Attribute attr : childElement.getAttributeNames())
            {
        		// Uses the same rule as the constructor: a missing attribute, or a value outside a
        		// non-empty value set, fails. The first failure stops the loop.
        		if((actualAttrValue = DOMUtils.getAttributeValue(elementAttrs, elementName.getNamespaceURI(), 
                        attr.getName().getNamespaceURI(), attr.getName().getLocalName())) ==  null)
        		{
        			entryExists = false;
        			break;
        		}
        		else if(!attr.getValueSet().isEmpty() && !attr.getValueSet().contains(actualAttrValue))
        		{
        			entryExists = false;
        			break;
        		}
            }
        	
        	// On a mismatch the child stays pending, so a later sibling with the same name can
        	// still satisfy it.
        	if(entryExists)
        		toBeEvaluateSet.remove(childElement);
        }
    }

    /**
     * Set the child element contents.
     */
    public void setChildElementContentValue(QualifiedName elementName, String content)
    {
        ExcludeEntry.ChildElement childElement = null;
        ExcludeElementContent elemContent = null;
        
        // Content is checked only while the child's content rule is pending. It does not depend on
        // whether the child's attributes matched.
        if((childElement = childElementValues.get(new QualifiedPath(elementName))) != null && (elemContent = childElement.getElementContent()) != null && toBeEvaluateSet.contains(elemContent))
        {
            // remove the element content's entry in the to be evaluation set
            // if there is a value in childElement's elementContent valueSet matching the content
            if(elemContent.containValue(content))
            	toBeEvaluateSet.remove(elemContent);
        }
    }
    
    /**
     * Return the child elements' entries
     * @return
     */
    public Collection<ExcludeEntry.ChildElement> getChildElementEntries()
    {
        return childElementValues.values();
    }
    
    /**
     * Indicate whether all the values have been filled.
     * 
     * @return True iff all values have been filled.
     */
    public boolean isFulfilled()
    {
        // Empty right after construction when every attribute already matches and there are no
        // content or child conditions.
        return toBeEvaluateSet.isEmpty();
    }
    
    /**
     * Return the element name.
     */
    public QualifiedName getElementName()
    {
        return elementName;
    }
    
    /**
     * Return the exclude entry that this container is pointing to.
     * @return
     */
    public ExcludeEntry getExcludeEntry()
    {
    	return excludeEntry;
    }
}
