package com.ibm.hcls.sdg.targetmodel.filter;

import com.ibm.hcls.sdg.targetmodel.map.MappingGlobals;

import java.util.HashMap;
import java.util.Map;

/**
 * This class collects name-spaces, the context path of the root node and other scoped information that cannot be
 * stored within a filter condition, providing the context needed to generate XPath for a conditional expression.
 */
public class ContextInformation
{
    /**
     * This is the Xpath for the root node.
     */
    private String contextPathForRootNode = null;
    
    /**
     * Maps a namespace URI to its prefix.
     */
    private Map<String, String> namespacePrefixMap = null;
    private MappingGlobals mg;
    
    /**
     * With no MappingGlobals, an empty map is used. Otherwise later additions go into the map
     * returned by getNamespacePrefixMap.
     */
    public ContextInformation(MappingGlobals mg)
    {
        if (mg == null)
            namespacePrefixMap = new HashMap<String, String>();
        else
        {
            this.mg = mg;
            namespacePrefixMap = this.mg.getNamespacePrefixMap();
        }
    }
    
    public String getContextPathForRootNode()
    {
        return contextPathForRootNode;
    }
    
    public void setContextPathForRootNode(String path)
    {
        contextPathForRootNode = path;
    }
    
    /**
     * Returns null when the URI has no registered prefix.
     */
    public String lookupNamespacePrefix(String namespaceURI)
    {
        return this.namespacePrefixMap.get(namespaceURI);
    }
    
    /**
     * The key is a namespace URI, not a prefix.
     */
    public void addNamespacePrefix(String key, String prefix)
    {
        this.namespacePrefixMap.put(key, prefix);
    }
    
    public void addNamespacePrefixes(Map<String, String> map)
    {
        this.namespacePrefixMap.putAll(map);
    }
    
    
    public Map<String, String> getNamespacePrefixMap()
    {
        return namespacePrefixMap;
    }
}
