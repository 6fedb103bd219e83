package com.ibm.hcls.sdg.ui.model.contextpath;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Generator of Data Model Elements.
 * 
 */
public class ContextPathNodeFactory {

	private static ContextPathNodeFactory factory = null ;

	/**
	 * Get singleton ContextPathNodeFactory instance
	 * @return the shared factory
	 */
	public static ContextPathNodeFactory getInstance() {
		// Lazily created shared instance, with no synchronization.
		if (factory == null ) {
			factory = new ContextPathNodeFactory();
		}
		return factory;
	}

	/**
	 * Generate context path Nodes for input Data model Element 
	 * @param focusNode
	 * @return the nodes from the topmost ancestor down to the focus node
	 */
	public List<ContextPathNode> generateNodeFromRoot(PathNode focusNode) {
		// The returned list runs from the topmost non-RootNode ancestor down to the focus node,
		// which is last. Each entry is the parent of the next. For example, Root/A/B/F gives [A,
		// B, F]. The focus node's children are loaded lazily and marked below the focus.
		List<ContextPathNode> list = new ArrayList<ContextPathNode>();
		PathNode parentm = null, winner = null;
		ContextPathNode cnode = null, pcnode = null;
		winner = focusNode ;
		parentm = winner.getParentNode() ;
			cnode =  new ContextPathNode(winner, true );
			list.add(cnode);
		while ( parentm != null && !(parentm instanceof RootNode) ) {
			pcnode =  new ContextPathNode(parentm ) ;
			list.add(0,pcnode);
			pcnode.addChild(cnode);
			cnode = pcnode;
			parentm = parentm.getParentNode() ;
		}
		return list ;
	}
}
