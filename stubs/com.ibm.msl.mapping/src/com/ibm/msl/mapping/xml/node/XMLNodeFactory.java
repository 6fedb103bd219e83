/* Stand-in for the Message Broker Toolkit mapping (MSL) XML node factory, written from this project's callers. */
package com.ibm.msl.mapping.xml.node;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDFeature;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDTypeDefinition;

import com.ibm.msl.mapping.node.ContentNode;
import com.ibm.msl.mapping.node.DataContentNode;
import com.ibm.msl.mapping.node.RootNode;
import com.ibm.msl.mapping.xml.util.XSDUtils;

/** Builds the node tree of a schema: global elements, and under each element its attributes and child elements. */
public class XMLNodeFactory {

	public RootNode createRootNode(XSDSchema schema) {
		return new RootNode(schema, XSDUtils.getURI(schema), schema.getTargetNamespace(), () -> {
			List<DataContentNode> children = new ArrayList<DataContentNode>();
			for (XSDElementDeclaration element : schema.getElementDeclarations())
				children.add(createElementNode(element));
			return children;
		});
	}

	private DataContentNode createTypeNode(XSDTypeDefinition type) {
		return new DataContentNode(type, XSDUtils.getDisplayNameFromXSDType(type), type.getTargetNamespace(), DataContentNode.KIND_TYPE, null);
	}

	private ContentNode createElementNode(XSDElementDeclaration element) {
		XSDElementDeclaration resolved = element.getResolvedElementDeclaration();
		XSDTypeDefinition type = resolved.getTypeDefinition();
		return new ContentNode(resolved, resolved.getName(), resolved.getTargetNamespace(), DataContentNode.KIND_ELEMENT, createTypeNode(type), () -> {
			List<DataContentNode> children = new ArrayList<DataContentNode>();
			for (XSDAttributeDeclaration attr : XSDUtils.getAttributes(type)) {
				XSDAttributeDeclaration a = attr.getResolvedAttributeDeclaration();
				children.add(new ContentNode(a, a.getName(), a.getTargetNamespace(), DataContentNode.KIND_ATTRIBUTE, createTypeNode(a.getTypeDefinition()),
						ArrayList::new));
			}
			for (XSDFeature child : XSDUtils.getAllElements(type).stream().filter(XSDElementDeclaration.class::isInstance)
					.map(XSDFeature.class::cast).toList())
				children.add(createElementNode((XSDElementDeclaration) child));
			return children;
		});
	}
}
