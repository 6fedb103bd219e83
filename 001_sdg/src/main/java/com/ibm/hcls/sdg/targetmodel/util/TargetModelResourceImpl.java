/*
 * An XMLResourceImpl for target-model files that adds no behaviour and passes its URI straight to
 * the superclass.
 */
package com.ibm.hcls.sdg.targetmodel.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

public class TargetModelResourceImpl extends XMLResourceImpl{
	public TargetModelResourceImpl(URI uri) {
		super(uri);
	}
}
