package com.ibm.hcls.sdg.metadata.config;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.terminology.ObjectReader;
import com.ibm.hcls.sdg.util.ConfigurationUtil;
import com.ibm.hcls.sdg.util.ErrorLogUtil;
import com.ibm.hcls.sdg.util.FileUtil;
import com.ibm.hcls.sdg.util.UtilException;
import com.ibm.hcls.sdg.util.XSDUtil;

import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.osgi.util.NLS;
import org.eclipse.xsd.XSDSchema;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Class containing values taken from an xml configuration file with the discriminator and
 * exclusion rules for metadata items.
 *
 */
public class MetadataConfiguration
{
    // File suffix
    public static final String XSD_FILE_SUFFIX = ".xsd";
    
    public static final String ZIP_FILE_SUFFIX = ".zip";

    /**
     * A bundled schema archive. getSchemaAsFile unpacks it when the schema file is missing from
     * the configuration directory.
     */
    protected static final String CDA_SCHEMA_ZIP_FILE = "cda.zip";

    // Actual Discriminator Rule.  
    public enum DiscriminatorRule {SELF, CHILD};
    
    // Index of discriminators defined in the configuration file
    private DiscriminatorMap discriminatorMap = null;

    // Information about the schema used for the configuration file
    private SchemaInformation schemaInfo = null;

    // Map of XML type to SQL type
    private XML2SQLTypeMapping xml2SQLTypeMapping = null;

    // Map of namespace prefix to URI from the configuration file
    private Map<String, String> namespacePrefixURIMap = new HashMap<String, String>();
    
    // Indicate whether configuration been read.
    private boolean readConfig = false;

    // Place to hold the last modified timestamp of the metadata configuration file at last read. 
    private Date lastModTime = null;
    
    // Stores the order to store in the discriminator
    private int order = 0;

    // Store the currently set discriminator rule
    private DiscriminatorRule discriminatorRule = DiscriminatorRule.SELF;
    
    // Name of the persistent store
    private String persistentStoreName = null;
    
    // Name of the configuration file
    private String configFileName = null;
    
    // Directory of the configuration file
    private File configFileDirectory = null;
    
    /**
     * Constructor that takes the filename of the configuration file to parse.
     * 
     * @param configFilename
     */
    protected MetadataConfiguration(String configFilename)
    {
    	// Created once. reset clears it in place rather than replacing it.
    	discriminatorMap = new DiscriminatorMap();
        
        this.configFileName = configFilename;
    }

   /**
    * Initialize this class instance. The configuration is read only if both values are given.
    * 
    * @param  persistentStoreName   - name of the persistent store.
    * @param  configFileDirectory   - directory containing the configuration file.
    */
   public void initialize(String persistentStoreName, File configFileDirectory) throws ConfigurationException
   {
       this.persistentStoreName = persistentStoreName;
       this.configFileDirectory = configFileDirectory;
       
       // With either value null nothing is read here. newDiscriminatorRuleEvaluator and
       // getDiscriminators read on first use instead.
       if ((persistentStoreName != null) && (configFileDirectory != null))
       {
           try
           {
               readConfiguration(); 
           }
           catch (Exception exc)
           {
               // Read failures are passed to ErrorLogUtil rather than thrown here, and readConfig
               // stays false because it is only set at the end of a successful read.
               ErrorLogUtil.createException(exc);
           }
       }
   }
    
   /**
    * Static factory method to get an instance of MetadataConfiguration.
    */
   public static MetadataConfiguration getInstance(String persistentStoreName, File configFileDirectory, String configFileName) throws ConfigurationException
   {
       // The configuration is read during construction only when both the store name and the
       // directory are non-null.
       MetadataConfiguration metadataConfiguration = new MetadataConfiguration(configFileName);
       
       metadataConfiguration.initialize(persistentStoreName, configFileDirectory);
       
       return metadataConfiguration;
   }
   
    /**
     * Performs a refresh of metadata configuration if the last mod timestamp differs from that of what's currently
     * in memory. The refresh does not reset discriminator rule.
     * 
     * @throws ConfigurationException 
     */
    public synchronized void refresh() throws ConfigurationException
    {
        // Not forced and not suppressing: the file is reread only when its timestamp changed, and
        // errors are thrown.
        refresh(false, false);
    }

    
    /**
     * Performs a refresh of metadata configuration if forced, if there is no time stamp, last modified time stamp is null
     * or the last mod timestamp differs from that of what's currently in memory. The refresh does not reset discriminator rule.
     * Errors while reading the configuration are only logged if suppressErrors is set, otherwise they are thrown.
     * 
     * @throws ConfigurationException 
     */
    public synchronized void refresh(boolean useDefaultConfig, boolean suppressErrors) throws ConfigurationException
    {
        try
        {
            Date timestamp = ConfigurationUtil.getLastModTimestamp(getMetadataConfigurationLocation());
            // useDefaultConfig or a null timestamp on either side forces a reread. Only an exact
            // timestamp match skips it.
            if (useDefaultConfig || timestamp == null || lastModTime == null || 
                    lastModTime.compareTo(timestamp) != 0)
            {   
                // Cleared before reading, so a failed read leaves an empty configuration with
                // lastModTime null, and the next refresh tries again. The namespace map, the type
                // mapping and the discriminator rule are not cleared.
                reset();
                
                // Read in the configuration files persist 
                try
                {
                    readConfiguration();   
                }
                catch (Exception exc)
                {
                    if (!suppressErrors)
                    {
                        throw new ConfigurationException(exc);
                    }
                    else
                    {
                        ErrorLogUtil.createException(exc);
                    }
                }
            }
        }
        catch (UtilException util)
        {
            throw new ConfigurationException(util);
        }       
    }

    /**
     * Create a new DiscriminatorRulesEvaluator to use with processing metadata configuration.
     * 
     * @return
     * @throws ConfigurationException 
     */
    public DiscriminatorRuleEvaluator newDiscriminatorRuleEvaluator() throws ConfigurationException
    {
        // Relies on the parse having set schemaInfo.
        if (!this.readConfig)
            readConfiguration();      // Parse the configuration file
        
        DiscriminatorRuleEvaluator evaluator = new DiscriminatorRuleEvaluator(discriminatorMap, schemaInfo.getNamespaceURI());

        return evaluator;
    }
    
    /**
     * Get the information regarding schema used for the configuration file.
     * 
     * @return
     */
    public SchemaInformation getSchemaInfo()
    {
        return schemaInfo;
    }
    
    /**
     * Get the information regarding schema used for the configuration file.
     * If load reference is set, then it will attempt to retrieve all the referenced 
     * xsds involved in the initial schema. Calling getSchemaInfo(false) will not guarantee
     * that all the referenced xsds have been loaded.
     *  
     * @param loadReferences
     * @return
     * @throws ConfigurationException
     */
    public SchemaInformation getSchemaInfo(boolean loadReferences) throws ConfigurationException
    {
        try
        {
        	// Loaded once: a non-null referenced set marks the references as gathered. Nothing is
        	// loaded without a persistent store name.
        	if(loadReferences && schemaInfo.getReferencedSchemaEntities() == null && persistentStoreName != null)
        	{
        		schemaInfo.setReferencedSchemaEntities(new HashSet<>());
        		String configFileDirAbsPath = configFileDirectory.getCanonicalPath();
                schemaInfo.setTopMetadataDirectory(configFileDirAbsPath);
        		String topSchemaAbsPath = getSchemaAsFile().getCanonicalPath();
        		// Keeps the directory part of the canonical path, e.g. /cfg/schema/top.xsd gives
        		// /cfg/schema.
        		String topSchemaDirAbsPath = topSchemaAbsPath.substring(0, topSchemaAbsPath.lastIndexOf(File.separator));
        		XSDSchema xsdSchemaEle = XSDUtil.retrieveSchema(topSchemaAbsPath);
        		
        		// retrieve all the schema references
        		Map<String, XSDUtil.SchemaRefType> nsLocMap = new HashMap<String, XSDUtil.SchemaRefType>();
        		XSDUtil.getAllSchemaExternalReferences(xsdSchemaEle, nsLocMap, topSchemaDirAbsPath);
        		for(String refSchemaAbsPath : nsLocMap.keySet())
        		{
        			// create the referenced schema entry with its path relative to the configuration directory
        			File refSchemaFile = new File(refSchemaAbsPath);
        			String refSchemaAbsolutePath = refSchemaFile.getCanonicalPath();
        			// Cuts off the configuration directory prefix and keeps the leading separator,
        			// e.g. /cfg and /cfg/schema/a.xsd give /schema/a.xsd. This assumes every
        			// referenced schema lies under the configuration directory.
        			int beginIndex = configFileDirAbsPath.length();
        			schemaInfo.new ReferencedSchemaEntity(refSchemaAbsolutePath, refSchemaAbsolutePath.substring(beginIndex));
        		}
        	}
        	
        	return schemaInfo;
        }
        catch(Exception exc)
        {
        	throw new ConfigurationException(exc);
        }
    }

    /**
     * Returns a File resource object for the file used to validate metadata configuration xml files.
     */
    public File getSchemaAsFile() throws ConfigurationException
    {
        try
        {
            File file = new File(configFileDirectory, schemaInfo.getLocation());

            // Only when the schema is missing, the bundled archive is written into the
            // configuration directory and unpacked there. The returned File is not checked for
            // existence again.
            if (!file.exists())
            {
                File zipFile = new File(configFileDirectory, CDA_SCHEMA_ZIP_FILE);

                ConfigurationUtil.materializeFileFromResourceBundle(CDA_SCHEMA_ZIP_FILE, zipFile);
                FileUtil.unzipFile(zipFile, configFileDirectory);
                
                // remove the zip file once it has been unzipped
                zipFile.delete();
            }

            return file;
        }
        catch (UtilException util)
        {
            throw new ConfigurationException(util);
        }
    }

    /**
     * Retrieves the list of Discriminators
     * 
     * @return
     * @throws ConfigurationException 
     */
    public List<Discriminator> getDiscriminators() throws ConfigurationException
    {
        if (!this.readConfig)
            readConfiguration();        // Parse the configuration file
        
        // Reads the configuration first if it has not been read yet.
        return discriminatorMap.getAllDiscriminators();
    }

    /**
     * @return The current configured DiscriminatorRule rule.
     */
    public DiscriminatorRule getDiscriminatorRule()
    {
        return discriminatorRule;
    }
    
    /** 
     * Get the configuration file as a data stream.
     */
    public ObjectReader getMetadataConfigFileInputStream() throws ConfigurationException
    {
        try
        {
            // The whole file is read into memory as UTF-8. The length passed on counts chars, not
            // bytes.
            String content = ConfigurationUtil.copyFileContent2String(getMetadataConfigurationLocation(), "UTF-8");
            StringReader reader = new StringReader(content);
            return new ObjectReader(reader, content.length());
        }
        catch (UtilException exc)
        {
            throw new ConfigurationException(exc);
        }
    }
    
    public void writeMetadataConfigFile(ObjectReader reader) throws ConfigurationException
    {
        try
        {
            ConfigurationUtil.writeContentToFile(getMetadataConfigurationLocation(), reader.getReader());
        }
        catch (UtilException exc)
        {
            throw new ConfigurationException(exc);
        }
    }

    /**
     * Write the xsd file to he configuration directory. 
     * If the given file is a zip file, it will be unzipped to the configuration directory.
     * @param xsdFile - The file that references the xsd definition.
     * @throws ConfigurationException
     */
    public void writeXSDSchemaFile(File xsdFile) throws ConfigurationException
    {
        try
        {
            String filename = xsdFile.getName();
            
            // The suffix check ignores case. A file with neither suffix is skipped without an
            // error.
            if(filename.toLowerCase().endsWith(XSD_FILE_SUFFIX))
            {
                // xsd file, so create a xsd relative file in configFileDiretory
                ConfigurationUtil.writeContentToFile(new File(configFileDirectory, filename), new FileReader(xsdFile));
            }
            else if(filename.toLowerCase().endsWith(ZIP_FILE_SUFFIX))
            {
                // zip file, so unzip the file to configFileDirectory
                FileUtil.unzipFile(xsdFile, this.configFileDirectory);
            }
        }
        catch(Exception util)
        {
            throw new ConfigurationException(util);
        }
    }    

    /**
     * Replicates the existing schema files to the configuration directory with filenames as given by the file parameter in SchemaInformation.
     * Replicating the files retains the relative directory references between the schema files.
     * 
     * @param schemaInfo
     * @throws ConfigurationException
     */
    public void replicateXSDSchemaFiles(SchemaInformation schemaInfo) throws ConfigurationException
    {
        try
        {
            String configFileDirAbsPath = configFileDirectory.getCanonicalPath();
            // Paths are joined by plain concatenation, so the location and the relative paths must
            // begin with a separator, as getSchemaInfo(true) produces them.
            String topFileAbsPath = schemaInfo.getTopMetadataDirectory() + schemaInfo.getLocation();
            String configTopFileAbsPath = configFileDirAbsPath + schemaInfo.getLocation();
            File topSchemaFile = new File(configTopFileAbsPath);
            
            // Parent directories are created first so that the copy can write the file.
            FileUtil.createParentDirectory(topSchemaFile.getCanonicalPath(), File.separator);
            
            FileUtil.copyFileContent(new FileReader(topFileAbsPath), topSchemaFile);
            
            // The source must have its referenced entities loaded, as by getSchemaInfo(true), or
            // this collection is null.
            for(SchemaInformation.ReferencedSchemaEntity referencedSchemaEntity : schemaInfo.getReferencedSchemaEntities())
            {
                String refFileAbsPath = referencedSchemaEntity.getAbsolutePath();
                String configRefFileAbsPath = configFileDirAbsPath + referencedSchemaEntity.getRelativePath();
                File refSchemaFile = new File(configRefFileAbsPath);
                
                FileUtil.createParentDirectory(refSchemaFile.getCanonicalPath(), File.separator);
                
                FileUtil.copyFileContent(new FileReader(refFileAbsPath), refSchemaFile);
            }
        }
        catch(Exception exc)
        {
            throw new ConfigurationException(exc);
        }
    }
    
    /**
     * @return the xml2SQLTypeMapping
     */
    public XML2SQLTypeMapping getXML2SQLTypeMapping()
    {
        return xml2SQLTypeMapping;
    }
    
    public Map<String, String> getNamespacePrefixMap()
    {
        return namespacePrefixURIMap;
    }

    /**
     * Retrieve the namespace associated with an namespace prefix from the metadata configuration file.
     * 
     * @param    prefix
     * @return   URI or null.
     */
    public String getNamespaceURI(String prefix)
    {
        return namespacePrefixURIMap.get(prefix);
    }

    protected void setSchemaInfo(SchemaInformation schemaInformation)
    {
        schemaInfo = schemaInformation;
    }

    protected void setXML2SQLTypeMapping(XML2SQLTypeMapping xml2SQLTypeMapping)
    {
        this.xml2SQLTypeMapping = xml2SQLTypeMapping;
    }

    protected void addNamespacePrefixMapEntry(String namespacePrefix, String namespaceURI)
    {
        namespacePrefixURIMap.put(namespacePrefix, namespaceURI);
    }
    
    /**
     * The index follows reading order and restarts at 0 after reset. DiscriminatorValueContainer
     * copies it as its order.
     */
    protected void addDiscriminator(Discriminator discriminator)
    {
        // Add discriminator to map
        discriminatorMap.addDiscriminator(discriminator);
        
        // Set order for the discriminator
        discriminator.setIndex(order++);
    }

    protected void addExcludeEntry(ExcludeEntry ignoreEntry)
    {
        // Add ignore to map
        discriminatorMap.addExcludeEntry(ignoreEntry);
    }
    
    protected void setDiscriminatorRule(DiscriminatorRule discriminatorRule)
    {
      this.discriminatorRule = discriminatorRule;
    }

    
    /**
     * Resets all the information retrieved from the metadata configuration file.
     * 
     * @throws ConfigurationException
     */
    private void reset() throws ConfigurationException
    {
        // Cleared so that the next refresh rereads, even if the read that follows fails.
        lastModTime = null;

        discriminatorMap.reset();

        // getSchemaInfo returns null until the next parse sets this again.
        schemaInfo = null;
        
        // Reset the order number
        order = 0;
        
        readConfig = false;
    }

    /**
     * Parse and process the configuration file. It will extract the information required
     * by other method of this class.
     * 
     * @throws ConfigurationException 
     */
    private void readConfiguration() throws ConfigurationException
    {
        try
        {
            // Open an input stream to the resource file.
            InputStream input = ConfigurationUtil.openFileInputStream(getMetadataConfigurationLocation(), 
                                                                      "/" + configFileName, true);

            // Do not resolve external entities while parsing the configuration file
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The features are set on the factory before the parser is created, so the parser gets
            // them.
            SAXParser saxParser = saxParserFactory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();

            // Parse the xml configuration file input stream
            ConfigurationContentHandler dch = new ConfigurationContentHandler(this);
            xmlReader.setContentHandler(dch);
            xmlReader.parse(new InputSource(input));

            // The timestamp is taken after parsing, so a change made during the parse is recorded
            // as read and not picked up by refresh.
            lastModTime = ConfigurationUtil.getLastModTimestamp(getMetadataConfigurationLocation());

            // Set only after the parse and timestamp both succeed.
            this.readConfig = true;   // Remember that we have already read the file
        }
        catch (Exception e)
        {
            // Every failure, including I/O, is wrapped with the localized message.
            throw new ConfigurationException(
                    NLS.bind(Messages.MetadataConfiguration_ErrorInConfigFile, e.getLocalizedMessage()), e);
        }
    }
        
    /**
     * Returns a File resource object for the configuration file used.
     */
    private File getMetadataConfigurationLocation()
    {        
        File file = new File(configFileDirectory, configFileName);
        
        return file;
    }
  }
