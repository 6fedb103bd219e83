/*
 * Connects EMF's standard object validation to the EMF Validation batch service, so that a
 * diagnostician run also evaluates the registered batch and live constraints. The three-argument
 * validate adds the object's EClass and forwards to the four-argument one. That method runs the
 * base checks and then calls the batch validator at most once for each containment chain. It
 * records the object in the context map so that later calls for it or its descendants are skipped.
 * Constraint failures are then copied onto the caller's diagnostic chain.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.validation;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EObjectValidator;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.model.IConstraintStatus;
import org.eclipse.emf.validation.service.IBatchValidator;
import org.eclipse.emf.validation.service.ModelValidationService;

public class EValidatorAdapter extends EObjectValidator {

  /**
   * One batch validator is created per adapter instance, configured once in the constructor and
   * reused for every validate call.
   */
  private final IBatchValidator batchValidator=(IBatchValidator )ModelValidationService.getInstance().newValidator(EvaluationMode.BATCH);
  
  public EValidatorAdapter()
  {
    batchValidator.setIncludeLiveConstraints(true);
    // Successes are not reported, so the returned status holds only problems and appendDiagnostics
    // never turns a passing constraint into a diagnostic.
    batchValidator.setReportSuccesses(false);
  }

  
  /**
   * Method overrides the superclass method. 
   * Simply delegates to the same method with an added <code>EClass</code>
   * argument, specifying the class of the target.
   * 
   * @see #validate(EClass, EObject, DiagnosticChain, Map)
   */
  public boolean validate(EObject eObject, DiagnosticChain diagnostics, Map<Object, Object> context) {
    return validate(eObject.eClass(), eObject, diagnostics, context);
  }

  @Override
  public boolean validate(EClass eClass, EObject eObject,
      DiagnosticChain diagnostics, Map<Object, Object> context) {
    // The base result is not kept; the return value depends only on the batch status, and is true
    // when the batch step is skipped.
    super.validate(eClass, eObject, diagnostics, context);
    IStatus status=Status.OK_STATUS;
    // A null chain skips the batch step. The step is also skipped when this object or any of its
    // containers is already a key in context.
    if(diagnostics!=null&&!hasProcessed(eObject, context))
    {
      status=batchValidator.validate(eObject,new NullProgressMonitor());
      processed(eObject,context,status);
      appendDiagnostics(status,diagnostics);
    }
    
    return status.isOK();
  }



  private void processed(EObject eObject, Map<Object, Object> context,
      IStatus status) {
    if(context!=null){
      context.put(eObject, status);
      
    }
    
  }


  /**
   * Walks up the eContainer chain. For example, if the root was recorded earlier, a grandchild
   * checks itself, then its parent, then the root, and returns true. Setting eObject to null ends
   * the loop once a match is found.
   */
  private boolean hasProcessed(EObject eObject,
      Map<Object, Object> context) {
    boolean hasProcessed=false;
    if(context!=null)
    {
      
      while(eObject!=null)
      {
        if(context.containsKey(eObject))
        {
          hasProcessed=true;
          eObject=null;
          continue;
        }
        eObject=eObject.eContainer();
        
      }
      
    }
    return hasProcessed;
  }


  /**
   * Flattens nested multi-statuses recursively. Only IConstraintStatus leaves become diagnostics,
   * carrying the constraint's result locus as data; other leaf statuses are dropped.
   */
  private void appendDiagnostics(IStatus status, DiagnosticChain diagnostics) {
    if (status.isMultiStatus()){
        IStatus[]statuses=status.getChildren();
        for (int i=0;i<statuses.length;i++) {
            appendDiagnostics(statuses[i],diagnostics);
        }
    }
    else{
        if(status instanceof IConstraintStatus)
        {
            diagnostics.add(new BasicDiagnostic(status.getSeverity(),status.getPlugin(),status.getCode(),
                    status.getMessage(),((IConstraintStatus)status).getResultLocus().toArray()));
        }
    }
  }
  
}
