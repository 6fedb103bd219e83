/*
 * Supplies workbench and property-sheet adapters for ContextPathNode trees, reading the owning
 * ContextPaths view's discriminated-only setting on each call. In that mode getChildren collapses
 * chains of plain nodes and records on each shown node a temporary parent and the skipped path,
 * which getLabel and getParent then read back; so getChildren must run on a parent before its
 * shown children are labelled or asked for their parent. Property sources come from one shared
 * PathNodePropertySource that is repointed at each request.
 */
package com.ibm.hcls.sdg.ui.model.contextpath;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.model.tree.PathNodePropertySource;
import com.ibm.hcls.sdg.ui.view.contextpath.ContextPaths;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Adapter Factory for context path nodes shown in the ContextPaths view
 * 
 */
public class ContextPathAdapterFactory implements IAdapterFactory {

	/**
	 * Created on the first property request and reused after that; each request repoints it, so a
	 * source returned earlier then shows the newer node.
	 */
	private PathNodePropertySource pathNodePropertySource = null;
	private ContextPaths contextPathsView = null;

	public ContextPathAdapterFactory(ContextPaths contextPathsView) {
		this.contextPathsView = contextPathsView;
	}

	/**
	 * Returns an object which is an instance of the given class associated with
	 * the given object. Returns <code>null</code> if no such object can be
	 * found.
	 */
	@Override
	public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) {
		if (adapterType == IWorkbenchAdapter.class && adaptableObject instanceof ContextPathNode) {
			return pathNodeAdapter;
		}
		if (adapterType == IPropertySource.class && adaptableObject instanceof ContextPathNode) {
			ContextPathNode pathNode = (ContextPathNode) adaptableObject;
			// A node without a PathNode gets no property source and falls through to null.
			if (pathNode.getPathNode() != null){
				if ( pathNodePropertySource == null ) {
					pathNodePropertySource = new PathNodePropertySource(
							pathNode.getPathNode());   
				} else {
					pathNodePropertySource.setPathNode(pathNode.getPathNode());
				}
				return pathNodePropertySource;
			}
		}
		return null;
	}

	/**
	 * Returns the collection of adapter types handled by this factory.
	 */
	@Override
	public Class[] getAdapterList() {
		return new Class[] { IWorkbenchAdapter.class, IPropertySource.class };
	}

	/** IWorkbenchAdapter for context path nodes */
	private IWorkbenchAdapter pathNodeAdapter = new IWorkbenchAdapter() {

		/**{@inheritDoc} */
		@Override
		public Object[] getChildren(Object o) {
			Object[] children = null;

			if ( o instanceof ContextPathNode ) {
				ContextPathNode node = (ContextPathNode) o ;
				if (contextPathsView.isShowDiscriminatedPathOnly() ) {
					List<ContextPathNode> discNodes = new ArrayList<ContextPathNode>();
					ContextPathNode n;
					StringBuffer nonDiscNodesLabel = new StringBuffer();
					// Each child is walked down its first-child chain while the node is neither
					// discriminated, the focus node nor below it; siblings along that chain are
					// not shown, and if a leaf is reached first the child is dropped. Example:
					// plain a, then plain b, then discriminated c gives c shown under node with
					// skipped path "a/b/".
					for ( ContextPathNode child : node.getChildren() ) {
						n = child;
						// skip down the first-child chain until a node worth showing is reached
						while ( ! n.isDiscriminated() && ! n.isFocusNode() && ! n.isBelowFocusNode() ) {
							if ( n.getChildren().size() == 0 ) {
								n = null;
								break;
							}  
							nonDiscNodesLabel.append( n.getPathNode().getDiscriminatedName()).append("/");
							n = n.getChildren().get(0);
						}
						if ( n != null ) {
							discNodes.add(n);
							// Recorded so that getParent in this mode returns the node it is
							// displayed under instead of its real parent.
							n.setTempParent(node);
							if ( nonDiscNodesLabel.length() > 0 ) {
								n.setImmediateParentPath(nonDiscNodesLabel.toString());
							}

						}
						// Cleared so that the next child's skipped path does not start with this
						// one's.
						nonDiscNodesLabel.setLength(0);
					}
					return discNodes.toArray();
				} else {
					children = node.getChildren().toArray(); 	 			
				}
			} 
			return children;
		}

		/**{@inheritDoc} */
		@Override
		public ImageDescriptor getImageDescriptor(Object o) {
			ImageDescriptor d = null;
			if ( o instanceof ContextPathNode &&
				 isFocusedNode( (ContextPathNode) o) ) {
				PathNode node = ((ContextPathNode) o).getPathNode();
				// Focus nodes use one of two container icons, depending on whether their PathNode
				// has any discriminators; every other node uses the path icon.
				if (node.getDiscriminatorElement() != null &&
						! node.getDiscriminatorElement().getAllDiscriminators().isEmpty() ) {
					d =  SDGUIActivator.getImageDescriptor("icons/full/obj16/Container1.png");
				} else {
					d = SDGUIActivator.getImageDescriptor("icons/full/obj16/Container2.png");
				}
			} else {
				d = SDGUIActivator.getImageDescriptor("icons/full/obj16/nodePath01.png");  
			}
			return d;
		}

		/**{@inheritDoc} */
		@Override
		public String getLabel(Object o) {
			String name = null;
			if ( o instanceof ContextPathNode ) {
				ContextPathNode node = (ContextPathNode) o ;
				// In discriminated-only mode, a node with a recorded skipped path is labelled like
				// "c (a/b/)".
				name = node.getLabel() +
						( contextPathsView.isShowDiscriminatedPathOnly() &&
								node.getImmediateParentPath() != null ?
								" (" + node.getImmediateParentPath() + ")" : "" );
			} 
			return name;
		}

		/**{@inheritDoc} */
		@Override
		public Object getParent(Object o) {
			ContextPathNode parent = null;
			if ( o instanceof ContextPathNode ) {
				ContextPathNode node = (ContextPathNode) o ;
				if (contextPathsView.isShowDiscriminatedPathOnly() &&
						node.getTempParent() != null ) {
					parent = node.getTempParent();
				} else {
					parent = node.getParent();
				}
			}
			return parent;
		}
	};

	/**
	 * @param node
	 * @return whether the node is the focus node
	 */
	private boolean isFocusedNode(ContextPathNode node) {
		return node.isFocusNode();
	}
}
