/*
 * Generates an XSLT stylesheet that checks XML instances against the path tree stored in the
 * metadata repository and the discriminators attached to its nodes. generateValidation writes a
 * header comment and declares the namespaces, and then navigateAndGenerate walks the path tree
 * depth first, emitting one template per path node in its own mode. Each template sends every
 * child element to that child's mode through a predicate built from name, namespace, discriminator
 * and xsi:type tests. It then emits count checks for the children and checks attributes against
 * those recorded or defaulted in the schema. The namespace-to-prefix map is filled before the walk
 * and is read by every XPath builder.
 */
package com.ibm.hcls.sdg.metadata.validation;

import com.ibm.hcls.sdg.Messages;
import com.ibm.hcls.sdg.metadata.MetadataException;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.config.AttributeValue;
import com.ibm.hcls.sdg.metadata.config.ChildElementValue;
import com.ibm.hcls.sdg.metadata.config.Discriminator;
import com.ibm.hcls.sdg.metadata.config.ElementContentValue;
import com.ibm.hcls.sdg.metadata.config.QualifiedName;
import com.ibm.hcls.sdg.metadata.config.QualifiedPath;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorValues;
import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.Range;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.metadata.validation.xlst.ApplyTemplates;
import com.ibm.hcls.sdg.metadata.validation.xlst.Choose;
import com.ibm.hcls.sdg.metadata.validation.xlst.Comment;
import com.ibm.hcls.sdg.metadata.validation.xlst.CopyOf;
import com.ibm.hcls.sdg.metadata.validation.xlst.ForEach;
import com.ibm.hcls.sdg.metadata.validation.xlst.If;
import com.ibm.hcls.sdg.metadata.validation.xlst.Message;
import com.ibm.hcls.sdg.metadata.validation.xlst.NamespaceDeclaration;
import com.ibm.hcls.sdg.metadata.validation.xlst.Output;
import com.ibm.hcls.sdg.metadata.validation.xlst.PlainText;
import com.ibm.hcls.sdg.metadata.validation.xlst.Stylesheet;
import com.ibm.hcls.sdg.metadata.validation.xlst.Template;
import com.ibm.hcls.sdg.metadata.validation.xlst.Variable;
import com.ibm.hcls.sdg.metadata.validation.xlst.XSLDocument;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.StringUtil;
import com.ibm.hcls.sdg.util.TimeDateUtil;
import com.ibm.hcls.sdg.util.XSDUtil;
import com.ibm.hcls.sdg.util.XSDUtils;
import com.ibm.hcls.sdg.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.osgi.util.NLS;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDSchema;

/**
 * Builds the XSLT stylesheet that validates an XML instance document
 * against the collected path metadata and discriminators.
 */
public class SDGValidationBuilder {
	
	/**
	 * Joiners for XPath boolean expressions; the surrounding spaces let fragments be concatenated
	 * directly.
	 */
	private static final String AND = " and ";
	private static final String OR = " or ";
	
	/**
	 * Prefixed to a path id to form the mode of a node's template, e.g. path id 7 gives mode "M7".
	 */
	private static final String MODE_PREFIX = "M";	
	
	/**
	 * Prefix bound in the stylesheet to the namespace of the first top-level path node.
	 */
	private static final String SOURCE_NS_PREFIX = "src";
	private static final String PATH_SEPARATOR = "/";
	private static final String NAMESPACE_PREFIX_SEP = ":";
	/**
	 * Prefix of the xsl:variable names that hold the selected children for count checks, numbered
	 * in list order: c0, c1, and so on.
	 */
	private static final String CARDINALITY_COND_VARIABLE_PREFIX = "c";

	
	
	/**
	 * These constants let namespace declarations and xsi attributes be recognized, so they never
	 * count as unexpected or required data attributes.
	 */
	private static final String XSI_NSURI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSI_TYPE_NAME = "type";
	private static final String XMLNS_NSURI = "xmlns";
	private static final String XMLNS_ATTR = "xmlns";
	private static final String XMLNS_PREFIX = "xmlns:";
	private static final String XSI_ATTR = "xmlns:xsi";
	
	
	// namespace URI to prefix mapping used in the generated XPath expressions
	private Map<String,String> namespace2PrefixMap = new HashMap<String,String>();
	
	/**
	 * When true, templates also report children recorded as present but missing and required
	 * attributes that are absent; the maximum-occurrence checks are emitted either way.
	 */
	private boolean includeMinOccCheck = true;
	
	public boolean isIncludeMinOccCheck() {
		return includeMinOccCheck;
	}

	public void setIncludeMinOccCheck(boolean includeMinOccCheck) {
		this.includeMinOccCheck = includeMinOccCheck;
	}
	
	/**
	 * 
	 * @param repository the metadata repository where the metadata got from 
	 * @param rootNode the root of the full path tree 
	 * @return the generated XSL document
	 * @throws MetadataException if validation generation fails
	 */
	public XSLDocument generateValidation(MetadataRepository repository, RootNode rootNode) 
		throws MetadataException
	{
		XSLDocument xsltDoc = new XSLDocument();
		
		// The base schema is consulted throughout the walk for fixed and default values and for
		// attribute declarations.
		XSDSchema xsdSchema = repository.loadBaseSchema();
				
		// When false, schema attributes with a default or fixed value are accepted even if they
		// were never observed (see the attribute section of navigateAndGenerate).
		boolean includeDefaultAttribute = repository.getMetadataConfiguration().getSchemaInfo().isIncludeDefaultAttribute();
		
		{
			StringBuffer commentBuffer = new StringBuffer();
			commentBuffer.append(Messages.GenerateSDG_Validation_General_Comment + '\n');
			
			// Both version dates must be non-null, since getTime is called on each; each is
			// written both as a formatted date and as raw milliseconds.
			Date majorversion = repository.getMajorVersion();
			Date minorVersion = repository.getMinorVersion();
			commentBuffer.append(NLS.bind(Messages.GenerateSDG_Validation_General_Comment_SDG_Info, new String[]{
				TimeDateUtil.formatDateTime(majorversion), Long.toString(majorversion.getTime()),
				TimeDateUtil.formatDateTime(minorVersion), Long.toString(minorVersion.getTime())
			}));
			xsltDoc.addComment(new Comment(commentBuffer.toString(), true));
		}
		
		
		
		Stylesheet stylesheet = new Stylesheet();
		xsltDoc.setStylesheetElement(stylesheet);
		
		
		// The root must have at least one child, because List.get(0) throws on an empty list; the
		// first child's namespace gets the fixed prefix "src".
		String nsURI = rootNode.getChildren().get(0).getNamespaceURI();
		namespace2PrefixMap.put(nsURI, SOURCE_NS_PREFIX);
		stylesheet.addNamespaceDeclaration(
				new NamespaceDeclaration(SOURCE_NS_PREFIX, nsURI));
		
		// Configured prefixes are declared after "src". A configured prefix for the same URI
		// overwrites the map entry, so the XPath expressions then use the configured prefix, while
		// both declarations stay in the stylesheet. The map is never cleared, so a reused builder
		// keeps mappings from earlier calls.
		for(Map.Entry<String, String> entry : repository.getMetadataConfiguration().getNamespacePrefixMap().entrySet()) {
			String prefix = entry.getKey();
			nsURI = entry.getValue();
			stylesheet.addNamespaceDeclaration(
					new NamespaceDeclaration(prefix, nsURI));
			namespace2PrefixMap.put(nsURI, prefix);	
		}
		
		
		
		stylesheet.setOutput(new Output("xml", "UTF-8"));
		
		
			
			// The root is visited with a null mode, so its template lives in the default mode and
			// is the one a processor applies to the input document.
			navigateAndGenerate(xsdSchema, rootNode, stylesheet, null, includeDefaultAttribute);
			
		
	
		return xsltDoc;
		
	}
	
	/**
	 * Emits the template for pathNode and then, recursively, the templates for each descendant in
	 * sorted child order before it returns.
	 */
	private void navigateAndGenerate(XSDSchema xsdSchema, PathNode pathNode, Stylesheet stylesheet, String mode,
		boolean includeDefaultAttribute) {
		Template template = new Template();
		// The template is added before the children are visited, so the stylesheet lists templates
		// in pre-order: a parent comes before its subtree.
		stylesheet.addTopElements(template);

		
					
		final String name = pathNode.getName();
		final String namespaceURI = pathNode.getNamespaceURI();
		
		
		String prefix = null;
		String match = null;
		// An empty name marks the root: it matches "/" and copies the input document to the
		// output, while diagnostics go out as xsl:message.
		if (name.length() == 0) {
			match = PATH_SEPARATOR;
			template.addElement(new CopyOf("."));

		} else {
			
			StringBuffer matchBuffer = new StringBuffer();
			if ( StringUtil.isNotEmpty(namespaceURI)) {
				prefix = namespace2PrefixMap.get(namespaceURI);
			}

			// When the namespace has no mapped prefix, the bare name is used, which in XSLT 1.0
			// matches only elements in no namespace.
			if (prefix != null) {
				matchBuffer.append(prefix + NAMESPACE_PREFIX_SEP + name);
			} else {
				matchBuffer.append(name);
			}
			match = matchBuffer.toString();

		}

		template.setMatch(match);
		template.setMode(mode);
		// Every child element is visited, and each must be claimed by one When of the chooser
		// below or it falls to the otherwise message.
		ForEach forEach = new ForEach("*");
		template.addElement(forEach);
		
		
		Choose choose = new Choose();
		
		// sort the children by discriminator:
		// make sure if child2 has discriminator that is subset of child1, child1 is created earlier than child2
		TreeSet<PathNode> sortedChildren = new TreeSet<PathNode>(new Comparator<PathNode>() {

			
			// Children with the same name whose discriminator keys strictly contain the other's
			// come first, e.g. keys {a,b} sort before {a}. All other pairs, including equal key
			// sets, fall back to path id order. TreeSet drops a node only when compare returns 0,
			// which here requires equal path ids.
			public int compare(PathNode node1, PathNode node2) {
				int rti = 0;
				if(node1.getName().equals(node2.getName())) {
					
					Set<String> s1 = node1.getDiscriminatorElement().getAllDiscriminatorEntryHashKeys();
					Set<String> s2 = node2.getDiscriminatorElement().getAllDiscriminatorEntryHashKeys();
					
					// node1 has all discriminators of node2, so node1 goes first
					if (s1.containsAll(s2) && !s2.containsAll(s1)) {
						return -1;
					}
					if (s2.containsAll(s1) && !s1.containsAll(s2)) {
						return 1;
					}
					
					rti = node1.getPathId() - node2.getPathId();

				}
				else {					
					rti =  node1.getPathId() - node2.getPathId();
				}
				
				
				return rti;
			}
			
			
		});
		
		sortedChildren.addAll(pathNode.getChildren());
		// These four lists run in parallel: index i of each describes one child count check, whose
		// variable is named c + i.
		List<String> predicateCountList = new ArrayList<String>();
		List<String> stringCountList = new ArrayList<String>();
		List<String> childrenNameList = new ArrayList<String>();
		List<Range>  childrenRangeList = new ArrayList<Range>();
		Set<PathNode> xsiTypePathNodes = new HashSet<PathNode>();
		Map<PathNode, String> processedChildPredicateMap = new HashMap<PathNode, String>();

		for(PathNode child : sortedChildren) {
			
			
			// For a child "code" in namespace "urn:x" this starts as "local-name(.)='code' and
			// namespace-uri(.)='urn:x'"; without a namespace it tests namespace-uri(.)=''.
			StringBuffer predicateExprBuffer = new StringBuffer("local-name(.)='" 
					+ child.getName() + "'");
			
			if (StringUtil.isNotEmpty(child.getNamespaceURI())) {
				predicateExprBuffer.append(AND + "namespace-uri(.)" + "='" + child.getNamespaceURI() + "'");
			}
			else {
				predicateExprBuffer.append(AND + "namespace-uri(.)" + "=''");
			}

			
			// if discriminators exist, then add the discriminators to the predicate
			if (!child.getDiscriminatorElement().getAllDiscriminatorEntryHashKeys().isEmpty()){

				StringBuffer discriminatorPredicateBuffer = new StringBuffer();
				DiscriminatedElement discriminatedElement = child.getDiscriminatorElement();
				
				// Within and across discriminator entries, the attribute, content and
				// child-element tests are all joined with " and ", so a matching element must
				// satisfy every one.
				Collection<DiscriminatorEntry> discrEntries = discriminatedElement.getAllDiscriminators();
				for (DiscriminatorEntry discrEntry : discrEntries) {
					
					DiscriminatorValues discrValues = discrEntry.getValueContainer();
					ElementContentValue contentValue = discrValues.getContent();
					Collection<AttributeValue> attrValues = discrValues.getAttributeValues();
					Collection<ChildElementValue> childElementValues = discrValues.getChildElementValues();
					
					// No qualified path is passed, so attribute declarations are looked up on the
					// child node itself, with an empty template prefix.
					String attrPredicateExpr = generateAttrConstraint(xsdSchema, child, null, discrValues.getElementName().getNamespaceURI(), "", attrValues);
					if (attrPredicateExpr.length() > 0) {				
						if (discriminatorPredicateBuffer.length() > 0) {
							discriminatorPredicateBuffer.append(AND);
						}
						discriminatorPredicateBuffer.append(attrPredicateExpr);
					}		
					
					// The child's maximum arity is passed as the number of text nodes to
					// normalize, which picks between a plain text() test and a concatenation of
					// several text() nodes.
					String contentPredicateExpr = generateContentConstraint(xsdSchema, child, null, "", contentValue, (int)child.getStats().getArity().getMax());
					if (contentPredicateExpr.length() > 0) {				
						if (discriminatorPredicateBuffer.length() > 0) {
							discriminatorPredicateBuffer.append(AND);
						}
						discriminatorPredicateBuffer.append(contentPredicateExpr);
					}
									
					String childElementPredicateExpr = generateChildElementConstraint(xsdSchema, childElementValues, child);
					if (childElementPredicateExpr.length() > 0) {				
						if (discriminatorPredicateBuffer.length() > 0) {
							discriminatorPredicateBuffer.append(AND);
						}
						discriminatorPredicateBuffer.append(childElementPredicateExpr);
					}
					
				}
				
				
				// Only children with a non-empty discriminator predicate go into the map; later
				// siblings read it to exclude elements already claimed by a more specific node.
				if (discriminatorPredicateBuffer.length() > 0) {
					predicateExprBuffer.append(AND + discriminatorPredicateBuffer);
					processedChildPredicateMap.put(child, discriminatorPredicateBuffer.toString());
				}
				
			}

			
			
			
			if (child.getAttributes().findAttribute(XSI_NSURI, XSI_TYPE_NAME) == null) {
				
				// if an earlier sibling with the same name carries xsi:type, 
				// this element is only matched when it has no xsi:type
				boolean hasTypedSibling = false;
				for(PathNode typedNode : xsiTypePathNodes) {
					if (typedNode.getName().equals(child.getName()) &&
							 ObjectUtil.stringEquals(typedNode.getNamespaceURI(), child.getNamespaceURI())) {
						hasTypedSibling = true;
						break;
					}
				}
				
				if (hasTypedSibling) {
					predicateExprBuffer.append(AND + " not(@xsi" + NAMESPACE_PREFIX_SEP + XSI_TYPE_NAME + ")");
				}
				
			}
			else {
				// generateTypeConstraint supplies its own leading " and ", so it is appended
				// directly. The child is remembered so that later same-named siblings without
				// xsi:type get the not(@xsi:type) test.
				predicateExprBuffer.append(generateTypeConstraint(child.getXSDTypeName(), child.getXSDTypeNamespace()));
				xsiTypePathNodes.add(child);
		
			}
			
			// xsl:choose takes the first When whose test is true, so the sort order decides which
			// of overlapping predicates wins; this is why superset discriminators are placed
			// first.
			Choose.When when = choose.new When(predicateExprBuffer.toString());
			ApplyTemplates  applyTemplates = new ApplyTemplates();
			applyTemplates.setSelect(".");
			String childMode = MODE_PREFIX + Integer.toString(child.getPathId());
			applyTemplates.setMode(childMode);
			when.addElement(applyTemplates);
			// The recursion generates the child's whole subtree of templates before the next
			// sibling is handled.
			navigateAndGenerate(xsdSchema, child, stylesheet, childMode, includeDefaultAttribute);
			
			
			// Children of the root get no count checks.
			if ( ! (child.getParentNode() instanceof RootNode)) {
				Range stats = child.getStats().getOccurrences();
				long minimumOccurs = stats.getMin();
				long maximumOccurs = stats.getMax();
				
				StringBuffer conditionStringBuffer = new StringBuffer();
				int size = predicateCountList.size();
				// The variable index equals the current list size, so it matches the index used
				// when the variables are emitted after the loop.
				String variableName = CARDINALITY_COND_VARIABLE_PREFIX + size; 
				
				Range exceptionRange = new Range();
				exceptionRange.reset();
				
				
				// Only a maximum of exactly 1 produces an upper test; any other maximum emits
				// none. The comparison operator is written as the entity text "&gt;".
				if (maximumOccurs == 1) { 
					conditionStringBuffer.append("count($" + variableName + ") &gt; " + maximumOccurs);
					exceptionRange.setMax(1);
				}
				
				// The lower test always compares with 1, whatever the recorded minimum, so it
				// catches only complete absence. Example: min 1 and max 1 for variable c2 give
				// "count($c2) &gt; 1 or count($c2) &lt; 1".
				if (includeMinOccCheck && minimumOccurs >= 1) {  
					if (conditionStringBuffer.length() > 0) {
						conditionStringBuffer.append(OR);
					}
					String minmumOccursStr = "1";
					conditionStringBuffer.append("count($" + variableName + ") &lt; " + minmumOccursStr);
					exceptionRange.setMin(1);
				}
				
				
				
				
				
				// Generate cardinality check; exclude elements matched by prior path nodes
				//   whose discriminators are a superset of this one's
				if (conditionStringBuffer.length() > 0 ) {
					
					// The predicates of earlier siblings whose discriminators include this child's
					// are appended as not(...), so elements that meet a more specific
					// discriminator are not counted here. This changes only the count selection:
					// the When above was already built from the earlier text.
					Collection<PathNode> superNodes = findSuperDiscriminatedElementSet(sortedChildren, child);
					for (PathNode superNode : superNodes) {
						String superPredicate = processedChildPredicateMap.get(superNode);
						if (StringUtil.isNotEmpty(superPredicate)) {
							predicateExprBuffer.append(AND + " not(" + superPredicate + ")");
						}
					}
										
					// the selection used in the xsl:variable
					String predicateString = "*[" + predicateExprBuffer.toString() + "]";
					predicateCountList.add(predicateString);
					
					childrenRangeList.add(exceptionRange);
					// the test used in the xsl:if below the variable
					stringCountList.add(conditionStringBuffer.toString());	
					childrenNameList.add(child.getName());
				}

				
				
			}


		}
		
		
		
		// The fallback message for child elements that no When accepted; xsl:value-of inserts the
		// element's local name at run time.
		Message message = new Message(true);
		PlainText plainText = new PlainText();
		plainText.appendText(
				NLS.bind(Messages.GenerateSDG_Validation_Error_Message_New_Node,
				"<xsl:value-of select=\"local-name(.)\"/>"));
		message.addElement(plainText);

				
		// xsl:choose requires at least one xsl:when, so when there are no children the message
		// goes straight into the for-each and reports every child element.
		if  ( ! choose.getWhenElements().isEmpty()) {
			forEach.addElement(choose);			
			choose.new Otherwise().addElement(message);						
		}
		else {
			forEach.addElement(message);
		}
		
		// Each check becomes an xsl:variable followed by an xsl:if, placed in the template body
		// after the for-each.
		for(int i=0; i< predicateCountList.size(); i++) {
			String variableName = CARDINALITY_COND_VARIABLE_PREFIX + i;
			
			Variable variable = new Variable(variableName, predicateCountList.get(i));
			template.addElement(variable);
			
			If stmt = new If(stringCountList.get(i));
			template.addElement(stmt);			 
			Message ifMessage = new Message(true);
			
			PlainText mmText = new PlainText();
			
			Range exceptionRange = childrenRangeList.get(i);
			
			// The message is picked by comparing the bounds with 0 (max) and Long.MAX_VALUE (min):
			// if both differ, the combined mismatch text is used; if only max differs, the
			// exceeded-maximum text; otherwise the below-minimum text.
			if (exceptionRange.getMax() != 0 && exceptionRange.getMin() != Long.MAX_VALUE) {
			
				mmText.appendText(
						NLS.bind(Messages.GenerateSDG_Validation_Error_Message_Cardinality_Mismatched,
						new String[] {
						"<xsl:value-of select=\"count($" + variableName + ")\"/>",
						childrenNameList.get(i),
						Long.toString(childrenRangeList.get(i).getMin()),
						Long.toString(childrenRangeList.get(i).getMax())
						})
				);
			}
			else if (exceptionRange.getMax() != 0) { // with maxoccurs constraint violation
				mmText.appendText(
						NLS.bind(Messages.SDGValidationBuilder_ElementExceedMaxOcc,
						new String[] {
						"<xsl:value-of select=\"count($" + variableName + ")\"/>",
						childrenNameList.get(i),
						Long.toString(childrenRangeList.get(i).getMax())
						})
				);
			}
			else {
				mmText.appendText(
						NLS.bind(Messages.SDGValidationBuilder_ElementBelowMinOcc,
						new String[] {
						"<xsl:value-of select=\"count($" + variableName + ")\"/>",
						childrenNameList.get(i),
						Long.toString(childrenRangeList.get(i).getMin())
						})
				);
			}
			
			ifMessage.addElement(mmText);
			stmt.addElement(ifMessage);
		}

		
		// The root template gets no attribute section.
		if (name.length() > 0) {
			
			ForEach forEachAttr = new ForEach("@*");
			template.addElement(forEachAttr);
			MemberAttributes attributes = pathNode.getAttributes();

			Choose chooseAttr = new Choose();
			forEachAttr.addElement(chooseAttr);
			
			
			List<String> requiredAttrList = new ArrayList<String>();
			List<String> requiredAttrNodeNameList = new ArrayList<String>();
			
		    for (Iterator<MemberAttributes.Item> it = attributes.getAttributes().iterator(); it.hasNext(); ) {
		    	MemberAttributes.Item attr = it.next();
		    	
				
				String attrNS;
		    	// Namespace declarations and xsi attributes are skipped here, and the catch-all
		    	// When below accepts them instead.
		    	if ((attrNS = attr.getNamespaceURI()) != null 
		    			&& (attrNS.equals(XMLNS_NSURI) || attrNS.equals(XSI_NSURI))) {
		    				continue;
		    	}
				String attrLocalName;
				if ((attrLocalName = attr.getLocalName()) != null && attrLocalName.equals(XMLNS_ATTR)) {
					continue;
				}
				
				String attrName;
				if ((attrName = attr.getQName()) != null 
						&& (attrName.equals(XSI_ATTR) || attrName.equals(XMLNS_ATTR) || attrName.startsWith(XMLNS_PREFIX))) {
					continue;
				}

				StringBuffer conditionExprBuffer = new StringBuffer();
				
				// The local name is preferred, and the qualified name is used only when there is
				// no local name; the namespace test is always added.
				if ( StringUtil.isNotEmpty(attrLocalName)) {
					conditionExprBuffer.append("local-name(.)='"+ attrLocalName + "'");
				}
				else if ( StringUtil.isNotEmpty(attrName)) {
					conditionExprBuffer.append("name(.)='" + attrName + "'");
				}
				if ( StringUtil.isNotEmpty(attrNS)) {
					conditionExprBuffer.append(AND + "namespace-uri(.)='" + attrNS + "'");
				}
				else {
					conditionExprBuffer.append(AND + "namespace-uri(.)=''");
				}
				
				if (conditionExprBuffer.length() > 0 ) {
					// The When is created through chooseAttr with no body, so a matching attribute
					// passes without output.
					chooseAttr.new When(conditionExprBuffer.toString());
				}
				
				// required attributes must be present in the instance
				if (includeMinOccCheck && attr.isOptional() == false) {
					XSDAttributeDeclaration xsdAttributeDeclaration = 
							XSDUtil.findAttributeDeclarationForAttributeOfPathNode(xsdSchema, pathNode, attr.getNamespaceURI(), attr.getLocalName());
					
					// skip the check when a fixed or default value is declared, unless the schema requires the attribute
					String fixedValue = XSDUtils.getFixedValue(xsdAttributeDeclaration);					
					String defaultValue = XSDUtils.getDefaultValue(xsdAttributeDeclaration);
					// Because && binds tighter than ||, the check is emitted when there is neither
					// a fixed nor a default value, or when the schema gives minOccurs of at least
					// 1.
					if (fixedValue == null && defaultValue == null || XSDUtils.getMinOccurs(xsdAttributeDeclaration) >= 1) {
						// generate check here: not(@*[conditionExprBuffer])
						StringBuffer requiredAttrConditionExpr = new StringBuffer();
						// Example: "not(@*[local-name(.)='id' and namespace-uri(.)=''])" is true
						// when the element lacks the attribute.
						requiredAttrConditionExpr.append("not(@*[" + conditionExprBuffer.toString() + "])");
						requiredAttrList.add(requiredAttrConditionExpr.toString());
						requiredAttrNodeNameList.add(attr.getLocalName());
					}
				}

		    }
		    

			// The attributes of the node's schema type that carry a default or fixed value are
			// accepted too, so instances that state them explicitly are not reported.
			if (!includeDefaultAttribute) {
				for (XSDAttributeDeclaration schemaAttr : 
						XSDUtils.getAttributes(XSDUtil.findXSDTypeDefinition(xsdSchema, pathNode))) {
					
					String defVal = XSDUtils.getDefaultValue(schemaAttr);
					String fixedVal = XSDUtils.getFixedValue(schemaAttr);
					if (defVal == null && fixedVal == null) {
						continue;
					}
					XSDAttributeDeclaration attrDecl = null;
					// A reference is resolved so that the name and target namespace come from the
					// referenced declaration.
					if (schemaAttr.isAttributeDeclarationReference()) {
						attrDecl = schemaAttr.getResolvedAttributeDeclaration();
					}
					else {
						attrDecl = schemaAttr;
					}
					
					// Only attributes not already recorded get a When here, so no When is emitted
					// twice for the same attribute.
					if (attributes.findAttribute(attrDecl.getTargetNamespace(), attrDecl.getName()) == null) {
						StringBuffer conditionExprBuffer = new StringBuffer();
						String attrName = attrDecl.getName();
						// A null target namespace becomes '' so that attributes in no namespace
						// match.
						String attrNS = attrDecl.getTargetNamespace() == null? "" : attrDecl.getTargetNamespace();
						conditionExprBuffer.append("local-name(.)='"+ attrName + "'");
						conditionExprBuffer.append(AND + "namespace-uri(.)='" + attrNS + "'");	
						chooseAttr.new When(conditionExprBuffer.toString());
						
					}
				}
			}

			
			
			
			
			// The catch-all When accepts namespace declarations and xsi attributes; it sits after
			// the specific Whens.
			chooseAttr.new When("name(.)='" + XMLNS_ATTR + "' or " +
										 "name(.)='" + XSI_ATTR + "' or " +
										 "namespace-uri(.)='" + XSI_NSURI + "' or " +
										 "namespace-uri(.)='" + XMLNS_NSURI + "'");

			// Any attribute matched by no When gets the unexpected-attribute message, with its
			// name filled in at run time.
			Choose.Otherwise otherwise = chooseAttr.new Otherwise();
			Message topLevelMessage = new Message(true);
			PlainText nsPlainText = new PlainText();
			nsPlainText.appendText(
					NLS.bind(Messages.SDGValidationBuilder_UnexpectedAttributeNode,
							"<xsl:value-of select=\"name(.)\"/>"));
			
			topLevelMessage.addElement(nsPlainText);
			otherwise.addElement(topLevelMessage);			
			
			// The required-attribute checks follow the attribute loop in the template; each
			// message names the attribute and the owning element.
			for(int i=0; i < requiredAttrList.size(); i++) {
				If attrStmt = new If(requiredAttrList.get(i));
				template.addElement(attrStmt);
				Message aminMessage = new Message(true);
				PlainText attrText = new PlainText();
				attrText.appendText(
						NLS.bind(Messages.SDGValidationBuilder_AttributeBelowMinOcc,
								new Object[] {requiredAttrNodeNameList.get(i), name}));
				
				aminMessage.addElement(attrText);
				attrStmt.addElement(aminMessage);
			}
			
	

		}
		
		 
	}
	
	
	/**
	 * Builds a conjunction of one test per non-display attribute value, or returns an empty string
	 * when every value is display-only or there are none. qualifiedPath selects whether
	 * declarations are looked up on a descendant reached by that path or on the node itself.
	 */
	private String generateAttrConstraint(XSDSchema xsdSchema, PathNode node, QualifiedPath qualifiedPath, String elementNamespace, String templatePrefix, Collection<AttributeValue> attrValues) {
		StringBuffer constraintBuffer = new StringBuffer();
		for(AttributeValue a : attrValues) {
			
			if (a.getType() == Discriminator.ValueType.displayOnly) {
				continue;
			}
			
			String attrPathExpr = XMLUtils.getXPathAttributeName(namespace2PrefixMap, elementNamespace, a.getName());

			XSDAttributeDeclaration attributeDeclaration = null;
			if (qualifiedPath != null) {				
				attributeDeclaration = XSDUtil.findXSDAttributeDeclarationForChildQPathAttrQName(xsdSchema, node, qualifiedPath, a.getName());
			}
			else {
				attributeDeclaration = XSDUtil.findAttributeDeclarationForAttrQName(xsdSchema, node, a.getName());
			}
			

			String fixedValue = XSDUtils.getFixedValue(attributeDeclaration);
			String defaultValue = XSDUtils.getDefaultValue(attributeDeclaration);
			
			if (constraintBuffer.length() > 0) {
				constraintBuffer.append(AND);
			}
			
			// When the expected value equals the schema's fixed or default value, a missing
			// attribute is accepted too, since the schema supplies that value. For a path
			// expression P and value 'A' this yields "( normalize-space(@P)='A' or not(@P))";
			// otherwise "normalize-space(@P)='A' ".
			if (StringUtil.isNotEmpty(fixedValue) && fixedValue.equals(a.getValue()) || 
					StringUtil.isNotEmpty(defaultValue) && defaultValue.equals(a.getValue())) {
				
				if (templatePrefix.length() > 0) {
					constraintBuffer.append(templatePrefix + "[( normalize-space(@" + attrPathExpr + ")=" + toXPathLiteral(a.getValue()));
					constraintBuffer.append(" or not(" + templatePrefix + "@" + attrPathExpr + ") )]");
				}
				else {
					constraintBuffer.append( "( normalize-space(@" + attrPathExpr + ")=" + toXPathLiteral(a.getValue()));
					constraintBuffer.append(" or not(@" + attrPathExpr + "))");
				}				
			}
			else {				
				constraintBuffer.append( templatePrefix + "normalize-space(@" + attrPathExpr + ")=" + toXPathLiteral(a.getValue()) + " ");
			}
		}
		
		return constraintBuffer.toString();
	}
	
	
	/**
	 * Quote a value as an XPath 1.0 string literal of an attribute delimited by quotation marks:
	 * a value holding an apostrophe is delimited by escaped quotation marks.
	 */
	private static String toXPathLiteral(String value) {
		// Example: abc becomes 'abc', while O'Neil becomes &quot;O'Neil&quot;, because an
		// apostrophe cannot appear inside an apostrophe-delimited XPath 1.0 literal.
		return value != null && value.indexOf('\'') >= 0 ? "&quot;" + value + "&quot;" : "'" + value + "'";
	}

	/**
	 * Count 0 gives "normalize-space()" on the context node and count 1 gives
	 * "normalize-space(text())"; larger counts concatenate indexed text() nodes inside
	 * normalize-space.
	 */
	private String getNormalizeSpaceTextNode(int textNodeCount) {
		
		StringBuffer textStrBuffer = new StringBuffer();
		textStrBuffer.append("normalize-space(");
		if (textNodeCount == 0) {
			textStrBuffer.append(")");
		}
		else if (textNodeCount == 1) {
			textStrBuffer.append("text())");
		}
		else {
			textStrBuffer.append("concat(");
			for(int i=0; i < textNodeCount + 1; i++) {
				if (i >= 1) {
					textStrBuffer.append(",");
				}				 
				textStrBuffer.append("text()[" + (i+1) + "]");		
			}
			textStrBuffer.append("))");
		}

		return textStrBuffer.toString();
		
	}
	
	private String generateContentConstraint(XSDSchema xsdSchema, PathNode node, QualifiedPath qualifiedPath, String templatePrefix, ElementContentValue elementContentValue, int textNodeCount) {
		StringBuffer constraintBuffer = new StringBuffer();
		// Null or display-only content yields an empty string, which callers treat as "no
		// constraint".
		if (elementContentValue == null || elementContentValue.getType() == Discriminator.ValueType.displayOnly) {
			return constraintBuffer.toString();
		}
		
		XSDElementDeclaration elementDeclaration = null;
		if (qualifiedPath != null) {
			elementDeclaration = XSDUtil.findXSDElementDeclarationForChildQPath(xsdSchema, node, qualifiedPath);
		}
		else {
			elementDeclaration = XSDUtil.findXSDElementDeclarationForPathNode(xsdSchema, node);
		}
		
		String fixedValue = XSDUtils.getFixedValue(elementDeclaration);
		String defaultValue = XSDUtils.getDefaultValue(elementDeclaration);
		
		
		StringBuffer defaultFixedOrClause = new StringBuffer();
		// When the expected content equals the schema's fixed or default value, an element with
		// blank text also matches, because the schema supplies the value.
		if (StringUtil.isNotEmpty(fixedValue) && fixedValue.equals(elementContentValue.getContent()) || 
				StringUtil.isNotEmpty(defaultValue) && defaultValue.equals(elementContentValue.getContent())) {
			
			// check for default value or fixed or blank node
			defaultFixedOrClause.append(OR + getNormalizeSpaceTextNode(textNodeCount) + " = '' ");
		}

		
		
		// The callers in this class pass "", so the unprefixed form is the one produced here.
		if (templatePrefix != null && templatePrefix.length() > 0) {
			constraintBuffer.append(templatePrefix + "[( " + getNormalizeSpaceTextNode(textNodeCount) + " = "  + toXPathLiteral(elementContentValue.getContent()) +  defaultFixedOrClause.toString() + " )] ");
		}
		else {
			constraintBuffer.append("( " + getNormalizeSpaceTextNode(textNodeCount) + " = "  + toXPathLiteral(elementContentValue.getContent()) +  defaultFixedOrClause.toString() + " )");
		}
		
		return constraintBuffer.toString();
	}
	

	/**
	 * Walks the qualified path one step at a time from parentNode. A step with no matching child
	 * leaves the search point unchanged, and the result is null exactly when the last step found
	 * no match.
	 */
	private PathNode getChildPathNode(PathNode parentNode, QualifiedPath qualifiedPath) {
		
		
		PathNode childNode = null;
		PathNode prevChildNode = parentNode;
		for(QualifiedName qname : qualifiedPath.getSteps()) {
			childNode = null;
			
			for(PathNode child : prevChildNode.getChildren()) {
				if (child.getName().equals(qname.getLocalName()) && child.getNamespaceURI().equals(qname.getNamespaceURI())) {
					childNode = child;
					break;
				}						
			}
			if (childNode != null) {
				prevChildNode = childNode;		
			}
		}
		
		return childNode;
	}
	
	
	/**
	 * For each child value this emits "path[attr and content]", joined with " and ". A value with
	 * neither an attribute nor a content test adds nothing.
	 */
	private String generateChildElementConstraint(XSDSchema xsdSchema, Collection<ChildElementValue> childValues, PathNode pathNode) {
		StringBuffer constraintBuffer = new StringBuffer();
		for(ChildElementValue v : childValues) {
			QualifiedPath qualifiedPath = v.getQualifiedPath();
			String pathExpr = qualifiedPath.getPathExpr(namespace2PrefixMap);
			String attrConstraint = generateAttrConstraint(xsdSchema, pathNode, qualifiedPath, qualifiedPath.getLastStep().getNamespaceURI(), "", v.getAttributeValues());
			PathNode childNode = getChildPathNode(pathNode, qualifiedPath);
			// The content declaration is found from pathNode plus the qualified path, while the
			// text node count comes from the resolved descendant's maximum arity.
			String contentConstraint = generateContentConstraint(xsdSchema, pathNode, qualifiedPath, "", v.getElementContent(), (int) childNode.getStats().getArity().getMax());
			if (attrConstraint.length() > 0 || contentConstraint.length() > 0) {
				
				if (constraintBuffer.length() > 0) {
					constraintBuffer.append(AND);
				}
				constraintBuffer.append(pathExpr + "[");
				
				if (attrConstraint.length() > 0) {
					constraintBuffer.append(attrConstraint);
				}
				
				if (contentConstraint.length() > 0) {
					if (attrConstraint.length() > 0) {
						constraintBuffer.append(AND);
					}				
					constraintBuffer.append(contentConstraint);
				}
				
				constraintBuffer.append("]");
			}
			
		}
		
		return constraintBuffer.toString();
	}
	
	private String generateTypeConstraint(String typeName, String namespaceURI) {
		StringBuffer constraintBuffer = new StringBuffer();
		if (typeName != null) {
		
			constraintBuffer.append(AND + "("
					+ "(@xsi" + NAMESPACE_PREFIX_SEP + XSI_TYPE_NAME + 
							" = " + "concat(name(namespace::*[string() = '" + namespaceURI + "']), ':', '" + typeName + "'))"
					+ OR 
					+ "(namespace-uri(.) = '" + namespaceURI + "' " + AND + " @xsi" + NAMESPACE_PREFIX_SEP + XSI_TYPE_NAME + 
						" = '" + typeName + "')"
					+ ")" 
				);						
		
		}
		
		return constraintBuffer.toString();
		
	}
	
	/**
	 * Collects the siblings that precede childNode in the set's iteration order and whose
	 * discriminators childNode's are a subset of.
	 */
	private Collection <PathNode> findSuperDiscriminatedElementSet(Set<PathNode> childSet, PathNode childNode) {
		Collection<PathNode> superNodes = new ArrayList<PathNode>();
		DiscriminatedElement de = childNode.getDiscriminatorElement();
		
		for (PathNode e : childSet) {
			// The set iterates in the comparator's order, so stopping at childNode limits the
			// result to nodes whose When and predicate were already built.
			if (e.equals(childNode)) 
				break;
			
			if (de.isSubsetOfTargetDiscriminatedElement(e.getDiscriminatorElement())) {
				superNodes.add(e);
			}
		}
		
		
		return superNodes;
	}

}
