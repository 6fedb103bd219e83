/* Stand-in for the Message Broker Toolkit UI (com.ibm.etools.mft), written from this project's callers. */
package com.ibm.etools.mft.util.ui.pdhelp.popup;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * A popup shell (the given shell style) over a control, with a title, main contents made by
 * {@link #createMainContents(Composite)} and an optional check box below them.
 */
public class CustomPopup extends Window {

	private final Control parentControl;
	private final int width;
	private Point location;
	private String title;
	private String checkboxText;
	private SelectionListener checkboxListener;

	public CustomPopup(Control parent, int style) {
		this(parent, style, SWT.DEFAULT);
	}

	public CustomPopup(Control parent, int style, int width) {
		this(parent, style, 0, 0, width);
	}

	/** x and y are relative to the parent control. */
	public CustomPopup(Control parent, int style, int x, int y, int width) {
		super(parent.getShell());
		setShellStyle(style);
		this.parentControl = parent;
		this.width = width;
		this.location = parent.toDisplay(x, y);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCheckboxText(String text) {
		this.checkboxText = text;
	}

	public void setCheckboxSelectionListener(SelectionListener listener) {
		this.checkboxListener = listener;
	}

	/** Opens at a display location. */
	public int open(int x, int y) {
		location = new Point(x, y);
		return super.open();
	}

	/** Opens at a location relative to the parent control. */
	public int open(Point relativePoint) {
		location = parentControl.toDisplay(relativePoint);
		return super.open();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite main = createMainContents(parent);
		if (checkboxText != null) {
			Button checkbox = new Button(parent, SWT.CHECK);
			checkbox.setText(checkboxText);
			if (checkboxListener != null) {
				checkbox.addSelectionListener(checkboxListener);
			}
		}
		return main;
	}

	/** The area subclasses fill. */
	protected Composite createMainContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	@Override
	protected Point getInitialSize() {
		return width == SWT.DEFAULT ? super.getInitialSize() : getShell().computeSize(width, SWT.DEFAULT, true);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		return location;
	}
}
