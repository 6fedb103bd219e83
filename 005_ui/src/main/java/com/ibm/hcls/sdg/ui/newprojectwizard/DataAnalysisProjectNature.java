package com.ibm.hcls.sdg.ui.newprojectwizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * Nature "com.ibm.hcls.sdg.ui.nature" of data analysis projects. It marks the projects whose DAP
 * file the DAP editor opens; it adds no builder.
 */
public class DataAnalysisProjectNature implements IProjectNature {

	private IProject project;

	@Override
	public void configure() throws CoreException {
	}

	@Override
	public void deconfigure() throws CoreException {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
