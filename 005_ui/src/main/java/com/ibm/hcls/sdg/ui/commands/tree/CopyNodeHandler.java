/*
 * Copies the first selected tree node to the clipboard, guarded by any-type checks. A node that is
 * itself an any-type element is refused with an error dialog. A node that contains one is copied
 * only if the question dialog returns 0. The copy wraps the node together with the tree view's
 * repository major version and container, and places it on a Clipboard through LocalTransfer.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.commands.ClipboardCopyObjectWrapper;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;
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

public class CopyNodeHandler extends AbstractHandler implements IHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		final IWorkbenchWindow window = HandlerUtil
				.getActiveWorkbenchWindow(event);
		final ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			// Only the first element of a multi-selection is copied, and the cast requires it to
			// be a PathNode.
			final PathNode pathNode = (PathNode) ((IStructuredSelection) selection)
					.getFirstElement();
			boolean copyAllowed = true;
			if (PathNodeUtil.isAnyType(pathNode)) {
			    new IsAnyTypeElementErrorDialog(window.getShell()).open();
				copyAllowed = false;
			} else{
				if (PathNodeUtil.containAnyTypeElement(pathNode)) {
			      // A return code of 0 from the question dialog allows the copy; any other code
			      // refuses it.
			      copyAllowed = (new ContainAnyTypeElementQuestionDialog(window.getShell())).open() == 0;
				}
			}
			if(copyAllowed){
				final TreeView treeView = (TreeView) CommandUtil.retrieveViewPartFromEvent(
						event, TreeView.class);
				// Without an open TreeView nothing is copied and no message is shown.
				if(treeView != null){
					final Transfer[] transfers = new Transfer[] { LocalTransfer
							.getInstance() };
					final Clipboard clipboard = new Clipboard(window.getShell()
							.getDisplay());
					final MetadataRepository metadataStore = treeView.getMetadataStore();
					final ClipboardCopyObjectWrapper wrapper = new ClipboardCopyObjectWrapper(
							Collections.<PathNode>singleton(pathNode), metadataStore.getMajorVersion(),
							metadataStore.getMetadataRepositoryContainer());
					clipboard.setContents(new Object[] { wrapper },
							transfers);
				}
			}
		}
		return null;
	}
}
