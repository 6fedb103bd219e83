package com.ibm.hcls.sdg.targetmodel.filter;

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
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.util.DOMUtils;
import com.ibm.hcls.sdg.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.w3c.dom.Element;

/**
 * A source path node that consolidates one or more {@code PathNode}s of the source metadata into a single node,
 * merging their attributes and child nodes. A filter condition is written as a predicate on such a node
 * and its attributes, which in XPath takes the form:
 * <br/>
 * <code>/ELT[condition on ELT and ATTR]</code>
 * <br/>
 * For example: <code>/Patient[name = 'Samuel' and @birthDate = '1960-01-01']</code>.
 * <br/><br/>
 * The node is serialized as a list of path references, from which the hierarchy of consolidated nodes
 * is rebuilt on deserialization.
 */
public class ConsolidatedSourcePathNode
{
    //////////////////////////////////////////////////////
    // Variables for serialization and deserialization.
    //////////////////////////////////////////////////////
    protected static final String ELEMENT = "SourceNode";
    
    /**
     * Refers to the collection of original path nodes
     */
    private static final String ATTR_PATH_REF = "pathRefs";
    private static final String SEPARATOR = ",";
    ///////////////////////////////////////////////////////////
    // Variables that represent the attributes of this node.
    ///////////////////////////////////////////////////////////
    /**
     * This represents the a collection of references to individual path nodes and, as a result,
     * maintains a correspondence to one or more individual nodes of the source metadata.  
     */
    private List<PathNode> correspondingNodes = new ArrayList<PathNode>();
    /**
     * A path node can have one or more child path nodes.
     */
    private List<ConsolidatedSourcePathNode> childNodes = new ArrayList<ConsolidatedSourcePathNode>();
    /**
     * A collection of attributes from the consolidated path nodes. 
     */
    private Map<String, Attribute> consolidatedAttributes = new HashMap<String, Attribute>();    
    /**
     * This maps path references to individual objects of this class.
     */
    private Map<String, ConsolidatedSourcePathNode> childNodeMap = null;

    // The following are initialized through a PathNode.
    /**
     * Represents a consolidated element name within the same sibling group.
     */
    private String pathNodeName = null;
    /**
     * The path node's local name.
     */
    private String localName = null;
    /**
     * The path node's namespace URI.
     */
    private String namespaceURI = null;
    
    /**
     * Top-most parent node.
     */
    private ConsolidatedSourcePathNode rootNode = null;
    /**
     * Immediate parent of this node.
     */
    private ConsolidatedSourcePathNode parentNode = null;
    /**
     * Discriminator information of this element; null for the top element or when it has no discriminators.
     */
    private DiscriminatedElement discriminatedElement = null;
    
    private static final String PATH_SEPARATOR = "/";
    private static final String ATTRIBUTE_PREFIX = "@";
    private static final String NAME_SEPARATOR = ":";
    
    
    ////////////////////////////////////////////////////////////
    // Constructors and other basic APIs
    ////////////////////////////////////////////////////////////
    /**
     * This constructor deserializes a path node from persistent storage.
     * 
     * @param serializedData   An element of type {@code SourceNode}, whose attribute is a collection 
     * of path references separated by {@value ConsolidatedSourcePathNode#SEPARATOR}.
     * @param rootNode  The root node of the hierarchy of sources nodes.
     */
    public ConsolidatedSourcePathNode(Element serializedData, RootNode rootNode)
    {
        this.childNodeMap = new HashMap<String, ConsolidatedSourcePathNode>();
        
        String pathRefAttr = DOMUtils.getElementAttr(serializedData, ATTR_PATH_REF);
        String[] pathRefs = pathRefAttr.split(SEPARATOR);
        
        for (String pathRef: pathRefs)
        {
            PathNode pathNode = rootNode.getPathNodeByReference(pathRef);
            addPathNode(pathNode, this);
        }
    }

    public ConsolidatedSourcePathNode()
    {
        this.childNodeMap = new HashMap<String, ConsolidatedSourcePathNode>();
    }
    
    protected ConsolidatedSourcePathNode(ConsolidatedSourcePathNode rootNode, ConsolidatedSourcePathNode parentNode)
    {
        this.rootNode = rootNode;
        this.parentNode = parentNode;
    }

    /**
     * Return the {@code PathNode}s of the source metadata from which this node has been created.
     * @return A collection of {@code PathNode}s.
     */
    public List<PathNode> getCorrespondingNodes()
    {
        return this.correspondingNodes;
    }
    
    /**
     * Append to it another hierarchy of {@code PathNode}s, where the first node is considered equivalent to
     * this node.
     *
     * @param pathNode The path node being added. This is supposed to be a path node which is 
     * compatible with this node in terms of their names.
     */
    public void addPathNode(PathNode pathNode)
    {
        addPathNode(pathNode, this);
    }

    protected void addPathNode(PathNode pathNode, ConsolidatedSourcePathNode rootNode)
    {
        this.correspondingNodes.add(pathNode);
        
        if (this.pathNodeName == null) // This is the first time this object is consolidating a path node.
        {
            this.pathNodeName = pathNode.getDiscriminatedName();
            this.localName = pathNode.getName();
            this.namespaceURI = pathNode.getNamespaceURI();
            
            DiscriminatedElement discrimitedElement = null;
            if (!isTopElement() && // we do not store discriminator info against the "top" element
                    (discrimitedElement = pathNode.getDiscriminatorElement()) != null &&
                    (discrimitedElement.getAllDiscriminators().size() > 0))
            {
                this.discriminatedElement = discrimitedElement;
            }
            
            // Update outside reference for the influence of the top node.
            if (rootNode != null)
                rootNode.childNodeMap.put(pathNode.getPathReference(), this);
            else // we are processing the top node.
                this.childNodeMap.put(pathNode.getPathReference(), this);
        }
        
        // For ALL path nodes...
        
        // Merge attributes.
        consolidateAttributes(pathNode.getAttributes());
        
        // Add any child node not already included.
        for (PathNode childNode : pathNode.getChildren())
            addChildNode(childNode, rootNode);
    }
    
    public String generateXPath(ContextInformation contextInformation)
    {
        StringBuffer xPath = new StringBuffer();
        
        // In this case, we don't want any parentNode information to be included, but rather,
        // referenced as a configured external data.
        if (parentNode == null)
        {
            xPath.append(contextInformation.getContextPathForRootNode());
        }
        else
        {
            xPath.append(parentNode.generateXPath(contextInformation));
            
            String prefix = contextInformation.lookupNamespacePrefix(namespaceURI);
            xPath.append(PATH_SEPARATOR + prefix + NAME_SEPARATOR + localName + 
                    generateDiscriminatorCondition(contextInformation, discriminatedElement));
        }
        
        return xPath.toString();
    }
    
    public String getPathNodeName()
    {
        return pathNodeName;
    }
    
    public String getRelativePath()
    {
        return (parentNode != null) ? (parentNode.getRelativePath() + PATH_SEPARATOR + pathNodeName)
                : pathNodeName;
    }
    
    public List<String> getRelativePathStack()
    {
        List<String> stack = (parentNode == null) ? new Stack<String>() : 
                                                    parentNode.getRelativePathStack();
        stack.add(pathNodeName);
        
        return stack;
    }
    
    public List<ConsolidatedSourcePathNode> getChildNodes()
    {
        return childNodes;
    }
    
    public ConsolidatedSourcePathNode getParentNode()
    {
        return parentNode;
    }
    
    public ConsolidatedSourcePathNode getTopNode()
    {
        return rootNode;
    }
    
    public String getFirstPathRef()
    {
        return correspondingNodes.get(0).getPathReference();
    }
    
    public ConsolidatedSourcePathNode findNodeByPathRef(String pathRef)
    {
        return (rootNode != null) ? rootNode.childNodeMap.get(pathRef) : 
                                    childNodeMap.get(pathRef);
    }
    
    public Collection<Attribute> getConsolidatedAttributes()
    {
        return consolidatedAttributes.values();
    }
    
    public Attribute findAttribute(String qualifiedName)
    {
        return consolidatedAttributes.get(qualifiedName);
    }
    
    public boolean isTopElement()
    {
        if (parentNode == null)
            return true;
        
        return false;
    }
    
    public DiscriminatedElement getDiscriminatedElement()
    {
        return discriminatedElement;
    }
    
    public String serialize()
    {
        Map<String, String> map = new HashMap<String, String>();
        
        // Assign path references.
        StringBuffer buffer = new StringBuffer();
        for (PathNode node : correspondingNodes)
        {
            if (buffer.length() > 0)
                buffer.append(SEPARATOR);
            
            buffer.append(node.getPathReference());
        }
        map.put(ATTR_PATH_REF, buffer.toString());
        
        return XMLUtils.elementTag(ELEMENT, map);
    }
    
    
    ////////////////////////////
    // Inner classes
    ////////////////////////////
    public class Attribute  
    {
        private MemberAttributes.Item refAttribute = null;
        private ConsolidatedSourcePathNode parentNode = null;
        
        protected Attribute(MemberAttributes.Item refAttribute, ConsolidatedSourcePathNode parentNode)
        {
            this.refAttribute = refAttribute;
            this.parentNode = parentNode;
        }
        
        protected String getKey()
        {
            return refAttribute.getQName();
        }

        public String getName()
        {
            return refAttribute.getQName();
        }
        
        public ConsolidatedSourcePathNode getParentNode()
        {
            return parentNode;
        }
        
        public String getRelativePath()
        {
            return (parentNode.getRelativePath() + PATH_SEPARATOR + 
                    ATTRIBUTE_PREFIX + refAttribute.getQName());
        }
        
        public List<String> getRelativePathStack()
        {
            List<String> stack = parentNode.getRelativePathStack();
            
            stack.add(ATTRIBUTE_PREFIX + refAttribute.getQName());
            return stack;
        }
        
        public String generateXPath(ContextInformation contextInformation)
        {
            StringBuffer xPath = new StringBuffer();
            
            xPath.append(parentNode.generateXPath(contextInformation));
            
            String prefix = "";
            String namespaceURI = refAttribute.getNamespaceURI();
            if ((namespaceURI != null) && (namespaceURI.length() > 0))
                prefix = contextInformation.lookupNamespacePrefix(namespaceURI) + NAME_SEPARATOR;
            xPath.append(PATH_SEPARATOR + ATTRIBUTE_PREFIX + prefix + refAttribute.getLocalName());

            return xPath.toString();
        }
    }
    
    ////////////////////////////////
    // Private methods.
    ///////////////////////////////
    /**
     * If we come across a new child node that has not been incorporated, 
     * then we create it and call the addPathNode() method, which in turn will 
     * add its direct children.
     * @param pathNode
     */
    private void addChildNode(PathNode pathNode, ConsolidatedSourcePathNode rootNode)
    {
        ConsolidatedSourcePathNode childNode = null;
        // Before we mine a child node, let's make sure "this" node does not already include it.
        if ((childNode = findChildNode(pathNode)) == null)
        {
            childNode = new ConsolidatedSourcePathNode(rootNode, this);
            childNode.addPathNode(pathNode, rootNode);
            childNodes.add(childNode);
        }
    }
    
    private ConsolidatedSourcePathNode findChildNode(PathNode pathNode)
    {
        ConsolidatedSourcePathNode miningNode = null;
        
        for (ConsolidatedSourcePathNode childNode : childNodes)
        {
            PathNode representativePathNode = childNode.getCorrespondingNodes().get(0);
            if (representativePathNode.isCompatibleNode(pathNode))
            {
                miningNode = childNode;
                break;
            }
        }
        return miningNode;
    }
    
    private void consolidateAttributes(MemberAttributes attributes)
    {
        for (MemberAttributes.Item item : attributes.getAttributes())
        {
            String key = item.getQName();
            if (consolidatedAttributes.get(key) == null)
                consolidatedAttributes.put(key, new Attribute(item, this));
        }
    }
    
    private String generateDiscriminatorCondition(ContextInformation contextInformation, 
            DiscriminatedElement discriminatedElement)
    {
        StringBuffer xPath = new StringBuffer();
        
        Map<String, String> prefixMap = contextInformation.getNamespacePrefixMap();
        if ((discriminatedElement != null) && !discriminatedElement.getAllDiscriminators().isEmpty())
        {
            for (DiscriminatorEntry discriminatorEntry : discriminatedElement.getAllDiscriminators())
            {
                DiscriminatorValues valueContainer = discriminatorEntry.getValueContainer();
                
                // For each attribute value...
                for (AttributeValue attributeValue : valueContainer.getAttributeValues())
                {
                    if (attributeValue.getType() != Discriminator.ValueType.displayOnly)
                    {
                        QualifiedName attributeName = attributeValue.getName();
                        String qualifiedAttributeName = XMLUtils.getXPathAttributeName(prefixMap, 
                                valueContainer.getElementName().getNamespaceURI(), attributeName);
                        addConjunct(xPath, ATTRIBUTE_PREFIX + qualifiedAttributeName +
                                " = " + XMLUtils.toXPathStringLiteral(attributeValue.getValue()));
                    }
                }
                
                // If content is NOT a displayOnly...
                ElementContentValue content = valueContainer.getContent();
                if ((content != null) && (content.getType() != Discriminator.ValueType.displayOnly))
                {
                    addConjunct(xPath, "." + PATH_SEPARATOR + "fn:normalize-space() = " + XMLUtils.toXPathStringLiteral(content.getContent()));
                }
                
                // For each child element...
                for (ChildElementValue childValue : valueContainer.getChildElementValues())
                {
                    // Extract attribute values from the child element value.
                    Collection<AttributeValue> childAttrValues = childValue.getAttributeValues();
                    
                    QualifiedPath qualifiedPath = childValue.getQualifiedPath();
                    String relativePath = qualifiedPath.getPathExpr(prefixMap);
                    
                    // For each attribute of the child element...
                    for (AttributeValue attributeValue : childAttrValues)
                    {
                        if (attributeValue.getType() != Discriminator.ValueType.displayOnly)
                        {
                            QualifiedName attributeName = attributeValue.getName();
                            String qualifiedAttributeName = XMLUtils.getXPathAttributeName(prefixMap, 
                                    qualifiedPath.getLastStep().getNamespaceURI(), attributeName);
                            addConjunct(xPath, relativePath + PATH_SEPARATOR + ATTRIBUTE_PREFIX + qualifiedAttributeName +
                                    " = " + XMLUtils.toXPathStringLiteral(attributeValue.getValue()));
                        }
                    }
                    
                    // Generate a condition on the content of the child element.
                    // If content is NOT a displayOnly...
                    ElementContentValue childContent = childValue.getElementContent();
                    if ((childContent != null) && (childContent.getType() != Discriminator.ValueType.displayOnly))
                    {
                        addConjunct(xPath, relativePath + PATH_SEPARATOR + "fn:normalize-space() = " + XMLUtils.toXPathStringLiteral(childContent.getContent()));
                    }
                }
            }
            
            if (xPath.length() > 0)                
            {
                xPath.insert(0, "[");
                xPath.append("]");
            }
        }
         
        return xPath.toString();
    }
    
    private void addConjunct(StringBuffer xPath, String condition)
    {
        if (xPath.length() > 0)
            xPath.append(" and ");
        
        xPath.append("(" + condition + ")");
    }
}
