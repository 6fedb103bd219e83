/*
 * Creates EMF adapters for target-model objects. createAdapter hands each notifier to a
 * TargetModelSwitch, whose case methods each call the matching create method. isFactoryForType
 * limits the factory to the model package and its objects. Every create method here returns null,
 * so a subclass overrides the ones it needs. When a type's own method gives null, the switch tries
 * its supertypes' methods and finally createEObjectAdapter.
 */
package com.ibm.hcls.sdg.targetmodel.util;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

public class TargetModelAdapterFactory extends AdapterFactoryImpl
{
	/**
	 * Static and shared by every factory instance; the first constructor call fills it from
	 * TargetModelPackage.eINSTANCE, and later calls leave it as it is.
	 */
	protected static TargetModelPackage modelPackage;
	
  public TargetModelAdapterFactory( ) {
    if (modelPackage == null)
    {
      modelPackage = TargetModelPackage.eINSTANCE;
    }
  }

 
  /**
   * True for the package object itself or for an EObject whose EClass lives in that package; any
   * other value, including null, gives false.
   */
  public boolean isFactoryForType(Object object)
  {
    if (object == modelPackage)
    {
      return true;
    }
    if (object instanceof EObject)
    {
      return ((EObject) object).eClass().getEPackage() == modelPackage;
    }
    return false;
  }

  /**
   * For a LocalElement, a null from createLocalElementAdapter makes the switch try
   * createElementAdapter, then createNodeAdapter, then createEObjectAdapter.
   */
  protected TargetModelSwitch<Adapter> modelSwitch =
    new TargetModelSwitch<Adapter>()
    {
      @Override
      public Adapter caseNode(Node object) {
        return createNodeAdapter();
      }
      @Override
      public Adapter caseElement(Element object) {
        return createElementAdapter();
      }
      @Override
      public Adapter caseTargetRoot(TargetRoot object) {
        return createTargetRootAdapter();
      }
      @Override
      public Adapter caseLocalElement(LocalElement object) {
        return createLocalElementAdapter();
      }
      @Override
      public Adapter caseSourceDescendentElement(SourceDescendentElement object) {
        return createSourceDescendentElementAdapter();
      }
      @Override
      public Adapter caseSourceElement(SourceElement object) {
        return createSourceElementAdapter();
      }
      @Override
      public Adapter caseAttribute(Attribute object) {
        return createAttributeAdapter();
      }
      @Override
      public Adapter defaultCase(EObject object) {
        return createEObjectAdapter();
      }
    };
  /**
   * The target must be an EObject because it is cast before dispatch; the returned adapter may be
   * null.
   */
  public Adapter createAdapter(Notifier target)
  {
    return modelSwitch.doSwitch((EObject)target);
  }

 
  public Adapter createNodeAdapter()
  {
    return null;
  }

 
  public Adapter createTargetRootAdapter()
  {
    return null;
  }

  public Adapter createElementAdapter()
  {
    return null;
  }

  public Adapter createLocalElementAdapter()
  {
    return null;
  }

  public Adapter createSourceDescendentElementAdapter()
  {
    return null;
  }

 
  public Adapter createSourceElementAdapter()
  {
    return null;
  }

 
  public Adapter createAttributeAdapter()
  {
    return null;
  }

 
  public Adapter createEObjectAdapter()
  {
    return null;
  }

}
