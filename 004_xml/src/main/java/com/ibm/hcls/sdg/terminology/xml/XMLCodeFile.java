package com.ibm.hcls.sdg.terminology.xml;

import com.ibm.hcls.sdg.terminology.Domain;
import com.ibm.hcls.sdg.terminology.LookupServiceException;
import com.ibm.hcls.sdg.terminology.util.BaseCodeFile;
import com.ibm.hcls.sdg.terminology.xml.util.XMLTermFileEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Terminology file read from XML. It holds code systems by name and domains by attribute name.
 */
public class XMLCodeFile extends BaseCodeFile<XMLTermFileEntry> {
	private static String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Keyed by code system name. A later code with the same name replaces the earlier element.
	 */
	private HashMap<String,CodeElement> codeElementMap = new HashMap<String,CodeElement>();
	private HashMap<String,Set<Domain>> domainMap = new HashMap<String,Set<Domain>>();
			
	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name
	 * @param location
	 *            the workspace path of the file
	 * @param description
	 *            the description
	 */
	public XMLCodeFile(String name, String location, String description) {
		super(name, location, description);
		// New files default to UTF-8. The other constructors use UTF-8 only when the loaded entry
		// gives no encoding.
		this.encoding = DEFAULT_ENCODING;
	}

	public XMLCodeFile(XMLTermFileEntry fileEntry){
		super(fileEntry);
		if(encoding == null){
			encoding = DEFAULT_ENCODING;
		} 
	} 
	
	/**
	 * Constructor. The file location should be the workspace path.
	 * 
	 * @param projectName
	 *            the name of the project where the preference store for this
	 *            file should be placed
	 * @param prefs
	 * @throws BackingStoreException 
	 * @throws IOException 
	 */
	public XMLCodeFile(String projectName, Preferences prefs) throws BackingStoreException, IOException{
		super(projectName,prefs);
		if(encoding == null){
			encoding = DEFAULT_ENCODING;
		} 
	}
	
	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	public CodeElement getCodeElement(String codeElementName){
		return codeElementMap.get(codeElementName);
	}
	
	/**
	 * Gets the code systems.
	 * 
	 * @return the code systems
	 */
	public String getCodeSystems() {
		// A code list from the preference store takes precedence over the parsed names.
		if(codeSystem != null ){
			return codeSystem;
		}
		// Strips the brackets from the key set's toString. For example, [A, B] gives "A, B", and
		// an empty map gives an empty string. Order follows the HashMap.
		return codeElementMap.keySet().toString().substring(1,codeElementMap.keySet().toString().length()-1);
	}

	/**
	 * Adds the code element.
	 * 
	 * @param codeElement
	 *            the code element
	 */
	public void addCodeElement(CodeElement codeElement) {
		codeElementMap.put(codeElement.getName(), codeElement);
	}

	/**
	 * Looks up the domain value based on the attribute name and value
	 * @param attributeName
	 * @param value
	 * @return the first domain of the attribute that the value belongs to, null otherwise
	 */
	public Domain lookupDomain(String attributeName, String value){
		// Domains sit in a HashSet, so when several match, the one returned depends on iteration
		// order.
		Set<Domain> domainSet = null;
		Domain returnValue = null;
		Set<String> matchedDomains = new HashSet<String>();
		if((domainSet=domainMap.get(attributeName)) != null){
			Iterator<Domain> itr = domainSet.iterator();
			while(itr.hasNext()){
				Domain d = itr.next();
				if(d.isBelonged(value)){
					returnValue = d;
					break;
				}
			}
		}
		return returnValue;
	}
	
	public void addDomain(Domain domain){
		// HashMap accepts a null key, so domains without attributeName are grouped together.
		Set<Domain> domainSet = domainMap.get(domain.getAttributeName());
		if(domainSet == null){
			domainSet = new HashSet<Domain>();
			domainMap.put(domain.getAttributeName(), domainSet);
		}
		domainSet.add(domain);
	}
	
	/**
	 * Gets the encoding
	 * @return the encoding
	 */
	public String getEncoding(){
		return encoding;
	}
	
	/**
	 * Set the encoding for the file
	 * @param encoding the encoding
	 */
	public void setEncoding(String encoding){
		this.encoding = encoding;
	}
	
	/**
	 * Saves the preferences
	 * @param preferences 
	 * @throws BackingStoreException 
	 * @throws IOException 
	 */
	@Override
	protected void savePreferences(Preferences preferences) throws BackingStoreException, IOException { 
		Preferences prefs = getPreferenceStore(preferences);
		// Writes the current code list, stored or derived from parsed names, before the base class
		// saves.
		prefs.put(CODE_KEY, getCodeSystems());
		super.savePreferences(preferences);
	}
	/**
	 * When preference has been changed, update the preference store
	 * 
	 * @param event
	 *            the preference change event
	 */
	@Override
	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
		super.preferenceChange(event);
		if (event.getKey().equals(CODE_KEY)) {
			// The new value is null when the key is removed, and getCodeSystems then falls back to
			// the parsed names.
			codeSystem = (String) event.getNewValue();
		}  
	}
	
	protected void parseConfiguration() throws LookupServiceException {
		 try {
			 InputSource in = new InputSource(getFileInputStream());
			 SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();
			 XMLReader reader = saxParser.getXMLReader();
			 // Validates against the schema named below, which the handler's resolveEntity
			 // supplies from the bundle. External entities are switched off.
			 reader.setFeature("http://apache.org/xml/features/validation/schema", true);
			 reader.setFeature("http://xml.org/sax/features/validation", true);
			 reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			 reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 reader.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", "XMLTermDefinition.xsd");
			 // The handler writes into this file directly. Parsed codes and domains add to any
			 // already held, since the maps are not cleared.
			 CodeLookupConfigContentHandler ch = new CodeLookupConfigContentHandler(this);
			 reader.setContentHandler(ch);
			 reader.setEntityResolver(ch);
			 final List<String> parsingErrors = new ArrayList<String>();
			 // Errors, fatal errors and warnings are all collected, each distinct message once, so
			 // they can be reported together.
			 reader.setErrorHandler(new ErrorHandler(){  
				@Override
				public void error(SAXParseException exception) throws SAXException{
					String m = exception.getMessage();
					if(!parsingErrors.contains(m)){
						parsingErrors.add(m);
					}
				}   
				@Override
				public void fatalError(SAXParseException exception) throws SAXException{
					String m = exception.getMessage();
					if(!parsingErrors.contains(m)){
						parsingErrors.add(m);
					}
				}  
				@Override
				public void warning(SAXParseException exception) throws SAXException{
					String m = exception.getMessage();
					if(!parsingErrors.contains(m)){
						parsingErrors.add(m);
					}
				}
			 });
			 reader.parse(in);
			 if(!parsingErrors.isEmpty()){
				 // Even a single warning fails the load. resynched runs only when no message was
				 // collected.
				 throw new LookupServiceException(NLS.bind(Messages.XMLFileCodeLookupService_FailedToParseXMLTermContent,parsingErrors));
			 }
			 resynched();
		 } catch (SAXException e) {
			 // Duplicate entries raised by the handler arrive here as a SAXException.
			 throw new LookupServiceException(NLS.bind(Messages.XMLFileCodeLookupService_FailedToParseXMLTermContent, e.getLocalizedMessage()));
         } catch (ParserConfigurationException e) {
			throw new LookupServiceException(NLS.bind(Messages.XMLFileCodeLookupService_FailedToParseXMLTermContent, e.getLocalizedMessage()));
		} catch (IOException e) {
			throw new LookupServiceException(NLS.bind(Messages.XMLFileCodeLookupService_FailedToParseXMLTermContent, e.getLocalizedMessage()));
		}
	}
	
}
