/*
 * Adapts SourceDescendentElement model objects for EMF-based tree, table and property-sheet
 * viewers, and also acts as the JFace cell modifier for inline editing in the target editor.
 * Property descriptors and children features are each built once on first request and cached in
 * fields inherited from ItemProviderAdapter, so every later call reuses the same lists. The table
 * methods turn a column index or property name into a TargetEditorColumn, then read or write the
 * matching model attribute. Inline edits go through the same property descriptors used by the
 * property sheet. Add, remove and drag-and-drop commands are first offered to the shared
 * TargetModelCommandProcessor, and the EMF default is used only when that processor returns null.
 */
package com.ibm.hcls.sdg.ui.model.target;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelFactory;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.util.ErrorLogUtil;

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
import org.eclipse.emf.edit.command.DragAndDropCommand;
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

/**
 * One class serves as content, label, colour and property source for viewers, and also as the
 * ICellModifier, so a table viewer can use the same instance for both display and editing.
 */
public class SourceDescendentElementItemProvider
	extends ItemProviderAdapter
	implements
		IEditingDomainItemProvider,
		IStructuredItemContentProvider,
		ITreeItemContentProvider,
		IItemLabelProvider,
		ITableItemLabelProvider,
		ITableItemColorProvider,
		IItemPropertySource, ICellModifier	
{
	/**
	 * This constructs an instance from a factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public SourceDescendentElementItemProvider(AdapterFactory adapterFactory)
	{
		// Later code casts this factory to ComposeableAdapterFactory when building descriptors,
		// and to TargetModelItemProviderAdapterFactory when choosing an icon, so the factory
		// passed in must be both for those paths to work.
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object)
	{
		// The null check builds the list only on the first call, so the object passed then decides
		// the contents for every later object this provider serves.
		if (itemPropertyDescriptors == null)
		{
			// The base call creates the empty cached list that the add methods below append to;
			// without it, itemPropertyDescriptors would still be null.
			super.getPropertyDescriptors(object);

			// The order of these calls sets the order of rows in the property sheet. Each
			// descriptor is later found by feature name in modify, so removing one also breaks
			// inline editing of that feature.
			addNamePropertyDescriptor(object);
			addTableNamePropertyDescriptor(object);
			addXmlNCNamePropertyDescriptor(object);
			addColumnNamePropertyDescriptor(object);
			addDataTypePropertyDescriptor(object);
			addAllowTruncatePropertyDescriptor(object);
			addIncludeAllDescendentsPropertyDescriptor(object);
			addMaxOccurPropertyDescriptor(object);
			addMinOccurPropertyDescriptor(object);
			addRelativePathPropertyDescriptor(object);
			addRelativePathRefsPropertyDescriptor(object);
			addFilterConditionPropertyDescriptor(object);
			addFilterBindingVariablePropertyDescriptor(object);
		}
		return itemPropertyDescriptors;
	}

	/**
	 * This adds a property descriptor for the Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addNamePropertyDescriptor(Object object)
	{
		// Arguments after the feature mean: settable, not multi-line, choices unsorted, a generic
		// value icon, no category and no filter flags. The root adapter factory lets the
		// descriptor find label providers for values from any composed factory. The description
		// string is filled from a pattern that takes the feature and type keys.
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
	protected void addTableNamePropertyDescriptor(Object object)
	{
		// Uses the Node feature literal and the Node type key, not a SourceDescendentElement one.
		// Inline edits of the table-name column go through this descriptor.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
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
	protected void addXmlNCNamePropertyDescriptor(Object object)
	{
		// Same settings as the name descriptor. The feature also comes from the Node literals, so
		// the label keys use the Node type.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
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
	 * This adds a property descriptor for the Column Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addColumnNamePropertyDescriptor(Object object)
	{
		// Inline edits of the column-name column look this descriptor up by feature name, so it
		// must stay registered for those edits to take effect.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceDescendentElement_columnName_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceDescendentElement_columnName_feature", "_UI_SourceDescendentElement_type"),
				 TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME,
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
	 */
	protected void addDataTypePropertyDescriptor(Object object)
	{
		// The data-type column's inline edits also resolve to this descriptor through its feature
		// name.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceDescendentElement_dataType_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceDescendentElement_dataType_feature", "_UI_SourceDescendentElement_type"),
				 TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__DATA_TYPE,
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
	 */
	protected void addAllowTruncatePropertyDescriptor(Object object)
	{
		// BOOLEAN_VALUE_IMAGE gives the property sheet the boolean icon for this row instead of
		// the generic one used by the text-valued features.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceDescendentElement_allowTruncate_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceDescendentElement_allowTruncate_feature", "_UI_SourceDescendentElement_type"),
				 TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__ALLOW_TRUNCATE,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Include All Descendents feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addIncludeAllDescendentsPropertyDescriptor(Object object)
	{
		// Another boolean feature, so it also uses the boolean value icon.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceDescendentElement_includeAllDescendents_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceDescendentElement_includeAllDescendents_feature", "_UI_SourceDescendentElement_type"),
				 TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__INCLUDE_ALL_DESCENDENTS,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Max Occur feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addMaxOccurPropertyDescriptor(Object object)
	{
		// Shown as a generic value. getColumnText does not read it directly; the cardinality
		// column text comes from TargetModelUtil.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceDescendentElement_maxOccur_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceDescendentElement_maxOccur_feature", "_UI_SourceDescendentElement_type"),
				 TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__MAX_OCCUR,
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
	protected void addMinOccurPropertyDescriptor(Object object)
	{
		// Paired with the max-occur descriptor; neither one is editable from the table, only from
		// the property sheet.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceDescendentElement_minOccur_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceDescendentElement_minOccur_feature", "_UI_SourceDescendentElement_type"),
				 TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__MIN_OCCUR,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Relative Path feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addRelativePathPropertyDescriptor(Object object)
	{
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceDescendentElement_relativePath_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceDescendentElement_relativePath_feature", "_UI_SourceDescendentElement_type"),
				 TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__RELATIVE_PATH,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Relative Path Refs feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addRelativePathRefsPropertyDescriptor(Object object)
	{
		// getImage reads the first entry of this list to decide which icon to show. Editing it
		// here can therefore change the node's icon.
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceDescendentElement_relativePathRefs_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceDescendentElement_relativePathRefs_feature", "_UI_SourceDescendentElement_type"),
				 TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__RELATIVE_PATH_REFS,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Filter Condition feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addFilterConditionPropertyDescriptor(Object object)
	{
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceDescendentElement_filterCondition_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceDescendentElement_filterCondition_feature", "_UI_SourceDescendentElement_type"),
				 TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__FILTER_CONDITION,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Filter Binding Variable feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addFilterBindingVariablePropertyDescriptor(Object object)
	{
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory)
					.getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceDescendentElement_filterBindingVariable_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceDescendentElement_filterBindingVariable_feature", "_UI_SourceDescendentElement_type"),
				 TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__FILTER_BINDING_VARIABLE,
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
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object)
	{
		// Cached like the property descriptors. The two references added below define what
		// getChildren returns, attribute children before node children. They are also the
		// candidates EMF uses to pick a feature for add, remove and move commands.
		if (childrenFeatures == null)
		{
			super.getChildrenFeatures(object);
			childrenFeatures.add(TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__ATTRIBUTE);
			childrenFeatures.add(TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__NODE);
		}
		return childrenFeatures;
	}

	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child)
	{
		// Defers to the base class, which picks the children feature, from the list built in
		// getChildrenFeatures, that can hold the given child.
		return super.getChildFeature(object, child);
	}

	/**
	 * This returns the SourceDescendentElement icon, or the discriminated variant when the referenced
	 * path node has discriminators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */

	public Object getImage(Object object)
	{
		// Default icon key. It carries no extension, unlike the discriminated variant, and both
		// are resolved by the resource locator below.
		String iconFullPath = "full/obj16/SourceDescendentElement";
		try
		{
			// Walks from the editor to the global data guide and looks up the path node for the
			// first relative path reference. An empty reference list, a null link anywhere in the
			// chain, or a factory of another type throws here and ends in the catch block below.
			PathNode pNode = ((TargetModelItemProviderAdapterFactory)this.getAdapterFactory()).getEditor()
					.getMetadataRepository().getGlobalDataGuide()
					.getPathNodeByReference(((SourceDescendentElement) object).getRelativePathRefs().get(0));
			// Counts as discriminated only when the path node exists, has a discriminator element,
			// and that element lists at least one discriminator. For example, an element with an
			// empty discriminator list keeps the default icon.
			boolean isDiscriminated = (pNode != null && pNode.getDiscriminatorElement() != null && !pNode
					.getDiscriminatorElement().getAllDiscriminators().isEmpty()) ? true : false;
			if (isDiscriminated)
			{
				iconFullPath = "full/obj16/SourceElementDiscriminated.png";
			}
		}
		catch (Exception e)
		{
			// The failure is logged and the default icon path is kept, so a lookup problem never
			// stops the element from being drawn.
			ErrorLogUtil.createException(e);
		}
		// The base class's overlayImage may add its overlays to the chosen icon before it is
		// returned.
		return overlayImage(object, getResourceLocator().getImage(iconFullPath));
	}

	/**
	 * This returns the label text for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */

	public String getText(Object object)
	{
		// The label is just the element's name, so an unset name yields a null label.
		String label = ((SourceDescendentElement)object).getName();
		return label;
	}

	public Object getColumnImage(Object object, int columnIndex)
	{

		// Only the first column gets an icon. A negative index is treated the same as column 0,
		// and every other column gets no image.
		if (columnIndex <= 0)
		{
			return getImage(object);
		}
		return null;
	}

	public String getColumnText(Object object, int columnIndex)
	{
		String text = null;
		SourceDescendentElement sdElement = (SourceDescendentElement)object;
		// An index that matches none of the handled columns leaves text null. The caller must
		// accept null, and getValue turns it into an empty string.
		TargetEditorColumn col = TargetEditorColumn.getValue(columnIndex);

		if (col == TargetEditorColumn.TABLENAME_COLUMN)
		{
			text = sdElement.getTableName();
		}
		else if (col == TargetEditorColumn.COLUMNNAME_COLUMN)
		{
			text = sdElement.getColumnName();
		}
		else if (col == TargetEditorColumn.DATATYPE_COLUMN)
		{
			text = sdElement.getDataType();
		}
		else if (col == TargetEditorColumn.TREENODE_COLUMN)
		{
			text = getText(object);
		}
		else if (col == TargetEditorColumn.CARDINALITY_COLUMN)
		{
			// Cardinality is not stored as a single attribute; TargetModelUtil builds its text
			// from the element.
			text = TargetModelUtil.generateCardinalityString((EObject)object);
		}
		return text;

	}

	public boolean canModify(Object element, String property)
	{
		// Only the cardinality column is read-only, because it has no single attribute to write.
		// Any other property, including ones modify ignores, reports as editable.
		TargetEditorColumn column = TargetEditorColumn.getValue(property);
		if (column == TargetEditorColumn.CARDINALITY_COLUMN)
		{
			return false;
		}
		return true;
	}

	public Object getValue(Object element, String property)
	{
		// Reuses the column text by mapping the property name back to its column index. Reading
		// and displaying therefore always agree.
		int columnIndex = TargetEditorColumn.getValue(property).getIndex();
		String value = this.getColumnText(element, columnIndex);
		// Null becomes an empty string so the cell editor always gets a String, even when the
		// attribute is unset.
		return value == null ? "" : value;
	}

	public void modify(Object element, String property, Object value)
	{

		// Maps the edited column to one model attribute. Table name and tree node map to features
		// declared on Node, and the other two to SourceDescendentElement features.
		TargetEditorColumn column = TargetEditorColumn.getValue(property);
		EAttribute modelProperty = null;
		if (column == TargetEditorColumn.TABLENAME_COLUMN)
		{
			modelProperty = TargetModelPackage.Literals.NODE__TABLE_NAME;
		}
		else if (column == TargetEditorColumn.COLUMNNAME_COLUMN)
		{
			modelProperty = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME;
		}
		else if (column == TargetEditorColumn.DATATYPE_COLUMN)
		{
			modelProperty = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__DATA_TYPE;
		}
		else if (column == TargetEditorColumn.TREENODE_COLUMN)
		{
			modelProperty = TargetModelPackage.Literals.NODE__NAME;
		}
		// Columns with no mapping, such as cardinality, leave modelProperty null, and the edit is
		// dropped without any change to the model.
		if (modelProperty != null)
		{
			// Finds the descriptor registered in getPropertyDescriptors by the feature's name. The
			// value is then applied through the same descriptor the property sheet uses.
			IItemPropertyDescriptor idesc = getPropertyDescriptor(element, modelProperty.getName());
			TargetModelUtil.setPropertyValue(idesc, element, value);
		}

	}

	/**
	 * This handles model notifications by calling {@link #updateChildren} to update any cached
	 * children and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
	 * 
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */

	public void notifyChanged(Notification notification)
	{
		// Cached children are updated first, so viewers refreshed by the notifications below see
		// the current child list.
		updateChildren(notification);

		// The feature ID is taken relative to SourceDescendentElement, so the numbers refer to its
		// own feature ordering.
		switch (notification.getFeatureID(SourceDescendentElement.class))
		{
		// label-only changes
		case 0:
		case 1:
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
			// Label update only, with no content refresh. Returning here keeps super.notifyChanged
			// from firing a second notification for the same change.
			fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
			return;
		// content (child) changes
		case 3:
		case 4:
			// Refreshes the notifier's children without updating its label.
			fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
			return;
		}
		// Feature IDs not listed above fall through to the base class's default handling.
		super.notifyChanged(notification);
	}

	/**
	 * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children
	 * that can be created under this object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object)
	{
		// This method adds one option: a new LocalElement under the NODE reference. The ATTRIBUTE
		// children feature gets no create-child entry here.
		super.collectNewChildDescriptors(newChildDescriptors, object);

		newChildDescriptors.add(createChildParameter(TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__NODE,
				TargetModelFactory.eINSTANCE.createLocalElement()));
	}

	/**
	 * Return the resource locator for this item provider's resources.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public ResourceLocator getResourceLocator()
	{
		// The plug-in activator resolves every getString key and icon path used in this class.
		return SDGUIActivator.getDefault();
	}

	/**
	 * Returns whether this item provider should compose creation images
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	protected boolean shouldComposeCreationImage()
	{
		// Returning true makes the base class compose the icons shown for create-child actions
		// rather than use one plain image.
		return true;
	}

	/* **************************************************************************************************** */
	/*                                Command Handler                                                       */
	/**************************************************************************************************** */

	@Override
	protected Command createDragAndDropCommand(EditingDomain domain, Object owner, float location, int operations,
			int operation, Collection<?> collection)
	{
		// The shared processor gets first say over drag and drop. A null result means it does not
		// handle this case.
		Command returnValue = TargetModelCommandProcessor.getInstance().processDragAndDropOperation(domain, owner,
				location, operations, operation, collection);
		if (returnValue == null)
		{
			// start the super's command generation
			Command superCommand = super.createDragAndDropCommand(domain, owner, location, operations, operation,
					collection);
			// wrap it in our class
			TargetModelDragNDropCommand command = new TargetModelDragNDropCommand(Messages.ItemProvider_DnDCommandName);
			// The wrapper keeps the original command and carries a localized name taken from
			// Messages.
			command.setOriginalDragAndDropOperation((DragAndDropCommand)superCommand);
			returnValue = command;
		}
		return returnValue;
	}

	@Override
	protected Command createRemoveCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
			Collection<?> collection)
	{
		// Same delegate-then-fallback rule as drag and drop. The processor may supply its own
		// remove command, and otherwise the EMF default is used.
		Command returnValue = TargetModelCommandProcessor.getInstance().processRemoveOperation(domain, owner, feature,
				collection);
		if (returnValue == null)
		{
			returnValue = super.createRemoveCommand(domain, owner, feature, collection);
		}
		return returnValue;
	}

	@Override
	protected Command createRemoveCommand(EditingDomain domain, EObject owner, EReference feature,
			Collection<?> collection)
	{
		// Overload for reference features, with the same rule so both remove entry points behave
		// alike.
		Command returnValue = TargetModelCommandProcessor.getInstance().processRemoveOperation(domain, owner, feature,
				collection);
		if (returnValue == null)
		{
			returnValue = super.createRemoveCommand(domain, owner, feature, collection);
		}
		return returnValue;
	}

	@Override
	protected Command createAddCommand(EditingDomain domain, EObject owner, EReference feature,
			Collection<?> collection, int index)
	{
		// The index is passed through unchanged to both the processor and the default add command.
		Command returnValue = TargetModelCommandProcessor.getInstance().processAddOperation(domain, owner, feature,
				collection, index);
		if (returnValue == null)
		{
			returnValue = super.createAddCommand(domain, owner, feature, collection, index);
		}
		return returnValue;
	}

	@Override
	protected Command createAddCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
			Collection<?> collection, int index)
	{
		// Overload for general structural features. It follows the same processor-first order as
		// the reference version.
		Command returnValue = TargetModelCommandProcessor.getInstance().processAddOperation(domain, owner, feature,
				collection, index);
		if (returnValue == null)
		{
			returnValue = super.createAddCommand(domain, owner, feature, collection, index);
		}
		return returnValue;
	}
}
