/*
 * Copies the path node behind the first selected context path node to the clipboard, wrapped with
 * the owning repository's major version and container. A node that is itself an any-type element
 * is refused with an error dialog. A node that contains any-type elements is copied only after the
 * user confirms in a question dialog. The copy is placed with LocalTransfer, so the clipboard
 * holds the wrapper object rather than text.
 */
package com.ibm.hcls.sdg.ui.commands.contextpath;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.ui.commands.ClipboardCopyObjectWrapper;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNode;
import com.ibm.hcls.sdg.ui.view.contextpath.ContextPaths;
import com.ibm.hcls.sdg.ui.view.tree.widget.ContainAnyTypeElementQuestionDialog;
import com.ibm.hcls.sdg.ui.view.tree.widget.IsAnyTypeElementErrorDialog;
import com.ibm.hcls.sdg.util.PathNodeUtil;

import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.emf.edit.ui.dnd.LocalTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CopyContextPathHandler  extends AbstractHandler implements
		IHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		boolean proceed = false;
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			// Only the first element of a multi-selection is used, and the cast assumes the view
			// offers ContextPathNode selections.
			ContextPathNode contextPathNode = (ContextPathNode) structuredSelection
					.getFirstElement();


			proceed = true;
			if (PathNodeUtil.isAnyType(contextPathNode.getPathNode())) {
				IsAnyTypeElementErrorDialog dialog = new IsAnyTypeElementErrorDialog(window.getShell());
				dialog.open();
				proceed = false;
			} else if (PathNodeUtil.containAnyTypeElement(contextPathNode.getPathNode())) {
				ContainAnyTypeElementQuestionDialog dialog = new ContainAnyTypeElementQuestionDialog(window.getShell());
				int returnCode = dialog.open();
				// A return code of 0 counts as confirmation; any other code leaves proceed false
				// and nothing is copied.
				proceed = (returnCode == 0);
			
			} 
			if (proceed) {
				// When no ContextPaths view part can be found from the event, nothing is copied
				// and the command still returns normally.
				ContextPaths viewpart = (ContextPaths) CommandUtil
				.retrieveViewPartFromEvent(event, ContextPaths.class);
				if (viewpart != null) {
					Transfer[] transferTypes = { LocalTransfer.getInstance() };
					Clipboard clipboard = new Clipboard(window.getShell().getDisplay());
					MetadataRepository mdr = viewpart.getMetadataRepository();
					// The repository comes from the view, not from the selection, so the copy
					// carries the version and container of the repository that view shows.
					ClipboardCopyObjectWrapper cwrapper = new ClipboardCopyObjectWrapper(
							Collections.singleton(contextPathNode.getPathNode()), mdr.getMajorVersion(), mdr.getMetadataRepositoryContainer());
					Object add[] = { cwrapper };
					clipboard.setContents(add, transferTypes);
				}
			}
		}
		return null;
	}
}
