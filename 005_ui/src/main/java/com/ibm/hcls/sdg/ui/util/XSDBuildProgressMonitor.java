package com.ibm.hcls.sdg.ui.util;

import com.ibm.hcls.sdg.util.BuildProgressMonitor;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Passes the progress of a build in the core plug-in to an Eclipse progress monitor.
 */
public class XSDBuildProgressMonitor implements BuildProgressMonitor {

	private IProgressMonitor monitor;

	public XSDBuildProgressMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void setSubTaskText(String text) {
		monitor.subTask(text);
	}

	@Override
	public boolean isCanceled() {
		return monitor.isCanceled();
	}

	@Override
	public void itemCompleted(int count) {
		monitor.worked(count);
	}
}
