/*
 * Finds target model nodes whose source path references do not resolve in a repository's global
 * data guide. checkForMigration walks the tree depth-first from the root's children. For each node
 * it takes the relative references of a SourceDescendentElement or the references of a
 * SourceElement, and adds one MigrationUnit for every reference the guide cannot resolve, so a
 * node with two broken references appears twice. One shared instance is created lazily.
 */
package com.ibm.hcls.sdg.targetmodel.migration;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

public class TargetModelMigrator {
	private static TargetModelMigrator migrator;

	static {
		migrator = null;
	}

	private TargetModelMigrator() {
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized TargetModelMigrator getInstance() {
		if (migrator == null) {
			migrator = new TargetModelMigrator();
		}
		return migrator;
	}

	public List<MigrationUnit> checkForMigration(MetadataRepository mr,
			TargetRoot targetRoot) {
		List units = new ArrayList();

		for (Iterator it = targetRoot.getNode().iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			examineNodeForMigration(units, node, mr.getGlobalDataGuide());
		}

		return units;
	}

	private void examineNodeForMigration(List<MigrationUnit> units, Node node,
			RootNode dataGuide) {
		List paths = null;

		if ((node instanceof SourceDescendentElement))
			paths = ((SourceDescendentElement) node).getRelativePathRefs();
		else if ((node instanceof SourceElement)) {
			paths = ((SourceElement) node).getPathRefs();
		}

		if (paths != null) {
			for (int i = 0; i < paths.size(); i++) {
				PathNode pathNode = dataGuide
						.getPathNodeByReference((String) paths.get(i));
				if (pathNode == null) {
					units.add(new MigrationUnit(node));
				}
			}
		}

		for (Iterator it = node.getNode().iterator(); it.hasNext();) {
			Node childNode = (Node) it.next();
			examineNodeForMigration(units, childNode, dataGuide);
		}
	}

	private String getPathNameForDescendentNode(SourceDescendentElement descNode) {
		StringBuffer nameBuf = new StringBuffer();
		nameBuf.append(descNode.getRelativePath());

		EObject parent = descNode.eContainer();
		// Prepends each ancestor's relative path until a SourceElement is reached, then prepends
		// that element's first path; descendants c then d under an element with path a/b give
		// a/b/c/d. Any ancestor that is not a SourceElement is cast to SourceDescendentElement.
		while ((!(parent instanceof SourceElement)) && (parent != null)) {
			nameBuf.insert(0, ((SourceDescendentElement) parent)
					.getRelativePath() + "/");
			parent = parent.eContainer();
		}
		if (parent != null) {
			SourceElement rootElement = (SourceElement) parent;
			String rootPath = rootElement.getPaths().get(0);
			nameBuf.insert(0, rootPath + "/");
		}

		return nameBuf.toString();
	}
}
