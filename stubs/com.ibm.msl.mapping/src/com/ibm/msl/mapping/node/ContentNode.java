/* Stand-in for the Message Broker Toolkit mapping (MSL) node model, written from this project's callers. */
package com.ibm.msl.mapping.node;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EObject;

/** A node with children, built when first asked for (mapped models may be recursive). */
public class ContentNode extends DataContentNode {
	private final Supplier<List<DataContentNode>> childrenBuilder;
	private List<DataContentNode> children;

	public ContentNode(EObject object, String displayName, String namespace, int contentKind, DataContentNode type,
			Supplier<List<DataContentNode>> childrenBuilder) {
		super(object, displayName, namespace, contentKind, type);
		this.childrenBuilder = childrenBuilder;
	}

	public List<DataContentNode> getChildren() {
		if (children == null)
			children = childrenBuilder.get();
		return children;
	}
}
