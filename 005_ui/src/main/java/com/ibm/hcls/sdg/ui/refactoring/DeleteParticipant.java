/*
 * Vetoes workspace deletions that would break a project's metadata. initialize records the element
 * being deleted in one of four fields, and checkConditions then returns a fatal status in four
 * cases: the element is inside the project's .metadata folder, is the project's own <project>.dap
 * file, is the primary or a referenced XML schema named by that DAP file, or is a folder holding
 * such a schema. Schema information is read through extractSchemaFromDAP. The static helpers here
 * are reused by the move and rename participants in this package, and no change is contributed to
 * the deletion itself.
 */
package com.ibm.hcls.sdg.ui.refactoring;

import com.ibm.hcls.sdg.metadata.config.ConfigurationException;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.metadata.config.SchemaInformation;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.participants.CheckConditionsContext;
import org.eclipse.osgi.util.NLS;

public class DeleteParticipant extends org.eclipse.ltk.core.refactoring.participants.DeleteParticipant {
	
	/**
	 * When initialize returns true, exactly one of these four fields is non-null, and it selects
	 * the branch taken in checkConditions; when it returns false, all four are null.
	 */
	private IFile schemaFile = null;
	private IFile dapFile = null; 
	private IFolder folder = null;
	private IResource resource = null;
	
	@Override
	protected boolean initialize(Object element) {
		// Clear any earlier selection first so that a stale field from a previous element cannot
		// steer checkConditions.
		schemaFile = null;
		dapFile = null;
		folder = null;
		resource = null;
		// Order matters: anything under <project>/.metadata is caught here first, so an .xsd or
		// .dap file inside that folder is treated as a metadata resource, not as a schema or DAP
		// file. Files with other extensions outside .metadata, and elements that are neither files
		// nor folders, return false and this participant stays out of the deletion.
		if(element instanceof IResource && partOfMetadataFiles((IResource)element)) {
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
		return Messages.DeleteParticipant_Name;
	}

	@Override
	public RefactoringStatus checkConditions(IProgressMonitor pm, CheckConditionsContext context)
			throws OperationCanceledException {
		// Resources under .metadata are never allowed to be deleted.
		if(resource != null) {
			return RefactoringStatus.createFatalErrorStatus(Messages.DeleteParticipant_RemoveMetadataResourceDenialMessage);
		} else if(schemaFile != null) {
			try {
				// Example of the path built below: project /P with schema location
				// schemas/main.xsd or /schemas/main.xsd both give /P/schemas/main.xsd, which is
				// compared with the workspace path of the file being deleted. Referenced schemas
				// are matched by file-system location instead, in containInReferencedSchema.
				IProject project = schemaFile.getProject();
				SchemaInformation schemaInfo = extractSchemaFromDAP(pm, project);
				// A cancelled monitor yields an empty OK status rather than a veto.
				if(pm.isCanceled()) return new RefactoringStatus();
				if(schemaInfo != null) {
					pm.setTaskName(Messages.DeleteParticipant_ComparingSchemaInfoTaskName);
					String location = schemaInfo.getLocation();
					String fullPath = project.getFullPath().toPortableString() + 
					((location.startsWith("/")) ? "" : "/") + //$NON-NLS-1$ //$NON-NLS-2$
					location;
					
					if(fullPath.equals(schemaFile.getFullPath().toPortableString()))
						return RefactoringStatus.createFatalErrorStatus(
								Messages.DeleteParticipant_PrimaryXMLSchemaRemovalDenialMessage);
					if(containInReferencedSchema(schemaInfo, schemaFile))
						return RefactoringStatus.createFatalErrorStatus(
								Messages.DeleteParticipant_ReferencedXMLSchemaRemovalDenialMessage);
				}
			} catch (Exception e) {
				// Any failure while reading the configuration, such as a ConfigurationException,
				// vetoes the deletion, with the exception message bound into the text.
				return RefactoringStatus.createFatalErrorStatus(
						NLS.bind(Messages.DeleteParticipant_FailureSchemaRemovalErrorMessage, e.getMessage()));
			} 
		} else if(dapFile != null) {
			IProject project = dapFile.getProject();
			// Only a .dap file named after its project, e.g. P.dap in project P, is protected;
			// differently named .dap files may be deleted.
			if(dapFile.getName().equals(project.getName()+ "." + "dap")) //$NON-NLS-1$ //$NON-NLS-2$
				return RefactoringStatus.createFatalErrorStatus(
						Messages.DeleteParticipant_DAPFileRemovalDenialMessage);
		} else if(folder != null) {
			IProject project = folder.getProject();
			try {
				final SchemaInformation schemaInfo = extractSchemaFromDAP(pm, project);
				// Without a readable DAP file there is no schema to protect, so the folder
				// deletion passes.
				if(pm.isCanceled() || schemaInfo == null) return new RefactoringStatus();
				String absPathPrefix = project.getFullPath().toPortableString();
				String location = schemaInfo.getLocation();
				absPathPrefix += (location.startsWith("/") ? "" : "/") + location;
				final String schemaLocation = absPathPrefix;
				final List<String> referencedSchemaFiles = new ArrayList<String>();
				pm.setTaskName(Messages.DeleteParticipant_SearchXMLSchemasTaskName);
				// Walk the folder tree, collecting the names of .xsd files that are the primary
				// schema or one of its referenced schemas. Inside visit, resource is the visited
				// member and shadows the field of the same name. Folders return true so the walk
				// descends into them; files return false.
				folder.accept(new IResourceVisitor() {
				@SuppressWarnings("nls")
					@Override
					public boolean visit(IResource resource) throws CoreException {
						if(resource instanceof IFile) {
							if("xsd".equals(resource.getFileExtension())) {
								if(schemaLocation.equals(resource.getFullPath().toPortableString()))
									referencedSchemaFiles.add(resource.getName());
								else if(containInReferencedSchema(schemaInfo, (IFile)resource))
									referencedSchemaFiles.add(resource.getName());
							}
						} else if(resource instanceof IFolder) {
							return true;
						}
						return false;
					}					
				});
				
				// Any collected name vetoes the deletion, and the names appear in List.toString
				// form, e.g. [main.xsd, types.xsd].
				if(!referencedSchemaFiles.isEmpty())
					return RefactoringStatus.createFatalErrorStatus(
							NLS.bind(Messages.DeleteParticipant_ContainReferenceSchemaErrorMessage, referencedSchemaFiles.toString()));
			} catch (Exception e) {
				return RefactoringStatus.createFatalErrorStatus(
						NLS.bind(Messages.DeleteParticipant_FailureFolderRemovalErrorMessage, e.getMessage()));
			} 
		}
		return new RefactoringStatus();
	}

	@Override
	public Change createChange(IProgressMonitor pm) throws CoreException,
			OperationCanceledException {
		// Returning null adds no change; this participant acts only by vetoing in checkConditions.
		return null;
	}

	/**
	 * Returns null when the project has no <project>.dap file at its root or the monitor is
	 * cancelled; otherwise it loads the configuration with MetadataConfiguration.getInstance and
	 * returns its schema information. Exceptions from loading propagate, and both callers'
	 * checkConditions turn them into a fatal status.
	 */
	protected static SchemaInformation extractSchemaFromDAP(IProgressMonitor pm, IProject project) throws ConfigurationException {
		pm.setTaskName(Messages.DeleteParticipant_ExtractXMLSchemaInfoTaskName);
		String projName = project.getName();
		String dapFileName = projName + "." + "dap";
		if(project.getFile(dapFileName).exists()) {
			File dapFile = FileUtil.convertIContainerToOSFile(project);
			if(pm.isCanceled()) return null;
			MetadataConfiguration config = MetadataConfiguration.getInstance(projName, dapFile, dapFileName);
			return config.getSchemaInfo(true);
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	protected static boolean containInReferencedSchema(SchemaInformation schemaInfo, IFile file) {
		boolean exist = false;
		// Compares the file's local file-system location, in OS form, with each referenced
		// entity's absolute path. The loop does not stop at a match, and the result is true if any
		// entry matched.
		for(SchemaInformation.ReferencedSchemaEntity referenceSchema : schemaInfo.getReferencedSchemaEntities()) {
			if(referenceSchema.getAbsolutePath().equals(file.getLocation().toOSString()))
				exist = true;
		}
		return exist;
	}

	protected static boolean partOfMetadataFiles(IResource resource) {
		// True for <project>/.metadata itself as well as for anything beneath it, such as
		// /P/.metadata/a/b.xml, because isPrefixOf also holds for equal paths.
		IPath metadataPath = resource.getProject().getFullPath().append(".metadata"); //$NON-NLS-1$
		int i = 0;
        return metadataPath.isPrefixOf(resource.getFullPath());
	}
}
