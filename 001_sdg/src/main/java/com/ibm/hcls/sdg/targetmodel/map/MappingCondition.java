package com.ibm.hcls.sdg.targetmodel.map;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.config.AttributeValue;
import com.ibm.hcls.sdg.metadata.config.ChildElementValue;
import com.ibm.hcls.sdg.metadata.config.Discriminator;
import com.ibm.hcls.sdg.metadata.config.ElementContentValue;
import com.ibm.hcls.sdg.metadata.config.QualifiedPath;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorValues;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.filter.ContextInformation;
import com.ibm.hcls.sdg.targetmodel.filter.FilterCondition;
import com.ibm.hcls.sdg.util.DOMUtils;
import com.ibm.hcls.sdg.util.XSDUtil;
import com.ibm.hcls.sdg.util.XSDUtils;
import com.ibm.hcls.sdg.util.xml.XMLUtils;
import com.ibm.msl.mapping.Code;
import com.ibm.msl.mapping.ConditionRefinement;
import com.ibm.msl.mapping.IfRefinement;
import com.ibm.msl.mapping.MappingFactory;

import java.io.StringReader;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.w3c.dom.Document;

/**
 * In this object we hold the conditions for a specific mapping
 * of a particular target. Discriminator, existence, join, user and cast
 * conditions are collected here and ANDed together.
 * 
 * There is a "variable" set for this object that is prepended to the
 * conditions; the whole string is provided as the condition using
 * getCondition (), or as a condition or if refinement.
 */
class MappingCondition {
	
	private MappingFactory factory = MappingFactory.eINSTANCE;

	private static final String CONDITION_CODE_LANGUAGE = "XPath";
	private final Logger myLog = Logger.getLogger(MappingCondition.class);
	private final MappingGlobals mg;

	private StringBuffer condBuffer = new StringBuffer();
	private String variable = null;

	public MappingCondition (MappingGlobals mg) {
		this.mg = mg;
	}
	
	/**
	 * We have StringBuffer and non-StringBuffer forms of this routine so we can accommodate
	 * the CompoundMappingCondition object without duplicating code. The only difference between
	 * the two is the target buffer that is operated upon.
	 * 
	 * @param buffer
	 * @param conjunct
	 */
	static void addConjunct (StringBuffer buffer, String conjunct) {
		
		if (conjunct == null || conjunct.length() == 0) {
			return;	// Don't produce a single null conjunct.
		}
		if (buffer.length() > 0) {
			buffer.append (" and ");
		}
		// Wrap each conjunct with parens, to avoid problems with precedence.  
		buffer.append ("(" + conjunct + ")");
	}

	void addConjunct (String conjunct) {
		addConjunct (condBuffer, conjunct);
	}

	void setVariable (String variable) {
		this.variable = '$' + variable;
	}
	
	// Returns the collected conjuncts without the variable.
	String getConjuncts () {
		return condBuffer.toString();
	}
	
	private String upLevelDots (int count) {
		StringBuffer buf = new StringBuffer();
		// Put in a .. for each level.
		for (int i = 1; i <= count; i++) {
			buf.append ("..");
			if (i != count) {
				buf.append("/");
			}
		}
		return buf.toString();
	}

	String createFeatureCondition (String lhs, EObject xObj, String value) {

		StringBuffer buf = new StringBuffer ();

		String defaultValue = XSDUtils.getDefaultValue(xObj);
		String fixedValue = XSDUtils.getFixedValue(xObj);
		String normalizeMethod = null;
		String normalizeLHS = null;

		boolean attrCondition = false;
		if (xObj instanceof XSDAttributeDeclaration) { // If attribute, not element condition
			attrCondition = true;
		}

		if (attrCondition) {
			// If attribute, compare the normalized string value
			normalizeLHS = lhs;
			normalizeMethod = "fn:normalize-space(fn:string(" + lhs + ")) = " + XMLUtils.toXPathStringLiteral(value);
		} 
		else {
			// If element, just trim the value
			normalizeLHS = lhs;
			normalizeMethod = normalizeLHS + 
			"fn:normalize-space() = " + XMLUtils.toXPathStringLiteral(value);
		}

		// The value matches a fixed or default value		
		boolean hasMatchingFixedOrDefaultValue = 
			(fixedValue != null && value.equals(fixedValue)) || 
			(defaultValue != null && value.equals(defaultValue));

		if (hasMatchingFixedOrDefaultValue) {

			// An absent attribute or empty element also matches
			String emptyCheck = null;
			if (attrCondition) {
				emptyCheck = "not(" + normalizeLHS + ")";
			}
			else {
				emptyCheck = lhs + "fn:normalize-space() = ''";
			}

			buf.append ("(" + 		
					normalizeMethod + " or " + emptyCheck + ")");
		}
		else {
			buf.append (normalizeMethod);
		}
		return buf.toString();
	}

	private void addAttributeValueCondition (StringBuffer buf, XSDAttributeDeclaration attrXSDObj, String pathNamespace, AttributeValue attrValue) {
		String attrName = XMLUtils.getXPathAttributeName(mg.getNamespacePrefixMap(), pathNamespace, attrValue.getName() );
		addConjunct(buf, createFeatureCondition("@" + attrName, attrXSDObj, attrValue.getValue()));
	}
	
	private void addAttributeValueConditions (StringBuffer buf, PathNode pathNode, String pathNamespace, Collection<AttributeValue> attrValues) {
		for (AttributeValue attrValue : attrValues) {
			
			if (Discriminator.ValueType.displayOnly == attrValue.getType()) {
				continue;
			}		
			XSDAttributeDeclaration attrXSDObj = XSDUtil.findAttributeDeclarationForAttrQName(
					mg.getSrcSchema(), pathNode, attrValue.getName());
			addAttributeValueCondition (buf, attrXSDObj, pathNamespace, attrValue);
		}
	}
	
	private void addChildAttributeValueConditions (StringBuffer buf, PathNode pathNode, QualifiedPath childPath, Collection<AttributeValue> attrValues) {
		for (AttributeValue attrValue : attrValues) {
			if (Discriminator.ValueType.displayOnly == attrValue.getType()) {
				continue;
			}
			XSDAttributeDeclaration attrXSDObj = XSDUtil.findXSDAttributeDeclarationForChildQPathAttrQName(
					mg.getSrcSchema(), pathNode, childPath, attrValue.getName());
			addAttributeValueCondition (buf, attrXSDObj, childPath.getLastStep().getNamespaceURI(), attrValue);
		}
	}
	
	private void addElementContentCondition (StringBuffer buf,
			XSDElementDeclaration elementXSDObj, ElementContentValue elementContentValue) {
		if (elementContentValue != null && 
				elementContentValue.getType() != Discriminator.ValueType.displayOnly) {
			String fullElementName = createFeatureCondition ("", elementXSDObj, elementContentValue.getContent());
			addConjunct(buf, fullElementName);
		}
	}
	
	private void addChildElementConditions (StringBuffer buf, PathNode pathNode, DiscriminatorValues discValues) {		
		Collection<ChildElementValue> childElements = discValues.getChildElementValues();
		for (ChildElementValue childElem : childElements) {
			QualifiedPath childPath = childElem.getQualifiedPath();
			String childPathExpr = childPath.getPathExpr(mg.getNamespacePrefixMap());
			StringBuffer subBuffer = new StringBuffer();
			// Add attribute values
			addChildAttributeValueConditions(subBuffer, pathNode, childPath, childElem.getAttributeValues());
			// Add element value
			ElementContentValue contentValue = childElem.getElementContent();
			if (contentValue != null) {
				XSDElementDeclaration childXSDObj = XSDUtil.findXSDElementDeclarationForChildQPath(mg.getSrcSchema(), pathNode, childPath);
				addElementContentCondition (subBuffer, childXSDObj, contentValue);
			}
			// Add the whole thing, if any conditions are found
			if (subBuffer.length() > 0) {
				addConjunct(buf, childPathExpr + "[" + subBuffer + "]");
			}
		}
		
	}
	/**
	 * Add discriminator value conditions for this node given relative path from some ancestor or
	 * descendant
	 * 
	 * @param pathNode The PathNode to be investigated.
	 * @param relPath The path relative to an ancestor or descendant 
	 * @param negate If true then add a discriminator condition that is the 
	 * negation of the discriminated value's conditions.
	 */
	private void addDiscriminatedNodeConditions (StringBuffer buf, PathNode pathNode, String relPath, boolean negate) {
		
		StringBuffer subBuffer = new StringBuffer();
		DiscriminatedElement discElem = pathNode.getDiscriminatorElement();
		
		if (discElem == null) {
			// Not discriminated, no conditions
			return;
		}
		
		Collection<DiscriminatorEntry> discriminators = discElem.getAllDiscriminators();
		for (DiscriminatorEntry entry : discriminators) {
			DiscriminatorValues discValues = entry.getValueContainer();
			Collection<AttributeValue> attrValues = discValues.getAttributeValues();

			// Add attribute values
			addAttributeValueConditions(subBuffer, pathNode, discValues.getElementName().getNamespaceURI(), attrValues);
			// Add element value
			XSDElementDeclaration elementXSDObj = XSDUtil.findXSDElementDeclarationForPathNode(mg.getSrcSchema(), 
					pathNode); 
			addElementContentCondition(subBuffer, 
					elementXSDObj, 
					discValues.getContent());
			// Add attributes and element values for child elements
			addChildElementConditions(subBuffer, pathNode, discValues);
		}
		// Add the whole thing, if any conditions are found
		if (subBuffer.length() > 0) {
			// Surround with [ ] and NOT ( ) if negated
			addConjunct(buf, relPath + "[" + (negate? " not(" : "") + subBuffer + (negate? ")" : "") + "]");
		} 
	}
	
	private void addNegatedSiblingNodeConditions (StringBuffer buffer, PathNode pathNode, String relPath) {
		
		DiscriminatedElement discElem = pathNode.getDiscriminatorElement();
		
		if (discElem == null) {
			// Not discriminated, no conditions
			return;
		}
		
		// For every sibling whose discriminators contain our discriminator,
		// generate the relative path conditions with these negated (NOT)
		PathNode parentPathNode = pathNode.getParentNode();
		for (PathNode siblingPathNode : parentPathNode.getChildren()) {
			if (siblingPathNode == pathNode) {
				// Don't check ourselves
				continue;
			}
			DiscriminatedElement siblingDiscElem = siblingPathNode.getDiscriminatorElement();
			if (siblingDiscElem == null) {
				// Sibling not discriminated, go on
				continue;
			}
			if (discElem.isSubsetOfTargetDiscriminatedElement(siblingDiscElem)) {
				// Add the negated version of that path
				addDiscriminatedNodeConditions (buffer, siblingPathNode, relPath, true);
			}
		}
		
		return;
	}
	    
    /**
     * Adds the discriminator conditions.
     * 
     * If the ancestorPathNode is the root of the global data guide, the global data guide
     * itself is used instead.
     * 
     * If the target node is a proper descendant of the ancestorPathNode,
     * the nodes from the target node's parent up to, but not including, the
     * ancestorPathNode are examined. Then the nodes from the source node up to
     * the target node are examined.
    */
	
	void addDiscriminatorConditions (PathNode ancestorPathNode, PathNode canonicalSourceNode, PathNode canonicalTargetNode) throws MapBuilderException {
		
		if (ancestorPathNode.getParentNode() == mg.getGlobalDataGuide()) {
			// Common ancestor node is root of the global data guide, this is same as global data guide.
			ancestorPathNode = mg.getGlobalDataGuide();
		}
		
		// If the canonical target node is a proper descendant of the ancestor node,
		// examine its ancestors for discriminator conditions.
		if (canonicalTargetNode != ancestorPathNode && 
			canonicalTargetNode.isDescendantOf(ancestorPathNode)) {
			PathNode svNode = canonicalTargetNode.getParentNode();
			int level = 1;
			while (svNode != ancestorPathNode) {
				// Do exact discriminator matches
				addDiscriminatedNodeConditions(condBuffer, svNode, upLevelDots(level), false);
				// Do the Siblings discriminator negations...
				addNegatedSiblingNodeConditions(condBuffer, svNode, upLevelDots(level));
				svNode = svNode.getParentNode();
				level++;
			}
		}
        PathNode svNode = canonicalSourceNode; // Start from the source node
        while (true) {
        	String relPath = MappingUtil.buildRelativePath(svNode, canonicalTargetNode, 
        		true /* MUST include target node in this case. */, mg);
        	// Get conditions on discriminator attributes and element
    		addDiscriminatedNodeConditions(condBuffer, svNode, relPath, false);
    		addNegatedSiblingNodeConditions(condBuffer, svNode, relPath);
    		if (svNode == canonicalTargetNode) {
    			break;
    		}
    		svNode = svNode.getParentNode();	
        }
        // Debug statement
        myLog.debug("Discriminator cond: " + getConjuncts());
    }
	
	/**
	 * Add a join condition to keep lookup elements in the right context in
	 * XSLT/XQuery.
	 * 
	 * @param input1spec
	 *            one of two inputs between which the join should be created
	 * @param input2spec
	 *            one of two inputs between which the join should be created
	 * @param commonAncestor
	 *            a likely common ancestor of both inputs
	 * @param xLanguage
	 *            the transformation language i.e. XSLT or XQuery
	 */
	void addJoinCondition(
			MappingInputSpecification input1spec,
			MappingInputSpecification input2spec,
			PathNode commonAncestor, MappingUtil.XLanguage xLanguage) {

		StringBuffer buf = new StringBuffer();
		String funcString = "";
		String cmpString = null;

		if (xLanguage == MappingUtil.XLanguage.XSLT) {
			funcString = "generate-id";
			cmpString = " = ";
		}
		else if (xLanguage == MappingUtil.XLanguage.XQuery) {
			funcString = "";
			cmpString = " is ";
		}
		buf.append (funcString + "(.");
					
		for (PathNode pn = input2spec.getGatewayNode(); pn != commonAncestor; pn = pn.getParentNode()) {
			buf.append ("/..");
		}
		buf.append (")" + cmpString);
		buf.append (funcString + "($" + input1spec.getTargetVariable());
		for (PathNode pn = input1spec.getGatewayNode(); pn != commonAncestor; pn = pn.getParentNode()) {
			buf.append ("/..");
		}
		buf.append (")");

		myLog.debug ("Join cond: " + buf);
		addConjunct (condBuffer, buf.toString());

	}

	/**
	 * @param targetAncestorNode -
	 *            The PathNode from which the relative path starts
	 * @param srcNode -
	 *            The PathNode for this object's source node (what is being
	 *            mapped)
	 */
	void addExistenceCondition (PathNode targetAncestorNode, PathNode srcNode) {
		if (targetAncestorNode == srcNode) {
			return;
		}
		String relPath = MappingUtil.buildRelativePath(targetAncestorNode, srcNode, true, mg);
		myLog.debug("Existence cond: " + relPath);
		addConjunct(condBuffer, relPath);	// Just tag on existence.
		
	}

	/**
	 * Add the user's filter condition.
	 * 
	 * @param commonAncestor -
	 *            The common ancestor to which the relative path navigates to
	 *            check for the condition
	 * @param node -
	 *            The node for which the relative paths are calculated
	 * @param element -
	 *            The node that owns the condition
	 */
	void addUserCondition (PathNode commonAncestor, PathNode node, Node element) throws MapBuilderException {		
		try {
			
			String conditionCode = null;

			if (element instanceof SourceElement) {
				conditionCode = ((SourceElement)element).getFilterCondition();							
			}
			else if (element instanceof SourceDescendentElement) {
				conditionCode = ((SourceDescendentElement)element).getFilterCondition();
			}
			if (conditionCode == null || conditionCode.length() == 0) {
				return;
			}
			// Handle the condition
			Document myDoc = DOMUtils.parseInputStream(new StringReader(conditionCode));
			FilterCondition userCondition = new FilterCondition(myDoc.getDocumentElement(), commonAncestor.getRootNode());
			String path = MappingUtil.buildRelativePath(commonAncestor, node, true, mg);
			if (path.length() == 0) {
				// If its the current node, put a . in
				path = ".";
			}
			ContextInformation contextInfo = new ContextInformation(mg);
			contextInfo.setContextPathForRootNode(path);
			String condStr = userCondition.toXPath(contextInfo);
			myLog.debug("User cond: " + condStr);
			addConjunct(condBuffer, condStr);
			return;
		}
		catch (Exception ex) {
			throw new MapBuilderException (ex);
		}
	}
	/**
	 * This method handles adding the cast conditions
	 * 
	 * 
	 * @param typeName
	 * @param namespaceURI
	 * @param lang
	 * @param upLevels
	 */
	void addCastCondition(String typeName, String namespaceURI, MappingUtil.XLanguage lang, int upLevels) {
		String upDirs = upLevels > 0 ? upLevelDots(upLevels) + "/" : "";
		String cast_condition = null;
		if (lang == MappingUtil.XLanguage.XSLT) {
			cast_condition = "(" + upDirs + "@xsi:type = concat(name(namespace::*[string() = '" + namespaceURI + "']), ':', '" + typeName + "')) " +
			"or (namespace-uri(.) = '" + namespaceURI + "' and " + upDirs + "@xsi:type = '" + typeName + "')";
		}
		else if (lang == MappingUtil.XLanguage.XQuery) { 
			cast_condition = 
			"(" + upDirs + "@xsi:type = " +
			"concat(for $x in fn:in-scope-prefixes(" + upDirs + ".) where fn:namespace-uri-for-prefix($x, " + upDirs + ".) = '" + namespaceURI + "' " +
			"return $x, ':', '" + typeName + "')) " +
			"or (fn:namespace-uri-for-prefix('', " + upDirs + ".) = '" + namespaceURI + "' and " + upDirs + "@xsi:type = '" + typeName + "')";	
		}
		
		myLog.debug ("Cast cond: " + cast_condition);
		addConjunct(condBuffer, cast_condition);
		return;
	}
	
	@Override
	public String toString () {
		String result = Messages.MappingCondition_None;
		if (variable != null && condBuffer.length() > 0) {
			result = variable + "[" + condBuffer.toString() + "]";
		}
		return result;
	}

	
	/**
	 * getCondition
	 * 
	 * Returns the full condition statement, like:
	 * $10[(a = 'x') and (b = 'y')]
	 * The variable is prepended to the collected conditions, which are put inside [].
	 * 
	 * @return String - the full condition statement, or null if there are no conditions
	 */
	String getCondition () {
		if (condBuffer.length() == 0) {
			return null;
		}
		return (variable + "[" + condBuffer.toString() + "]");
	}
	
	// Builds the code object holding the whole condition statement, variable included.
	private Code generateConditionCode () throws MapBuilderException {
		
		if (condBuffer.length() == 0) {
			return null;
		}
		if (variable == null) {
			throw new MapBuilderException(Messages.MappingCondition_CondVarNotSetException);
		}
		Code code = factory.createCode();
		code.setLanguageType(CONDITION_CODE_LANGUAGE);
		code.setInternalCode(variable + "[" + condBuffer.toString() + "]");	
	
		myLog.debug("Condition: " + condBuffer.toString());
		return code;
	}
		
	/* 
	 * Generate a condition refinement, or null if there are no conditions.
	 */
	ConditionRefinement generateConditionRefinement () throws MapBuilderException {
		
		Code code = generateConditionCode();
		if (code == null) {
			return null;
		}
		ConditionRefinement conditionRefinement = factory.createConditionRefinement();
		conditionRefinement.setCode(code);
		return conditionRefinement;
	}
	
	IfRefinement generateIfRefinement () throws MapBuilderException {
		
		Code code = generateConditionCode();
		if (code == null) {
			return null;
		}
		IfRefinement ifRefinement = factory.createIfRefinement();
		ifRefinement.setCode(code);
		return ifRefinement;
	}

}
