package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.SDGPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;

/**
 * Persist and retrieve runtime data objects
 */
public class ConfigurationUtil {

    /**
     * Returns a Properties object resulting from loading a text file
     * @param filename
     * @return
     * @throws UtilException
     */
    public  static Properties readProperties(String filename) throws UtilException {
        
        // A copy in the metadata location takes precedence. Otherwise the classpath resource is
        // first copied there and then read from the copy, so later reads and edits use that copy.
        // The call fails when neither exists.
        try{
            Properties properties = new Properties();
            
            File propertyFile = ConfigurationUtil.retrieveFileFromMetadataLocation(filename);
            InputStream source = null;
            if (propertyFile != null && propertyFile.exists()) {
                source = new FileInputStream(propertyFile);
            }else {
                // Class.getResourceAsStream resolves names relative to this class's package unless
                // they start with "/".
                source = ConfigurationUtil.class.getResourceAsStream(filename);
                if (source != null) {
                    FileUtil.copyFileContent(source, propertyFile);
                    source = new FileInputStream(propertyFile);
                }else {
                    throw new UtilException(NLS.bind(Messages.Util_File_Not_Found, filename));
                }
            }
            properties.load(source);
            return properties;
            
        }catch(IOException ex){
            throw new UtilException(NLS.bind(Messages.Util_Error_Reading_Properties_File, filename), ex);
        }
    }
    

    /**
     * Obtain a text file located in the plugin metadata directory and write the properties in the 
     * key-value format
     * @param filename
     * @param properties
     * @throws UtilException
     */
    public static void writePropertiesFileToPluginsMetadata(String filename, Properties properties, String header) throws UtilException {
        // Replaces any existing file. The header is written as a comment line by Properties.store.
        try{
            File file = retrieveFileFromMetadataLocation(filename);
            FileOutputStream out = new FileOutputStream(file);
            properties.store(out, header);
            out.close();
        }catch (IOException e) {
            throw new UtilException(NLS.bind(Messages.Util_Error_Reading_Properties_File, filename), e);
        }
        
    }
    
    
    /**
     * Obtain the last modification time of the file
     * @param file
     * @return
     * @throws UtilException
     */
    public static Date getLastModTimestamp(File file) throws UtilException {
        // Returns null when the file is null or does not exist.
        Date lastMod = null;
        if (file != null && file.exists()) {
            lastMod = new Date(file.lastModified());
        }
        return lastMod;    
    }
    
    
    /**
     * Create a File Input stream. If the specified file does not exist then the 
     * file is created from the resource bundle.
     * @param file
     * @param resourceName
     * @param fromResource true if creation must take place from the resource bundle.
     * @return
     * @throws UtilException
     */
    public static InputStream openFileInputStream(File file, String resourceName, boolean fromResource) throws UtilException {
        try {
            InputStream source = null;
            // && binds tighter than ||. When fromResource is false, the file is opened directly,
            // and a missing file fails as UtilException.
            if (file != null && file.exists() || !fromResource) {
                source = new FileInputStream(file);
            }else {
                source = ConfigurationUtil.class.getResourceAsStream(resourceName);
                if (source != null) {
                    FileUtil.copyFileContent(source, file);
                    source = new FileInputStream(file);
                }else {
                    throw new UtilException(NLS.bind(Messages.Util_File_Not_Found, resourceName));
                }
            }
            return source;
        }catch(UtilException e) {
            throw e;
        }catch(Exception e) {
            throw new UtilException(NLS.bind(Messages.Util_File_Not_Found, resourceName),e);
        }
    }

    
    /**
     * Create a File Input stream. If the specified file does not exist then the 
     * file is created from the given bundle.
     * @param appBundle
     * @param file
     * @param resourcePath
     * @return
     * @throws UtilException
     */
    public static InputStream openFileFromBundle(Bundle appBundle, File file, String resourcePath) throws UtilException {
        try {
            InputStream source = null;
            if (file != null && file.exists()) {
                source = new FileInputStream(file);
            }else {
                // The path is resolved inside the given bundle. Its content is copied to the file
                // and then read from the file.
                source =  appBundle.getResource(resourcePath).openStream();
                if (source != null) {
                    FileUtil.copyFileContent(source, file);
                    source = new FileInputStream(file);
                }else {
                    throw new UtilException(NLS.bind(Messages.Util_File_Not_Found, file.getName()));
                }
            }
            return source;
        }catch(UtilException e) {
            throw e;
        }catch(Exception e) {
            throw new UtilException(NLS.bind(Messages.Util_File_Not_Found, file.getName()),e);
        }
    }


    
    /**
     * Create a file in the metadata location using the contents of a property file key.
     */
    public static void materializeFileFromResourceBundle(String propertiesFileKey, File file) throws UtilException {
        try {
            // The leading "/" makes the key absolute on the classpath. A missing resource leaves
            // the file untouched without error.
            InputStream source = ConfigurationUtil.class.getResourceAsStream("/"+propertiesFileKey);
            if (source != null) {
                FileUtil.copyFileContent(source, file);
            }
        }catch(Exception ex) {
            throw new UtilException(ex);
        }
    }
    
    
    /**
     * Prepare plug-in metadata location for a data store. If the location does not 
     * exist then it is created.
     * @param dataStoreConnectionName
     * @throws UtilException
     */
    public static void prepareStoreConfiguration(String dataStoreConnectionName) throws UtilException {
        // mkdir creates only the last path level, so the state location itself must already exist.
        File storeConfigDir = ConfigurationUtil.retrieveFileFromMetadataLocation(dataStoreConnectionName);
        if (!storeConfigDir.exists()) {
            storeConfigDir.mkdir();
        }
    }
    
    
    /**
     * Obtain the names of the files that represent schemas for the specified 
     * database
     * @param databaseName
     * @return
     * @throws UtilException
     */
    public static List<String> getExistingSchemas(final String databaseName) throws UtilException {
        List<String> retVal = new ArrayList<String>();
        
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Matches names that start with the database name followed by "_". Only
                // directories are kept later.
                return(name.startsWith(databaseName + "_"));
            }
        };
        
        List<String> files = ConfigurationUtil.getListOfFilesFromMetadataLocation(filter, true);
        // The +1 also strips the underscore. For example, database "SAMPLE" and directory
        // "SAMPLE_HR" give schema "HR".
        int databaseNameLength = databaseName.length() + 1;
        for (String fileName : files) {
            String schemaName = fileName.substring(databaseNameLength);
            retVal.add(schemaName);
        }
        
        return retVal;
        
    }
    
    
    /**
     * Obtain a map having a list of schemas for all specified databases
     * @param databases
     * @return
     * @throws UtilException
     */
    public static Map<String, List<String>> getExistingSchemasMap(List<String> databases) throws UtilException {
        // Every given database gets an entry, with an empty list when it has no schemas.
        Map<String, List<String>> retVal = new HashMap<String, List<String>>();
        for (String database : databases) {
            List<String> schemas = getExistingSchemas(database);
            retVal.put(database, schemas);
        }
        return retVal;
    }


    
    /**
     * Plain files are always copied. Subdirectories are copied only when recurse is true and are
     * otherwise skipped. The target is created with mkdir, so its parent must exist.
     */
    public static void copyDirectory(File source, File target, boolean recurse) throws UtilException{
        
        try {
            if (!target.exists()){
                target.mkdir();
            }

            // When the source is not a listable directory, the result ends up reported as
            // UtilException.
            File[] files = source.listFiles();
            for (File file : files) {
                File targetFile = new File(target.getAbsolutePath() + File.separator + file.getName());
                if (file.isDirectory() && recurse) {
                    ConfigurationUtil.copyDirectory(file, targetFile, recurse);
                }else if (!file.isDirectory()) {
                    InputStream sourceStream = new FileInputStream(file);
                    FileUtil.copyFileContent(sourceStream, targetFile);
                }
            }
        }catch(Exception ex) {
            throw new UtilException(ex);
        }
    }

    

    /**
     * Obtain a handle to the plug-in metadata directory  
     * @return
     * @throws UtilException
     */
    public static File getStateLocation() throws  UtilException {
        IPath stateLocation = SDGPlugin.getDefault().getStateLocation();
        
        if (stateLocation == null){
            throw new UtilException(Messages.Util_State_Location_Not_Found);
        }
        return stateLocation.toFile();
    }

    
    /**
     * Obtain the specified file within the plug-in metadata directory.
     * @param filename
     * @return
     * @throws UtilException
     */
    public static File retrieveFileFromMetadataLocation(String filename) throws UtilException {
        try {
            File file = null;
            IPath stateLocation = SDGPlugin.getDefault().getStateLocation();
            if (stateLocation == null) {
                throw new UtilException(Messages.Util_State_Location_Not_Found);
            }
            // Only builds the path. The file may not exist yet.
            file = stateLocation.append(filename).toFile();
            return file;
        }catch(Exception e) {
            throw new UtilException(e);
        }
    }
    
    
    /**
     * Write contents to a file. The contents are extracted from the specified Reader object.
     * @param file
     * @param contentReader
     * @throws UtilException
     */
    public static void writeContentToFile(File file, Reader contentReader) throws UtilException {
        try{
            FileUtil.copyFileContent(contentReader, file);
        }catch(FileNotFoundException e) {
            throw new UtilException(e);
        }catch(IOException e) {
            throw new UtilException(e);
        }
 
    }
    
    
    /**
     * Return a string holding the characters stored in the specified file,
     * decoded with the given encoding.
     * @param file
     * @return The contents of the file, never null.
     * @throws UtilException
     */
    public static String copyFileContent2String(File file, String encoding) throws UtilException {
        // Reads in 1024-char blocks until end of stream. An empty file yields "".
        try{
            FileInputStream fInputStream = new FileInputStream(file);
            StringBuffer contentHolder = new StringBuffer();
            int charsRead = 0;
            InputStreamReader reader = new InputStreamReader(fInputStream, encoding);
            char[] chars = new char[1024];
            
            while((charsRead = reader.read(chars)) > 0){
                String nextBlock = new String(chars, 0, charsRead);
                contentHolder.append(nextBlock);
            }
            fInputStream.close();
            return contentHolder.toString();        
        }catch(FileNotFoundException e) {
            throw new UtilException(e);
        }catch(UnsupportedEncodingException e) {
            throw new UtilException(e);
        }catch(IOException e) {
            throw new UtilException(e);
        }
    }


    /**
     * Obtain the list of file names in the meta data location matching the specified filter
     * @param filter
     * @return
     * @throws UtilException
     */
    private static List<String> getListOfFilesFromMetadataLocation(FilenameFilter filter, boolean directoryOnly) throws UtilException {
        List<String> fileList = new ArrayList<String>();
        // A missing metadata directory or a failed listing yields an empty list.
        File metadataDir = SDGPlugin.getDefault().getStateLocation().toFile();
        
        if (metadataDir.exists()) {
            File[] files = metadataDir.listFiles(filter);
            if (files != null) {
                for (File file : files) {
                    // With directoryOnly true, plain files are skipped.
                    if (!directoryOnly || file.isDirectory()  ) {
                        fileList.add(file.getName());
                    }
                }
            }
        }
        
        return fileList;
    }    
}
