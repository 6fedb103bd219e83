package com.ibm.hcls.sdg.terminology.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Displays a sample of code system, code, display name triples 
 * taken from delimited files 
 */
public class CodeSampleDialog extends Dialog {

	/**
	 * Caps the rows shown per code system. With three code systems of 100 codes each, the table
	 * shows 15 rows. Which codes are picked follows the inner map's iteration order.
	 */
	private static int	SAMPLE_SIZE = 5;
	
	//Class representing a row in the display table
	private class SampleRow {
		
		public final String codeSys, code, displayName;
		
		public SampleRow(String cds, String c, String dn) {
			codeSys = cds;
			code = c;
			displayName = dn;
		}
	};

	List<SampleRow>	sampleTab = new ArrayList<SampleRow>();

	/**
	 * Create the controller with the specified parent shell and list of samples
	 * 
	 * @param parentShell The parent shell
	 * @param sampleDump The list of samples to display
	 */
	public CodeSampleDialog(Shell parentShell, Map<String, Map<String, String>> sampleDump) {
		super(parentShell);
		init(sampleDump);
	}
	
	/**
	 * Create the controller with the specified parent shell provider and list of samples
	 * 
	 * @param parentShell The parent shell provider
	 * @param sampleDump The list of samples to display
	 */
	public CodeSampleDialog(IShellProvider parentShell, Map<String, Map<String, String>> sampleDump) {
		super(parentShell);
		init(sampleDump);
	}
	
	/**
	 * Common implementation of the constructors; keeps at most SAMPLE_SIZE codes per code system
	 * @param sampleDump The samples, keyed by code system
	 */
	private void init(Map<String, Map<String, String>> sampleDump) {
		// A null sampleDump, or a null map for any code system, throws NullPointerException here.
		for (Map.Entry<String, Map<String, String>> codeSys : sampleDump.entrySet() ) {
			int count = 0;
			for ( Map.Entry<String, String> code : codeSys.getValue().entrySet()) {
				sampleTab.add(new SampleRow(codeSys.getKey(),code.getKey(), code.getValue()));
				// The counter is incremented before the compare, so the loop stops right after the
				// SAMPLE_SIZE-th row. A SAMPLE_SIZE of zero or less never matches, so every code
				// is added. An empty code system adds no rows.
				if (++count == SAMPLE_SIZE)
					break;
			}
		}
	}
	
	/**
	 * Creates just an ok button in the dialog button bar
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button is created, so the dialog offers no cancel choice.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
	}
	
	/**
	 * Creates a column within a TableViewer with the specified title, width, and style
	 * @param tv The TableViewer
	 * @param title The column title
	 * @param width The column width in pixels
	 * @param style The column style
	 * @return The column created within the Table
	 */
	private TableViewerColumn createTableViewerColumn(TableViewer tv, String title,
			int width, int style) {
		TableViewerColumn viewerColumn = new TableViewerColumn(tv, SWT.NONE);
		TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(width);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}
	
	/** 
	 * Creates the subcontrols within the dialog box 
	 * 
	 * @param parent The parent composite that the dialog will be added to 
	 * @return The dialog's base composite
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText(Messages.CodeSampleDialog_SampleValues);
		// The dialog's own composite is reused. Its grid has 4 columns, and the table spans all 4.
		Composite container = (Composite) super.createDialogArea(parent);
		
		//create a base composite with the grid layout manager
		container.setLayout(new GridLayout(4, false));
		GridData container_gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		container.setLayoutData(container_gd);
		
		final TableViewer tv = new TableViewer(container, SWT.FULL_SELECTION
				| SWT.BORDER);
		
		tv.setContentProvider(ArrayContentProvider.getInstance());
		// The list itself is the input, and it is filled completely in the constructor before the
		// table is built.
		tv.setInput(sampleTab);
		
		String[] columnNames = {Messages.CodeSampleDialog_CodeSystemCol, Messages.CodeSampleDialog_CodeCol, Messages.CodeSampleDialog_DisplayNameCol};
		
		createTableViewerColumn(tv, columnNames[0],
				200, 1).setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						// Every element comes from sampleTab, so the cast always finds a
						// SampleRow.
						return ((SampleRow) element).codeSys;
					}
				});
		
		createTableViewerColumn(tv, columnNames[1],
				200, 1).setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						return ((SampleRow) element).code;
					}
				});
		
		createTableViewerColumn(tv, columnNames[2],
				200, 1).setLabelProvider(new ColumnLabelProvider() {
					@Override
					public String getText(Object element) {
						return ((SampleRow) element).displayName;
					}
				});
				
		Table table = tv.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);		
		GridData tabData = new GridData();
		tabData.verticalAlignment = GridData.FILL;
		tabData.horizontalAlignment = GridData.FILL;
		tabData.horizontalSpan = 4;
		tabData.grabExcessVerticalSpace = true;
		tabData.grabExcessHorizontalSpace = true;
		table.setLayoutData(tabData);
		tv.refresh();

		return container;
	}
	
}
