/*
 * Reloads a MetadataRepository from its persistent store under an Eclipse progress monitor. run
 * starts an eight-unit task and hands readFromPStore a BuildProgressMonitor adapter. The adapter
 * forwards cancellation checks, completed work and subtask text to the Eclipse monitor, and any
 * exception is rethrown wrapped in InvocationTargetException.
 */
package com.ibm.hcls.sdg.ui.commands.repository;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.util.BuildProgressMonitor;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class RefreshFromRepoProcess implements IRunnableWithProgress {

	/*
	 * For monitor display.
	 */
	private static final int TOTAL_NUM_STAGES = 8;
	private MetadataRepository mStore;
	
	
	public RefreshFromRepoProcess(MetadataRepository mStore) {
		this.mStore = mStore;
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// Start the task
			monitor.beginTask(
					Messages.RefreshFromRepoProcess_TaskName,
					TOTAL_NUM_STAGES);
			BuildProgressMonitor buildMonitor = new BuildProgressMonitor() {
				
				@Override
				public boolean isCanceled() {
					return monitor.isCanceled();
				}
				
				@Override
				public void itemCompleted(int itemNo) {
					// Each call adds itemNo units of work to the eight begun above; the value is
					// an amount, not a position.
					monitor.worked(itemNo);
				}
				
				@Override
				public void setSubTaskText(String text) {
					monitor.subTask(text);
				}
			};
			// load the metadata repository from the pstore
			mStore.readFromPStore(buildMonitor);
			monitor.done();
		} catch (Exception e) {
			throw new InvocationTargetException(e, e.getLocalizedMessage());
		}
	}

}
