package com.ibm.hcls.sdg.ui.refactoring;

import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.util.EMFUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.resource.ResourceChange;

/**
 * Rewrites the path of the DAP file that a target model file refers to (the dapFilePath of its
 * target root). Its undo change writes back the previous path.
 */
public class TargetModelDAPReferenceChange extends ResourceChange {

	private IFile targetModel;
	private String newDapPath;

	/**
	 * @param targetModel the target model file
	 * @param newDapPath the new workspace path of the DAP file, in portable form
	 */
	public TargetModelDAPReferenceChange(IFile targetModel, String newDapPath) {
		this.targetModel = targetModel;
		this.newDapPath = newDapPath;
	}

	@Override
	protected IResource getModifiedResource() {
		return targetModel;
	}

	@Override
	public String getName() {
		return targetModel.getFullPath().toString();
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		try {
			TargetRoot root = (TargetRoot) EMFUtil.loadEMFResource(targetModel, TargetRoot.class,
					TargetModelPackage.eINSTANCE);
			String oldDapPath = root.getDapFilePath();
			root.setDapFilePath(newDapPath);
			Map<Object, Object> options = new HashMap<Object, Object>();
			options.put(XMLResource.OPTION_ENCODING, "UTF-8"); //$NON-NLS-1$
			root.eResource().save(options);
			return new TargetModelDAPReferenceChange(targetModel, oldDapPath);
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, SDGUIActivator.PLUGIN_ID, e.getMessage(), e));
		}
	}
}
