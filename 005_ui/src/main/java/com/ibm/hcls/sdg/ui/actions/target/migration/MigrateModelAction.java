/*
 * Checks an open target model against the loaded metadata repository and, with the user's consent,
 * migrates it in one undoable edit. updateSelection must run first, because it resolves the target
 * root that run() works on. run() returns early, setting migrated, when the model's version
 * already fits the repository's major version. Otherwise it collects migration units, which are
 * nodes to remove, and cardinality units, which are new min/max occurrence values. After a dialog
 * confirms, it builds one compound command that also stamps the new version and the repository
 * configuration file path. That command goes to the editor's command stack.
 */
package com.ibm.hcls.sdg.ui.actions.target.migration;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.cardinality.CardinalityUnit;
import com.ibm.hcls.sdg.targetmodel.cardinality.TargetModelCardinalityChecker;
import com.ibm.hcls.sdg.targetmodel.migration.MigrationUnit;
import com.ibm.hcls.sdg.targetmodel.migration.TargetModelMigrator;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.actions.BaseAction;
import com.ibm.hcls.sdg.ui.model.target.TargetModelUtil;
import com.ibm.hcls.sdg.ui.util.EditingDomainCommandUtil;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.ui.view.targetmodel.widget.MigrationResultDialog;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Editor action whose outcome callers read through isMigrated() after calling run().
 */
public class MigrateModelAction extends BaseAction {

	/**
	 * Target root of the current selection, set by updateSelection and read by run().
	 */
	private TargetRoot selectedRootObject = null;
	/**
	 * Set to true when the model already fits the repository version or a migration command was
	 * executed; user cancel and errors do not set it.
	 */
	private boolean migrated = false;

	/**
	 * constructor
	 *
	 */
	public MigrateModelAction(String label) {
		super(label);
	}

	/**
	 * is the model migrated
	 *
	 * @return whether the model was migrated
	 */
	public boolean isMigrated() {
		return migrated;
	}

	/**
	 * Run the action
	 */
	public void run() {
		// The shell is resolved before the try block so that the catch block can use it as the
		// parent of the error dialog.
		Shell shell = activeEditorPart.getSite().getWorkbenchWindow().getShell();

		try {
			// A null repository is turned into an exception below, so the user sees it through the
			// same error dialog as any other failure.
			MetadataRepository mStore = this.getMetadataRepository(true);

			if (mStore != null) {
				// When the model is already compatible, nothing is edited: the version and the
				// configuration file path stay as they are.
				if (TargetModelUtil
						.isVersionCompatibleWithExistingModel(
								selectedRootObject, mStore.getMajorVersion())) {
					migrated = true;
					return;
				}
			} else {
				throw new Exception(Messages.ZMessage_SDG_not_loaded);
			}

			// whether migrated or not, we needs to update the version in the
			// target model, and if migrated, need to update the DAP file
			// reference.

			// get the current editing domain
			EditingDomain editingDomain = ((TargetModelEditor) activeEditorPart)
					.getEditingDomain();

			// Check migration
			List<MigrationUnit> migrationUnitList = TargetModelMigrator
					.getInstance().checkForMigration(mStore, selectedRootObject);
			// The cardinality check is given the migration units found just above, so it depends
			// on checkForMigration having run first.
			List<CardinalityUnit> cardinalityUnitList = TargetModelCardinalityChecker
					.getInstance().getCardinalityChanges(mStore,
							selectedRootObject, migrationUnitList);

			CompoundCommand cmd = null;

			// With nothing to migrate, the user is only asked whether to stamp the model with the
			// current version; declining leaves cmd null and nothing is executed.
			if (migrationUnitList.size() == 0
					&& cardinalityUnitList.size() == 0) {
				if (MessageDialog
						.openConfirm(
								shell,
								Messages.TargetModelEditor_Migration_EmptyMUnit_Title,
								Messages.TargetModelEditor_Migration_EmptyMUnit_Message)) {
					cmd = new CompoundCommand();
					cmd.setLabel(Messages.MigrateModelAction_CommandName);

					cmd.append(TargetModelUtil
							.createUpdateTargetModelWithSDGVersionCommand(
									editingDomain, selectedRootObject,
									mStore.getMajorVersion(), true));
				}
			} else {
				// The dialog shows both lists, so the user confirms removals and cardinality
				// changes together or rejects all of them.
				MigrationResultDialog dialog = new MigrationResultDialog(shell,
						selectedRootObject, activeEditorPart.getTitle(),
						migrationUnitList, cardinalityUnitList);

				int dialogResult = dialog.open();

				if (dialogResult == Dialog.OK) {
					// migrate

					cmd = new CompoundCommand();
					cmd.setLabel(Messages.MigrateModelAction_CommandName);

					EAttribute minOccurAttr, maxOccurAttr;

					for (CardinalityUnit unit : cardinalityUnitList) {
						Node targetNode = unit.getTargetNode();
						// Resetting both attributes for each unit keeps one node's attributes from
						// being reused for the next node.
						minOccurAttr = maxOccurAttr = null;

						// Element and SourceDescendentElement each declare their own minOccur and
						// maxOccur features, so the feature literal has to match the node's type.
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

					for (MigrationUnit unit : migrationUnitList) {
						Node targetNode = unit.getTargetNode();

						// A node is removed through its container's containment reference, so the
						// reference is chosen by the parent's type, such as TARGET_ROOT__NODE for
						// a top-level node.
						EObject parent = targetNode.eContainer();
						EReference child = null;

						if (parent instanceof TargetRoot) {
							child = TargetModelPackage.Literals.TARGET_ROOT__NODE;
						} else if (parent instanceof LocalElement) {
							child = TargetModelPackage.Literals.LOCAL_ELEMENT__NODE;
						} else if (parent instanceof SourceDescendentElement) {
							child = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__NODE;
						} else if (parent instanceof SourceElement) {
							child = TargetModelPackage.Literals.SOURCE_ELEMENT__NODE;
						}

						cmd.append(RemoveCommand.create(editingDomain, parent,
								child, Collections.singletonList(targetNode)));
					}

					// udpate version
					cmd.append(TargetModelUtil
							.createUpdateTargetModelWithSDGVersionCommand(
									editingDomain, selectedRootObject,
									mStore.getMajorVersion(), true));
				}
				// else user chose cancel
			}

			if (cmd != null) {
				// For example, a repository container at /p/meta with configuration file c gives
				// the stored path /p/meta/c.
				IPath dapPath = mStore.getMetadataRepositoryContainer()
						.getFullPath()
						.append(mStore.getConfigurationFileName());

				cmd.append(EditingDomainCommandUtil
						.createSetCommand(
								editingDomain,
								selectedRootObject,
								TargetModelPackage.Literals.TARGET_ROOT__DAP_FILE_PATH,
								dapPath.toPortableString()));

				// Running the compound command on the editing domain's stack applies the removals,
				// cardinality changes, version stamp and path update as one undoable step.
				editingDomain.getCommandStack().execute(cmd);

				migrated = true;
			}
		} catch (Exception e) {
			ErrorHandleUtil.openErrorDialog(shell, e);
		}
	}

	@Override
	public boolean updateSelection(IStructuredSelection selection) {
		// The action is enabled only when the first selected item is an EObject that belongs to a
		// target root.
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
				// leaves the field as it was.
				selectedRootObject = null;
			}
		}

		return enable;
	}
}
