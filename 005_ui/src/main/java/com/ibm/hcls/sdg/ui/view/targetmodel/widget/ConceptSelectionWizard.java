/*
 * Wraps a single ContextPathSelection page in a wizard and exposes the paths chosen on it.
 * addPages must have run, as it does when the wizard is shown, before getSelectedContextPaths is
 * called, or pageOne is still null.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.widget;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.Messages;

import java.util.List;
import java.util.Set;

import org.eclipse.jface.wizard.Wizard;

public class ConceptSelectionWizard extends Wizard {
	private Set<PathNode> potentialNodes;
	private Set<PathNode> documentNodes;
	private ContextPathSelection pageOne;

	public ConceptSelectionWizard(Set<PathNode> potentialNodes, Set<PathNode> documentNodes) {
		this.potentialNodes = potentialNodes;
		this.documentNodes = documentNodes;
		setWindowTitle(Messages.ConceptSelectionWizard_WizardTitle);
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		pageOne = new ContextPathSelection(potentialNodes, documentNodes);
		addPage(pageOne);
	}

	@Override
	public boolean performFinish() {
		// Finish is enabled only once the page marks itself complete, so nothing needs checking
		// here.
		return true;
	}

	public List<PathNode> getSelectedContextPaths () {
		return pageOne.getSelectedPaths();
	}
}
