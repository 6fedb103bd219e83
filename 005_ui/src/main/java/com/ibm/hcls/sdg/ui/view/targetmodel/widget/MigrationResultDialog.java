/*
 * Shows a warning dialog with OK and Cancel buttons whose custom area is a two-column tree of the
 * whole target model: each node's name and the migration action that applies to it. The
 * constructor indexes the given migration units and cardinality units by their target node.
 * getMigrationResultForNode then classifies any node by checking those maps and walking up its
 * container chain. The tree's label provider and the Ctrl+C copy handler both rely on that
 * classification, so the maps must be filled, as the constructor does, before the dialog area is
 * created.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.widget;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.cardinality.CardinalityUnit;
import com.ibm.hcls.sdg.targetmodel.migration.MigrationUnit;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.PlatformUI;

public class MigrationResultDialog extends MessageDialog {
	
	/**
	 * Pixel size hints for the tree; because the dialog is resizable, the tree can grow past them.
	 */
	private static final int HEIGHT = 300;
	private static final int WIDTH = 450;
	/**
	 * The action column has its own fixed width of 200, set in createCustomArea.
	 */
	private static final int PATH_COLUMN_WIDTH = 250;
	
	/**
	 * Outcome for one node. REMOVE_INCOMPATIBLE means the node has its own migration unit.
	 * REMOVE_INCOMPATIBLE_ANCESTOR means a container above it has one. UPDATE_CARDINALITY means it
	 * has only a cardinality unit and is not an attribute.
	 */
	private static enum MigrationNodeActionResult {
		NONE,
		REMOVE_INCOMPATIBLE,
		REMOVE_INCOMPATIBLE_ANCESTOR,
		UPDATE_CARDINALITY
	}
	
	// Icons
	private static final Image LOCALELEMENT_IMAGE = SDGUIActivator.getImageDescriptor("icons/full/obj16/LocalElement.gif").createImage(); //$NON-NLS-1$
	/**
	 * Static, so each image is created once when the class loads and is shared by every dialog
	 * instance.
	 */
	private static final Image ATTRIBUTE_IMAGE = SDGUIActivator.getImageDescriptor("icons/full/obj16/Attribute.gif").createImage(); //$NON-NLS-1$
	private static final Image SOURCEELEMENT_IMAGE = SDGUIActivator.getImageDescriptor("icons/full/obj16/SourceElement.gif").createImage(); //$NON-NLS-1$
	private static final Image SOURCEDESCENDENTELEMENT_IMAGE = SDGUIActivator.getImageDescriptor("icons/full/obj16/SourceDescendentElement.gif").createImage(); //$NON-NLS-1$
	private static final Image TARGETROOT_IMAGE = SDGUIActivator.getImageDescriptor("icons/full/obj16/TargetRoot.gif").createImage(); //$NON-NLS-1$

	
	/**
	 * Becomes the single top-level row of the tree.
	 */
	private TargetRoot targetModelRoot = null;
	/**
	 * Keyed by the unit's target node; if two units name the same node, the later one in the list
	 * replaces the earlier.
	 */
	private Map<EObject, MigrationUnit> migrationUnitMap = new HashMap<EObject, MigrationUnit>();
	private Map<EObject, CardinalityUnit> cardinalityUnitMap = new HashMap<EObject, CardinalityUnit>();
	
	public MigrationResultDialog(Shell parentShell,
			TargetRoot targetModelRoot, String messageArg, List<MigrationUnit> migrationUnits, List<CardinalityUnit> cardinalityUnits) {
		super(parentShell,
				Messages.TargetModelEditor_Migration_Result_Dialog_Title, null,
				NLS.bind(Messages.TargetModelEditor_Migration_Result_Dialog_Message, messageArg),
				MessageDialog.WARNING, 
				new String[] {Messages.TargetModelEditor_Migration_Result_Dialog_OK_button, Messages.TargetModelEditor_Migration_Result_Dialog_Cancel_button}, 0);
		this.targetModelRoot = targetModelRoot;
		// Flatten the migration units for (easier) look up
		for (MigrationUnit unit : migrationUnits) {
			Node targetNode = unit.getTargetNode();
			migrationUnitMap.put(targetNode, unit);
		}
		for (CardinalityUnit unit : cardinalityUnits) {
			Node targetNode = unit.getTargetNode();
			cardinalityUnitMap.put(targetNode, unit);
		}
	}
	
	/**
	 * Acts as both the content provider and the plain table label provider; the tree shape follows
	 * EMF containment, from eContents down and eContainer up.
	 */
	public class NodeContentProvider
		extends LabelProvider
		implements ITableLabelProvider, ITreeContentProvider {

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// Only the path column gets an icon, and the first matching type decides which one.
			if (columnIndex == 0) {
				if (element instanceof TargetRoot) {return TARGETROOT_IMAGE;}
				if (element instanceof LocalElement) {return LOCALELEMENT_IMAGE;}
				if (element instanceof SourceElement) {return SOURCEELEMENT_IMAGE;}
				if (element instanceof SourceDescendentElement) {return SOURCEDESCENDENTELEMENT_IMAGE;}
				if (element instanceof Attribute) {return ATTRIBUTE_IMAGE;}
			}
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			// Columns other than 0 and 1, and elements of none of the checked types, show as empty
			// text.
			String text = ""; //$NON-NLS-1$
			switch (columnIndex) {
			case 0:
				// Path
				if (element instanceof Node) {
					text = ((Node)element).getName();
				} else if (element instanceof Attribute) {
					text = ((Attribute)element).getName();
				} else if (element instanceof TargetRoot) {
					text = ((TargetRoot)element).getName();
				}
				break;
			case 1:
				// Action
				MigrationNodeActionResult result = getMigrationResultForNode((EObject)element);
				if (result.equals(MigrationNodeActionResult.NONE)) {
					// no action needed
				} else if (result.equals(MigrationNodeActionResult.REMOVE_INCOMPATIBLE)) {
					text = Messages.TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn_RemoveAction;
				} else if (result.equals(MigrationNodeActionResult.UPDATE_CARDINALITY)) {
					// Never null here: UPDATE_CARDINALITY is returned only when this map contains
					// the node itself as a key, and never for attributes.
					CardinalityUnit unit = cardinalityUnitMap.get(element);
					text = NLS.bind(Messages.TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn_UpdateCardialityAction, new String[]{unit.getOldCardinalityString(), unit.getNewCardinalityString()});
				} else {
					text = Messages.TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn_RemoveAction_IncompatibleAncestor;
				}
				break;
			default:
				break;
			}

			return text;
		}

		@Override
		public Object[] getChildren(Object element) {
			// An Object[] is the viewer input wrapper, so its contents, namely the root, are
			// returned as the top-level items.
			if (element instanceof EObject) {
				return ((EObject) element).eContents().toArray(new EObject[0]);
			} else if (element instanceof Object[]) {
				return (Object[]) element;
			} else
				return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			if (element instanceof EObject) {
				return ((EObject) element).eContainer();
			} else
				return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Builds the full child array just to test whether it is empty.
			Object[] children = getChildren(element);
			return children != null && children.length > 0;
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// With the input new Object[]{root}, this returns that same array, so the root appears
			// as a row of its own.
			return getChildren(inputElement);
		}
	}
	
	/**
	 * Applies the workbench label decorator to the path column only and leaves the action column
	 * undecorated.
	 */
	public class NodeDecoratingLabelProvider
	extends DecoratingLabelProvider
	implements ITableLabelProvider {

		private ITableLabelProvider provider;

		private ILabelDecorator decorator;

		public NodeDecoratingLabelProvider(ILabelProvider provider, ILabelDecorator decorator) {
			super(provider, decorator);
			// The provider must also implement ITableLabelProvider; otherwise this cast throws
			// ClassCastException.
			this.provider = (ITableLabelProvider) provider;
			this.decorator = decorator;
		}

		@Override 
		public Image getColumnImage(Object element, int columnIndex) {
			Image columnImage = provider.getColumnImage(element, columnIndex);
			if (decorator != null && columnIndex == 0) {
				// Keeps the undecorated image when the decorator returns null.
				Image image = decorator.decorateImage(columnImage, element);
				if (image != null)
					return image;
			}
			return columnImage;
		}

		@Override 
		public String getColumnText(Object element, int columnIndex) {
			String columnText = provider.getColumnText(element, columnIndex);
			if (decorator != null && columnIndex == 0) {
				String decoratedText = decorator.decorateText(columnText, element);
				if (decoratedText != null)
					return decoratedText;
			}
			return columnText;
		}
		
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, true));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		// MULTI allows several rows to be selected, so a single copy can cover many nodes.
		Tree tree = new Tree(container, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.H_SCROLL | SWT.FULL_SELECTION);
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.heightHint = HEIGHT;
		data.widthHint = WIDTH;
		tree.setLayoutData(data);
		
		TreeColumn pathColumn = new TreeColumn(tree, SWT.NONE);
		pathColumn.setText(Messages.TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_PathColumn);
		pathColumn.setWidth(PATH_COLUMN_WIDTH);

		TreeColumn actionColumn = new TreeColumn(tree, SWT.NONE);
		actionColumn.setText(Messages.TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn);
		actionColumn.setWidth(200);
		
		// Declared final so the key listener below can read its selection.
		final TreeViewer incompatibleNodeViewer = new TreeViewer(tree);
		
		NodeContentProvider contentProvider = new NodeContentProvider();
		incompatibleNodeViewer.setContentProvider(contentProvider);
		
		ILabelDecorator labelDecorator = PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator();
		incompatibleNodeViewer.setLabelProvider(new NodeDecoratingLabelProvider(contentProvider, labelDecorator));
		
		// The root is wrapped in an array so that the root itself, not only its children, is
		// shown.
		incompatibleNodeViewer.setInput(new Object[] {targetModelRoot});
		
		tree.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				// nothing
			}

			public void keyReleased(KeyEvent e) {
				// stateMask must equal CTRL exactly, so Ctrl+Shift+C does not copy. Each selected
				// EObject adds one line to the buffer.
				if (e.stateMask == SWT.CTRL && e.keyCode == 'c') { 		/* copy */
					ISelection selection = incompatibleNodeViewer.getSelection();
					StringBuffer buffer = new StringBuffer();
					if (selection != null && selection instanceof IStructuredSelection) {
						for (Iterator<?> it = ( (IStructuredSelection) selection ).iterator(); it.hasNext(); ) {
							Object element = it.next();
							if (element instanceof EObject) {
								MigrationNodeActionResult result = getMigrationResultForNode((EObject)element);
								buffer.append(extractText((EObject)element, result));
							}
						}
					}
					// The clipboard is left untouched when nothing usable was selected.
					if (buffer.length() > 0) {
						Clipboard clipboard = new Clipboard( Display.getDefault() );
						TextTransfer textTransfer = TextTransfer.getInstance();
						clipboard.setContents(new Object[]{buffer.toString()}, new Transfer[]{textTransfer} );
					}
				}
			}
		});
		
		// Every level is expanded so that nested removals are visible when the dialog opens.
		incompatibleNodeViewer.expandAll();
		
		return container;
	}

	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		super.buttonPressed(buttonId);
	}
	
	/**
	 * Builds one line of text for a node: its path and, if any, its migration action.
	 * 
	 * @param object
	 * @param result
	 */
	private String extractText(EObject object, MigrationNodeActionResult result) {
		StringBuffer buffer = new StringBuffer();

		// Each line is the node's path, then a tab and the action when there is one, then a line
		// break. An example is "path\taction" followed by a line break.
		buffer.append( TargetModelUtil.getPathForTargetNode(object) );
		if (!result.equals(MigrationNodeActionResult.NONE)) {
			buffer.append("\t"); //$NON-NLS-1$
			if (result.equals(MigrationNodeActionResult.REMOVE_INCOMPATIBLE)) {
				buffer.append(Messages.TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn_RemoveAction);
			} else if (result.equals(MigrationNodeActionResult.UPDATE_CARDINALITY)) {
				CardinalityUnit unit = cardinalityUnitMap.get(object);
				// If no unit is found, the message is used without its values bound.
				if (unit != null) {
					buffer.append(NLS.bind(Messages.TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn_UpdateCardialityAction, new String[]{unit.getOldCardinalityString(), unit.getNewCardinalityString()}));
				} else {
					buffer.append(Messages.TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn_UpdateCardialityAction);
				}
			} else {
				buffer.append(Messages.TargetModelEditor_Migration_Result_Dialog_MigrationNode_Table_ActionColumn_RemoveAction_IncompatibleAncestor);
			}
		}
		// Uses the platform line separator, so several copied nodes paste as separate lines.
		buffer.append(System.getProperty("line.separator")); //$NON-NLS-1$
		
		return buffer.toString();
	}


	/**
	 * Determines which migration action applies to the given node.
	 */
	private MigrationNodeActionResult getMigrationResultForNode(EObject object) {
		// An attribute is judged by its owning element. Example: an attribute whose owner has a
		// migration unit gives REMOVE_INCOMPATIBLE. An element two levels below such a node gives
		// REMOVE_INCOMPATIBLE_ANCESTOR. An attribute whose owner has only a cardinality unit gives
		// NONE.
		MigrationNodeActionResult result = MigrationNodeActionResult.NONE;
		EObject targetNode = null;
		Object removedNode = null;
		
		if (object instanceof Attribute) {
			// For attributes, no action is needed, only if its owner is REMOVE_INCOMPATIBLE
			targetNode = object.eContainer();
		} else if (object instanceof EObject) {
			// For other type of nodes
			targetNode = object;
		}
		
		if (targetNode != null) {
			if (migrationUnitMap.get(targetNode) == null) {
				// this is not a node to be removed, need to check if it's ancestors have been removed
				EObject targetAncestor = targetNode.eContainer();
				// The walk ends at the top, where eContainer is null, or at the nearest container
				// that has a migration unit.
				while(targetAncestor != null) {
					if ( (removedNode = migrationUnitMap.get(targetAncestor)) != null) {
						result = MigrationNodeActionResult.REMOVE_INCOMPATIBLE_ANCESTOR;
						break;
					}
					targetAncestor = targetAncestor.eContainer();
				}
			} else {
				// has been removed
				result = MigrationNodeActionResult.REMOVE_INCOMPATIBLE;
			}
			
			// Removal takes priority: a cardinality update is reported only for a node that is
			// neither removed nor under a removed node.
			if (result == MigrationNodeActionResult.NONE) {
				// if the node is neither removed, nor has ancestors been removed, check cardinality update
				if (cardinalityUnitMap.containsKey(targetNode)) {
					if (!(object instanceof Attribute)) {
						// only result in UPDATE_CARDINALITY if the node is non-attribute
						result = MigrationNodeActionResult.UPDATE_CARDINALITY;
					}
				}
			}
		}
		
		return result;
	}

}
