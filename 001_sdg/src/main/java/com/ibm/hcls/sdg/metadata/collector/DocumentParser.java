/*
 * Parses one source document with a Xerces SAX reader, feeds the events to
 * DocumentMetadataCollector, optionally validates against the configured schema and hands the
 * result to the metadata repository. parse returns the collected metadata: it fails on any fatal
 * error message and attaches non-fatal errors and warnings to the metadata. parseAndStore adds
 * storage and decides whether the StreamWrapper stays open. The wrapper field persists across
 * calls, is replaced by each parse and is exposed through getDocumentWrapper.
 */
package com.ibm.hcls.sdg.metadata.collector;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.MetadataException;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.config.ConfigurationException;
import com.ibm.hcls.sdg.metadata.config.DiscriminatorRuleEvaluator;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.metadata.config.SchemaInformation;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.source.SourceDocument;
import com.ibm.hcls.sdg.source.StreamWrapper;
import com.ibm.hcls.sdg.terminology.LookupService;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.xs.PSVIProvider;
import org.eclipse.osgi.util.NLS;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class DocumentParser {
	private MetadataRepository mStore = null;
	private DiscriminatorRuleEvaluator ruleEvaluator = null;
	private LookupService termLookupService = null;
	private MetadataConfiguration mConfig = null;
	/**
	 * Wrapper around the latest document's stream, passed to the repository with the metadata; it
	 * is set to null after cleanup.
	 */
	private StreamWrapper wrapper = null;
	/**
	 * When true, documents with non-fatal parsing messages are not stored.
	 */
	private boolean notLoadWarningDocuments = false;
	
	public DocumentParser(MetadataRepository mStore,
						  MetadataConfiguration mConfig,
			              LookupService termLookupService) throws MetadataException {
		this.mStore = mStore;
		this.mConfig  = mConfig;
		try{
			// One rule evaluator is created per parser and shared by every document it parses.
			this.ruleEvaluator = mConfig.newDiscriminatorRuleEvaluator();
		}catch (ConfigurationException ce){
			throw new MetadataException(ce);
		}
		this.termLookupService = termLookupService;
	}
	
	public DocumentParser(MetadataRepository mStore,
			  			  MetadataConfiguration mConfig,
			  			  LookupService termLookupService,
			  			  boolean notLoadWarningDocuments) throws MetadataException {
		this(mStore, mConfig, termLookupService);
		this.notLoadWarningDocuments=notLoadWarningDocuments;
	}	
	
	public void parseAndStore(SourceDocument doc, Date sampleTime, LoadEntry loadEntry) throws MetadataException {
		try{
			DocumentMetadata dm = parse(doc, sampleTime);
			List<String> parsingErrors = dm.getParsingErrors();
			// A document with non-fatal messages is stored unless configured otherwise, and in
			// both cases the caller gets a SchemaValidationParsingException carrying the messages.
			if(parsingErrors!=null && !parsingErrors.isEmpty()) {
				if(!this.notLoadWarningDocuments)
					mStore.addMetadata(dm, doc.getId(), wrapper, loadEntry);
				
				throw new SchemaValidationParsingException(parsingErrors.toString());
			}
			
			mStore.addMetadata(dm, doc.getId(), wrapper, loadEntry);
			
		} catch(MetadataException me) {
			// Only a document that was stored despite warnings keeps its stream; any other
			// metadata failure closes and forgets it before rethrowing.
			if(!this.notLoadWarningDocuments && me instanceof SchemaValidationParsingException)
				; // keep the stream open
			else if (wrapper != null) {
				wrapper.cleanup();
				wrapper = null;
			}
			
			throw me;
		} catch(Exception e){
			if (wrapper != null) {
				wrapper.cleanup();
				wrapper = null;
			}
			// Any other failure is wrapped with the document id and the cause's message.
			throw new MetadataException(NLS.bind(Messages.Error_parsing_XML_file, doc.getId(), e.getLocalizedMessage()), e);
		}
	}
		
	public DocumentMetadata parse(SourceDocument doc, Date sampleTime) throws MetadataException {
		
		try{
			// The Xerces factory is named explicitly so the reader can be cast to PSVIProvider and
			// give the collector schema type information.
			SAXParserFactory parserFactory = SAXParserFactory.newInstance("org.apache.xerces.jaxp.SAXParserFactoryImpl", PSVIProvider.class.getClassLoader());
			SAXParser parser = parserFactory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			PSVIProvider psviProvider = (PSVIProvider) reader;
			
			SchemaInformation schemaInfo = mConfig.getSchemaInfo();
			DocumentMetadataCollector metadataCollector = new DocumentMetadataCollector(ruleEvaluator,
                    										 termLookupService, psviProvider, 
                    										 schemaInfo != null && schemaInfo.isIncludeDefaultAttribute(),
                    										 sampleTime,
                    										 mConfig);
			
			
			// Namespace processing supplies the uri and localName that the collector and rules
			// work with.
			reader.setFeature("http://xml.org/sax/features/namespaces", true);
			// Do not resolve external entities of the parsed documents
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// With a schema configured, validation is switched on and the local schema file is
			// bound either to its target namespace as a "namespace location" pair or as the
			// no-namespace schema.
			if(schemaInfo != null){
				reader.setFeature("http://apache.org/xml/features/validation/schema", true);
				reader.setFeature("http://xml.org/sax/features/validation", true);
				String xsdloc = mConfig.getSchemaAsFile().toURI().toURL().toExternalForm();
				if (StringUtil.isNotEmpty(schemaInfo.getNamespaceURI())){
					reader.setProperty("http://apache.org/xml/properties/schema/external-schemaLocation",
							  			 schemaInfo.getNamespaceURI()+" "+xsdloc);
				} else {
					reader.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation",
								         xsdloc);
				}
			}
			reader.setContentHandler(metadataCollector);
			final List<String> parsingErrors = new ArrayList<String>();
			final List<String> parsingFatalErrors = new ArrayList<String>();
			// Errors and warnings share one list and fatal errors go to another, each without
			// repeated messages, so a message reported for many nodes appears once.
			reader.setErrorHandler(new ErrorHandler()
			  {
			    public void error(SAXParseException e)
			        throws SAXException
			    {
			      String msg = e.getMessage();
			      
			      if(!parsingErrors.contains(msg))
				      parsingErrors.add(msg);
			    }
			
			    public void fatalError(SAXParseException e)
			        throws SAXException
			    {
			      String msg = e.getMessage();
			      
			      if(!parsingFatalErrors.contains(msg))
			    	  parsingFatalErrors.add(msg);
			    }
			
			    public void warning(SAXParseException e)
			        throws SAXException
			    {
			      String msg = e.getMessage();
			      
			      if(!parsingErrors.contains(msg))
			    	  parsingErrors.add(msg);
			    }
			  });
			// Replaces the field for this document; parse does not close it.
			wrapper = new StreamWrapper(doc);
			reader.parse(new InputSource(wrapper));
			
			// Fatal messages fail the document even when parse returned normally.
			if(!parsingFatalErrors.isEmpty()) {
				throw new MetadataException(NLS.bind(Messages.Error_parsing_XML_file, doc.getId(),
						parsingFatalErrors));
			}
			
			// Non-fatal errors are kept with the metadata
			if(!parsingErrors.isEmpty())
				metadataCollector.getMetadata().setParsingErrors(parsingErrors);
			
			return metadataCollector.getMetadata();
		} catch(MetadataException me){
			throw me;
		} catch(Exception e){
			throw new MetadataException(NLS.bind(Messages.Error_parsing_XML_file, doc.getId(), e.getLocalizedMessage()), e);
		}
	}
	
	public StreamWrapper getDocumentWrapper() {
		return wrapper;
	}
	

}
