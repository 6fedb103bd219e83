package com.ibm.hcls.sdg.ui.view.sampledocument;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IStorageEditorInput;

/**
 * Keeps the editor input of each sample document opened in an editor, so that a document is
 * opened again in the same editor.
 */
public class EditorInstances {

	private static final EditorInstances instance = new EditorInstances();

	private Map<Integer, IStorageEditorInput> editorStorages = new HashMap<Integer, IStorageEditorInput>();

	private EditorInstances() {
	}

	public static EditorInstances getInstance() {
		return instance;
	}

	/**
	 * @param dataSourceID
	 * @return the editor input of the document, or null if it has not been opened
	 */
	public synchronized IStorageEditorInput getEditorStorage(int dataSourceID) {
		return editorStorages.get(dataSourceID);
	}

	public synchronized void addEditorStorage(int dataSourceID, IStorageEditorInput input) {
		editorStorages.put(dataSourceID, input);
	}
}
