/*
 * Updates the minOccur and maxOccur values of an open target model to match the loaded metadata
 * repository, and records how the attempt ended. updateSelection resolves the target root that
 * run() later reads. run() asks the cardinality checker for changes against an empty migration
 * list, so no nodes are ever removed. When there are changes and the user approves them, one
 * compound command sets the new cardinalities, stamps the repository version, records the
 * configuration file path and is executed on the editor's command stack. Callers read the result
 * through cardinalityUpdateResult().
 */
package com.ibm.hcls.sdg.ui.actions.target.migration;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.cardinality.CardinalityUnit;
import com.ibm.hcls.sdg.targetmodel.cardinality.TargetModelCardinalityChecker;
import com.ibm.hcls.sdg.targetmodel.migration.MigrationUnit;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;
import com.ibm.hcls.sdg.ui.util.EditingDomainCommandUtil;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.ui.view.targetmodel.widget.MigrationResultDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Editor action that can be run alone or as one step of a larger flow; setSingleAction chooses
 * whether a confirmation message is shown when it finishes.
 */
public class UpdateCardinalityAction extends BaseAction {
	private TargetRoot selectedRootObject = null;

	public enum UpdateOutcomeType {
		/** The user cancelled the cardinality update. */
		USER_CANCEL,
		/** There were no cardinality differences identified between the input SDG and the state of the target model. */
		NO_DIFFERENCES,
		/** The cardinality of the target model was updated to match the input SDG. */
		UPDATED};

	/**
	 * Stays null until a run reaches a decision; a run that fails with an exception before that
	 * point leaves the previous value in place.
	 */
	private UpdateOutcomeType cardinalityCheckResult;

	/**
	 * When true, a successful update ends with an information dialog.
	 */
	private boolean singleAction;

	/**
	 * constructor
	 *
	 */
	public UpdateCardinalityAction(String label) {
		super(label);
	}

	/**
	 * Method to access the outcome of the last cardinality update.
	 *
	 * @return the outcome of the cardinality update
	 */
	public UpdateOutcomeType cardinalityUpdateResult() {
		return cardinalityCheckResult;
	}

	public void setSingleAction(boolean singleAction) {
		this.singleAction = singleAction;
	}

	/**
	 * Run the action
	 */
	public void run() {
		// The window and shell are fetched outside the try block because both the error dialog and
		// the result dialog need a parent shell.
		IWorkbenchWindow win = activeEditorPart.getSite().getWorkbenchWindow();
		Shell shell = win.getShell();

		try {
			MetadataRepository mStore = this.getMetadataRepository(true);

			if (mStore == null) {
				throw new Exception(Messages.ZMessage_SDG_not_loaded);
			}

			// we needs to update the version in the target model, and if
			// migrated, need to update the DAP file reference.

			// get the current editing domain
			EditingDomain editingDomain = ((TargetModelEditor) activeEditorPart)
					.getEditingDomain();

			// This list stays empty: it is passed to the checker and the dialog so that only
			// cardinality changes are reported and applied.
			List<MigrationUnit> migrationUnitList = new ArrayList<MigrationUnit>();

			// the cardinality check is run against an empty migration unit list
			List<CardinalityUnit> cardinalityUnitList = TargetModelCardinalityChecker
					.getInstance().getCardinalityChanges(mStore,
							selectedRootObject, migrationUnitList);

			CompoundCommand cmd = null;

			// The dialog opens only when there are differences; otherwise the outcome is
			// NO_DIFFERENCES and no command is built.
			if (cardinalityUnitList.size() > 0) {
				MigrationResultDialog dialog = new MigrationResultDialog(shell,
						selectedRootObject, activeEditorPart.getTitle(),
						migrationUnitList, cardinalityUnitList);

				int dialogResult = dialog.open();

				if (dialogResult == Dialog.OK) {
					cmd = new CompoundCommand();
					cmd.setLabel(Messages.MigrateModelAction_CommandName);

					EAttribute minOccurAttr, maxOccurAttr;

					for (CardinalityUnit unit : cardinalityUnitList) {
						Node targetNode = unit.getTargetNode();
						// Both attributes are cleared for each unit so that a node of another type
						// never reuses the previous node's features.
						minOccurAttr = maxOccurAttr = null;

						// Element and SourceDescendentElement declare separate occurrence
						// features, so the literal is picked by the node's type.
						if (targetNode instanceof Element) {
							minOccurAttr = TargetModelPackage.Literals.ELEMENT__MIN_OCCUR;
							maxOccurAttr = TargetModelPackage.Literals.ELEMENT__MAX_OCCUR;
						} else if (targetNode instanceof SourceDescendentElement) {
							minOccurAttr = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__MIN_OCCUR;
							maxOccurAttr = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__MAX_OCCUR;
						}

						cmd.append(SetCommand.create(editingDomain, targetNode,
								minOccurAttr, unit.getNewMinOccur()));

						cmd.append(SetCommand.create(editingDomain, targetNode,
								maxOccurAttr, unit.getNewMaxOccur()));
					}

					// udpate version
					cmd.append(TargetModelUtil
							.createUpdateTargetModelWithSDGVersionCommand(
									editingDomain, selectedRootObject,
									mStore.getMajorVersion(), true));
				} else {
					// On cancel, cmd stays null, so nothing below is executed and the model is
					// left untouched.
					cardinalityCheckResult = UpdateOutcomeType.USER_CANCEL;
				}
			} else {
				cardinalityCheckResult = UpdateOutcomeType.NO_DIFFERENCES;
			}

			// cmd is non-null only after the user pressed OK on a non-empty change list.
			if (cmd != null) {
				IPath dapPath = mStore.getMetadataRepositoryContainer()
						.getFullPath()
						.append(mStore.getConfigurationFileName());

				// For example, container /p/meta and configuration file c store /p/meta/c as the
				// model's configuration path.
				cmd.append(EditingDomainCommandUtil
						.createSetCommand(
								editingDomain,
								selectedRootObject,
								TargetModelPackage.Literals.TARGET_ROOT__DAP_FILE_PATH,
								dapPath.toPortableString()));

				// Executing through the command stack makes all cardinality edits, the version
				// stamp and the path update a single undoable step.
				editingDomain.getCommandStack().execute(cmd);

				if (singleAction && !cardinalityUnitList.isEmpty()) {
					MessageDialog
							.openInformation(win.getShell(),
									Messages.TargetModelEditor_Cardinality_Result_Dialog_Title,
									Messages.TargetModelEditor_Cardinality_Result_Dialog_Message);
				}

				// UPDATED is recorded only after execute returns; if execution throws, the catch
				// block shows the error and the previous outcome remains.
				cardinalityCheckResult = UpdateOutcomeType.UPDATED;
			}
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
		}
	}

	@Override
	public boolean updateSelection(IStructuredSelection selection) {
		// The action is enabled only when the first selected EObject resolves to a target root.
		boolean enable = false;

		if (!selection.isEmpty()) {
			Object selected = selection.getFirstElement();

			if (selected instanceof EObject) {
				selectedRootObject = TargetModelUtil
						.getTargetRootObject((EObject) selected);

				if (selectedRootObject != null) {
					enable = true;
				}
			} else {
				// A non-EObject selection clears the root; an empty selection returns false and
				// leaves the last root in place.
				selectedRootObject = null;
			}
		}

		return enable;
	}
}
