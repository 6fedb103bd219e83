/*
 * Static helpers for building GDM maps from a global data guide, which is a tree of PathNodes
 * linked by getParentNode, and from the source and target XSD schemas. Most helpers walk PathNode
 * parent chains to derive depths, path segments, relative XPath strings and common ancestors.
 * Repetition is judged in two ways: isIterable asks the schema whether a child can repeat in its
 * parent's type, and isRealArrayNode looks at the observed occurrence statistics.
 * findMatchingPaths builds on findCommonAncestor, which can fall back to findRealArrayAncestor, so
 * changing either array test changes which source paths get matched. The class holds no state
 * beyond its logger.
 */
package com.ibm.hcls.sdg.targetmodel.map;

import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.metadata.entity.SiblingGroupMap;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.util.XSDUtil;
import com.ibm.hcls.sdg.util.XSDUtils;
import com.ibm.msl.mapping.api.utils.CustomJAXPConfiguration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDParticleContent;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDResourceImpl;

public class MappingUtil
{
    public static final String STANDARD_MAPPING_NAMESPACE_PREFIX_NAME = "io";    
    public enum XLanguage {XSLT, XQuery};
    private static final Logger myLog = Logger.getLogger(MappingUtil.class);

    public static final String INPUT_VARIABLE_SUFFIX = "_in";
    public static final String OUTPUT_VARIABLE_SUFFIX = "_out";

    /**
     * Reuses the resource already registered for the file URI in the set, since getResource is
     * called with loading off, or creates one if there is none. It then loads the resource from a
     * stream opened by the set's URI converter, so the set's URI mappings apply to the path. A
     * null rset gets a fresh ResourceSetImpl.
     */
    public static XSDSchema loadXSDFromFile(ResourceSet rset, String absoluteFilePath) throws Exception {
        XSDSchema schema = null;
        
        /*
         * Use incoming resource set, or create a new one
         */
        ResourceSet resolutionSet = (rset != null) ? rset : new ResourceSetImpl();

        XSDResourceImpl xsdResourceImpl = (XSDResourceImpl)resolutionSet.getResource(URI.createFileURI(absoluteFilePath), false);

        // create resource, if necessary
        if (xsdResourceImpl == null) {
            xsdResourceImpl = (XSDResourceImpl)resolutionSet.createResource(URI.createFileURI(absoluteFilePath));
        }

        InputStream in = resolutionSet.getURIConverter().createInputStream(URI.createFileURI(absoluteFilePath));
        // This is the resource set's own load-options map, so the location tracking and JAXP
        // settings put here stay in effect for later loads through the same set.
        Map<Object,Object> loadOpts = resolutionSet.getLoadOptions();
        loadOpts.put("XSD_TRACK_LOCATION", Boolean.TRUE);
        loadOpts.put(XSDResourceImpl.XSD_JAXP_CONFIG, new CustomJAXPConfiguration());
        xsdResourceImpl.load(in, loadOpts);

        schema = xsdResourceImpl.getSchema();

        return schema;
    }

    /**
     * Climbs parents until it reaches the node whose parent has no parent, which is the child of
     * the topmost node on the chain. Example: for chain A <- B <- C starting at C, root becomes C
     * and node becomes B; B has parent A, so root becomes B and node becomes A; A has no parent,
     * so B is returned. pathNode must have a parent, because the loop reads node.getParentNode()
     * after stepping up once.
     */
    static PathNode getDiscriminatedRootPathNode(PathNode pathNode) {
        PathNode root = null;
        PathNode node = pathNode;
        do {
            root = node;
            node = node.getParentNode();
        } while (node.getParentNode() != null);

        return root;
    }

    /**
     * Counts parent steps from descendant up to ancestor: 0 when they are the same node and 2 for
     * a grandchild. Returns -1 when either is null or when ancestor is not on descendant's parent
     * chain.
     */
    static int findRelativeDepth(PathNode ancestor, PathNode descendant) {
        if (ancestor == null || descendant == null)
            return -1;
    
        int count = 0;
        while (descendant != null) {
            if (descendant == ancestor)
                return count;
            descendant = descendant.getParentNode();
            count++;
        }
    
        return -1;
    }

    /**
     * Adds up the maximum observed occurrences across the same-name siblings and returns true as
     * soon as the sum exceeds 1. Example: two siblings with max 1 each give 1 and then 2, so the
     * result is true. A single entry with max 1 gives false, and so does an empty sibling list.
     */
    static boolean isRealArrayNode(PathNode gateway) {
        int totalNumOcc = 0;
        for (PathNode sameName : gateway.getSameNameSiblings()) {
            totalNumOcc += sameName.getStats().getOccurrences().getMax();
            if (totalNumOcc > 1)
                return true;
        }
    
        return false;
    }

    /**
     * Returns null when targetTypeDef holds no element with this name and namespace.
     */
    static XSDTypeDefinition findTypeDefForElement(XSDComplexTypeDefinition targetTypeDef, String targetNS, String targetElementName) {
        XSDTypeDefinition typeDef = null;

        XSDElementDeclaration elemDecl = XSDUtil.findElementDeclaration(targetTypeDef, targetElementName, targetNS);
        if (elemDecl != null) {
            typeDef = elemDecl.getType();
        }

        return typeDef;
    }

    /**
     * Scans the schema's global element declarations in order. The first one that matches both
     * name and namespace wins; null is returned if none matches.
     */
    static XSDElementDeclaration findGlobalElementDecl(XSDSchema schema, String namespace, String elementName) {
        XSDElementDeclaration elemDecl = null;

        // Find global element declaration
        for (Iterator iterator = schema.getElementDeclarations().iterator(); iterator.hasNext(); ) {
            XSDElementDeclaration curElem = (XSDElementDeclaration)iterator.next();

            // Compare name and namespace of element with element name
            // and namespace.
            if (XSDUtil.hasNameAndTargetNamespace(curElem, elementName, namespace)) {
                elemDecl = curElem;
                break;
            }
        }

        return elemDecl;
    }

    /**
     * Children of a RootNode are looked up as global declarations by name alone. Deeper nodes are
     * searched among the elements of the parent's type, which must be a complex type for the cast
     * to succeed. The match on name and namespace is made against the resolved declaration, so
     * element references also match. Returns the resolved declaration or null.
     */
    static XSDElementDeclaration findElementDecl(XSDSchema schema, PathNode node) {
        XSDElementDeclaration elemDecl = null;

        PathNode parentNode = node.getParentNode();
        if (parentNode instanceof RootNode) {
            elemDecl = XSDUtils.getElementDecl(schema, node.getName());
        } else {
            XSDTypeDefinition parentTypeDef = XSDUtil.findXSDTypeDefinition(schema, parentNode);

            XSDParticleContent elemPC = null;
            for (Iterator iterator = XSDUtils.getAllElements((XSDComplexTypeDefinition)parentTypeDef).iterator(); iterator.hasNext();) {
                XSDParticleContent curElement = (XSDParticleContent)iterator.next();

                if (curElement instanceof XSDElementDeclaration) {
                    if (XSDUtil.hasNameAndTargetNamespace(((XSDElementDeclaration) curElement).getResolvedElementDeclaration(),
                            node.getName(), node.getNamespaceURI())) {
                        elemPC = curElement;
                        break;
                    }
                }
            }

            if (elemPC != null && elemPC instanceof XSDElementDeclaration)
                elemDecl = ((XSDElementDeclaration)elemPC).getResolvedElementDeclaration();
        }

        return elemDecl;
    }

    /**
     * Top nodes and direct children of a RootNode are never iterable. For any other node, the
     * answer is whether the parent's complex type lets this element repeat.
     */
    public static boolean isIterable(XSDSchema schema, PathNode node) {
        PathNode parentNode = node.getParentNode();
        if (parentNode == null || parentNode instanceof RootNode)
            return false;

        XSDTypeDefinition parentTypeDef = XSDUtil.findXSDTypeDefinition(schema, parentNode);

        return XSDUtil.isIterable((XSDComplexTypeDefinition)parentTypeDef, node.getName(), node.getNamespaceURI());
    }

    /**
     * Collects the nodes from node up to, but not including, ancestor, deepest first; the list is
     * empty when node == ancestor. ancestor must be node itself, one of its ancestors, or null;
     * with null, the whole chain up to the top is collected.
     */
    static List<PathNode> getPathSegments(PathNode node, PathNode ancestor) {
        List<PathNode> segments = new ArrayList<PathNode>();
        while (node != ancestor) {
            segments.add(node);
            node = node.getParentNode();
        }

        return segments;
    }

    /**
     * Returns "." when target and ancestor are the same node. Otherwise it joins segment names
     * top-down with "/". A segment gets its namespace prefix from mg only when useTargetPrefix is
     * set and its namespace is non-empty. Example: with ancestor A and target A/B/C, where only C
     * has a namespace and it maps to prefix p, the result is "B/p:C".
     */
    static String buildRelativePath(PathNode target, PathNode ancestor, boolean useTargetPrefix, MappingGlobals mg) {
        if (target == ancestor)
            return ".";

        List<PathNode> segments = getPathSegments(target, ancestor);
        StringBuffer sb = new StringBuffer();
        // Segments are stored deepest first, so iterating backwards emits the path from just below
        // the ancestor down to the target.
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (i != segments.size() - 1)
                sb.append("/");

            PathNode curNode = segments.get(i);
            if (useTargetPrefix &&
                (curNode.getNamespaceURI() != null && curNode.getNamespaceURI().length() > 0))
                sb.append(mg.getNamespacePrefix(curNode.getNamespaceURI()) + ":");

            sb.append(curNode.getName());
        }

        return sb.toString();
    }

    /**
     * Works like buildRelativePath, but any segment whose sPathMap index is above 1 is written as
     * an spath('name',index) call, and the result always ends with "/". Example: segments [C, B]
     * with B at index 2 and C at index 1 give "spath('B',2)/C/". An empty segment list gives "./".
     */
    static String buildRelativePathWithCasts(PathNode source, PathNode ancestor, SPathMap sPathMap, XLanguage xlang, MappingCondition mappingCond, XSDSchema srcSchema)
    {
        List<PathNode> segments = getPathSegments(source, ancestor);
        
        StringBuffer sBuf = new StringBuffer();
        for (int i = segments.size() - 1; i >= 0; i--) {
            PathNode currentNode = segments.get(i);
            String nodeName = currentNode.getName();
            String nodeTypeName = currentNode.getXSDTypeName();
            String nodeTypeNS = currentNode.getXSDTypeNamespace();
            int count = sPathMap.getSPathIndex(currentNode);

            if (i != segments.size() - 1) {
                sBuf.append("/");
            }

            // A cast condition is recorded only for an indexed segment, and only when the node's
            // observed XSD type differs from the type its schema declaration gives. The level
            // passed is i, which is 0 at the source node and rises toward the ancestor.
            if (count > 1) {
                if (mappingCond != null) {
                    XSDElementDeclaration elemDecl = MappingUtil.findElementDecl(srcSchema, currentNode);
                    XSDTypeDefinition declType = elemDecl.getTypeDefinition();
                    if (!XSDUtil.hasNameAndTargetNamespace(declType, nodeTypeName, nodeTypeNS))
                        mappingCond.addCastCondition(nodeTypeName, nodeTypeNS, xlang, i);
                }
                sBuf.append("spath(" + '\'' + nodeName + '\'' + "," + count + ")");
            } else {
                sBuf.append(nodeName);
            }
        }

        if (sBuf.length() == 0)
            sBuf.append(".");
        sBuf.append("/");

        return sBuf.toString();
    }

    /**
     * Gathers non-empty namespaces from the XSD type namespace of every node below root and from
     * each node's attributes. Element namespaces and the root node's own type namespace are not
     * included.
     */
    public static Set<String> findAllNamespaces(RootNode root) {
        Set<String> allNamespaces = new HashSet<String>();

        for (PathNode node : root.getChildren()) {
            findAllNamespaces(node, allNamespaces);
        }

        return allNamespaces;
    }

    static void findAllNamespaces(PathNode node, Set<String> allNamespaces) {
        if (node.getXSDTypeNamespace() != null && node.getXSDTypeNamespace().length() > 0) {
            allNamespaces.add(node.getXSDTypeNamespace());
        }

        for (MemberAttributes.Item attr : node.getAttributes().getAttributes()) {
            String ns = attr.getNamespaceURI();
            if (ns != null && ns.length() > 0)
                allNamespaces.add(ns);
        }

        for (PathNode child : node.getChildren()) {
            findAllNamespaces(child, allNamespaces);
        }
    }

    static String getSourceRootElementQName(RootNode root) {
        // All root elements are expected to have the same name (but not
        // necessarily the same types), so the name of any child is taken.
        // Returns null if they differ.
        String rootElement = null;
        // With no children the loop never runs and null is returned.
        for (PathNode node : root.getChildren()) {
            if (rootElement == null)
                rootElement = node.getQName();
            else
                if (!rootElement.equals(node.getQName()))
                    return null;
        }

        return rootElement;
    }

    /**
     * Compares content nodes by identity, so a null primaryContentNode matches a spec whose
     * content node is null. The first exact match wins. Otherwise the last non-auxiliary spec in
     * the list is returned, or null when the list is empty or every spec is auxiliary.
     */
    static MappingInputSpecification findMatchingInput(
            List<MappingInputSpecification> inputSpecs,
            PathNode primaryContentNode) {

        myLog.debug("\nMatching PCN " + primaryContentNode);

        MappingInputSpecification defaultInputSpec = null;
        for (MappingInputSpecification inputSpec : inputSpecs) {
            if (inputSpec.getPrimaryContentNode() == primaryContentNode) {
                // Found a matching input spec, return it.
                myLog.debug("Matched input: " + inputSpec);
                return inputSpec;
            }

            if (!inputSpec.isAuxiliary()) {
                // Found a primary input spec, save it.
                defaultInputSpec = inputSpec;
            }
        }

        // Didn't find a matching input spec, return the last primary
        // input spec found (may be null).
        myLog.debug("Matched by default: " + defaultInputSpec);
        return defaultInputSpec;
    }

    static PathNode findArrayAncestor(PathNode pathNode, PathNode stopNode, XSDSchema srcSchema) {
        return findArrayAncestor(pathNode, stopNode, srcSchema, false);
    }

    /**
     * Nearest node, from pathNode upward, that is both iterable in the schema and seen repeating
     * according to isRealArrayNode.
     */
    static PathNode findRealArrayAncestor(PathNode pathNode, PathNode stopNode, XSDSchema srcSchema) {
        return findArrayAncestor(pathNode, stopNode, srcSchema, true);
    }

    /**
     * Returns the other node when one is null, and the node itself when both are the same.
     * Otherwise both parent chains are listed deepest first and walked from the top down while
     * they agree. Both nodes must share the same topmost node, because the walk starts by
     * comparing the tops.
     */
    static PathNode findCommonAncestor(PathNode gdnGateway1, PathNode gdnGateway2, MappingGlobals mg)
        throws MapBuilderException {

        if (gdnGateway1 == null)
            return gdnGateway2;
        if (gdnGateway2 == null)
            return gdnGateway1;

        if (gdnGateway1 == gdnGateway2)
            return gdnGateway1;

        List<PathNode> list1 = new ArrayList<PathNode>();
        List<PathNode> list2 = new ArrayList<PathNode>();
        while (gdnGateway1 != null) {
            list1.add(gdnGateway1);
            gdnGateway1 = gdnGateway1.getParentNode();
        }

        while (gdnGateway2 != null) {
            list2.add(gdnGateway2);
            gdnGateway2 = gdnGateway2.getParentNode();
        }

        int i = list1.size() - 1;
        int j = list2.size() - 1;
        PathNode traversalNode1 = list1.get(i);
        PathNode traversalNode2 = list2.get(j);
        // The pre-decrements stop the walk when either chain runs out, which leaves list1.get(i +
        // 1) as the deepest shared node. Example: for chains C,B,A and D,B,A, A and then B match,
        // i and j reach 0, and C differs from D, so list1.get(1) is B. If one node is an ancestor
        // of the other, i + 1 lands on that ancestor.
        while (traversalNode1 == traversalNode2 && --i >= 0 && --j >= 0) {
            traversalNode1 = list1.get(i);
            traversalNode2 = list2.get(j);
        }

        // The diverging children are looked up in the shared node's child group map. When they are
        // the same node, because one input is an ancestor of the other, the groups agree
        // trivially.
        SiblingGroupMap codeGroupMap = list1.get(i + 1).getChildGroupMap();

        if (codeGroupMap.belongToWhichGroup(traversalNode1) == codeGroupMap.belongToWhichGroup(traversalNode2))
            return list1.get(i + 1);
        else {
            // The diverging children belong to different sibling groups,
            // so find the closest real array ancestor, go one level up
            // above it, and return that as the common ancestor.
            PathNode nodeTemp = findRealArrayAncestor(list1.get(i + 1), mg.getGlobalDataGuide(), mg.getSrcSchema());
            // Reached when no node from the shared node up to, but excluding, the global data
            // guide is both iterable and seen repeating.
            if (nodeTemp == null)
                throw new MapBuilderException("No real array common ancestor for " + list1.get(i + 1));
            else
                return nodeTemp.getParentNode();
        }
    }

    /**
     * Checks pathNode itself first, then each parent in turn. A RootNode, null or stopNode ends
     * the search with null, so stopNode itself is never returned.
     */
    private static PathNode findArrayAncestor(PathNode pathNode, PathNode stopNode, XSDSchema srcSchema, boolean findRealArray) {
        if (pathNode instanceof RootNode || pathNode == null)
            return null;

        if (pathNode == stopNode)
            return null;

        if (isIterable(srcSchema, pathNode)) {
            if (!findRealArray || isRealArrayNode(pathNode))
                return pathNode;
        }

        return findArrayAncestor(pathNode.getParentNode(), stopNode, srcSchema, findRealArray);
    }

    /**
     * The ancestor search here ignores findRealArray; the flag only enables the fallback to
     * stopNode when nothing below it is iterable. Example: if no node between pathNode and
     * stopNode is iterable, and stopNode is iterable and not a RootNode, stopNode is returned when
     * findRealArray is true and pathNode itself when it is false.
     */
    static PathNode findGatewayNode(PathNode pathNode, PathNode stopNode, XSDSchema srcSchema, boolean findRealArray) {
        PathNode gatewayNode = findArrayAncestor(pathNode, stopNode, srcSchema);

        if (gatewayNode != null)
            return gatewayNode;

        if (findRealArray && !(stopNode instanceof RootNode) && isIterable(srcSchema, stopNode))
          return stopNode;

        return pathNode;
    }

    /**
     * A SourceDescendentElement uses its relative path references; any other node must be a
     * SourceElement. pathRefIndex must be valid for that list, and the chosen reference is
     * resolved through the global data guide.
     */
    static PathNode findPrimaryContentNode(Node targetModelNode, int pathRefIndex, RootNode globalDG) {
        String primaryContentRef = null;
        if (targetModelNode instanceof SourceDescendentElement) {
            primaryContentRef = ((SourceDescendentElement) targetModelNode).getRelativePathRefs().get(pathRefIndex);
        } else {
            primaryContentRef = ((SourceElement) targetModelNode).getPathRefs()
                    .get(pathRefIndex);
        }

        return globalDG.getPathNodeByReference(primaryContentRef);
    }

    /**
     * Recurses depth-first through node's children. A child SourceElement contributes the content
     * node of each path reference matched against the current primary, followed by everything
     * found beneath that child with the matched node as the new primary. Other children are
     * searched with the same primary.
     */
    static List<PathNode> findSecondaryContentNodes(Node node, PathNode primaryCNsPathNode, MappingGlobals mg)
        throws MapBuilderException {

        List<PathNode> secondaryCNsPathNodes = new ArrayList<PathNode>();

        // When node is a SourceElement that is not a Composite element,
        // do not attempt to find any secondary content nodes, since there cannot be one.
        if (node instanceof SourceElement && !((SourceElement)node).isIsComposite())
            return secondaryCNsPathNodes;

        for (Node currentNode : node.getNode()) {
            if (currentNode instanceof SourceElement) {
                // Gather path references for current child node. Also get the index of the
                // path reference that matches with this path node and pick a PathNode from 
                // the global data guide that matches with this reference.
                List<Integer> pathRefIndices = findMatchingPaths(currentNode, primaryCNsPathNode, mg);
                for (Integer pathRefIndex : pathRefIndices) {
                    // Find the secondary content node corresponding to the current path reference
                    PathNode secondaryContentNode = findPrimaryContentNode(currentNode, pathRefIndex, mg.getGlobalDataGuide());
                    secondaryCNsPathNodes.add(secondaryContentNode);

                    // If there are more content nodes corresponding to the secondary content node, add them too.
                    List<PathNode> otherSecondaryContentNodes =
                        findSecondaryContentNodes(currentNode, secondaryContentNode, mg);
                    secondaryCNsPathNodes.addAll(otherSecondaryContentNodes);
                }
            }

            else {
                // Node is not a SourceElement, therefore it can be a container node and recursive checks 
                // need to be performed to make sure if there are any secondary content nodes.
                List<PathNode> otherSecondaryCNsPathNodes = findSecondaryContentNodes(currentNode, primaryCNsPathNode, mg);
                if (otherSecondaryCNsPathNodes != null)
                    secondaryCNsPathNodes.addAll(otherSecondaryCNsPathNodes);
            }
        }

        return secondaryCNsPathNodes;
    }

    /**
     * node must be a SourceElement or a SourceDescendentElement, since only those supply path
     * references.
     */
    static List<Integer> findMatchingPaths(Node node, PathNode primaryCN, MappingGlobals mg)
        throws MapBuilderException {

        List<String> pathRefs = null;
        if (node instanceof SourceElement)
            pathRefs = ((SourceElement) node).getPathRefs();
        else if (node instanceof SourceDescendentElement)
            pathRefs = ((SourceDescendentElement) node).getRelativePathRefs();

        // LocalElement containers are skipped, so the TargetRoot test below sees the first
        // enclosing element that is not local.
        EObject eObject = node.eContainer();
        while (eObject instanceof LocalElement)
            eObject = eObject.eContainer();
    
        PathNode gdnGateway1 = null;
        PathNode gdnGateway2 = null;
    
        List<Integer> pathRefIndices = new ArrayList<Integer>();

        if (eObject instanceof TargetRoot) {
            // If the source root element is mapped to a target root element, we know that all paths
            // are valid.
            for (int i = 0; i < pathRefs.size(); i++)
                pathRefIndices.add(i);

            return pathRefIndices;
        }

        // Iterate over all path references and for each path reference,
        // try to find its common ancestor with the primary content node.
        // More than 1 path references can be matched, when they share
        // the same array ancestor of the primary content node, but the
        // superceding path is the one that is found by traversing the smaller
        // number of levels down from the common ancestor.
        int resultPathIndex = -1;
        PathNode resultPathNode = null;
        PathNode resultAncestor = null;

        for (int i = 0; i < pathRefs.size(); i++) {
            // Retrieve the current path node
            gdnGateway1 = mg.getGlobalDataGuide().getPathNodeByReference(pathRefs.get(i));

            // Find common ancestor of two path nodes
            gdnGateway2 = findCommonAncestor(primaryCN, gdnGateway1, mg);

            // Try to find the ancestor with the least number of levels down by
            // comparing the depth of ancestor with the paths found previously.
            if (gdnGateway2 != null && gdnGateway2 instanceof RootNode == false) {
                // A candidate wins if it is the first usable one, if its common ancestor lies
                // below the best ancestor so far, or if the ancestor is the same and the
                // referenced node sits fewer levels below it; on equal depth the earlier index
                // stays. Example: r0 is 3 levels and r1 is 1 level below the same ancestor P; r0
                // is taken first, then r1 replaces it because 1 < 3.
                if (resultAncestor == null || gdnGateway2.isDescendantOf(resultAncestor)) {
                    if (gdnGateway2 != resultAncestor
                        || findRelativeDepth(gdnGateway2, gdnGateway1) < findRelativeDepth(
                            gdnGateway2, resultPathNode)) {
                        resultAncestor = gdnGateway2;
                        resultPathNode = gdnGateway1;
                        resultPathIndex = i;
                    }
                }
            }
        }

        // Apart from the TargetRoot case, at most one index is returned. An empty list means no
        // path reference shares a non-root common ancestor with the primary content node.
        if (resultPathIndex != -1)
            pathRefIndices.add(resultPathIndex);
        return pathRefIndices;
    }
}
