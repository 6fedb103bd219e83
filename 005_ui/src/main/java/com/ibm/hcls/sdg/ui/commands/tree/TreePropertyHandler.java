package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Opens a property dialog for the first element of the current selection.
 */
public class TreePropertyHandler extends AbstractHandler implements IHandler
{
  
  
  /**
   * Create a new Preferences dialog based on user's select object.
   * @param event 
   * 
   * the {@link ExecutionEvent}
   * @return an {@link Object} representing the return value of the execution
   * 
   * @exception {@link ExecutionException} if the handler could not complete
   *              normally (e.g. has not made an approved change for an
   *              interactive command)
   */
  
  @Override
  public Object execute(ExecutionEvent event) throws ExecutionException
  {
    Object element =null;
    
    ISelection sel = HandlerUtil.getCurrentSelection(event);
    
    IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
    
    // The repository is only used when the selection has no first element.
    final MetadataRepository mRepo = CommandUtil.retrieveMetadataRepositoryFromEvent(event);
    if(sel instanceof IStructuredSelection)
    {
      element = ((IStructuredSelection)sel).getFirstElement();
      //See if it is an IAdaptable. 
      Object adaptable = element;
      
      // For an empty structured selection, the dialog gets a substitute adaptable that returns the
      // metadata repository for every adapter type requested.
      if(adaptable== null)
      {
        adaptable = new IAdaptable()
        {
          public Object getAdapter(Class c)
          {
            return mRepo;
          }
          
        };
      }
      
      if(window!=null)
      {
        // Passing null page ids means no page is preselected and no page filter is applied.
        PreferenceDialog pDialog = PreferencesUtil.createPropertyDialogOn(
                                window.getShell(), 
                                adaptable,
                                null, //pageID
                                null, //page Ids
                                null,
                                PreferencesUtil.OPTION_NONE);

        // No dialog is returned when no property pages apply to the element, and then nothing
        // opens.
        if(pDialog!=null)
        {
          pDialog.open();
        }
      } 
    }
    // Selections that are not structured open no dialog.
    return null;
  }
  
}
