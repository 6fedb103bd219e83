/*
 * Records the outcome of one document load run: start and completion times, the names of loaded
 * documents, a success counter, and per-document failures and warnings held as NonComplianceItem
 * objects. Each NonComplianceItem adds itself to the failed or warning list of its enclosing
 * LoadEntry when it is built, so addNonComplianceDocument needs no further step. Error counts use
 * -1 as "not set" and then fall back to the live list sizes. purgeFailureRecords replaces the
 * failed list with a stored count.
 */
package com.ibm.hcls.sdg.metadata.history;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoadEntry {
	
	private Date startTime;
	
	private Date completionTime;
	
	private List<String> loadedDocuments;
	
	private int successCount = 0;
	
	private List<NonComplianceItem> failedDocuments;
	
	private List<NonComplianceItem> warningDocuments;
	
	private boolean canceled = false;
	
	private int numNewSDGNode = 0;
	
	/**
	 * -1 means no stored count, so getParsingErrorCount reports failedDocuments.size() instead;
	 * validationErrorCount below follows the same rule with warningDocuments.
	 */
	private int parsingErrorCount = -1;
	
	private int validationErrorCount = -1;
	
	private String sqlString = null;

	
	public LoadEntry() {
		loadedDocuments = new ArrayList<String>();
		failedDocuments = new ArrayList<LoadEntry.NonComplianceItem>();
		warningDocuments = new ArrayList<LoadEntry.NonComplianceItem>();
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getCompletionTime() {
		return completionTime;
	}

	public void setCompletionTime(Date completionTime) {
		this.completionTime = completionTime;
	}
	
	public List<String> getLoadedDocuments() {
		return loadedDocuments;
	}

	public void addLoadedDocument(String docName) {
		loadedDocuments.add(docName);
	}
	
	public void addSuccessCount(int num) {
		successCount = successCount + num;
	}

	/**
	 * With skipCount false the success counter grows by docs.size(), e.g. a list of 4 names adds
	 * 4; with true only the names are appended and the counter is left as it is.
	 */
	public void addAllLoadedDocuments(List<String> docs, boolean skipCount) {
		loadedDocuments.addAll(docs);
		if (!skipCount) {
			successCount = successCount + docs.size();
		}
	}
	
	public List<NonComplianceItem> getFailedDocuments() {
		return failedDocuments;
	}
	
	public List<NonComplianceItem> getWarningDocuments() {
		return warningDocuments;
	}

	public void addNonComplianceDocument(String docName, String errorMessage, boolean isError) {
		// The constructor adds the new item to failedDocuments when isError is true and to
		// warningDocuments otherwise, so the reference need not be kept here.
		new NonComplianceItem(docName, errorMessage, isError);
	}
	
	/**
	 * Runs only while no parsing count is stored: it freezes the current number of failures, e.g.
	 * 3, into parsingErrorCount and empties the list. Later calls then do nothing,
	 * getParsingErrorCount keeps reporting 3, and failures added afterwards are not counted.
	 */
	public void purgeFailureRecords() {
		if (parsingErrorCount < 0) {
			parsingErrorCount = failedDocuments.size();
			failedDocuments.clear();
		}
	}
	
	public int getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public int getParsingErrorCount() {
		return parsingErrorCount != -1 ? parsingErrorCount : failedDocuments.size();
	}

	public void setParsingErrorCount(int failedCount) {
		this.parsingErrorCount = failedCount;
	}

	public int getValidationErrorCount() {
		return validationErrorCount != -1 ? validationErrorCount : warningDocuments.size();
	}

	public void setValidationErrorCount(int warningCount) {
		this.validationErrorCount = warningCount;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	public int getNumNewSDGNode() {
		return numNewSDGNode;
	}

	public void setNumNewSDGNode(int numNewSDGNode) {
		this.numNewSDGNode = numNewSDGNode;
	}
	
	public void addNumNewSDGNode(int numNewSDGNode) {
		this.numNewSDGNode = this.numNewSDGNode + numNewSDGNode;
	}


	public String getSQLString() {
		return sqlString;
	}

	public void setSQLString(String sql) {
		this.sqlString = sql;
	}



	/**
	 * Non-static inner class, so each item is tied to the LoadEntry whose lists receive it;
	 * fatalError picks the failed list over the warning list.
	 */
	public class NonComplianceItem {
		
		private String errorMessage = null;
		
		private String name = null;
		
		private boolean fatalError = false;
		
		protected NonComplianceItem(String name, String errorMessage, boolean fatalError) {
			super();
			this.errorMessage = errorMessage;
			this.name = name;
			this.fatalError = fatalError;
			if (fatalError) {
				failedDocuments.add(this);
			} else {
				warningDocuments.add(this);
			}
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public String getName() {
			return name;
		}

		public boolean isFatalError() {
			return fatalError;
		}
		
		
	}
	

}
