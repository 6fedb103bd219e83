/*
 * Runs one database load as a progress-reporting job. It opens an SQL source for the named
 * connection, counts and then fetches the query's documents, and passes each one to the
 * DocumentParser with the run's start time and LoadEntry. The entry collects successes, schema
 * non-compliances and failures, plus the cancellation flag and completion time. It is appended to
 * the load history once the fetch loop ends or is stopped. An exception on the way escapes wrapped
 * in an InvocationTargetException.
 */
package com.ibm.hcls.sdg.ui.commands.repository;

import com.ibm.hcls.sdg.metadata.collector.DocumentParser;
import com.ibm.hcls.sdg.metadata.collector.SchemaValidationParsingException;
import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.metadata.history.LoadHistory;
import com.ibm.hcls.sdg.source.SQLSource;
import com.ibm.hcls.sdg.source.SourceDocument;
import com.ibm.hcls.sdg.source.SourceFactory;
import com.ibm.hcls.sdg.ui.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;

public class LoadingDocumentFromDBProcess implements IRunnableWithProgress {
	private DocumentParser dParser;
	private String connectionName;

 	private String sqlString;
	private LoadHistory loadHistory;

	public LoadingDocumentFromDBProcess(DocumentParser dParser, String connectionName, 
			String sqlString, LoadHistory loadHistory) {
		super();
		this.dParser = dParser;
		this.connectionName = connectionName;
		this.sqlString = sqlString;
		this.loadHistory = loadHistory;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {
		try {

			Date startTime = new Date();
			
			LoadEntry currentEntry = new LoadEntry();
			currentEntry.setStartTime(startTime);
			currentEntry.setSQLString(sqlString);
			
			boolean canceled = false;
			// The first task has unknown length while the documents are being counted.
			monitor
					.beginTask(
							Messages.LoadingDocumentProcess_FetchingInputDocumentsTask,
							IProgressMonitor.UNKNOWN);
			
			SQLSource source = (SQLSource) SourceFactory.getInstance().newSQLSource(connectionName);
			source.open();
			// The inner try makes sure the source is closed even if counting, fetching or
			// recording fails.
			try {
			source.setSqlQuery(sqlString);
			int numDocs = (int)source.getDocCounts();
			
			// A stop requested during counting skips parsing, but the entry is still recorded,
			// marked canceled.
			if (!monitor.isCanceled()) {
				int numParsed = 0, nonCompliances = 0, failures = 0;
				// The task restarts with the document count as its total work, one unit per
				// document.
				monitor.beginTask(NLS.bind(Messages.LoadDocument_Task_ParsingDoc, new Object[]{numParsed, nonCompliances, failures}), numDocs);
				
				Iterator it = source.fetchDocs();
				// docID counts loop passes, so a document that failed before its id was read is
				// still recorded by position; for example, the fourth document is recorded as 3.
				int docID = 0;
				while (it.hasNext()) {
					SourceDocument sdoc=null;
					try {
						// Breaking here still runs the finally block, so the stopped pass is
						// counted as one unit of work and docID is not advanced.
						if (monitor.isCanceled()) {
							canceled = true;
							break;
						}
						sdoc = (SourceDocument) it.next();
						monitor.subTask(sdoc.getId());
						
						
						dParser.parseAndStore(sdoc, startTime, currentEntry);
						currentEntry.addSuccessCount(1);
					} catch (SchemaValidationParsingException e) {
						// A schema validation problem is recorded with false and counted as a
						// non-compliance. Any other exception below is recorded with true and
						// counted as a failure. In both cases the loop continues.
						currentEntry.addNonComplianceDocument(sdoc != null?sdoc.getId():Integer.toString(docID), e.getLocalizedMessage(), false);
						nonCompliances++;
					} catch (Exception e) {
						currentEntry.addNonComplianceDocument(sdoc != null?sdoc.getId():Integer.toString(docID), e.getLocalizedMessage(), true);
						failures++;
					} finally {
						monitor.worked(1);
						// After each document the task name is refreshed from the entry's success
						// count and the two local counters.
						monitor.setTaskName(NLS.bind(Messages.LoadDocument_Task_ParsingDoc,
								new Object[]{currentEntry.getSuccessCount(), nonCompliances, failures}));
					}
					docID++;
				}
			}else {
				canceled=true;
			}

			currentEntry.setCanceled(canceled);
			currentEntry.setCompletionTime(new Date());
			// Reached only when the loop ended normally or was stopped; an exception earlier in
			// the run leaves the history unchanged.
			loadHistory.addLoadEntry(currentEntry);
			
			} finally {
				source.close();
			}
			
			monitor.done();

		} catch (Exception e) {
			// Wrapping lets the progress dialog rethrow the failure to the calling command, which
			// reports it.
			throw new InvocationTargetException(e, e.getLocalizedMessage());
	}
  }

}
