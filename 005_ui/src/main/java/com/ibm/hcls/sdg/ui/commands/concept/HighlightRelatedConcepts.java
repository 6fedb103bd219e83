package com.ibm.hcls.sdg.ui.commands.concept;

import com.ibm.hcls.sdg.metadata.config.Discriminator;
import com.ibm.hcls.sdg.metadata.config.MetadataConfiguration;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatorEntry;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.commands.CommandUtil;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.concept.ConceptView;
import com.ibm.hcls.sdg.ui.view.concept.DiscriminatorSelection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Highlighted the region on the concept view based on the selected concept objects and their discriminators
 * 
 * It is an error to trigger this command if the ConceptView selection does not contain at least one instance of a discriminated element
 * 
 * 
 */
public class HighlightRelatedConcepts extends AbstractHandler implements IHandler {
	

	/**
	 * Asks the user for the discriminators to relate on and highlights the related area of the concept view.
	 * 
	 * @param event
	 *            the execution event
	 * @exception ExecutionException
	 *                if an exception occurred while highlighting the related concepts
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
	
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		Shell shell = window.getShell();
		try {
			IWorkbenchPage page = window.getActivePage();
			ISelection sel = page.getSelection();
			// The view is looked up from the event first. If it is not found, it is opened by its
			// id, and the command returns quietly when that fails too.
			ConceptView cv = ((ConceptView)CommandUtil.retrieveViewPartFromEvent(event, ConceptView.class));
			if (cv == null) {
				if (page != null) {
					cv = (ConceptView)page.showView("com.ibm.hcls.sdg.conceptView");
				}
				
				if (cv == null) {
					System.err.println("Fail to display the context paths view");
					return null;
				}
			}

			// A set, so equal elements selected more than once count once.
			Collection<DiscriminatedElement> selectedElements = new HashSet<DiscriminatedElement>();
			if (sel != null & sel instanceof IStructuredSelection) {
				IStructuredSelection sSel = (IStructuredSelection) sel;

				// Non-discriminated objects in the selection are ignored. If none remain, all
				// discriminators are removed and the information dialog appears.
				for (@SuppressWarnings("unchecked")
				Iterator<Object> it = sSel.iterator(); it.hasNext();) {
					Object selObj = it.next();
					if (selObj instanceof DiscriminatedElement) {
						selectedElements.add((DiscriminatedElement) selObj);
					}
				}
			} 

			// check for valid discriminators
			MetadataConfiguration metaConfig = cv.getMetadataRepository().getMetadataConfiguration();
			// This copies the configured list, so the pruning below never touches the
			// configuration itself.
			List<Discriminator> relatedDiscriminators = new ArrayList<Discriminator>(metaConfig.getDiscriminators());
			for (Iterator<Discriminator> discIt = relatedDiscriminators.iterator(); discIt.hasNext(); ) {
				Discriminator nextDisc = discIt.next();
				boolean matched = false;
				for (DiscriminatedElement discElem : selectedElements) {
					for (DiscriminatorEntry dEntry : discElem.getAllDiscriminators()) {
						// Matching is by position, comparing the discriminator's index with the
						// entry's config order index.
						if (nextDisc.getIndex() == dEntry.getConfigOrderIndex()) {
							matched = true;
							break;
						}
					}
					if (matched) {
						break;
					}
				}
				// if no one element uses this discriminator, remove it from the list
				if (!matched) {
					// The iterator's remove keeps the ongoing walk over the list valid.
					discIt.remove();
				}
			}
			
			// With no discriminator shared by the selection, the user is informed and no selection
			// dialog is opened.
			if (relatedDiscriminators.isEmpty()) {
				MessageDialog.openInformation(shell, Messages.InformationDialog_Title, Messages.ZMessage_Concept_no_discriminator_associated);
				return null;
			}
			
			DiscriminatorSelection discSel = new DiscriminatorSelection(window.getShell(), relatedDiscriminators);
			if (discSel.open() == DiscriminatorSelection.OK) {
				// If the user has selected some discriminators, highlight the area related to the selected elements by those discriminators
				Set<Integer> discIndices = new HashSet<Integer>();
				for (Discriminator d : discSel.getSelectedDiscriminators()) {
					// The view receives indices, not Discriminator objects. An empty choice gives
					// an empty set.
					discIndices.add(d.getIndex());
				}
				cv.enableHighlightRelatedConceptArea(selectedElements, discIndices);
			} else {
				// do nothing, the user can cancel if they choose not to select a subgroup of discriminators
			}
		} catch (Exception e) {
			// The user sees the error dialog before the failure is rethrown with a
			// highlight-specific message.
			ErrorHandleUtil.openErrorDialog(shell, e);
			throw new ExecutionException(Messages.ConceptView_HighlightRelatedConcepts_ShowContextPath, e);
		}
		return null;
	}


}
