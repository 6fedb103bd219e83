/*
 * Adapts the data guide's tree nodes, PathNode and LeafNode, to the Eclipse workbench. One shared
 * IWorkbenchAdapter supplies parents, labels, icons and children, and one reused
 * PathNodePropertySource supplies properties. Both read the RootNode and TreeViewFilter held in
 * this factory's fields at each call, so the setters change the result of every later call.
 * getChildren applies its steps in a fixed order: sort, hide leaf children, keep only coexisting
 * nodes, then collapse singleton chains. getLabel appends its annotations after the discriminated
 * name in a fixed order.
 */
package com.ibm.hcls.sdg.ui.model.tree;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter.CoexistNodesFilterOption;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter.TimeHighlightType;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter.TreeNodeDisplayOrder;
import com.ibm.hcls.sdg.ui.util.MathUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeLabelProvider;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * A factory class that converts an {@link Object} to the following adapters:
 * <ul>
 * <li>{@link IWorkbenchAdapter}
 * <li>{@link IPropertySource}
 * </ul>
 */
@SuppressWarnings("rawtypes")
public class SemanticDataGuideAdapterFactory implements IAdapterFactory {
	
	/**
	 * Prefixed to each annotation so it is set apart from the text before it in the label.
	 */
	private static final String WHITESPACE = " ";

	/**
	 * SDG PathNode property source
	 */
	private PathNodePropertySource pathNodePropertySource = null;

	/**
	 * The SDG root node on Tree view
	 */
	private RootNode semanticDataGuide = null;

	/**
	 * The filter option on Tree view
	 */
	private TreeViewFilter viewFilter = null;

	/**
	 * Constructor of this adapter factory.
	 * @param semanticDataGuide
	 * @param viewFilter
	 */
	public SemanticDataGuideAdapterFactory(RootNode semanticDataGuide, TreeViewFilter viewFilter) {
		// Every adapter method reads viewFilter without a null check, so a filter must be set
		// before the tree asks for parents, labels or children.
		this.semanticDataGuide = semanticDataGuide;
		this.viewFilter = viewFilter;
	}
	
	/**
	 * Set the SDG root node.
	 * 
	 * @param semanticDataGuide
	 */
	public void setSemanticDataGuide(RootNode semanticDataGuide) {
		this.semanticDataGuide = semanticDataGuide;
	}
	
	/**
	 * Set the applying ViewFilter.
	 * 
	 * @param viewFilter
	 */
	public void setViewFilter(TreeViewFilter viewFilter) {
		this.viewFilter = viewFilter;
	}

	/**
	 * A single instance serves every node; it keeps no state of its own and reads the factory's
	 * current filter and root on each call.
	 */
	private IWorkbenchAdapter pathNodeAdapter = new IWorkbenchAdapter() {

		/**
		 * @see org.eclipse.ui.model.IWorkbenchAdapter#getParent(Object)
		 */
		@Override
		public Object getParent(Object o) {
			if (o instanceof PathNode) {
				// The parent follows the collapse setting, so that in collapsed mode the parent
				// link skips the same single-child chains that getChildren skips.
				if (viewFilter.isCollapseSingletonNodes()) {
					return ((PathNode) o).getNonSingletonParentNode();
				} else {
					return ((PathNode) o).getParentNode();
				}
			} else if (o instanceof LeafNode) {
				// A LeafNode placeholder points back to the PathNode it was created for in
				// getChildren.
				return ((LeafNode) o).getParentNode();
			}
			return null;
		}

		/**
		 * @see org.eclipse.ui.model.IWorkbenchAdapter#getLabel(Object)
		 */
		@Override
		public String getLabel(Object o) {
			String result = null;
			if (o instanceof PathNode) {
				StringBuilder nonSingleNodeNameBuffer = null;
				String nonSingleNodeName = "";
				// In collapsed mode the label adds a path context built from
				// getNonSingletonParentName, but only when that name is not empty.
				if (viewFilter.isCollapseSingletonNodes()) {
					nonSingleNodeName = ((PathNode) o).getNonSingletonParentName();
					if (nonSingleNodeName.length() > 0) {
						nonSingleNodeNameBuffer = new StringBuilder();
						nonSingleNodeNameBuffer.append(NLS.bind(Messages.SemanticDataGuideAdapterFactory_PathContext, nonSingleNodeName));
						nonSingleNodeName = nonSingleNodeNameBuffer.toString();
					}
				}

				StringBuilder nodeLabelAnnotationBuffer = null;
				String nodeLabelAnnotation = "";
				// Non-null only when both a focused node and a coexist option are set. An ancestor
				// of the focused node uses the focused count as its own peer count, so its ratio
				// is computed from two equal values. Any other node uses its peer count, for
				// example calculatePercentage(50, 200) for 50 peers out of 200.
				if (viewFilter.filterOptionOnCoexistNodes() != null) {
					long focusedCount = viewFilter.getFocusedNodeCount();
					long peerCount = 0L;
					if (((PathNode) o).isAncestorOf(viewFilter.getFocusedNode())) {
						peerCount = focusedCount;
					} else {
						peerCount = viewFilter.getCoexistNodesCount(((PathNode) o).getPathId());
					}
					nodeLabelAnnotationBuffer = new StringBuilder();
					nodeLabelAnnotationBuffer.append( WHITESPACE + NLS.bind(Messages.SemanticDataGuideAdapterFactory_Coexist_Ratio, 
							MathUtil.calculatePercentage(peerCount, focusedCount)))
							;
					nodeLabelAnnotation = nodeLabelAnnotationBuffer.toString();
				}

				StringBuilder percentageAnnotationBuffer = null;
				String percentageAnnotation = "";
				// Compares this node's document count with the root's document count, the total
				// over all documents.
				if (viewFilter.isShowTotalPercentage()) {
					long nodeDocumentCount = ((PathNode) o).getStats().getDocumentCount();
					long totalDocumentCount = semanticDataGuide.getStats().getDocumentCount();
					percentageAnnotationBuffer = new StringBuilder();
					percentageAnnotationBuffer.append(WHITESPACE + NLS.bind(Messages.SemanticDataGuideAdapterFactory_Total_Ratio,
							MathUtil.calculatePercentage(nodeDocumentCount, totalDocumentCount)));
					percentageAnnotation = percentageAnnotationBuffer.toString();
				}
				
				StringBuilder sampleDocumentAnnotation = null;
				String highlightSampleDocument="";
				if (viewFilter.getSampleDocumentNodes() != null && !viewFilter.getSampleDocumentNodes().isEmpty()) {
					// Identifier 1 marks the first sample file, 2 the second and 3 both; any other
					// value adds no annotation.
					int identifier = TreeLabelProvider.identifySampleDocumentNode(viewFilter, (PathNode) o);
					switch (identifier) {
						case 1:
							sampleDocumentAnnotation = new StringBuilder();
							sampleDocumentAnnotation.append(WHITESPACE + Messages.SemanticDataGuideAdapterFactory_HighlightBySampleDoc_File1);
							highlightSampleDocument = sampleDocumentAnnotation.toString();
							break;
						case 2:
							sampleDocumentAnnotation = new StringBuilder();
							sampleDocumentAnnotation.append(WHITESPACE + Messages.SemanticDataGuideAdapterFactory_HighlightBySampleDoc_File2);
							highlightSampleDocument = sampleDocumentAnnotation.toString();
							break;
						case 3:
							sampleDocumentAnnotation = new StringBuilder();
							sampleDocumentAnnotation.append(WHITESPACE + Messages.SemanticDataGuideAdapterFactory_HighlightBySampleDoc_BothFiles);
							highlightSampleDocument = sampleDocumentAnnotation.toString();
							break;
					}
				} 
				
				StringBuilder timebasedAnnotation = null;
				String highlightTimebased="";
				// The time annotation is added only when a begin time is set; a null type or any
				// unmatched type leaves the annotation empty.
				if (viewFilter.getBeginTime() != null) {
					TimeHighlightType nodeTimeType = TreeLabelProvider.identifyHighlightNodeAfterTime(viewFilter, (PathNode) o);
					if (nodeTimeType != null) {
						if (nodeTimeType.equals(TimeHighlightType.CREATION_ONLY)) {
							timebasedAnnotation = new StringBuilder();
							timebasedAnnotation.append(WHITESPACE + Messages.SemanticDataGuideAdapterFactory_TimeHighlightAnnotation_CreatedAfter);
							highlightTimebased = timebasedAnnotation.toString();
						} else if (nodeTimeType.equals(TimeHighlightType.MODIFICATION_ONLY)) {
							timebasedAnnotation = new StringBuilder();
							timebasedAnnotation.append(WHITESPACE + Messages.SemanticDataGuideAdapterFactory_TimeHighlightAnnotation_ModifiedAfter);
							highlightTimebased = timebasedAnnotation.toString();
						} else if (nodeTimeType.equals(TimeHighlightType.CREATION_MODIFICATION)) {
							timebasedAnnotation = new StringBuilder();
							timebasedAnnotation.append(WHITESPACE + Messages.SemanticDataGuideAdapterFactory_TimeHighlightAnnotation_CreatedModified);
							highlightTimebased = timebasedAnnotation.toString();
						}
					}
				}
				
				StringBuilder nodeLabelBuffer = new StringBuilder();
				// The final label is the discriminated name followed by path context, total ratio,
				// coexist ratio, sample-document mark and time mark, with disabled parts left as
				// empty strings.
				nodeLabelBuffer.append(((PathNode) o).getDiscriminatedName());
				nodeLabelBuffer.append(nonSingleNodeName).append(percentageAnnotation)
						.append(nodeLabelAnnotation).append(highlightSampleDocument).append(highlightTimebased);
				result = nodeLabelBuffer.toString();
			} else if (o instanceof LeafNode) {
				// Every LeafNode placeholder shows the same fixed message, whichever parent it
				// belongs to.
				result = Messages.SemanticDataGuideAdapterFactory_Expand_Leaf_Nodes;
			}
			return result;
		}

		/**
		 * @see org.eclipse.ui.model.IWorkbenchAdapter#getImageDescriptor(java.lang.Object)
		 */
		@Override
		public ImageDescriptor getImageDescriptor(Object object) {
			ImageDescriptor result = null;
			if (object instanceof PathNode) {
				PathNode pathNode = (PathNode) object;
				// Container1 is used when the node has at least one discriminator, and Container2
				// when it has none; non-PathNode objects get no image.
				if (pathNode.getDiscriminatorElement() != null
						&& !pathNode.getDiscriminatorElement().getAllDiscriminators().isEmpty()) {
					result = SDGUIActivator.getImageDescriptor("icons/full/obj16/Container1.png"); //$NON-NLS-1$
				} else {
					result = SDGUIActivator.getImageDescriptor("icons/full/obj16/Container2.png"); //$NON-NLS-1$
				}
			}
			return result;
		}

		/**
		 * 
		 * @see org.eclipse.ui.model.IWorkbenchAdapter#getChildren(java.lang.Object)
		 */
		@Override
		public Object[] getChildren(Object object) {
			Object[] result = null;
			Collection<PathNode> children = null;
			if (object instanceof PathNode) {
				PathNode element = (PathNode) object;
				List<PathNode> newChildren = null;
				// Declared final so that the anonymous comparator below can read it.
				final TreeNodeDisplayOrder displayOrder = viewFilter.getDisplayOrder();
				
				if (displayOrder.equals(TreeNodeDisplayOrder.NONE)) {
					children = ((PathNode) object).getChildren();
				} else {
					// TreeSet keeps only one of any two children the comparator ranks as 0, and
					// with an order other than ASCENDING or DESCENDING it ranks all of them as 0.
					children = new TreeSet<PathNode>(new Comparator<PathNode>() {
					    @Override
						public int compare(PathNode pathNode1, PathNode pathNode2) {
					        if(displayOrder.equals(TreeNodeDisplayOrder.ASCENDING)) {
					            return StringUtil.deterministicsCompareToIgnoreCase(pathNode1.getDiscriminatedName(), pathNode2.getDiscriminatedName());
					        } else if(displayOrder.equals(TreeNodeDisplayOrder.DESCENDING)) {
					            return StringUtil.deterministicsCompareToIgnoreCase(pathNode2.getDiscriminatedName(), pathNode1.getDiscriminatedName());	
					        } else {
					            return 0;
					        }
					    }
					});
					children.addAll(((PathNode) object).getChildren());
				}
				Object[] tmp = null;
				Long leafCount = Long.valueOf(0);
				boolean createEmptyNode = false;
				// When leaf hiding applies to this parent, any child whose arity maximum is zero
				// or less is dropped. The first such child also sets the flag that appends one
				// placeholder at the end.
				if (viewFilter.hideLeafNode(element.getPathId())) {
					tmp = children.toArray();
					newChildren = new ArrayList<PathNode>();
					for (int i = 0; i < tmp.length; i++) {
						PathNode node = (PathNode) tmp[i];
						leafCount = node.getStats().getArity().getMax();
						if (leafCount <= 0) {
							createEmptyNode = true;
						} else {
							newChildren.add(node);
						}
					}
				} else {
					newChildren = new ArrayList<PathNode>(children);
				}
				
				CoexistNodesFilterOption option = viewFilter.filterOptionOnCoexistNodes();
				// Keeps ancestors of the focused node and children with a positive peer count;
				// getCoexistNodesCount returns -1 when there is no coexist entry, so those
				// children are removed.
				if (option != null && option == CoexistNodesFilterOption.SHOW_ONLY) {
					List<PathNode> tempChildren = new ArrayList<PathNode>();
					for (PathNode child : newChildren) {
						if (child.isAncestorOf(viewFilter.getFocusedNode())) {
							tempChildren.add(child);
						} else {
							Long peerCount = Long.valueOf(viewFilter.getCoexistNodesCount(child.getPathId()));
							if (peerCount != null && peerCount > 0) {
								tempChildren.add(child);
							}
						}
					}
					newChildren = tempChildren;
				}
				
				// Each child with at most one child is replaced by the end of its single-child
				// chain. For example, if A has only B, and B has only C, and C has two children,
				// then A is shown as C. A child with no children stays as it is.
				if (viewFilter.isCollapseSingletonNodes()) {
					List<PathNode> tempChildren = new ArrayList<PathNode>();
					for (PathNode child : newChildren) {
						if (child.getChildren().size() <= 1){
							PathNode nonSingleAnc = getNonSingletonNode(child);
							tempChildren.add(nonSingleAnc);
						} else {
							tempChildren.add(child);
						}
					}
					newChildren = tempChildren;
				}
				
				// The placeholder is added last, after all kept children, and is bound to this
				// parent so that getParent can return it.
				if (createEmptyNode && newChildren != null) {
					result = new Object[newChildren.size() + 1];
					int i = 0;
					for (; i < result.length - 1; i++) {
						result[i] = newChildren.get(i);
					}
					result[i] = new LeafNode((PathNode) object);
				} else {
					if (newChildren == null) {
						result = new Object[0];
					} else {
						result = newChildren.toArray();
					}
				}
			} else {
				// LeafNode placeholders and any other objects have no children.
				result = new Object[0];
			}
			return result;
		}
		
		/**
		 * Follow the chain of single children down to the first node that has
		 * no child or more than one child.
		 */
		private PathNode getNonSingletonNode (PathNode node) {
			// Recurses once per link in the single-child chain and stops at a node with zero
			// children or with two or more.
			List<PathNode> nodeAncestors = node.getChildren();
			if (nodeAncestors.size() > 0 && nodeAncestors.size() <= 1) {
				return getNonSingletonNode(nodeAncestors.get(0));
			}
			return node;
		}
	};

	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object,
	 *      java.lang.Class)
	 */
	@Override
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		// PathNode and LeafNode share the same workbench adapter object.
		if (adapterType == IWorkbenchAdapter.class
				&& (adaptableObject instanceof PathNode || adaptableObject instanceof LeafNode)) {
			return pathNodeAdapter;
		}

		if ((adapterType == IPropertySource.class)
				&& (adaptableObject instanceof PathNode)) {
			// One property source is created lazily and then retargeted by setPathNode. Every
			// caller therefore holds the same object, which shows the most recently adapted node.
			if (pathNodePropertySource == null) {
				pathNodePropertySource = new PathNodePropertySource(
						(PathNode)adaptableObject, semanticDataGuide);
			} else {
				pathNodePropertySource.setPathNode(
						(PathNode)adaptableObject, semanticDataGuide);
			}
			return pathNodePropertySource;
		}

		// Returns null for any other pairing of adapter type and object, including a property
		// source requested for a LeafNode.
		return null;
	}

	/**
	 * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
	 */
	@Override
	public Class[] getAdapterList() {
		// Lists both adapter types that getAdapter can return.
		return new Class[] { IWorkbenchAdapter.class, IPropertySource.class};
	}
}
