/*
 * Exports a target model into generated projects: it validates the model, opens the subflow
 * generation wizard seeded with names and database details taken from the model, and then runs the
 * generation as a background workspace job. The job deletes projects the user agreed to replace,
 * creates a library project and, with database mapping, a database-design project it references,
 * and runs Exporting2MapProcess to write map, schema and database files. It then copies the
 * repository's schemas, writes a validation XSLT, generates the subflow, moves the .dbm file,
 * builds the projects and opens the subflow on the UI thread. updateSelection must set targetModel
 * before run.
 */
package com.ibm.hcls.sdg.ui.actions.target.map;

import com.ibm.etools.mft.util.ui.wizards.NewWizardUtils;
import com.ibm.hcls.sdg.metadata.MetadataException;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.config.ConfigurationException;
import com.ibm.hcls.sdg.metadata.config.SchemaInformation;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.metadata.validation.SDGValidationBuilder;
import com.ibm.hcls.sdg.metadata.validation.xlst.XSLDocument;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.sql.DatabaseManagerEntry;
import com.ibm.hcls.sdg.targetmodel.util.TargetModelUtil;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.generatesubflowwizard.GenerateSubflow;
import com.ibm.hcls.sdg.ui.generatesubflowwizard.GenerateSubflowWizard;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.common.WarningWithQuestionDialog;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.DTPUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.PlatformResourceURIHandlerImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.wizards.IWizardDescriptor;

public class ExportMapAction extends BaseAction {

	/**
	 * Root of the target model containing the selected object; set by updateSelection and read by
	 * run and checkTargetModelValidity.
	 */
	private TargetRoot targetModel = null;

	public ExportMapAction(String text) {
		super(text);
	}

	public void run() {
		IWorkbenchWindow activeWindow = activeEditorPart.getSite()
				.getWorkbenchWindow();

		try {
			final MetadataRepository metadataRepository = getMetadataRepository();
			Shell shell = activeWindow.getShell();
			
			// The check can save a dirty editor and stops the export on model errors, an empty
			// model or a declined warning.
			if(this.checkTargetModelValidity(shell)){

				// Last segment of the model resource URI, for example "orders.tm".
				String targetModelFilename = targetModel.eResource().getURI()
						.lastSegment().toString();

				String tableSchema = targetModel.getTableSchema();
				String dbName = targetModel.getDbName();

				String dbProductId = targetModel.getDbProduct();
				String dbVersionId = targetModel.getDbVersion();

				// Display names stay null unless both IDs are non-empty and a known database
				// manager offers that exact version; the wizard receives them either way.
				String dbProductDisplayName = null;
				String dbVersionDisplayName = null;
				if (StringUtil.isNotEmpty(dbProductId)
						&& StringUtil.isNotEmpty(dbVersionId)) {

					DatabaseManagerEntry dbMgrEntry = DTPUtil
							.findDBMgrByProductId(DTPUtil
									.retrieveDatabaseManagers(true), dbProductId);

					if (dbMgrEntry != null) {
						DatabaseManagerEntry.ProductVersion dbMgmrVersion = dbMgrEntry
								.getVersion(dbVersionId);
						if (dbMgmrVersion != null) {
							dbProductDisplayName = dbMgrEntry.getDisplayString();
							dbVersionDisplayName = dbMgmrVersion
									.getVersionDisplayName();
						}
					}
				}

				IContainer metadataRepositoryContainer = metadataRepository
						.getMetadataRepositoryContainer();
				// Container name, an underscore, then the file name up to its first dot: container
				// "Repo" and "orders.tm" give "Repo_orders". A file name without a dot makes
				// substring throw, which the outer catch reports.
				String libraryName = metadataRepositoryContainer.getName() + "_"
						+ targetModelFilename.substring(0, targetModelFilename.indexOf('.'));

				// open wizard dialog
				IWizardDescriptor descriptor = NewWizardUtils.getWizardDescriptor("com.ibm.hcls.sdg.ui.generatesubflowwizard");
				final GenerateSubflowWizard wizard = (GenerateSubflowWizard)descriptor.createWizard();
				wizard.setLibraryName(libraryName);
				wizard.setTable("MYTABLE");
				wizard.setSchema(tableSchema);
				wizard.setDBName(dbName);
				wizard.setDBPlatform(dbProductDisplayName, dbVersionDisplayName);

				// Database options appear only when the model has any relational mapping; a second
				// call with the flag true decides whether tables count as already specified.
				if (!TargetModelUtil.containRelationalMapping(targetModel, false)) {
					wizard.setShowDBOptions(false);
				} else {
					wizard.setShowDBOptions(true);
					if (!TargetModelUtil.containRelationalMapping(targetModel, true)) {
						wizard.setTablesSpecified(false);
					} else {
						wizard.setTablesSpecified(true);
					}
				}

				WizardDialog dialog = new WizardDialog(activeWindow.getShell(), wizard);
				if (dialog.open() == Window.OK) {
					// Values edited in the wizard replace the ones derived from the model above.
					libraryName = wizard.getLibraryName();
					tableSchema = wizard.getSchema();
					dbName = wizard.getDBName();

					final boolean performDBMapping = wizard.dbInsert();
					final boolean doValidation = wizard.validation();
					boolean doRemoveDBMap = false;

					IProject dbProject = null;
					// The database project is named after the library plus "_DB"; if it exists the
					// user must confirm replacing it or the whole export ends here.
					if (performDBMapping) {
						dbProject = ResourcesPlugin.getWorkspace().getRoot()
								.getProject(libraryName + "_DB");
						if (dbProject.exists()) {
							if(!MessageDialog.openConfirm(activeWindow.getShell(),"\""+libraryName+"_DB"+"\"" +" "+Messages.GenerateSubflowWizardAlreadyExists, 
									Messages.GenerateSubflowWizardAlreadyExists1))return;
							doRemoveDBMap=true;
						}
					}
					boolean doClears=false;
					final IProject libProject = ResourcesPlugin.getWorkspace().getRoot()
							.getProject(libraryName);
					// The same confirmation applies to the library project; the actual deletion is
					// deferred to the job.
					if (libProject.exists()) {
						if(!MessageDialog.openConfirm(activeWindow.getShell(),"\""+libraryName+"\""+" "+ Messages.GenerateSubflowWizardAlreadyExists, 
								Messages.GenerateSubflowWizardAlreadyExists1))return;
						doClears = true;
					}
					
					// Final copies let the anonymous job capture the values chosen in the wizard.
					final String libName = libraryName;
					final String schemaName = tableSchema;
					final String databaseName = dbName;
					final boolean deleteProject = doClears;
					final boolean deleteDbProject = doRemoveDBMap;

					final IProject libProjectFinal = libProject;
					final IProject dbProjectFinal = dbProject;
					WorkspaceJob job = new WorkspaceJob(Messages.GenerateTheToolsJob){
						@Override
						public IStatus runInWorkspace(IProgressMonitor monitor)
								throws CoreException {
							// Existing projects are deleted with their contents first because
							// createProject creates fresh projects with those names.
							if (deleteProject)
								libProjectFinal.delete(true, true, monitor);
							if (deleteDbProject)
								dbProjectFinal.delete(true, true, monitor);
							
							// The database project is created first so the library project can
							// list it as a referenced project.
							if (performDBMapping) {
								createProject(dbProjectFinal, PROJECT_DATATOOL, null, monitor);
								createProject(libProjectFinal, PROJECT_LIBRARY, dbProjectFinal, monitor);
								dbProjectFinal.refreshLocal(IResource.DEPTH_INFINITE, monitor);
								libProjectFinal.refreshLocal(IResource.DEPTH_INFINITE, monitor);
							}else{
								createProject(libProjectFinal, PROJECT_LIBRARY, null, monitor);								
								libProjectFinal.refreshLocal(IResource.DEPTH_INFINITE, monitor);
							}
							// Every output file is named after the library inside the library
							// project; the .dbm and _db.map files are passed on only when database
							// mapping is on.
							IFile xml = libProjectFinal.getFile(new Path(libName + ".xsd"));
							IFile map = libProjectFinal.getFile(new Path(libName + ".map"));
							IFile xslt = libProjectFinal.getFile(new Path(libName + ".xslt"));

							IFile dbmap = libProjectFinal.getFile(new Path(libName + "_db.map"));
							IFile dbm = libProjectFinal.getFile(new Path(libName + ".dbm"));
							
							Exporting2MapProcess mapProcess;
							
							if(performDBMapping){
							mapProcess = new Exporting2MapProcess(metadataRepository, map, xml, dbm, dbmap, 
									performDBMapping, dbProductId, dbVersionId, targetModel, "Database/Input/Key", schemaName, databaseName);
							}else
							{
								// Without database mapping the process receives null database
								// files and empty strings for all database parameters.
								mapProcess = new Exporting2MapProcess(metadataRepository, map, xml, null, null, 
										performDBMapping, "", "", targetModel, "", "", "");
							}
							
							// The map export runs as one workspace operation under the job's
							// monitor.
							ResourcesPlugin.getWorkspace().run(mapProcess, monitor);
							
							// Schema copying and XSLT errors are shown on the UI thread
							// asynchronously and do not stop subflow generation.
							try
							{
								generatateSchemas(metadataRepository,libProjectFinal,monitor);
								generateXSLTFile(metadataRepository, xslt);

							}catch (final Exception e)
							{
									Display.getDefault().asyncExec(new Runnable() {
										@Override
										public void run() {
											ErrorHandleUtil.openErrorDialog(Display.getCurrent().getActiveShell(), e);
										}});
							}
							final String inputMap = map.getRawLocation().toOSString();
							File inputMapFile = new File(inputMap);
							final String inputdbMap    = dbmap.getRawLocation().toOSString();
							File inputdbMapFile = new File(inputdbMap);
							String location = libProjectFinal.getLocation().toOSString();	
							// The subflow generator receives the XSLT name, the map files, the
							// library name, both option flags and the library project's location
							// on disk.
							GenerateSubflow.generateSubflow(libName+".xslt", inputMapFile, "", inputdbMapFile, "", libName, 
									performDBMapping, doValidation, location);
							if(performDBMapping){
								// The .dbm file written into the library project is moved to the
								// root of the database project.
								dbm.move(dbProjectFinal.getFullPath().append("/"+(dbm.getName())),true, monitor);
							}
							if(performDBMapping){
								dbProjectFinal.refreshLocal(IResource.DEPTH_INFINITE, monitor);
							}
							libProjectFinal.refreshLocal(IResource.DEPTH_INFINITE, monitor);
							
							if(performDBMapping){
								dbProjectFinal.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
							}
							libProjectFinal.build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);



							// UI work is posted to the display thread because the job runs in the
							// background; the editor opens only if the subflow file was produced,
							// and a failure to open it is ignored.
							Display.getDefault().asyncExec(new Runnable() {
								@Override
								public void run() {
									wizard.updatePerspective();
									IFile subflow = libProjectFinal.getFile(new Path(libName+ ".subflow"));
									if (subflow.exists()) {
										IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
										try
										{
										IDE.openEditor(page, subflow);
										} catch (PartInitException pie)
										{
											
										}
									}
								}
							});

							
							
							return Status.OK_STATUS;
						}
					};
					// Marking the job as a user job shows its progress to the user.
					job.setUser(true);
					job.schedule();

				}
			}
			
		} catch (Exception e) {
			// Failures before the job is scheduled, such as wizard creation or name derivation,
			// land here; errors inside the job are not caught by this block.
			ErrorHandleUtil.openErrorDialog(activeWindow.getShell(), e);
			return;
		}

	}

	/**
	 * Copies every referenced schema, then the main schema, from the repository container into the
	 * library project at the same relative paths, deleting an existing copy and creating missing
	 * parent folders before each copy.
	 */
	public void generatateSchemas(MetadataRepository metadataRepository, IProject libProjectFinal, IProgressMonitor monitor) throws ConfigurationException, CoreException{
		IContainer metadataRepositoryContainer = metadataRepository.getMetadataRepositoryContainer();
		SchemaInformation schemaInfoResult = metadataRepository.getMetadataConfiguration().getSchemaInfo(true);
		
		Set<SchemaInformation.ReferencedSchemaEntity> referencedSchemaEntities = schemaInfoResult.getReferencedSchemaEntities();
		for (SchemaInformation.ReferencedSchemaEntity rde : referencedSchemaEntities)
		{
			String targetFile = rde.getRelativePath();
			IFile dcl = libProjectFinal.getFile(new Path(targetFile));
			if (dcl.exists()) {
				dcl.delete(true, monitor);
			}
			IResource inFile1  = metadataRepositoryContainer.findMember(targetFile);
			createFolder(dcl.getParent(), monitor);
			inFile1.copy(dcl.getFullPath(), true, monitor);
		}

		// The main schema location is handled exactly like each referenced schema.
		String targetFile = schemaInfoResult.getLocation();
		IFile dcl = libProjectFinal.getFile(new Path(targetFile));
		if (dcl.exists()) {
			dcl.delete(true, monitor);
		}
		IResource inFile1  = metadataRepositoryContainer.findMember(schemaInfoResult.getLocation());
		createFolder(dcl.getParent(), monitor);
		inFile1.copy(dcl.getFullPath(), true, monitor);
		
	}
	/**
	 * Builds a validation stylesheet from the global data guide and writes its serialized text as
	 * UTF-8 bytes into the given file through a platform resource output stream.
	 */
	public void generateXSLTFile(MetadataRepository metadataRepository, IFile xsltFile) throws IOException, UnsupportedEncodingException, MetadataException{
		RootNode rn = metadataRepository.getGlobalDataGuide();
		SDGValidationBuilder sdgVb = new SDGValidationBuilder();
		XSLDocument xsld = sdgVb.generateValidation(metadataRepository, rn);
		PlatformResourceURIHandlerImpl.PlatformResourceOutputStream pros = new PlatformResourceURIHandlerImpl.PlatformResourceOutputStream(xsltFile, true, true, null);
		pros.write(xsld.serialize(0).getBytes("UTF-8"));
		pros.close();
		
	}
	
	/**
	 * Type codes compared by createProject to choose the project natures.
	 */
	static int PROJECT_LIBRARY=0;
	static int PROJECT_DATATOOL=1;
	/**
	 * Creates and opens the project with library natures or the database-design nature according
	 * to the type code, recording refProject as a referenced project when given.
	 */
	public void createProject(final IProject project, int ProjectType, final IProject refProject, IProgressMonitor monitor)
			throws CoreException {
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(project.getName());
		if (ProjectType==PROJECT_LIBRARY) description.setNatureIds(new String[] { "com.ibm.etools.msgbroker.tooling.libraryNature", "com.ibm.etools.msgbroker.tooling.messageBrokerProjectNature" });
		if (ProjectType==PROJECT_DATATOOL) description.setNatureIds(new String[] { "com.ibm.datatools.core.ui.DatabaseDesignNature" });
		if (refProject!=null) description.setReferencedProjects(new IProject[] { refProject });
		project.create(description,monitor);
		project.open(monitor);
	}

	/**
	 * Creates missing folders parent-first by recursing while the parent is a folder, stopping at
	 * the project; a creation failure is only printed, so the later copy may fail instead.
	 */
	public void createFolder(IContainer folder, IProgressMonitor monitor) {
		IContainer parent = folder.getParent();
		if (parent instanceof IFolder) {
			createFolder(parent, monitor);
		}
		if (!folder.exists()) {
			try {
				((IFolder) folder).create(true, true, monitor);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Any EObject selection resolves to its target root; a null root returns false, a non-EObject
	 * clears targetModel, and an empty selection leaves the previous model in place.
	 */
	public boolean updateSelection(IStructuredSelection selection) {
		boolean ret = false;
		if (!selection.isEmpty()) {
			Object element = selection.getFirstElement();
			if (element instanceof EObject) {
				this.targetModel = com.ibm.hcls.sdg.ui.model.target.TargetModelUtil.getTargetRootObject((EObject) element);
				if(targetModel != null)
				{
					ret = true;
				}
			} else {
				this.targetModel = null;
			}
		}
		return ret;
	}
	
	/**
	 * Returns true only when the editor has no errors, no exception occurs while starting a
	 * requested save, the model references some element, and the user accepts any warning about a
	 * local element with nothing referenced.
	 */
	private boolean checkTargetModelValidity(Shell shell){
		final TargetModelEditor editor = (TargetModelEditor)getActiveEditor();
		
		boolean ret = true;
		
		if(editor.hasAnyError()){
			ret = false;
			MessageDialog.openError(shell, Messages.ExportMapAction_ValidationErrorDialogTitle,Messages.ExportMapAction_ModelHasErrorMessage);
		}else{
			try{
				if(editor.isDirty()){
					if(MessageDialog.openQuestion(shell, Messages.ExportMapAction_UnsavedChangesDialogTitle, Messages.ExportMapAction_UnsavedChangesDialogMessage) == true){
						ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(shell);
						// doSave is posted to the display thread with asyncExec, so the progress
						// runnable does not wait for the save to finish.
						monitorDialog.run(true,true, new IRunnableWithProgress() {
							public void run(final IProgressMonitor pm) {
								shell.getDisplay().asyncExec(new Runnable() {
									public void run() {
										editor.doSave(pm);
										}
									});
								}
							});
					}
				}
			
			}catch(Exception e){
				ErrorHandleUtil.openErrorDialog(shell, e);
				ret = false;
			}
		}

		// Content checks run only after the error and save checks passed.
		if(ret){
			if(!com.ibm.hcls.sdg.ui.model.target.TargetModelUtil.containAnyReferencedElement(targetModel)){
				ret = false;
				MessageDialog.openError(shell, Messages.ExportMapAction_ValidationErrorDialogTitle,Messages.ExportMapAction_ModelIsEmptyMessage);
			}else{
				// Only the first local element found without a referenced element is named in the
				// warning; cancelling the dialog stops the export.
				LocalElement localElemWithNoReferencedElement = com.ibm.hcls.sdg.ui.model.target.TargetModelUtil.findAnyLocalElementWithNoReferencedElement(targetModel);
				if(localElemWithNoReferencedElement != null){
					final WarningWithQuestionDialog dlg = new WarningWithQuestionDialog(shell, Messages.ExportMapAction_ValidationWarningQuestionDialogTitle, NLS.bind(Messages.ExportMapAction_LocalElementWithNoReferencedElement, localElemWithNoReferencedElement.getName()));
					if(dlg.open() != Window.OK){
						ret = false;
					}
				}
			}
			
			
		}
		return ret;
	}
}
