package com.ibm.hcls.sdg.terminology.file;

import com.ibm.hcls.sdg.terminology.LookupServiceException;
import com.ibm.hcls.sdg.terminology.file.util.FlatTermFileEntry;
import com.ibm.hcls.sdg.terminology.util.BaseCodeFile;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class CodeFile extends BaseCodeFile<FlatTermFileEntry> {
	public static String DEFAULT_ENCODING = "UTF-8"; //$NON-NLS-1$

	private static String FILE_TYPE_KEY = "file_type"; //$NON-NLS-1$
	private static String COL_DEL_KEY = "col_del"; //$NON-NLS-1$
	private static String STRING_DEL_KEY = "string_del"; //$NON-NLS-1$
	public static String CS_LIST_KEY = "code_systems"; //$NON-NLS-1$
	
	public static String FILE_DESC = Messages.FlatFileLookupSvcPreferencePage_FileDescription;
	
	private static int MAX_WARN = 10;



	private boolean explicitCodeSystem = false;

	private String columnDelimiter = null;
	private String stringDelimiter = null;
	private List<String>codeSystems = new ArrayList<String>();
	
	private MultiStatus errorStatus;


	/**
	 * Constructor.  Initialize a code file from hard coded info.
	 * 
	 * @param adapterName		Name of the adapter that owns this file
	 * @param filePath 			Path of the file
	 * @param isExplicitCodeSys Is code system ID included?
	 * @param description		File description
	 * @param columnDelimiter	Column delimiter
	 * @param stringDelimiter	String delimiter
	 * @param codeSystems		Implicit code systems (used only if isExplicitCodeSys is false)
	 * @param encoding			Encoding
	 */
	CodeFile(final String adapterName, final String filePath,
			final boolean isExplicitCodeSys, final String description,
			final String columnDelimiter, final String stringDelimiter, 
			final List <String> codeSystems,
			final String encoding) {
		super(adapterName, filePath, description);
		
		if ((encoding != null) && (encoding.length() > 0)) {
			this.encoding = encoding;
		} else {
			this.encoding = DEFAULT_ENCODING;
		}
		
		explicitCodeSystem = isExplicitCodeSys;
		this.columnDelimiter = columnDelimiter;
		this.stringDelimiter = stringDelimiter;
		
		// In explicit mode the passed list is ignored; code systems are then collected from the
		// file while loading.
		if (!explicitCodeSystem) {
			this.codeSystems.addAll(codeSystems);
		}
	}
	
	/**
	 * Constructor.  Load code file info from preferences.
	 * @param adapterName  Name of the adapter that owns this file.
	 * @param preferences  The file preferences.
	 * @throws BackingStoreException  On failure accessing the preferences
	 * @throws IOException
	 */
	CodeFile(final String adapterName, final Preferences preferences)
			throws BackingStoreException, IOException {
		super(adapterName, preferences);
				
		if ((encoding == null) || (encoding.length() == 0)) {
			encoding = DEFAULT_ENCODING;
		}
		
		// The explicit layout is the default when the preference is absent.
		explicitCodeSystem = preferences.getBoolean(FILE_TYPE_KEY, true);
		columnDelimiter = preferences.get(COL_DEL_KEY, null);
		stringDelimiter = preferences.get(STRING_DEL_KEY, null);
		
		for (String node: preferences.node(CS_LIST_KEY).childrenNames()) {
			codeSystems.add(node);
		}
		
	}

	/**
	 * Constructor.  Load code file info from real flat file object.
	 * @param realFile  The real flat file.
	 */
	CodeFile(final FlatTermFileEntry realFile) {
		super(realFile);
		
		if ((encoding == null) || (encoding.length() == 0)) {
			encoding = DEFAULT_ENCODING;
		}
	
		columnDelimiter = realFile.getColumnDelimiter();
		stringDelimiter = realFile.getStringDelimiter();
		explicitCodeSystem = realFile.isExplicitCodeSystem();		
		codeSystems.addAll(realFile.getCodeSytems());
	}


	/**
	 * @return True if the code system appears explicitly in each line of the file
	 */
	boolean isExplicitCodeSystem() {
		return explicitCodeSystem;
	}
	
	/**
	 * Change the explicit code system indicator.
	 * @param isExplicitCodeSys New value for the flag
	 */
	void changeFileType(final boolean isExplicitCodeSys) {
		this.explicitCodeSystem = isExplicitCodeSys;
		needResynch = true;
	}
	
	/**
	 * @return The column delimiter
	 */
	String getColumnDelimiter() {
		return columnDelimiter;
	}
	
	/**
	 * Change the column delimiter.
	 * @param columnDelimiter  The new value for the delimiter.
	 */
	void changeColumnDelimiter(final String columnDelimiter) {
		this.columnDelimiter = columnDelimiter;
		needResynch = true;
	}

	/**
	 * Mark the file for resynchronization after a description change.
	 * @param description  The new description.
	 */
	void changeDescription(final String description) {
		// Only the resync flag is set; the new description is not stored here.
		this.needResynch = true;
	}


	String getStringDelimiter() {
		return stringDelimiter;
	}

	void changeStringDelimiter(final String delimiter) {
		stringDelimiter = delimiter;
		needResynch = true;
	}
	
	/**
	 * This returns the live list, so callers that change it change this file's code systems.
	 */
	List <String> getCodeSystems () {
		return codeSystems;
	}
	
	
	String getEncoding () {
		return encoding;
	}
	
	/**
	 * Parse a line from the flat file, breaking the lines into pieces.
	 * We handle escaped string delimiters, where two adjacent quotes within
	 * a quoted string become one literal quote character.
	 * 
	 * We don't handle the case where a string delimiter character appears inside a column
	 * without being at either end, i.e. ...whi"te... instead of simply white
	 * <p>This function will add warnings to <b>errorStatus</b>.
	 * @param line				The line to parse.
	 * @param lineNumber		The line number, used for error messages.
	 * @return					A list containing its pieces, one per column.
	 */
	private List <String> parse (final String line, final int lineNumber) {
		// Delimiters are matched with regionMatches, so both must be set before parsing. Outside a
		// quoted string, the column delimiter is tested first and wins if the two delimiters share
		// a prefix. Example with "," and "\"": the line "a""b",c yields [a"b, c]. An empty line
		// yields a single empty piece.
		List <String> pieces = new ArrayList<String>();
		
		boolean gettingString = false;
		boolean finishedString = false;
		
		StringBuffer buff = new StringBuffer();
		int ii = 0;
		
		while (ii < line.length()) {
			if (line.regionMatches(ii, columnDelimiter, 0, columnDelimiter.length())
					&& !gettingString) {
				// If the column delimiter comes immediately after the string delimiter,
				// the current piece is already on the list.
				if (finishedString) {
					finishedString = false;
				} else {
					pieces.add(buff.toString());
					buff.setLength(0);
				}
				
				ii += columnDelimiter.length();
			} else if (line.regionMatches(ii, stringDelimiter, 0, stringDelimiter.length())) {
				ii += stringDelimiter.length();
				if (!gettingString) {
					gettingString = true;
					// Text before an opening string delimiter is discarded with a warning rather
					// than joined to the quoted value.
					if (buff.length() > 0) {
						// errorStatus must already exist; loadTerminologies creates it before any
						// parse call.
						errorStatus.add(
								new Status(IStatus.WARNING, "com.ibm.hcls.sdg.terminology.file", 
								NLS.bind(Messages.CodeFile_DicardingBadText, 
								new String[] {buff.toString(), String.valueOf(lineNumber), filePath})));
						buff.setLength(0);
					}
				} else if (line.regionMatches(ii, stringDelimiter, 0, stringDelimiter.length())) {
					buff.append(stringDelimiter);
 					ii +=  stringDelimiter.length();
				} else {
					pieces.add(buff.toString());
					buff.setLength(0);
					gettingString = false;
					finishedString = true;
				}
							
			} else {
				// After a closing string delimiter, text up to the next column delimiter is
				// dropped without a warning, so "ab"xy,c still yields [ab, c].
				if (!finishedString) {
					buff.append(line.charAt(ii));
				}			
				ii++;
			}
		}
		
		// An unclosed string is still kept as the last piece, because finishedString is false
		// here.
		if (gettingString) {
			errorStatus.add(
					new Status(IStatus.WARNING, "com.ibm.hcls.sdg.terminology.file", 
					NLS.bind(Messages.CodeFile_MissingCloseDelimiter,
					new String [] {String.valueOf(lineNumber), filePath})));
		}
		
		// Write the last piece unless it's been written already.
		// This happens when the line ends right after
		// a closing string delimiter.
		if (!finishedString) {
			pieces.add(buff.toString());
		}
		
		return pieces;
	}
	
	/**
	 * Read and load all the terminologies in this code file, creating
	 * maps with the name of the code system as the key.
	 * <p> This method also updates this instance's <b>errorStatus</b> 
	 * with any warnings or errors encountered in the file.
	 * @return The (code sys name, terminology map) pairs loaded from the file.
	 * @throws LookupServiceException If the implicit code system is missing
	 * 			or the file could not be read.
	 */
	Map <String, Map <String, String>> loadTerminologies()
			throws LookupServiceException {
		Map <String, Map <String, String>> termsByCodeSystem = new HashMap <String, Map <String, String>>();
		Map <String, String> terms = null;
		// Each load replaces errorStatus, so warnings from an earlier load are lost.
		errorStatus  = new MultiStatus("com.ibm.hcls.sdg.terminology.file", 0, 
				Messages.CodeFile_ValidationProblems, null);
		
		if (!explicitCodeSystem) {
			terms = new HashMap<String, String> ();
			// In implicit mode every line goes into the first configured code system.
			String codeSys = codeSystems.get(0);
			if ((codeSys == null) || (codeSys.length() == 0)) {
				throw new LookupServiceException (Messages.CodeFile_ImplicitMustBeSpecified);
			} else {
				termsByCodeSystem.put(codeSys, terms);
			}
		}
		
		try {
			Reader fileIn = getFileReader();
			LineNumberReader lineReader = new LineNumberReader(fileIn);
			String line;
			while ((line = lineReader.readLine()) != null) {
				List<String> pieces = parse(line, lineReader.getLineNumber());
				
				if (explicitCodeSystem) {
					// Explicit lines are "code system, code, description"; implicit lines are
					// "code, description", which the offset below selects.
					if (pieces.size() != 3) {
						errorStatus.add(new Status(IStatus.WARNING, "com.ibm.hcls.sdg.terminology.file",
							NLS.bind(Messages.CodeFile_WrongNumberOfColumns, 
								new String [] {String.valueOf(lineReader.getLineNumber()), filePath})));
						// The count includes all warnings, parse warnings too, so loading stops
						// once an 11th warning is added (MAX_WARN is 10).
						if (errorStatus.getChildren().length > MAX_WARN) {
							break;
						}
						continue;
					}
					
					String codeSys = pieces.get(0);
					if (codeSys.length() == 0) {
						errorStatus.add(new Status(IStatus.WARNING, "com.ibm.hcls.sdg.terminology.file",
							NLS.bind(Messages.CodeFile_MissingCodeSys,
								new String [] {String.valueOf(lineReader.getLineNumber()), filePath})));
						if (errorStatus.getChildren().length > MAX_WARN) {
							break;
						}
						continue;					
					}
					
					if ((terms = termsByCodeSystem.get(codeSys)) == null) {
						terms = new HashMap<String, String>();
						termsByCodeSystem.put(codeSys, terms);
					}
					
					// Code systems found in the file are appended to the configured list, which
					// savePreferences later persists.
					if (!codeSystems.contains(codeSys)) {
						codeSystems.add(codeSys);
					}
					
				} else {
					if (pieces.size() != 2) {
						errorStatus.add(new Status(IStatus.WARNING, "com.ibm.hcls.sdg.terminology.file",
							NLS.bind(Messages.CodeFile_WrongNumberOfColumns, 
								new String [] {String.valueOf(lineReader.getLineNumber()), filePath})));
						if (errorStatus.getChildren().length > MAX_WARN) {
							break;
						}
						continue;
					}
					
					String codeSys = codeSystems.get(0);
				}
				int ii  = (explicitCodeSystem)? 1:0;
				
				String code = pieces.get(ii++);
				if (code.length() == 0) {
					errorStatus.add(new Status(IStatus.WARNING, "com.ibm.hcls.sdg.terminology.file",
							NLS.bind(Messages.CodeFile_MissingCode, 
								new String [] {String.valueOf(lineReader.getLineNumber()), filePath})));
					if (errorStatus.getChildren().length > MAX_WARN) {
						break;
					}
					continue;
				}
				
				// The first description for a code is kept; later duplicates only add a warning.
				// Values from parse are never null, so the null test means "not seen yet".
				if (terms.get(code) == null) {
					terms.put(code, pieces.get(ii));
				} else {
					errorStatus.add(new Status(IStatus.WARNING, "com.ibm.hcls.sdg.terminology.file",
							NLS.bind(Messages.CodeFile_DuplicateCode, 
								new String [] {String.valueOf(lineReader.getLineNumber()), filePath})));
					if (errorStatus.getChildren().length > MAX_WARN) {
						break;
					}					
				}
			}
			
			lineReader.close();
		} catch (Exception e) {
			throw new LookupServiceException(e);
		}
		
		resynched();		
		return termsByCodeSystem;
	}
	
	/** 
	 * Read the file and perform basic syntax checking.
	 */
	public Map <String, Map <String, String>> validate  (final List<CodeFile> allCodeFiles) {		
		Map <String, Map <String, String>> terms = null;
		try {
			terms = loadTerminologies();
			
			// This runs before the empty check, so an overlap is reported together with other
			// errors.
			checkForDuplicateCodeSystems(terms.keySet(), allCodeFiles);
			
			if ((terms == null) || (terms.size() == 0)) {
				errorStatus.add(new Status(IStatus.ERROR, "com.ibm.hcls.sdg.terminology.file", 
						Messages.CodeFile_NoTermsFound));			
			}
			
		} catch (Exception e) {
			errorStatus.add(new Status(IStatus.ERROR, "com.ibm.hcls.sdg.terminology.file",
					Messages.CodeFile_ValidationProblem, e ));
		}

		// On errors the terms are discarded and null is returned. On warnings the dialog is still
		// shown, but the terms are returned.
		if (errorStatus.getSeverity() == IStatus.ERROR) {
			// The dialogs have no parent shell and are SWT calls, so validate must run on the UI
			// thread.
			ErrorDialog.openError(null, Messages.CodeFile_ValidationErrors, 
					NLS.bind(Messages.CodeFile_ValidationErrorDetails, filePath), errorStatus);
			terms = null;
		} else {
			if (errorStatus.getSeverity() == IStatus.WARNING) {
				ErrorDialog.openError(null, Messages.CodeFile_ValidationWarnings, 
						Messages.CodeFile_ValidationWarningDetails, errorStatus);
			} else {
				MessageDialog.openInformation(null, Messages.CodeFile_ValidationOK,
						Messages.CodeFile_ValidationNoProblems);
			}
		}
		
		return terms;
	}
	


	@Override
	protected void savePreferences(final Preferences preferences)
			throws BackingStoreException, IOException {
		Preferences filePreferences = getPreferenceStore(preferences);
		filePreferences.putBoolean(FILE_TYPE_KEY, explicitCodeSystem);
		filePreferences.put(COL_DEL_KEY, columnDelimiter);
		filePreferences.put(STRING_DEL_KEY, stringDelimiter);
		Preferences csListPrefs = filePreferences.node(CS_LIST_KEY);

		List<String> currentNodeNames = new ArrayList<String>();
		if (csListPrefs.childrenNames() != null) {
			for (String nodeName : csListPrefs.childrenNames()) {
				currentNodeNames.add(nodeName);				
			}
		}
		
		// Each code system is stored as a child node named after it, which the preference
		// constructor reads back through childrenNames.
		for (String codeSystem : codeSystems) {
			Preferences csPref = csListPrefs.node(codeSystem);
			csPref.put("code_system", codeSystem); //$NON-NLS-1$
			currentNodeNames.remove(codeSystem);
		}
		
		// Nodes for code systems no longer in the list are removed, so the stored list matches
		// codeSystems exactly.
		for (String nodeName : currentNodeNames) {
			csListPrefs.node(nodeName).removeNode();			
		}
		
		// The file's own keys and the code system nodes are written before the base class saves.
		super.savePreferences(preferences);
	}


	/**
	 * Event handler.  One of the file preferences changed.
	 */
	@Override
	public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
		super.preferenceChange(event);
		
		if (event.getKey().equals(COL_DEL_KEY)) {
			changeColumnDelimiter( (String) event.getNewValue());					
		}
		if (event.getKey().equals(STRING_DEL_KEY)) {
			changeStringDelimiter( (String) event.getNewValue());					
		}
		if (event.getKey().equals(FILE_TYPE_KEY)) {
			// A removed file type key (null value) is ignored, but null delimiters are applied as
			// they come.
			if (event.getNewValue() != null) {			
				changeFileType(Boolean.parseBoolean(event.getNewValue().toString()));					
			}
		}
		
	}
	
	/**
	 * A code system name was added to the preferences.
	 */
	@Override
	public void added(IEclipsePreferences.NodeChangeEvent event) {
		super.added(event);
		
		String sysId = event.getChild().name();
		// The name is appended even if it is already present.
		codeSystems.add(sysId);	
		needResynch = true;
	}
	
	/**
	 * A code system name was removed from the preferences.
	 */
	@Override
	public void removed(IEclipsePreferences.NodeChangeEvent event) {
		super.removed(event);
		
		String sysId = event.getChild().name();
		codeSystems.remove(sysId);	
	}

	/**
	 * Check if the maps represent files with an overlapping code system.
	 * @param thisCodeSystems  This file's code systems.
	 * @param allCodeFiles  All code files being tested.
	 * @throws LookupServiceException
	 * @return  True if there is an overlap, false otherwise.
	 */
	public boolean checkForDuplicateCodeSystems(final Set<String> thisCodeSystems,
			final Collection<CodeFile> allCodeFiles) throws LookupServiceException {

		boolean duplicatesFound = false;
		
		// Only the other files' code system lists are compared, not their loaded terms. The file
		// itself is skipped by identity.
		for (CodeFile codeFile : allCodeFiles) {
			if (codeFile == this) {
				continue;
			}
			for (String thisCodeSystem : thisCodeSystems) {
				if (codeFile.getCodeSystems().contains(thisCodeSystem)) {
					
					// The check stops at the first overlap, so at most one duplicate error is
					// recorded per call.
					errorStatus.add(new Status(IStatus.ERROR, 
							"com.ibm.hcls.sdg.terminology.file",
							NLS.bind(Messages.CodeFile_DuplicateCodeSysMessage,
								thisCodeSystem, codeFile.getFilePath())));
					return true;
				}
			}
		}
		
		// Reached only when no overlap was found, so this is always false.
		return duplicatesFound;
	}


	public MultiStatus getErrorStatus() {
		return errorStatus;
	}
	
}
