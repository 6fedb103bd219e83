/*
 * Adapts LocalElement model objects for an EMF-based target-model editor, serving the property
 * sheet, the tree, a multi-column table and in-place cell editing. Five attribute property
 * descriptors are built once and cached, and the cell modifier edits values by finding two of them
 * again by feature name. The tree shows only objects held in the LOCAL_ELEMENT__NODE containment
 * feature, and new children of that kind are offered as nested LocalElements. Model notifications
 * are turned into viewer label or content refreshes. Add and drag-and-drop commands go first to
 * the TargetModelCommandProcessor singleton, and the standard EMF command is built only when the
 * processor returns null.
 */
package com.ibm.hcls.sdg.ui.model.target;

import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelFactory;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITableItemColorProvider;
import org.eclipse.emf.edit.provider.ITableItemLabelProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.emf.edit.provider.ViewerNotification;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.graphics.Color;

/**
 * Besides the usual EMF item-provider roles, the class is also the JFace ICellModifier, so the
 * same instance answers whether a cell may be edited, what value it starts with, and how the
 * change is written.
 */
public class LocalElementItemProvider
	extends ItemProviderAdapter
	implements
		IEditingDomainItemProvider,
		IStructuredItemContentProvider,
		ITreeItemContentProvider,
		IItemLabelProvider,ITableItemLabelProvider, ITableItemColorProvider,IItemPropertySource,ICellModifier {
	/**
	 * This constructs an instance from a factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public LocalElementItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// The list lives in an inherited field and is filled only on the first call, so later
		// calls return the same list whatever object they pass; the super call creates the empty
		// list that the add methods then fill.
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

			// The add order is the row order in the property sheet, and modify later looks up the
			// name and tableName descriptors by feature name, so those two must stay registered.
			addNamePropertyDescriptor(object);
			addTableNamePropertyDescriptor(object);
			addXmlNCNamePropertyDescriptor(object);
			addMaxOccurPropertyDescriptor(object);
			addMinOccurPropertyDescriptor(object);
		}
		return itemPropertyDescriptors;
	}

	/**
	 * This adds a property descriptor for the Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addNamePropertyDescriptor(Object object) {
		// The cast assumes the adapter factory is composeable, and the root factory lets values be
		// labelled through the whole composed factory; the flags make the value settable,
		// single-line and unsorted, with no category and no filter flags.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Node_name_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Node_name_feature", "_UI_Node_type"),
				 TargetModelPackage.Literals.NODE__NAME,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Table Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addTableNamePropertyDescriptor(Object object) {
		// Same settings as the name descriptor; this is the attribute the TABLENAME_COLUMN shows
		// and edits.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Node_tableName_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Node_tableName_feature", "_UI_Node_type"),
				 TargetModelPackage.Literals.NODE__TABLE_NAME,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Xml NC Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addXmlNCNamePropertyDescriptor(Object object) {
		// Registered for the property sheet only; no table column in this class reads or writes
		// this attribute.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Node_xmlNCName_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Node_xmlNCName_feature", "_UI_Node_type"),
				 TargetModelPackage.Literals.NODE__XML_NC_NAME,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Max Occur feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addMaxOccurPropertyDescriptor(Object object) {
		// Unlike the three descriptors above, the label keys and the feature literal are the
		// Element ones rather than the Node ones.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Element_maxOccur_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Element_maxOccur_feature", "_UI_Element_type"),
				 TargetModelPackage.Literals.ELEMENT__MAX_OCCUR,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Min Occur feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addMinOccurPropertyDescriptor(Object object) {
		// Pairs with maxOccur; the cardinality column text is computed separately by
		// TargetModelUtil, not read through these descriptors.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Element_minOccur_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Element_minOccur_feature", "_UI_Element_type"),
				 TargetModelPackage.Literals.ELEMENT__MIN_OCCUR,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This specifies how to implement {@link #getChildren} and is used to deduce an appropriate feature for an
	 * {@link org.eclipse.emf.edit.command.AddCommand}, {@link org.eclipse.emf.edit.command.RemoveCommand} or
	 * {@link org.eclipse.emf.edit.command.MoveCommand} in {@link #createCommand}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		// Cached like the property descriptors; with a single feature, EMF's add, remove and move
		// commands always infer LOCAL_ELEMENT__NODE as the target feature.
		if (childrenFeatures == null) {
			super.getChildrenFeatures(object);
			childrenFeatures.add(TargetModelPackage.Literals.LOCAL_ELEMENT__NODE);
		}
		return childrenFeatures;
	}

	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		// Delegates unchanged, so the child's feature is chosen from the single-entry list above.
		return super.getChildFeature(object, child);
	}
	

	/**
	 * This returns the LocalElement image.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public Object getImage(Object object) {
		// The base icon comes from the plugin's resource locator, and overlayImage may decorate it
		// before it is returned.
		return overlayImage(object, getResourceLocator().getImage("full/obj16/LocalElement"));
	}

	/**
	 * This returns the label text for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public String getText(Object object) {
		// The label is the bare name, with no type prefix; a null name yields a null label.
		String label = ((LocalElement)object).getName();
		return label;
	}

	public Object getColumnImage (Object object, int columnIndex)
	{		
		// Column 0, and any negative index, shows the icon; every other column is text-only.
		if ( columnIndex <= 0)
		{
			return getImage(object);
		}
		return null;
	}
	
	public String getColumnText (Object object, int columnIndex)
	{
		String labelStr = null;
		LocalElement localEl = (LocalElement) object;
		// Any column not matched below leaves the text null, which getValue turns into an empty
		// string.
		TargetEditorColumn col = TargetEditorColumn.getValue(columnIndex);
		if (col == TargetEditorColumn.TABLENAME_COLUMN ) {		
			labelStr = localEl.getTableName();
		} else if (col == TargetEditorColumn.COLUMNNAME_COLUMN ||
				col == TargetEditorColumn.DATATYPE_COLUMN) {
			// A LocalElement has no column name or data type of its own, so these cells show a
			// fixed placeholder and are also refused by canModify.
			labelStr = "---";
		} else if (col == TargetEditorColumn.TREENODE_COLUMN) {
			labelStr = getText(object);
		} else if (col == TargetEditorColumn.CARDINALITY_COLUMN) {
			// Cardinality text is derived from the whole object rather than read from one
			// attribute.
			labelStr = TargetModelUtil.generateCardinalityString((EObject) object);
		}
		return labelStr;
	}
	
	public Object getBackground (Object object, int columnIndex) {
		Color color = null; 
		TargetEditorColumn col = TargetEditorColumn.getValue(columnIndex);
		// The two placeholder columns get the shared read-only colour, marking them as
		// non-editable; every other column falls back to the one-argument item background.
		if (col == TargetEditorColumn.COLUMNNAME_COLUMN ||
				col == TargetEditorColumn.DATATYPE_COLUMN){
			color = TargetModelConstants.READONLY_CELL_FGCOLOR;
		} else {
			color = (Color)getBackground(object);
		}
		return color;
	}
	

	public boolean canModify(Object element, String property) {	
		// Exactly the two columns that modify maps to an attribute are editable, so the two
		// methods must change together.
		TargetEditorColumn col = TargetEditorColumn.getValue(property);
		if (col == TargetEditorColumn.TABLENAME_COLUMN ||
				col == TargetEditorColumn.TREENODE_COLUMN)
			return true;		
		return false;
	}

	public Object getValue(Object element, String property) {
		TargetEditorColumn col = TargetEditorColumn.getValue(property);
		// Reusing getColumnText means the editor opens with exactly the text the cell displays; a
		// null is replaced because text cell editors need a non-null value.
		String val = getColumnText(element,col.getIndex());
		if (val == null)
			return "";
		return val;
	}

	public void modify(Object element, String property, Object value) {
		// Columns other than table name and tree node leave attribute null, so their edits are
		// silently ignored.
		TargetEditorColumn col = TargetEditorColumn.getValue(property);
		EAttribute attribute  = null;
		if (col == TargetEditorColumn.TABLENAME_COLUMN ) {
			attribute = TargetModelPackage.Literals.NODE__TABLE_NAME;
		} else if (col == TargetEditorColumn.TREENODE_COLUMN) {
			attribute = TargetModelPackage.Literals.NODE__NAME;
		}
		if(attribute != null) {
			// The descriptor is found by the attribute's name, which relies on the descriptors
			// registered in getPropertyDescriptors; the change then goes through TargetModelUtil
			// rather than a direct set on the object.
			IItemPropertyDescriptor pd = getPropertyDescriptor(element,attribute.getName());
			TargetModelUtil.setPropertyValue(pd, element, value);
		}
	}
	
	
	
	/**
	 * This handles model notifications by calling {@link #updateChildren} to update any cached
	 * children and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	public void notifyChanged(Notification notification) {
		// Cached child wrappers are refreshed first, so the viewer update fired below sees the
		// current children.
		updateChildren(notification);

		// The cases are literal feature IDs relative to LocalElement rather than package
		// constants, so they must be kept in step with the model's feature order; any other ID
		// goes to the default handling.
		switch (notification.getFeatureID(LocalElement.class)) {
			// attribute features: label update only
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:				
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
				return;
			// containment feature: content update
			case 5:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
		}
		super.notifyChanged(notification);
	}

	/**
	 * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children
	 * that can be created under this object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		// The only new child offered is a fresh LocalElement in the NODE feature, so local
		// elements can nest under one another.
		super.collectNewChildDescriptors(newChildDescriptors, object);

		newChildDescriptors.add
			(createChildParameter
				(TargetModelPackage.Literals.LOCAL_ELEMENT__NODE,
				 TargetModelFactory.eINSTANCE.createLocalElement()));
	}

	/**
	 * Return the resource locator for this item provider's resources.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public ResourceLocator getResourceLocator() {
		// Strings for the descriptor labels and the icon paths used above are all resolved through
		// the plugin activator.
		return SDGUIActivator.getDefault();
	}

	@Override
	protected boolean shouldComposeCreationImage() {
		// Turning this on makes create-child actions show a composed image for the new child
		// rather than a plain icon.
		return true;
	}
	
	@Override
	protected Command createDragAndDropCommand(EditingDomain domain,
			Object owner, float location, int operations, int operation,
			Collection<?> collection) {
		// The processor's own command is returned as it is; only the default EMF command is
		// wrapped, in a one-entry compound command that carries a readable name for the undo menu.
		Command cmd = TargetModelCommandProcessor.getInstance().processDragAndDropOperation(domain, 
																											  owner,
																											  location,
																											  operations,
																											  operation,
																											  collection);
        if (cmd == null)
        {
            // When the default also yields null, null is returned, and no drop command is offered.
            cmd =  super.createDragAndDropCommand(domain,owner,location,operations,operation,collection);
             if (cmd != null) {
            	 CompoundCommand dndCmd = new CompoundCommand();
            	 dndCmd.setLabel(Messages.ItemProvider_DnDCommandName);
            	 dndCmd.append(cmd);
            	 cmd = dndCmd;
             }
        }
        
        return cmd;
	}
	
	@Override
	protected Command createAddCommand(EditingDomain domain, EObject owner,
			EReference feature, Collection<?> collection, int index) {
        // Both overloads ask the processor first, so custom add handling applies whichever
        // signature EMF calls.
        Command cmd = TargetModelCommandProcessor.getInstance().processAddOperation(domain, 
																									  owner,
																									  feature,
																									  collection,
																									  index);
        if (cmd == null)
        {
        	cmd = super.createAddCommand(domain,owner,feature,collection,index);
        }
        return cmd;
	}
	
	@Override
	protected Command createAddCommand(EditingDomain domain, EObject owner,
			EStructuralFeature feature, Collection<?> collection, int index) {
        Command cmd = TargetModelCommandProcessor.getInstance().processAddOperation(domain, 
																									  owner,
																									  feature,
																									  collection,
																									  index);
        if (cmd == null)
        {
    		// Fallback to the standard EMF add command whenever the processor declines by
    		// returning null.
    		cmd = super.createAddCommand(domain,owner,feature,collection,index);
        }
        
			return cmd;
	}

}
