/*
 * SAX handler that turns one document's element events into discriminated elements and a path-node
 * tree. startElement pushes an InternalNodeEntry, runs discriminator rules on the attributes and
 * lets those attributes update the parent's discriminators. endElement pops the entry, runs rules
 * on its normalized direct text, registers the element in DocumentMetadata, records its position
 * and attaches its path node to the parent's. The stack, the content buffer pointer and the last
 * locator position are shared across callbacks, and startDocument must run first because it
 * creates the stack and a fresh metadata object.
 */
package com.ibm.hcls.sdg.metadata.collector;

import com.ibm.hcls.sdg.metadata.config.DiscriminatorEvaluationContext;
import com.ibm.hcls.sdg.metadata.config.DiscriminatorEvaluationException;
import com.ibm.hcls.sdg.metadata.config.DiscriminatorRuleEvaluator;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.metadata.config.ResultContainer;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.Position;
import com.ibm.hcls.sdg.terminology.LookupService;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.Date;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.apache.xerces.xs.ElementPSVI;
import org.apache.xerces.xs.PSVIProvider;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DocumentMetadataCollector extends DefaultHandler {
	private final Logger myLog = Logger.getLogger(DocumentMetadataCollector.class);
	
	private DocumentMetadata metadata = null;
	private DiscriminatorRuleEvaluator ruleEvaluator = null;
	private LookupService termLookupService = null;
	private PSVIProvider psviProvider = null;
	private Locator locator;
	
	private MetadataConfiguration metadataConfig = null;
	/**
	 * Line and column after the most recent event; the next element takes this as its start, so
	 * its start is where the previous text or tag ended.
	 */
	private int lastPositionLineNumber = 0;
	private int lastPositionColumnNumber = 0;
	private boolean includeDefaultAttribute = false;
	private Date startTime = null;
	/**
	 * Points at the direct-text buffer of the innermost open element, or is null outside any
	 * element, so characters only appends to that element's text.
	 */
	private StringBuffer content = null;
	
	private Stack<InternalNodeEntry> currentElementStacks = null;
	
	
	public DocumentMetadataCollector(DiscriminatorRuleEvaluator ruleEvaluator,
									 LookupService termLookupService,
			                         PSVIProvider psviProvider,
			                         boolean includeDefaultAttribute,
			                         Date startTime,
			                         MetadataConfiguration metadataConfig) {
		metadata = new DocumentMetadata();
		this.ruleEvaluator = ruleEvaluator;
		this.termLookupService = termLookupService;

		this.psviProvider = psviProvider;
		this.includeDefaultAttribute = includeDefaultAttribute;
		this.startTime = startTime;
		this.metadataConfig = metadataConfig;
	}
	
	public DocumentMetadata getMetadata() {
		return metadata;
	}
	
	@Override
    public void setDocumentLocator(Locator l){
        super.setDocumentLocator(l);
        locator = l;
    }	   

	/**
	 * Overrides the characters() method. Stores the text in a buffer for further use.
	 *
	 * @param  ch  the characters contained in this method.
	 * @param  start  the start of the text block.
	 * @param  length  the length of the text block.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		this.lastPositionLineNumber=locator.getLineNumber();
		this.lastPositionColumnNumber = locator.getColumnNumber();
		if (content != null){
			content.append(ch,start,length);
		}
	}

	@Override
	public void startElement(java.lang.String uri,
                 java.lang.String localName,
                 java.lang.String qName,
                 org.xml.sax.Attributes attributes)
            throws SAXException
	{
		myLog.debug(new StringBuilder(">> StartElement: ").append(uri).append(":").append(localName).append("\n").toString());
		try{
			ElementPSVI elementPSVI = psviProvider.getElementPSVI();
			
			InternalNodeEntry parentNodeEntry = null;
			// Only a non-root element has a parent whose discriminators its attributes can change;
			// each result carries the context whose element receives the entry.
			if (!currentElementStacks.isEmpty()) {	
				parentNodeEntry = currentElementStacks.peek();
				
				// Handling some of the change for parent's discriminators in child element, using the child's attributes.
				for (ResultContainer rc : ruleEvaluator.evaluateForParent(parentNodeEntry.getDiscriminatorEvaluationContext(),
                                      								uri,localName, attributes,
                                      								null, termLookupService)){
					DiscriminatorEntry de = rc.getDiscriminator();
					rc.getContext()
					   .getDiscriminatedElement()
					   .addDiscriminatorEntry(de);
				}
				// Entries the rule run marked as ignored are dropped from the parent right after
				// the additions.
				parentNodeEntry.removeAnyIgnoredDiscriminator();
			} 
			
			PathNode node = null;			
			InternalNodeEntry entry = null;
			
			// Evaluate for the discriminator for current node
			entry = new InternalNodeEntry(uri, localName, elementPSVI.getTypeDefinition(),parentNodeEntry);
			for (DiscriminatorEntry de : ruleEvaluator.evaluate(uri, localName, attributes,
					entry.getDiscriminatorEvaluationContext(),
					termLookupService)){
				entry.addDiscriminator(de);
			}

			// The start uses the location saved after the previous event, not the locator now,
			// which has already moved past this start tag.
			Position pos = new Position();
			pos.setStartPosition(this.lastPositionLineNumber,
								 this.lastPositionColumnNumber);
			entry.setPosition(pos);
			
			// The path node gets the element as built so far; endElement later links it to the
			// merged instance held by the metadata.
			node = new PathNode(uri, localName, 
                    			null, entry.getDiscriminator(),
                    			psviProvider,
                    			attributes, includeDefaultAttribute, startTime);				
			entry.setPathNode(node);

			// The first element pushed is the document root and becomes the data guide.
			if(currentElementStacks.isEmpty()) 
				metadata.setDataGuide(node); 
					
			// Character collection is redirected to this element's own buffer, so a child's text
			// never reaches its parent's buffer.
			content = entry.getElementContent();
			currentElementStacks.push(entry);
		} catch (DiscriminatorEvaluationException dee){
			throw new SAXException(dee);
		}
		this.lastPositionLineNumber=locator.getLineNumber();
		this.lastPositionColumnNumber = locator.getColumnNumber();
	}

	@Override
	public void endDocument()
	   throws SAXException
	{
	}
	
	@Override
	public void startDocument()
	   throws SAXException
	{
		// Replacing metadata here drops anything from an earlier parse with this handler, so
		// getMetadata must be read before reuse.
		metadata = new DocumentMetadata();
		this.currentElementStacks = new Stack<InternalNodeEntry>();
		this.lastPositionLineNumber = locator.getLineNumber();
		this.lastPositionColumnNumber = locator.getColumnNumber();
	}

	
	@Override
	public void endElement(String uri,
                 java.lang.String localName,
                 java.lang.String qName)
		  throws SAXException
	{
		InternalNodeEntry entry = currentElementStacks.pop();
		InternalNodeEntry parentEntry = currentElementStacks.isEmpty()?null:currentElementStacks.peek();

		// Only text directly inside this element is evaluated; if normalizing leaves it empty,
		// both rule runs are skipped.
		String content = StringUtil.normalizeString(entry.getElementContent().toString());
		if (content.length() > 0){
			try {
				DiscriminatorEvaluationContext context = entry.getDiscriminatorEvaluationContext();

				if(parentEntry != null){
					DiscriminatorEvaluationContext parentContext = context.getParentContext();
					
					// Handling some of the change for parent's discriminators in child element
					//   using the element text directly under the parent element.
					for (ResultContainer rc : ruleEvaluator.evaluateForParent(parentContext,
	                                      								uri,localName, null,
	                                      								content, termLookupService)){
						DiscriminatorEntry de = rc.getDiscriminator();
						rc.getContext()
						   .getDiscriminatedElement()
						   .addDiscriminatorEntry(de);
					}
					parentEntry.removeAnyIgnoredDiscriminator();
				}
				
				for(DiscriminatorEntry newDiscriminatorEntry : 
					ruleEvaluator.evaluateAgainstElementContent(context, termLookupService, content)){
					// Handling changes of discriminator matching in the element content
					entry.addDiscriminator(newDiscriminatorEntry);
				}
			} catch(DiscriminatorEvaluationException dee){
				throw new SAXException(dee);
			}
		}
		

		DiscriminatedElement de = null;
		// The element is folded into the metadata and the path node is linked both ways to the
		// stored instance, so equal elements share one DiscriminatedElement; the end position is
		// taken at the end tag.
		if ( (de = entry.getDiscriminator()) != null){
			DiscriminatedElement targetDE = metadata.addDiscriminatedElement(de);
			PathNode node = entry.getPathNode();
			targetDE.addPath(node);
			node.setDiscriminatorElement(targetDE);
			entry.getPosition().setEndPosition(locator.getLineNumber(), locator.getColumnNumber());
			metadata.getLineNumberMap().addNewEntry(node, entry.getPosition());
			
		}
		// Children are attached when they close, bottom-up, so the parent's path node receives a
		// finished subtree.
		if (!currentElementStacks.isEmpty()){
			InternalNodeEntry n = currentElementStacks.peek();
			n.getPathNode().addChildNode(entry.getPathNode(), false, null, this.metadata.getLineNumberMap(), null, this.metadataConfig);
		}
		entry.clear();
		this.lastPositionLineNumber=locator.getLineNumber();
		this.lastPositionColumnNumber = locator.getColumnNumber();  
		// Text after this end tag belongs to the parent again, so collection goes back to its
		// buffer, or stops after the root.
		this.content = (parentEntry==null?null:parentEntry.getElementContent());
		myLog.debug(new StringBuilder("<< EndElement: ").append(uri).append(":").append(localName).append("\n").toString());
	}
	
}
