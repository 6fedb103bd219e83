/*
 * Resizable dialog that lists target-model elements as checkbox rows, all checked at first, each
 * labelled with its slash-separated path from the top of its containment tree. On OK, the checked
 * elements are collected into a list the caller reads afterwards. The constructor stores the
 * elements, and createDialogArea builds the table and the select-all and deselect-all buttons.
 * buttonPressed copies the checked rows' elements before the dialog closes, and getPath builds
 * each row's label.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.widget;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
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

public class DeleteElementsSelection extends Dialog {
	private List<EObject> elementList;
	private Table choice;
	/**
	 * Filled only on OK, in table order, which is the order of elementList; after Cancel it stays
	 * empty. Unlike a set, it keeps an element twice if it appears twice in the input list.
	 */
	private List<EObject> selectionList = new ArrayList<EObject>();

	public DeleteElementsSelection (IShellProvider parentShell, List<EObject> list) {
		super(parentShell);
		elementList = list;
	}

	public DeleteElementsSelection (Shell parentShell, List<EObject> list) {
		super(parentShell);
		elementList = list;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite myContainer = (Composite) super.createDialogArea(parent);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		myContainer.setLayout(layout);

		getShell().setText(Messages.TargetModelEditor_DeleteElement_Selection_title);

		Label description = new Label(myContainer,SWT.NONE);
		description.setText(Messages.TargetModelEditor_DeleteElement_Selection_description);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.horizontalSpan = 2;
		description.setLayoutData(gridData);

		// Each row stores its EObject as data, so buttonPressed can return the element without
		// finding it again from its path label.
		choice = new Table (myContainer, SWT.CHECK | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		for (EObject eObject : elementList) {
			TableItem child = new TableItem (choice, 0);
			child.setText (getPath(eObject));
			child.setData(eObject);
			child.setChecked(true);
		}
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.widthHint = 300;
		gridData.heightHint = 200;
		// The table spans two grid rows so the two buttons stack beside it in the second column.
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

	public List<EObject> getSelection() {
		return selectionList;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Rows are read before super.buttonPressed closes the dialog and the table is disposed.
		if (buttonId == IDialogConstants.OK_ID) {
			TableItem [] checkboxes = choice.getItems();
			for (TableItem checkbox : checkboxes) {
				if (checkbox.getChecked()) {
					selectionList.add((EObject) checkbox.getData());
				}
			}
		}
		super.buttonPressed(buttonId);
	}

	private String getPath(EObject eObject) {
		StringBuffer pathBuffer = new StringBuffer();
		EObject currentElement = eObject;
		while (currentElement != null) {
			// A separator is added only once the buffer already holds a name, so nothing trails
			// the innermost element.
			if (pathBuffer.length() > 0) {
				pathBuffer.insert(0, "/"); //$NON-NLS-1$
			}
			if (currentElement instanceof Attribute) {
				Attribute attribute = (Attribute) currentElement;
				pathBuffer.insert(0, "@"+attribute.getName()); //$NON-NLS-1$
			} else if (currentElement instanceof Node) {
				Node node = (Node) currentElement;
				pathBuffer.insert(0, node.getName());
			} else if (currentElement instanceof TargetRoot) {
				TargetRoot root = (TargetRoot) currentElement;
				pathBuffer.insert(0, root.getName());
			}
			currentElement = currentElement.eContainer();
		}
		pathBuffer.insert(0, "/"); //$NON-NLS-1$
		return pathBuffer.toString();
	}
}
