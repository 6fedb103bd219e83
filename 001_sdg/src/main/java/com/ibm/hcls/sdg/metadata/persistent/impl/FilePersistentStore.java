package com.ibm.hcls.sdg.metadata.persistent.impl;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.MetadataException;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.metadata.entity.DocumentStructure;
import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.Position;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.metadata.entity.StatisticInfo;
import com.ibm.hcls.sdg.metadata.entity.StructureMap;
import com.ibm.hcls.sdg.metadata.entity.XMLPrimitiveType;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.metadata.persistent.ConfigurationObject;
import com.ibm.hcls.sdg.metadata.persistent.GlobalInfoRecord;
import com.ibm.hcls.sdg.metadata.persistent.MetadataRepoConstructor;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStore;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreException;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreFactory;
import com.ibm.hcls.sdg.util.FileUtil;
import com.ibm.hcls.sdg.util.StringUtil;
import com.ibm.hcls.sdg.util.xml.XMLDeserializationHandler;
import com.ibm.hcls.sdg.util.xml.XMLElement;
import com.ibm.hcls.sdg.util.xml.XMLRootElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A reference implementation of PersistentStore that is based on a file system directory.
 */
public class FilePersistentStore implements PersistentStore {
	private static final String PROFILE_NAME_PROP = "name";
	private static final String PERSISTENT_REPO_LOCATION_PROP = "location";
	private static final String STOREFILE_NAMESPACE_URI = "http://www.ibm.com/wmb/da";
	private static final String TYPE_NAMESPACE_SEPARATOR = ":";
	private static final String EMPTY_TYPE_NAMESPACE_URI = "_EMPTY_NSURI_";
	private Properties prop = null;
	private String fileLocation = null;
	private File baseDirectoryHandle = null;
	private IContainer baseDirectoryContainer = null;
	private String sdgName = null;
	/**
	 * Must be set through setMetadataRepositoryConstructor before any fetchAndConstruct* call,
	 * because every record callback passes its result to it.
	 */
	private MetadataRepoConstructor repoConstructor = null;

	public FilePersistentStore(Properties prop) {
		this.prop = prop;
		// Without the "location" property both base directory fields stay null until
		// setStoreDirectory is called.
		fileLocation = prop.getProperty(PERSISTENT_REPO_LOCATION_PROP);
		if (fileLocation!=null) {
			baseDirectoryHandle = new File(fileLocation);
			baseDirectoryContainer = FileUtil.convertFileFolderToIContainer(baseDirectoryHandle);
		}
	}
	
	/**
	 * File-based implementation does not support incremental update. It always recreates
	 * the entire content.
	 */
	public boolean supportIncrementalUpdate() throws PersistentStoreException {
		return false;
	}

	public void setName(String sdgName) {
		// Also stored in the properties so that getName(Properties) returns it.
		prop.setProperty(PROFILE_NAME_PROP, sdgName);
		this.sdgName = sdgName;
	}
	
	public String getName() {
		// A name given through setName or loaded from globalInfo.xml wins over the "name"
		// property.
		return (sdgName==null)?getName(prop):sdgName;
	}
	
	public void setStoreDirectory(IContainer storeDirectory) throws PersistentStoreException {
		try {
			baseDirectoryContainer = storeDirectory; 
			File tempHandle = FileUtil.convertIContainerToOSFile(baseDirectoryContainer);
			// The location property is rewritten only when the directory changes, and it holds the
			// canonical path. The container is replaced on every call.
			if (this.baseDirectoryHandle==null || !this.baseDirectoryHandle.equals(tempHandle)) {
				String tempName = tempHandle.getCanonicalPath();
				prop.setProperty(PERSISTENT_REPO_LOCATION_PROP, tempName);
				this.baseDirectoryHandle = tempHandle;
			}
		} catch (IOException e) {
			throw new PersistentStoreException(e);
		}
	}

	public File getStoreDirectory() {
		return this.baseDirectoryHandle;
	}
	
	/**
	 * Does nothing for the file-based implementation. 
	 */
	public void open() throws PersistentStoreException {
	}

	/**
	 * Only releases writers left open; no serializeEnd is called here. A file needs its
	 * finishWrite* call first to get its closing root element.
	 */
	public void close() throws PersistentStoreException {
		try {
			if (this.discriminatedElementsFileHandle!=null) {
				this.discriminatedElementsFileHandle.close();
				this.discriminatedElementsFileHandle = null;
			}

			if (this.discriminatorFileHandle!=null) {
				this.discriminatorFileHandle.close();
				this.discriminatorFileHandle = null;
			}

			if (this.discriminatedElementMapFileHandle!=null) {
				this.discriminatedElementMapFileHandle.close();
				this.discriminatedElementMapFileHandle = null;
			}

			if (this.pathNodeFileHandle!=null) {
				this.pathNodeFileHandle.close();
				this.pathNodeFileHandle = null;
			}

			if (this.structureMapFileHandle!=null) {
				this.structureMapFileHandle.close();
				this.structureMapFileHandle = null;
			}

			if (this.sampleDocumentFileHandle!=null) {
				this.sampleDocumentFileHandle.close();
				this.sampleDocumentFileHandle = null;
			}

			if (this.loadHistoryFileHandle!=null) {
				this.loadHistoryFileHandle.close();
				this.loadHistoryFileHandle = null;
			}
			
		} catch (IOException e) {
			throw new PersistentStoreException(e);
		}
	}

	public void commit() throws PersistentStoreException {
		try {
			// Files are written through java.io, outside the Eclipse resource API. Refreshing the
			// container at infinite depth, sampleDocs included, lets the workspace see them.
			// Nothing happens when no container is known.
			if (this.baseDirectoryContainer!=null){
				this.baseDirectoryContainer.refreshLocal(IResource.DEPTH_INFINITE, null);
			}
		} catch (CoreException e) {
			throw new PersistentStoreException(e);
		}
	}

	public void abort() throws PersistentStoreException {
	}

	public void clear() throws PersistentStoreException {
	}

	//
	// The specific methods for implementating the reading and writing of various objects
	//

	// --- <discriminatedElements.xml> ---

	private XMLElement discriminatedElementDefn = null;
	private XMLElement discriminatedElementIdDefn = null;
	private XMLElement discriminatedElementNameDefn = null;
	private XMLElement discriminatedElementNamespaceURIDefn = null;
	private XMLElement discriminatedElementTypeNameDefn = null;
	private XMLElement discriminatedElementCountInDocDefn = null;
	private XMLElement discriminatedElementTotalCountDefn = null;
	/**
	 * The child-definition fields are assigned inside this initializer. Their own "= null"
	 * initializers run first only because they are declared above it. Moving those declarations
	 * below this one would reset them to null after the tree is built. The same holds for every
	 * definition tree in this class.
	 */
	private XMLRootElement discriminatedElementsDefn = new XMLRootElement("discriminatedElements", //$NON-NLS-1$
			STOREFILE_NAMESPACE_URI,
			new XMLElement[] {
		discriminatedElementDefn = new XMLElement("discriminatedElement", //$NON-NLS-1$
				new XMLElement[] {
			discriminatedElementIdDefn = new XMLElement("id"), //$NON-NLS-1$
			discriminatedElementNameDefn = new XMLElement("name"), //$NON-NLS-1$
			discriminatedElementNamespaceURIDefn = new XMLElement("namespace"), //$NON-NLS-1$
			discriminatedElementTypeNameDefn = new XMLElement("typename"), //$NON-NLS-1$
			discriminatedElementCountInDocDefn = new XMLElement("docCount"), //$NON-NLS-1$
			discriminatedElementTotalCountDefn = new XMLElement("totalCount") //$NON-NLS-1$
				}) {

			public void deserialize() throws Exception {
				String id = getChild("id").getContentInString(); //$NON-NLS-1$
				String tname = getChild("typename").getContentInString(); //$NON-NLS-1$
				String ns = getChild("namespace").getContentInString(); //$NON-NLS-1$
				String tns = null;
				int index = tname.lastIndexOf(TYPE_NAMESPACE_SEPARATOR);
				if (index>0){
					tns = tname.substring(0, index);
					// The placeholder marks a type namespace that was empty or null when written.
					// Turning it back into "" keeps it apart from the no-prefix case above, which
					// falls back to the element namespace. "_EMPTY_NSURI_:foo" gives namespace ""
					// and name "foo".
					if (tns.equals(EMPTY_TYPE_NAMESPACE_URI)){
						tns = "";
					}
					tname = tname.substring(index+1);
				} else {
					tns = ns; //Default
				}
				
				DiscriminatedElement de = new DiscriminatedElement(ns,
						getChild("name").getContentInString(), //$NON-NLS-1$
						tname,tns);
				
				de.setCountDocument(getChild("docCount").getContentInLong()); //$NON-NLS-1$
				de.setCountTotal(getChild("totalCount").getContentInLong()); //$NON-NLS-1$
				repoConstructor.constructDiscriminatedElement(id, de);
				// The same definition objects serve every record in the file, so they are reset
				// once each record has been handed on.
				this.reset(true);
			}
		}
	});
	private static final String DISCRIMINATEDELEMENT_DEFN_FILENAME = "discriminatedElements.xml"; //$NON-NLS-1$
	
	/**
	 * Reads and constructs the objects of type DiscriminatedElement. The objects of type DiscriminatedElement
	 * are stored in a XML file named <code>discriminatedElements.xml</code>.
	 * 
	 * The objects result from this operation will be added to the metadata repository through
	 * the metadata repository constructor.
	 */
	public void fetchAndConstructDiscriminatedElements() throws PersistentStoreException {
		File inFile = this.getFileHandle(DISCRIMINATEDELEMENT_DEFN_FILENAME);
		this.parseXMLFile(inFile, discriminatedElementsDefn);
	}

	// --- </discriminatedElements.xml> ---

	// --- <discriminatedElements.xml> ---
	
	private Writer discriminatedElementsFileHandle = null;
	
	/**
	 * Persists DiscriminatedElement objects to a XML file with name DISCRIMINATEDELEMENT_DEFN_FILENAME
	 * under the base directory of this metadata repository. 
	 * 
	 * @param element DiscriminatedElement object to be persisted.
	 */
	public void writeDiscriminatedElement(DiscriminatedElement element)
			throws PersistentStoreException {
		try {
			// The first write creates the file, replacing any earlier one, and writes the root
			// start. Later calls append records to the same writer until the finish call.
			if (discriminatedElementsFileHandle == null){
				File outFile = this.getFileHandle(DISCRIMINATEDELEMENT_DEFN_FILENAME);
				discriminatedElementsFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				discriminatedElementsDefn.serializeBegin(discriminatedElementsFileHandle);
			}
			
			discriminatedElementIdDefn.setContent(element.getHashKey(),true);
			discriminatedElementNameDefn.setContent(element.getElementName());
			discriminatedElementNamespaceURIDefn.setContent(element.getElementNamespace());

			String typeNamespaceURI = element.getTypeNamespace();
			// An empty namespace written as-is would give ":name". The reader treats that as
			// having no prefix and takes the element namespace instead, so null and empty are
			// written as EMPTY_TYPE_NAMESPACE_URI.
			if (StringUtil.isNotEmpty(typeNamespaceURI)) {
				;
			} else {
				//Change null or empty typeNamespaceURI to special uri
				typeNamespaceURI = EMPTY_TYPE_NAMESPACE_URI;
			}
			
			// A null or empty type name leaves nothing after the separator. "urn:a:" reads back as
			// namespace "urn:a" and type name "".
			String typeValue = typeNamespaceURI+TYPE_NAMESPACE_SEPARATOR+(StringUtil.isNotEmpty(element.getTypeName())?element.getTypeName():"");
			discriminatedElementTypeNameDefn.setContent(typeValue);
			discriminatedElementCountInDocDefn.setContent(element.getDocumentCount());
			discriminatedElementTotalCountDefn.setContent(element.getTotalCount());

			discriminatedElementDefn.serializeBegin(discriminatedElementsFileHandle);
            discriminatedElementDefn.serializeEnd(discriminatedElementsFileHandle);
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Complete file operation, i.e. close file handle and other clean-up.
	 */
	public void finishWriteDiscriminatedElement() throws PersistentStoreException {
		try {
			// Also opens the file when nothing was written. A store with no records then still
			// gets a file holding an empty root element, which the fetch method can parse.
			if (discriminatedElementsFileHandle == null){
				File outFile = this.getFileHandle(DISCRIMINATEDELEMENT_DEFN_FILENAME);
				discriminatedElementsFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				discriminatedElementsDefn.serializeBegin(discriminatedElementsFileHandle);
			}
            discriminatedElementsDefn.serializeEnd(discriminatedElementsFileHandle,false);
            discriminatedElementsFileHandle.close();
            // With the handle cleared, the next write starts a new file that replaces this one.
            discriminatedElementsFileHandle = null;
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	// --- </discriminatedElements.xml> ---

	// --- <discriminators.xml> ---
	
	private XMLElement discriminatorDefn = null;
	private XMLElement discriminatorIdDefn = null;
	private XMLElement discriminatorDescDefn = null;
	private XMLElement discriminatorOrderDefn = null;
	private XMLElement discriminatorValueDefn = null;
	private XMLRootElement discriminatorsDefn = new XMLRootElement("discriminators", //$NON-NLS-1$
			STOREFILE_NAMESPACE_URI,
			new XMLElement[] {
		discriminatorDefn = new XMLElement("discriminator", //$NON-NLS-1$
				new XMLElement[] {
			discriminatorIdDefn = new XMLElement("id"), //$NON-NLS-1$
			discriminatorDescDefn = new XMLElement("description"), //$NON-NLS-1$
			discriminatorOrderDefn = new XMLElement("order"), //$NON-NLS-1$
			discriminatorValueDefn = new XMLElement("value"), //$NON-NLS-1$
				}) {

			public void deserialize() throws Exception {
				DiscriminatorEntry de = new DiscriminatorEntry(getChild("id").getContentInString(), //$NON-NLS-1$
						getChild("description").getContentInString(), //$NON-NLS-1$
						getChild("order").getContentInInteger(), //$NON-NLS-1$
						getChild("value").getContentInByte() //$NON-NLS-1$
						);
				repoConstructor.constructDiscriminatorEntry(de);
				this.reset(true);
			}
		}
	});
	private static final String DISCRIMINATOR_DEFN_FILENAME = "discriminators.xml"; //$NON-NLS-1$
	
	/**
	 * Reads and constructs the objects of type Discriminator. The objects of type Discriminator
	 * are stored in a XML file named <code>discriminators.xml</code>.
	 * 
	 * The objects result from this operation will be added to the metadata repository through
	 * the metadata repository constructor.
	 */
	public void fetchAndConstructDiscriminators() throws PersistentStoreException {
		File inFile = getFileHandle(DISCRIMINATOR_DEFN_FILENAME);
		this.parseXMLFile(inFile,discriminatorsDefn);
	}

	// --- </discriminators.xml> ---

	// --- <discriminators.xml> ---
	
	private Writer discriminatorFileHandle = null;
	
	/**
	 * Persists Discriminator objects to a XML file with name DISCRIMINATOR_DEFN_FILENAME under the
	 * base directory of this metadata repository. 
	 * 
	 * @param entry Discriminator object to be persisted.
	 */
	public void writeDiscriminator(DiscriminatorEntry entry)
			throws PersistentStoreException {
		try {
			if (discriminatorFileHandle == null){
				File outFile = getFileHandle(DISCRIMINATOR_DEFN_FILENAME);
				discriminatorFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				discriminatorsDefn.serializeBegin(discriminatorFileHandle);
			}
			
			discriminatorIdDefn.setContent(entry.getHashKey(),true);
			discriminatorDescDefn.setContent(entry.getDisplayName(false),true);
			discriminatorOrderDefn.setContent(entry.getConfigOrderIndex());

			// The value container is stored as Java serialization bytes, so reading it back needs
			// compatible classes. The stream is closed before toByteArray so its buffered data
			// reaches baos.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(entry.getValueContainer());
			oos.close();
			baos.close();
			discriminatorValueDefn.setContent(baos.toByteArray());

			discriminatorDefn.serializeBegin(discriminatorFileHandle);
            discriminatorDefn.serializeEnd(discriminatorFileHandle);
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Complete file operation, i.e. close file handle and other clean-up.
	 */
	public void finishWriteDiscriminator() throws PersistentStoreException {
		try {
			if (discriminatorFileHandle == null){
				File outFile = getFileHandle(DISCRIMINATOR_DEFN_FILENAME);
				discriminatorFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				discriminatorsDefn.serializeBegin(discriminatorFileHandle);
			}
            discriminatorsDefn.serializeEnd(discriminatorFileHandle,false);
			discriminatorFileHandle.close();
			discriminatorFileHandle = null;
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	// --- </discriminators.xml> ---

	// --- <discriminatedElementMap.xml> ---
	private XMLElement discriminatorMapEntryDefn = null;
	private XMLElement discriminatorMapEntryIdDefn = null;
	private XMLElement discriminatedElementMapEntryDefn = null;
	private XMLElement discriminatedElementMapEntryIdDefn = null;
	private HashSet<String> discElemIDSet = new HashSet<String>();
	private XMLRootElement discriminatedElementMapRootDefn = new XMLRootElement("discriminatedElementMap",STOREFILE_NAMESPACE_URI, //$NON-NLS-1$
			new XMLElement[] {
		discriminatorMapEntryDefn = new XMLElement("discriminator",new XMLElement[]{ //$NON-NLS-1$
			discriminatorMapEntryIdDefn = new XMLElement("id"),  //$NON-NLS-1$
			discriminatedElementMapEntryDefn = new XMLElement("discriminatedElement", //$NON-NLS-1$
					new XMLElement[] {
				discriminatedElementMapEntryIdDefn = new XMLElement("id") //$NON-NLS-1$
					}) {

				public void deserialize() throws Exception {
					// Collects the ids of the nested discriminatedElement entries. The enclosing
					// discriminator's deserialize consumes them.
					discElemIDSet.add(this.getChild("id").getContentInString()); //$NON-NLS-1$
				}
			},
		}){
			public void deserialize() throws Exception {
				String discriminatorId = getChild("id").getContentInString(); //$NON-NLS-1$
				repoConstructor.constructDiscriminatorElementsMap(discriminatorId, discElemIDSet);
				// A new set is started, so the one passed to the constructor is not refilled by
				// the next discriminator. A discriminator with no nested entries passes an empty
				// set.
				discElemIDSet = new HashSet<String>();
				
				this.reset(true);
			}
		}
	});
	private static final String DISCRIMINATEDELEMENT_MAP_DEFN_FILENAME = "discriminatedElementMap.xml"; //$NON-NLS-1$
	
	/**
	 * Reads and constructs the objects of discriminator IDs and its associated discriminated
	 * element IDs. The objects of this type are stored in a XML file named <code>discriminatedElementMap.xml</code>.
	 * 
	 *  Please note that the discriminator ID and discriminated element IDs are simply hash-key
	 *  values used for referencing, instead of using actual object references. Those IDs assumed to
	 *  for the discriminator and discriminated element need to be persisted through PersistentStore.
	 * 
	 * The objects result from this operation will be added to the metadata repository through
	 * the metadata repository constructor.
	 */
	public void fetchAndConstructDiscriminatedElementMap() throws PersistentStoreException {
		File inFile = getFileHandle(DISCRIMINATEDELEMENT_MAP_DEFN_FILENAME);
		this.parseXMLFile(inFile,discriminatedElementMapRootDefn);
	}

	// --- </discriminatedElementMap.xml> ---

	// --- <discriminatedElementMap.xml> ---
	
	private Writer discriminatedElementMapFileHandle = null;
	
	/**
	 * Persists discriminator ID and discriminated element IDs to a XML file with name
	 * DISCRIMINATEDELEMENT_MAP_DEFN_FILENAME under the base directory of this metadata repository. 
	 * 
	 * @param discriminatorId discriminator hash-key ID.
	 * @param elementIds discriminated element hash-key ID set.
	 */
	public void writeDiscriminatedElementMap(
			String discriminatorId, HashSet<String> elementIds)
					throws PersistentStoreException {
		try {
			if (discriminatedElementMapFileHandle == null){
				File outFile = getFileHandle(DISCRIMINATEDELEMENT_MAP_DEFN_FILENAME);
				discriminatedElementMapFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				discriminatedElementMapRootDefn.serializeBegin(discriminatedElementMapFileHandle);
			}
			
			discriminatorMapEntryDefn.serializeBegin(discriminatedElementMapFileHandle);
			// The id is set after serializeBegin of the entry; writeDiscriminatedElement sets its
			// contents before serializeBegin. Both orders are used in this class.
			discriminatorMapEntryIdDefn.setContent(discriminatorId, true);

			final Iterator<String> iter = elementIds.iterator();
			// The provider wraps this call's iterator and yields one discriminatedElement child
			// per id while hasMoreContent is true. An empty set gives a discriminator with no
			// children. The next call replaces the provider on the shared definition.
			discriminatedElementMapEntryDefn.setContentProvider(new ElementContentProvider() {
				
				public boolean hasMoreContent() {
					return iter.hasNext();
				}
				
				public void updateContent(XMLElement ele) throws PersistentStoreException {
					String elementId = iter.next();
					discriminatedElementMapEntryIdDefn.setContent(elementId,true);	
				}
			});

            discriminatorMapEntryDefn.serializeEnd(discriminatedElementMapFileHandle);
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Complete file operation, i.e. close file handle and other clean-up.
	 */
	public void finishWriteDiscriminatedElementMap() throws PersistentStoreException {
		try {
			if (discriminatedElementMapFileHandle == null){
				File outFile = getFileHandle(DISCRIMINATEDELEMENT_MAP_DEFN_FILENAME);
				discriminatedElementMapFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				discriminatedElementMapRootDefn.serializeBegin(discriminatedElementMapFileHandle);
			}
			discriminatedElementMapRootDefn.serializeEnd(discriminatedElementMapFileHandle,false);
			discriminatedElementMapFileHandle.close();
			discriminatedElementMapFileHandle = null;
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	// --- </discriminatedElementMap.xml> ---

	// --- <pathNodes.xml> ---
	
	private XMLElement pathNodeDefn = null;
	private XMLElement pathNodeParentIdDefn = null;
	private XMLElement pathNodeNSURIDefn = null;
	private XMLElement pathNodeNameDefn = null;
	private XMLElement pathNodeIdDefn = null;
	private XMLElement pathNodeCompDescIdDefn = null;
	private XMLElement pathNodeXSDTypeDefn = null;
	private XMLElement pathNodeTotalCountDefn = null;
	private XMLElement pathNodeDocCountDefn = null;
	private XMLElement pathNodeMinOccDefn = null;
	private XMLElement pathNodeMaxOccDefn = null;
	private XMLElement pathNodeMinArityDefn = null;
	private XMLElement pathNodeMaxArityDefn = null;
	private XMLElement pathNodeCreationTSDefn = null;
	private XMLElement pathNodeLastModTSDefn = null;
	private XMLElement pathNodeChildNodeGroupDefn = null;
	private XMLElement pathNodeLastSingletonAncestorDefn = null;
	private XMLElement attrsDefn = null;
	private XMLElement attrsNamespaceDefn = null;
	private XMLElement attrsLocalNameDefn = null;
	private XMLElement attrsQNameDefn = null;
	private XMLElement attrsTypeDefn = null;
	private XMLElement attrsOrigTypeDefn = null;
	private XMLElement attrsOrigTypeNSDefn = null;
	private XMLElement attrsOptionalDefn = null;
	private MemberAttributes memberAttributes = new MemberAttributes();
	private XMLRootElement pathNodeRootDefn = new XMLRootElement("paths", //$NON-NLS-1$
			STOREFILE_NAMESPACE_URI,
			new XMLElement[] {
		pathNodeDefn = new XMLElement("node", //$NON-NLS-1$
				new XMLElement[] {
			pathNodeParentIdDefn = new XMLElement("parent"), //$NON-NLS-1$
			pathNodeNSURIDefn = new XMLElement("nsuri"), //$NON-NLS-1$
			pathNodeNameDefn = new XMLElement("name"), //$NON-NLS-1$
			pathNodeIdDefn = new XMLElement("id"), //$NON-NLS-1$
			pathNodeCompDescIdDefn = new XMLElement("compDiscId"), //$NON-NLS-1$
			pathNodeXSDTypeDefn = new XMLElement("xsdType"), //$NON-NLS-1$
			pathNodeTotalCountDefn = new XMLElement("totalCount"), //$NON-NLS-1$
			pathNodeDocCountDefn = new XMLElement("docCount"), //$NON-NLS-1$
			pathNodeMinOccDefn = new XMLElement("minOcc"), //$NON-NLS-1$
			pathNodeMaxOccDefn = new XMLElement("maxOcc"), //$NON-NLS-1$
			pathNodeMinArityDefn = new XMLElement("minArity"), //$NON-NLS-1$
			pathNodeMaxArityDefn = new XMLElement("maxArity"), //$NON-NLS-1$

			pathNodeCreationTSDefn = new XMLElement("creationTS"), //$NON-NLS-1$
			pathNodeLastModTSDefn = new XMLElement("lastModTS"), //$NON-NLS-1$
			pathNodeChildNodeGroupDefn = new XMLElement("childNodeGroup"), //$NON-NLS-1$
			pathNodeLastSingletonAncestorDefn = new XMLElement("lastSingletonAncestor"), //$NON-NLS-1$
			attrsDefn = new XMLElement("attr", //$NON-NLS-1$
					new XMLElement[] {
				attrsNamespaceDefn = new XMLElement("namespace"),attrsLocalNameDefn = new XMLElement("localname"),attrsQNameDefn = new XMLElement("qname"),  //$NON-NLS-1$ //$NON-NLS-2$ 
				attrsTypeDefn = new XMLElement("type"),attrsOrigTypeDefn = new XMLElement("origType"),attrsOrigTypeNSDefn = new XMLElement("origTypeNS"),attrsOptionalDefn = new XMLElement("optional") //$NON-NLS-1$ //$NON-NLS-2$
					}) {

				public void deserialize() throws Exception {
				    // The Item is created through the current memberAttributes instance and the
				    // returned reference is not kept here. Only the exact text "Y" reads as
				    // optional; anything else, "N" included, is false.
				    memberAttributes.new Item(
				    		attrsLocalNameDefn.getContentInString(),
				    		attrsQNameDefn.getContentInString(),
				    		attrsNamespaceDefn.getContentInString(),
							XMLPrimitiveType.valueOf(attrsTypeDefn.getContentInString()),
							attrsOrigTypeDefn.getContentInString(),
							attrsOrigTypeNSDefn.getContentInString(),
							(attrsOptionalDefn.getContentInString().equals("Y")) //$NON-NLS-1$
							);
				}
			},
		}){
			public void deserialize() throws Exception {
				PathNodeRecordImpl pnr = null; 

				int pid = pathNodeParentIdDefn.getContentInInteger();
			    String nsuri = pathNodeNSURIDefn.getContentInString();
			    String name = pathNodeNameDefn.getContentInString();
			    int id = pathNodeIdDefn.getContentInInteger();
			    String did = pathNodeCompDescIdDefn.getContentInString();

			    String xsdtype = pathNodeXSDTypeDefn.getContentInString();
			    
			    long total = pathNodeTotalCountDefn.getContentInLong();
			    long doc = pathNodeDocCountDefn.getContentInLong();
			    // Occurrence and arity values are read as longs and narrowed by a cast. A stored
			    // value outside the int range keeps only its low 32 bits.
			    int omin = (int) pathNodeMinOccDefn.getContentInLong();
			    int omax = (int) pathNodeMaxOccDefn.getContentInLong();
			    int amin = (int) pathNodeMinArityDefn.getContentInLong();
			    int amax = (int) pathNodeMaxArityDefn.getContentInLong();
			    Date tscreate = pathNodeCreationTSDefn.getContentInDate();
			    Date tsmodify = pathNodeLastModTSDefn.getContentInDate();
			    String childGroup = pathNodeChildNodeGroupDefn.getContentInString();
			    int lastSingletonAncestorNodeId = pathNodeLastSingletonAncestorDefn.getContentInInteger();

			    //Split the type namespace URI and name
			    String tns = null;
				// Same split as for discriminated elements. "_EMPTY_NSURI_:T" gives namespace ""
				// and type "T". A value without a usable prefix takes the node's own nsuri.
				int index = xsdtype.lastIndexOf(TYPE_NAMESPACE_SEPARATOR);
				if (index>0){
					tns = xsdtype.substring(0, index);
					if (tns.equals(EMPTY_TYPE_NAMESPACE_URI)){
						tns = "";
					} 
					xsdtype = xsdtype.substring(index+1);					
				} else {
					tns = nsuri; //Default
				}
			    
			    // Only a parent id of -1 or lower builds a RootNode. That node keeps just
			    // statistics and timestamps, so name, namespace, type, attributes and child group
			    // of the root are not restored.
			    PathNode pn = (pid>-1
					    ? new PathNode(nsuri,name,id,
					    		xsdtype,tns,
					    		memberAttributes,
					    		new StatisticInfo(total,doc,omin,omax,amin,amax),
					    		tscreate,tsmodify,
					    		childGroup)
					    : new RootNode(new StatisticInfo(total,doc,omin,omax,amin,amax),
					    		tscreate,tsmodify)
				    	);

			    pnr = new PathNodeRecordImpl(pid, pn, did,lastSingletonAncestorNodeId);
			    //Construct PathNode object through metadata repository constructor.
			    repoConstructor.constructPathNode(pnr);
			    
			    // A new instance is started for the next node, so the one passed to the PathNode
			    // just built gets no further items.
			    memberAttributes = new MemberAttributes();
			    this.reset(true);
			}
		}
	});

	private static final String PATHNODE_DEFN_FILENAME = "pathNodes.xml"; //$NON-NLS-1$
	
	/**
	 * Reads and constructs the objects of type PathNode. The objects of type PathNode
	 * are stored in a XML file named <code>pathNodes.xml</code>.
	 * 
	 * After all entries are read, the end of path node construction is signalled to the
	 * metadata repository constructor so that the parent/child relationships can be established.
	 * 
	 * The objects result from this operation will be added to the metadata repository through
	 * the metadata repository constructor.
	 */
	public void fetchAndConstructPathNodes() throws PersistentStoreException {
		File in = getFileHandle(PATHNODE_DEFN_FILENAME);
		try {
			this.parseXMLFile(in,pathNodeRootDefn);
			//Signal the end of construction of path node objects
			repoConstructor.endPathNodeConstruction();
		} catch (MetadataException e) {
			throw new PersistentStoreException(e);
		}
	}

	// --- </pathNodes.xml> ---

	// --- <pathNodes.xml> ---
	
	private Writer pathNodeFileHandle = null;
	
	/**
	 * Persists PathNode objects to a XML file with name PATHNODE_DEFN_FILENAME under the
	 * base directory of this metadata repository. 
	 * 
	 * @param pn PathNode object to be persisted.
	 * @param ppn parent PathNode, or null if there is none.
	 */
	public void writeDataGuidePath(PathNode pn, PathNode ppn) throws PersistentStoreException {
		try {
			if (pathNodeFileHandle == null){
				File outFile = getFileHandle(PATHNODE_DEFN_FILENAME);
				pathNodeFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				pathNodeRootDefn.serializeBegin(pathNodeFileHandle);
			}

			// The root has no parent and is stored with parent id -1; the reader uses that value
			// to recognise it.
			int pid = (ppn!=null?ppn.getPathId():-1);
			String nsuri = pn.getNamespaceURI();
			String name = pn.getName();
			String did = pn.getDiscriminatorEntryId();
			int id = pn.getPathId();

			// Same encoding as typeValue in writeDiscriminatedElement; the reader in
			// pathNodeRootDefn splits it with the same rule.
			String typeNamespaceURI = StringUtil.isNotEmpty(pn.getXSDTypeNamespace())?pn.getXSDTypeNamespace():EMPTY_TYPE_NAMESPACE_URI;
			String xsdtype = typeNamespaceURI+TYPE_NAMESPACE_SEPARATOR+pn.getXSDTypeName();

			StatisticInfo stats = pn.getStats();

			// -1 stands for "no last singleton ancestor" and is passed back unchanged to
			// PathNodeRecordImpl on reading.
			int lastSingletonAncestorNodeId = (pn.getLastSingletonAncestorNode() == null?-1:pn.getLastSingletonAncestorNode().getPathId());
			

			pathNodeDefn.serializeBegin(pathNodeFileHandle);
			pathNodeParentIdDefn.setContent(pid);
			pathNodeNSURIDefn.setContent(nsuri);
			pathNodeNameDefn.setContent(name);
			pathNodeIdDefn.setContent(id);
			pathNodeCompDescIdDefn.setContent(did,true);
			pathNodeXSDTypeDefn.setContent(xsdtype);

			pathNodeTotalCountDefn.setContent(stats.getCount());
			pathNodeDocCountDefn.setContent(stats.getDocumentCount());
			pathNodeMinOccDefn.setContent(stats.getOccurrences().getMin());
			pathNodeMaxOccDefn.setContent(stats.getOccurrences().getMax());
			pathNodeMinArityDefn.setContent(stats.getArity().getMin());
			pathNodeMaxArityDefn.setContent(stats.getArity().getMax());
			pathNodeCreationTSDefn.setContent(new Timestamp(pn.getCreationTime().getTime()));
			pathNodeLastModTSDefn.setContent(new Timestamp(pn.getLastModifiedTime().getTime()));
			pathNodeChildNodeGroupDefn.setContent(pn.getChildGroupMap().serialize(),true);
			pathNodeLastSingletonAncestorDefn.setContent(lastSingletonAncestorNodeId);
			final Iterator<MemberAttributes.Item> iter = pn.getAttributes().getAttributes().iterator();
			// Yields one attr child per attribute of this node; a node without attributes gets
			// none.
			attrsDefn.setContentProvider(new ElementContentProvider() {

				public boolean hasMoreContent() {
					return iter.hasNext();
				}

				public void updateContent(XMLElement ele) throws PersistentStoreException {
					MemberAttributes.Item item = iter.next();
					attrsNamespaceDefn.setContent(item.getNamespaceURI());
					attrsLocalNameDefn.setContent(item.getLocalName());
					attrsQNameDefn.setContent(item.getQName());
					// The reader rebuilds this with XMLPrimitiveType.valueOf, which matches
					// constant names. toString must therefore return the constant name, or reading
					// throws IllegalArgumentException.
					attrsTypeDefn.setContent(item.getType().toString());
					attrsOrigTypeDefn.setContent(item.getOriginalType());
					attrsOrigTypeNSDefn.setContent(item.getOriginalTypeNS());
					attrsOptionalDefn.setContent((item.isOptional()?"Y":"N")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});

			pathNodeDefn.serializeEnd(pathNodeFileHandle);
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Complete file operation, i.e. close file handle and other clean-up.
	 */
	public void finishWriteDataGuidePath() throws PersistentStoreException {
		try {
			if (pathNodeFileHandle == null){
				File outFile = getFileHandle(PATHNODE_DEFN_FILENAME);
				pathNodeFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				pathNodeRootDefn.serializeBegin(pathNodeFileHandle);
			}
            pathNodeRootDefn.serializeEnd(pathNodeFileHandle,false);
            pathNodeFileHandle.close();
            pathNodeFileHandle = null;
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	// --- </pathNodes.xml> ---

	// --- <structureMap.xml> ---
	private XMLElement structureMapDefn = null;
	private XMLElement structureMapEntryNodeIdDefn = null;
	private XMLElement structureMapEntryCoexistNodeIdDefn = null;
	private XMLElement structureMapEntryTotalCountDefn = null;
	/**
	 * These separators define the text layout of coexist node ids and sample document structure
	 * files. Changing one makes stored files unreadable. String.split treats them as regular
	 * expressions; these four are literal there, but a replacement such as "|" or "." would not
	 * be.
	 */
	public static final String MAP_ENTRY_SEPARATOR = ",";  //$NON-NLS-1$
	public static final String MAP_FIELD_SEPARATOR = ":"; //$NON-NLS-1$
	public static final String MAP_SUBFIELD_SEPARATOR = ";"; //$NON-NLS-1$
	public static final String MAP_SUBSUBFIELD_SEPARATOR = "!"; //$NON-NLS-1$
	private XMLRootElement structureMapRootDefn = new XMLRootElement("structureMap", //$NON-NLS-1$
			STOREFILE_NAMESPACE_URI,
			new XMLElement[] {
		structureMapDefn = new XMLElement("entry", //$NON-NLS-1$
				new XMLElement[] {
			structureMapEntryNodeIdDefn = new XMLElement("nodeId"), //$NON-NLS-1$
			structureMapEntryCoexistNodeIdDefn = new XMLElement("coexistNodeIds"), //$NON-NLS-1$
			structureMapEntryTotalCountDefn = new XMLElement("totalCount") //$NON-NLS-1$
				}) {

			StructureMapRecordImpl smr = null; 
			
			public void deserialize() throws Exception {
				int id = structureMapEntryNodeIdDefn.getContentInInteger();
				String cns = structureMapEntryCoexistNodeIdDefn.getContentInString();
				long total = structureMapEntryTotalCountDefn.getContentInLong();

				HashMap<Integer, Long> m = new HashMap<Integer, Long>();
				// An entry with no coexisting nodes is stored as "". Splitting "" would give one
				// empty field and fail in parseInt, so it becomes an empty map.
				if (!cns.trim().isEmpty()){
					String[] arr = cns.split(MAP_ENTRY_SEPARATOR);

					for (String str : arr) {
						String[] sub = str.split(MAP_FIELD_SEPARATOR);
						// Each field is "id:count"; "3:2,7:5" gives {3=2, 7=5}. A repeated id
						// keeps its last count.
						m.put(Integer.parseInt(sub[0]), Long.parseLong(sub[1]));
					}
				}
				// One record object is created and then overwritten for each entry. Any reference
				// kept by constructStructureMap would see the values of later entries.
				if (smr == null){
					smr = new StructureMapRecordImpl(id,total,m);
				} else {
					smr.setValues(id,total,m);
				}
				repoConstructor.constructStructureMap(smr);
				this.reset(true);
			}
		}
	});
	private static final String STRUCTUREMAP_DEFN_FILENAME = "structureMap.xml"; //$NON-NLS-1$
	
	/**
	 * Reads and construct the structure of the StructureMap object for this metadata
	 * repository. The StructureMap entries are store under a XML file named 
	 * <code>structureMap.xml</code>.
	 * 
	 * Once fetched and constructed, the StructureMap object is further constructed through
	 * the metadata repository constructor.
	 */
	public void fetchAndConstructStructureMap() throws PersistentStoreException {
		File in = getFileHandle(STRUCTUREMAP_DEFN_FILENAME);
		this.parseXMLFile(in,structureMapRootDefn);
	}

	// --- </structureMap.xml> ---
	
	// --- <structureMap.xml> ---
	
	private Writer structureMapFileHandle = null;
	
	/**
	 * Persists StructureMap objects to a XML file with name STRUCTUREMAP_DEFN_FILENAME under the
	 * base directory of this metadata repository. 
	 * 
	 * @param entry StructureMap entry to be persisted.
	 */
	public void writeStructureMapEntry(StructureMap.Entry entry)
			throws PersistentStoreException {
		try {
			if (structureMapFileHandle == null){
				File outFile = getFileHandle(STRUCTUREMAP_DEFN_FILENAME);
				structureMapFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				structureMapRootDefn.serializeBegin(structureMapFileHandle);
			}

			int id = entry.getNodeId();
			StringBuffer cns = new StringBuffer();
			//Piece together the string-based representation for coexist node IDs
			int size = entry.getMapSize();
			int[] arrId = entry.getMapId();
			long[] arrCount = entry.getMapEntryCount();
			// Ids {3, 7} with counts {2, 5} produce "3:2,7:5"; a size of 0 produces "".
			for (int i=0; i<size; i++){
				if (i>0){
					cns.append(MAP_ENTRY_SEPARATOR);
				}
				
				cns.append(arrId[i]+MAP_FIELD_SEPARATOR+arrCount[i]);
			}

			long total = entry.getCount();
				
			structureMapEntryNodeIdDefn.setContent(id);
			structureMapEntryCoexistNodeIdDefn.setContent(cns.toString(),true);
			structureMapEntryTotalCountDefn.setContent(total);

			structureMapDefn.serializeBegin(structureMapFileHandle);
            structureMapDefn.serializeEnd(structureMapFileHandle);
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Complete file operation, i.e. close file handle and other clean-up.
	 */
	public void finishWriteStructureMapEntry() throws PersistentStoreException {
		try {
			if (structureMapFileHandle == null){
				File outFile = getFileHandle(STRUCTUREMAP_DEFN_FILENAME);
				structureMapFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				structureMapRootDefn.serializeBegin(structureMapFileHandle);
			}
			structureMapRootDefn.serializeEnd(structureMapFileHandle,false);
			structureMapFileHandle.close();
			structureMapFileHandle = null;
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	// --- </structureMap.xml> ---

	// --- <sampleDocs.xml> ---
	private XMLElement sampleDocDefn = null;
	private XMLElement sampleDocIdDefn = null;
	private XMLElement sampleDocNameDefn = null;
	private XMLElement sampleDocSimilarDocCountDefn = null;
	private XMLRootElement sampleDocRootDefn = new XMLRootElement("sampleDocuments", //$NON-NLS-1$
			STOREFILE_NAMESPACE_URI,
			new XMLElement[] {
		sampleDocDefn = new XMLElement("doc", //$NON-NLS-1$
				new XMLElement[] {
			sampleDocIdDefn = new XMLElement("id"), //$NON-NLS-1$
			sampleDocNameDefn = new XMLElement("name"), //$NON-NLS-1$
			sampleDocSimilarDocCountDefn = new XMLElement("similarDocCount") //$NON-NLS-1$
				}) {

			SampleDocumentRecordImpl smr = null; 

			public void deserialize() throws Exception {
				int id = sampleDocIdDefn.getContentInInteger();
				String name = sampleDocNameDefn.getContentInString();
				long total = sampleDocSimilarDocCountDefn.getContentInLong();
				DocumentStructure struct = new DocumentStructure();
				struct.setSampleDocIndex(id);

				//The actual sample document structure is stored in a separate file outside of 
				//this XML file.
				String fileName = String.format(SAMPLEDOC_STRUCTURE_FILE_PREFIX,id);
				// The structure file for index 12 is "docStructure_12.blob" in the sampleDocs
				// directory.
				File sampleDocDir = getSampleDocDirectory();
                File file = new File(sampleDocDir, fileName);

                String content = readFromFile(file);

                // Reverses the format built in writeSampleDocumentEntry: ',' between nodes, ':'
                // after the node id, ';' between positions, '!' between the four numbers.
                String arr[] = content.split(MAP_ENTRY_SEPARATOR);
                for (String nodeEnt: arr){
                    String entStr[] = nodeEnt.split(MAP_FIELD_SEPARATOR);
                    int nodeId = Integer.parseInt(entStr[0]);
                    Set<Position> posSet = new HashSet<Position>();
                    // Reassigning arr does not disturb the outer loop, which walks the array it
                    // captured when it started.
                    arr = entStr[1].split(MAP_SUBFIELD_SEPARATOR);
                    for (String pstr: arr){
                    	String parr[] = pstr.split(MAP_SUBSUBFIELD_SEPARATOR);
                    	int start_line = Integer.parseInt(parr[0]);
                    	int start_col = Integer.parseInt(parr[1]);
                    	int end_line = Integer.parseInt(parr[2]);
                    	int end_col = Integer.parseInt(parr[3]);
                    	Position pos = new Position(start_line, start_col, end_line, end_col);
                    	posSet.add(pos);               	
                    }
                	struct.addNodeId(nodeId, posSet);
                }
				
				// One record object is reused for every document, as in the structure map reader.
				// A reference kept by constructSampleDocument would see later documents' values.
				if (smr == null){
					smr = new SampleDocumentRecordImpl(id,name,struct,total);
				} else {
					smr.setValues(id,name,struct,total);
				}
				repoConstructor.constructSampleDocument(smr);
				this.reset(true);
			}
		}
	});
	private static final String SAMPLEDOC_DEFN_FILENAME = "sampleDocs.xml"; //$NON-NLS-1$
	private static final String SAMPLEDOC_DIRECTORY = "sampleDocs"; //$NON-NLS-1$
	private static final String SAMPLEDOC_CONTENT_FILE_PREFIX = "doc_%d.xml"; //$NON-NLS-1$
	private static final String SAMPLEDOC_STRUCTURE_FILE_PREFIX = "docStructure_%d.blob"; //$NON-NLS-1$
	
	/**
	 * Reads and construct the structure of the SampleDocument object for this metadata
	 * repository. The SampleDocument entries are store under a XML file named 
	 * <code>sampleDocs.xml</code>.
	 * 
	 * Once fetched and constructed, the SampleDocument object is further constructed through
	 * the metadata repository constructor.
	 */
	public void fetchAndConstructSampleDocument() throws PersistentStoreException {
		File in = getFileHandle(SAMPLEDOC_DEFN_FILENAME);
		this.parseXMLFile(in,sampleDocRootDefn);
	}

	// --- </sampleDocs.xml> ---

	// --- <sampleDocs.xml> ---
	
	private Writer sampleDocumentFileHandle = null;
	
	/**
	 * Persists SampleDocuments objects to a XML file with name SAMPLEDOC_DEFN_FILENAME under the
	 * base directory of this metadata repository. 
	 * 
	 * @param doc SampleDocuments document to be persisted.
	 */
	public void writeSampleDocumentEntry(SampleDocuments.Document doc)
			throws PersistentStoreException {
		try {
			if (sampleDocumentFileHandle == null){
				File outFile = getFileHandle(SAMPLEDOC_DEFN_FILENAME);
				sampleDocumentFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				sampleDocRootDefn.serializeBegin(sampleDocumentFileHandle);
			}

			int id = doc.getIndex();
			String name = doc.getName();			
			InputStream stream = doc.getContent(false);
			long similarDocCount = doc.getCount();
			
			// A node 4 with positions (1,2,1,10) and (3,1,3,8) becomes "4:1!2!1!10;3!1!3!8".
			// Entries for several nodes are joined with ','. The order follows map and set
			// iteration.
			StringBuffer posBuffer = new StringBuffer();
			// Only documents whose content stream is available get structure and content files.
			// The others get just the id, name and count record.
			if (stream!=null){
				Iterator<Map.Entry<Integer,Set<Position>>> iter = doc.getStructure().getMap().entrySet().iterator();
				int i=0;
				while (iter.hasNext()){
					Map.Entry<Integer,Set<Position>> ent = iter.next();
					if (i>0){
						posBuffer.append(MAP_ENTRY_SEPARATOR);
					}
					posBuffer.append(ent.getKey()+MAP_FIELD_SEPARATOR);
					Iterator<Position> iter2 = ent.getValue().iterator();
					int j=0;
					while (iter2.hasNext()){
						if (j>0){
							posBuffer.append(MAP_SUBFIELD_SEPARATOR);
						}						
						Position pos = iter2.next();
						posBuffer.append(pos.getStartLineNumber()+MAP_SUBSUBFIELD_SEPARATOR);
						posBuffer.append(pos.getStartColumnNumber()+MAP_SUBSUBFIELD_SEPARATOR);
						posBuffer.append(pos.getEndLineNumber()+MAP_SUBSUBFIELD_SEPARATOR);
						posBuffer.append(pos.getEndColumnNumber());
						j++;
					}
					i++;
				}
					
				sampleDocIdDefn.setContent(id);
				sampleDocNameDefn.setContent(name,true);
				sampleDocSimilarDocCountDefn.setContent(similarDocCount);

				//Write the structure map to its own file
				File sampleDocDir = this.getSampleDocDirectory();
				String structureFileName = String.format(SAMPLEDOC_STRUCTURE_FILE_PREFIX,id);			
				File structureFile = new File(sampleDocDir,structureFileName);
				this.writeStringToFile(structureFile,posBuffer.toString());

				//Write the document content to its own file
				File contentFile = new File(sampleDocDir, String.format(SAMPLEDOC_CONTENT_FILE_PREFIX,id));
				// This overload closes the given stream after copying it.
				this.writeStringToFile(contentFile,stream);
			} else {
				sampleDocIdDefn.setContent(id);
				sampleDocNameDefn.setContent(name,true);
				sampleDocSimilarDocCountDefn.setContent(similarDocCount);
			}
			
			sampleDocDefn.serializeBegin(sampleDocumentFileHandle);
            sampleDocDefn.serializeEnd(sampleDocumentFileHandle);
			
            //Clean-up document which contains object-reference related to the contained stream.
            doc.cleanupInMemoryContent();
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Complete file operation, i.e. close file handle and other clean-up.
	 */
	public void finishWriteSampleDocumentEntry() throws PersistentStoreException {
		try {
			if (sampleDocumentFileHandle == null){
				File outFile = getFileHandle(SAMPLEDOC_DEFN_FILENAME);
				sampleDocumentFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				sampleDocRootDefn.serializeBegin(sampleDocumentFileHandle);
			}
			sampleDocRootDefn.serializeEnd(sampleDocumentFileHandle,false);
			sampleDocumentFileHandle.close();
			sampleDocumentFileHandle = null;
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	// --- </sampleDocs.xml> ---

	public InputStream getContentForDocument(SampleDocuments.Document doc)
			throws PersistentStoreException {
		InputStream stream = null;
		try {
			// The caller owns the returned stream and must close it.
			stream = new FileInputStream(new File(getSampleDocDirectory(), String.format(SAMPLEDOC_CONTENT_FILE_PREFIX,doc.getIndex())));
		} catch (FileNotFoundException e) {
			throw new PersistentStoreException(e);
		}
		return stream;
	}

	/**
	 * Get the size of the doc on disk in bytes
	 * @return the size in bytes
	 */
	public long getDocumentSize(SampleDocuments.Document doc)
			throws PersistentStoreException {

		File contentFile = new File(getSampleDocDirectory(), String.format(SAMPLEDOC_CONTENT_FILE_PREFIX,doc.getIndex()));

		// File.length returns 0 for a missing file, so a document stored without content reports
		// size 0 instead of failing.
		return contentFile.length();
	}

	// --- <globalInfo.xml> ---
	
	private XMLElement globalInfoPlatformVersionDefn = null;
	private XMLElement globalInfoMajorVersionDefn = null;
	private XMLElement globalInfoMinorVersionDefn = null;
	private XMLElement globalInfoSDGNameDefn = null;
	private XMLRootElement globalInfoRootDefn = new XMLRootElement("globalInfo", //$NON-NLS-1$
			STOREFILE_NAMESPACE_URI,
			new XMLElement[] {
		globalInfoPlatformVersionDefn = new XMLElement("platformVersion"), //$NON-NLS-1$
		globalInfoMajorVersionDefn = new XMLElement("majorVersion"), //$NON-NLS-1$
		globalInfoMinorVersionDefn = new XMLElement("minorVersion"), //$NON-NLS-1$
		globalInfoSDGNameDefn = new XMLElement("sdgName"), //$NON-NLS-1$
		}) {

			public void deserialize() throws Exception {
				GlobalInfoRecord plr = new GlobalInfoRecord(
						globalInfoPlatformVersionDefn.getContentInString(),
						globalInfoMajorVersionDefn.getContentInDate(),
						globalInfoMinorVersionDefn.getContentInDate(),
						globalInfoSDGNameDefn.getContentInString()
				);
				this.reset(true);
				this.setDataObject(plr);
			}
	};
	private static final String GLOBAL_INFO_DEFN_FILENAME = "globalInfo.xml"; //$NON-NLS-1$
	
	/**
	 * Fetches and store into object only.
	 */
	public GlobalInfoRecord getGlobalInfoRecord()
			throws PersistentStoreException {
		File in = getFileHandle(GLOBAL_INFO_DEFN_FILENAME);
		this.parseXMLFile(in,globalInfoRootDefn);
		// Unlike fetchAndConstructGlobalInfoRecord, this needs no repository constructor.
		return (GlobalInfoRecord)globalInfoRootDefn.getDataObject();
	}

	/**
	 * Fetches and constructs the global information record for this metadata
	 * repository. The global informaiton are stored in XML file named <code>globalInfo.xml</code>.
	 * 
	 * The global information records are further constructed by the metadata
	 * repository constructor.
	 */
	public void fetchAndConstructGlobalInfoRecord()
			throws PersistentStoreException {
		try {
			File in = getFileHandle(GLOBAL_INFO_DEFN_FILENAME);
			this.parseXMLFile(in,globalInfoRootDefn);
			GlobalInfoRecord plr = (GlobalInfoRecord)globalInfoRootDefn.getDataObject();
			// Only the field is set, not the property, so getName returns the loaded name while
			// the properties may still hold another.
			sdgName = plr.getSDGName();
			repoConstructor.constructGlobalInformation(plr);
		} catch (MetadataException e) {
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Persists the given global information record to a XML file with name GLOBAL_INFO_DEFN_FILENAME 
	 * in the base directory of this metadata repository.
	 * 
	 * @param plr global information record to be persisted.
	 */
	public void writeGlobalInfoRecord(GlobalInfoRecord plr)
			throws PersistentStoreException {
		Writer fp = null;
		try {
			File out = getFileHandle(GLOBAL_INFO_DEFN_FILENAME);
            String enc = "UTF-8"; //$NON-NLS-1$
			fp = new OutputStreamWriter(new FileOutputStream(out),enc);
			globalInfoRootDefn.serializeBegin(fp);
			
			globalInfoPlatformVersionDefn.setContent(plr.getPlatformVersion());
			globalInfoMajorVersionDefn.setContent(plr.getMajorVersion());
			globalInfoMinorVersionDefn.setContent(plr.getMinorVersion());
			// The stored name comes from getName(), not from plr.
			globalInfoSDGNameDefn.setContent(this.getName());

            globalInfoRootDefn.serializeEnd(fp);
			
			fp.close();
            // Cleared after a normal close so finally does not close again. On failure, finally
            // closes the writer and ignores its close error, so the original exception is what
            // propagates.
            fp = null;
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		} finally {
			if (fp!=null){
				try {
					fp.close();
				} catch (IOException e) {
				}
				fp = null;
			}
		}
	}

	// --- </globalInfo.xml> ---

	// --- <loadHistory.xml> ---
	private XMLElement loadHistoryEntryDefn = null;
	private XMLElement loadHistoryEntryStartTimeDefn = null;
	private XMLElement loadHistoryEntryCompletionTimeDefn = null;
	private XMLElement loadHistoryEntryNumSuccessDocsDefn = null;
	private XMLElement loadHistoryEntryNumValidationErrorDocsDefn = null;
	private XMLElement loadHistoryEntryNumParsingErrorDocsDefn = null;
	private XMLElement loadHistoryEntryDocsListDefn = null;
	private XMLElement loadHistoryEntryNumAddedNodesDefn = null;
	private XMLElement loadHistoryEntrySqlStringDefn = null;
	private XMLRootElement loadHistoryDefn = new XMLRootElement("loadHistory", //$NON-NLS-1$
			STOREFILE_NAMESPACE_URI,
					new XMLElement[] {
				loadHistoryEntryDefn = new XMLElement("entry", //$NON-NLS-1$
							new XMLElement[] {
						loadHistoryEntryStartTimeDefn = new XMLElement("startTime"), //$NON-NLS-1$
						loadHistoryEntryCompletionTimeDefn = new XMLElement("completionTime"), //$NON-NLS-1$
						loadHistoryEntryNumSuccessDocsDefn = new XMLElement("numSuccessDocs"), //$NON-NLS-1$
						loadHistoryEntryNumValidationErrorDocsDefn = new XMLElement("numWarningDocs"), //$NON-NLS-1$
						loadHistoryEntryNumParsingErrorDocsDefn = new XMLElement("numFailureDocs"), //$NON-NLS-1$
						loadHistoryEntryDocsListDefn = new XMLElement("docsList"), //$NON-NLS-1$
						loadHistoryEntryNumAddedNodesDefn = new XMLElement("numAddedNodes"), //$NON-NLS-1$
						loadHistoryEntrySqlStringDefn = new XMLElement("sqlString"), //$NON-NLS-1$
					}) {

						public void deserialize() throws Exception {
							LoadEntry entry = new LoadEntry();
							entry.setStartTime(loadHistoryEntryStartTimeDefn.getContentInDate());
							entry.setCompletionTime(loadHistoryEntryCompletionTimeDefn.getContentInDate());
							// The validation error count is stored under "numWarningDocs" and the
							// parsing error count under "numFailureDocs".
							entry.setSuccessCount(loadHistoryEntryNumSuccessDocsDefn.getContentInInteger());
							entry.setValidationErrorCount(loadHistoryEntryNumValidationErrorDocsDefn.getContentInInteger());
							entry.setParsingErrorCount(loadHistoryEntryNumParsingErrorDocsDefn.getContentInInteger());
							// Must stay paired with StringUtil.serializeStringList in
							// writeLoadHistoryRecord.
							entry.addAllLoadedDocuments(StringUtil.deserializeStringList(loadHistoryEntryDocsListDefn.getContentInString()), true);
							entry.setNumNewSDGNode(loadHistoryEntryNumAddedNodesDefn.getContentInInteger());
							entry.setSQLString(loadHistoryEntrySqlStringDefn.getContentInString());

							repoConstructor.constructLoadHistory(entry);

						    this.reset(true);
						}
					}
			});
	private static final String LOADHISTORY_DEFN_FILENAME = "loadHistory.xml"; //$NON-NLS-1$
	
	/**
	 * Fetches and constructs the load history for the SDG identified this metadata
	 * repository. The load history entries are stored into a XML with named LOADHISTORY_DEFN_FILENAME under
	 * the base directory of this metadata repository.
	 * 
	 * The load history entries are further constructed by the metadata repository
	 * constructor.
	 */
	public void fetchAndConstructLoadHistory() throws PersistentStoreException {
		File in = getFileHandle(LOADHISTORY_DEFN_FILENAME);
		this.parseXMLFile(in,loadHistoryDefn);
	}

	// --- <loadHistory.xml> ---
	
	private Writer loadHistoryFileHandle = null;
	
	/**
	 * Persists load history record to a XML file with name LOADHISTORY_DEFN_FILENAME in the base
	 * directory of this metadata repository.
	 * 
	 * @param entry load history entry to be persisted.
	 */
	public void writeLoadHistoryRecord(LoadEntry entry)
			throws PersistentStoreException {
		try {
			if (loadHistoryFileHandle == null){
				//If necessary, start the writing process
				File outFile = getFileHandle(LOADHISTORY_DEFN_FILENAME);
				loadHistoryFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				loadHistoryDefn.serializeBegin(loadHistoryFileHandle);
			}
			
			loadHistoryEntryDefn.serializeBegin(loadHistoryFileHandle);
			loadHistoryEntryStartTimeDefn.setContent(new Timestamp(entry.getStartTime().getTime()));
			loadHistoryEntryCompletionTimeDefn.setContent(new Timestamp(entry.getCompletionTime().getTime()));
			loadHistoryEntryNumSuccessDocsDefn.setContent(entry.getSuccessCount());
			// Same mapping as the reader: parsing errors go to numFailureDocs, validation errors
			// to numWarningDocs.
			loadHistoryEntryNumParsingErrorDocsDefn.setContent(entry.getParsingErrorCount());
			loadHistoryEntryNumValidationErrorDocsDefn.setContent(entry.getValidationErrorCount());
			loadHistoryEntryDocsListDefn.setContent(StringUtil.serializeStringList(entry.getLoadedDocuments()),true);
			loadHistoryEntryNumAddedNodesDefn.setContent(entry.getNumNewSDGNode());
			loadHistoryEntrySqlStringDefn.setContent(entry.getSQLString(),true);
            loadHistoryEntryDefn.serializeEnd(loadHistoryFileHandle);
			
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}

	/**
	 * Complete file operation, i.e. close file handle and other clean-up.
	 */
	public void finishWriteLoadHistoryEntry() throws PersistentStoreException {
		try {
			if (loadHistoryFileHandle == null){
				File outFile = getFileHandle(LOADHISTORY_DEFN_FILENAME);
				loadHistoryFileHandle = new OutputStreamWriter(new FileOutputStream(outFile),"UTF-8"); //$NON-NLS-1$
				loadHistoryDefn.serializeBegin(loadHistoryFileHandle);
			}

			loadHistoryDefn.serializeEnd(loadHistoryFileHandle,false);
			loadHistoryFileHandle.close();
			loadHistoryFileHandle = null;
		} catch (Exception e) {
			throw new PersistentStoreException(e);
		}
	}
	// --- </loadHistory.xml> ---
	
	/**
	 * Checks if this persistent store (or metadata repository)
	 * is setup or not
	 * Assumes that once the repository is setup, it does not
	 * get tampered with.
	 * @return true if metadata repository is setup, and false otherwise
	 */
	public boolean isRepositorySetup() throws PersistentStoreException {
		boolean isSetup = false;
		// discriminators.xml serves as the marker for a set-up store. The store directory must be
		// set, since exists() is called on baseDirectoryHandle directly.
		File hdl = getFileHandle(DISCRIMINATOR_DEFN_FILENAME);
		if (baseDirectoryHandle.exists() &&
				baseDirectoryHandle.isDirectory() &&
				hdl.exists()) {
			isSetup = true;
		}
		return isSetup;
	}
	
	/**
	 * Sets up an empty metadata repository for a SDG
	 */
	public void setupRepository() throws PersistentStoreException {
		// Missing parent directories are created as well. Nothing is done when anything, even a
		// plain file, already exists at the path.
		if (!baseDirectoryHandle.exists() &&
				!baseDirectoryHandle.isDirectory()) {
			if(!baseDirectoryHandle.mkdirs()) {
				throw(new PersistentStoreException(Messages.FilePersistentStore_FailedToCreateDirectoriesForSDG));
			}
		}
	}
	
	//Configuration objects are not persisted by the file-based store.
	
	public void fetchAndConstructConfigurationObject()
		throws PersistentStoreException {
		//NO-OP
	}
	
	public void writeConfigurationObject(ConfigurationObject configObject) throws PersistentStoreException {
		//NO-OP
	}

	public void setMetadataRepositoryConstructor(
			MetadataRepoConstructor repoConstructor)
			throws PersistentStoreException {
		this.repoConstructor = repoConstructor;
	}

	public static boolean isConfigured(Properties prop) {
		// Only checks that a location is present, not that the directory exists.
		if (prop.getProperty(PERSISTENT_REPO_LOCATION_PROP)!=null){
			return true;
		}
		return false;
	}

	public static String geLocationPath(Properties prop) {
		return prop.getProperty(PERSISTENT_REPO_LOCATION_PROP);
	}

	public static String getName(Properties prop) {
		return prop.getProperty(PROFILE_NAME_PROP);
	}

	/**
	 * Returns the type of this persistent store
	 */
	public PersistentStoreFactory.PersistentStoreType getType() { 	
		return PersistentStoreFactory.PersistentStoreType.WORKSPACE;
	}
	
	/**
	 * Parses the XML file based on the given XMLElement definition 
	 * @param inFile
	 * @param rootDef
	 * @throws PersistentStoreException
	 */
	private void parseXMLFile(File inFile, XMLRootElement rootDef) throws PersistentStoreException {
		try {
			// A missing file raises FileNotFoundException, which reaches the caller as
			// PersistentStoreException.
			FileInputStream fis = new FileInputStream(inFile);

			XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			// Namespace processing is on because every root element is in STOREFILE_NAMESPACE_URI.
			// External entities are off, so parsing does not load outside files or URLs.
			xmlReader.setFeature("http://xml.org/sax/features/namespaces", true);
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlReader.setContentHandler(new XMLDeserializationHandler(rootDef,inFile));

			xmlReader.parse(new InputSource(fis));
			fis.close();
		} catch (SAXException e) {
			throw new PersistentStoreException(e);
		} catch (ParserConfigurationException e) {
			throw new PersistentStoreException(e);
		} catch (IOException e) {
			throw new PersistentStoreException(e);
		}
	}
	
	/**
	 * Obtains a File handle to the file having the given filename.
	 */
	private File getFileHandle(String filename) throws PersistentStoreException {
		// With no base directory, File treats the name as relative to the current working
		// directory.
		return new File(baseDirectoryHandle,filename);
	}
	
	private void writeStringToFile(File dstFile, InputStream content)
			throws PersistentStoreException {
		try {
			FileOutputStream out = new FileOutputStream(dstFile);
			byte[] buffer = new byte[4096];
			int len = 0;
			// Copies in 4096-byte chunks until read reports the end of the stream, then closes
			// both the file and the source stream.
			while ((len = content.read(buffer))>0){
				out.write(buffer, 0, len);
			}
			out.close();
			content.close();
		} catch (IOException e) {
			throw new PersistentStoreException(e);
		}
	}

	private void writeStringToFile(File dstFile, byte[] content) throws PersistentStoreException {
		try {
			FileOutputStream out = new FileOutputStream(dstFile);
			out.write(content);
			out.close();
		} catch (IOException e) {
			throw new PersistentStoreException(e);
		}
	}
	

	private void writeStringToFile(File dstFile, String content) throws PersistentStoreException {
		try {
			Writer out = new OutputStreamWriter(new FileOutputStream(dstFile),"UTF-8"); //$NON-NLS-1$
			out.write(content);
			out.close();
		} catch (IOException e) {
			throw new PersistentStoreException(e);
		}
	}
	
	private String readFromFile(File file) throws PersistentStoreException{

		FileReader fr = null;
		String content  = null;
		try{			
			fr = new FileReader(file);			
			StringBuffer buffer = new StringBuffer();
			
			char[] chars = new char[4096];
			int num = -1;
			while ((num = fr.read(chars)) > 0) {
				buffer.append(chars, 0, num);
			}
			content = buffer.toString();
		}catch(Exception e){
			throw new PersistentStoreException(e);
		}finally{
			
			try{
				if (fr!=null) fr.close();
			}catch(IOException e){
			}
		}
		
		return content;
		
	}
	
	/**
	 * Reads content from a file and returns the result as byte array.
	 *
	 */
	private byte[] readFromFileInByte(File file) throws PersistentStoreException{

		FileInputStream fr = null;
		
        byte[] bytes = null;
	     try {
	    	 fr = new FileInputStream(file);

	         long len = file.length();
	         bytes = new byte[(int) len];

	         fr.read(bytes);
	     }  catch (Exception e){
        	 throw new PersistentStoreException(e);
	     }
			finally{
			
			try{
				if (fr!=null) fr.close();
			}catch(IOException e){
			}
		}
		
		return bytes;
		
	}

	
	private File getSampleDocDirectory() throws PersistentStoreException {
		File dir = null;
		try{
		// mkdir creates only the last level, so the base directory must already exist, as
		// setupRepository ensures. Every sample document read and write goes through here.
		dir = getFileHandle(SAMPLEDOC_DIRECTORY);				
		if (!dir.exists() || !dir.isDirectory()){
		   dir.mkdir();
		}
		}catch (Exception e){
			throw new PersistentStoreException(e);
		}
		return dir;
	}
	
	
}
