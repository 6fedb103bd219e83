/*
 * Static helpers that find workbench parts and data for command handlers and property testers. The
 * metadata repository is looked for first in an open tree view, and only then in a DAPEditor. View
 * lookup scans the pages of a window for the first created view of a given class. Selection lookup
 * returns the first selected element of a given class. Each lookup returns null when nothing
 * matches.
 */
package com.ibm.hcls.sdg.ui.commands;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.ui.editor.DAPEditor;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class CommandUtil {

	/**
	 * Asks the tree view first. Only when no tree view exists does it fall back to the active
	 * editor of the event's window, and only if that editor is a DAPEditor. A tree view that
	 * exists but holds no repository still wins, and the result is null.
	 */
	public static MetadataRepository retrieveMetadataRepositoryFromEvent(ExecutionEvent event){
		MetadataRepository repository = null;
		TreeView treeView = (TreeView) retrieveViewPartFromEvent(event, TreeView.class);
		if(treeView!=null){
			repository = treeView.getMetadataStore();
		}else{
			DAPEditor currentActiveEditor = retrieveDAPEditorFromEvent(event);
			if(currentActiveEditor!=null){
				repository = currentActiveEditor.getMetadataRepository();
			}
		}
		return repository;
	}

	/**
	 * This method tries to retrieve metadata repository from tree view first
	 * then from currently active metadata editor
	 */
	public static MetadataRepository retrieveMetadataRepositoryFromWorkbenchWindow(IWorkbenchWindow window){
		MetadataRepository repository = null;
		TreeView treeView = (TreeView) retrieveViewPartFromWorkbenchWindow(window, TreeView.class);
		if(treeView!=null){
			repository = treeView.getMetadataStore();
		}else if(window!=null){
			// Unlike the event variant, this fallback uses DAPEditor's static current active
			// editor rather than the window's active editor.
			DAPEditor currentActiveEditor = DAPEditor.getCurrentActiveEditor();
			if(currentActiveEditor!=null){
				repository = currentActiveEditor.getMetadataRepository();
			}
		}
		return repository;
	}
	public static DAPEditor retrieveDAPEditorFromEvent(ExecutionEvent event ){
			IEditorPart editoractive = HandlerUtil.getActiveWorkbenchWindow(
					event).getActivePage().getActiveEditor();
			if(editoractive instanceof DAPEditor){
				return (DAPEditor) editoractive;
			}else{
				return null;
			}
	}
	/**
	 * Scans every editor reference on every page without restoring editors. When several
	 * DAPEditors are open, the last one visited is returned.
	 */
	public static DAPEditor retrieveLoadedDAPEditorFromWorkbenchWindow(IWorkbenchWindow window){
		DAPEditor editor = null;
		IWorkbenchPage[] pages = window.getPages();
		for(IWorkbenchPage p:pages){
			for(IEditorReference ref:p.getEditorReferences()){
				IEditorPart editor2 = ref.getEditor(false);
				if(editor2!=null && editor2 instanceof DAPEditor){
					editor = (DAPEditor) editor2;
				}
			}
		}
		return editor;
	}
	/**
	 * getView(false) returns null for views that were never created, so those are skipped. The
	 * class test also accepts subclasses, and the first match ends both loops. A null window gives
	 * null.
	 */
	public static Object retrieveViewPartFromWorkbenchWindow(IWorkbenchWindow window, Class c){
		IViewPart targetView = null;
		if(window!=null){
		IWorkbenchPage[] pages = window.getPages();
		for (IWorkbenchPage p : pages) {
			IViewReference[] viewReferences = p.getViewReferences();
			for (IViewReference r : viewReferences) {
				IViewPart view = r.getView(false);
				if (view != null && c.isInstance(view)) {
					targetView = view;
					break;
				}
			}
			if (targetView != null) {
				break;
			}
		}
		}
		return targetView;
	}

	public static Object retrieveViewPartFromEvent(ExecutionEvent event, Class c){
		// The lookup uses the platform's active workbench window, the same as
		// retrieveViewPartFromActiveWorkbench.
		return retrieveViewPartFromWorkbenchWindow(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),c);
	}

	public static Object retrieveViewPartFromActiveWorkbench(Class c) {
		return retrieveViewPartFromWorkbenchWindow(PlatformUI.getWorkbench().getActiveWorkbenchWindow(),c);
	}

	public static Object getSelectionObjectFromEvent(ExecutionEvent event, Class c){
		Object result = null;
		IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if(activeWorkbenchWindow != null){


			ISelection selection = activeWorkbenchWindow.getActivePage().getSelection();
			if (selection != null & selection instanceof IStructuredSelection) {
				IStructuredSelection strucSelection = (IStructuredSelection) selection;
				for (Iterator iterator = strucSelection.iterator(); iterator.hasNext();) {
					Object next = iterator.next();
					// Elements that are not of the requested class are passed over, so the result
					// is the first matching element, not the first element.
					if(c.isInstance(next)){
						result = next;
						break;
					}
				}
			}

		}else{
			System.err.println("Null active workbench window.");
		}
		return result;
	}

}
