/*
 * Base for selection-driven workbench actions that need the metadata repository of the editor they
 * act on. The active editor is set from outside and stored, and both lookups return that editor's
 * repository only when it is a TargetModelEditor, otherwise null.
 */
package com.ibm.hcls.sdg.ui.actions;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public abstract class BaseAction extends BaseSelectionListenerAction
{
	
	protected IEditorPart activeEditorPart = null;
	
	public BaseAction(String text) {
		super(text);
	}
	
	/**
	 * Must be called before either lookup, or both return null.
	 */
	public void setActiveEditor(IEditorPart editor) {
		this.activeEditorPart = editor;
	}
	
	protected IEditorPart getActiveEditor() {
		return activeEditorPart;
	}
	
	protected MetadataRepository getMetadataRepository()  throws Exception
	{
		MetadataRepository mr = null;
		// Null when no editor is set or it is another kind of editor.
		if (activeEditorPart instanceof TargetModelEditor) {
			TargetModelEditor targetModelEditor = (TargetModelEditor)activeEditorPart;
			mr = targetModelEditor.getMetadataRepository();
		}
		return mr;
	}
	protected MetadataRepository getMetadataRepository(boolean isOpening)  throws Exception
	{
		MetadataRepository mr = null;
		if (activeEditorPart instanceof TargetModelEditor) {
			TargetModelEditor targetModelEditor = (TargetModelEditor)activeEditorPart;
			mr = targetModelEditor.getMetadataRepository(isOpening);			
		}
		return mr;
	}
	
}
