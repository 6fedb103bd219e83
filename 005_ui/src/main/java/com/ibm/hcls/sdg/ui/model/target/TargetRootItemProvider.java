package com.ibm.hcls.sdg.ui.model.target;

import com.ibm.hcls.sdg.targetmodel.TargetModelFactory;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.CopyCommand;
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
 * This is the item provider adapter for a {@link com.ibm.hcls.sdg.targetmodel.TargetRoot} object.
 * <!-- begin-user-doc -->
 * <!-- end-user-doc -->
 * @generated
 */
public class TargetRootItemProvider 
	extends ItemProviderAdapter
	implements 
		IEditingDomainItemProvider, 
		IStructuredItemContentProvider,
		ITreeItemContentProvider,
		IItemLabelProvider,
		ITableItemLabelProvider, ITableItemColorProvider,
		IItemPropertySource, ICellModifier
{
	/**
	 * This constructs an instance from a factory and a notifier.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public TargetRootItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

			addNamePropertyDescriptor(object);
			addSdgVersionPropertyDescriptor(object);
			addTableNamePropertyDescriptor(object);
			addTableSchemaPropertyDescriptor(object);
			addTimestampFunctionPropertyDescriptor(object);
			addXmlNCNamePropertyDescriptor(object);
			addNamespaceURIPropertyDescriptor(object);
			addGenerateElementIdPropertyDescriptor(object);
			addDapFilePathPropertyDescriptor(object);
			addDescriptionPropertyDescriptor(object);
			addDbProductPropertyDescriptor(object);
			addDbVersionPropertyDescriptor(object);
			addDbNamePropertyDescriptor(object);
		}
		return itemPropertyDescriptors;
	}

	/**
	 * This adds a property descriptor for the Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_name_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_name_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__NAME,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Sdg Version feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addSdgVersionPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_sdgVersion_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_sdgVersion_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__SDG_VERSION,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Table Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addTableNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_tableName_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_tableName_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__TABLE_NAME,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Table Schema feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addTableSchemaPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_tableSchema_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_tableSchema_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__TABLE_SCHEMA,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Timestamp Function feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addTimestampFunctionPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_timestampFunction_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_timestampFunction_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__TIMESTAMP_FUNCTION,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Xml NC Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addXmlNCNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_xmlNCName_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_xmlNCName_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__XML_NC_NAME,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Namespace URI feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addNamespaceURIPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_namespaceURI_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_namespaceURI_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__NAMESPACE_URI,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Generate Element Id feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addGenerateElementIdPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_generateElementId_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_generateElementId_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__GENERATE_ELEMENT_ID,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Dap File Path feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDapFilePathPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_dapFilePath_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_dapFilePath_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__DAP_FILE_PATH,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Description feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDescriptionPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_description_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_description_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__DESCRIPTION,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Db Product feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDbProductPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_dbProduct_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_dbProduct_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__DB_PRODUCT,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Db Version feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDbVersionPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_dbVersion_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_dbVersion_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__DB_VERSION,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Db Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDbNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_TargetRoot_dbName_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_TargetRoot_dbName_feature", "_UI_TargetRoot_type"),
				 TargetModelPackage.Literals.TARGET_ROOT__DB_NAME,
				 true,		//isSettable
				 false,		//multiLine
				 false,		//multiCellEditor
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
	 * @generated
	 */
	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		if (childrenFeatures == null) {
			super.getChildrenFeatures(object);
			childrenFeatures.add(TargetModelPackage.Literals.TARGET_ROOT__NODE);
		}
		return childrenFeatures;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		// Check the type of the specified child object and return the proper feature to use for
		// adding (see {@link AddCommand}) it as a child.

		return super.getChildFeature(object, child);
	}

	/**
	 * This returns TargetRoot.gif.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public Object getImage(Object object) {
		return overlayImage(object, getResourceLocator().getImage("full/obj16/TargetRoot"));
	}

	/**
	 * This returns the label text for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public String getText(Object object) {
		return ((TargetRoot)object).getName();
	}

    /* table view related methods */
    /**
     * Returns the item image for the first column and no image for the other columns.
     * 
     * @param object
     * @param columnIndex
     * @return
     */
    public Object getColumnImage(Object object, int columnIndex) {
    	if(columnIndex <= 0) {
    		return getImage(object);
    	} else {
    		return null;
    	}    	
    }
    
    /**
     * @return the correct label text based on the column index, for the TargetRoot
     * 
     * @param object
     * @param columnIndex
     * 
     */	
    public String getColumnText(Object object, int columnIndex) {
    	final String returnValue =  "---";
    	String text = null;
    	final TargetRoot root = (TargetRoot)object;
    	TargetEditorColumn column = TargetEditorColumn.getValue(columnIndex);
    	if(column == TargetEditorColumn.TABLENAME_COLUMN) {
    		text = root.getTableName();
    	} else if(column == TargetEditorColumn.COLUMNNAME_COLUMN ||
    			  column == TargetEditorColumn.DATATYPE_COLUMN) {
    		text = returnValue;
    	} else if(column == TargetEditorColumn.TREENODE_COLUMN) {
    		text = getText(object);
    	} else if(column == TargetEditorColumn.CARDINALITY_COLUMN) {
    		text = TargetModelUtil.generateCardinalityString((EObject)object);
    	}
    	return text;
    }
    
    public Object getBackground(Object object, int columnIndex) {

        Color bgColor = null;
        TargetEditorColumn column = TargetEditorColumn.getValue(columnIndex);
        if(column == TargetEditorColumn.COLUMNNAME_COLUMN ||
        		column == TargetEditorColumn.DATATYPE_COLUMN) {
        		bgColor = TargetModelConstants.READONLY_CELL_FGCOLOR;
	    } else {
        	bgColor = (Color)getBackground(object);
	    }
	   	return bgColor;
    }


	/* cell modifier methods */
	public boolean canModify(Object element, String property) {
        final boolean canModify;
        final TargetEditorColumn column = TargetEditorColumn.getValue(property);
		if(column == TargetEditorColumn.TABLENAME_COLUMN ||
		   column == TargetEditorColumn.TREENODE_COLUMN) {
			canModify = true;
		} else {
			canModify = false;
		}

        return canModify;

	}

	public Object getValue(Object element, String property) {
		final String value;
		final TargetEditorColumn column = TargetEditorColumn.getValue(property);
		value = getColumnText(element, column.getIndex());
		/* Return empty string instead of null, as otherwise cell editor will put error decoration */
		return value == null ? "" : value;
	}
	
	public void modify(Object element, String property, Object value) {
        final TargetEditorColumn column = TargetEditorColumn.getValue(property);
		EAttribute attribute = null;
		
        if(column == TargetEditorColumn.TABLENAME_COLUMN) {
        	attribute = TargetModelPackage.Literals.NODE__TABLE_NAME;
        } else if(column == TargetEditorColumn.TREENODE_COLUMN) {
    		attribute = TargetModelPackage.Literals.NODE__NAME;
        } 
		
    	if(attribute != null) {
    		final IItemPropertyDescriptor propertyDescriptor = getPropertyDescriptor(element, attribute.getName());
			TargetModelUtil.setPropertyValue(propertyDescriptor, element, value);
    	} 	
	}

	/**
	 * This handles model notifications by calling {@link #updateChildren} to update any cached
	 * children and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public void notifyChanged(Notification notification) {
		updateChildren(notification);

		switch (notification.getFeatureID(TargetRoot.class)) {
			case 0:
				/* child nodes changed: refresh the content */
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				/* attributes changed: refresh the label */
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
				return;
		}
		super.notifyChanged(notification);
	}

	/**
	 * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children
	 * that can be created under this object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		super.collectNewChildDescriptors(newChildDescriptors, object);

		newChildDescriptors.add
			(createChildParameter
				(TargetModelPackage.Literals.TARGET_ROOT__NODE,
				 TargetModelFactory.eINSTANCE.createLocalElement()));
	}


	/**
	 * Return the resource locator for this item provider's resources.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public ResourceLocator getResourceLocator() {
		return SDGUIActivator.getDefault();
	}

	protected boolean shouldComposeCreationImage() {
		return true;
	}

	/**
	 * Asks the command processor for a drag and drop command; if it yields none, the default
	 * command is wrapped in a compound command carrying the drag and drop label.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	protected Command createDragAndDropCommand(EditingDomain domain, Object owner, float location, int operations, int operation, Collection<?> collection) {
		/* get command from processor */
		Command dndCommand = TargetModelCommandProcessor.getInstance().processDragAndDropOperation(domain, owner, location, operations, operation, collection);
		
    	/* fall back to the default command when the processor has none */
    	if(dndCommand == null) {
    		dndCommand = super.createDragAndDropCommand(domain, owner, location, operations, operation, collection);
    		if(dndCommand != null) {
    			final CompoundCommand cmd = new CompoundCommand();
    			cmd.setLabel(Messages.ItemProvider_DnDCommandName);
    			cmd.append(dndCommand);
    			dndCommand = cmd;
    		}
    	}
		return dndCommand;
	}
	
	protected Command createCopyCommand(EditingDomain domain, EObject owner, CopyCommand.Helper helper) {
		return UnexecutableCommand.INSTANCE;
	}

}
