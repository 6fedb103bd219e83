package com.ibm.hcls.sdg.metadata.config.library;

import com.ibm.hcls.sdg.metadata.config.ConfigurationException;
import com.ibm.hcls.sdg.util.FileUtil;
import com.ibm.hcls.sdg.util.UtilException;

import java.io.InputStream;
import java.util.Locale;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * A ConfigLibraryEntry contains all information about the configuration
 * files (schema file and configuration file) added to eclipse using
 * the com.ibm.hcls.sdg.configuration extension point.
 * 
 * @see <a href='ConfigLibrary.html'>ConfigLibrary</a>
 */
public class ConfigLibraryEntry {

   /**
    * Attribute names read from each contributed configuration element.
    */
   private static final String NAME_ATTR = "name";
   private static final String ID_ATTR = "id";
   private static final String DESC_ATTR = "description";
   private static final String SCHEMAFILE_ATTR = "schemaFile";
   private static final String SCHEMATARGETNAMESPACEURI_ATTR = "schemaTargetNamespaceURI";
   private static final String CONFIGFILE_ATTR = "configFile";
   private static final String ISDEFAULT_ATTR = "default";
   
   private String id = null;
   private String name = null;
   private String description = null;
   private String schemaFileLocation = null;
   private String schemaTargetNamespaceURI = null;
   private String configFileLocation = null;
   private String contributorName = null;
   private boolean isDefault = false;
   
   /**
    * All attributes are read once, here; later changes in the registry are not seen by this entry.
    */
   protected ConfigLibraryEntry(IConfigurationElement entryElem, Locale locale) {
      // The contributor name is later used as the bundle name when looking up file streams.
      contributorName = entryElem.getContributor().getName();
      
      id = entryElem.getAttribute(ID_ATTR);
      // When a locale is given, the attribute is read for that locale; otherwise the plain
      // attribute is read.
      name = locale != null ? entryElem.getAttribute(NAME_ATTR, locale.toString()) : 
                             entryElem.getAttribute(NAME_ATTR);
      description = locale != null ? entryElem.getAttribute(DESC_ATTR, locale.toString()) : 
                                     entryElem.getAttribute(DESC_ATTR);
      
      schemaFileLocation = entryElem.getAttribute(SCHEMAFILE_ATTR);
      schemaTargetNamespaceURI = entryElem.getAttribute(SCHEMATARGETNAMESPACEURI_ATTR);
      configFileLocation = entryElem.getAttribute(CONFIGFILE_ATTR);
      String isDefaultAttr = entryElem.getAttribute(ISDEFAULT_ATTR);
      
      // A missing attribute leaves isDefault false. parseBoolean gives true only for "true",
      // ignoring case; any other text gives false.
      if (isDefaultAttr != null) {
         isDefault = Boolean.parseBoolean(isDefaultAttr);
      }
   }

   /**
    * Returns the unique id for this entry
    * 
    * @return The id of this entry
    */
   public String getId() {
      return id;
   }

   /**
    * Returns the descriptive name of the contents of this entry
    * 
    * @return This entry's name
    */
   public String getName() {
      return name;
   }

   /**
    * Returns the description of the contents of this entry
    * 
    * @return This entry's description
    */
   public String getDescription() {
      return description;
   }

   /**
    * Returns whether this entry's contents are the default configuration
    * files
    * 
    * @return Whether these are the default configuration files
    */
   public boolean isDefault() {
      return isDefault;
   }
   
   /**
    * Returns the location of the schema file within the contributing bundle
    * 
    * @return The path of the schema file
    */
   public String getSchemaFileLocation() {
      return schemaFileLocation;
   }
   
   /**
    * Returns the namespace URI used for the top-level schema file
    * 
    * @return The schema file's namespace URI
    */
   public String getSchemaTargetNamespaceURI() {
      return schemaTargetNamespaceURI;
   }
   
   /**
    * Returns the location of the config file within the contributing bundle
    * 
    * @return The path of the config file
    */
   public String getConfigFileLocation() {
      return configFileLocation;
   }
   
   /**
    * Returns an input stream for this entry's schema file
    * 
    * @return Schema file stream
    * @throws ConfigurationException If the schema file stream could not be retrieved
    */
   public InputStream getSchemaFileStream() throws ConfigurationException {
      // The bundle is looked up on every call rather than cached.
      Bundle bundle = Platform.getBundle(contributorName);
      
      return retrieveFileStreamFromBundle(bundle, schemaFileLocation);
   }
   
   /**
    * Returns an input stream for this entry's config file
    * 
    * @return Config file stream
    * @throws ConfigurationException If the config file stream could not be retrieved
    */
   public InputStream getConfigFileStream() throws ConfigurationException {
      // The bundle is looked up on every call rather than cached.
      Bundle bundle = Platform.getBundle(contributorName);
      
      return retrieveFileStreamFromBundle(bundle, configFileLocation);
   }
   
   /**
    * UtilException is wrapped so callers only have to handle ConfigurationException.
    */
   private InputStream retrieveFileStreamFromBundle(Bundle bundle, String fileLocation) throws ConfigurationException {
      try {
         return FileUtil.retrieveInputStreamFromBundle(bundle, fileLocation);
      } catch (UtilException e) {
         throw new ConfigurationException(e);
      }
   }
}
