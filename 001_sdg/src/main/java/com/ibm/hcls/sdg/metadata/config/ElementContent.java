/*
 * Holds the value type and term key name of an element content rule; the type starts as key, and
 * DiscriminatorValueContainer copies it into its evaluated values.
 */
package com.ibm.hcls.sdg.metadata.config;

public class ElementContent
{
    protected Discriminator.ValueType type = Discriminator.ValueType.key;

    // name of the term key
    protected String termKeyName = null;

    public Discriminator.ValueType getType()
    {
        return type;
    }

    public void setType(Discriminator.ValueType type)
    {
        this.type = type;
    }

    public String getTermKeyName()
    {
        return termKeyName;
    }

    public void setTermKeyName(String termKeyName)
    {
        this.termKeyName = termKeyName;
    }
}
