package com.ibm.hcls.sdg.ui.commands.concept;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.commands.ClipboardCopyObjectWrapper;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.model.target.TargetModelEditingDomainViewerDropAdapter;
import com.ibm.hcls.sdg.ui.view.concept.ConceptView;
import com.ibm.hcls.sdg.ui.view.targetmodel.widget.ConceptSelectionWizard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.emf.edit.ui.dnd.LocalTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler which will populate the clipboard with the selected concepts . Then the user can
 * paste into the target scheme to create a context path mapping.
 */
public class CopyConceptHandler  extends AbstractHandler implements IHandler {

	/**
	 * Copies the context paths of a single concept to the clipboard. Only the first selected
	 * element is used, so other selected concepts are ignored.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		ISelection selection = HandlerUtil
				.getCurrentSelection(event);
		if (selection instanceof IStructuredSelection) {
			DiscriminatedElement conceptData = (DiscriminatedElement)(((IStructuredSelection)selection).getFirstElement());
			// The shell is passed along so the lookup can parent any dialog of its own. The
			// resulting set decides below whether the user is asked.
			Set<PathNode> allContextPathWithNoAnyType = TargetModelEditingDomainViewerDropAdapter.getPathNodesWithNoAnyType(conceptData, window.getShell());	
			
			ConceptView conceptView = (ConceptView)CommandUtil.retrieveViewPartFromEvent(event,ConceptView.class);
			if (conceptView != null) {
				MetadataRepository repo = conceptView.getMetadataRepository();
				List<PathNode> contextPathsToCopy = null;
				// if we have precisely one context path to copy
				if (allContextPathWithNoAnyType.size() == 1) {
					// With exactly one path, it is copied without asking the user.
					contextPathsToCopy = new ArrayList<PathNode>(allContextPathWithNoAnyType);
				} else if (allContextPathWithNoAnyType.size() > 0){ 
					// if there are more than one context paths to copy, pop the selection dialog to allow the user
					// to determine which statements to copy
					ConceptSelectionWizard wiz = new  ConceptSelectionWizard(allContextPathWithNoAnyType, Collections.<PathNode>emptySet());
					WizardDialog diag = new WizardDialog(window.getShell(), wiz);
					// If the wizard is cancelled, contextPathsToCopy stays null and the clipboard
					// keeps its current content.
					if (diag.open() == WizardDialog.OK) {
						contextPathsToCopy = wiz.getSelectedContextPaths();
					}
				}
				
				// Null covers both an empty path set and a cancelled wizard. An empty choice in
				// the wizard also leaves the clipboard unchanged.
				if (contextPathsToCopy != null && !contextPathsToCopy.isEmpty()) {
					
					// build the transfer object
					Transfer[] types = new Transfer[] {LocalTransfer.getInstance()
					};
					Clipboard cb = new Clipboard(window.getShell().getDisplay());
					// The repository's major version and container travel with the paths, so
					// whoever reads the clipboard gets both.
					ClipboardCopyObjectWrapper wrapper = new ClipboardCopyObjectWrapper(contextPathsToCopy, repo.getMajorVersion(), repo.getMetadataRepositoryContainer());
					// LocalTransfer hands over the wrapper object itself, so it can only be pasted
					// inside this same application.
					cb.setContents(new Object[] { wrapper }, types);
				}
			}
		}
		return null;
	}

	

	
}
