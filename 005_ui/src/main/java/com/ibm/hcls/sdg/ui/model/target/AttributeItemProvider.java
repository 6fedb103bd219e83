package com.ibm.hcls.sdg.ui.model.target;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.Command;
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

public class AttributeItemProvider 
	extends ItemProviderAdapter	
	implements IEditingDomainItemProvider, IStructuredItemContentProvider,
		ITreeItemContentProvider, IItemLabelProvider, ITableItemLabelProvider, ITableItemColorProvider, 
		IItemPropertySource, ICellModifier	{
	/**
	 * This constructs an instance from a factory and a notifier.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public AttributeItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);
			addColumnNamePropertyDescriptor(object);
			addDataTypePropertyDescriptor(object);
			addAllowTruncatePropertyDescriptor(object);
			addNamePropertyDescriptor(object);
			addOrigNamePropertyDescriptor(object);
			addTypePropertyDescriptor(object);
			addXmlNCNamePropertyDescriptor(object);
			addRequiredPropertyDescriptor(object);
		}
		return itemPropertyDescriptors;
	}

	/**
	 * This adds a property descriptor for the Column Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addColumnNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Attribute_columnName_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Attribute_columnName_feature", "_UI_Attribute_type"),
				 TargetModelPackage.Literals.ATTRIBUTE__COLUMN_NAME,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Data Type feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addDataTypePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Attribute_dataType_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Attribute_dataType_feature", "_UI_Attribute_type"),
				 TargetModelPackage.Literals.ATTRIBUTE__DATA_TYPE,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Allow Truncate feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addAllowTruncatePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Attribute_allowTruncate_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Attribute_allowTruncate_feature", "_UI_Attribute_type"),
				 TargetModelPackage.Literals.ATTRIBUTE__ALLOW_TRUNCATE,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
				 null,
				 null));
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
				 getString("_UI_Attribute_name_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Attribute_name_feature", "_UI_Attribute_type"),
				 TargetModelPackage.Literals.ATTRIBUTE__NAME,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Orig Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addOrigNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Attribute_origName_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Attribute_origName_feature", "_UI_Attribute_type"),
				 TargetModelPackage.Literals.ATTRIBUTE__ORIG_NAME,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Type feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addTypePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Attribute_type_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Attribute_type_feature", "_UI_Attribute_type"),
				 TargetModelPackage.Literals.ATTRIBUTE__TYPE,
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
	 * @generated
	 */
	protected void addXmlNCNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Attribute_xmlNCName_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Attribute_xmlNCName_feature", "_UI_Attribute_type"),
				 TargetModelPackage.Literals.ATTRIBUTE__XML_NC_NAME,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Required feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addRequiredPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Attribute_required_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Attribute_required_feature", "_UI_Attribute_type"),
				 TargetModelPackage.Literals.ATTRIBUTE__REQUIRED,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Orig Namespace URI feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected void addOrigNamespaceURIPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_Attribute_origNamespaceURI_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_Attribute_origNamespaceURI_feature", "_UI_Attribute_type"),
				 TargetModelPackage.Literals.ATTRIBUTE__ORIG_NAMESPACE_URI,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This returns the Attribute image.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	@Override
	public Object getImage(Object object) {
		return overlayImage(object, getResourceLocator().getImage("full/obj16/Attribute"));
	}

	/**
	 * This returns the label text for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public String getText(Object object) {
		String label = ((Attribute)object).getName();
		return label;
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

		// feature IDs 0 to 8 of Attribute
		switch (notification.getFeatureID(Attribute.class)) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
				return;
		}
		super.notifyChanged(notification);
	}

	/**
	 * This adds to the collection of {@link org.eclipse.emf.edit.command.CommandParameter}s
	 * describing all of the children that can be created under this object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	protected void collectNewChildDescriptors(
			Collection<Object> newChildDescriptors, Object object) {
		super.collectNewChildDescriptors(newChildDescriptors, object);
	}
		
	/**
	 * Return the resource locator for this item provider's resources.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	@Override
	public ResourceLocator getResourceLocator() {
		return SDGUIActivator.getDefault();
	}


	/**
	 * Lets the target model command processor handle the removal first,
	 * falling back to the default remove command.
	 */
	@Override
	protected Command createRemoveCommand(final EditingDomain domain,
			final EObject owner, final EStructuralFeature feature,
			final Collection<?> collection) {
		Command removeCmd =
			TargetModelCommandProcessor.getInstance().processRemoveOperation
									(domain, owner, feature, collection);
		if (removeCmd == null) {
			removeCmd = super.createRemoveCommand(domain, owner, feature, collection);
		}
		
		return removeCmd;
	}
	

	@Override
	protected Command createRemoveCommand(final EditingDomain domain,
			final EObject owner, final EReference feature,
			final Collection<?> collection) {
		Command removeCmd =
			TargetModelCommandProcessor.getInstance().processRemoveOperation
									(domain, owner, feature, collection);
		if (removeCmd == null) {
			removeCmd = super.createRemoveCommand(domain, owner, feature, collection);
		}
		
		return removeCmd;
	}
	
	@Override
	protected Command createDragAndDropCommand(final EditingDomain domain,
			final Object owner, final float location, final int operations,
			final int operation, final Collection<?> collection) {
		Command dragCmd =
			TargetModelCommandProcessor.getInstance().processDragAndDropOperation
									(domain, owner, location, operations, operation, collection);
		if (dragCmd == null) {
			dragCmd = super.createDragAndDropCommand(domain, owner, location, operations, operation, collection);
		}
		
		return dragCmd;
	}


	@Override
	public Object getColumnImage(Object object, int columnIndex) {
		if (columnIndex <= 0) {
			return getImage(object);
		}
		else
			return null;
	}


	@Override
	public String getColumnText(Object object, int columnIndex) {
		String columnText = null;
		Attribute attr = (Attribute)object;
		TargetEditorColumn editorColumn = TargetEditorColumn.getValue(columnIndex);
		if (editorColumn == TargetEditorColumn.TABLENAME_COLUMN) {
			columnText = "---";
		}
		else if (editorColumn == TargetEditorColumn.COLUMNNAME_COLUMN) {
			columnText = attr.getColumnName();
		}
		else if (editorColumn == TargetEditorColumn.DATATYPE_COLUMN) {
			columnText = attr.getDataType();
		}
		else if (editorColumn == TargetEditorColumn.TREENODE_COLUMN) {
			columnText = getText(object);
		}
		else if (editorColumn == TargetEditorColumn.CARDINALITY_COLUMN) {
			columnText = TargetModelUtil.generateCardinalityString(attr);
		}		
		return columnText;
	}


	@Override
	public Object getBackground(Object object, int columnIndex) {
		Color cellBGColor = null;
		if (TargetEditorColumn.getValue(columnIndex) == TargetEditorColumn.TABLENAME_COLUMN) {
			cellBGColor = TargetModelConstants.READONLY_CELL_FGCOLOR;
		}
		else {
			cellBGColor = (Color) getBackground(object);
		}
		return cellBGColor;
	}
	
	@Override
	public boolean canModify(Object element, String property) {
		TargetEditorColumn editorColumn = TargetEditorColumn.getValue(property);
		boolean modifiable = false;
		if ((editorColumn != TargetEditorColumn.TABLENAME_COLUMN) &&
			(editorColumn != TargetEditorColumn.CARDINALITY_COLUMN)) {
			modifiable = true;
		}
		return modifiable;
	}


	@Override
	public Object getValue(Object element, String property) {
		Object returnValue = null;
		TargetEditorColumn editorColumn = TargetEditorColumn.getValue(property);
		// empty string has to be returned because when null is returned the combo box contents are removed
		String columnText = getColumnText(element, editorColumn.getIndex());
		returnValue = (columnText == null)?"":columnText;
		return returnValue;
	}


	@Override
	public void modify(Object element, String property, Object value) {
		TargetEditorColumn editorColumn = TargetEditorColumn.getValue(property);
		EAttribute eAttr = null;
		if (editorColumn == TargetEditorColumn.COLUMNNAME_COLUMN) {
			eAttr = TargetModelPackage.Literals.ATTRIBUTE__COLUMN_NAME;
		}
		else if (editorColumn == TargetEditorColumn.DATATYPE_COLUMN) {
			eAttr = TargetModelPackage.Literals.ATTRIBUTE__DATA_TYPE;
		}
		else if (editorColumn == TargetEditorColumn.TREENODE_COLUMN) {
			eAttr = TargetModelPackage.Literals.NODE__NAME;
		}

		if (eAttr != null) {
			IItemPropertyDescriptor propertyDescriptor = 
				getPropertyDescriptor(element, eAttr.getName());
			TargetModelUtil.setPropertyValue(propertyDescriptor, element, value);
		}		
	}

}
