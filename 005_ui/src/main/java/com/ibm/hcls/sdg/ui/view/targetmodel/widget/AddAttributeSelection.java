/*
 * Shows a resizable dialog that lists candidate attribute items as checkbox rows, all checked at
 * first, and on OK gathers the checked ones into a set the caller reads after the dialog closes.
 * The constructor keeps the candidate set, and createDialogArea turns it into table rows that each
 * carry their item as data. Two buttons check or uncheck every row. buttonPressed copies the
 * checked rows' items out before the dialog closes, so getSelection only has content once the
 * dialog has returned through OK.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.widget;

import com.ibm.hcls.sdg.metadata.entity.MemberAttributes;
import com.ibm.hcls.sdg.ui.Messages;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class AddAttributeSelection extends Dialog {
	/**
	 * Candidate items supplied by the caller. createDialogArea iterates over this set, so it must
	 * be non-null when the dialog opens, and its iteration order sets the row order.
	 */
	private Set<MemberAttributes.Item> availableAttributeToAdd = null;
	private Table choice;
	/**
	 * Filled only in buttonPressed on OK, so after Cancel or closing the window it stays empty.
	 * Because it is a set, an item that appears on two checked rows is kept once.
	 */
	private Set<MemberAttributes.Item> selectionList = new HashSet<MemberAttributes.Item>();

	public AddAttributeSelection (IShellProvider parentShell, Set<MemberAttributes.Item> list) {
		super(parentShell);
		availableAttributeToAdd = list;
	}

	public AddAttributeSelection (Shell parentShell, Set<MemberAttributes.Item> list) {
		super(parentShell);
		availableAttributeToAdd = list;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// Uses two columns: the table goes in the first, and the select and deselect buttons stack
		// in the second.
		Composite myContainer = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		myContainer.setLayout(layout);

		getShell().setText(Messages.TargetModelEditor_AddAttribute_Selection_title);

		Label description = new Label(myContainer,SWT.NONE);
		description.setText(Messages.TargetModelEditor_AddAttribute_Selection_description);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		description.setLayoutData(gridData);

		// Each row's data is the item itself, so reading the result needs no lookup by the
		// displayed QName text.
		choice = new Table (myContainer, SWT.CHECK | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		for (MemberAttributes.Item qName : availableAttributeToAdd) {
			TableItem child = new TableItem (choice, 0);
			child.setText (qName.getQName());
			child.setData(qName);
			child.setChecked(true);
		}
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 300;
		gridData.heightHint = 200;
		// Spanning two grid rows lets the select-all and deselect-all buttons sit one above the
		// other beside the table.
		gridData.verticalSpan = 2;
		choice.setLayoutData(gridData);

		Button selectAll = new Button(myContainer, SWT.NONE);
		selectAll.setText(Messages.TargetModelEditor_DeleteElement_Selection_selectAll);
		gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalAlignment = SWT.FILL;
		selectAll.setLayoutData(gridData);
		selectAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				for (TableItem checkbox : choice.getItems()) {
					checkbox.setChecked(true);
				}
			}

		});

		Button deselectAll = new Button(myContainer, SWT.NONE);
		deselectAll.setText(Messages.TargetModelEditor_DeleteElement_Selection_deselectAll);
		gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.horizontalAlignment = SWT.FILL;
		deselectAll.setLayoutData(gridData);
		deselectAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				for (TableItem checkbox : choice.getItems()) {
					checkbox.setChecked(false);
				}
			}
		});
		return myContainer;
	}

	public Set<MemberAttributes.Item> getSelection() {
		return selectionList;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The rows must be read here, before super.buttonPressed closes the dialog and the table
		// is disposed with it.
		if (buttonId == IDialogConstants.OK_ID) {
			TableItem [] checkboxes = choice.getItems();
			for (TableItem checkbox : checkboxes) {
				if (checkbox.getChecked()) {
					selectionList.add((MemberAttributes.Item) checkbox.getData());
				}
			}
		}
		super.buttonPressed(buttonId);
	}
}
