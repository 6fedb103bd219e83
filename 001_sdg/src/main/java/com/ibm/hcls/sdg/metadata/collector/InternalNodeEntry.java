/*
 * Holds the per-element state that DocumentMetadataCollector keeps on its stack while an element
 * is open: the DiscriminatedElement being built, an evaluation context linked to the parent's, the
 * path node, the source position and the element's direct text. Discriminators are added through
 * addDiscriminator and pruned by removeAnyIgnoredDiscriminator, and clear runs once the element
 * has been handed over at its end tag.
 */
package com.ibm.hcls.sdg.metadata.collector;

import com.ibm.hcls.sdg.metadata.config.DiscriminatorEvaluationContext;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.Position;

import java.util.Set;

import org.apache.xerces.xs.XSTypeDefinition;

public class InternalNodeEntry {
	
	private DiscriminatedElement discriminatedElement = null;
	private String nsURI = null;
	private String tagName = null;
	private DiscriminatorEvaluationContext context = null;
	private PathNode pathNode = null;
	private Position position = null;
	private StringBuffer elementContent = null;
	
	public InternalNodeEntry(String nsURI, String tagName, 
                             XSTypeDefinition typeDef,
                             InternalNodeEntry parent) {
		this.nsURI = nsURI;
		this.tagName = tagName;
		// typeDef must be non-null; its name and namespace become part of the element.
		this.discriminatedElement = new DiscriminatedElement(nsURI, tagName, typeDef.getName(), typeDef.getNamespace());	
		// Linking to the parent's context, or to null at the root, gives rules a chain of ancestor
		// contexts.
		this.context = new DiscriminatorEvaluationContext(this.discriminatedElement,
				                                          parent!=null?parent.getDiscriminatorEvaluationContext():null);
		this.elementContent = new StringBuffer();
	}

	public void addDiscriminator(DiscriminatorEntry de){
		this.discriminatedElement.addDiscriminatorEntry(de);
	}
	
	public void removeAnyIgnoredDiscriminator(){
		// Removal runs only when the ignore set has changed since the last check, so repeated
		// calls with no new ignores remove nothing.
		if(this.context.hasIgnoreSetChangeSinceLastCheck(true)){
			Set<String> ignoredDiscriminatorIds = this.context.getDiscriminatorIdsToBeIgnored();
			if(!ignoredDiscriminatorIds.isEmpty()){
				this.discriminatedElement.removeDiscriminatorEntries(ignoredDiscriminatorIds);
			}
		}
	}
	
	public DiscriminatedElement getDiscriminator(){
		return this.discriminatedElement;
	}
	
	public String getNsURI(){
		return this.nsURI;
	}
	
	public String getTagName(){
		return this.tagName;
	}
	
	public DiscriminatorEvaluationContext getDiscriminatorEvaluationContext(){
		return this.context;
	}
	
	public void setPathNode(PathNode node){
		this.pathNode = node;
	}
	
	
	public PathNode getPathNode(){
		return this.pathNode;
	}

	
	public void setPosition(Position pos){
		this.position = pos;
	}
	
	public Position getPosition(){
		return this.position;
	}
	
	public StringBuffer getElementContent(){
		return this.elementContent;
	}
	
	/**
	 * Position and elementContent are left in place.
	 */
	public void clear(){
		this.nsURI = null;
		this.tagName = null;
		this.context = null; 
		this.discriminatedElement= null;
		this.pathNode = null;
	}
}
