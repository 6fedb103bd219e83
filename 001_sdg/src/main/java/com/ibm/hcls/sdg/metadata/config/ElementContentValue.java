/*
 * Pairs an element's evaluated content string with its value type, and can copy itself or be
 * written to and read from an object stream as two objects.
 */
package com.ibm.hcls.sdg.metadata.config;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * DataStructure to hold the evaluated elementContent value of a node together with its value type.
 */
public class ElementContentValue implements Externalizable
{
    private Discriminator.ValueType type = null;
    private String content = null;
    
    /**
     * Externalizable deserialization creates instances through this public no-argument constructor
     * before readExternal fills in the fields.
     */
    public ElementContentValue()
    {
    }
    
    public ElementContentValue(Discriminator.ValueType type)
    {
        this.type = type;
    }

    public Discriminator.ValueType getType()
    {
        return type;
    }

    public void setType(Discriminator.ValueType type)
    {
        this.type = type;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
    
    /**
     * Builds a new instance through the no-argument constructor and copies both fields, without
     * calling Object.clone.
     */
    public ElementContentValue clone()
    {
        ElementContentValue elemContentValue = new ElementContentValue();
        elemContentValue.setType(type);
        elemContentValue.setContent(content);
        
        return elemContentValue;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The type goes out as its enum constant name and the content as a string object;
        // readExternal reads them back in this same order.
        out.writeObject(type.toString());
        out.writeObject(content);
    }


    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        this.type = Discriminator.ValueType.valueOf((String)in.readObject());
        this.content = (String)in.readObject();
    }
}
