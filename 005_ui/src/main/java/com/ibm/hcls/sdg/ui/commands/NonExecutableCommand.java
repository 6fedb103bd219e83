/*
 * An EMF command that can never run or be undone. Both can-checks return false, the actions do
 * nothing, and chain and each query return null, so callers must check for null before using its
 * results.
 */
package com.ibm.hcls.sdg.ui.commands;

import java.util.Collection;

import org.eclipse.emf.common.command.Command;

public class NonExecutableCommand implements Command {

	@Override
	public boolean canExecute() {
		return false;
	}

	@Override
	public boolean canUndo() {
		return false;
	}

	@Override
	public Command chain(Command command) {
		return null;
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void execute() {
		
	}

	@Override
	public Collection<?> getAffectedObjects() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public Collection<?> getResult() {
		return null;
	}

	@Override
	public void redo() {
		
	}

	@Override
	public void undo() {
		
	}

}
