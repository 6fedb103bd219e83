/* Stand-in for the Message Broker Toolkit UI (com.ibm.etools.mft), written from this project's callers. */
package com.ibm.etools.mft.navigator.resource.viewer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

/** The view com.ibm.etools.mft.navigator.resource: the workspace's projects and files; opening a file opens its editor. */
public class NamespaceNavigator extends ViewPart {

	private TreeViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		viewer.setContentProvider(new WorkbenchContentProvider());
		viewer.setLabelProvider(new WorkbenchLabelProvider());
		viewer.setComparator(new ViewerComparator());
		viewer.setInput(ResourcesPlugin.getWorkspace().getRoot());
		viewer.addOpenListener(event -> {
			Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (element instanceof IFile) {
				try {
					IDE.openEditor(getSite().getPage(), (IFile) element);
				} catch (PartInitException e) {
					ErrorDialog.openError(getSite().getShell(), null, null, e.getStatus());
				}
			}
		});
		getSite().setSelectionProvider(viewer);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public TreeViewer getTreeViewer() {
		return viewer;
	}
}
