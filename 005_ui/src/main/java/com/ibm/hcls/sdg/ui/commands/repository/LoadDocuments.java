/*
 * Loads XML documents from a file-system directory into the metadata repository of the current
 * DAPEditor. Loading is refused while any open target model editor has unsaved changes. Otherwise
 * the term lookup service is resynchronized and the configuration refreshed, and the user picks a
 * directory, subdirectory depth and file name pattern. LoadingDocumentProcess then runs under a
 * cancelable progress dialog, and a summary is built from the last load history entry. Afterwards
 * the concept and tree views are shown, either highlighting the nodes this run created or
 * expanding the tree, and cardinality is updated in the open target model editors.
 */
package com.ibm.hcls.sdg.ui.commands.repository;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.collector.DocumentParser;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.terminology.LookupService;
import com.ibm.hcls.sdg.terminology.impl.LookupServiceProxy;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.actions.target.migration.UpdateCardinalityAction;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.commands.tree.HighlightNodesAfterTime;
import com.ibm.hcls.sdg.ui.editor.DAPEditor;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;
import com.ibm.hcls.sdg.ui.view.tree.widget.LoadDocumentFSDialog;
import com.ibm.hcls.sdg.ui.view.tree.widget.LoadSummaryDialog;
import com.ibm.hcls.sdg.util.ErrorLogUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This command may be invoked from object contribution item, to iterate and
 * collect metadata from XML input documents dropped in one specified directory
 * into the metadata repository associated with the concept model.
 * 
 */
public class LoadDocuments extends AbstractHandler implements IHandler {

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
	}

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
		// The active editor is preferred, then any loaded editor in the window; with neither, the
		// command does nothing.
		DAPEditor daEditor= DAPEditor.getCurrentActiveEditor();
		if (daEditor == null) {
			daEditor = CommandUtil.retrieveLoadedDAPEditorFromWorkbenchWindow(window);
		}
		if (daEditor == null) {
			return null;
		}
		MetadataRepository eventRepository = CommandUtil.retrieveMetadataRepositoryFromEvent(event);
		// A repository carried by the event takes precedence over the editor's own repository.
		final MetadataRepository repository = eventRepository != null ? eventRepository : daEditor.getMetadataRepository();
		boolean shouldDisplayAll = false;
		Date latestStartTime = null;
		boolean documentsLoaded = false;
	    
	    List openTMEditors=daEditor.getOpenTargetModelEditors();
	    Iterator it = openTMEditors.iterator();
	    boolean tmDirty=false;
	    // Stops at the first dirty editor. getEditor(true) restores an editor that is not yet
	    // materialized, so its dirty state can be read.
	    while (it.hasNext() && !tmDirty) {
	    	TargetModelEditor tme = (TargetModelEditor) ((IEditorReference) it.next()).getEditor(true);
	    	if (tme.isDirty()) {
	    		tmDirty = true;
	    	}
	    }
	    // The same editors have their cardinality updated after the load, so the load does not
	    // start while any of them has unsaved changes.
	    if (tmDirty) {
	    	MessageDialog.openInformation(daEditor.getSite().getWorkbenchWindow().getShell(), Messages.TargetModelEditor_Cardinality_Result_Dialog_Title,Messages.TargetModelEditor_Cardinality_Dirty_Target_Model);
			return null;
	    }
	    
	    
		try {
			
				LookupService termLookupService = repository
						.getTermLookupService();
				MetadataConfiguration config = repository
						.getMetadataConfiguration();
				// Runs before the dialog opens, so the resynchronization and refresh happen even
				// if the user cancels.
				termLookupService.resynch(false);
				config.refresh();

				// Get source document directory from user
				LoadDocumentFSDialog loadDocumentFSDialog = new LoadDocumentFSDialog(
						shell);
				int result = loadDocumentFSDialog.open();
				if (result == Dialog.OK) {
					final String inputDocumentDir = loadDocumentFSDialog
							.getSourceDocumentDirectory();
					final boolean notLoadWarningDocument = loadDocumentFSDialog
							.isNotLoadWarningDocuments();
					final boolean isIncludeSubdirectories = loadDocumentFSDialog
							.isIncludeSubdirectories();
					final Integer maxLevels = loadDocumentFSDialog
							.getNumberOfLevels();
					final String fileNameWildcardPattern = loadDocumentFSDialog
							.getFileNamePattern();
					final boolean logNonComplianceAsError = loadDocumentFSDialog
							.isNotLoadWarningDocuments();
					
					// For example, proc*.xml becomes proc(.*)\.xml; see
					// convertFilePatternToRegexp.
					String fileNamePattern = convertFilePatternToRegexp(fileNameWildcardPattern);
					
					// Initiate the metadata parsing using a progress-reporting
					// runnable.
					final DocumentParser dParser = new DocumentParser(
							repository,
							config, termLookupService,
							notLoadWarningDocument);

					LoadingDocumentProcess loadingDocumentProcess = new LoadingDocumentProcess(
							dParser, inputDocumentDir, isIncludeSubdirectories,
							maxLevels, fileNamePattern, logNonComplianceAsError, repository.getLoadHistory());

					// The anonymous subclass only relabels the cancel button with the stop text.
					ProgressMonitorDialog progMonitorDialog = new ProgressMonitorDialog(
							shell) {
						/*
						 * (non-Javadoc)
						 * 
						 * @see
						 * org.eclipse.jface.dialogs.ProgressMonitorDialog
						 * #createCancelButton(org.eclipse.swt.widgets.Composite
						 * )
						 */
						protected void createCancelButton(Composite parent) {
							super.createCancelButton(parent);
							cancel.setText(Messages.LoadDocuments_StopButton);
						}
					};
					// fork=true runs the load off the UI thread, and cancelable=true enables the
					// stop button. The call returns only after the process ends, so the summary
					// below reads the finished entry.
					progMonitorDialog.run(true, true, loadingDocumentProcess);
					// Display summary info
					Collection missingElementPaths = ((LookupServiceProxy)termLookupService).getMissingElements(true);
					
					// The newest history entry is taken as the one this run produced, and its
					// start time is kept for the highlighting step.
					LoadEntry loadEntrySummary = repository.getLoadHistory().getLastHistoryEntry();
					latestStartTime = loadEntrySummary.getStartTime();
					LoadSummaryDialog loadSummaryDialog = new LoadSummaryDialog(
							shell, repository.getMetadataRepositoryContainer(), loadEntrySummary,
							missingElementPaths);
					loadSummaryDialog.open();
					shouldDisplayAll = loadSummaryDialog.isHighlightAddedNodes();
					documentsLoaded = true;
					// Failure records are purged only after the summary dialog has displayed them.
					loadEntrySummary.purgeFailureRecords();
						
					
					
				}
			} catch (Exception e) {
				ErrorHandleUtil.openErrorDialog(shell, e);
				throw new ExecutionException(
						Messages.ZMessage_Repository_LoadDocuments_FailedToParseInputDocument,
						e);
			} finally {
				// Runs after success, cancellation and exceptions alike, so discriminated element
				// statistics are resynchronized even after a partial load.
				if (repository != null) {
					repository.resynchDiscriminatedElementsStats();
				}
			}
			
			try {
			// The view and cardinality steps run only when the dialog was confirmed and the load
			// did not throw.
			if (documentsLoaded) {
				IWorkbenchPage wbPage = window.getActivePage();
				wbPage.showView("com.ibm.hcls.sdg.conceptView");
				final TreeView treeView = (TreeView)wbPage.showView("com.ibm.hcls.sdg.treeView");
				if (treeView != null) {
					if (shouldDisplayAll) {
						// When the summary dialog asked for it, only nodes created at or after
						// this run's start time are highlighted; otherwise the tree is just
						// expanded two levels.
						HighlightNodesAfterTime.highlightNodesOnOrAfterTime(treeView, 
								latestStartTime, null, TreeViewFilter.TimeHighlightType.CREATION_ONLY);
					} else {
						treeView.getTreeViewer().expandToLevel(2);
					}
				}	
			
			boolean cardinalityUpdated=false;
			Iterator it2 = openTMEditors.iterator();
		    while (it2.hasNext()) {
		    	// Cardinality is updated in every open target model editor, and one UPDATED
		    	// outcome is enough to show the notice below.
		    	TargetModelEditor tme = (TargetModelEditor) ((IEditorReference) it2.next()).getEditor(true);
		    	UpdateCardinalityAction.UpdateOutcomeType outcome = tme.updateCardinalityOutcome(false);
	    		if (outcome==UpdateCardinalityAction.UpdateOutcomeType.UPDATED) {
	    			cardinalityUpdated=true;
	    		}   	
		    }

		
		    if (cardinalityUpdated) {
		    		MessageDialog.openInformation(daEditor.getSite().getWorkbenchWindow().getShell(),
		    				Messages.TargetModelEditor_Cardinality_Result_Dialog_Title,
		    				Messages.TargetModelEditor_Cardinality_Result_Dialog_OpenTM_Change_Action_Message);
		    	}
			}
		    
			
			} catch (PartInitException e) {
				// A view that fails to open is logged, and the command still returns null.
				ErrorLogUtil.createException(e);
		  }  
						
			return null;		

	}
	
	/**
	 * Convert file filter pattern from wildcard form to regular expression. e.g: proc*.xml to proc(.*)\.xml
	 * It only handles * and ? at this point. (@see java.util.regex.Pattern)
	 */
	
	private String convertFilePatternToRegexp(String fileFilter) {
		StringBuffer sb = new StringBuffer(fileFilter);
		boolean inGroup = false;
		int lastWSIndex = 0;
		for (int i = 0; i < sb.length(); i++) {
	        switch (sb.charAt(i)) {
            case '[':
            case ']':
            case '(':
            case ')':
            case '{':
            case '}':
            case '.':
            case '+':
            	// The i++ inside insert moves i onto the escaped character, and the loop increment
            	// then moves past it.
            	sb.insert(i++, '\\'); break;
            case '?':
            	if (!inGroup) {
            		inGroup = true;
            		sb.insert(i++, '(');
            	}
            	// ? is replaced in place, so a? becomes a(. here and a(.) once the group is
            	// closed.
            	sb.setCharAt(i, '.');
            	lastWSIndex = i;
            	break;
            case '*':
            	if (!inGroup) {
            		inGroup = true;
            		sb.insert(i++, '(');
            	}
            	// * keeps its character and gains a dot before it, and i stays on the * until the
            	// loop increment. Tracing proc*.xml: ( goes in at 4, . at 5, * now sits at 6, and
            	// lastWSIndex becomes 6.
            	sb.insert(i++, '.');
            	lastWSIndex = i;
            	break;
           default: break;
	        }
		}
		// Continuing the trace, ) goes in at 7, right after the *, followed by the escaped dot,
		// giving proc(.*)\.xml.
		if (inGroup)
			sb.insert(lastWSIndex+1, ')');
		return sb.toString();
	}
}
