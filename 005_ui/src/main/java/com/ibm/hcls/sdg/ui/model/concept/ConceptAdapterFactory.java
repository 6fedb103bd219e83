/*
 * Adapts a DiscriminatedElement to an IPropertySource for the Eclipse properties view. It hands
 * out a single ConceptPropertySource that is created on first use and then retargeted at each
 * element adapted after that.
 */
package com.ibm.hcls.sdg.ui.model.concept;

import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.ui.views.properties.IPropertySource;

public class ConceptAdapterFactory implements IAdapterFactory {
	
	private ConceptPropertySource conceptPropertySource = null;
	public Object getAdapter(Object adaptableObject, Class adapterType)
	{
		if (adapterType == IPropertySource.class && adaptableObject instanceof DiscriminatedElement)
		{
			// Every caller shares this one source, so a source returned earlier ends up showing
			// whichever element was adapted last.
			if(conceptPropertySource == null){
				conceptPropertySource = new ConceptPropertySource((DiscriminatedElement)adaptableObject);
			}else
			{
				conceptPropertySource.setDiscriminatedElement(((DiscriminatedElement)adaptableObject));
			}
			return conceptPropertySource;
		}
		// Any other adapter type, or an object that is not a DiscriminatedElement, gets no
		// adapter.
		return null;
	}
	public Class[] getAdapterList()
	{
		return new Class[] {IPropertySource.class};
	}
}
