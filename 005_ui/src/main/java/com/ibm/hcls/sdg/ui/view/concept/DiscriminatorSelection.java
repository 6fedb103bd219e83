/*
 * A modal JFace dialog that lists discriminators by their toString text in a multi-select list and
 * returns the ones the user picked. createButton disables OK when the button bar is built. The
 * list's selection listener records the selected indices and enables OK, so the dialog can be
 * confirmed only after a selection event. getSelectedDiscriminators maps the recorded indices back
 * into the list given to the constructor.
 */
package com.ibm.hcls.sdg.ui.view.concept;

import com.ibm.hcls.sdg.metadata.config.Discriminator;
import com.ibm.hcls.sdg.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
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

public class DiscriminatorSelection extends Dialog
{
	private Composite container;
	private List<Discriminator> discriminators = null;	
	private org.eclipse.swt.widgets.List discriminatorsChoice = null;
	/**
	 * Indices into discriminators, in list-item order; stays null until the user first changes the
	 * selection.
	 */
	private int[] selectDiscriminators = null;
	/**
	 * Captured in createButton so the selection listener can enable it.
	 */
	private Button okButton = null;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public DiscriminatorSelection(Shell parentShell, List<Discriminator> discs) 
	{
		super(parentShell);
		discriminators = discs;
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		container.setLayout(gridLayout);
		gridLayout.numColumns = 1;
		
		Label lblDescription = new Label(container, SWT.NONE);
		lblDescription.setText(Messages.ConceptView_Discriminator_Selection_dialog_description);
							
		discriminatorsChoice = new org.eclipse.swt.widgets.List(container, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		
		// Items are added in list order, so item index i matches discriminators.get(i), which
		// getSelectedDiscriminators depends on.
		for (Discriminator dis: discriminators)
		{
			discriminatorsChoice.add(dis.toString());
		}
		
		discriminatorsChoice.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{				
			}

			public void widgetSelected(SelectionEvent e) 
			{
				// Each change replaces the recorded indices with the whole current selection, not
				// just the clicked item.
				selectDiscriminators = discriminatorsChoice.getSelectionIndices();
				// okButton is already set here, because Dialog builds the button bar right after
				// the dialog area and before the user can select anything.
				okButton.setEnabled(true);
			}
		});
	
		GridData data = new GridData(GridData.FILL_BOTH);
		// Preferred size of the list in pixels; FILL_BOTH lets it grow when the dialog is resized.
		data.widthHint = 300;
		data.heightHint = 200;
		discriminatorsChoice.setLayoutData(data);
		
		getShell().setText(Messages.ConceptView_Discriminator_Selection_dialog_title);
		
		return container;
	}
	
	/**
	 * Create buttons for this dialog.
	 * @param parent
	 */	
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) 
	{
		Button button = super.createButton(parent, id, label, defaultButton);
		// Only OK starts disabled; Cancel stays usable.
		if (id == IDialogConstants.OK_ID) 
		{
			okButton = button;
			okButton.setEnabled(false);
		}
		return button;
    }
	
	/**
	 * For example, selected indices {0, 2} return the first and third discriminators passed to the
	 * constructor, in that order.
	 */
	public List<Discriminator> getSelectedDiscriminators()
	{
		List<Discriminator> discriminators = new ArrayList<Discriminator>();
		
		for (int i: selectDiscriminators) 
		{
			discriminators.add(this.discriminators.get(i));
		}
		return discriminators;
	}

}
