/*
 * Vetoes moves of the same resources that DeleteParticipant protects, calling that class's static
 * helpers for the .metadata test, for reading schema information from the project's DAP file, and
 * for matching referenced schemas. initialize stores the moved element in one of four fields, and
 * checkConditions chooses its check by which field is set. It returns either a fatal status with a
 * move-specific message or an OK status. The move's destination is never inspected, and no change
 * is contributed.
 */
package com.ibm.hcls.sdg.ui.refactoring;

import com.ibm.hcls.sdg.metadata.config.SchemaInformation;
import com.ibm.hcls.sdg.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.osgi.util.NLS;

public class MoveParticipant extends org.eclipse.ltk.core.refactoring.participants.MoveParticipant {

	/**
	 * When initialize returns true, exactly one of these fields is set; when it returns false,
	 * none is.
	 */
	private IFile schemaFile = null;
	private IFile dapFile = null; 
	private IFolder folder = null;
	private IResource resource = null;
	
	@Override
	protected boolean initialize(Object element) {
		// Reset first so that a field left from an earlier element cannot select the wrong branch
		// in checkConditions.
		schemaFile = null;
		dapFile = null;
		folder = null;
		resource = null;
		// The .metadata test comes first, so .xsd and .dap files under <project>/.metadata are
		// denied as metadata resources. Other files outside .metadata make this participant
		// decline.
		if(element instanceof IResource && DeleteParticipant.partOfMetadataFiles((IResource)element)) {
			resource = (IResource)element;
			return true;
		} else if(element instanceof IFile) {
			if("xsd".equals(((IFile)element).getFileExtension())) { //$NON-NLS-1$
				schemaFile = (IFile)element;
				return true;
			} else if("dap".equals(((IFile)element).getFileExtension())) { //$NON-NLS-1$
				dapFile = (IFile)element;
				return true;
			}
		} else if(element instanceof IFolder) {
			folder = (IFolder)element;
			return true;
		}
		return false;
	}

	@Override
	public String getName() {
		return Messages.MoveParticipant_Name;
	}

	@Override
	public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws OperationCanceledException {
		if(resource != null) {
			return RefactoringStatus.createFatalErrorStatus(
					Messages.MoveParticipant_NotAllowMoveMetadataResourceMessage);
		} else if(schemaFile != null) {
			try {
				IProject project = schemaFile.getProject();
				// The primary schema location is resolved against the project path: project /P
				// with location schemas/main.xsd gives /P/schemas/main.xsd. Referenced schemas are
				// matched by file-system location instead, and cancellation returns an OK status.
				SchemaInformation schemaInfo = DeleteParticipant.extractSchemaFromDAP(pm, project);
				if(pm.isCanceled()) return new RefactoringStatus();
				if(schemaInfo != null) {
					pm.setTaskName(Messages.DeleteParticipant_ComparingSchemaInfoTaskName);
					String location = schemaInfo.getLocation();
					String fullPath = project.getFullPath().toPortableString() + 
					((location.startsWith("/")) ? "" : "/") + //$NON-NLS-1$ //$NON-NLS-2$
					location;
					
					if(fullPath.equals(schemaFile.getFullPath().toPortableString()))
						return RefactoringStatus.createFatalErrorStatus(
								Messages.MoveParticipant_NotAllowMoveXMLSchemaMessage);
					if(DeleteParticipant.containInReferencedSchema(schemaInfo, schemaFile))
						return RefactoringStatus.createFatalErrorStatus(
								Messages.MoveParticipant_NotAllowMoveReferencedXMLSchemaMessage);
				}
			} catch (Exception e) {
				// Any exception while reading the configuration blocks the move, with its message
				// bound into the text.
				return RefactoringStatus.createFatalErrorStatus(
						NLS.bind(Messages.MoveParticipant_FailedToProceedMoveSchemaMessage, e.getMessage()));
			}
		} else if(dapFile != null) {
			IProject project = dapFile.getProject();
			// Any .dap file whose name is <project>.dap, e.g. P.dap in project P, is protected;
			// differently named .dap files may be moved.
			if(dapFile.getName().equals(project.getName()+ "." + "dap")) //$NON-NLS-1$ //$NON-NLS-2$
				return RefactoringStatus.createFatalErrorStatus(
						Messages.MoveParticipant_NotAllowMoveDAPFileMessage);
		} else if(folder != null) {
			IProject project = folder.getProject();
			try {
				final SchemaInformation schemaInfo = DeleteParticipant.extractSchemaFromDAP(pm, project);
				// A missing DAP file or a cancelled monitor lets the move proceed.
				if(pm.isCanceled() || schemaInfo == null) return new RefactoringStatus();
				String absPathPrefix = project.getFullPath().toPortableString();
				String location = schemaInfo.getLocation();
				absPathPrefix += (location.startsWith("/") ? "" : "/") + location;
				final String schemaLocation = absPathPrefix;
				final List<String> referencedSchemaFiles = new ArrayList<String>();
				pm.setTaskName(Messages.DeleteParticipant_SearchXMLSchemasTaskName);
				// Collect the names of .xsd files anywhere under the folder that are the primary
				// schema or are referenced by it. The visit parameter shadows the field named
				// resource, and only folders return true, so the walk descends through them.
				folder.accept(new IResourceVisitor() {
				@SuppressWarnings("nls")
					@Override
					public boolean visit(IResource resource) throws CoreException {
						if(resource instanceof IFile) {
							if("xsd".equals(resource.getFileExtension())) {
								if(schemaLocation.equals(resource.getFullPath().toPortableString()))
									referencedSchemaFiles.add(resource.getName());
								else if(DeleteParticipant.containInReferencedSchema(schemaInfo, (IFile)resource))
									referencedSchemaFiles.add(resource.getName());
							}
						} else if(resource instanceof IFolder) {
							return true;
						}
						return false;
					}					
				});
				
				// Any collected name blocks the move, listed in List.toString form such as
				// [main.xsd].
				if(!referencedSchemaFiles.isEmpty())
					return RefactoringStatus.createFatalErrorStatus(
							NLS.bind(Messages.MoveParticipant_NotAllowMoveMetadataResourceDirectoryMessage, referencedSchemaFiles.toString()));
			} catch (Exception e) {
				return RefactoringStatus.createFatalErrorStatus(
						NLS.bind(Messages.MoveParticipant_FailedToProceedMoveFolderMessage, e.getMessage()));
			} 
		}
		return new RefactoringStatus();
	}

	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		// Null means this participant adds nothing to the move; its only effect is the veto in
		// checkConditions.
		return null;
	}
}
