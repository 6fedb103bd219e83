/*
 * Holds one attribute's name and value type, copied from a discriminator rule's attribute, plus
 * the string value found for it, which stays null until setValue is called. Instances are copied
 * with clone and persisted through Externalizable.
 */
package com.ibm.hcls.sdg.metadata.config;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * DataStructure to hold the evaluated value of an attribute named by a discriminator rule, together with its value type.
 */
public class AttributeValue implements Externalizable
{
    private QualifiedName name = null;
    private Discriminator.ValueType type = null;
    private String value = null;

    public AttributeValue()
    {
    }

    public AttributeValue(Discriminator.Attribute attribute)
    {
        this.name = attribute.getName();
        this.type = attribute.getType();
    }

    public QualifiedName getName()
    {
        return name;
    }

    public Discriminator.ValueType getType()
    {
        return type;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * The copy shares the name reference but gets its own value field, so filling the copy later
     * does not change the original.
     */
    public AttributeValue clone()
    {
        AttributeValue attrValue = new AttributeValue();
        attrValue.name = name;
        attrValue.type = type;
        attrValue.value = value;

        return attrValue;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(name);
        // The type is written as its enum constant name and read back through valueOf, so writing
        // and reading must both keep the order name, type, value.
        out.writeObject(type.toString());
        out.writeObject(value);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        this.name = (QualifiedName)in.readObject();
        this.type = Discriminator.ValueType.valueOf((String)in.readObject());
        this.value = (String)in.readObject();
    }
}
