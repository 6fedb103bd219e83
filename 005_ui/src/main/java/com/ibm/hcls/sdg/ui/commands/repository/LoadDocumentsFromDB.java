/*
 * Loads XML documents returned by an SQL query over a chosen connection profile into the metadata
 * repository taken from the command event. The term lookup service is resynchronized and the
 * configuration refreshed, and then the user picks a connection and a query.
 * LoadingDocumentFromDBProcess runs under a cancelable progress dialog, and a summary is shown
 * from the last load history entry and the missing elements. Afterwards the concept and tree views
 * appear, either highlighting the nodes this run created or expanding the tree. Discriminated
 * element statistics are resynchronized whether or not the load succeeds.
 */
package com.ibm.hcls.sdg.ui.commands.repository;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.collector.DocumentParser;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.terminology.LookupService;
import com.ibm.hcls.sdg.terminology.impl.LookupServiceProxy;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.commands.tree.HighlightNodesAfterTime;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;
import com.ibm.hcls.sdg.ui.view.tree.widget.LoadDocumentDBDialog;
import com.ibm.hcls.sdg.ui.view.tree.widget.LoadSummaryDialog;
import com.ibm.hcls.sdg.util.DTPUtil;
import com.ibm.hcls.sdg.util.ErrorLogUtil;

import java.util.Collection;
import java.util.Date;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This command may be invoked from object contribution item, to iterate and
 * collect metadata from XML input documents fetched with an SQL query over a
 * database connection into the metadata repository associated with the
 * concept model.
 * 
 */
public class LoadDocumentsFromDB extends AbstractHandler implements IHandler {

	/**
	 * @param event
	 *            - Value of the current command event.
	 * @return null
	 * @throws ExecutionException
	 *             - All errors.
	 */
	@SuppressWarnings({ "restriction" })
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		Shell shell = window.getShell();
		// Only the event supplies the repository here. Unlike the file-system load, there is no
		// editor fallback and no check for unsaved target models.
		final MetadataRepository repository = CommandUtil
			.retrieveMetadataRepositoryFromEvent(event);
		boolean shouldDisplayAll = false;
		Date latestStartTime = null;
		boolean documentsLoaded = false;
	   
		try {
			
				LookupService termLookupService = repository
						.getTermLookupService();
				MetadataConfiguration config = repository
						.getMetadataConfiguration();
				// Runs before the dialog opens, so the resynchronization and refresh happen even
				// if the user cancels.
				termLookupService.resynch(false);
				config.refresh();

				// Get connection and SQL query from user
				LoadDocumentDBDialog loadDocumentDBDialog = new LoadDocumentDBDialog(
						shell, DTPUtil.retrieveAllProfileNames());

				int result = loadDocumentDBDialog.open();
				if (result == Dialog.OK) {
					final String connectionName = loadDocumentDBDialog.getConnectionName();
					final String sqlString = loadDocumentDBDialog.getSqlString();

					final boolean notLoadWarningDocument = loadDocumentDBDialog
							.isNotLoadWarningDocuments();
											
					// Initiate the metadata parsing using a progress-reporting
					// runnable.
					final DocumentParser dParser = new DocumentParser(
							repository,
							config, termLookupService,
							notLoadWarningDocument);

					LoadingDocumentFromDBProcess loadingDocumentProcess = new LoadingDocumentFromDBProcess(
							dParser, connectionName, sqlString, repository.getLoadHistory());

					ProgressMonitorDialog progMonitorDialog = new ProgressMonitorDialog(
							shell);
					// Forked and cancelable. The call returns only once the process ends, so the
					// summary below reads the finished history entry; a stopped load is still
					// recorded and marked canceled.
					progMonitorDialog.run(true, true, loadingDocumentProcess);
					// Display summary info
					Collection missingElementPaths = ((LookupServiceProxy)termLookupService).getMissingElements(true);
					
					// The newest history entry is taken as this run's, and its start time bounds
					// the highlighting below.
					LoadEntry loadEntrySummary = repository.getLoadHistory().getLastHistoryEntry();
					latestStartTime = loadEntrySummary.getStartTime();
					LoadSummaryDialog loadSummaryDialog = new LoadSummaryDialog(
							shell, repository.getMetadataRepositoryContainer(), loadEntrySummary,
							missingElementPaths);
					loadSummaryDialog.open();
					shouldDisplayAll = loadSummaryDialog.isHighlightAddedNodes();
					documentsLoaded = true;
					// Failure records are dropped only after the summary dialog has displayed
					// them.
					loadEntrySummary.purgeFailureRecords();
						
					
					
				}
			} catch (Exception e) {
				// The error is shown to the user here and then rethrown, wrapped with a
				// load-specific message.
				ErrorHandleUtil.openErrorDialog(shell, e);
				throw new ExecutionException(
						Messages.ZMessage_Repository_LoadDocumentsFromDB_FailedToParseInputDocuments,
						e);
			} finally {
				// Runs even when the dialog was cancelled or parsing threw.
				if (repository != null) {
					repository.resynchDiscriminatedElementsStats();
				}
			}
			
			try {
			// Views are shown only after a confirmed load that did not throw.
			if (documentsLoaded) {
				IWorkbenchPage wbPage = window.getActivePage();
				wbPage.showView("com.ibm.hcls.sdg.conceptView");
				final TreeView treeView = (TreeView)wbPage.showView("com.ibm.hcls.sdg.treeView");
				if (treeView != null) {
					if (shouldDisplayAll) {
						// When the summary dialog asked for it, nodes created on or after this
						// run's start time are highlighted; otherwise the tree opens two levels
						// deep.
						HighlightNodesAfterTime.highlightNodesOnOrAfterTime(treeView, 
								latestStartTime, null, TreeViewFilter.TimeHighlightType.CREATION_ONLY);
					} else {
						treeView.getTreeViewer().expandToLevel(2);
					}
				}
			}
			
			} catch (PartInitException e) {
				// A view that cannot be opened is logged, not rethrown.
				ErrorLogUtil.createException(e);
		  }  
						
			return null;		

	}
	
}
