/*
 * Builds the property sheet view of one PathNode by mapping static ids to descriptors, categories
 * and values. Nested sources for attributes, discriminators, sibling groups and the occurrence and
 * arity ranges are returned as values, so the sheet can expand them. The child sources are created
 * once in the constructor and refilled by setPathNode, so one instance can follow the selection
 * from node to node. An optional RootNode supplies the document total used for the document-count
 * ratio. Descriptors do not depend on the node, so they are built once and cached.
 */
package com.ibm.hcls.sdg.ui.model.tree;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.util.MathUtil;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Adapts a PathNode to display in a property sheet view.
 */
public class PathNodePropertySource implements IPropertySource {

	/**
	 * Optional; when it is null, the document count is shown without a ratio.
	 */
	private RootNode rootNode = null;
	private PathNode pathNode = null;
	private PathNodeAttributesPropertySource attributes = null;
	private PathNodeDiscriminatorPropertySource discriminators = null;
	private PathNodeSiblingGroupPropertySource siblingGroups = null;
	private RangePropertySource cardinality = null;
	private RangePropertySource arity = null;
	
	/**
	 * Built lazily by getPropertyDescriptors and kept for the life of this object.
	 */
	private IPropertyDescriptor[] propertyDescriptors = null;	
	
	/**
	 * Leaves rootNode null, so the document count is shown as a bare number.
	 */
	public PathNodePropertySource(PathNode pathNode) {
		this.pathNode = pathNode;
		this.attributes = new PathNodeAttributesPropertySource(pathNode.getAttributes());
		this.discriminators = new PathNodeDiscriminatorPropertySource(pathNode.getDiscriminatorElement().getAllDiscriminators());
		this.siblingGroups = new PathNodeSiblingGroupPropertySource(pathNode.getChildGroupMap());
		// Occurrence and arity statistics are wrapped as range sources and returned directly as
		// the cardinality and arity values.
		this.cardinality = new RangePropertySource(pathNode.getStats().getOccurrences());
		this.arity = new RangePropertySource(pathNode.getStats().getArity());
	}

	public PathNodePropertySource(PathNode pathNode, RootNode rootNode) {
		this.pathNode = pathNode;
		this.rootNode = rootNode;
		this.attributes = new PathNodeAttributesPropertySource(pathNode.getAttributes());
		this.discriminators = new PathNodeDiscriminatorPropertySource(pathNode.getDiscriminatorElement().getAllDiscriminators());
		this.siblingGroups = new PathNodeSiblingGroupPropertySource(pathNode.getChildGroupMap());
		this.cardinality = new RangePropertySource(pathNode.getStats().getOccurrences());
		this.arity = new RangePropertySource(pathNode.getStats().getArity());		
	}

	/**
	 * Clears any previous root node, which drops the ratio from the document count.
	 */
	public void setPathNode(PathNode pathNode) {
		setPathNode(pathNode, null);
	}

	public void setPathNode(PathNode pathNode, RootNode rootNode) {
		this.pathNode = pathNode;
		this.rootNode = rootNode;
		// Updates the existing child sources through their setters instead of creating new ones,
		// so the same objects stay the property values.
		this.attributes.setAttributes(pathNode.getAttributes());
		this.discriminators.setDiscriminators(pathNode.getDiscriminatorElement().getAllDiscriminators());
		this.siblingGroups.setSiblingGroup(pathNode.getChildGroupMap());
		this.cardinality.setRange(pathNode.getStats().getOccurrences());
		this.arity.setRange(pathNode.getStats().getArity());		
	}
		
	public Object getEditableValue() {
		return null;
	}

	/**
	 * Each id is the key that links a descriptor, its category and its value; getPropertyValue and
	 * categorizeProperty compare ids with equals.
	 */
	private final static String PROPERTY_NAME_ID = "sdg.node.property.name"; //$NON-NLS-1$
	private final static String PROPERTY_NAMESPACE_ID = "sdg.node.property.namespace"; //$NON-NLS-1$
	private final static String PROPERTY_DISCRIMINATOR_LABEL_ID = "sdg.node.property.discriminatorlabel"; //$NON-NLS-1$
	private final static String PROPERTY_DISCRIMINATOR_ID = "sdg.node.property.discriminator"; //$NON-NLS-1$
	private final static String PROPERTY_NODEID_ID = "sdg.node.property.nodeid"; //$NON-NLS-1$
	private final static String PROPERTY_XSDTYPE_ID = "sdg.node.property.xsdtype"; //$NON-NLS-1$
    private final static String PROPERTY_XSDTYPENAMESPACE_ID = "sdg.node.property.xsdtype.namespace"; //$NON-NLS-1$
	private final static String PROPERTY_ATTRIBUTES_ID = "sdg.node.property.attributes"; //$NON-NLS-1$
	private final static String PROPERTY_TOTALCOUNT_ID = "sdg.node.property.totalcount"; //$NON-NLS-1$
	private final static String PROPERTY_DOCUMENTCOUNT_ID = "sdg.node.property.documentcount"; //$NON-NLS-1$
	private final static String PROPERTY_CARDINALITY_ID = "sdg.node.property.cardinality"; //$NON-NLS-1$
	private final static String PROPERTY_ARITY_ID = "sdg.node.property.arity"; //$NON-NLS-1$
	private final static String PROPERTY_CREATIONTIME_ID = "sdg.node.property.creationtime"; //$NON-NLS-1$
	private final static String PROPERTY_LASTMODTIME_ID = "sdg.node.property.lastmodtime"; //$NON-NLS-1$
	private final static String PROPERTY_CHILDGROUPMAP_ID = "sdg.node.property.childgroupmap"; //$NON-NLS-1$
	
	private final static String PROPERTY_LASTSINGLETONPARENT_ID = "sdg.node.property.lastsingletonparent"; //$NON-NLS-1$

	/**
	 * categorizeProperty checks the category lists in the order General, Type, History,
	 * Statistics, and the first list that holds an id decides its category.
	 */
	private static String[] GENERAL_PROPERTY_IDS = {
		PROPERTY_NAME_ID,
        PROPERTY_NAMESPACE_ID,
        PROPERTY_DISCRIMINATOR_LABEL_ID,
		PROPERTY_DISCRIMINATOR_ID,		
		PROPERTY_NODEID_ID,		
		PROPERTY_ATTRIBUTES_ID,
		PROPERTY_CHILDGROUPMAP_ID,
		PROPERTY_LASTSINGLETONPARENT_ID
	};
	
	private static String[] HISTORY_PROPERTY_IDS = {
		PROPERTY_CREATIONTIME_ID,
		PROPERTY_LASTMODTIME_ID
	};

	private static String[] STATISTICS_PROPERTY_IDS = {
		PROPERTY_TOTALCOUNT_ID,
		PROPERTY_DOCUMENTCOUNT_ID,
		PROPERTY_CARDINALITY_ID,
		PROPERTY_ARITY_ID
	};
	
	private static String[] TYPE_PROPERTY_IDS = {
		PROPERTY_XSDTYPE_ID,
        PROPERTY_XSDTYPENAMESPACE_ID
	};
	
	/**
	 * Checked apart from the category lists, so these ids keep their General category while also
	 * being marked expert-only.
	 */
	private static String[] ADVANCED_PROPERTY_IDS = {
		PROPERTY_DISCRIMINATOR_ID,		
		PROPERTY_NODEID_ID,
		PROPERTY_LASTSINGLETONPARENT_ID,
		PROPERTY_CHILDGROUPMAP_ID		
	};
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// The descriptor set is the same for every node, so the cache stays valid across
		// setPathNode calls.
		if (propertyDescriptors == null) {		
			// Each descriptor gets its category and filter flags from categorizeProperty as the
			// array is built.
			propertyDescriptors = new IPropertyDescriptor[] {
				categorizeProperty(new PropertyDescriptor(PROPERTY_NAME_ID, Messages.PathNodePropertySource_Name)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_NAMESPACE_ID,Messages.PathNodePropertySource_Namespace)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_DISCRIMINATOR_LABEL_ID,Messages.PathNodePropertySource_Discriminator_Label)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_DISCRIMINATOR_ID,Messages.PathNodePropertySource_Discriminators)),				
				categorizeProperty(new PropertyDescriptor(PROPERTY_NODEID_ID,Messages.PathNodePropertySource_Node_ID)),
			    categorizeProperty(new PropertyDescriptor(PROPERTY_XSDTYPE_ID,Messages.PathNodePropertySource_XSD_Type)),
                categorizeProperty(new PropertyDescriptor(PROPERTY_XSDTYPENAMESPACE_ID,Messages.PathNodePropertySource_XSD_TypeNamespace)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_ATTRIBUTES_ID,Messages.PathNodePropertySource_Attributes)),				
				categorizeProperty(new PropertyDescriptor(PROPERTY_TOTALCOUNT_ID,Messages.PathNodePropertySource_Total_Count)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_DOCUMENTCOUNT_ID,Messages.PathNodePropertySource_Document_Count)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_CARDINALITY_ID,Messages.PathNodePropertySource_Cardinality)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_ARITY_ID,Messages.PathNodePropertySource_Arity)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_CREATIONTIME_ID,Messages.PathNodePropertySource_Creation_Time)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_LASTMODTIME_ID,Messages.PathNodePropertySource_Last_Modification_Time)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_CHILDGROUPMAP_ID,Messages.PathNodePropertySource_ChildGrouping)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_LASTSINGLETONPARENT_ID,Messages.PathNodePropertySource_LastSingletonParent))
			};

		}
	
		return propertyDescriptors;
	}
	
	public boolean isPropertySet(Object id) {
		return false;
	}
	
	public void resetPropertyValue(Object id) {
	}
	public void setPropertyValue(Object id, Object value) {		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
	 */
	public Object getPropertyValue(Object id) {
		// Any id not handled below yields null.
		Object rval = null;
		
		if (PROPERTY_NAME_ID.equals(id)) {
			rval = pathNode.getName();
		}
        else if (PROPERTY_NAMESPACE_ID.equals(id)) {
            rval = pathNode.getNamespaceURI();
        }
        else if (PROPERTY_DISCRIMINATOR_LABEL_ID.equals(id)) {
        	// Shows an empty string rather than null when the node has no discriminator element or
        	// that element has no entry hash keys.
        	if (pathNode.getDiscriminatorElement() != null && pathNode.getDiscriminatorElement().getAllDiscriminatorEntryHashKeys().size() > 0) {
        	    rval = pathNode.getDiscriminatorElement().getDisplayName(false);
        	}
        	else {
        		rval = ""; //$NON-NLS-1$
        	}       	
        }
        else if (PROPERTY_DISCRIMINATOR_ID.equals(id)) {
			// Returned as the nested source so the sheet can expand the sorted discriminator list;
			// its toString gives the collapsed text.
			rval = discriminators;
		}        
		else if (PROPERTY_ATTRIBUTES_ID.equals(id)) {
			rval = attributes;
		}		
		else if (PROPERTY_NODEID_ID.equals(id)) {
			// Converted to a String, unlike the last-singleton-parent id further down, which is
			// returned as a boxed int.
			rval = Integer.toString(pathNode.getPathId());
		}
		else if (PROPERTY_XSDTYPE_ID.equals(id)) {
			String xsdTypeName = pathNode.getXSDTypeName();
			// A missing or empty type name is shown with the localized anonymous-type label.
			if (xsdTypeName == null || xsdTypeName.length() == 0) {
				xsdTypeName = Messages.XSD_Anonymous_Type;
			}
			rval = xsdTypeName;
		}
        else if (PROPERTY_XSDTYPENAMESPACE_ID.equals(id)) {
            String xsdTypeNamespace = pathNode.getXSDTypeNamespace();
            // Turns null into an empty string, so this row never holds a null value.
            if (xsdTypeNamespace == null || xsdTypeNamespace.length() == 0) {
                xsdTypeNamespace = ""; //$NON-NLS-1$
            }
            rval = xsdTypeNamespace;
        }
		else if (PROPERTY_TOTALCOUNT_ID.equals(id)) {
			rval = Long.toString(pathNode.getStats().getCount());
		}
		else if (PROPERTY_DOCUMENTCOUNT_ID.equals(id)) {
			// Example: 25 documents under a root with 100 gives "25" followed by the Ratio message
			// bound to MathUtil's percentage of 25 over 100. Without a root node, only "25" is
			// shown.
			long documentCount = pathNode.getStats().getDocumentCount();
			String ratio = ""; //$NON-NLS-1$
			if (rootNode != null) {
			    ratio = NLS.bind(Messages.PathNodePropertySource_Ratio,
			        MathUtil.calculatePercentage(
			        		documentCount,
					        rootNode.getStats().getDocumentCount()));
			}
			
			rval = Long.toString(documentCount)+ratio;
		}
		else if (PROPERTY_CARDINALITY_ID.equals(id)) {
			rval = cardinality;
		}
		else if (PROPERTY_ARITY_ID.equals(id)) {
			rval = arity;
		}
		else if (PROPERTY_CREATIONTIME_ID.equals(id)) {
			// Returned as whatever object the node holds; the sheet's default label provider
			// renders it with toString.
			rval = pathNode.getCreationTime();
		}	
		else if (PROPERTY_LASTMODTIME_ID.equals(id)) {
			rval = pathNode.getLastModifiedTime();
		}
		else if (PROPERTY_CHILDGROUPMAP_ID.equals(id)) {
			rval = siblingGroups;
		}
		else if (PROPERTY_LASTSINGLETONPARENT_ID.equals(id)) {
			// -1 marks a node that has no last singleton ancestor.
			int pathId = -1;
			PathNode lsaNode = pathNode.getLastSingletonAncestorNode();
			if (lsaNode != null) {
				pathId = lsaNode.getPathId();
			}
			rval = pathId;
		}
		
		return rval;
	}
		
	/**
	 * Gives the descriptor the category of the first category list that contains its id.
	 * Separately, it marks ids in ADVANCED_PROPERTY_IDS with the expert filter, so the sheet hides
	 * them unless advanced properties are shown. Returns the same descriptor so calls can be
	 * nested in the array initializer.
	 */
	public PropertyDescriptor categorizeProperty(PropertyDescriptor pd) {
		String pdId = (String)pd.getId();
		boolean foundProperty = false;
		
		// The !foundProperty guard stops each later loop once a category is set, so an id listed
		// in two arrays gets the earlier one.
		for (int i = 0; !foundProperty && i < GENERAL_PROPERTY_IDS.length; i++) {
			if (pdId.equals(GENERAL_PROPERTY_IDS[i])) {
				foundProperty = true;
				pd.setCategory(Messages.PathNodePropertySource_PropertyCategory_General);
			}
		}

		for (int i = 0; !foundProperty && i < TYPE_PROPERTY_IDS.length; i++) {
			if (pdId.equals(TYPE_PROPERTY_IDS[i])) {
				foundProperty = true;	
				pd.setCategory(Messages.PathNodePropertySource_PropertyCategory_Type);
			}
		}
		
		for (int i= 0; !foundProperty && i < HISTORY_PROPERTY_IDS.length; i++) {
			if (pdId.equals(HISTORY_PROPERTY_IDS[i])) {
			    foundProperty = true;
			    pd.setCategory(Messages.PathNodePropertySource_PropertyCategory_History);
			}			
		}

		for (int i= 0; !foundProperty && i < STATISTICS_PROPERTY_IDS.length; i++) {
			if (pdId.equals(STATISTICS_PROPERTY_IDS[i])) {
			    foundProperty = true;
			    pd.setCategory(Messages.PathNodePropertySource_PropertyCategory_Statistics);
			}			
		}		
		
		// There is no foundProperty guard here, so advanced ids such as the node id keep the
		// General category set above.
		for (int i = 0; i < ADVANCED_PROPERTY_IDS.length; i++) {
			if (pdId.equals(ADVANCED_PROPERTY_IDS[i])) {
			    pd.setFilterFlags(new String[] {IPropertySheetEntry.FILTER_ID_EXPERT});
			}
		}				

		return pd;
	}
}
