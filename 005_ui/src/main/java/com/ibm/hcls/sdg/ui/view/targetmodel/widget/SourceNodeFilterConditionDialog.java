/*
 * Lets the user edit a filter on a source path as a flat list of rows, each comparing a chosen
 * source path or attribute with a literal value, and joins the rows into one operator tree when OK
 * is pressed. An existing filter is unpacked into rows by constructCondition, and new rows come
 * from addNewFilter. Each row's widgets are kept in a Condition held in the conditions list in
 * screen order. Edits on any row call checkOkCondition, which enables OK only when all rows are
 * complete, and buttonPressed then reads the widgets in list order and stores the result that
 * getExpression returns after the dialog closes.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.widget;

import com.ibm.hcls.sdg.targetmodel.filter.ComparisonOperatorNode;
import com.ibm.hcls.sdg.targetmodel.filter.ConsolidatedSourcePathNode;
import com.ibm.hcls.sdg.targetmodel.filter.FilterCondition;
import com.ibm.hcls.sdg.targetmodel.filter.LiteralNode;
import com.ibm.hcls.sdg.targetmodel.filter.LogicalOperatorNode;
import com.ibm.hcls.sdg.targetmodel.filter.OperatorNode;
import com.ibm.hcls.sdg.targetmodel.filter.PathReferenceNode;
import com.ibm.hcls.sdg.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SourceNodeFilterConditionDialog extends Dialog {

	private ConsolidatedSourcePathNode sourcePathNode;
	/**
	 * Rows in the order they appear; the first has no logical-operator combo, and every later one
	 * has a combo joining it to the rows above it.
	 */
	private List<Condition> conditions = new ArrayList<Condition>();
	/**
	 * Stays null until OK is pressed, and is also null after OK if no rows remain.
	 */
	private OperatorNode expression=null;
	private FilterCondition existingFilter = null;
	/**
	 * Filled once by the static block; combo item positions follow enum values() order, which is
	 * what lets a selection index be turned back into an operator with values()[index].
	 */
	static private String[] logicalOperatorNames = null;
	static private String[] comparisonOperatorNames = null;
	/**
	 * Null until the button bar is built, which JFace does after the dialog area.
	 */
	private Button okButton = null;
	
	
	static {
		// Logical operators are shown by enum constant name, while comparison operators are shown
		// by their label text.
		LogicalOperatorNode.OperatorType[] logicalOperators = LogicalOperatorNode.OperatorType.values();
		logicalOperatorNames = new String[logicalOperators.length];
		int nameIndex = 0;
		for(LogicalOperatorNode.OperatorType o : logicalOperators)
			logicalOperatorNames[nameIndex++] = o.name();
		
		ComparisonOperatorNode.OperatorType[] comparisonOperators = ComparisonOperatorNode.OperatorType.values();
		comparisonOperatorNames = new String[comparisonOperators.length];
		nameIndex = 0;
		for(ComparisonOperatorNode.OperatorType o : comparisonOperators)
			comparisonOperatorNames[nameIndex++] = o.getLabel();
		
	}

	
	public SourceNodeFilterConditionDialog(IShellProvider parentShell, ConsolidatedSourcePathNode sourcePathNode, FilterCondition existingFilter) {
		super(parentShell);
		this.sourcePathNode = sourcePathNode;
		this.existingFilter = existingFilter;
	}
	
	public SourceNodeFilterConditionDialog(Shell shell, ConsolidatedSourcePathNode sourcePathNode, FilterCondition existingFilter) {
		super(shell);
		this.sourcePathNode = sourcePathNode;
		this.existingFilter = existingFilter;
	}	
	
	protected boolean isResizable() {
		return true;
	}
	
    protected Control createDialogArea(Composite parent) {
    	
    	final SourceNodeFilterConditionDialog owner = this;
    	
        // Two columns: the message label and the Add button share the first row, and the rows
        // container spans both columns below them.
        Composite area = (Composite) super.createDialogArea(parent);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        area.setLayout(layout);
        area.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        this.getShell().setText(Messages.TargetModelEditor_SourceNodeFilterCondition_Title);
        
		Label label = new Label(area, SWT.NONE);	
		label.setText(Messages.TargetModelEditor_SourceNodeFilterCondition_Message);
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		Button addButton = new Button(area, SWT.PUSH);
		addButton.setText(Messages.TargetModelEditor_SourceNodeFilterCondition_AddCondition_Button);
		addButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		
		final Composite container = new Composite(area, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalSpan = 2;
		container.setLayoutData(gridData);
		GridLayout l = new GridLayout();
		// Six columns fit a row's logical combo, remove button, path text, browse button, operator
		// combo and value field; the first row has only five controls, so each later row's logical
		// combo fills the sixth cell after the row before it.
		l.numColumns = 6;
		container.setLayout(l);
		
		addButton.addListener(SWT.Selection, new Listener() {
			
			public void handleEvent(Event e) {
				addNewFilter(container,null,null);
				// Resizes the shell to its preferred size so the new row is visible, then lays it
				// out again.
				Point pt = owner.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
				owner.getShell().setSize(pt);
				owner.getShell().layout();				
			}
		});
		
		// An existing filter is rebuilt row by row; otherwise one empty row is offered.
		if ( existingFilter != null) {
			// construct condition
			constructCondition(container,existingFilter.getCondition());
		}
		else
			addNewFilter(container,null,null);
		
        return area;
    }
    
    public OperatorNode getExpression() {
    	return expression;
    }
    
    @Override
    protected void buttonPressed(int buttonId) {
    	if ( buttonId == OK) {
    		// construct expression
    		OperatorNode root=null;
    		for(Condition c : conditions) {
    			// The combo was filled in values() order, so this index maps straight back to the
    			// enum constant.
    			int comparisonOpIndex = c.getOperator().getSelectionIndex();
    			Object pathChoice = c.getSelectedPath().getData();
    			String value = c.getValue().getText();
    			
    			ComparisonOperatorNode comparisonOperator = new ComparisonOperatorNode( ComparisonOperatorNode.OperatorType.values()[comparisonOpIndex]);
    			PathReferenceNode leftOperand=null;
    			// The path text's data holds the node or attribute picked in the browse dialog; if
    			// it is neither, the left operand stays null.
    			if ( pathChoice instanceof ConsolidatedSourcePathNode)
    				leftOperand = new PathReferenceNode((ConsolidatedSourcePathNode)pathChoice);
    			else if ( pathChoice instanceof ConsolidatedSourcePathNode.Attribute)
    				leftOperand = new PathReferenceNode((ConsolidatedSourcePathNode.Attribute)pathChoice);
    			
    			comparisonOperator.setLeftOperand(leftOperand);
    			comparisonOperator.setRightOperand(new LiteralNode(value));
    			
    			if ( root != null) {
    				int logicalOpIndex = c.getLogicalOp().getSelectionIndex();
    				LogicalOperatorNode logicalOperator = new LogicalOperatorNode( LogicalOperatorNode.OperatorType.values()[logicalOpIndex]); 
    				logicalOperator.addOperand(root);
    				logicalOperator.addOperand(comparisonOperator);
    				root = logicalOperator;
    			}
    			else 
    				root = comparisonOperator;
    		}
    		
    		expression = root;    		
    	}
    	// Called for every button so the base Dialog still handles OK and Cancel and closes with
    	// the matching return code.
    	super.buttonPressed(buttonId);
    }
    
    protected Button createButton(Composite parent, int id, String label, boolean defaultButton) {
    	Button button = super.createButton(parent, id, label, defaultButton);
    	// OK starts disabled; the checkOkCondition calls made while rows were built ran before
    	// this button existed and found okButton null.
    	if ( id == OK) {
    		okButton = button;
    		okButton.setEnabled(false);
    	}
    	return button;
    }

    /**
     * Enables OK only when each row has a path, an operator, a value and, for rows after the
     * first, a logical operator; an unselected combo reports index -1. With no rows the loop never
     * runs and OK is enabled.
     */
    private void checkOkCondition() {
    	
    	boolean enable = true;
    
    	for(Condition c : conditions) {
    		if ( 
    		     c.getSelectedPath().getText() == null || c.getSelectedPath().getText().length() == 0
    			 ||
    			 (c.getLogicalOp() != null && c.getLogicalOp().getSelectionIndex() == -1)
    			 ||
    			 c.getOperator().getSelectionIndex() == -1
    			 ||
    			 c.getValue().getText() == null || c.getValue().getText().length() == 0
    		   ) {
    			enable = false;
    			break;
    		}
    	}
    	
    	// Null while createDialogArea is still building rows, before the button bar exists.
    	if ( okButton != null) 
    		okButton.setEnabled(enable);
    	
    }
    
	/**
	 * Holds one row's input widgets so the row can be read when OK is pressed and relinked when a
	 * neighbouring row is removed.
	 */
	private class Condition{

		private Text selectedPath;
		private Combo operator;
		private Text value;
		/**
		 * Stays null for the first row.
		 */
		private Combo logicalOp = null; 
		
		public Text getSelectedPath() {
			return selectedPath;
		}
		public void setPathChoice(Text selectedPath) {
			this.selectedPath = selectedPath;
		}
		public Combo getOperator() {
			return operator;
		}
		public void setOperator(Combo operator) {
			this.operator = operator;
		}
		public Text getValue() {
			return value;
		}
		public void setValue(Text value) {
			this.value = value;
		}
		public Combo getLogicalOp() {
			return logicalOp;
		}
		public void setLogicalOp(Combo logicalOp) {
			this.logicalOp = logicalOp;
		}
		
	}
	
		
	/**
	 * Builds one row of controls in the container and appends its Condition. A non-null filterNode
	 * prefills path, operator and value from an existing comparison; logicalOperator preselects
	 * the joining combo and is only used when earlier rows exist.
	 */
	private void addNewFilter(Composite container,  ComparisonOperatorNode filterNode, LogicalOperatorNode.OperatorType logicalOperator) {
		
		final SourceNodeFilterConditionDialog owner = this;
		final ConsolidatedSourcePathNode sourceTree = sourcePathNode;		
		final Condition condition = new Condition();
		
		// Created before the row's other controls, so the combo sits in the grid between the
		// previous row and this one.
		if ( conditions.size() > 0) { // Logical operator for user to combine conditions
			Combo logicalOperatorCombo = new Combo(container,SWT.READ_ONLY);
			logicalOperatorCombo.setItems(logicalOperatorNames);

			condition.setLogicalOp(logicalOperatorCombo);
			
			// Without a given operator the combo stays unselected at index -1, which keeps OK
			// disabled until one is picked.
			if (logicalOperator != null)  // we have a specific operator we would like to display
				logicalOperatorCombo.select(LogicalOperatorNode.OperatorType.indexOf(logicalOperator));
			logicalOperatorCombo.addSelectionListener(new SelectionListener() {
				
				public void widgetSelected(SelectionEvent arg0) {
					checkOkCondition();
				}
				
				public void widgetDefaultSelected(SelectionEvent arg0) {
					
				}
			});
		}
		
		final Button removeCondition =  new Button(container,SWT.DOWN);
		removeCondition.setText("X"); //$NON-NLS-1$
		removeCondition.setLayoutData( new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
				
		// Read-only display of the chosen path
		final Text pathNode =  new Text(container,SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
		GridData gData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gData.widthHint = 250;
		gData.heightHint = 40;
		
		// The path reference's target is stored as widget data so buttonPressed and the browse
		// dialog work with the object, not just the displayed text.
		if ( filterNode != null) { //generate path from existing filter
			PathReferenceNode pathRef = filterNode.getLeftOperand();		
			pathNode.setText(generatePathName(pathRef.getTargetNodeReference()));
			pathNode.setData(pathRef.getTargetNodeReference());
		}
		else {
			pathNode.setData(null);
		}
		
		pathNode.setLayoutData(gData);		
		condition.setPathChoice(pathNode);
		
		final Button openPathSelectionDialogButton = new Button(container, SWT.DOWN);
		openPathSelectionDialogButton.setText("..."); //$NON-NLS-1$
		openPathSelectionDialogButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		
		openPathSelectionDialogButton.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent arg0) {
				// The current data is passed in so the browser opens with it preselected; on
				// Cancel the text and data stay as they were.
				Object selectedPathNode = pathNode.getData();
				SourceTreeBrowseDialog b = new SourceTreeBrowseDialog(owner.getShell(),sourceTree,selectedPathNode);
				if ( b.open() == Window.OK) {
					Object o = b.getSelectedNode();
					pathNode.setText(generatePathName(o));
					pathNode.setData(o);
				}
				checkOkCondition();
			}
			
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}
		});
				
		
		final Combo operator = new Combo(container,SWT.READ_ONLY);		
		operator.setLayoutData( new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		condition.setOperator(operator);
		operator.setItems(comparisonOperatorNames);
		if ( filterNode != null) // we need to select a particular operator that matches filter
			operator.select(ComparisonOperatorNode.OperatorType.indexOf(filterNode.getOperator()));
		operator.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent arg0) {
				checkOkCondition();
			}
			
			public void widgetDefaultSelected(SelectionEvent arg0) {

			}
		});
		
		final Text value =  new Text(container,SWT.BORDER);
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		gridData.widthHint = 150;
		value.setLayoutData(gridData);
		condition.setValue(value);
		if ( filterNode != null) { // set up the constant value
			// The cast expects the right operand of a stored comparison to be a literal, matching
			// what buttonPressed builds.
			LiteralNode node = (LiteralNode)filterNode.getRightOperand();
			value.setText(node.getLiteralValue());
		}
		// Checked on key release so the text already includes the typed character.
		value.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent arg0) {	
			}

			public void keyReleased(KeyEvent arg0) {
				checkOkCondition();
			}
		});
	
		
		// Added to the list before the row can be removed; its position is looked up only at
		// removal time, because earlier removals shift it.
		conditions.add(condition);
		removeCondition.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent arg0) {
				
				int i = conditions.indexOf(condition);
				
				// Keeps the remaining combos paired correctly: removing the last row drops its own
				// combo, and removing any other row drops the next row's combo and gives the next
				// row this row's combo. For rows A, B(op1), C(op2), removing B disposes op2 and C
				// takes op1; removing A disposes op1 and B becomes the first row with none.
				Combo deletedLogicalOp = null;
				if ( i == conditions.size() - 1)
					deletedLogicalOp = condition.getLogicalOp();
				else {
				    deletedLogicalOp = conditions.get(i+1).getLogicalOp();
				    conditions.get(i+1).setLogicalOp(condition.getLogicalOp());
				}
				
				if (deletedLogicalOp != null)
					deletedLogicalOp.dispose();
				
				// Cleared so the combo just passed on is no longer linked to the removed row.
				condition.setLogicalOp(null);
				
				removeCondition.dispose();
				pathNode.dispose();
				openPathSelectionDialogButton.dispose();
				operator.dispose();
				value.dispose();
			
				conditions.remove(i);
				
				// Shrinks the shell to fit the remaining rows, then rechecks because the removed
				// row may have been the only incomplete one.
				Point pt = owner.getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
				owner.getShell().setSize(pt);
				owner.getShell().layout();
				
				checkOkCondition();
			}
			
			public void widgetDefaultSelected(SelectionEvent arg0) {
				
			}
		});
		
		checkOkCondition();
		
	}	
	
			
	/**
	 * Flattens an existing tree into rows in depth-first order. Each comparison directly under a
	 * logical node gets that node's operator for its joining combo, and nested logical nodes add
	 * their rows in place, so the nesting is not kept and OK rebuilds a left-deep tree from the
	 * rows. Other node types add nothing.
	 */
	private void constructCondition(Composite container, OperatorNode node) {
		
		if ( node instanceof LogicalOperatorNode) {
			LogicalOperatorNode logicalNode = (LogicalOperatorNode)node;
			for(OperatorNode operand : logicalNode.getOperands() ) {
				if ( operand instanceof ComparisonOperatorNode) 
					addNewFilter(container,(ComparisonOperatorNode)operand,logicalNode.getOperator());
				else if ( operand instanceof LogicalOperatorNode)
					constructCondition(container,operand);
			}
		}
		else if ( node instanceof ComparisonOperatorNode)
			addNewFilter(container,(ComparisonOperatorNode)node,null);
	}
	
	/**
	 * Builds the prefix for a depth level: empty at 0, otherwise a newline, one dash per level and
	 * a space; level 2 gives "\n-- ".
	 */
	private String genSpace(int level) {
		StringBuffer buff = new StringBuffer();
		if ( level > 0)
			buff.append("\n"); //$NON-NLS-1$
		for(int i=0; i<level; ++i)
			buff.append("-"); //$NON-NLS-1$
		if ( level > 0) 
			buff.append(" "); //$NON-NLS-1$
		return buff.toString();
	}
	
	/**
	 * Joins the relative path stack one segment per line, indented by depth: a stack of a, b, c
	 * gives "a\n- b\n-- c", shown in the multi-line path text.
	 */
	private String generatePathName(Object pathChoice) {
		List<String> pathStack = null;
		StringBuffer buff = new StringBuffer();
		if ( pathChoice instanceof ConsolidatedSourcePathNode) 
			pathStack = ((ConsolidatedSourcePathNode)pathChoice).getRelativePathStack();
		else if ( pathChoice instanceof ConsolidatedSourcePathNode.Attribute) 
			pathStack = ((ConsolidatedSourcePathNode.Attribute)pathChoice).getRelativePathStack();
			
		int space=0;
		for(String s : pathStack) 
			buff.append(genSpace(space++) + s);
		return buff.toString();	
	}
}
