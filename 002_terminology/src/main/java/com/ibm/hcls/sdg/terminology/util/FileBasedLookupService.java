/*
 * Base for lookup services that keep one code-file object per child of an instance-scope
 * preference node, in a map kept in insertion order. initializePreference registers a node
 * listener so children added or removed later are added to or removed from the map, then loads the
 * existing children through the subclass's instantiateCodeFile. Each code file is also registered
 * to hear changes to its own node's keys.
 */
package com.ibm.hcls.sdg.terminology.util;

import com.ibm.hcls.sdg.terminology.AbstractLookupService;
import com.ibm.hcls.sdg.terminology.LookupServiceException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.Preferences;

public abstract class FileBasedLookupService<E extends BaseCodeFile<? extends TermFileEntry>> extends AbstractLookupService { 

	protected Map<String, E> codeFiles = new LinkedHashMap<String, E>();

	protected void attachListeners(IEclipsePreferences pref, E codeFile) {
		pref.addPreferenceChangeListener(codeFile);
	}
	
	protected abstract E instantiateCodeFile (String id, Preferences pref) throws Exception;
	
	@SuppressWarnings("nls")
	public void initializePreference(String qualifier) throws LookupServiceException  {
		IEclipsePreferences pref = new InstanceScope().getNode(qualifier);
		
		pref.addNodeChangeListener(new IEclipsePreferences.INodeChangeListener() {

			@Override
			public void added(IEclipsePreferences.NodeChangeEvent eve) {
				IEclipsePreferences childPref = (IEclipsePreferences)eve.getChild();
				try {
					// If creating a code file for an added node fails, the exception is dropped
					// and the node gets no map entry or listener.
					E codeFile = instantiateCodeFile(childPref.name(),childPref);
					codeFiles.put(childPref.name(), codeFile);
					attachListeners(childPref, codeFile);
				} catch (Exception ex) {
				}
				
			}

			@Override
			public void removed(IEclipsePreferences.NodeChangeEvent eve) {
				IEclipsePreferences childPref = (IEclipsePreferences)eve.getChild();
				codeFiles.remove(childPref.name());
			}
			
		});
		
		// Existing children load after the listener is registered; any failure stops the loop and
		// is rethrown as LookupServiceException, and entries already loaded stay in the map.
		try {
			String[] chNames = pref.childrenNames();
			for (String chName : chNames) {
				IEclipsePreferences childPref = (IEclipsePreferences) pref.node(chName);
				E codeFile = instantiateCodeFile(chName, childPref);
				// Keyed by the code file's own key here, whereas the node listener keys by node
				// name.
				codeFiles.put(codeFile.getKey(), codeFile);
				attachListeners(childPref, codeFile);
			}
		} catch (Exception ex) {
			throw new LookupServiceException(ex);
		}
	}
}
