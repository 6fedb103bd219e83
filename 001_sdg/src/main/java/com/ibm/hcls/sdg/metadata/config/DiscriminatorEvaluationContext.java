package com.ibm.hcls.sdg.metadata.config;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the evaluation state for one discriminated element while its subtree is parsed. Contexts
 * chain upward through parentContext, which is null at the top.
 */
public class DiscriminatorEvaluationContext {
	/**
	 * Key: Path relative to the context discriminated element; Value: Set of DiscriminatorValueContainer that are
	 * subscribing the particular element 
	 *   A[B] will have a "B" entry if there is a discriminator's child element B
	 * or
	 *   A[B[D[@xsi:type]]] will have a "B" entry if there is a discriminator's child element B; and
	 *                                a "B->D" entry if there is a discriminator's child element D; and
	 *                                a "B->D->@xsi:type" entry if there is a discriminator's child element @xsi:type 
	 */
	private HashMap<QualifiedPath, Set<DiscriminatorValueContainer>> childElementMap = null;
	
	/**
	 * Key: Path relative to the context discriminated element; Value: Set of
	 * ExcludeRuleValueContainers that are subscribing the particular element
	 */
	private HashMap<QualifiedPath, Set<ExcludeRuleValueContainer>> childExcludeElementMap = null;
	
	/**
	 * These discriminators need to be ignored for this element i.e. above level elements matches the exclude field of the discriminator.  
	 */
	private Set<String> discriminatorToBeIgnored = null;
	
	/**
	 * These are any discriminator values that have some matching values but not yet the full match. 
	 */
	private List<DiscriminatorValueContainer> currentValueContainers = null;
	
	/**
	 * These are any exclude entry values that have some matching values but not yet the full match. 
	 */
	private List<ExcludeRuleValueContainer> currentExcludeEntryValueContainers = null;
	
	/**
	 * Set if exclusion set changed, and reset if hasIgnoreSetChangeSinceLastCheck(true).
	 */
	private boolean hasChangeSinceLastCheck = false;
	
	private DiscriminatedElement discriminatedElement = null;
	private DiscriminatorEvaluationContext parentContext = null;
	
	public DiscriminatorEvaluationContext(DiscriminatedElement discriminatedElement, DiscriminatorEvaluationContext parentContext){
		childElementMap = new HashMap<QualifiedPath, Set<DiscriminatorValueContainer>>();
		childExcludeElementMap = new HashMap<QualifiedPath, Set<ExcludeRuleValueContainer>>();
		currentValueContainers = new ArrayList<DiscriminatorValueContainer>();
		currentExcludeEntryValueContainers = new ArrayList<ExcludeRuleValueContainer>();
		discriminatorToBeIgnored = new HashSet<String>();
		this.discriminatedElement = discriminatedElement;
		this.parentContext = parentContext;
	}
	
	/**
	 * Returns the live map; the evaluator registers value containers into it directly.
	 */
	protected HashMap<QualifiedPath, Set<DiscriminatorValueContainer>> getChildElementMap() {
		return childElementMap;
	}
	
	protected HashMap<QualifiedPath, Set<ExcludeRuleValueContainer>> getChildExcludeElementMap() {
		return childExcludeElementMap;
	}

	/**
	 * 
	 * @param path
	 * @return	Set of DiscriminatorValueContainer
	 */
	protected Set<DiscriminatorValueContainer> getChildElements(QualifiedPath path) {
		return this.childElementMap.get(path);
	}

	/**
	 * The change flag is raised only when at least one id is new. An empty set, or one already
	 * fully ignored, changes nothing. For example, with {a} ignored, adding {a} is a no-op, while
	 * adding {a,b} sets the flag.
	 */
	protected void addNewDiscriminatorIdsToBeIgnore(Set<String> ids) {
		if(!ids.isEmpty() && !discriminatorToBeIgnored.containsAll(ids)) {
			this.hasChangeSinceLastCheck = true;
			discriminatorToBeIgnored.addAll(ids);
		}
	}

	/**
	 * 
	 * @return Set of Discriminator IDs to be ignored.
	 */
	public Set<String> getDiscriminatorIdsToBeIgnored() {
		// Returns the live set, so ids added later are seen by every holder of this reference.
		return discriminatorToBeIgnored;
	}
	
	/**
	 * 
	 * @param checkAndReset		if set to true, reset "hasChangeSinceLastCheck" flag 
	 * 							to false after this check.
	 */
	public boolean hasIgnoreSetChangeSinceLastCheck(boolean checkAndReset) {
		boolean hasChange = hasChangeSinceLastCheck;
		if(checkAndReset)
			hasChangeSinceLastCheck = false;
		return hasChange;
	}

	/**
	 * 
	 * @return	DiscriminatedElement
	 */
	public DiscriminatedElement getDiscriminatedElement() {
		return discriminatedElement;
	}

	//================ Value container handling code: BEGIN ===================
	public Collection<DiscriminatorValueContainer> getCurrentValueContainers() {
		// Returns the live list. Entries are only ever added, never removed, during this context's
		// lifetime.
		return this.currentValueContainers;
	}

	public void addCurrentValueContainer(DiscriminatorValueContainer valueContainer) {
		this.currentValueContainers.add(valueContainer);
	}

	public Collection<ExcludeRuleValueContainer> getCurrentExcludeEntryValueContainers() {
		return this.currentExcludeEntryValueContainers;
	}

	public void addExcludeEntryValueContainer(ExcludeRuleValueContainer valueContainer) {
		this.currentExcludeEntryValueContainers.add(valueContainer);
	}
	//================ Value container handling code: END ===================
	
	public DiscriminatorEvaluationContext getParentContext(){
		return parentContext;
	}

}
