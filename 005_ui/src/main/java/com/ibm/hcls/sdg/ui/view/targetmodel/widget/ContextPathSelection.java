/*
 * Wizard page that splits candidate path nodes into those lying under one of the document root
 * nodes and the rest, shows each group as a collapsible list, and records the path the user picks.
 * The constructor sorts the candidates into two TreeSets ordered by PathNodeComparator.
 * createControl builds a toolbar toggle and a placeholder for each group and decides which list
 * starts expanded. showPaths fills a list from a set and maps a selected row back to its node by
 * walking the same set. Both lists write into the shared selectedPaths, which the wizard reads
 * after Finish.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.widget;

import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;

public class ContextPathSelection extends WizardPage {
	/**
	 * Orders nodes by path name, and orders equal names by id with the higher id first. For
	 * example, with equal names and ids 3 and 5, the score is 5 - 3 = 2, so the id-3 node sorts
	 * after the id-5 node. Nodes with the same name and the same id compare as 0, and the set
	 * keeps only the first.
	 */
	private class PathNodeComparator implements Comparator<PathNode> {
		public int compare(PathNode o1, PathNode o2) {
			int score = o1.getPathName().compareTo(o2.getPathName());
			if (score == 0 && o1.getPathId() != o2.getPathId()) {
				//Force different path node to be added to the TreeSet
				score = o2.getPathId() - o1.getPathId();
			}
			return score;
		}

	}
	/**
	 * Icons for the toggle buttons: the closed triangle marks a collapsed group, and the open
	 * triangle marks an expanded one.
	 */
	private static final Image EXPAND_ICON = SDGUIActivator.getImageDescriptor("icons/full/obj16/closedtriangle.png").createImage(); //$NON-NLS-1$
	private static final Image COLLAPSE_ICON = SDGUIActivator.getImageDescriptor("icons/full/obj16/opentriangle.png").createImage(); //$NON-NLS-1$
	private Set<PathNode> documentNodes;
	private Set<PathNode> compatiblePathSet;
	private Set<PathNode> incompatiblePathSet;
	private Composite compatiblePathPlaceholder = null;
	private Composite incompatiblePathPlaceholder = null;
	private org.eclipse.swt.widgets.List compatiblePathList = null;
	private org.eclipse.swt.widgets.List incompatiblePathList = null;
	/**
	 * Track whether each list currently exists. The toggle listeners read these flags to decide
	 * whether to dispose the list or rebuild it.
	 */
	private boolean showingCompatible = false;
	private boolean showingIncompatible = false;
	private PDHelpManager manager;
	public static final String plugin = "com.ibm.hcls.sdg.ui."; //$NON-NLS-1$
	public static final String DA_WIZARD = plugin+"DA_DataPaths"; //$NON-NLS-1$
	private Link link;
	private Composite container;
	private int [] selectPathIndices = null;
	/**
	 * Holds the node picked in whichever list was clicked last. It is replaced on each selection,
	 * not appended to across lists.
	 */
	private java.util.List<PathNode> selectedPaths = new ArrayList<PathNode>();

	public ContextPathSelection(Set<PathNode> potentialNodes, Set<PathNode> documentNodes) {
		super(Messages.ContextPathSelection_title);
		setTitle(Messages.ContextPathSelection_title);
		setDescription(Messages.ContextPathSelection_description);
		this.documentNodes = documentNodes;
		// Both sets use the same comparator, so rows appear sorted by path name, and showPaths can
		// map a row index back through the set's iteration order.
		compatiblePathSet = new TreeSet<PathNode>(new PathNodeComparator());
		incompatiblePathSet = new TreeSet<PathNode>(new PathNodeComparator());
		// When no document nodes are given, every candidate counts as compatible (see
		// isDescendentOfRootNode).
		for (PathNode node: potentialNodes) {
			if (isDescendentOfRootNode(node)) {
				compatiblePathSet.add(node);
			} else {
				incompatiblePathSet.add(node);
			}
		}
	}

	public boolean isHelpAvailable() {
		return false;
	}

	protected Control createHelpContol(Composite parent) {
		return null ;
	}

	public void createControl(Composite parent) {
		container = new Composite(parent,SWT.NONE);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		GridData data = new GridData();
		data.widthHint = 520;
		data.minimumWidth = 200;
		container.setLayoutData(data);
		link = new Link(container,SWT.NONE);
		link.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// manager is assigned later in createControl, but this listener can only fire
				// after the method has finished, so manager is set by then.
				manager.showPDHelpPopup(link);
			}
		});
		link.setLayoutData(new GridData(SWT.RIGHT,SWT.CENTER, false, false, 1, 1));
		link.setText(Messages.DataAnalysisNewWizardPage_link_text);
		ToolBar bar = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
	    final ToolItem compatiblePathButton = new ToolItem(bar, SWT.PUSH);
	    compatiblePathButton.setText(Messages.ContextPathSelection_CompatiblePathLabel);
	    bar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		compatiblePathPlaceholder = createPlaceholder(container);
	    // The compatible group starts expanded whenever it has any entries.
	    if (showCompatiblePaths()) {
		    compatiblePathList = showPaths(compatiblePathSet, compatiblePathPlaceholder);
	    	showingCompatible = true;
	    	compatiblePathButton.setImage(COLLAPSE_ICON);
	    } else {
	    	compatiblePathButton.setImage(EXPAND_ICON);
	    	showingCompatible = false;
	    }
		compatiblePathButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (showingCompatible) {
					showingCompatible = false;
					// Only the list is disposed; the placeholder composite stays, so a later click
					// rebuilds the list in the same spot.
					compatiblePathList.dispose();
					compatiblePathList = null;
			    	compatiblePathButton.setImage(EXPAND_ICON);
				} else {
					showingCompatible = true;
					compatiblePathList = showPaths(compatiblePathSet, compatiblePathPlaceholder);
			    	compatiblePathButton.setImage(COLLAPSE_ICON);
				}
				// Re-lays out the page and packs the shell so the window grows or shrinks to fit
				// the list that was shown or removed.
				container.layout(true,true);
				getShell().pack();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		ToolBar incompatibleBar = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
	    final ToolItem incompatiblePathButton = new ToolItem(incompatibleBar, SWT.PUSH);
	    incompatiblePathButton.setText(Messages.ContextPathSelection_IncompatiblePathLabel);
	    incompatibleBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		incompatiblePathPlaceholder = createPlaceholder(container);
	    // The incompatible group starts expanded only when it is the only group with entries.
	    // Example: 0 compatible and 4 incompatible paths expands it; 2 compatible and 4
	    // incompatible leaves it collapsed.
	    if(showIncompatiblePaths()) {
		    incompatiblePathList = showPaths(incompatiblePathSet, incompatiblePathPlaceholder);
		    showingIncompatible = true;
		    incompatiblePathButton.setImage(COLLAPSE_ICON);
	    } else {
	    	showingIncompatible = false;
	    	incompatiblePathButton.setImage(EXPAND_ICON);
	    }
		incompatiblePathButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (showingIncompatible) {
					showingIncompatible = false;
					incompatiblePathList.dispose();
					incompatiblePathList = null;
			    	incompatiblePathButton.setImage(EXPAND_ICON);
				} else {
					showingIncompatible = true;
					incompatiblePathList = showPaths(incompatiblePathSet, incompatiblePathPlaceholder);
			    	incompatiblePathButton.setImage(COLLAPSE_ICON);
				}
				container.layout(true,true);
				getShell().pack();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}
		});

		manager = new PDHelpManager(parent);
		manager.setConfiguration(128);
		manager.setConfiguration(2048);
		manager.attachUnIndicatedProgressiveDisclosureHelp(link, DA_WIZARD);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "");//$NON-NLS-1$
		getShell().pack();
		setControl(container);
		// The page starts incomplete, which keeps Finish disabled until a path is selected in one
		// of the lists.
		setPageComplete(false);
	}

	public java.util.List<PathNode> getSelectedPaths () {
		return selectedPaths;
	}

	/**
	 * Returns true either when no document nodes are given or when TargetModelUtil places the node
	 * under one of them.
	 */
	private boolean isDescendentOfRootNode(PathNode node) {
		if (!documentNodes.isEmpty()) {
			if (!TargetModelUtil.isDescendantOfRootDocumentNode(documentNodes, node)) {
				return false;
			}
		}
		return true;
	}

	public Composite createPlaceholder (Composite parent) {
		Composite container = new Composite(parent,SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		container.setLayout(layout);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		container.setLayoutData(data);
		return container;
	}

	private boolean showCompatiblePaths () {
		return !compatiblePathSet.isEmpty();
	}

	private boolean showIncompatiblePaths () {
		if (compatiblePathSet.isEmpty() && !incompatiblePathSet.isEmpty()) {
			return true;
		}
		return false;
	}

	private org.eclipse.swt.widgets.List showPaths(final Set<PathNode> paths, Composite parent) {
	    final org.eclipse.swt.widgets.List pathList;
	    // SWT.SINGLE allows at most one selected row, so selectPathIndices holds zero or one
	    // index.
	    pathList = new org.eclipse.swt.widgets.List(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
	    GridData data = new GridData(GridData.FILL_BOTH);
	    data.grabExcessHorizontalSpace = true;
	    data.grabExcessVerticalSpace = true;
	    data.widthHint = 500;
	    pathList.setLayoutData(data);
	    // Rows are added in the set's iteration order, which is the order the selection listener
	    // walks, so a row index equals the node's position in the set.
	    for (PathNode node: paths) {
	    	pathList.add(node.getPathName());
	    }
	    pathList.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				selectPathIndices = pathList.getSelectionIndices();
				selectedPaths.clear();
				// Walks index+1 steps through a fresh iterator. For index 2, the loop runs with
				// jndex 2, 1 and 0, so the third node is kept.
				for (int index:selectPathIndices){
					int jndex = index;
					PathNode node = null;
					// Advance the iterator to the node at the selected index
					for (Iterator<PathNode> iterator=paths.iterator(); jndex>=0 && iterator.hasNext(); jndex--) {
						node = iterator.next();
					}
					selectedPaths.add(node);
				}
				// Any selection completes the page. Collapsing a list afterwards leaves both
				// selectedPaths and the complete state unchanged.
				setPageComplete(true);
			}
	    });
	    return pathList;
	}
}
