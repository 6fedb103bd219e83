package com.ibm.hcls.sdg.ui.model.target;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.DragAndDropCommand;
import org.eclipse.emf.edit.command.DragAndDropFeedback;

/**
 * Override the default behaviour of {@link DragAndDropCommand}. 
 * This compound command is to add multiple objects.
 */
public class TargetModelDragNDropCommand extends CompoundCommand implements DragAndDropFeedback {

	/** Original drag and drop command. */
	private DragAndDropCommand originaDragAndDropCommand = null;
	
	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand() {
		// None of these constructors sets the wrapped drag and drop command. Until
		// setOriginalDragAndDropOperation is called, feedback and operation report 0 and validate
		// returns false.
		super();
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(String label) {
		super(label);
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(List<Command> commandList) {
		super(commandList);
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(int resultIndex) {
		super(resultIndex);
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(String label, String description) {
		super(label, description);
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(String label, List<Command> commandList) {
		super(label, commandList);
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(int resultIndex, String label) {
		super(resultIndex, label);
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(int resultIndex, List<Command> commandList) {
		super(resultIndex, commandList);
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(String label, String description, List<Command> commandList) {
		super(label, description, commandList);
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(int resultIndex, String label, String description) {
		super(resultIndex, label, description);
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(int resultIndex, String label, List<Command> commandList) {
		super(resultIndex, label, commandList);
	}

	/**
	 * Constructor.
	 */
	public TargetModelDragNDropCommand(int resultIndex, String label, String description, List<Command> commandList) {
		super(resultIndex, label, description, commandList);
	}

	/**
	 * @return 0 if original drag and drop command is null.
	 */
	public int getFeedback() {
		// 0 is SWT's FEEDBACK_NONE. The same value in getOperation is DROP_NONE, so an empty
		// wrapper offers no drop.
		return originaDragAndDropCommand != null ? originaDragAndDropCommand.getFeedback() : 0;
	}

	/**
	 * @return 0 if original drag and drop command is null.
	 */
	public int getOperation() {
		return originaDragAndDropCommand != null ? originaDragAndDropCommand.getOperation() : 0;
	}

	/**
	 * @param target
	 * @param location
	 * @param operations
	 * @param feedback
	 * @param allData
	 * @return false if original drag and drop command is null.
	 */
	public boolean validate(Object target, float location, int operations, int feedback, Collection<?> allData) {
		// Validation is delegated entirely to the wrapped command. Other commands appended to this
		// compound are not consulted.
		return originaDragAndDropCommand != null ? originaDragAndDropCommand.validate(target, location, operations, feedback, allData)
				: false;
	}

	/**
	 * @param originaDragAndDropCommand to set.
	 */
	public void setOriginalDragAndDropOperation(DragAndDropCommand originaDragAndDropCommand) {
		// The wrapped command is also appended, so it executes and undoes together with this
		// compound. Calling this twice appends both commands, but feedback and validation use only
		// the last one.
		this.originaDragAndDropCommand = originaDragAndDropCommand;
		append(originaDragAndDropCommand);
	}
}
