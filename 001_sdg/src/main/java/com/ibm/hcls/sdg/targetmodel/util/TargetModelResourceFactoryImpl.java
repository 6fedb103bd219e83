/*
 * Builds TargetModelResourceImpl XML resources with preset default options: extended metadata on
 * load and save, the schema location written on save, the encoded attribute style both ways, and a
 * lexical handler on load.
 */
package com.ibm.hcls.sdg.targetmodel.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;

public class TargetModelResourceFactoryImpl extends ResourceFactoryImpl{
	/**
	 * The casts hold because TargetModelResourceImpl extends XMLResourceImpl; options set as
	 * defaults apply to the resource's later loads and saves.
	 */
	public Resource createResource(URI uri) {
		Resource result = new TargetModelResourceImpl(uri);
		((XMLResource)result).getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		((XMLResource)result).getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
		
		// XMLResource.OPTION_SCHEMA_LOCATION generates the schema location header information in the saved target model file
		((XMLResource)result).getDefaultSaveOptions().put(XMLResource.OPTION_SCHEMA_LOCATION, Boolean.TRUE);
		((XMLResource)result).getDefaultLoadOptions().put(XMLResource.OPTION_USE_ENCODED_ATTRIBUTE_STYLE, Boolean.TRUE);
		((XMLResource)result).getDefaultSaveOptions().put(XMLResource.OPTION_USE_ENCODED_ATTRIBUTE_STYLE, Boolean.TRUE);
		((XMLResource)result).getDefaultLoadOptions().put(XMLResource.OPTION_USE_LEXICAL_HANDLER, Boolean.TRUE);
		return result;
	}
}
