/* Stand-in for the Message Broker Toolkit mapping (MSL) node model, written from this project's callers. */
package com.ibm.msl.mapping.node;

import java.util.List;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EObject;

/** The root of a mapped model (for example a schema); its children are the global declarations. */
public class RootNode extends ContentNode {

	public RootNode(EObject object, String displayName, String namespace, Supplier<List<DataContentNode>> childrenBuilder) {
		super(object, displayName, namespace, KIND_TYPE, null, childrenBuilder);
	}
}
