/*
 * Dispatches an EObject to a case method for its target-model type and returns the first non-null
 * answer. doSwitch reads the object's EClass and switches on its classifier ID when the class
 * belongs to the target-model package. A class from elsewhere is walked up through its first
 * supertype until a model class is found or the chain ends. Each ID tries its own case, then its
 * supertypes' cases, then defaultCase. All case methods return null here, so subclasses override
 * them, and a null result means the case was not handled.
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

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class TargetModelSwitch<T>
{
	protected static TargetModelPackage modelPackage;
	
  public TargetModelSwitch( ) {
    if (modelPackage == null)
    {
      modelPackage = TargetModelPackage.eINSTANCE;
    }
  }

  
  public T doSwitch(EObject theEObject)
  {
    return doSwitch(theEObject.eClass(), theEObject);
  }

  
  /**
   * An EClass's container is its EPackage, compared by identity with the shared package. Only the
   * first supertype is followed, and when none is left the object goes to defaultCase.
   */
  protected T doSwitch(EClass theEClass, EObject theEObject)
  {
    if (theEClass.eContainer() == modelPackage)
    {
      return doSwitch(theEClass.getClassifierID(), theEObject);
    }
    else
    {
      List<EClass> eSuperTypes = theEClass.getESuperTypes();
      return
        eSuperTypes.isEmpty() ?
          defaultCase(theEObject) :
          doSwitch(eSuperTypes.get(0), theEObject);
    }
  }

  
  /**
   * The IDs 0 to 6 must match the classifier IDs of Node, Element, TargetRoot, LocalElement,
   * SourceDescendentElement, SourceElement and Attribute, in that order; any other ID goes
   * straight to defaultCase.
   */
  protected T doSwitch(int classifierID, EObject theEObject)
  {
    switch (classifierID)
    {
      case 0:
      {
        Node node = (Node)theEObject;
        T result = caseNode(node);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 1:
      {
        Element element = (Element)theEObject;
        T result = caseElement(element);
        if (result == null) result = caseNode(element);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 2:
      {
        TargetRoot targetRoot = (TargetRoot)theEObject;
        T result = caseTargetRoot(targetRoot);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 3:
      {
        LocalElement localElement = (LocalElement)theEObject;
        T result = caseLocalElement(localElement);
        if (result == null) result = caseElement(localElement);
        if (result == null) result = caseNode(localElement);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      // Falls back to caseNode without trying caseElement, while TargetRoot and Attribute have no
      // fallback other than defaultCase.
      case 4:
      {
        SourceDescendentElement sourceDescendentElement = (SourceDescendentElement)theEObject;
        T result = caseSourceDescendentElement(sourceDescendentElement);
        if (result == null) result = caseNode(sourceDescendentElement);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 5:
      {
        SourceElement sourceElement = (SourceElement)theEObject;
        T result = caseSourceElement(sourceElement);
        if (result == null) result = caseElement(sourceElement);
        if (result == null) result = caseNode(sourceElement);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      case 6:
      {
        Attribute attribute = (Attribute)theEObject;
        T result = caseAttribute(attribute);
        if (result == null) result = defaultCase(theEObject);
        return result;
      }
      default: return defaultCase(theEObject);
    }
  }
  
  public T caseNode(Node object)
  {
    return null;
  }

  public T caseTargetRoot(TargetRoot object)
  {
    return null;
  }

  public T caseElement(Element object)
  {
    return null;
  }

  public T caseLocalElement(LocalElement object)
  {
    return null;
  }

  public T caseSourceDescendentElement(SourceDescendentElement object)
  {
    return null;
  }

  public T caseSourceElement(SourceElement object)
  {
    return null;
  }

  public T caseAttribute(Attribute object)
  {
    return null;
  }

  /**
   * Last resort on every path; if it also returns null, doSwitch returns null.
   */
  public T defaultCase(EObject object)
  {
    return null;
  }

}
