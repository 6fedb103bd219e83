/*
 * Keeps the editor's per-node problem map in step with model edits by running live constraints on
 * each notification. For reference add or remove events, notifyChanged retargets the check to the
 * added or removed value. Failure statuses store diagnostics, while success statuses and clean
 * results clear stored ones. When a stored diagnostic is cleared or replaced by one with a
 * different code, the related targets it names are revalidated: synthetic SET notifications are
 * fed back through notifyChanged. The nodes whose stored state changed are finally passed to the
 * editor for a label refresh.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.validation;

import com.ibm.hcls.sdg.targetmodel.validation.SuccessStatus;
import com.ibm.hcls.sdg.targetmodel.validation.ValidationTarget;
import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.emf.validation.model.EvaluationMode;
import org.eclipse.emf.validation.model.IConstraintStatus;
import org.eclipse.emf.validation.service.ILiveValidator;
import org.eclipse.emf.validation.service.ModelValidationService;

public class LiveValidationContentAdapter extends EContentAdapter
{
  private final Logger myLog=Logger.getLogger(LiveValidationContentAdapter.class);
  
  /**
   * Created lazily on the first notification and reused afterwards.
   */
  private ILiveValidator validator=null;
  
  /**
   * Obtained from the editor in the constructor, so this adapter and the editor read and write the
   * same problem entries.
   */
  private ValidationStatusMap validationStatusMap=null;
  
  private TargetModelEditor editor=null;
  
  public LiveValidationContentAdapter(TargetModelEditor editor)
  {
    this.validationStatusMap=editor.getValidationMarkersMap();
    this.editor=editor;
  }



  /**
   * True when any diagnostic stored for the node has a severity other than OK.
   */
  public boolean hasError(EObject node)
  {
    return validationStatusMap.hasError(node);
  }



  /**
   * Real model notifications use keepNotifier false, so the notifier itself is not refreshed
   * unless it is the target of a related revalidation.
   */
  @Override
  public void notifyChanged(Notification notification)
  {
    notifyChanged(notification, false);
  }
  
  
  /**
   * The two-argument form is also used for synthetic revalidation with keepNotifier true, so the
   * revalidated node stays in the refresh set.
   */
  public void notifyChanged(Notification notification, boolean keepNotifier)
  {
    // The EContentAdapter base keeps this adapter attached as containment children are added and
    // removed, so edits deep in the tree also reach this method.
    super.notifyChanged(notification);
    
    if(validator==null)
    {
      validator=(ILiveValidator)ModelValidationService.getInstance().newValidator(EvaluationMode.LIVE);
    }
    // Success reporting is switched on so that SuccessStatus results arrive and can clear problems
    // stored by earlier failures.
    validator.setReportSuccesses(true);
    IStatus status=validator.validate(notification);
   
    Object notifier=notification.getNotifier();
    
    Object feature = notification.getFeature();
    //TODO : Only do the validation for the modified feature if it is an attribute
    //Otherwise we need to check the successful rules for both the parent references as well as the new one.
    
    if(notifier instanceof EObject)
    {
      myLog.debug("Validating Node: "+TargetModelUtil.getPathForTargetNode((EObject)notifier)+", feature: "+feature);
    }
    
    // Set when a reference gained or lost values. Later, this means every stored problem of the
    // affected node is cleared, instead of only the ones for a single feature.
    boolean isReferenceChange=false;
    switch(notification.getEventType())
    {
      case Notification.ADD:
      case Notification.ADD_MANY:
        if(feature instanceof EReference)
        {
          //If it is a push side change meaning node get associated with a new parent,
          //then it actually means there might be new error created for the parent.
          notifier=notification.getNewValue();
          // Clearing the feature makes the success loop further down skip this event.
          feature=null;
          isReferenceChange=true;
        }
        break;
      case Notification.REMOVE:
      case Notification.REMOVE_MANY:
        if(feature instanceof EReference)
        {
          notifier=notification.getOldValue();
          feature=null;
          isReferenceChange=true;
        }
        break;
        
    }
    
    // A set, so a node touched by several statuses is refreshed once.
    Set<Object>impactedNodes=new HashSet<Object>();
    
    
    // Failure path. It looks at each top-level child, plus one more level when a child is a
    // MultiStatus; statuses nested any deeper are not examined.
    if(!status.isOK())
    {
      Collection<Diagnostic> relatedStatuses=null;
      //There are fail rules reported.
      IStatus[] statuses=null;
      if(status.isMultiStatus())
      {
        statuses=status.getChildren();
      }
      else
      {
        statuses=new IStatus[]{status};
      }
      for(IStatus cstatus:statuses)
      {
        if(cstatus instanceof MultiStatus)
        {
          //Most case the first response is the status of the starter rule
          IStatus[]rst=cstatus.getChildren();
          for(IStatus rs:rst)
          {
            if(rs instanceof IConstraintStatus)
            {
              processErrorStatus((IConstraintStatus) rs, impactedNodes);
            }
            else if(rs instanceof SuccessStatus)
            {
              processSuccessStatus((SuccessStatus)rs,impactedNodes);
            }
          }
        }
        else if(cstatus instanceof SuccessStatus)
        {
          processSuccessStatus((SuccessStatus)cstatus,impactedNodes);
        }
        else if(cstatus instanceof IConstraintStatus)
        {
          // A plain constraint child that itself passed is not recorded as a problem.
          if(cstatus.getSeverity()!=IStatus.OK)
            processErrorStatus((IConstraintStatus) cstatus, impactedNodes);
        }
        
      }
    }
    else
    {
      // Clean path, taken only when the notifier is an EObject. A reference change removes all
      // stored problems of that node; any other change removes only the entry for the changed
      // feature.
      if(notifier instanceof EObject)
      {
        //This is the rule didn't fire for the  target of the notification
        Collection<Diagnostic> statuses=null;
        if(isReferenceChange)
          statuses=removeProblemStatus((EObject)notifier);
        else
          statuses=removeProblemStatus((EObject)notifier, feature);
        
        // Each removed diagnostic may have masked problems on its related targets, so those
        // targets are revalidated, and the notifier is marked for refresh.
        if(statuses!=null&&!statuses.isEmpty())
        {
          //we need to validate the associated target nodes. This is really needed only 
          //for the notifer that are not EObject
          for(Diagnostic ls:statuses)
          {
            myLog.debug("Initiate related validation from node: "+TargetModelUtil.getPathForTargetNode((EObject)notifier));
            validateRelatedTargetNode(ls);
            
          }
          impactedNodes.add(notifier);
        }
        
        IStatus[] childStatuses=status.getChildren();
        // Success children are only processed when a feature remains, so reference add and remove
        // events skip them.
        if(childStatuses!=null&&childStatuses.length>0&&feature!=null)
        {
        
          for(IStatus rs:childStatuses)
          {
            if (rs instanceof MultiStatus)
            {
              IStatus[]rst=rs.getChildren();
              for(IStatus rs1:rst)
              {
                if(rs1 instanceof SuccessStatus)
                {
                  processSuccessStatus((SuccessStatus)rs1,impactedNodes);
                }
              }
            }
            else if(rs instanceof SuccessStatus)
            {
              processSuccessStatus((SuccessStatus)rs,impactedNodes);
            }
            
          }
          
        }
      }
    }
    
    
    // Removing the notifier after processing means a node added by processErrorStatus or
    // processSuccessStatus is also dropped when it is the notifier.
    if(!keepNotifier)
    {
      //If it is live modification, the cached old value can be removed.
      //In some cases, the original notifier might be removed from the impacted 
      //node during the cached process and should not add back again.
      impactedNodes.remove(notifier);
    }
    
    
    // The editor is asked to refresh only when some node's stored state actually changed.
    if(!impactedNodes.isEmpty())
    {
      refreshNodeDecorator(impactedNodes);
    }
  }
  
  private void refreshNodeDecorator(Set<Object>impactedNodes)
  {
    editor.refreshNodeLabel(impactedNodes);
  }
  
  /**
   * Each ValidationTarget in the result locus gets its own diagnostic, stored under its target
   * node and feature. Loci of any other type are ignored. When isNeedErrorMarking is false, the
   * severity is lowered to OK, so the entry is kept but hasError does not count it.
   */
  private void processErrorStatus(IConstraintStatus rs, Set<Object>impactedNodes)
  {
    Diagnostic ds=null;
    for(Object locus:rs.getResultLocus())
    {
      if(locus instanceof ValidationTarget)
      {
        ValidationTarget object=(ValidationTarget)locus;
        Object loc=object.getFeature();
        EObject target=object.getTargetNode();
        int severity=object.isNeedErrorMarking()?rs.getSeverity():IStatus.OK;
        ds=new BasicDiagnostic(severity, rs.getPlugin(), rs.getCode(), rs.getMessage(),new Object[]{locus});
        
        Diagnostic oldValue=addProblemStatus(target, loc, ds);
        // A replaced diagnostic with a different code triggers revalidation of the targets related
        // to the old one. For example, a feature holding code 5 that now gets code 7 reruns the
        // old entry's related targets, while a repeat of code 5 does not.
        if(oldValue!=null&&oldValue.getCode()!=ds.getCode())
        {
          //There are existing error for same location that were replaced. 
          //List published errors need to be validated.
          validateRelatedTargetNode(oldValue);
          
        }
        
        impactedNodes.add(target);
      }
    }
    
  }
  
  
  /**
   * For each examined feature, the stored diagnostic is removed only when its code equals this
   * constraint's code. Every removal triggers revalidation of that diagnostic's related targets
   * and marks the target for refresh.
   */
  private void processSuccessStatus(SuccessStatus rs, Set<Object>impactedNodes)
  {
    Diagnostic ds;
    
    EObject target=rs.getTarget();
    
    Set<EStructuralFeature> features=rs.getFeaturesExamined();
 
    for(Object loc:features)
    {
      Collection<Diagnostic>status=removeProblemStatus(target, loc,rs.getConstraintCode());
      if(!status.isEmpty())
      {
        //We have removed some error rules of previous validation. 
        //Need to validate the associated target nodes.
        for(Diagnostic ls:status)
        {
          myLog.debug("Initiate related validation from node: "+TargetModelUtil.getPathForTargetNode(target));
          validateRelatedTargetNode(ls);
          
        }
        impactedNodes.add(target);
      }
    }
  }
  
  private Diagnostic addProblemStatus(EObject target, Object loc, Diagnostic ds)
  {
    return validationStatusMap.addProblemStatus(target, loc, ds);
  }
  
  
  private Collection<Diagnostic> removeProblemStatus(EObject target)
  {
    return validationStatusMap.removeProblemStatus(target);
  }
  
  private Collection<Diagnostic> removeProblemStatus(EObject target, Object loc)
  {
    return validationStatusMap.removeProblemStatus(target,loc);
  }
  
  /**
   * The final false limits the removal to this one location, subject to the code match.
   */
  private Collection<Diagnostic> removeProblemStatus(EObject target, Object loc, int constraintId)
  {
    return validationStatusMap.removeProblemStatus(target,loc,constraintId,false);
  }


  
  /**
   * Reads related targets only from the first ValidationTarget found in the diagnostic's data.
   * Each related target is revalidated through a recursive notifyChanged call, which can cascade
   * further when that run clears or replaces diagnostics in turn.
   */
  private void validateRelatedTargetNode(Diagnostic oldStatus)
  {
    List<ValidationTarget.RelatedTarget> targets=null;
    for(Object data:oldStatus.getData())
    {
      if(data instanceof ValidationTarget)
      {
        targets=((ValidationTarget)data).getRelatedTargets();
        break;
      }
    }
    
    if(targets!=null&&!targets.isEmpty())
    {
      for(ValidationTarget.RelatedTarget rt:targets)
      {
        final EStructuralFeature f=rt.getFeature();
        final EObject t=rt.getTargetNode();
        
        // The synthetic notification names the related node as notifier, old value and new value,
        // and the related feature as feature. The primitive-value getters return defaults, and
        // keepNotifier true keeps the node in the refresh set.
        notifyChanged(new Notification(){

          @Override
          public boolean getOldBooleanValue() {
            return false;
          }

          @Override
          public byte getOldByteValue(){
            return 0;
          }

          @Override
          public char getOldCharValue() {
            return 0;
          }

          @Override
          public double getOldDoubleValue() {
            return 0;
          }

          @Override
          public float getOldFloatValue() {
            return 0;
          }

          @Override
          public int getOldIntValue() {
            return 0;
          }

          @Override
          public String getOldStringValue() {
           return null;
          }

          @Override
          public long getOldLongValue() {
            return 0;
          }

          @Override
          public short getOldShortValue() {
            return 0;
          }

          @Override
          public Object getOldValue() {
            return t;
          }

          @Override
          public Object getNewValue() {
            return t;
          }

          @Override
          public boolean getNewBooleanValue() {
            return false;
          }

          @Override
          public byte getNewByteValue(){
            return 0;
          }

          @Override
          public char getNewCharValue() {
            return 0;
          }

          @Override
          public double getNewDoubleValue() {
            return 0;
          }

          @Override
          public float getNewFloatValue() {
            return 0;
          }

          @Override
          public int getNewIntValue() {
            return 0;
          }

          @Override
          public String getNewStringValue() {
           return null;
          }

          @Override
          public long getNewLongValue() {
            return 0;
          }

          @Override
          public short getNewShortValue() {
            return 0;
          }

          @Override
          public Object getNotifier() {
            return t;
          }

          @Override public int getEventType(){ 
            return Notification.SET;//we doesn't care, just set it to set
          }
  
          @Override public Object getFeature(){
            
            return f;//doesn't care.
          }
          
          @Override
          public boolean isTouch(){
            return false;//doesn't care.
          }
          
          @Override
          public int getPosition(){
            return 0;//doesn't care
          }
          
          @Override 
          public boolean wasSet(){
            return false;//don't care
          }

          @Override
          /**
           * @param featureClass The class of the feature interested.  
           * @return the feature ID but doesn't care just return 0
           */
          public int getFeatureID(Class<?> featureClass){
            return 0;//doesn't care
          }

          @Override
          public boolean merge(Notification arg0) {
            // just doesn't care
            return false;
          }

          @Override
          public boolean isReset(){
            return false;
          }
          
          
          
          
        }, true);
        
      }
    }
    
    
    
  }
}
