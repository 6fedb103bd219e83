package com.ibm.hcls.sdg.metadata.config;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Data structure to hold the exclude configuration entry.
 */
public class ExcludeEntry
{
//   Qualified Name of the excluded element.
    private QualifiedName elementName = null;

//    Information pertaining to an attribute of an element to be excluded. Many attribute Names can be defined per element.
//    Placed in a map for quick retreiveal by attribute qualified name. 
    private HashMap<QualifiedName, Attribute> attributeNames = null;

//    Information pertaining to a child element of an element to be excluded. Many child elements can be defined per element.
//    Placed in a map for quick retreiveal by qualified path. 
    private HashMap<QualifiedPath, ChildElement> childElements = null;

//    List of unique discriminator Ids matched to this excluded element.
    private Set<String> ignoreDiscriminatorSet = null;

    private ExcludeElementContent elementContent = null;
    
    public ExcludeEntry()
    {
        attributeNames = new HashMap<QualifiedName, Attribute>();
        childElements = new HashMap<QualifiedPath, ChildElement>();
        ignoreDiscriminatorSet = new HashSet<String>();
    }
    
    /**
     * Set the element QName that is to be exclude
     * @param elementName
     */
    public void setElementName(QualifiedName elementName)
    {
        this.elementName = elementName;
    }
    
    /**
     * Add an attribute
     * 
     * @param attribute
     */
    public void addAttribute(Attribute attribute)
    {
        attributeNames.put(attribute.name, attribute);
    }

    /**
     * Add a child element exclusion criteria, keyed by its qualified path.
     * 
     * @param childElem - The child element criteria
     */
    public void addChild(ChildElement childElem)
    {
        childElements.put(childElem.qualifiedPath, childElem);
    }

    /**
     * @return the elementName
     */
    public QualifiedName getElementName()
    {
        return elementName;
    }

    /**
     * Get an attribute given the name
     * @param attrName
     * @return
     */
    public Attribute getAttribute(QualifiedName attrName)
    {
        return attributeNames.get(attrName);
    }
    
    /**
     * Get a child element given the name of the element
     * @param path
     * @return
     */
    public ChildElement getChild(QualifiedPath path)
    {
        return childElements.get(path);
    }

    /**
     * @return the attributeNames
     */
    public Collection<Attribute> getAttributeNames()
    {
        return attributeNames.values();
    }

    /**
     * @return the child element values to be ignored
     */
    public Collection<ChildElement> getChildElements()
    {
        return childElements.values();
    }

    /**
     * Add the id of a discriminator to exclude.
     * @param discriminatorId
     */
    public void addExcludeDiscriminatorId(String discriminatorId)
    {
        ignoreDiscriminatorSet.add(discriminatorId);
    }

    /**
     * Return the ignoreDiscriminator set
     * @return
     */
    public Set<String> getExcludeDiscriminatorIDs()
    {
        return ignoreDiscriminatorSet;
    }

    /**
     * @return the elementContent
     */
    public ExcludeElementContent getElementContent()
    {
        return elementContent;
    }
    
    public void setElementContent(ExcludeElementContent elemContent)
    {
        elementContent = elemContent;
    }
    
    /**
     *  Child element exclusion criteria.  
     */
    public class ChildElement
    {
        /** The Qualified path of the child element to be excluded */
        protected QualifiedPath qualifiedPath = null;

        /** The attributes of the child element to help identify the child element */
        protected HashMap<QualifiedName, Attribute> attributeNames = null;
        
        protected ExcludeElementContent elementContent = null;
        
        public ChildElement()
        {
            attributeNames = new HashMap<QualifiedName, Attribute>();
        }
        
        public void addAttribute(Attribute attribute)
        {
            attributeNames.put(attribute.getName(), attribute);
        }

        /**
         * @return the qualifiedPath
         */
        public QualifiedPath getQualifiedPath()
        {
            return qualifiedPath;
        }

        /**
         * @param qualifiedPath the qualifiedPath to set
         */
        public void setQualifiedPath(QualifiedPath qualifiedPath)
        {
            this.qualifiedPath = qualifiedPath;
        }

        /**
         * @return the attributeNames
         */
        public Collection<Attribute> getAttributeNames()
        {
            return attributeNames.values();
        }
        
        public Attribute getAttribute(QualifiedName attrName)
        {
            return attributeNames.get(attrName);
        }
        
        public ExcludeElementContent getElementContent()
        {
            return elementContent;
        }
        
        public void setElementContent(ExcludeElementContent elemContent)
        {
            elementContent = elemContent;
        }
    }
    
    /**
     *  Attribute exclusion criteria.  
     */
    public class Attribute
    {
        /** Name of the attribute */
        protected QualifiedName name = null;
        
        /** Set of values to match against the attribute to exclude. If empty, then any attribute value matches.*/
        protected Set<String> valueSet = null;

        public Attribute()
        {
            valueSet = new HashSet<String>();
        }
        
        /**
         * @param name the name to set
         */
        public void setName(QualifiedName name)
        {
            this.name = name;
        }

        /**
         * @return the name
         */
        public QualifiedName getName()
        {
            return name;
        }

        /**
         * @param value
         */
        public void addValue(String value)
        {
            valueSet.add(value);
        }

        /**
         * @return the valueSet
         */
        public Set<String> getValueSet()
        {
            return valueSet;
        }

    }
    
}
