/*
 * Tracks which DAPEditor and which of its form pages are active as the workbench switches editors
 * and pages; both are only recorded, and parts of other types are ignored.
 */
package com.ibm.hcls.sdg.ui.editor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * DAP Editor contributor.
 * 
 */
public class DAPEditorContributor extends MultiPageEditorActionBarContributor {

	/** Active editor */
	private DAPEditor activeEditor;

	/** Active page in the editor */
	private FormPage activeEditorPart;

	@Override
	public void setActivePage(IEditorPart part) {
		if (!(part instanceof FormPage)) {
			return;
		}

		activeEditorPart = (FormPage) part;
		// A page switch also updates the editor, taken from the page's owning editor.
		activeEditor = (DAPEditor) activeEditorPart.getEditor();
	}

	/**
	 * @see MultiPageEditorActionBarContributor#setActiveEditor(IEditorPart)
	 */
	@Override
	public void setActiveEditor(IEditorPart part) {
		super.setActiveEditor(part);
		if (!(part instanceof DAPEditor)) {
			return;
		}

		activeEditor = (DAPEditor) part;
	}

}
