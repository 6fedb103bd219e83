package com.ibm.hcls.sdg.ui.model.target;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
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
 * Source element item provider. The implementations required to support the {@link ICellModifier}
 * as well as provide custom behavior work needed for the target metadata table editor.
 */
public class SourceElementItemProvider
	extends ItemProviderAdapter
	implements
		IEditingDomainItemProvider,
		IStructuredItemContentProvider,
		ITreeItemContentProvider,
		IItemLabelProvider,
		ITableItemLabelProvider,
		IItemPropertySource, 
		ITableItemColorProvider,
        ICellModifier {
	/**
	 * This constructs an instance from a factory and a notifier.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public SourceElementItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		// The list is built only on the first call and cached for this provider instance, so the
		// object passed later is not used to rebuild it. The superclass call creates the empty
		// list that the add methods append to.
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

			// The first five descriptors use Node and Element keys and literals, while the rest
			// use SourceElement ones. Each passes true, false, false: settable, single line,
			// unsorted choices.
			addNamePropertyDescriptor(object);
			addTableNamePropertyDescriptor(object);
			addXmlNCNamePropertyDescriptor(object);
			addMaxOccurPropertyDescriptor(object);
			addMinOccurPropertyDescriptor(object);
			addColumnNamePropertyDescriptor(object);
			addDataTypePropertyDescriptor(object);
			addAllowTruncatePropertyDescriptor(object);
			addIncludeAllDescendentsPropertyDescriptor(object);
			addIsCompositePropertyDescriptor(object);
			addPathRefsPropertyDescriptor(object);
			addPathsPropertyDescriptor(object);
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
	protected void addNamePropertyDescriptor(Object object) {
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
	 * This adds a property descriptor for the Column Name feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addColumnNamePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceElement_columnName_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceElement_columnName_feature", "_UI_SourceElement_type"),
				 TargetModelPackage.Literals.SOURCE_ELEMENT__COLUMN_NAME,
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
	protected void addDataTypePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceElement_dataType_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceElement_dataType_feature", "_UI_SourceElement_type"),
				 TargetModelPackage.Literals.SOURCE_ELEMENT__DATA_TYPE,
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
	protected void addAllowTruncatePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceElement_allowTruncate_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceElement_allowTruncate_feature", "_UI_SourceElement_type"),
				 TargetModelPackage.Literals.SOURCE_ELEMENT__ALLOW_TRUNCATE,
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
	protected void addIncludeAllDescendentsPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceElement_includeAllDescendents_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceElement_includeAllDescendents_feature", "_UI_SourceElement_type"),
				 TargetModelPackage.Literals.SOURCE_ELEMENT__INCLUDE_ALL_DESCENDENTS,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Is Composite feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addIsCompositePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceElement_isComposite_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceElement_isComposite_feature", "_UI_SourceElement_type"),
				 TargetModelPackage.Literals.SOURCE_ELEMENT__IS_COMPOSITE,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Path Refs feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addPathRefsPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceElement_pathRefs_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceElement_pathRefs_feature", "_UI_SourceElement_type"),
				 TargetModelPackage.Literals.SOURCE_ELEMENT__PATH_REFS,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.GENERIC_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Paths feature.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	protected void addPathsPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceElement_paths_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceElement_paths_feature", "_UI_SourceElement_type"),
				 TargetModelPackage.Literals.SOURCE_ELEMENT__PATHS,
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
	protected void addFilterConditionPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceElement_filterCondition_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceElement_filterCondition_feature", "_UI_SourceElement_type"),
				 TargetModelPackage.Literals.SOURCE_ELEMENT__FILTER_CONDITION,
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
	protected void addFilterBindingVariablePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_SourceElement_filterBindingVariable_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_SourceElement_filterBindingVariable_feature", "_UI_SourceElement_type"),
				 TargetModelPackage.Literals.SOURCE_ELEMENT__FILTER_BINDING_VARIABLE,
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
		// Cached after the first call. Attribute children come before node children in getChildren
		// because of the order they are added here.
		if (childrenFeatures == null) {
			super.getChildrenFeatures(object);
			childrenFeatures.add(TargetModelPackage.Literals.SOURCE_ELEMENT__ATTRIBUTE);
			childrenFeatures.add(TargetModelPackage.Literals.SOURCE_ELEMENT__NODE);
		}
		return childrenFeatures;
	}

	/**
	 * This returns the child feature of an object by delegating to the default implementation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		return super.getChildFeature(object, child);
	}

	/**
	 * This returns the source element image, or the discriminated variant when the referenced
	 * path node has discriminators.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	public Object getImage(Object objSE) {
		String small = "full/obj16/SourceElement"; //$NON-NLS-1$
		try {
			PathNode pathNode = ((TargetModelItemProviderAdapterFactory) getAdapterFactory()).getEditor()
					.getMetadataRepository().getGlobalDataGuide().getPathNodeByReference(
					((SourceElement) objSE).getPathRefs().get(0));
			boolean hasDiscriminator = false;
			// The discriminated image is chosen only when a path node is found, it has a
			// discriminator element, and that element lists at least one discriminator; a null at
			// any step keeps the default image.
			if (null != pathNode && null != pathNode.getDiscriminatorElement()  && 
			        !pathNode.getDiscriminatorElement().getAllDiscriminators().isEmpty()) {
				hasDiscriminator = true;
			}
			if (hasDiscriminator) {
				small = "full/obj16/SourceElementDiscriminated.png"; //$NON-NLS-1$
			}
		} catch (Exception e) {
			//return default image
			ErrorLogUtil.createException(e);
		}
		// An empty path-reference list makes get(0) throw, as does any break in the editor,
		// repository or data guide chain; every such failure lands in the catch, is logged, and
		// the plain source element image is used instead.
		Object image = getResourceLocator().getImage(small);
		return overlayImage(objSE, image);
	}

	/**
	 * This returns the label text for the adapted class.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	public String getText(Object object) {
		// The label is the element name and is null when no name is set.
		String label = ((SourceElement)object).getName();
		return label;
	}

	/**
	 * This returns the specific column image of the adapted class.
	 */
	public Object getColumnImage(Object object, int columnIndex) {
		// Only the tree node column, index 0, shows the image; any higher index gets none.
		return columnIndex <= TargetEditorColumn.TREENODE_COLUMN.getIndex() ? getImage(object) : null;
	}

	/**
	 * This returns the specific column text of the adapted class.
	 */
	public String getColumnText(Object object, int columnIndex) {
		String columnText = null;
		SourceElement srcElement = (SourceElement)object;
		// An index that matches no column leaves the text null.
		TargetEditorColumn column = TargetEditorColumn.getValue(columnIndex);
		if(column == TargetEditorColumn.TABLENAME_COLUMN){
			columnText = srcElement.getTableName();
		}else if(column == TargetEditorColumn.COLUMNNAME_COLUMN){
			columnText = srcElement.getColumnName();
		}else if(column == TargetEditorColumn.DATATYPE_COLUMN){
			columnText = srcElement.getDataType();
		}else if(column == TargetEditorColumn.TREENODE_COLUMN){
			columnText = getText(object);
		}else if(column == TargetEditorColumn.CARDINALITY_COLUMN){
			columnText = TargetModelUtil.generateCardinalityString((EObject)object);
		}
		return columnText;
	}

	/**
	 * Checks if a column in the table editor's cell may be edited directly. Occurrences columns my not be edited 
	 * directly in the table editor (use the properties editor instead).
	 */
	@Override
	public boolean canModify(Object element, String property) {
		// Any property other than cardinality, including an unrecognised one, is reported as
		// editable.
		if(TargetEditorColumn.getValue(property) == TargetEditorColumn.CARDINALITY_COLUMN){
			return false;
		}
		return true;
	}

	/**
	 * Gets the cell value whose properties vary depending on the column being edited.
	 */
	@Override
	public Object getValue(Object element, String property) {
		// A property name that matches no column gives null here, so this call expects one of the
		// names defined in TargetEditorColumn.
		int columnIndex = TargetEditorColumn.getValue(property).getIndex();
		String columnText = getColumnText(element, columnIndex);
		// Cell editors get an empty string rather than null when the attribute is unset or the
		// column has no text.
		if(columnText == null){
			columnText = "";//$NON-NLS-1$
		}
		return columnText;
	}

	/**
	 * Set the new value of a source element node and invoke update of the displayed data.
	 */
	@Override
	public void modify(Object element, String property, Object value) {
		// Cardinality has no attribute and leaves eAttr null, so nothing is set for it; an unknown
		// property name gives a null column and is ignored the same way. Canmodify already rejects
		// cardinality, so this is a second guard.
		TargetEditorColumn column = TargetEditorColumn.getValue(property);

		EAttribute eAttr = null;
		if(column == TargetEditorColumn.TABLENAME_COLUMN){
			// The table name is stored on the Node feature, while column name and data type live
			// on SourceElement features.
			eAttr = TargetModelPackage.Literals.NODE__TABLE_NAME;
		}else if(column == TargetEditorColumn.COLUMNNAME_COLUMN){
			eAttr = TargetModelPackage.Literals.SOURCE_ELEMENT__COLUMN_NAME;
		}else if(column == TargetEditorColumn.DATATYPE_COLUMN){
			eAttr = TargetModelPackage.Literals.SOURCE_ELEMENT__DATA_TYPE;
		}else if(column == TargetEditorColumn.TREENODE_COLUMN){
			eAttr = TargetModelPackage.Literals.NODE__NAME;
		}
		if (eAttr != null) {
			IItemPropertyDescriptor itemPropertyDescriptor = 
				getPropertyDescriptor(element, eAttr.getName());
			TargetModelUtil.setPropertyValue(itemPropertyDescriptor, element, value);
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
		updateChildren(notification);

		// Feature ids 5 and 6 are the containment features; the rest only affect labels.
		switch (notification.getFeatureID(SourceElement.class)) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
				return;
			case 5:
			case 6:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
		}
		super.notifyChanged(notification);
	}

	/**
	 * This adds to the collection of {@link org.eclipse.emf.edit.command.CommandParameter}s
	 * describing all the children that can be created under this object.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		super.collectNewChildDescriptors(newChildDescriptors, object);

		// Only a LocalElement under the node feature is offered as a new child; no descriptor is
		// added for the attribute feature.
		newChildDescriptors.add
			(createChildParameter
				(TargetModelPackage.Literals.SOURCE_ELEMENT__NODE,
				 TargetModelFactory.eINSTANCE.createLocalElement()));
	}

	/**
	 * Return the resource locator for this item provider's resources.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	public ResourceLocator getResourceLocator() {
		// Images and the _UI_ strings used by the descriptors are loaded through the plug-in
		// activator.
		return SDGUIActivator.getDefault();
	}

	/**
	 * Returns whether the creation image should be reused or not.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 */
	@Override
	protected boolean shouldComposeCreationImage() {
		// Returning true composes the icons in the new child menus from the child image instead of
		// using a single shared icon.
		return true;
	}
	
    /**
     * Overrides method to allow model extensions to hook in to the drag and drop framework.
     */
	@Override
	protected Command createDragAndDropCommand(EditingDomain domain, Object owner, float location, int operations,
			int operation, Collection<?> collection) {

		// A null result means no model extension took the drop. The default command is then
		// wrapped so the target model command still runs it, and the cast requires the superclass
		// to return a DragAndDropCommand.
		Command command = TargetModelCommandProcessor.getInstance()
				.processDragAndDropOperation(domain, owner, location, operations, operation, collection);
		if (command == null) {
			Command originalDnDCommand = 
				super.createDragAndDropCommand(domain, owner, location, operations, operation, collection);
				TargetModelDragNDropCommand dragNDropCommand = new TargetModelDragNDropCommand(
					Messages.ItemProvider_DnDCommandName);
				dragNDropCommand.setOriginalDragAndDropOperation((DragAndDropCommand)originalDnDCommand);
			command = dragNDropCommand;
		}
		return command;
	}

	/**
	 * Overrides method to allow model extensions to hook in to the remove framework. Falls back to the
	 * default remove command when no extension handles the operation.
	 */
	@Override
	protected Command createRemoveCommand(EditingDomain domain, EObject owner, EStructuralFeature feature,
			Collection<?> collection) {
		// Both the EStructuralFeature and EReference overloads are overridden so extensions see a
		// remove whichever overload the framework calls.
		Command command = TargetModelCommandProcessor.getInstance()
			.processRemoveOperation(domain, owner, feature, collection);
		if (command == null) {
			command = super.createRemoveCommand(domain, owner, feature, collection);
		}
		return command;
	}

	/**
	 * Overrides method to allow model extensions to hook in to the remove framework. Falls back to the
	 * default remove command when no extension handles the operation.
	 */
	@Override
	protected Command createRemoveCommand(EditingDomain domain, EObject owner, EReference feature,
			Collection<?> collection) {
		Command command = TargetModelCommandProcessor.getInstance()
			.processRemoveOperation(domain, owner, feature, collection);
		if (command == null) {
			command = super.createRemoveCommand(domain, owner, feature, collection);
		}
		return command;
	}
	/**
	 * Overrides method to allow model extensions to hook in to the add new child command framework. Falls back
	 * to the default add command when no extension handles the operation.
	 */
	@Override
	protected Command createAddCommand(EditingDomain domain, EObject owner, EReference feature, Collection<?> collection,
			int index) {
		// Both the EReference and EStructuralFeature overloads are overridden so extensions see an
		// add whichever overload the framework calls; a null from the processor means the default
		// add is used.
		Command command = TargetModelCommandProcessor.getInstance()
			.processAddOperation(domain, owner, feature, collection, index);
		if (command == null) {
			command = super.createAddCommand(domain, owner, feature, collection, index);
		}
		return command;

	}
	
	/**
	 * Overrides method to allow model extensions to hook in to the add new child command framework. Falls back
	 * to the default add command when no extension handles the operation.
	 */
	@Override
	protected Command createAddCommand(EditingDomain domain, EObject owner, EStructuralFeature feature, Collection<?> collection,
			int index) {
		Command command = TargetModelCommandProcessor.getInstance()
			.processAddOperation(domain, owner, feature, collection, index);
		if (command == null) {
			command = super.createAddCommand(domain, owner, feature, collection, index);
		}
		return command;
	}
	
}
