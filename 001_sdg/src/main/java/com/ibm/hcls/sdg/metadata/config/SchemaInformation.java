package com.ibm.hcls.sdg.metadata.config;

import java.util.Set;

/**
 * SchemaInformation contains data about the collection of schemas
 * involved in a data (de)composition operation.  It contains information about 
 * the top-level schema itself (such as the schema path), a collection of
 * information about the directly-referenced schemas, and the paths to those
 * schemas (such as in an import statement).
 *
 */
public class SchemaInformation {

   /**
    * This enumeration is used to indicate whether elements or attributes
    * should be fully qualified (with their namespace URIs) or left
    * without including the namespace URI by default.
    * 
    */
   public enum FormType { QUALIFIED, UNQUALIFIED };
   
   /**
    * This defines the physical path to the top-most XML schema
    */
   private String location = null;
   
   /**
    * This defines the namespace URI that is used by the top-most XML
    * schema.
    */
   private String namespaceURI = null;

   /**
    * This is used to indicate whether the default attribute is included
    * for this schema.
    */
   private boolean includeDefaultAttribute = true;

   /**
    * This defines the physical path to the location of where the metadata 
    * configuration information is located
    */
   private String topMetadataDirectory = null;

   /**
    * This contains the collection of schemas directly-referenced by
    * the top-most schema.
    */
   private Set<ReferencedSchemaEntity> referencedSchemaEntities = null;
   
   /**
    * Contains whether elements are qualified or unqualified by default
    */
   private FormType globalElementFormDefault = FormType.UNQUALIFIED;
   
   /**
    * Contains whether attributes are qualified or unqualified by default
    */
   private FormType globalAttributeFormDefault = FormType.UNQUALIFIED;
   
   /**
    * Returns the location of the top-most XML schema
    * 
    * @return Top-most schema location
    */
   public String getLocation() {
      // Null until setLocation is called.
      return location;
   }

   /**
    * Returns the namespace URI that is used by the top-most XML schema
    * 
    * @return Top-most schema's namespace URI
    */
   public String getNamespaceURI() {
      // Null until setNamespaceURI is called.
      return namespaceURI;
   }

   /**
    * Defines the location of the top-most XML schema
    * 
    * @param location Top-most schema location
    */
   public void setLocation(String location) {
      this.location = location;
   }

   /**
    * Defines the namespace URI that is used by the top-most XML schema
    * 
    * @param namespaceURI Top-most schema's namespace URI
    */
   public void setNamespaceURI(String namespaceURI) {
      this.namespaceURI = namespaceURI;
   }

   /**
    * Returns whether the default attribute should be included
    * 
    * @return Whether to include the default attribute
    */
   public boolean isIncludeDefaultAttribute() {
      // True unless setIncludeDefaultAttribute(false) has been called.
      return includeDefaultAttribute;
   }

   /**
    * Defines whether the default attribute should be included
    * 
    * @param includeDefaultAttribute Whether to include the default attribute
    */
   public void setIncludeDefaultAttribute(boolean includeDefaultAttribute) {
      this.includeDefaultAttribute = includeDefaultAttribute;
   }
   
   /**
    * Returns the location to where metadata configuration information is located
    * for the current operation being run
    * 
    * @return Metadata config directory
    */
   public String getTopMetadataDirectory() {
      return topMetadataDirectory;
   }

   /**
    * Defines the location to where metadata configuration information is located
    * for the current operation being run
    * 
    * @param topMetadataDirectory Metadata config directory
    */
   public void setTopMetadataDirectory(String topMetadataDirectory) {
      this.topMetadataDirectory = topMetadataDirectory;
   }

   /**
    * Returns the set of directly-referenced schemas
    * 
    * @return ReferencedSchemaEntity
    */
   public Set<ReferencedSchemaEntity> getReferencedSchemaEntities() {
      // Returns the stored set itself, not a copy, so entities constructed later appear in it.
      // Null until setReferencedSchemaEntities is called.
      return referencedSchemaEntities;
   }

   /**
    * Defines the set of directly-referenced schemas
    * 
    * @param referencedSchemaEntities ReferencedSchemaEntity
    */
   public void setReferencedSchemaEntities(Set<ReferencedSchemaEntity> referencedSchemaEntities) {
      // Keeps the caller's set by reference. Every later ReferencedSchemaEntity constructed on
      // this instance adds itself to this same set, so the set must accept additions.
      this.referencedSchemaEntities = referencedSchemaEntities;
   }
   
   /**
    * Returns whether schema elements are qualified or unqualified by default
    * 
    * @return Type of form
    */
   public FormType getGlobalElementFormDefault() {
      // UNQUALIFIED unless set otherwise.
      return globalElementFormDefault;
   }

   /**
    * Defines whether schema elements are qualified or unqualified by default
    * 
    * @param globalElementFormDefault Type of form
    */
   public void setGlobalElementFormDefault(FormType globalElementFormDefault) {
      // The value is stored as given, including null.
      this.globalElementFormDefault = globalElementFormDefault;
   }

   /**
    * Returns whether schema attributes are qualified or unqualified by default
    * 
    * @return Type of form
    */
   public FormType getGlobalAttributeFormDefault() {
      // UNQUALIFIED unless set otherwise.
      return globalAttributeFormDefault;
   }

   /**
    * Defines whether schema attributes are qualified or unqualified by default
    * 
    * @param globalAttributeFormDefault Type of form
    */
   public void setGlobalAttributeFormDefault(FormType globalAttributeFormDefault) {
      // The value is stored as given, including null.
      this.globalAttributeFormDefault = globalAttributeFormDefault;
   }

   /**
    * A ReferencedSchemaEntity defines a schema imported by the top-most XML schema
    * file
    */
   public class ReferencedSchemaEntity {
      
      /**
       * This is an inner class, so an instance can only be created through an enclosing
       * SchemaInformation, as in info.new ReferencedSchemaEntity(abs, rel).
       */
      private String absolutePath = null;
      private String relativePath = null;
      
      /**
       * Creates a new ReferencedSchemaEntity with a path relative to the top-most XML 
       * schema file and its recalculated absolute path, and adds this entity to the 
       * stored ReferencedSchemaEntity set
       * 
       * @param absolutePath Recalculated path to the referenced XML schema
       * @param relativePath Path as referenced in the top-most XML schema
       */
      public ReferencedSchemaEntity(String absolutePath, String relativePath) {
         this.absolutePath = absolutePath;
         this.relativePath = relativePath;
         
         // Registers the entity in the enclosing instance's set. setReferencedSchemaEntities must
         // be called with a non-null set first, or this line throws NullPointerException. The
         // class has no equals or hashCode of its own, so two entities with the same paths are
         // both added.
         referencedSchemaEntities.add(this);
      }
      
      /**
       * Returns the absolute path of the current referenced schema
       * 
       * @return Recalculated path to the schema
       */
      public String getAbsolutePath() {
         return absolutePath;
      }
      
      /**
       * Returns the path of the referenced schema as it is referenced
       * in the top-most XML schema
       * 
       * @return Relative schema path
       */
      public String getRelativePath() {
         return relativePath;
      }
   }

}
