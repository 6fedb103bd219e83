/*
 * Applies the tree view's filter toggles from view actions. init keeps the TreeView and its
 * TreeViewFilter, and run later uses both. In run, the action's id picks which filter flag takes
 * the action's checked state, and then the semantic data guide is refreshed. init has to run
 * before run so both fields are set.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * Deal with user's filtering operations. 
 * 
 */
public class ViewFilterAction implements IViewActionDelegate 
{
  /*
   * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
   */
  public void selectionChanged(IAction action, ISelection selection) 
  {
    //Nothing to do as of now.
  }
  
  /*
   * @see org.eclipse.ui.IViewActionDelegate#init(org.eclipse.ui.IViewPart)
   */
  public void init(IViewPart view) 
  {
    if (view != null && view instanceof TreeView)
    {
      treeView = (TreeView) view;
      viewFilter = treeView.getViewFilter();
    }
  }

  /*
   * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
   */
  public void run(IAction action) 
  {
    String id = action.getId();
    
    // An id matching neither constant changes no flag, yet the view is still refreshed.
    if (id.equals(COLLAPSE_SINGLETON_NODES_ID))
    {
      viewFilter.setCollapseSingletonNodes(action.isChecked());
    }
    else if (id.equals(HIDE_LEAF_NODES_ID))
    {
      viewFilter.setHideLeafNode(action.isChecked());
    }

    treeView.refreshSemanticDataGuide();
  }
  
   
  /**
   * Set by init only when the given view is a TreeView.
   */
  private TreeView treeView = null;
  
  private TreeViewFilter viewFilter = null;
  
  
  /**
   * Action ids that run compares against action.getId() to choose the filter flag.
   */
  private static String COLLAPSE_SINGLETON_NODES_ID = "com.ibm.hcls.sdg.ui.filteraction.collapseSingleNodes";
  
  private static String HIDE_LEAF_NODES_ID = "com.ibm.hcls.sdg.ui.filteraction.hideleafnode";
}
