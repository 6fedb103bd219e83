package com.ibm.hcls.sdg.metadata.config;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatorValues;
import com.ibm.hcls.sdg.util.DOMUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Container to keep the various values of an element that have to be evaluated against a specific discriminator rule.
 *   
 */
public class DiscriminatorValueContainer
{
    private static final long serialVersionUID = -8017913271646030153L;

    private Discriminator discriminator = null;

    // Element value of the element that the discriminator rule is defined against
    private QualifiedName elementName = null;

    // Attribute values of the element that the discrimintor rule is defined agaisnt.
    // Placed in a map for quick retreiveal by attribute qualified name. 
    private HashMap<QualifiedName, AttributeValue> attributeValues = new LinkedHashMap<QualifiedName, AttributeValue>();

    // Child values of the element that the discrimintor rule is defined agaisnt.
    // Placed in a map for quick retreiveal by qualified path
    private HashMap<QualifiedPath, ChildElementValue> childElementValues = new LinkedHashMap<QualifiedPath, ChildElementValue>();

    // Order of the discriminator with respect to other discriminators defined in the configuration file.
    private int order = 0;

    // contain the entities of the discriminator rule which are yet to be evaluated.
    // Initially, all values have to be evaluated and as they get evaluated, they are removed
    // from this set.
    private HashSet<Object> toBeEvaluateSet = new HashSet<Object>();

    // Original list of to be evaluated attribute, child element entries.
    private HashSet<Object> originalToBeEvaluateSet = new HashSet<Object>();
    
    /**
     * Holds copies of each value as it becomes known. This is the object getEvaluatedValue hands
     * out.
     */
    private DiscriminatorValues evaluatedValue = new DiscriminatorValues();
    
    public DiscriminatorValueContainer()
    {
    }
    
    /**
     * Builds the pending set from the rule. An attribute that is present with a non-empty value
     * goes straight into the evaluated value, and a missing or empty one stays pending. The
     * container itself stays pending when the rule has element content, and every child element
     * starts out pending.
     */
    public DiscriminatorValueContainer(Discriminator discriminator, QualifiedName elemName, Attributes elementAttrs)
    {
        this.discriminator = discriminator;
        this.elementName = elemName;
        
        // Build the attributes, child element values from the actual xml treenode and store them in the toBeEvaluateSet
        for(Discriminator.Attribute attr : discriminator.getAttributeNames())
        {
            AttributeValue attrValue = null;
            String attrActualValue = null;
            
            // A value object is made for every attribute, filled or not, so attributeValues always
            // has one entry per attribute of the rule.
            attrValue = new AttributeValue(attr); 
            
            // Both null and an empty string count as absent, so an attribute written as attr=""
            // stays pending.
            if((attrActualValue = DOMUtils.getAttributeValue(elementAttrs, elemName.getNamespaceURI(), 
                    attr.getName().getNamespaceURI(), attr.getName().getLocalName())) ==  null || attrActualValue.length() <= 0)
                toBeEvaluateSet.add(attrValue);
            else
            {
                // Non-null value so store it as the attribute value
                attrValue.setValue(attrActualValue);
                
                // add to the evaluated values for this discriminator.
                evaluatedValue.addAttributeValue(attrValue.clone());
            }
            
            // Keyed by qualified name, so a second rule attribute with the same name replaces the
            // first in this map.
            attributeValues.put(attr.getName(), attrValue);
        }
        
        // Add self to the to be evaluated set for element content resolution
        // if an element content rule exists.
        ElementContent elemContent = null;
        if((elemContent = discriminator.getElementContent()) != null)
        {
            evaluatedValue.setElementContentType(elemContent.getType());
            // The container itself is the pending marker for element content, and
            // setElementContent removes it. The content type is recorded now, before any content
            // arrives.
            toBeEvaluateSet.add(this);
        }
        
        for(Discriminator.ChildElement childElement:discriminator.getChildElements())
        {
            ChildElementValue childElemValue = new ChildElementValue(childElement);
            childElementValues.put(childElement.getQualifiedPath(), childElemValue);
            // Child elements always start pending, because their values only come later from the
            // child nodes.
            toBeEvaluateSet.add(childElemValue);
        }
        
        // The index is the reading position given by MetadataConfiguration.addDiscriminator,
        // starting at 0.
        order = discriminator.getIndex();
        // Taken after every pending entry is added, so resetChildValues restores exactly this set.
        // That includes attributes and the element content marker, not only children.
        originalToBeEvaluateSet.addAll(toBeEvaluateSet);
        
        evaluatedValue.setElementName(elemName);
        evaluatedValue.setOrder(order);
    }
    
    /**
     * Get the evaluated value
     */
    public DiscriminatorValues getEvaluatedValue()
    {
        return evaluatedValue;
    }
    
    /**
     * Return the order number.
     */
    public int getOrder()
    {
        return order;
    }
    
    /**
     * Set the attribute values of a child element. Once all values of the child element
     * are filled, a copy is added to the evaluated value and the child element is removed
     * from the to be evaluated set.
     * 
     * @param qPath  - Qualified path of the child element
     * @param attrs - The attributes of the child element.
     */
    public void setChildElementValue(QualifiedPath qPath, Attributes attrs)
    {
        ChildElementValue childElementValue = null;
        // Paths that the rule does not name are ignored.
        if((childElementValue = childElementValues.get(qPath)) != null)
        { 
            childElementValue.setAttributeValues(attrs);
            // Only a child whose values are all filled is recorded. A clone is stored so that the
            // recorded value is a separate object from the live child that resetChildValues
            // clears.
            if(childElementValue.isAllFilled())
            {
                // All values are filled so add to evaluatedValue
                // and remove existence from to be evaluated set.
                evaluatedValue.addChildElementValue(childElementValue.clone());
                toBeEvaluateSet.remove(childElementValue);
            }
        }
    }
    
    /**
     * Set the content of a child element. Once all values of the child element
     * are filled, a copy is added to the evaluated value and the child element is removed
     * from the to be evaluated set.
     * 
     * @param qPath  - Qualified path of the child element
     * @param content - The content of the child element.
     */
    public void setChildElementContentValue(QualifiedPath qPath, String content)
    {
        ChildElementValue childElementValue = null;
        if((childElementValue = childElementValues.get(qPath)) != null)
        { 
            childElementValue.setContent(content);
            if(childElementValue.isAllFilled())
            {
                // All values are filled so add to evaluatedValue
                // and remove existence from to be evaluated set.
                evaluatedValue.addChildElementValue(childElementValue.clone());
                toBeEvaluateSet.remove(childElementValue);
            }
        }
    }
    
    /**
     * Set the element content value if it is still to be evaluated.
     * 
     * @param content  Content as entered in the xml.
     */
    public void setElementContent(String content)
    {
        // Only the first content is recorded. Later calls are ignored until resetChildValues puts
        // the marker back.
        if(toBeEvaluateSet.contains(this))
        {
            evaluatedValue.setElementContentValue(content);
            toBeEvaluateSet.remove(this);
        }
    }
    
    /**
     * Indicate whether all the values have been filled.
     * 
     * @return True iff all values have been filled.
     */
    public boolean isFulfilled()
    {
        // For a rule with no missing attributes, no element content and no children, this is true
        // right after construction.
        return toBeEvaluateSet.isEmpty();
    }
    
    /**
     * Reset the child element values
     */
    public void resetChildValues()
    {
        // Reset the attribute values and content of each child element.
        for(Map.Entry<QualifiedPath, ChildElementValue> childElement : childElementValues.entrySet())
        {
           // The original set is restored after this loop, so attributes and element content that
           // were pending at construction become pending again, even if they have been set since.
           childElement.getValue().resetAttributeValues();
           childElement.getValue().resetContent();
        }
        
        // Set all entries of the original set to to be evaluated set
        toBeEvaluateSet.addAll(originalToBeEvaluateSet);
        
        // Keeps the evaluated value in step with the children cleared above.
        evaluatedValue.resetChildValues();
    }
    
    /**
     * Return the element name.
     */
    public QualifiedName getElementName()
    {
        return elementName;
    }
    
    /**
     * Return the child elements' values.
     */
    public Collection<ChildElementValue> getChildElements()
    {
        // Values come back in the order the rule lists its child elements, because the map is a
        // LinkedHashMap.
        return childElementValues.values();
    }
    
    /**
     * Return the discriminator used to build this value container.
     */
    public Discriminator getDiscriminator()
    {
        return discriminator;
    }
    
}
