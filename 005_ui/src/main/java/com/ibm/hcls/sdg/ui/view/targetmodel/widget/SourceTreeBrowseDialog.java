/*
 * Shows a source path tree in a dialog so the user can pick one node or attribute, starting from a
 * given selection. The content provider lists each node's attributes followed by its child nodes,
 * and the label provider picks text and an icon for each element. A selection listener keeps
 * selectedPathNode in step with the tree and enables OK only while something is selected. Callers
 * read getSelectedNode after open returns Window.OK.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.widget;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.filter.ConsolidatedSourcePathNode;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;

public class SourceTreeBrowseDialog extends Dialog {

	private ConsolidatedSourcePathNode sourcePathNode=null;
	/**
	 * Starts as the caller's choice and is overwritten by each non-empty tree selection, including
	 * ones made before Cancel.
	 */
	private Object selectedPathNode = null;
	private Button okButton = null;
	
	public SourceTreeBrowseDialog(Shell shell, ConsolidatedSourcePathNode sourcePathNode,Object selectedPathNode) {
		super(shell);
		this.sourcePathNode = sourcePathNode;
		this.selectedPathNode = selectedPathNode;
	}

	
    protected Control createDialogArea(Composite parent) {
    	
        Composite area = (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        area.setLayout(layout);
        GridData areaData = new GridData(GridData.FILL_BOTH);
        // A 300 by 300 minimum keeps the tree usable when the resizable dialog is shrunk.
        areaData.minimumHeight=300;
        areaData.minimumWidth =300;
        area.setLayoutData(areaData);
        
        this.getShell().setText(Messages.TargetModelEditor_SourceTreeBrowser_Title);
		Label label = new Label(area, SWT.NONE);	
		label.setText(Messages.TargetModelEditor_SourceTreeBrowser_Message);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));	
		
		Tree tree = new Tree(area, SWT.BORDER | SWT.SINGLE);
		tree.setLayoutData(new GridData(GridData.FILL_BOTH));
				
		// Loaded from the activator's bundle once per dialog area and shared by every tree row.
		final Image discriminatedNodeIcon = SDGUIActivator.getImageDescriptor("icons/full/obj16/Container1.png").createImage();
		final Image regularNodeIcon = SDGUIActivator.getImageDescriptor("icons/full/obj16/Container2.png").createImage();
		final Image attributeIcon = SDGUIActivator.getImageDescriptor("icons/full/obj16/Attribute.gif").createImage();
		
		TreeViewer viewer = new TreeViewer(tree);
		viewer.setContentProvider(new ITreeContentProvider() {

			// Expects a ConsolidatedSourcePathNode; the array is sized for attributes plus child
			// nodes and filled with attributes first, so attributes appear above child nodes.
			public Object[] getChildren(Object entity) {
								
				List<ConsolidatedSourcePathNode> childNodes = ((ConsolidatedSourcePathNode)entity).getChildNodes();	
				Collection<ConsolidatedSourcePathNode.Attribute> consolidatedAttributes =((ConsolidatedSourcePathNode)entity).getConsolidatedAttributes();
				
				Object[] children = new Object[childNodes.size() + consolidatedAttributes.size()]; 
				
				int index = 0;
		    	for(ConsolidatedSourcePathNode.Attribute attribute : consolidatedAttributes)  
		    		children[index++] = attribute;
		    	for(ConsolidatedSourcePathNode  node : childNodes) 
		    		children[index++] = node;

		    	return children;		
			}

			// Attributes report their owning node, which the viewer needs to expand ancestors when
			// revealing a preselected attribute.
			public Object getParent(Object entity) {
				if ( entity instanceof ConsolidatedSourcePathNode.Attribute) 
					return ((ConsolidatedSourcePathNode.Attribute)entity).getParentNode();
				else 
					return ((ConsolidatedSourcePathNode)entity).getParentNode();
			}

			// Attributes are leaves; a node shows an expander only if it has child nodes or
			// attributes.
			public boolean hasChildren(Object entity) {
				if ( entity instanceof ConsolidatedSourcePathNode.Attribute)
						return false;
				else {
					if ( ((ConsolidatedSourcePathNode)entity).getChildNodes().isEmpty() &&
					     ((ConsolidatedSourcePathNode)entity).getConsolidatedAttributes().isEmpty()	) 
						return false;
					return true;
				}
			}

			// The input is a list holding only the root, so the root is the single top-level item;
			// any other input is treated as a node and its children become the top level.
			public Object[] getElements(Object model) {
				if ( model instanceof List) { 
					List<ConsolidatedSourcePathNode> pathNodes = (List<ConsolidatedSourcePathNode>)model;
					return pathNodes.toArray(new ConsolidatedSourcePathNode[0]);
				}
				
				return getChildren(model);
			}


			public void dispose() {
			
			}


			public void inputChanged(Viewer viewer, Object arg1, Object arg2) {
			}
			
		});
		
		viewer.setLabelProvider(new LabelProvider() {
			
			@Override
			public Image getImage(Object element) {
				Image image = null;
				if ( element instanceof ConsolidatedSourcePathNode) {
			    	// Only the first corresponding PathNode is checked; if its discriminator
			    	// element exists and lists at least one discriminator, the node gets the
			    	// discriminated icon.
			    	PathNode n = ((ConsolidatedSourcePathNode)element).getCorrespondingNodes().get(0); // extract one node
					if ( n.getDiscriminatorElement() != null && !n.getDiscriminatorElement().getAllDiscriminators().isEmpty())
						image = discriminatedNodeIcon;
					else
						image = regularNodeIcon;
				}
				else if ( element instanceof ConsolidatedSourcePathNode.Attribute) {
					image = attributeIcon;
				}
				return image;
			}

			@Override
			public String getText(Object element) {
				// Attributes show their name; any other element is cast to a node and shows its
				// path node name.
				String text = null;
				if ( element instanceof ConsolidatedSourcePathNode.Attribute)
					text = ((ConsolidatedSourcePathNode.Attribute)element).getName();
				else
					text = ((ConsolidatedSourcePathNode)element).getPathNodeName();
				
				return text;
			}
					
		});
		
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			
			public void selectionChanged(SelectionChangedEvent event) {
				// The initial setSelection below fires this listener before the button bar exists,
				// so it returns here; selectedPathNode already holds the caller's value then.
				if ( okButton == null)
					return;
				
				ISelection selectedNode = event.getSelection();
				if ( selectedNode != null && selectedNode instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection)selectedNode;
					// An empty selection disables OK but leaves selectedPathNode at its last
					// value.
					if ( selection.isEmpty() )
						okButton.setEnabled(false);
					else {
						okButton.setEnabled(true);			
						selectedPathNode = selection.getFirstElement();
						
					}
				}
			}
		});
	
		
		// Wrapping the root in a list makes getElements show it as the single top item.
		List<ConsolidatedSourcePathNode> rootNodes = new ArrayList<ConsolidatedSourcePathNode>();
		rootNodes.add(sourcePathNode);
		viewer.setInput(rootNodes);		
		
		if ( selectedPathNode != null) {
			ISelection sel = new StructuredSelection(selectedPathNode);
			// Passing true reveals the element, expanding its ancestors through getParent and
			// scrolling it into view.
			viewer.setSelection(sel, true);
		}
        return area;
    }
    
	protected boolean isResizable() {
		return true;
	}
	
    protected void buttonPressed(int buttonId) {
        super.buttonPressed(buttonId);
    }
    
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
    	Button button = super.createButton(parent, id, label, defaultButton);
    	if ( id == OK) {
    		okButton = button;
    		// Enabled from the start when the caller passed a preselection, because the listener
    		// ignored the initial selection.
    		okButton.setEnabled(selectedPathNode != null);
    	}
 
    	return button;
    }
    
    
    public Object getSelectedNode() {
    	return selectedPathNode;
    }

}
