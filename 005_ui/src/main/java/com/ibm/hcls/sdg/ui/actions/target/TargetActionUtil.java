/*
 * Static helpers that write a TargetRoot's table schema or timestamp function through a SetCommand
 * on the editing domain's command stack, so the change can be undone; the oldValue argument is the
 * value that gets written.
 */
package com.ibm.hcls.sdg.ui.actions.target;

import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

public class TargetActionUtil {
	public static void updateTargetModelTableSchema(EditingDomain editingDomain, TargetRoot target, String oldValue) {
		Command cmd = SetCommand.create(editingDomain, target, TargetModelPackage.Literals.TARGET_ROOT__TABLE_SCHEMA,
				oldValue);
		// The command is executed only when it can execute; otherwise nothing changes and no error
		// is raised.
		if (cmd.canExecute()) {
			editingDomain.getCommandStack().execute(cmd);
		}
	}

	public static void updateTargetModelTimestampFunction(EditingDomain editingDomain, TargetRoot target,
			String oldValue) {
		Command cmd = SetCommand.create(editingDomain, target,
				TargetModelPackage.Literals.TARGET_ROOT__TIMESTAMP_FUNCTION, oldValue);
		if (cmd.canExecute()) {
			editingDomain.getCommandStack().execute(cmd);
		}
	}
}
