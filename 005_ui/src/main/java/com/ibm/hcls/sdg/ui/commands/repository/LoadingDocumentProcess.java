/*
 * Loads every document from a directory source into the metadata store as a runnable with
 * progress, and records the outcome in a load history. run opens a Source built from the
 * directory, file pattern and subdirectory settings. It passes each fetched document to the
 * DocumentParser and counts successes, schema-validation failures and other failures in a
 * LoadEntry stamped with start and completion times. The entry is appended to the LoadHistory
 * whether the load finished or was cancelled, and any exception escaping run is rethrown wrapped
 * in InvocationTargetException.
 */
package com.ibm.hcls.sdg.ui.commands.repository;

import com.ibm.hcls.sdg.metadata.collector.DocumentParser;
import com.ibm.hcls.sdg.metadata.collector.SchemaValidationParsingException;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.metadata.history.LoadHistory;
import com.ibm.hcls.sdg.source.Source;
import com.ibm.hcls.sdg.source.SourceDocument;
import com.ibm.hcls.sdg.source.SourceFactory;
import com.ibm.hcls.sdg.ui.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

/**
 * A worker class for loading a group of documents from a directory.
 * 
 */
public class LoadingDocumentProcess implements IRunnableWithProgress {
	private DocumentParser dParser;
	private String dirName;
	private LoadHistory loadHistory;
	private boolean includeSubdirectories;
	private int subdirLevels;
	private boolean notLoadWarningDocs;
	private String filePattern;;
	
	/**
	 * Constructor
	 * 
	 * @param dParser
	 * @param dirName
	 * @param includeSubdirectories
	 * @param subdirLevels
	 * @param filePattern
	 * @param notLoadWarningDocs
	 * @param loadHistory
	 */
	public LoadingDocumentProcess(DocumentParser dParser, String dirName, boolean includeSubdirectories, 
			Integer subdirLevels, String filePattern, boolean notLoadWarningDocs, LoadHistory loadHistory) {
		this.dParser = dParser;
		this.dirName = dirName;
		this.includeSubdirectories = includeSubdirectories;
		// A null level count is stored as -1; otherwise the given value is unboxed.
		this.subdirLevels = subdirLevels==null?-1:subdirLevels.intValue();
		this.filePattern = filePattern;
		this.loadHistory = loadHistory;
		this.notLoadWarningDocs = notLoadWarningDocs;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core
	 * .runtime.IProgressMonitor)
	 */
	public void run(final IProgressMonitor monitor)
			throws InvocationTargetException, InterruptedException {
		try {
			// The same start time is stamped on the entry and passed to every parseAndStore call,
			// so all documents of one load share it.
			Date startTime = new Date();
			LoadEntry loadEntry = new LoadEntry();
			loadEntry.setStartTime(startTime);
			boolean cancelled = false;
			monitor.beginTask(
					Messages.LoadingDocumentProcess_FetchingInputDocumentsTask,
					IProgressMonitor.UNKNOWN);
			Source src = SourceFactory.getInstance().newSource(dirName, filePattern, includeSubdirectories, subdirLevels);
			src.open();
			if (!monitor.isCanceled()) {
				// The second beginTask gives the document count as the total work, so each
				// monitor.worked(1) below advances by one document.
				int numDocs = (int)src.getDocCounts();
				int validationErrorCount = 0;
				int parsingErrorCount = 0;
				monitor.beginTask(
						NLS.bind(Messages.LoadDocument_Task_ParsingDoc, new Object[]{new Integer(0), new Integer(validationErrorCount), new Integer(parsingErrorCount)}),
						numDocs);
				Iterator docItr = src.fetchDocs();
				int i = 0;
				while (docItr.hasNext()) {
					SourceDocument doc = null;
					try {
						// Cancellation is checked before the next document is fetched; the break
						// still runs the finally block, so one more unit of work is reported, and
						// the error counts are still recorded after the loop.
						if (monitor.isCanceled()) {
							cancelled = true;
							break;
						}
						doc = (SourceDocument)docItr.next();
						
						// for subtask display						
						monitor.subTask(doc.getId());
						
						// parse the document
						dParser.parseAndStore(doc, startTime, loadEntry);
						loadEntry.addSuccessCount(1);
					}
					catch (SchemaValidationParsingException sve) {
						// If next() itself failed, doc is still null, so the zero-based loop index
						// is used as the document id instead.
						loadEntry
								.addNonComplianceDocument(doc!=null?doc.getId():Integer.toString(i), 
										sve.getLocalizedMessage(), notLoadWarningDocs);
						validationErrorCount += 1;
					}
					catch (Exception e) { // any other exceptions
						// Failures other than validation always pass true for the flag that
						// validation failures take from notLoadWarningDocs.
						loadEntry
								.addNonComplianceDocument(doc!=null?doc.getId():Integer.toString(i), 
										e.getLocalizedMessage(), true);
						parsingErrorCount += 1;
					}
					finally {
						// update the monitor
						monitor.worked(1);
						// Example: after 10 documents with 7 parsed, 2 failing validation and 1
						// failing otherwise, the task name is bound with 7, 2 and 1.
						monitor.setTaskName(NLS.bind(Messages.LoadDocument_Task_ParsingDoc, new Object[]{new Integer(loadEntry.getSuccessCount()), new Integer(validationErrorCount), new Integer(parsingErrorCount)}));
					}
					i += 1;
				}			
				loadEntry.setValidationErrorCount(validationErrorCount);
				loadEntry.setParsingErrorCount(parsingErrorCount);
			}
			else {
				// Cancellation before any document is fetched leaves the error counts unset on the
				// entry.
				cancelled = true;
			}
			loadEntry.setCanceled(cancelled);
			loadEntry.setCompletionTime(new Date());
			// The entry joins the history even when the load was cancelled.
			loadHistory.addLoadEntry(loadEntry);
			// close the source
			src.close();
			monitor.done();
		} catch (Exception e) {
			throw new InvocationTargetException(e, e.getLocalizedMessage());
		}
	}
}
