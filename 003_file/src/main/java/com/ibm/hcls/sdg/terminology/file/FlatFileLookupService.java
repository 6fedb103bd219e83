package com.ibm.hcls.sdg.terminology.file;

import com.ibm.hcls.sdg.terminology.KeyPart;
import com.ibm.hcls.sdg.terminology.LookupServiceException;
import com.ibm.hcls.sdg.terminology.TermInfo;
import com.ibm.hcls.sdg.terminology.file.util.FlatTermFileEntry;
import com.ibm.hcls.sdg.terminology.file.util.FlatTermFileLibrary;
import com.ibm.hcls.sdg.terminology.util.FileBasedLookupService;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.osgi.service.prefs.Preferences;

/**
 * Service class for looking up a code to a term witin a delimited text file. 
 */
public class FlatFileLookupService extends FileBasedLookupService<CodeFile> {
	
	private FlatTermFileLibrary termFileLibrary = null;
	
	//Stores the maps of the codes and terms loaded by the delimited text files. 
	//First level is code system
	//Within each code system is a map for the terminology
	private final Map<String, Map<String, String>>	codeSystemMap = new HashMap<String, Map<String, String>>();
	
	/**
	 * Default no-arg constructor
	 */
	public FlatFileLookupService() {
		termFileLibrary = new FlatTermFileLibrary();
	}
	
	/**
	 * Attaches listeners to the code system list node; a removed code system
	 * has its terms dropped from the loaded terminology
	 */
	@Override
	protected void attachListeners(IEclipsePreferences rootStore, final CodeFile f) {
		super.attachListeners(rootStore, f);
		// The code file itself and a second listener both watch the code system list node.
		IEclipsePreferences codeSysNode = (IEclipsePreferences) rootStore.node(CodeFile.CS_LIST_KEY);
		codeSysNode.addNodeChangeListener(f);
		codeSysNode.addNodeChangeListener(new IEclipsePreferences.INodeChangeListener() {

			public void added(IEclipsePreferences.NodeChangeEvent event) {}

			public void removed(IEclipsePreferences.NodeChangeEvent event) {
				// The child node's name is used as the code system name. Once it is removed,
				// retrieveTerm returns null for that code system.
				codeSystemMap.remove(event.getChild().name());
			}		
			
		});
	}
	
	/**
	 * @see com.ibm.hcls.sdg.terminology.util.FileBasedLookupService#instantiateCodeFile(java.lang.String, org.osgi.service.prefs.Preferences)
	 */
	@Override
	protected CodeFile instantiateCodeFile(String key, Preferences prefs) throws Exception {
		// The key argument is not used. The code file takes its name from the preference node.
		return new CodeFile(prefs.name(), prefs);
	}
	
	/**
	 * Registers the code files contributed by plugin extensions and
	 * initializes the preference store
	 * @throws LookupServiceException if a problem occurs during the initialization
	 */
	public void initialize(String serverIP, File jarPath) throws LookupServiceException {
		Collection<FlatTermFileEntry> entries = termFileLibrary.fetchAllEntries();
		for (FlatTermFileEntry e : entries) {
			CodeFile cf = new CodeFile(e);
			codeFiles.put(cf.getKey(), cf);
		}
		
		super.initializePreference("com.ibm.hcls.sdg.terminology.file"); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.hcls.sdg.terminology.ILookupService#resynch()
	 */
	public void resynch(boolean ignoreChangeFlag) throws LookupServiceException {
		for (Map.Entry<String, CodeFile> me : this.codeFiles.entrySet()) {
			try {
			final CodeFile f = me.getValue();
			// Unchanged files are skipped unless the caller forces a reload. retrieveTerm always
			// passes false.
			if ( (!ignoreChangeFlag) && (!f.needResynch())) //load only when there's been a change, or forced
				continue;
			
			Map<String, Map<String,String>> file = f.loadTerminologies();
			final IStatus status = f.getErrorStatus();
			// A duplicate code system or any non-OK status shows the dialog. Only an ERROR status
			// stops the load, so a duplicate still reaches putAll and replaces the existing map
			// for that code system.
			if (f.checkForDuplicateCodeSystems(file.keySet(), codeFiles.values()) || 
				status.getSeverity() != IStatus.OK) {
				// asyncExec runs the dialog on the display thread without blocking this loop.
				Display.getDefault().asyncExec(new Runnable() { public void run () {
					ErrorDialog.openError(null, Messages.CodeFile_ValidationErrors, 
							NLS.bind(Messages.CodeFile_ValidationErrorDetails, f.getFilePath()), status);
				}} );		
			}
			//an error means nothing in the file was loaded
			if (status.getSeverity() != IStatus.ERROR)
				codeSystemMap.putAll(file);			
			} catch (final LookupServiceException x ) {
				Display.getDefault().asyncExec(new Runnable() { public void run () {
					ErrorDialog.openError(null, "Delimited File Glossary Service Error", x.getMessage(), null); //$NON-NLS-1$
				}} );
				// Rethrowing ends the loop, so files after this one are not resynched on this
				// call.
				throw x;
			}
		}
	}

	/**
	 * Looks up the term from the term file
	 */
	public TermInfo retrieveTerm(String codeSystem, List<KeyPart> code)	throws LookupServiceException {
		// Every lookup first reloads any file that has changed.
		resynch(false);
		
		if (codeSystem == null) 
			return null;
		
		// Only element 0 of code is looked up. An empty list throws before the lookup.
		Map<String, String> terms = codeSystemMap.get(codeSystem);
		if (terms == null)
			return null;
		
		//Only the first key part is used
		String term = terms.get(code.get(0).getValue());
		if (term == null) return null;
		return new TermInfo(term, null);
	}
}
