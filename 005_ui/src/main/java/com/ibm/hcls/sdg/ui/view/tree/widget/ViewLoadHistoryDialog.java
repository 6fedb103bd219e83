/*
 * Shows a load history as a table, one row per load entry, and lets the user pick an entry whose
 * start time becomes the highlight criterion. createDialogArea builds the columns, fills a row per
 * entry and stores each LoadEntry as the row's data; paint listeners then draw multi-line cell
 * text. Selecting a row with new nodes enables the highlight button. Pressing that button records
 * the entry's start time and closes the dialog as if OK were pressed, so the caller reads
 * getHighlightNodeDateCriteria afterwards, where null means no highlight was chosen.
 */
package com.ibm.hcls.sdg.ui.view.tree.widget;

import com.ibm.hcls.sdg.metadata.history.LoadEntry;
import com.ibm.hcls.sdg.metadata.history.LoadHistory;
import com.ibm.hcls.sdg.metadata.persistent.PersistentStoreException;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.util.TimeDateUtil;

import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * A dialog to view load history
 *
 */
public class ViewLoadHistoryDialog extends Dialog 
{
	
	private static final String NEWLINE = "\n";
	private static final String TEXT_ELLIPSIS = "...";
	/**
	 * Size hints in pixels for the table's grid data; since the dialog is resizable the table may
	 * grow beyond them.
	 */
	private static final int HEIGHT = 400;
	private static final int WIDTH = 500;
	
	/**
	 * Added to the measured text extent, and half of it is used as the left inset when painting.
	 */
	private static final int TEXT_CELL_PADDING = 6;
	/**
	 * concatDocumentList shows at most eleven names before the ellipsis because its check uses a
	 * post-increment.
	 */
	private static final int MAX_ITEMS_LIMIT = 10; 
	/**
	 * Custom button id, kept apart from IDialogConstants.OK_ID so buttonPressed can tell the two
	 * apart.
	 */
	private static final int HIGHLIGHT_BUTTON_ID = 2;
	/*
	 * Load History
	 */
	private LoadHistory loadHistory;
	
	/*
	 * The current date criteria for highlight
	 */
	private Date highlightNodeDateCriteria = null;
	
	/**
	 * Assigned by createButton, which JFace calls after createDialogArea, so the selection
	 * listener can use it once the user clicks a row.
	 */
	private Button highlightButton = null;
	private Table historyTable = null;
	
	
	/**
	 * Constructor
	 */
	public ViewLoadHistoryDialog(Shell parent, LoadHistory loadHistory)
	{
		super(parent);	
		this.loadHistory = loadHistory;
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		getShell().setText(Messages.LoadHistory_Dialog_Title);

		//Create a table
		historyTable = new Table(composite, SWT.SINGLE|SWT.V_SCROLL|SWT.H_SCROLL|SWT.BORDER|SWT.FULL_SELECTION);
		historyTable.setLinesVisible(true); 
		historyTable.setHeaderVisible(true);
		
		TableColumn col = new TableColumn(historyTable, SWT.NONE);
		col.setText(Messages.LoadHistory_Dialog_Column_StartTime);
		
		col = new TableColumn(historyTable, SWT.NONE);
		col.setText(Messages.LoadHistory_Dialog_Column_CompletionTime);
		
		col = new TableColumn(historyTable, SWT.NONE);
		col.setText(Messages.LoadHistory_Dialog_Column_NumLoadedDocs);
		
		col = new TableColumn(historyTable, SWT.NONE);
		col.setText(Messages.LoadHistory_Dialog_Column_ListLoadedDocs);	
			
		col = new TableColumn(historyTable, SWT.NONE);
		col.setText(Messages.LoadHistory_Dialog_Column_NumSuccessDocs);
		
		col = new TableColumn(historyTable, SWT.NONE);
		col.setText(Messages.LoadHistory_Dialog_Column_NumWarningDocs);
		
		col = new TableColumn(historyTable, SWT.NONE);
		col.setText(Messages.LoadHistory_Dialog_Column_NumFailedDocs);
		
		col = new TableColumn(historyTable, SWT.NONE);
		col.setText(Messages.LoadHistory_Dialog_Column_AddedSDGNodes);
		
		//Add this column off the last so we can dispose it if neccessary 
		col = new TableColumn(historyTable, SWT.NONE);
		// Kept in col so it can be disposed after the loop if no entry carried SQL text.
		col.setText(Messages.LoadHistory_Dialog_Column_SQLString);	
		
 
		
		try	{
			
			boolean showSQLString = false;

			// getHistory returns a raw list, hence the double cast. A PersistentStoreException
			// from it is rethrown unchecked, so the dialog area is not built.
			for(LoadEntry entry : (List<LoadEntry>) (List) loadHistory.getHistory())	{
				
				TableItem item = new TableItem(historyTable, SWT.NONE);
				
				
				int col_ix=0;
				item.setText(col_ix++, TimeDateUtil.formatDateTime(entry.getStartTime()));
				item.setText(col_ix++, TimeDateUtil.formatDateTime(entry.getCompletionTime()));	
				// Loaded count is the sum of the three outcomes, e.g. 5 successes, 2 validation
				// errors and 1 parsing error give 8.
				int numLoadedDocs = entry.getSuccessCount() + entry.getValidationErrorCount() + entry.getParsingErrorCount(); 
				item.setText(col_ix++, Integer.toString(numLoadedDocs));
				item.setText(col_ix++, concatDocumentList(entry.getLoadedDocuments()));
				item.setText(col_ix++, Integer.toString(entry.getSuccessCount()));
				item.setText(col_ix++, Integer.toString(entry.getValidationErrorCount()));
				item.setText(col_ix++, Integer.toString(entry.getParsingErrorCount()));
				item.setText(col_ix++, Integer.toString(entry.getNumNewSDGNode()));
				// Only a non-empty SQL string fills the last cell and marks the column as needed;
				// rows without one leave that cell empty.
				if(entry.getSQLString() != null && entry.getSQLString().length() > 0)	{
					showSQLString = true;
					item.setText(col_ix++, entry.getSQLString() != null ? entry.getSQLString() : "");
				}
				
				//Associate the LoadEntry object with the table item
				item.setData(entry);
			}
			
			// Disposed only after every row is added, because any single entry with SQL keeps the
			// column for all rows.
			if(!showSQLString)	{
				col.dispose();
			}
			
		} catch(PersistentStoreException e)	{
			throw new RuntimeException(e);
		}
		
		//Add selection listener to enable/disable highlight button
		historyTable.addSelectionListener(new SelectionListener()	{
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {
				TableItem[] items = historyTable.getSelection();
				if(items.length > 0)	{
					// Data set in the fill loop, so it is always a LoadEntry; the button is
					// enabled only when that entry added nodes.
					LoadEntry entry = (LoadEntry) items[0].getData();
					if(entry.getNumNewSDGNode() > 0)	{
						highlightButton.setEnabled(true);
					}
					else	{
						highlightButton.setEnabled(false);
					}
				}	
			}});
		
		//Add painter to wrap cell text long strings. Without this the cell text wraps but the cell height does not increase
		//which causes overlapping text
		historyTable.addListener(SWT.MeasureItem, new Listener() {		
			  public void handleEvent(Event event) {
			    TableItem item = (TableItem) event.item;
			    String text = item.getText(event.index);
			    // textExtent honours the newlines added by concatDocumentList, so a cell with
			    // three names measures three lines tall.
			    Point size = event.gc.textExtent(text);		    
			    event.width = size.x + TEXT_CELL_PADDING;
			    // Takes the larger height so a row never shrinks below the default; the tallest
			    // cell sets the row height.
			    event.height = Math.max(event.height, size.y + TEXT_CELL_PADDING);
			  }
			});
	    
	    historyTable.addListener(SWT.EraseItem, new Listener() {
	        public void handleEvent(Event event) {
	          // Clearing the foreground bit stops the table from drawing the text itself, leaving
	          // it to the PaintItem listener, which would otherwise double-draw it.
	          event.detail &= ~SWT.FOREGROUND;
	        }
	      });
	    
	    historyTable.addListener(SWT.PaintItem, new Listener() {
	        public void handleEvent(Event event) {
	          
	          TableItem item = (TableItem) event.item;
	          String text = item.getText(event.index);
	          // Transparent drawing keeps the selection and background painted during erase.
	          event.gc.drawText(text, event.x + 3, event.y, true);
	        }
	    });	
	    
		//Set the width of the columns
		for(int col_ix=0; col_ix < historyTable.getColumns().length; col_ix++)	{
			// Runs after the possible dispose, so only the remaining columns are sized to their
			// content.
			historyTable.getColumn(col_ix).pack();
		}
			   
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.widthHint = WIDTH;
		gd.heightHint = HEIGHT;
		historyTable.setLayoutData(gd);

			
	    return composite;
	}
	

	@Override
	protected void createButtonsForButtonBar(Composite parent)	{
	    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	    createButton(parent, HIGHLIGHT_BUTTON_ID, Messages.LoadHistory_Dialog_Highlight_Nodes, false);
	}
	
	/**
	 * Returns the current date/time criteria for the highlight nodes. Null if none was
	 * set.
	 */
	public Date getHighlightNodeDateCriteria()	{
		return this.highlightNodeDateCriteria;
	}
	
	@Override
	protected void buttonPressed(int buttonId) {

		if(buttonId == HIGHLIGHT_BUTTON_ID )
		{
			// The button is enabled only after a row with new nodes is selected, and the table
			// allows single selection, so the first selected item is the chosen entry.
			LoadEntry selectedEntry = (LoadEntry) historyTable.getSelection()[0].getData();
			this.highlightNodeDateCriteria = selectedEntry.getStartTime() ;
			// Routing through OK_ID runs the normal OK handling, so the dialog closes with an OK
			// return code.
			super.buttonPressed(IDialogConstants.OK_ID);
		} 
		else {
			super.buttonPressed(buttonId);
		}
	}
	
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
		
				
		Button b = super.createButton(parent, id, label, defaultButton);
		
		if(id == HIGHLIGHT_BUTTON_ID)	{
			// Starts disabled until a qualifying row is selected.
			b.setEnabled(false);
			highlightButton = b;
		}	
		
		return b;
	}
	
	/**
	 * Joins names with newlines. An empty list gives an empty string, and with 15 names the first
	 * 11 are joined and then a newline and the ellipsis are appended.
	 */
	private String concatDocumentList(List<String> loadedDocuments)	{
		StringBuffer buff = new StringBuffer();
		int ix=0;
		for(String name : loadedDocuments)	{
			
			//Don't display too many items... will wrap
			if(ix++ > MAX_ITEMS_LIMIT)	{
				buff.append(NEWLINE).append(TEXT_ELLIPSIS);
				break;
			}
			
			if(buff.length() > 0)	{
				buff.append(NEWLINE);
			}
			buff.append(name);
		}
		return buff.toString();
	}

}
