/*
 * Lists the given sample documents in a checkable table and lets the user check one or two of
 * them. A selection listener undoes any check that would make a third, and OK stays disabled until
 * at least one item is checked. When OK is pressed the checked documents are copied into the
 * selection list, which callers read through getSelection after the dialog closes.
 * activateCheckOnDocument lets code outside the table toggle an item by its document name; it
 * needs the table and OK button to exist already.
 */
package com.ibm.hcls.sdg.ui.view.tree.widget;

import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments.Document;
import com.ibm.hcls.sdg.ui.Messages;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * SampleDocFilterSelection allows user to select at most 2 sample documents.
 * 
 * 
 */
public class SampleDocFilterSelection extends Dialog {
    private Collection<Document>     documentList;
    private Table                    choice;
    /**
     * Filled only when OK is pressed; until then it is empty.
     */
    private Collection<Document>     selectionList = new ArrayList<SampleDocuments.Document>();
    private Button                   okButton      = null;

    public SampleDocFilterSelection(IShellProvider shellProvider, Collection<Document> documentList) {
        super(shellProvider);
        this.documentList = documentList;
    }

    public SampleDocFilterSelection(Shell shell, Collection<Document> documentList) {
        super(shell);
        this.documentList = documentList;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(Composite myParent) {

        Composite parent = (Composite) super.createDialogArea(myParent);
        GridLayout parentLayout = new GridLayout();
        parentLayout.numColumns = 2;
        parent.setLayout(parentLayout);
        getShell().setText(Messages.SDG_Navigator_SampleDocument_Filter_Selection_title);
    
      
    
        Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.SDG_Navigator_SampleDocument_Filter_Selection_description);
		GridData ldata = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		ldata.horizontalSpan = 2;
		label.setLayoutData(ldata);

        choice = new Table(parent, SWT.CHECK | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);

        // Each row keeps its Document as item data, which buttonPressed uses to rebuild the
        // selection.
        for (Document document : documentList) {
            TableItem item = new TableItem(choice, SWT.NONE);
            item.setText(document.getName());
            item.setData(document);
            item.setChecked(false);
        }

        choice.addListener(SWT.Selection, new Listener() {

            @Override
            public void handleEvent(Event event) {
                // Before the click at most two items were checked, so a count above two means the
                // clicked item made the third, and only that item is unchecked again.
                if (getNumOfCheckedItems() > 2) {
                    ((TableItem) event.item).setChecked(false);
                }
                checkValidInputs();
            }
        });
    
        GridData gdata = new GridData(GridData.FILL_BOTH);
        gdata.widthHint = 300;
        gdata.heightHint = 200;
        gdata.verticalSpan = 2;
        choice.setLayoutData(gdata);
        
        return parent;
    }

    /**
     * Matches rows by their displayed name, so every row with the same name is toggled. A checked
     * row is always unchecked; an unchecked row stays unchecked when two are already checked.
     */
    public void activateCheckOnDocument(Document doc) {
        TableItem[] items = choice.getItems();
        for (TableItem item : items) {
            if (item.getText().contentEquals(doc.getName())) {
                // toggle the item on only while fewer than two are checked
                if ((getNumOfCheckedItems()) < 2 && (!item.getChecked())) {
                    item.setChecked(true);
                } else {
                    item.setChecked(false);
                }
                checkValidInputs();
            }
        }
    }

    public Collection<Document> getSelection() { 
    	return selectionList; 
    }

    public Collection<Document> getDocumentList() { 
    	return documentList; 
    }

    @Override
    protected void buttonPressed(int id) {
        // 0 is the OK button's ID, so other buttons such as Cancel leave the selection empty.
        if (id == 0) {
            TableItem[] items = choice.getItems();
            for (TableItem item : items) {
                if (item.getChecked()) {
                    selectionList.add((Document) item.getData());
                }
            }
        }
        super.buttonPressed(id);
    }

    @Override
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
        Button button = super.createButton(parent, id, label, defaultButton);
        // Dialog creates the buttons after the dialog area, so the table already exists here and
        // the OK button starts disabled because no item is checked yet.
        if (id == 0) {
            okButton = button;
            // disable OK button if no sample document selected.
            checkValidInputs();
        }
        return button;
    }

    /**
     * Needs okButton to be set, so it can only run once the buttons have been created; it enables
     * OK for one or two checked items.
     */
    private void checkValidInputs() {
        if (getNumOfCheckedItems() > 0) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Counts checks by scanning every row, so the count is always current after programmatic or
     * user changes.
     */
    private int getNumOfCheckedItems() {
        TableItem[] items = choice.getItems();
        int count = 0;
        for (TableItem item : items) {
            if (item.getChecked()) {
                count++;
            }
        }
        return count;
    }

}
