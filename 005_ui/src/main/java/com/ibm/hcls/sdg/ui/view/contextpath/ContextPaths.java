/*
 * An Eclipse view that shows, as a tree, the root-to-path branches of the discriminated elements,
 * source elements or source descendant elements selected in a target model editor, concept view or
 * DAP editor. selectionChanged takes the metadata repository from the selecting part and moves its
 * change listener to that repository. It then clears the tree root and builds one branch per path
 * through ContextPathNodeFactory. Finally it refreshes the viewer and expands each branch to its
 * focused last node. A repository change clears the tree, and errors while building show in a
 * message strip under the tree.
 */
package com.ibm.hcls.sdg.ui.view.contextpath;

import com.ibm.hcls.sdg.metadata.IMetadataRepositoryChangeListener;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.RepositoryChangeEvent;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.editor.DAPEditor;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathAdapterFactory;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNode;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNodeFactory;
import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;
import com.ibm.hcls.sdg.ui.view.concept.ConceptView;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.edit.ui.dnd.LocalTransfer;
import org.eclipse.emf.edit.ui.dnd.ViewerDragAdapter;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.part.ViewPart;

public class ContextPaths extends ViewPart implements ISelectionListener, IMetadataRepositoryChangeListener
{

	public static final String ID = "com.ibm.hcls.sdg.contextPath"; //$NON-NLS-1$
	/**
	 * The repository this view currently listens to; replaced in selectionChanged and released in
	 * dispose.
	 */
	private MetadataRepository mStore = null;
	private TreeViewer treeViewer;
	private ContextPathAdapterFactory adapterFactory;
	/**
	 * Invisible input root of the tree; each child is one branch for one path, in the order added,
	 * which expandToFocusedNodes relies on.
	 */
	private ContextPathNode contextPathNode = new ContextPathNode();
	/**
	 * Nothing in this class changes it, so calculateLevel counts only discriminated ancestors.
	 */
	private boolean showDiscriminatedPathOnly = true;
	/**
	 * Null when no containment filter is installed.
	 */
	private ContainmentPathFilter containmentFilter = null;
	/**
	 * Kept so the error strip can be added to and removed from the same grid as the tree.
	 */
	private Composite parent = null;
	private Composite messageArea = null;
	private Label messageLabel = null;
	
	@Override
	public void init(IViewSite site) throws PartInitException 
	{
		super.init(site);
	}

	@Override
	public void createPartControl(Composite parent) 
	{
		this.parent = parent;
		parent.setLayout(new GridLayout(1,false));
		
		treeViewer = new TreeViewer(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		treeViewer.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		
		adapterFactory = new ContextPathAdapterFactory(this);
		// Registers the factory for ContextPathNode so the workbench content and label providers
		// can adapt tree nodes; dispose unregisters it.
		Platform.getAdapterManager().registerAdapters(adapterFactory, ContextPathNode.class);
		treeViewer.setLabelProvider(new ContextTreeLabelProvider());
		treeViewer.setContentProvider(new BaseWorkbenchContentProvider());
		// The root is set as input once; later updates change its children and call refresh
		// instead of setting new input.
		treeViewer.setInput(contextPathNode);
		
		// Publishes this tree's selection to the workbench, so this view is itself a selection
		// source for other parts.
		getSite().setSelectionProvider(treeViewer);
		
		// Receives selections from every part on the page; selectionChanged ignores the part types
		// it does not handle.
		this.getViewSite().getPage().addSelectionListener(this);
		
		setupContextMenu();
		setupDnDFunction();
		
	}

	public void setFocus()
	{
		treeViewer.getControl().setFocus();
	}

	public ContextPathNode getContextPathNode() {
		return contextPathNode;
	}
	
	public MetadataRepository getMetadataRepository() {
		return mStore;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public void dispose()
	{
		// Undoes each registration made in createPartControl and selectionChanged, so the page,
		// adapter manager and repository drop this view.
		this.getViewSite().getPage().removeSelectionListener(this);
		if (adapterFactory != null)
			Platform.getAdapterManager().unregisterAdapters(adapterFactory, ContextPathNode.class);
		if (mStore != null)
			mStore.removeChangeListener(this);
		mStore = null;
		super.dispose();
	}
	
	public void refreshTreeViewer()
	{	
		// syncExec runs the refresh on the UI thread and blocks the caller until it finishes; when
		// called on the UI thread it runs at once.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run() 
			{
				treeViewer.refresh();			
			}
			
		});	
	}
	
	public void reset()
	{
		// Drops all branches under the root; the viewer shows this only after refreshTreeViewer.
		contextPathNode.clear();
	}
	
	public boolean isShowDiscriminatedPathOnly()
	{
		return showDiscriminatedPathOnly;
	}
	
	/*
	 * 1. Selection change may include different event origin.
	 * 2. Translate selection to context path elements
	 * 3. Display context path in this view
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) 
	{
		MetadataRepository dataStore = null;
		
		// If the target model editor cannot supply its repository, the selection is ignored and
		// the tree keeps its current content.
		if (part instanceof TargetModelEditor)
		{
			try {
				dataStore = ((TargetModelEditor)part).getMetadataRepository(true);
			} catch (Exception e) {
				return;
			}		
		}
		else if (part instanceof ConceptView) 
		{
			dataStore = ((ConceptView)part).getMetadataRepository();
		}
		else if (part instanceof DAPEditor)
		{
			dataStore = ((DAPEditor)part).getMetadataRepository();
		}
		else
		{
			// Selections from any other part leave the view untouched.
			return;
		}

		if (!ObjectUtil.equals(mStore, dataStore))
		{
			if (mStore != null)
				mStore.removeChangeListener(this);
			if (dataStore != null)
				dataStore.addChangeListener(this);
			this.mStore = dataStore;
		}
		else
		{
			// A DAP editor selection with an unchanged repository returns before reset, so the
			// tree keeps its content. A DAP selection that switches repository still rebuilds the
			// tree.
			if (part instanceof DAPEditor)
			{
				// Ideally disable the Context Path view when selection change is from DAP Editor. 
				// For now, we simply ignore the selection change from DAP editor.
				return;
			}
		}
		
		List<ContextPathNode> focusedNodeList = new ArrayList<ContextPathNode>();
		
		// The tree is cleared before the selection type is checked.
		reset();
		if (selection instanceof IStructuredSelection)
		{
			ContextPathNodeFactory pathNodeFactory = ContextPathNodeFactory.getInstance();
			try
			{
				// With no repository the loop is skipped, and the empty tree is refreshed below.
				if (mStore != null)
				{
					for (Iterator iterator = ((IStructuredSelection)selection).iterator(); iterator.hasNext();) 
					{
						Object element = iterator.next();
						if (element instanceof DiscriminatedElement)
						{
							DiscriminatedElement ele = (DiscriminatedElement)element;
							
							// Convert Set to TreeSet so we can sort the paths for display purpose
							TreeSet<PathNode> sortedPathNodes = new TreeSet<PathNode>(new Comparator<PathNode>(){

								// Orders by path name, then by descending path id for equal names,
								// so distinct nodes sharing a name both stay in the set; for
								// example, ids 7 and 3 under one name sort 7 first. Only nodes
								// equal in name and id collapse to one.
								@Override
								public int compare(PathNode arg0, PathNode arg1) 
								{
									int result = arg0.getPathName().compareTo(arg1.getPathName());
									if (result == 0)
									{
										if (arg0.getPathId() != arg1.getPathId())
										{
											// we cannot use same path name and id, otherwise treeSet will not work properly
											result = arg1.getPathId() - arg0.getPathId();
										}
										
									}
									return result;
								}
								
							});
							sortedPathNodes.addAll(ele.getPaths());
							
							
							Iterator<PathNode> iter = sortedPathNodes.iterator();
							while(iter.hasNext())
							{
								PathNode pathNode = iter.next();
								// The returned chain runs from the top-level node down to this
								// path. Its first entry becomes a new branch under the root, and
								// its last entry is the focused node, recorded in the same order
								// as the branches.
								List<ContextPathNode> branchList = pathNodeFactory.generateNodeFromRoot(pathNode);
								ContextPathNode firstNode = branchList.get(0);
								contextPathNode.addChild(firstNode);		
								focusedNodeList.add(branchList.get(branchList.size()-1));
							}
							
							// Only a concept view changes the containment filter; selections from
							// the editors keep whatever filter was set before.
							if (part instanceof ConceptView)
							{
								// check if we need to perform containment filter to only show paths within analysis scope.
								// the concept view is the place for user to define ContainerPathNodes
								ConceptView cView = (ConceptView)part;
								Collection<PathNode> cPaths = cView.getContainerPathNodes();
								if (cPaths != null)
								{
									this.enableContainmentFilter(cPaths);
								}
								else
								{
									// null means not defined yet
									this.removeContainmentFilter();
								}
							}
						}
						else if (element instanceof SourceElement)
						{
							// Source elements are checked against the repository's major version
							// before their path references are resolved. An incompatible element
							// throws into the catch below, which drops the rest of the selection,
							// but branches already added stay in the refreshed tree.
							boolean isCompatible = TargetModelUtil.isVersionCompatibleWithExistingModel(
									element, mStore.getMajorVersion());
							
							if (isCompatible)
							{
								SourceElement se = (SourceElement) element;
								List<String> selectedPathRefs = se.getPathRefs();
								
								this.extractAndAddContextPaths(selectedPathRefs, focusedNodeList);	
							}
							else
							{
								throw new Exception(Messages.ZMessage_ContextPathView_Incompatible_Selected_Object);
							}
						}
						else if (element instanceof SourceDescendentElement)
						{
							boolean isCompatible = TargetModelUtil.isVersionCompatibleWithExistingModel(
									element, mStore.getMajorVersion());
							
							if (isCompatible)
							{
								SourceDescendentElement de = (SourceDescendentElement) element;
								List<String> selectedPathRefs = de.getRelativePathRefs();
								
								this.extractAndAddContextPaths(selectedPathRefs, focusedNodeList);
							}
							else
							{
								throw new Exception(Messages.ZMessage_ContextPathView_Incompatible_Selected_Object);
							}
						}
					}
				}
				
				// A successful build removes any earlier error strip before the refresh.
				disposeErrorMessageWidget();
				refreshTreeViewer();
				// Expansion comes after the refresh so the viewer has items for the new nodes.
				expandToFocusedNodes(focusedNodeList);
			} 
			catch (Exception e) 
			{
				// The partly built tree is still shown, with the message under it.
				this.refreshTreeViewer();
				displayErrorMessage(e.getLocalizedMessage());
			}
		}
	}

	@Override
	public void repositoryChanged(RepositoryChangeEvent changeEvent) 
	{
		// Runs the reset and the widget disposal on the UI thread, whatever thread fires the
		// event; the nested syncExec in refreshTreeViewer then runs at once.
		Display.getDefault().syncExec(new Runnable()
		{
			@Override
			public void run() 
			{
				reset();	
				disposeErrorMessageWidget();
				refreshTreeViewer();				
			}
		});
	}
	
	public void expandToFocusedNodes(List<ContextPathNode> focusedNodeList)
	{
		// Pairs focusedNodeList entry i with root child i. Each branch expands from its first
		// shown node just far enough to reveal the focused node, and is skipped when the two are
		// the same node.
		for (int i=0;i<focusedNodeList.size();i++)
		{
			ContextPathNode pathNode = focusedNodeList.get(i);
			ContextPathNode firstLevelNode = contextPathNode.getChildren().get(i);
			ContextPathNode elementNode = findFirstLevelElementNode(firstLevelNode);
			if (pathNode != elementNode)
			{
				int level = calculateLevel(elementNode, pathNode);
				treeViewer.expandToLevel(elementNode, level);
			}
		}
	}
	
	/* Having a containmentFilter allows user to control whether interested objects are within analysis scope.
	*/
	public void enableContainmentFilter(final Collection<PathNode> allContainerPathNodes)
	{
		if (containmentFilter != null)
		{
			// The old filter is removed first, so this class installs at most one containment
			// filter; addFilter refreshes the viewer.
			treeViewer.removeFilter(containmentFilter);
		}
		containmentFilter = new ContainmentPathFilter(allContainerPathNodes);
		treeViewer.addFilter(containmentFilter);
	}
	
	public void removeContainmentFilter()
	{
		if (containmentFilter != null)
		{
			treeViewer.removeFilter(containmentFilter);
		}
		containmentFilter = null;
	}
	
	private void setupContextMenu()
	{
		// create the menu manager and context menu
		MenuManager menuMgr = new MenuManager();
		// The menu starts empty; registering it with the site lets contributions fill it, using
		// the tree selection as context.
		Menu contextMenu = menuMgr.createContextMenu(treeViewer.getTree());
		treeViewer.getTree().setMenu(contextMenu);
		// register the context menu for extension
		getSite().registerContextMenu(menuMgr, treeViewer);
	}
	
	private void setupDnDFunction()
	{
		// add drag-n-drop support
		int operations = DND.DROP_COPY;
		Transfer[] transferTypes = new Transfer[]{LocalTransfer.getInstance()};
		// Dragging copies the selected nodes through EMF LocalTransfer, which passes the selection
		// within the same JVM.
		treeViewer.addDragSupport(operations, transferTypes, new ViewerDragAdapter(treeViewer));
	}
	
	/* Calculate how many levels we need to expand the tree so that the focusedNode can be visible
	 * when we only need to display the discriminated nodes, we cannot simply use PathNodeHierarchy to guide the level
	 *   
	 * */
	private int calculateLevel(ContextPathNode targetNode, ContextPathNode focusedNode)
	{
		// Precondition: targetNode is an ancestor of focusedNode. The count starts at 1 and adds
		// one per ancestor between them, or only per discriminated ancestor here. For example,
		// with A(target) to B(not discriminated) to C(focused), the result is 1, so expanding A
		// one level reveals C.
		int level = 1;
		ContextPathNode parentNode = focusedNode.getParent();
		while (parentNode != targetNode)
		{
			if (this.showDiscriminatedPathOnly)
			{
				if (parentNode.isDiscriminated())
					level++;
			}
			else
				level++;	
			parentNode = parentNode.getParent();
		}

		return level;
	}
        
	private ContextPathNode findFirstLevelElementNode(ContextPathNode firstLevelNode)
	{
		ContextPathNode node = firstLevelNode;
		
		// Follows first children down from the branch top until it reaches a discriminated node,
		// the focus node, a node below it, or a leaf; expansion starts there.
		while((!node.isDiscriminated()) && 
				(!node.isFocusNode()) && 
				(!node.isBelowFocusNode()) &&
				(node.getChildren().size() != 0))
		{
			node = node.getChildren().get(0);
		}
		return node;
	}
	
	private void displayErrorMessage(String message)
	{
		// The strip is built once and reused; later calls only change its text until
		// disposeErrorMessageWidget removes it.
		if (messageArea == null || messageArea.isDisposed())
		{
			GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
			GridLayout layout = new GridLayout(2, false);

			messageArea = new Composite(this.parent, 0);
			messageArea.setLayout(layout);
			messageArea.setLayoutData(gridData);

			Label label = new Label(messageArea, 0);
			final Image[] messageIcon = new Image[1];
			parent.getShell().getDisplay().syncExec(new Runnable(){
				public void run() {
					// System images belong to the display and are not disposed by this view.
					messageIcon[0]=Display.getDefault().getSystemImage(SWT.ICON_ERROR);
				}
			});
			messageIcon[0].setBackground(label.getBackground());
			label.setImage(messageIcon[0]);

			messageLabel = new Label(messageArea, 0);
			messageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			// Re-lays out the parent so the new strip gets space below the tree.
			parent.layout(true, true);
		}
		messageLabel.setText(message);
	}
	
	private void disposeErrorMessageWidget()
	{
		if ((messageArea != null) && (!messageArea.isDisposed()))
		{
			messageArea.dispose();
			parent.layout(true, true);
			// Clearing the reference makes the next error build a fresh strip.
			messageArea = null;
		}
	}
	
	private void extractAndAddContextPaths(List<String> eleSelectedPathRefs, List<ContextPathNode> focusedNodeList){
		ContextPathNodeFactory pathNodeFactory = ContextPathNodeFactory.getInstance();

		TreeSet<String> sortedPathNodes = new TreeSet<String>(new Comparator<String>(){

			@Override
			public int compare(String ref0, String ref1) 
			{
				// Same ordering as for discriminated paths, but each reference is resolved through
				// the global data guide. Ties on path name are broken by reverse string order, so
				// equal reference strings collapse to one branch.
				int result = mStore.getGlobalDataGuide().getPathNodeByReference(ref0).getPathName()
						.compareTo(mStore.getGlobalDataGuide().getPathNodeByReference(ref1).getPathName());
				if (result == 0)
				{
					if (ref0 != ref1)
					{
						// we cannot use same path name and id, otherwise treeSet will not work properly
						result = ref1.compareTo(ref0);
					}
					
				}
				return result;
			}
			
		});
		sortedPathNodes.addAll(eleSelectedPathRefs);
		
		Iterator<String> iter = sortedPathNodes.iterator();
		while(iter.hasNext()){
			String ref = iter.next();
			PathNode pathNode = mStore.getGlobalDataGuide().getPathNodeByReference(ref);
			// Each branch is added under the root, and its last node is recorded as focused,
			// matching the order expandToFocusedNodes expects.
			List<ContextPathNode> branchList = pathNodeFactory.generateNodeFromRoot(pathNode);
			ContextPathNode firstNode = branchList.get(0);
			contextPathNode.addChild(firstNode);		
			focusedNodeList.add(branchList.get(branchList.size()-1));

		}
	}

}
