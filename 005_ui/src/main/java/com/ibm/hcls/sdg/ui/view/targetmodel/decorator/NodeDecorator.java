/*
 * Marks an element whose TargetModelEditor reports an error by adding the shared error overlay at
 * the bottom-right of its icon. decorate finds the editor through the "editor" property of the
 * decoration context and calls hasError on the element. The other methods pass straight through to
 * LabelProvider.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.decorator;

import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * A LabelDecorator which highlights invalid node elements. 
 *  
 */
public class NodeDecorator extends LabelProvider implements ILightweightLabelDecorator {

    /**
     * A single descriptor, made at class initialization and reused by all instances and every
     * decorate call.
     */
    public static final ImageDescriptor errorIconDescriptor = SDGUIActivator
            .getImageDescriptor("icons/full/obj16/error_ovr.gif"); //$NON-NLS-1$

    public void decorate(Object element, IDecoration decoration) {
        // If the element has errors,
        // highlight it
        IDecorationContext decorationContext = decoration.getDecorationContext();
        // A missing context or a missing "editor" property leaves the element undecorated. A
        // non-EObject element makes the cast below fail.
        TargetModelEditor targetModelEditor = null;
        if (decorationContext != null) {
            targetModelEditor = (TargetModelEditor) decorationContext
                    .getProperty("editor"); //$NON-NLS-1$
            if (targetModelEditor != null) {
                if (targetModelEditor.hasError((EObject) element)) {
                    decoration.addOverlay(errorIconDescriptor, IDecoration.BOTTOM_RIGHT);
                }
            }        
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

    public boolean isLabelProperty(Object element, String property) {
        // false: no property change on its own calls for this decoration to be recomputed.
        return false;
    }

    @Override
    public void removeListener(ILabelProviderListener listener) {
        super.removeListener(listener);
    }

}
