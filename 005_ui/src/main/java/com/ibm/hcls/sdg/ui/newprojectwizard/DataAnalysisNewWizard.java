package com.ibm.hcls.sdg.ui.newprojectwizard;

import com.ibm.hcls.sdg.metadata.config.ConfigurationException;
import com.ibm.hcls.sdg.metadata.config.library.ConfigLibrary;
import com.ibm.hcls.sdg.metadata.config.library.ConfigLibraryEntry;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.util.FileUtil;
import com.ibm.hcls.sdg.util.UtilException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.ide.IDE;

/**
 * Wizard that creates a new data analysis project and opens its .dap file in the editor.
 */
public class DataAnalysisNewWizard extends Wizard implements INewWizard {

  public static final String copyright = "Licensed Material - Property of Example Corp 5724-E11, 5724-E26 " + //$NON-NLS-1$
                                         "(c)Copyright Example Corporation 2010, 2015 - All Rights Reserved. " + //$NON-NLS-1$
                                         "US Government Users Restricted Rights - Use,duplication or " + //$NON-NLS-1$
                                         "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
  public static final String DATAANALYSIS_NATURE = "com.ibm.hcls.sdg.ui.nature";
  public static final String DATAANALYSIS_PERSPECTIVE = "com.ibm.hcls.sdg.perspective";
  private DataAnalysisNewWizardPage page;

  /**
   * Constructor for DataAnalysisNewWizard. Appends a counter to the given project name
   * until it does not clash with an existing workspace resource.
   */
  public DataAnalysisNewWizard(String projectName) {
    super();
    setNeedsProgressMonitor(true);
    setWindowTitle(Messages.DataAnalysisNewWizard_NewDAProject);
    IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
    int i = 1;
    String baseProjectName = projectName;
    while (root.findMember(projectName) != null) {
      projectName = baseProjectName + i;
      i++;
    }    
    page = new DataAnalysisNewWizardPage(projectName);
  }

  public DataAnalysisNewWizard() {
	  this("MyDataAnalysis");
}

/***
   * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
   */
  public void init(IWorkbench workbench, IStructuredSelection selection) {
  }

  /***
   * Adding the page to the wizard.
   */
  public void addPages() {
    addPage(page);
  }

  /***
   * This method is called when 'Finish' button is pressed in the wizard. We will create an operation
   * and run it using wizard as execution context.
   */
  public boolean performFinish() {
    final String projectName = page.getContainerName();
    IRunnableWithProgress op = new IRunnableWithProgress() {
      public void run(IProgressMonitor monitor) throws InvocationTargetException {
        try {
          doFinish(projectName, monitor);
        } catch (CoreException e) {
          throw new InvocationTargetException(e);
        } finally {
          monitor.done();
        }
      }
    };
    try {
      getContainer().run(false, true, op);
    } catch (InterruptedException e) {
      return false;
    } catch (InvocationTargetException e) {
      Throwable realException = e.getTargetException();
      MessageDialog.openError(getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, realException.getMessage());
      return false;
    }
    return true;
  }

  /***
   * The worker method. It will create a data analysis project, and then opens the resulting
   * file in the editor.
   */
  private void doFinish(String projectName, IProgressMonitor monitor) throws CoreException {
    monitor.beginTask(Messages.DataAnalysisNewWizard_CreatingFile + projectName, 2);
    IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

    createDataAnalysisProject(root, projectName);
    final IFile file = root.getProject(projectName).getFile(new Path((projectName) + (".dap"))); //$NON-NLS-1$
    file.refreshLocal(IResource.DEPTH_ZERO, null); // need to refresh in order for project
                                                   // navigator to show the newly created file.

      getShell().getDisplay().asyncExec(new Runnable() {
          public void run() {
              IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
              try {
                  IDE.openEditor(activePage, file, true);

                  // Show data analysis perspective unless the active perspective is that already.
                  IWorkbench wb = PlatformUI.getWorkbench();
                  if (!(activePage.getPerspective().getId().equalsIgnoreCase(DATAANALYSIS_PERSPECTIVE))) {
                      wb.showPerspective(DATAANALYSIS_PERSPECTIVE, wb.getActiveWorkbenchWindow());
                  }
                  // show the resource navigator view
                  wb.getActiveWorkbenchWindow().getActivePage().showView("com.ibm.etools.mft.navigator.resource");
              } catch (PartInitException e) {
                  e.printStackTrace();
              }
              catch (WorkbenchException e) {
                  e.printStackTrace();
              }
          }
      });
  }

  /**
   * Creates a data analysis project with default contents.
   * 
   * @param root
   *          workspace root.
   * @param newPath
   *          name of the new project.
   * @return created project, or null if a project with that name already exists.
   */

  private IProject createDataAnalysisProject(IWorkspaceRoot root, String newPath)
      throws CoreException {
    IProject result = null;

    // Get a project resource handle.
    IResource newResource = root.findMember(new Path(newPath));
    if ((newResource != null) && newResource.exists() && (newResource instanceof IProject)) {
      return null;
    } else {
      IProject project = result = root.getProject(newPath);
      // Create the project details.
      IProjectDescription description = root.getWorkspace().newProjectDescription(newPath);
      // Check if the directory is in the default location
      IPath defPath = Platform.getLocation();
      IPath newPathIPath = page.getLocationPath();
      // null means use the default location
      if (defPath.equals(newPathIPath)) {
        newPathIPath = null;
      }
      description.setLocation(newPathIPath);

      // setup this nature.
      description.setNatureIds(new String[] {DataAnalysisNewWizard.DATAANALYSIS_NATURE});
      project.create(description, new NullProgressMonitor());
      project.open(new NullProgressMonitor());
      String fullPath = project.getLocation().toOSString();
      File actualProjectFolder = null;
      // Wait up to 20 seconds for the project folder to appear on disk
      for (int i = 0; i < 20; i++) {
          if (actualProjectFolder != null && actualProjectFolder.exists()) {
              break;
          }
          actualProjectFolder = new File(fullPath);
          try {
              Thread.sleep(1000);
          } catch (InterruptedException e) {
              // ignore
          }
      }
        //add Library entry
        //Set config file and schema file locations to the locations previously specified on the screen
        //and copy XSD file if necessary

        Combo dataAnalysisFilter = page.getDataAnalysisFilter();
        int filterIndex = dataAnalysisFilter.getSelectionIndex();
        List<ConfigLibraryEntry> sampleInfos = (List<ConfigLibraryEntry>) dataAnalysisFilter.getData();
        ConfigLibraryEntry entry = sampleInfos.get(filterIndex);
        
        // Copy XSD file
        try	{    	  
        	if (page.getDataAnalysisModelSchema().equals(entry.getSchemaFileLocation())) {
              //Existing files are used as is (as template or config file), nothing to be done
              ConfigLibrary.populateLibraryEntryFiles(project, entry, newPath + ".dap");  
        	} else {      		
	            File importXSDSchemaFile = page.getNewImportXSDSchemaFile(); 
	            String filelocationOnScreen = importXSDSchemaFile.getPath() ;
	            String ext = "xsd";
	            int idx = filelocationOnScreen.lastIndexOf('.') ;
	            if (idx >= 0) {
	          	  ext = filelocationOnScreen.substring(idx + 1, filelocationOnScreen.length());
	            }
	
	  		    String newSchemaFileLocation = page.getDataAnalysisModelSchema().replace('\\', File.separatorChar).replace('/', File.separatorChar); 
	  		    String newSchemaConfigFileLocation = "";
		        
		        String projectFullPath = project.getLocation().toOSString();
        	    if (ext.equalsIgnoreCase("xsd")) {
        	    	String targetfileLocationWithFolder = projectFullPath + File.separator + newSchemaFileLocation;
        	    	File targetFile = new File(targetfileLocationWithFolder);
        	    	try {
        	    	    copyFile(importXSDSchemaFile, targetFile);
        	    	    targetFile.setReadOnly();
        	    	} catch (IOException e) {
        	    	  MessageDialog.openError(getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, e.getMessage());
        	    	  e.printStackTrace();
        	    	}
        	    } else if (ext.equalsIgnoreCase("zip")) {
        	      String targetLocationWithFolder = projectFullPath + File.separator;
        	      File targetFileFolder = new File(targetLocationWithFolder);
        	      try {
        	    	  FileUtil.unzipFile(importXSDSchemaFile, targetFileFolder, true);
        	      } catch (UtilException e) {
        	    	  MessageDialog.openError(getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, Messages.DataAnalysisNewWizard_NewDataAnalysisError2);
        	          e.printStackTrace();
        	      }
        	    } else {
        	    	MessageDialog.openError(getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, Messages.DataAnalysisNewWizard_NewDataAnalysisError3);
                }
        	    //Populate custom config file but do not copy any other template or config files.
            	ConfigLibrary.populateLibraryEntryConfigFileOnly(project, entry, newPath + ".dap", page.getDataAnalysisModelSchema(), page.getDataAnalysisModelSchemaNamespaceURI() , page.getElementFormDefault(), page.getAttributeFormDefault());
            	project.refreshLocal(IProject.DEPTH_INFINITE, null);	             
        	}
        } catch (ConfigurationException e) {
        	MessageDialog.openError(getShell(), Messages.DataAnalysisNewWizard_NewDataAnalysisError, e.getMessage());
      }   
    }
    return result;
  }

  //Copies the contents of sourceFile to destFile, creating destFile if it does not exist
  public static void copyFile(File sourceFile, File destFile) throws IOException {
    if(!destFile.exists()) {
        destFile.createNewFile();
    }

    FileChannel source = null;
    FileChannel destination = null;
    try {
        source = new FileInputStream(sourceFile).getChannel();
        destination = new FileOutputStream(destFile).getChannel();
        destination.transferFrom(source, 0, source.size());
    }
    finally {
        if(source != null) {
            source.close();
        }
        if(destination != null) {
            destination.close();
        }
    }
  } 
}
