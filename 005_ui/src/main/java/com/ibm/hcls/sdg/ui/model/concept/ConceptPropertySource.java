/*
 * Supplies the properties-view rows for one DiscriminatedElement: name, original tag name, type
 * name and namespace, namespace URI, total and document counts, context paths and discriminators.
 * Context paths and discriminators are handed to two nested property sources, which the view can
 * expand into numbered child rows. setDiscriminatedElement swaps the element and refills both
 * nested sources in place, so the same object and its cached descriptors serve one selection after
 * another. Every row is read-only, because the set and reset methods do nothing.
 */
package com.ibm.hcls.sdg.ui.model.concept;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.ui.Messages;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class ConceptPropertySource implements IPropertySource {
	private DiscriminatedElement discriminatedElement = null;
	private ConceptContextPathPropertySource contextPaths = null;
	private ConceptDiscriminatorPropertySource discriminators=null;
	/**
	 * Built on the first request and then kept, which works because the ids, labels and categories
	 * do not depend on the element.
	 */
	private IPropertyDescriptor[] propertyDescriptors = null;
	public ConceptPropertySource(DiscriminatedElement discriminatedElement)
	{
		this.discriminatedElement = discriminatedElement;
		// Both nested sources are created from the first element and later refilled rather than
		// replaced, so getPropertyValue keeps returning the same two objects.
		this.contextPaths = new ConceptContextPathPropertySource(discriminatedElement.getPaths());
		this.discriminators = new ConceptDiscriminatorPropertySource(discriminatedElement.getAllDiscriminators());
		
	}
	
	public void setDiscriminatedElement(DiscriminatedElement discriminatedElement)
	{
		this.discriminatedElement = discriminatedElement;
		this.contextPaths.setContextPaths(discriminatedElement.getPaths());
		this.discriminators.setDiscriminators(discriminatedElement.getAllDiscriminators());
	}
	public Object getEditableValue() {
		return null;
	}

	// property keys
	private static final String PROPERTY_NAME_ID =					"concept.property.name";
	
	private static final String PROPERTY_ORIGINAL_TAGNAME_ID = 	"concept.property.originaltagname";
	
	
	//type
	
	private static final String PROPERTY_XSDTYPE_ID = "concept.property.typename";
	private static final String PROPERTY_XSDTYPE_NAMESPACE_ID = "concept.property.typename.namespace";
	private static final String PROPERTY_NAMESPACEURI_ID = "concept.property.namespaceURI";
	
	
	//statistics
	
	private static final String PROPERTY_TOTALCOUNT_ID = "concept.property.totalcount";
	private static final String PROPERTY_DOCUMENTCOUNT_ID = "concept.property.documentcount";
	
	
	private static final String				PROPERTY_CONTEXTPATH_ID =					"concept.property.contextpath";
	private static final String				PROPERTY_DISCRIMINATORS_ID =					"concept.property.discriminator";
	
	
	/**
	 * Each id takes its category from the first list that contains it, checking the general, type
	 * and statistics lists in that order in categorizeProperty.
	 */
	private static String[] GENERAL_PROPERTY_IDS = new String[]{
	    PROPERTY_NAME_ID, 
	    PROPERTY_ORIGINAL_TAGNAME_ID, PROPERTY_NAMESPACEURI_ID,
		
		PROPERTY_CONTEXTPATH_ID, PROPERTY_DISCRIMINATORS_ID};
	
	private static String[] STATISTICS_PROPERTY_IDS = new String[]{
			PROPERTY_TOTALCOUNT_ID, PROPERTY_DOCUMENTCOUNT_ID};
	
	
	private static String[] TYPE_PROPERTY_IDS = new String[]{ PROPERTY_XSDTYPE_ID, PROPERTY_XSDTYPE_NAMESPACE_ID};
	/**
	 * Property Ids for advanced properties. They will be filtered from the view
	 */
	private static String[] ADVANCED_PROPERTY_IDS = new String[]{
		PROPERTY_DISCRIMINATORS_ID
		};
	public IPropertyDescriptor[] getPropertyDescriptors() {
		if(this.propertyDescriptors == null) {
			// Every descriptor passes through categorizeProperty before the array is cached, so
			// its category and expert flag are fixed from here on.
			this.propertyDescriptors  = new IPropertyDescriptor[]{	
				//nodes
				categorizeProperty(new PropertyDescriptor(PROPERTY_NAME_ID,Messages.ConceptPropertyView_Name)), 
				categorizeProperty(new PropertyDescriptor(PROPERTY_ORIGINAL_TAGNAME_ID, Messages.ConceptPropertyView_OriginalName)), 
				
				//xsd type 
				
				categorizeProperty(new PropertyDescriptor(PROPERTY_XSDTYPE_ID, Messages.ConceptPropertyView_XSDType)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_XSDTYPE_NAMESPACE_ID, Messages.ConceptPropertyView_XSDType_Namespace)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_NAMESPACEURI_ID, Messages.ConceptPropertyView_NamespaceURI)),
				
				//statistics

				categorizeProperty(new PropertyDescriptor(PROPERTY_TOTALCOUNT_ID, Messages.ConceptPropertyView_TotalCount)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_DOCUMENTCOUNT_ID, Messages.ConceptPropertyView_DocumentCount)),
				
				categorizeProperty(new PropertyDescriptor(PROPERTY_CONTEXTPATH_ID,Messages.ConceptPropertyView_ContextPath)),
				categorizeProperty(new PropertyDescriptor(PROPERTY_DISCRIMINATORS_ID,Messages.ConceptPropertyView_Discriminators))
			};			
		}
		return propertyDescriptors;
	}

	public Object getPropertyValue(Object id) {
			// Ids are compared with equals against the fixed keys; an unknown id falls through to
			// null.
			if(PROPERTY_NAME_ID.equals(id)){
				return this.discriminatedElement.getDisplayName(false);
			}else if(PROPERTY_ORIGINAL_TAGNAME_ID.equals(id)){
				return this.discriminatedElement.getElementName();
			}else if(PROPERTY_XSDTYPE_ID.equals(id)){
				String xsdType = this.discriminatedElement.getTypeName();
				// A missing or empty type name is shown as the anonymous-type message.
				if(xsdType == null || xsdType.length() == 0)
				{
					xsdType = Messages.XSD_Anonymous_Type;
				}
				return xsdType;
				
			}else if(PROPERTY_XSDTYPE_NAMESPACE_ID.equals(id))
			{
				String xsdType_ns = this.discriminatedElement.getTypeNamespace();
				// A null type namespace becomes an empty string, so the row shows blank instead of
				// null.
				if(xsdType_ns == null || xsdType_ns.length() == 0)
				{
					xsdType_ns = "";
				}
				return xsdType_ns;

					
			}else if(PROPERTY_NAMESPACEURI_ID.equals(id))
			{
				return this.discriminatedElement.getElementNamespace();
			}else if(PROPERTY_TOTALCOUNT_ID.equals(id)){
				return this.discriminatedElement.getTotalCount();
			}else if(PROPERTY_DOCUMENTCOUNT_ID.equals(id)){
				return this.discriminatedElement.getDocumentCount();
			}else if(PROPERTY_CONTEXTPATH_ID.equals(id))
				return contextPaths;
			else if(PROPERTY_DISCRIMINATORS_ID.equals(id))
				return discriminators;
			
		return null;
	}

	/**
	 * Reports false for every id, so no row is marked as changed from a default value.
	 */
	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
		
	}

	public void setPropertyValue(Object id, Object value) {
		
	}
	
	/**
	 * Categorize properties descriptors. Flag advanced properties as expert.
	 */
	private PropertyDescriptor categorizeProperty(PropertyDescriptor descriptor) {
		
		// The cast holds because every descriptor built in getPropertyDescriptors uses one of the
		// String keys as its id.
		String propertyId =(String)descriptor.getId();
		
		boolean isAssigned = false;
		
		// For example, PROPERTY_DISCRIMINATORS_ID matches here and goes into General, and
		// isAssigned then skips the type and statistics lists.
		for (int i = 0; i < GENERAL_PROPERTY_IDS.length; i++) {
			if(propertyId.equals(GENERAL_PROPERTY_IDS[i])) {
				
				descriptor.setCategory(Messages.PathNodePropertySource_PropertyCategory_General);
				isAssigned = true;
				break;
			}
		}
		
		
		// Reached only for ids missing from the general list; PROPERTY_XSDTYPE_ID and its
		// namespace key land in Type here.
		if(!isAssigned)
		{
			for(int i = 0; i< TYPE_PROPERTY_IDS.length; i++)
			{
				if(propertyId.equals(TYPE_PROPERTY_IDS[i]))
				{
					descriptor.setCategory(Messages.PathNodePropertySource_PropertyCategory_Type);
					isAssigned  = true;
					break;
				}
			}
			
		}
		
		// PROPERTY_TOTALCOUNT_ID and PROPERTY_DOCUMENTCOUNT_ID reach this check and go into
		// Statistics; an id found in no list keeps no category.
		if(!isAssigned){
			for (int i = 0; i < STATISTICS_PROPERTY_IDS.length; i++) {
				if(propertyId.equals(STATISTICS_PROPERTY_IDS[i])) {
					
					descriptor.setCategory(Messages.PathNodePropertySource_PropertyCategory_Statistics);
					isAssigned = true;
					break;
				}
			}
		}
		
		
		// Runs whatever category was set, so the discriminators row sits in General and also gets
		// the expert flag, which the properties view hides unless advanced properties are shown.
		for(int i = 0; i < ADVANCED_PROPERTY_IDS.length; i ++)
		{
			if (propertyId.equals(ADVANCED_PROPERTY_IDS[i]))
			 descriptor.setFilterFlags(new String [] {"org.eclipse.ui.views.properties.expert"});
		}
		return descriptor;
	}
}
