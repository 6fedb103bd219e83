package com.ibm.hcls.sdg.metadata.config.library;

import com.ibm.hcls.sdg.metadata.config.ConfigurationException;
import com.ibm.hcls.sdg.metadata.config.SchemaInformation;
import com.ibm.hcls.sdg.util.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * A ConfigLibrary provides access to many ConfigLibraryEntries, which
 * represent the collection of locally-installed schemas and their
 * corresponding configuration files.
 * 
 * @see <a href='ConfigLibraryEntry.html'>ConfigLibraryEntry</a>
 */
public class ConfigLibrary {

   /**
    * Extension point id where ConfigLibraryEntries are loaded from
    */
   public static final String CONFIGURATION_EXTENSION_POINT = "com.ibm.hcls.sdg.configuration";

   /**
    * Reads each metadata configuration entry defined in the extension point.  For each contributed
    * extension, loads its information into a ConfigLibraryEntry bean and adds that entry to the
    * list of entries returned by this method.
    * 
    * @return The entries loaded from the extension point
    * @throws ConfigurationException If any exception occurs while loading the extension information
    * 
    * @see <a href='#CONFIGURATION_EXTENSION_POINT'>CONFIGURATION_EXTENSION_POINT</a>
    */
   public static List<ConfigLibraryEntry> fetchAllEntries() throws ConfigurationException {
      List<ConfigLibraryEntry> libEntries = new ArrayList<ConfigLibraryEntry>();
      // In a multi-language registry, each entry reads its name and description for the default
      // locale. Otherwise a null locale makes it read the plain attributes.
      Locale locale = Platform.getExtensionRegistry().isMultiLanguage() ? Locale.getDefault() : null;
      
      IExtensionRegistry extRegistry = Platform.getExtensionRegistry();
      IConfigurationElement[] configElems = extRegistry.getConfigurationElementsFor(CONFIGURATION_EXTENSION_POINT);
      
      // One entry per contributed configuration element; the result is an empty list when nothing
      // is contributed.
      for (IConfigurationElement elem : configElems) {
         libEntries.add(new ConfigLibraryEntry(elem, locale));
      }
      
      return libEntries;
   }
   
   /**
    * Imports the schema and its configuration file into the current project.
    * <p>
    * If the schema file is a zip archive it is unzipped into the provided
    * container using FileUtil; otherwise it is copied into the container and
    * marked read-only.  The configuration file is then copied into the
    * container under the provided filename.
    * 
    * @param project Project where the resources should be loaded
    * @param entry ConfigLibraryEntry to load
    * @param baseConfigFileLocation Name of the configuration file
    * @throws ConfigurationException If any exception occurs while unzipping the required files 
    *  needed to bootstrap the configuration project
    * 
    * @see <a href='com.ibm.hcls.sdg.util.FileUtil.html'>FileUtil</a>
    */
   public static void populateLibraryEntryFiles(
     IContainer project, 
     ConfigLibraryEntry entry, 
     String baseConfigFileLocation) 
       throws ConfigurationException {
      
      // A ConfigurationException is rethrown unchanged so it is not wrapped twice; any other
      // exception is wrapped.
      try {
         String schemaFileLocation = entry.getSchemaFileLocation();
         InputStream schemaZipFileStream = entry.getSchemaFileStream();
         InputStream configZipFileStream = entry.getConfigFileStream();
   
         // Unzip the schema file and its related files
         if (schemaFileLocation.toLowerCase().endsWith(".zip")) {
            FileUtil.unzipFile(schemaZipFileStream, project, true);
            schemaZipFileStream.close();
         } else {
            IPath schemaPath = new Path(schemaFileLocation);
            // Only the last path segment is kept, so "schemas/a/foo.xsd" lands as "foo.xsd" at the
            // container root.
            IFile schemaFile = project.getFile(new Path(schemaPath.lastSegment()));
            // An existing file is overwritten with FORCE, so a workspace copy that is out of sync
            // with disk does not stop the write.
            if (schemaFile.exists()) {
               schemaFile.setContents(schemaZipFileStream, IResource.FORCE, null);
            } else {
               schemaFile.create(schemaZipFileStream, true, null);
            }

            // Read-only is applied after the content is written. The attributes are fetched,
            // changed and then written back as a whole.
            ResourceAttributes attrs = schemaFile.getResourceAttributes();
            attrs.setReadOnly(true);
            schemaFile.setResourceAttributes(attrs);
         }
         
         // Copy the config.xml file
         IFile configFile = project.getFile(new Path(baseConfigFileLocation));
         // The config file is created under baseConfigFileLocation, not under its name inside the
         // bundle.
         if (configFile.exists()) {
            configFile.setContents(configZipFileStream, IResource.FORCE, null);
         } else {
            configFile.create(configZipFileStream, true, null);
         }
      } catch (ConfigurationException e) {
         throw e;
      } catch (Exception e) {
         throw new ConfigurationException(e);
      }
   }
   
   /**
    * Imports the configuration file into the current project.
    * <p>
    * The configuration file is created
    * in the provided project with the configuration file's filename, and the 
    * content is rewritten with the provided location, namespace URI, element
    * form default value, and attribute form default value.
    * 
    * @param project Project where the resources should be loaded
    * @param entry ConfigLibraryEntry to use
    * @param baseConfigFileLocation Name of the configuration file
    * @param schemaLocation Path to the schema file
    * @param namespaceURI Namespace URI of the Top Schema
    * @param elementFormDefault Element form default (qualified or unqualified)
    * @param attributeFormDefault Attribute form default (qualified or unqualified)
    * @throws ConfigurationException
    * 
    * @see <a href='FileUtil.html'>FileUtil</a>
    */
   public static void populateLibraryEntryConfigFileOnly(
     IContainer project, 
     ConfigLibraryEntry entry, 
     String baseConfigFileLocation,
     String schemaLocation,
     String namespaceURI,
     SchemaInformation.FormType elementFormDefault,
     SchemaInformation.FormType attributeFormDefault) 
       throws ConfigurationException {
      
      try {
         InputStream configZipFileStream = entry.getConfigFileStream();
         
         IFile configFile = project.getFile(new Path(baseConfigFileLocation));
         // Set the config.xml file
         String configFileContent = 
           updateConfigFileContent(
             configZipFileStream, 
             schemaLocation, 
             namespaceURI, 
             elementFormDefault, 
             attributeFormDefault);
         // Encoded as UTF-8, matching the decoding in updateConfigFileContent.
         InputStream configIs = new ByteArrayInputStream(configFileContent.getBytes("UTF-8"));
         if (configFile.exists()) {
            configFile.setContents(configIs, IResource.FORCE, null);
         } else {
            configFile.create(configIs, true, null);
         }
      } catch (ConfigurationException e) {
         throw e;
      } catch (Exception e) {
         throw new ConfigurationException(e);
      }
   }
   
   /**
    * Edits the text directly rather than parsing XML. Each field's value is replaced at the first
    * occurrence of its tags after the first "<xsdSchema>".
    */
   private static String updateConfigFileContent(
     InputStream configFileIS,
     String location,
     String namespaceURI,
     SchemaInformation.FormType elementFormDefault,
     SchemaInformation.FormType attributeFormDefault) 
       throws Exception {
      
      // Load the original config.xml contents
      InputStreamReader reader = new InputStreamReader(configFileIS, "UTF-8");
      StringWriter writer = new StringWriter();
      char[] buff = new char[1024];
      int len = -1;
      // read returns -1 at end of stream, which ends the loop.
      while ((len = reader.read(buff, 0, buff.length)) > 0) {
         writer.write(buff, 0, len);
      }
      reader.close();
      writer.close();
      StringBuffer sb = writer.getBuffer();

      // Now update the content according to the passed-in parameters
      final String resetLocationTag = "<xsdSchema>";
      // When the tag is missing, index is -1, and indexOf treats a negative start as 0, so the
      // whole text is searched.
      int index = sb.indexOf(resetLocationTag);

      // index lies before every field being replaced, so it stays valid as earlier replacements
      // change the text's length. location and namespaceURI must not be null, or
      // StringBuffer.replace throws.
      updateConfigFileField(sb, index, "location", location);
      updateConfigFileField(sb, index, "namespace-uri", namespaceURI);
      // A null form default leaves the existing value in the file untouched.
      if (elementFormDefault != null) {
         // The enum name is lower-cased, so QUALIFIED is written as "qualified".
         updateConfigFileField(sb, index, "elementFormDefault", elementFormDefault.toString().toLowerCase());
      }
      if (attributeFormDefault != null) {
         updateConfigFileField(sb, index, "attributeFormDefault", attributeFormDefault.toString().toLowerCase());
      }
      
      return sb.toString();
   }
   
   /**
    * Replaces the text between the first start tag and the first end tag found from index onward.
    * If either tag is missing, nothing changes. newValue is inserted as is, with no XML escaping.
    */
   private static void updateConfigFileField(StringBuffer sb, int index, String field, String newValue) {
      String startTag = "<" + field + ">";
      String endTag = "</" + field + ">";
      int startIndex = sb.indexOf(startTag, index);
      int endIndex = sb.indexOf(endTag, index);
      if (startIndex >= 0 && endIndex >= 0) {
         // The offset skips the '<' and '>' around the field name. For "location", the value
         // starts at startIndex + 10.
         int beginIndex = startIndex + field.length() + 2;
         sb.replace(beginIndex, endIndex, newValue);
      }
   }
}
