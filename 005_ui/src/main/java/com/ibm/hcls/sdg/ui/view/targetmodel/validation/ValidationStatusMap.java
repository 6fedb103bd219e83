/*
 * Holds the editor's validation problems. For each model node it keeps an insertion-ordered map
 * from a location (a structural feature) to the latest diagnostic stored there. Entries with OK
 * severity are kept, but hasError, getFirstErrorMessage, getErrorNodes and the marker code ignore
 * them. hasAnyError counts every entry. The removal methods either clear a whole node, one
 * location, or one location only when its code matches. createProblemMarkers and
 * removeAllProblemMarkers write these entries to, and clear them from, the workspace file behind
 * the editor.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.validation;

import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.ErrorLogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.ui.part.FileEditorInput;

public class ValidationStatusMap
{
  /**
   * Marker type used both when creating markers and when deleting them, so deletion only touches
   * markers this class created.
   */
  public final static String MARKER_TYPE_ID="com.ibm.hcls.sdg.targetmodel.problemmarker";
  
  /**
   * Marker attributes that store the node's serialized path and the feature name.
   */
  public final static String NODE_PATH_ATTR="nodeSerializedPath";
  
  public final static String FEATURE_ID_ATTR="featureId";
  
  /**
   * Location removal drops a node whose inner map becomes empty; the all-locations removal drops
   * the node in one step.
   */
  private Map<EObject, Map<Object, Diagnostic>> objectStatusMap=new HashMap<EObject, Map<Object, Diagnostic>>();
  private TargetModelEditor editor=null;
  
  public ValidationStatusMap(TargetModelEditor editor)
  {
    this.editor=editor;
  }

  public boolean hasError(EObject input)
  {
    boolean hasError=false;
    Map<Object, Diagnostic> problems=objectStatusMap.get(input);
    if(problems!=null)
    {
      for(Diagnostic status:problems.values())
      {
        if(status.getSeverity()!=IStatus.OK)
        {
          hasError=true;
          break;
        }
      }
    }
    return hasError;
  }

  /**
   * Returns the message of the first non-OK entry in insertion order, or null when the node has
   * none.
   */
  public String getFirstErrorMessage(EObject input)
  {
    String msg =null;
    Map<Object, Diagnostic> problems=objectStatusMap.get(input);
    if(problems!= null && problems.isEmpty() ==false)
    {
      Diagnostic foundStat = null;
      for(Diagnostic status : problems.values()) {
        if(status.getSeverity()!=IStatus.OK) {
          foundStat = status;
          break;
        }
      }
      if(foundStat != null){
        msg = foundStat.getMessage();
      }
    }
    return msg;
  }
  
  
  /**
   * True whenever any node has an entry, including OK-severity ones, so it can be true while
   * getErrorNodes returns an empty set.
   */
  public boolean hasAnyError()
  {
    return objectStatusMap.isEmpty()==false;
  }
  

  public void clearStatus()
  {
    objectStatusMap.clear();
  }
  
  public Set<EObject> getErrorNodes()
  {
    Set<EObject> nodeWithErrors=new HashSet<EObject>();
    for(Entry<EObject, Map<Object, Diagnostic>> entry:objectStatusMap.entrySet())
    {
      EObject node=entry.getKey();
      Map<Object, Diagnostic> problems=entry.getValue();
      boolean hasError=false;
      for(Diagnostic status:problems.values())
      {
        if(status.getSeverity()!=IStatus.OK)
        {
          hasError=true;
          break;        
        }
      }
      if(hasError)
      {
        nodeWithErrors.add(node);
      }
    }
    
    return nodeWithErrors;
  }

  
  /**
   * Creates the node's inner map on first use. Returns the diagnostic previously stored at that
   * location, or null.
   */
  public Diagnostic addProblemStatus(EObject target, Object loc, Diagnostic status)
  {
    Map<Object,Diagnostic>statusMap= objectStatusMap.get(target);
    
    if(statusMap==null)
    {
      statusMap=new LinkedHashMap<Object, Diagnostic>();
      objectStatusMap.put(target,statusMap);
    }
    Diagnostic oldStatus=statusMap.put(loc,status);
    
    return oldStatus;
  }
  
  /**
   * Passing all as true ignores the location and code, and removes every entry of the node.
   */
  public Collection<Diagnostic> removeProblemStatus(EObject target)
  {
    return removeProblemStatus(target,null, -1,true);
  }
  
  public Collection<Diagnostic> removeProblemStatus(EObject target, Object loc)
  {
    return removeProblemStatus(target,loc, -1,false);
  }
  
  /**
   * A node with no entries gives an empty list. A null location without all removes nothing. A
   * constraintId of -1 removes whatever is stored at the location, while any other id removes it
   * only on a code match. For example, a location holding code 7 asked to remove 5 returns an
   * empty list and keeps the entry.
   */
  public Collection<Diagnostic> removeProblemStatus(EObject target, Object loc, int constraintId, boolean all)
  {
   
    Diagnostic oldStatus=null;
    Collection<Diagnostic>result=new ArrayList<Diagnostic>();
    Map<Object,Diagnostic>statusMap= objectStatusMap.get(target);
    if(statusMap!=null)
    {
      if(all==true)
      {
        Map<Object,Diagnostic> oldSet=objectStatusMap.remove(target);
        result.addAll(oldSet.values());
        return result;
      }
      if(loc!=null)
      {
        oldStatus=null;
        if(constraintId!=-1)
        {
          Diagnostic ds=statusMap.get(loc);
          if(ds!=null)
          {
            if(ds.getCode()==constraintId)
            {
            oldStatus=statusMap.remove(loc);
            }
          }
        }
        else
          oldStatus=statusMap.remove(loc);
        if(oldStatus!=null)
        {
          result.add(oldStatus);
        }
        if(statusMap.isEmpty())
        {
          objectStatusMap.remove(target);
        }
      }
    }
    return result;
  }
  
  /**
   * Assumes the editor input is a FileEditorInput and that every location key is an
   * EStructuralFeature. Each non-OK entry becomes a marker with error severity, whatever the
   * diagnostic's own severity.
   */
  public void createProblemMarkers()
  {
    IFile file = ((FileEditorInput)editor.getEditorInput()).getFile();
    
    for ( Entry<EObject, Map<Object, Diagnostic>> entry: objectStatusMap.entrySet())
    {
      Map<Object, Diagnostic> statusMap = entry.getValue();
      EObject eo  = entry.getKey();
      
      for ( Entry<Object, Diagnostic> statMap : statusMap.entrySet())
      {
        Diagnostic status = statMap.getValue();
        if ( status.getSeverity() != IStatus.OK)
        {
          Object loc = statMap.getKey();
          try {
              String eoPath = TargetModelUtil.getSerializedPathForTargetNode(eo);
              String featurePath = ((EStructuralFeature)loc).getName();
              IMarker marker = file.createMarker(MARKER_TYPE_ID);

              marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
              marker.setAttribute(IMarker.MESSAGE, status.getMessage());
              marker.setAttribute(NODE_PATH_ATTR, eoPath);
              marker.setAttribute(FEATURE_ID_ATTR, featurePath);
          } catch (CoreException e) {
              // A failure on one marker is logged, and the loop goes on with the remaining
              // entries.
              ErrorLogUtil.createException(e);
          }
        }
      }
    }
  }
  
  public void removeAllProblemMarkers()
  {
    try {
      IFile file = ((FileEditorInput)editor.getEditorInput()).getFile();
      // Deletes markers of this type and its subtypes on the file itself only.
      file.deleteMarkers(MARKER_TYPE_ID, true, IResource.DEPTH_ZERO);
    } catch (CoreException e) {
       ErrorLogUtil.createException(e);
    }
   
  }
}
