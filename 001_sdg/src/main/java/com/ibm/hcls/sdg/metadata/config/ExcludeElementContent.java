package com.ibm.hcls.sdg.metadata.config;

import java.util.HashSet;
import java.util.Set;

public class ExcludeElementContent
{
    // values defined within an valueset
    protected Set<String> values = new HashSet<String>();
    
    
    public void addValue(String value)
    {
    values.add(value);
    }
    
    public Set<String> getValues()
    {
    return values;
    }
    
    /**
     * Indicate whether the set contain the input value
     * @param value
     */
    public boolean containValue(String value)
    {
        // An exact, case-sensitive match. A null value matches only if null was added.
        return values.contains(value);
    }
}
