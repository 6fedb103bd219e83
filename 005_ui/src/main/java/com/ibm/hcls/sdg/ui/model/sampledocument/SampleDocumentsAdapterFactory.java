/*
 * Gives every SampleDocumentBaseNode one shared IWorkbenchAdapter that delegates children and
 * labels to the node itself and picks icons by node class. Any other adapter type, or any object
 * that is not a SampleDocumentBaseNode, gets null from getAdapter.
 */
package com.ibm.hcls.sdg.ui.model.sampledocument;

import com.ibm.hcls.sdg.ui.SDGUIActivator;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * Adapter Factory for sample document nodes
 * 
 */
public class SampleDocumentsAdapterFactory implements IAdapterFactory {

	public Object getAdapter(Object adaptableObject, Class adapterType) {
		if (adapterType == IWorkbenchAdapter.class && adaptableObject instanceof SampleDocumentBaseNode ) {
			return sampleDocumentAdapter;
		} 
		return null;
	}

	/**
	 * Returns the collection of adapter types handled by this factory.
	 */
	public Class[] getAdapterList() {
		return new Class[] { IWorkbenchAdapter.class,	IPropertySource.class };
	}

	/** IWorkbenchAdapter for sample document nodes */
	private IWorkbenchAdapter sampleDocumentAdapter = new IWorkbenchAdapter() {

		public Object[] getChildren(Object o) {
			Object[] children = null;
			if ( o instanceof SampleDocumentBaseNode ) {
				SampleDocumentBaseNode node = (SampleDocumentBaseNode) o ;
				// Converted to a new array on each call; for a document node the first call also
				// builds its cached location children.
				children = node.getChildren().toArray();				
			} else {
				children = new Object[0];
			}
			return children;
		}

		public ImageDescriptor getImageDescriptor(Object o) {
			ImageDescriptor d = null;
			// Document nodes and location nodes get their own icons; the container and any other
			// object get null.
			if ( o instanceof SampleDocumentNode ) {
				d = SDGUIActivator.getImageDescriptor("icons/full/obj16/Document.png");  //$NON-NLS-1$
			}  else if ( o instanceof SampleDocumentLocationNode ){
				d = SDGUIActivator.getImageDescriptor("icons/full/obj16/LineNumber2.png");  //$NON-NLS-1$
			}
			return d;
		}

		public String getLabel(Object o) {
			String name = null;
			if ( o instanceof SampleDocumentBaseNode ) {
				name = ((SampleDocumentBaseNode) o).getLabel();
			} 
			return name;
		}

		public Object getParent(Object o) {
			Object parent = null;
			// Only document nodes report a parent, the container; location nodes and any other
			// object get null.
			if ( o instanceof SampleDocumentNode ) {
				parent = ((SampleDocumentNode) o).getParent();
			} 
			return parent;
		}
	};

	

}
