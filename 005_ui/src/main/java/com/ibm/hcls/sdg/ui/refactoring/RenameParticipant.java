/*
 * Keeps a project and its DAP file named in step during renames. Renaming a .dap file also renames
 * its project to the file name without the extension, and renaming a project also renames the
 * <project>.dap file inside it. Before either rename, each .targetmodel file found under the
 * affected container gets a TargetModelDAPReferenceChange pointing at the DAP file's new workspace
 * path. checkConditions denies renames under .metadata, .dap names that lack the extension or
 * clash with an existing project, and renames while an editor on the project has unsaved changes.
 * getNewProjectName, getNewProjectPath and getNewDAPFileName derive the new names from the
 * refactoring arguments.
 */
package com.ibm.hcls.sdg.ui.refactoring;

import com.ibm.hcls.sdg.ui.Messages;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.CompositeChange;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.ltk.core.refactoring.resource.RenameResourceChange;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

@SuppressWarnings("nls")
public class RenameParticipant extends org.eclipse.ltk.core.refactoring.participants.RenameParticipant {

	private IFile 		dapFile 		= null;		// if only a DAP file is selected
	private IProject 	dapProject		= null;		// if the whole project is selected
	private IResource 	resource 		= null; 	// deny rename all the resources under the project's .metadata folder
	
	@Override
	protected boolean initialize(Object element) {
		// Reset so that only one field describes the current element. The checks run in order: a
		// .dap file, even one under .metadata, is handled as a DAP file, and a project always
		// takes the second branch. Only other resources under .metadata reach the third branch.
		dapFile = null;
		dapProject = null;
		resource = null;
		if(element instanceof IFile && "dap".equals(((IFile)element).getFileExtension())) {
			dapFile = (IFile) element;
			return true;
		} else if(element instanceof IProject) {
			dapProject = (IProject) element;
			return true;
		} else if(element instanceof IResource && DeleteParticipant.partOfMetadataFiles((IResource)element)) {
			resource = (IResource)element;
			return true;
		}
		return false;
	}

	@Override
	public String getName() {
		return Messages.RenameParticipant_OperationName;
	}

	@Override
	public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws OperationCanceledException {
		if(resource != null) {
			return RefactoringStatus.createFatalErrorStatus(
					Messages.RenameParticipant_NotAllowToRenameResourceInsideMetadataDirMessage);
		} else if(dapFile != null) {
			// Example: the new name Q.dap passes the extension check and gives project name Q,
			// which must not already exist in the workspace.
			String newName = getArguments().getNewName();
			if(!newName.endsWith(".dap")) {
				return RefactoringStatus.createFatalErrorStatus(
						Messages.RenameParticipant_InvalidDAPFileExtensionErrorMessage);
			} else {
				IWorkspace workspace = dapFile.getWorkspace();
				String newProjectName = getNewProjectName(); 	// remove the dap extension
				IProject targetProj = workspace.getRoot().getProject(newProjectName);
				if(targetProj != null && targetProj.exists()) {
					return RefactoringStatus.createFatalErrorStatus(
							Messages.RenameParticipant_ProjectWithSameNameExistMessage);
				}
				
			}
		}
		// check all editors whether or not any of its affecting resources is marked as dirty
		boolean hasOpenedEditor = false;
		try {
			// Here either dapProject or dapFile is set, since the metadata case has already
			// returned. Each window's active page is scanned for file editors on this project; a
			// dirty one makes the rename fatal, while clean ones only produce a warning asking the
			// user to close them.
			IProject curProject = (dapProject != null) ? dapProject : dapFile.getProject();
			IWorkbenchWindow[] wins = PlatformUI.getWorkbench().getWorkbenchWindows();
			if(wins != null) {
				for(IWorkbenchWindow win : wins) {
					IEditorReference[] refs = win.getActivePage().getEditorReferences();
					if(refs != null) {
						boolean isDirty = false;
						for(IEditorReference ref : refs) {
							IEditorInput input = ref.getEditorInput();
							if(input instanceof FileEditorInput && ((FileEditorInput)input).getFile().getProject().equals(curProject)) {
								hasOpenedEditor = true;
								if(ref.isDirty()) {
									isDirty = true;
									break;
								}
							}
						}
						if(isDirty) {
							return RefactoringStatus.createFatalErrorStatus(Messages.RenameParticipant_UnsavedEditorMessage);
						}
					}
				}
			}
		} catch (PartInitException e) {
			return RefactoringStatus.createFatalErrorStatus(
					NLS.bind(Messages.RenameParticipant_FailedToCheckAgainstEditorMessage, e.getMessage()));
		}
		
		if(hasOpenedEditor)
			return RefactoringStatus.createWarningStatus(Messages.RenameParticipant_CloseEditorInfoMessage);
		else 
			return new RefactoringStatus();
	}

	@Override
	public Change createPreChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		// Pre-changes run before the main rename, so these edits reach the target models and the
		// DAP file while they are still at their old paths.
		final CompositeChange changes = new CompositeChange(Messages.RenameParticipant_UpdateTargetModelDAPRefChangeSet);
		
		pm.beginTask(Messages.RenameParticipant_BuildingChangeSetTaskName, 10);
		pm.subTask(Messages.RenameParticipant_SearchForTargetModelTaskName);
		
		// we don't care about the destination is either project or DAP file, because renaming project and DAP file 
		// should operate on the same set of target models
		final String newDAPFilePathName = getNewDAPFileName().toPortableString();
		// For a DAP file rename, the search starts at the file's parent folder; for a project
		// rename, it covers the whole project.
		IContainer root = (dapFile != null) ? dapFile.getParent() : dapProject;
		pm.worked(1);
		// Recurses through containers and queues one reference update for each .targetmodel file,
		// all pointing at the same new DAP path.
		root.accept(new IResourceVisitor() {
			@Override
			public boolean visit(IResource resource) throws CoreException {
				if(resource instanceof IFile) {
					if("targetmodel".equals(resource.getFileExtension())) {
						changes.add(new TargetModelDAPReferenceChange((IFile)resource, newDAPFilePathName));
					}
				} else if(resource instanceof IContainer)
					return true;
				return false;
			}
		});
		pm.worked(9);
		// For a project rename, the DAP file follows the project: P.dap in project P becomes Q.dap
		// when P is renamed to Q. The file is addressed by its old path because this pre-change
		// runs before the project moves.
		if(dapProject != null) {
			pm.subTask(Messages.RenameParticipant_CreatingDAPFileRenameRequestTaskName);
			String oldDAPFileName = dapProject.getName() + "." + "dap"; 
			IPath path = dapProject.getFile(oldDAPFileName).getFullPath();
			String newDAPFilePath = getNewProjectName() + "." + "dap";
			changes.add(new RenameResourceChange(path, newDAPFilePath));
			pm.worked(1);
		}
		pm.done();
		return changes;
	}

	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		// Only a DAP file rename adds a main change: the project is renamed to the new file name
		// without .dap, so renaming the file to Q.dap renames project P to Q. For a project
		// rename, the refactoring itself renames the project, so null is returned.
		if(dapFile != null) {
			CompositeChange changes = new CompositeChange(Messages.RenameParticipant_RenameDAPProjectDesc);
			pm.beginTask(Messages.RenameParticipant_BuildingChangeSetTaskName, 1);
			pm.subTask(Messages.RenameParticipant_CreatingProjectRenameTaskName);
			String newProjectPath = getNewProjectName();		// remove .dap extension
			IPath path = dapFile.getProject().getFullPath();
			changes.add(new RenameResourceChange(path, newProjectPath));
			pm.worked(1);
			pm.done();
			return changes;
		}
		return null;
	}

	// if dap file is renamed, the new name of project is derived from the new name of 
	// the dap file(remove extension .dap); otherwise it's the new name of the project
	private String getNewProjectName() {
		// Example: renaming a DAP file to Q.dap gives Q, since 5 characters minus the 4 of .dap
		// leaves 1. A name without .dap, and any project rename, is returned unchanged.
		String newName = getArguments().getNewName();
		if(dapFile != null) {
			return (newName.endsWith(".dap")) ? newName.substring(0, newName.length() - 4) : newName;
		} else {
			return newName;
		}
	}
	
	private IPath getNewProjectPath() {
		// Returns the current project's path with its last segment replaced by the new name, e.g.
		// /P becomes /Q.
		String newProjectName = getNewProjectName();
		if(dapFile != null)
			return dapFile.getProject().getFullPath().removeLastSegments(1).append(newProjectName);
		else
			return dapProject.getFullPath().removeLastSegments(1).append(newProjectName);
		}

	
	// return the absolute path of the DAP file after renaming
	private IPath getNewDAPFileName() {
		// For a project rename to Q, the result is /Q/Q.dap. For a DAP file rename, the file's
		// folder path relative to the project is kept: /P/Foo.dap renamed to Q.dap gives /Q/Q.dap,
		// and /P/sub/Foo.dap gives /Q/sub/Q.dap.
		String newName = getArguments().getNewName();
		if(dapProject != null) {
			// project is renamed, the path of its dap file is {project_path}/{new_project_name}.dap
			return getNewProjectPath().append(newName + "." + "dap");
		} else {
			return getNewProjectPath().append(dapFile.getFullPath().removeLastSegments(1).append(newName).removeFirstSegments(1));
		}
	}
}
