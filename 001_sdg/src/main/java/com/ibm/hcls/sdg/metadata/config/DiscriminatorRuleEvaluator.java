/*
 * Applies the rules in a DiscriminatorMap to parsed XML elements, keeping partial matches in
 * per-element DiscriminatorEvaluationContext objects. evaluate takes an element's name and
 * attributes, applies exclude entries for it, then builds a value container for each matching
 * rule, registers it under each of the rule's child paths, and returns the rules already
 * fulfilled. evaluateAgainstElementContent feeds an element's text to pending containers, and
 * evaluateForParent feeds a child's attributes and text to containers registered on the current
 * context and on every ancestor. Each MetadataException is rethrown wrapped in
 * DiscriminatorEvaluationException.
 */
package com.ibm.hcls.sdg.metadata.config;

import com.ibm.hcls.sdg.metadata.MetadataException;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.terminology.LookupService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

public class DiscriminatorRuleEvaluator {
	
	private final Logger myLog = Logger.getLogger(DiscriminatorRuleEvaluator.class);
	
	private DiscriminatorMap discMap = null;
	private String defaultNamespaceURI = null;
	
	/**
	 * The default namespace is passed unchanged into every DiscriminatorEntry this evaluator
	 * builds.
	 */
	public DiscriminatorRuleEvaluator(DiscriminatorMap descMap, String defaultNamespaceURI) {
		this.discMap = descMap;
		this.defaultNamespaceURI = defaultNamespaceURI;
	}

	/**
	 * Walking up the element namespace hierarchy i.e. evaluate the rules for parent
	 * and ancestors.
	 * @param context
	 * @param namespaceURI
	 * @param localName
	 * @param attributes
	 * @param content
	 * @param service
	 * @return	Collection of ResultContainer
	 * @throws DiscriminatorEvaluationException
	 */
	public Collection<ResultContainer> evaluateForParent(
								DiscriminatorEvaluationContext context,
								String namespaceURI, 
								String localName, 
								Attributes attributes,
								String content,
								LookupService service)
								throws DiscriminatorEvaluationException {

		try {
			List<ResultContainer> resultContainers = new ArrayList<ResultContainer>();

			QualifiedName elementName = new QualifiedName(namespaceURI, localName);

			// Exclude rules run first so that any ids they add to the ignore set are skipped by
			// the container checks below.
			evaluateExcludeSetForParent(context, elementName, attributes, content);
			
			// A one-step path: containers on this context register child paths relative to the
			// context element, so a direct child is found under its own name.
			QualifiedPath cPath = new QualifiedPath(elementName);
			Set<DiscriminatorValueContainer> possiblyMatchedDvcs = context
					.getChildElements(cPath);
			if (null != possiblyMatchedDvcs) {
				for (DiscriminatorValueContainer dvc : possiblyMatchedDvcs) {
					if (context.getDiscriminatorIdsToBeIgnored().contains(
							dvc.getDiscriminator().getId())) {
						continue;
					}
					myLog.debug("Evaluate for parent, discriminator id("
							+ dvc.getDiscriminator().getId()
							+ ") for element " + elementName + "\n");
					// A null argument leaves that part of the container's values unchanged, so
					// attributes and text can arrive in separate calls.
					if (attributes != null) {
						dvc.setChildElementValue(cPath, attributes);
					}
					if (content != null) {
						dvc.setChildElementContentValue(cPath, content);
					}
					// Once fulfilled, an entry is built and resetChildValues is called on the
					// container, which stays registered in the child map.
					if (dvc.isFulfilled()) {
						myLog.debug("Evaluate for parent, discriminator id("
								+ dvc.getDiscriminator().getId()
								+ ") for element " + elementName
								+ ": fulfill value container.\n");

						DiscriminatorEntry entry = new DiscriminatorEntry(dvc,
								service, defaultNamespaceURI);
						resultContainers.add(new ResultContainer(context,
								entry));
						dvc.resetChildValues();
					}
				}
			}
			
			/*
			 * Now walking up to the parents and their ancestors.
			 */
			DiscriminatorEvaluationContext ancestorContext = context.getParentContext();
			// The ancestor path starts as contextElement->element; for context element B whose
			// parent context is A and a child C, A's map is checked for B->C, then A is prepended
			// for the next level up.
			DiscriminatedElement de = context.getDiscriminatedElement();
			String parentNamespaceURI = de.getElementNamespace();
			String parentLocalName = de.getElementName();
			QualifiedName parentElementName = new QualifiedName(parentNamespaceURI, parentLocalName);
			QualifiedPath acPath = new QualifiedPath(parentElementName);
			acPath.appendStep(elementName);
			while(ancestorContext!=null) {
				possiblyMatchedDvcs = ancestorContext.getChildElements(acPath);
				if (null != possiblyMatchedDvcs) {
					for (DiscriminatorValueContainer dvc : possiblyMatchedDvcs) {
						// The ignore check uses the current context's ignore set, not the
						// ancestor's own set.
						if (context.getDiscriminatorIdsToBeIgnored().contains(
								dvc.getDiscriminator().getId())) {
							continue;
						}

						myLog.debug("Evaluate for ancestor, discriminator id("
								+ dvc.getDiscriminator().getId()
								+ ") for element " + elementName + "\n");
						
						if (attributes != null) {
							dvc.setChildElementValue(acPath, attributes);
						}
						if (content != null) {
							dvc.setChildElementContentValue(acPath, content);
						}
						if (dvc.isFulfilled()) {
							myLog.debug("Evaluate for ancestor, discriminator id("
									+ dvc.getDiscriminator().getId()
									+ ") for element " + acPath
									+ ": fulfill value container.\n");

							DiscriminatorEntry entry = new DiscriminatorEntry(dvc,
								service, defaultNamespaceURI);
							// The result carries the ancestor context, where the container was
							// registered, rather than the current one.
							resultContainers.add(new ResultContainer(ancestorContext,
								entry));
							dvc.resetChildValues();
						}
					}
					
				}
				DiscriminatedElement parentDE = ancestorContext.getDiscriminatedElement();
				String parentNS = parentDE.getElementNamespace();
				String parentLN = parentDE.getElementName();
				QualifiedName pn = new QualifiedName(parentNS, parentLN);
				// The path is prepended only after the lookup, so at each level it stays relative
				// to that ancestor's element.
				acPath.prependStep(pn);
				ancestorContext = ancestorContext.getParentContext();
			}
			return resultContainers;
		} catch (MetadataException me) {
			throw new DiscriminatorEvaluationException(me);
		}
	}
	
	/**
	 * 
	 * @param namespaceURI
	 * @param localName
	 * @param attributes
	 * @param context
	 * @param service
	 * @return	Collection of DiscriminatorEntry
	 * @throws DiscriminatorEvaluationException
	 */
	public Collection<DiscriminatorEntry> evaluate(String namespaceURI, 
			String localName, 
			Attributes attributes,
			DiscriminatorEvaluationContext context,
			LookupService service)
			throws DiscriminatorEvaluationException {
		try {
			List<DiscriminatorEntry> entries = new ArrayList<DiscriminatorEntry>();
			
			QualifiedName elementName = new QualifiedName(namespaceURI, localName);

			evaluateExcludeSet(context, elementName, attributes);

			// Passing true adds every child-only rule, since its child elements may not have been
			// parsed yet.
			Set<Discriminator> possiblyMatchedDs = discMap
					.getMatchedDiscriminator(
							context.getDiscriminatorIdsToBeIgnored(),

							elementName, true/*include discriminator having no root (meaning only child, who's child might not be parsed yet)*/);
	
			for (Discriminator discriminator : possiblyMatchedDs) {
				// Returns null for a rule that is not yet fulfilled, so only rules that match at
				// once are returned here.
				DiscriminatorValueContainer valueContainer = addMatchedDiscriminator(
						context, discriminator, elementName, attributes);
	
				if (null != valueContainer) {
					entries.add(new DiscriminatorEntry(valueContainer, service, defaultNamespaceURI));
				}
			}
			return entries;
		} catch (MetadataException me) {
			throw new DiscriminatorEvaluationException(me);
		}
	}

	public Collection<DiscriminatorEntry> evaluateAgainstElementContent(
			DiscriminatorEvaluationContext context,
			LookupService service,
			String elementContent)
			throws DiscriminatorEvaluationException {
		try {
			// Exclude containers receive the text first so newly excluded ids are skipped in the
			// loop below.
			evaluateExcludeSetAgainstElementContent(context, elementContent);

			List<DiscriminatorEntry> matchedEntries = new ArrayList<DiscriminatorEntry>();
			// Containers fulfilled here are returned but not removed from the list or reset.
			for(DiscriminatorValueContainer valueContainer : context.getCurrentValueContainers()) {
				myLog.debug(new StringBuilder("Evaluate against element content, discriminator id(").append(valueContainer.getDiscriminator().getId()).append(") for element ").append(valueContainer.getElementName()).append("\n").toString());
				if(context.getDiscriminatorIdsToBeIgnored().contains(valueContainer.getDiscriminator().getId())) {
					continue;
				}
				valueContainer.setElementContent(elementContent);
				if(valueContainer.isFulfilled()) {
					myLog.debug(new StringBuilder("Evaluate against element content, discriminator id(").append(valueContainer.getDiscriminator().getId()).append(") for element ").append(valueContainer.getElementName()).append(" fulfilled.\n").toString());
					matchedEntries.add(new DiscriminatorEntry(valueContainer, service, defaultNamespaceURI));
				}
			}
			return matchedEntries;
		} catch (MetadataException me) {
			throw new DiscriminatorEvaluationException(me);
		}

	}
	
	private void evaluateExcludeSet(DiscriminatorEvaluationContext context, QualifiedName elementName, Attributes attributes) {
		Set<ExcludeEntry> excludeEntries = discMap.getExcludeEntry(elementName);
		if(null!=excludeEntries) {
			for(ExcludeEntry ee : excludeEntries) {
				// Each exclude entry gets its own container, registered under each of its child
				// paths so evaluateExcludeSetForParent can feed it values later.
				ExcludeRuleValueContainer container = new ExcludeRuleValueContainer(ee, elementName, attributes);
				for(ExcludeEntry.ChildElement ce : container.getChildElementEntries()) {
					Set<ExcludeRuleValueContainer> relatedContainers = context.getChildExcludeElementMap().get(ce.getQualifiedPath());
					if(null==relatedContainers) {
						relatedContainers = new HashSet<ExcludeRuleValueContainer>();
						context.getChildExcludeElementMap().put(ce.getQualifiedPath(), relatedContainers);
					}
					relatedContainers.add(container);
				}
				// An entry that matches at once adds its ids straight away; otherwise its
				// container is kept only when it has element-content values that later text could
				// satisfy.
				if(container.isFulfilled()) {
					context.addNewDiscriminatorIdsToBeIgnore(ee.getExcludeDiscriminatorIDs());
				}
				else if(null!=ee.getElementContent() && !ee.getElementContent().getValues().isEmpty()) {
					//only if there is a relevant elementContent rule that might get fulfilled later
					context.addExcludeEntryValueContainer(container);
				}
			}
		}
	}

	private void evaluateExcludeSetAgainstElementContent(DiscriminatorEvaluationContext context, String elementContent) {
		for(ExcludeRuleValueContainer valueContainer : context.getCurrentExcludeEntryValueContainers()) {
			valueContainer.setElementValue(elementContent);
			if(valueContainer.isFulfilled()) {
				context.addNewDiscriminatorIdsToBeIgnore(valueContainer.getExcludeEntry().getExcludeDiscriminatorIDs());
			}
		}
	}
	
	private void evaluateExcludeSetForParent(DiscriminatorEvaluationContext context, QualifiedName elementName, Attributes attributes, String content) {
		// Only the one-step path on this context is checked; unlike discriminator containers,
		// exclude containers on ancestor contexts are not walked.
		Set<ExcludeRuleValueContainer> relatedContainers = context.getChildExcludeElementMap().get(new QualifiedPath(elementName));
		if(null!=relatedContainers) {
			for(ExcludeRuleValueContainer ree : relatedContainers) {
				if (attributes != null) {
					ree.setChildElementValue(elementName, attributes);
				}
				if (content != null) {
					ree.setChildElementContentValue(elementName, content);
				}
				if(ree.isFulfilled()) {
					context.addNewDiscriminatorIdsToBeIgnore(ree.getExcludeEntry().getExcludeDiscriminatorIDs());
				}
				//There is no else in this case as removed previous discriminators will not come back.
			}
		}
	}

	/**
	 * Creates the value container for one matched rule and indexes it under each child path in the
	 * context's child map; returns it if already fulfilled, otherwise returns null.
	 */
	private DiscriminatorValueContainer addMatchedDiscriminator(
			DiscriminatorEvaluationContext context, Discriminator discriminator,
			QualifiedName elementName, Attributes attributes) {

		myLog.debug(new StringBuilder().append("Found a matched discriminator, id(").append(discriminator.getId()).append(") for element ").append(elementName).append("\n").toString());
		
		DiscriminatorValueContainer valueContainer = new DiscriminatorValueContainer(discriminator, elementName, attributes);
		for(ChildElementValue ce : valueContainer.getChildElements()) {
			Set<DiscriminatorValueContainer> relatedValueContainers = context
					.getChildElementMap().get(ce.getQualifiedPath());
			if(null==relatedValueContainers) {
				relatedValueContainers = new HashSet<DiscriminatorValueContainer>();
				context.getChildElementMap().put(ce.getQualifiedPath(), relatedValueContainers);
			}
			relatedValueContainers.add(valueContainer);
		}

		if (!valueContainer.isFulfilled()) {
			myLog.debug(new StringBuilder("addMatchedDiscriminator for ").append(elementName).append(", not yet fulfill value container. \n").toString());
			// An unfulfilled rule without an element-content part is not queued for text; it can
			// still be completed through its child-path registrations.
			if (discriminator.getElementContent()!=null) {
				context.addCurrentValueContainer(valueContainer);
			}
			return null;
		} else {
			myLog.debug(new StringBuilder("addMatchedDiscriminator for ").append(elementName).append(", fulfilled value container.\n").toString());
			return valueContainer;
		}
	}
	
}
