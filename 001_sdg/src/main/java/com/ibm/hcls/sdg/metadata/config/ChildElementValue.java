/*
 * Collects the values found for one child element named by a discriminator rule. It keeps one
 * AttributeValue per named attribute and, only when the rule names the element content, an
 * ElementContentValue. The rule-based constructor builds these as empty slots, and
 * setAttributeValues and setContent fill them. isAllFilled checks that every slot has a value, and
 * the reset methods clear them so the same object can be filled again. Copies come from clone, and
 * persistence goes through Externalizable.
 */
package com.ibm.hcls.sdg.metadata.config;

import com.ibm.hcls.sdg.util.DOMUtils;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * DataStructure to hold the evaluated attribute values and content of a child element named by a discriminator rule.
 */
public class ChildElementValue implements Externalizable
{
    private QualifiedPath qualifiedPath = null;
    private List<AttributeValue> attributeValues = new ArrayList<AttributeValue>();
    private ElementContentValue elementContent = null;

    /**
     * Externalizable needs this constructor: it creates the object through it, and then
     * readExternal fills the fields.
     */
    public ChildElementValue()
    {
    }

    public ChildElementValue(Discriminator.ChildElement childElement)
    {
        this.qualifiedPath = childElement.getQualifiedPath();
        for (Discriminator.Attribute attr : childElement.getAttributeNames())
        {
            attributeValues.add(new AttributeValue(attr));
        }
        if (childElement.getElementContent() != null)
        {
            elementContent = new ElementContentValue(childElement.getElementContent().getType());
        }
    }

    public QualifiedPath getQualifiedPath()
    {
        return qualifiedPath;
    }

    public Collection<AttributeValue> getAttributeValues()
    {
        return attributeValues;
    }

    public ElementContentValue getElementContent()
    {
        return elementContent;
    }

    /**
     * Set the values of the named attributes from the attributes of the child element.
     */
    public void setAttributeValues(Attributes attrs)
    {
        // The namespace of the path's last step, which is the child element itself, is passed to
        // DOMUtils.getAttributeValue together with each attribute's own namespace and local name.
        String elemNamespace = qualifiedPath.getLastStep().getNamespaceURI();
        for (AttributeValue attrValue : attributeValues)
        {
            attrValue.setValue(DOMUtils.getAttributeValue(attrs, elemNamespace,
                    attrValue.getName().getNamespaceURI(), attrValue.getName().getLocalName()));
        }
    }

    /**
     * When the rule names no content, elementContent is null and the given content is dropped.
     */
    public void setContent(String content)
    {
        if (elementContent != null)
        {
            elementContent.setContent(content);
        }
    }

    /**
     * Indicate whether every named attribute and the content (if named) have a value.
     */
    public boolean isAllFilled()
    {
        // Each attribute needs a non-empty value, but content only needs to be non-null, so empty
        // content still counts. For example, attributes "a" and "" give false, while attributes
        // "a" and "b" with content "" give true.
        for (AttributeValue attrValue : attributeValues)
        {
            if (attrValue.getValue() == null || attrValue.getValue().length() == 0)
                return false;
        }
        return elementContent == null || elementContent.getContent() != null;
    }

    public void resetAttributeValues()
    {
        for (AttributeValue attrValue : attributeValues)
        {
            attrValue.setValue(null);
        }
    }

    public void resetContent()
    {
        setContent(null);
    }

    /**
     * Attribute values and content are cloned, so the copy can be reset or refilled without
     * changing this object. The qualified path is shared.
     */
    public ChildElementValue clone()
    {
        ChildElementValue childValue = new ChildElementValue();
        childValue.qualifiedPath = qualifiedPath;
        for (AttributeValue attrValue : attributeValues)
        {
            childValue.attributeValues.add(attrValue.clone());
        }
        childValue.elementContent = elementContent != null ? elementContent.clone() : null;

        return childValue;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(qualifiedPath);
        // The count is written before the items so that readExternal knows how many AttributeValue
        // objects to read back.
        out.writeInt(attributeValues.size());
        for (AttributeValue attrValue : attributeValues)
        {
            out.writeObject(attrValue);
        }
        out.writeObject(elementContent);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        this.qualifiedPath = (QualifiedPath)in.readObject();
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            // Items are appended to the list that the no-argument constructor created empty.
            attributeValues.add((AttributeValue)in.readObject());
        }
        this.elementContent = (ElementContentValue)in.readObject();
    }
}
