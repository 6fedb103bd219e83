/*
 * Helpers over a PathNode tree: telling whether a node's schema type is anyType or anySimpleType,
 * searching a subtree for such a node, and climbing from a node to its ancestor just below the
 * RootNode.
 */
package com.ibm.hcls.sdg.util;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.metadata.entity.XMLPrimitiveType;

import java.util.Collection;
import java.util.Iterator;

import javax.xml.XMLConstants;

public class PathNodeUtil {

  /**
   * Depth-first search that stops at the first match; a node that is itself an any-type node
   * returns true without its children being visited.
   */
  public static boolean containAnyTypeElement(PathNode node) {
    boolean result = false;
    if (!isAnyType(node)) {
      Collection<PathNode> children = node.getChildren();
      Iterator<PathNode> iterator = children.iterator();
      while (iterator.hasNext()) {
        PathNode child = iterator.next();
        result = containAnyTypeElement(child);
        if (result) {
          return result;
        }
      }
    }
    else {
      return true;
    }
    return result;
  }

  public static boolean isAnyType(PathNode node) {
    // The namespace must equal the XML Schema namespace, so a null or empty namespace never
    // matches; once it does match, the type name is compared with both any-type names and must be
    // non-null.
    if (ObjectUtil.stringEquals(node.getXSDTypeNamespace(), XMLConstants.W3C_XML_SCHEMA_NS_URI) && (node.getXSDTypeName().equals(XMLPrimitiveType.AnyType.getXSDSimpleType())
        || node.getXSDTypeName().equals(XMLPrimitiveType.AnySimpleType.getXSDSimpleType()))) {
      return true;
    }
    return false;
  }

  /**
   * Climbs parent links and returns the last node before a RootNode; a direct child of the
   * RootNode is returned unchanged, so the node passed in must sit under a RootNode.
   */
  public static PathNode getDocumentLevelNode(PathNode node) {
    PathNode documentLevelNode = null;
    PathNode tmpNode = node;
    while (true) {
      documentLevelNode = tmpNode;
      tmpNode = documentLevelNode.getParentNode();
      if (tmpNode instanceof RootNode) {
        break;
      }
    }
    return documentLevelNode;
  }

}
