package com.ibm.hcls.sdg.metadata.config;

import com.ibm.hcls.sdg.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

/**
 * An XML2SQLTypeMapping maps XML types to their corresponding SQL data types.
 * <p>
 * XML types are defined by their local name and the type's namespace URI.
 * 
 */
public class XML2SQLTypeMapping {
   
   private static final String TYPE_HASH_KEY_SEPARATOR = "::";
   
   private Map<String, XML2SQLTypeMapEntry> entries = new HashMap<String, XML2SQLTypeMapEntry>();

   /**
    * Creates a new instance of XML2SQLTypeMapping
    */
   public XML2SQLTypeMapping() {
   }
   
   /**
    * Adds an entry to this mapping
    * 
    * @param entry Type mapping
    * @throws ConfigurationException Exception thrown if a mapping entry has been
    *  previously defined for the specified XML type
    */
   public void addEntry(XML2SQLTypeMapEntry entry) throws ConfigurationException {
      // A null name or namespace becomes the text "null" in the key.
      String hashKey = generateHashKey(entry.getXMLTypeName(), entry.getXMLTypeNamespaceURI());
      // A second entry for the same type is rejected rather than replacing the first, and the map
      // stays unchanged.
      if (entries.get(hashKey) == null) {
         entries.put(hashKey, entry);
      } else {
         throw new 
           ConfigurationException(
             NLS.
               bind(
                 Messages.XML2SQLTypeMapping_Duplicate_XML2SQL_MapEntry,
                 entry.getXMLTypeName(), 
                 entry.getXMLTypeNamespaceURI()));
      }
   }
   
   /**
    * Returns the mapping entry for the given XML type
    * 
    * @param xmlTypeName XML type name
    * @param xmlTypeNamespaceURI XML type namespace URI
    * @return Mapping entry
    */
   public XML2SQLTypeMapEntry getEntry(String xmlTypeName, String xmlTypeNamespaceURI) {
      String hashKey = generateHashKey(xmlTypeName, xmlTypeNamespaceURI);
      return entries.get(hashKey);
   }
   
   private String generateHashKey(String xmlTypeName, String xmlTypeNamespaceURI) {
      // For example, "string" and "urn:x" give "string::urn:x". addEntry and getEntry both rely on
      // this one format.
      return xmlTypeName + TYPE_HASH_KEY_SEPARATOR + xmlTypeNamespaceURI;
   }
}
