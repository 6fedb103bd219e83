/*
 * Creates the model objects through the shared eINSTANCE, which TargetModelFactoryImpl.init()
 * supplies when this interface is first initialized. There is no create method for Node or
 * Element.
 */
package com.ibm.hcls.sdg.targetmodel;

import com.ibm.hcls.sdg.targetmodel.impl.TargetModelFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface TargetModelFactory extends EFactory {

	TargetModelFactory eINSTANCE = TargetModelFactoryImpl.init();


	TargetRoot createTargetRoot();

	LocalElement createLocalElement();

	SourceDescendentElement createSourceDescendentElement();

	SourceElement createSourceElement();

	Attribute createAttribute();

	TargetModelPackage getTargetModelPackage();

} // TargetModelFactory
