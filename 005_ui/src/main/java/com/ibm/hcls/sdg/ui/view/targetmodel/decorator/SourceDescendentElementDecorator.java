/*
 * Adds a filter icon at the top-right of a SourceDescendentElement's image whenever the element
 * has a non-empty filter condition. The other methods only delegate to LabelProvider.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.decorator;

import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

public class SourceDescendentElementDecorator extends LabelProvider implements
		ILightweightLabelDecorator {

	private static final ImageDescriptor elementFilterDescriptor = SDGUIActivator
			.getImageDescriptor("icons/full/obj16/ElementFilter.png"); //$NON-NLS-1$

	/**
	 * The element must be a SourceDescendentElement, or the cast fails. A null or "" condition
	 * adds nothing, while " " has length 1 and still gets the overlay.
	 */
	public void decorate(Object element, IDecoration decoration) {

		String fc = ((SourceDescendentElement) element).getFilterCondition();
		if (fc != null && fc.length() > 0) {
			decoration.addOverlay(elementFilterDescriptor, IDecoration.TOP_RIGHT);
		}
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
		super.addListener(listener);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Returning false means no property change alone triggers redecoration.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		super.removeListener(listener);
	}

}
