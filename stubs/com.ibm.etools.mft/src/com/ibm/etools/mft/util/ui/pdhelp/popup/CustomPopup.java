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
	private int corner;
	private Point offset;
	private String title;
	private String checkboxText;
	private SelectionListener checkboxListener;

	public CustomPopup(Control parent, int style) {
		this(parent, style, SWT.DEFAULT);
	}

	public CustomPopup(Control parent, int style, int width) {
		super(parent.getShell());
		setShellStyle(style);
		this.parentControl = parent;
		this.width = width;
		this.location = parent.toDisplay(0, 0);
	}

	/**
	 * Placed at the corner of the parent control that corner names (SWT.TOP or SWT.BOTTOM with SWT.LEFT or
	 * SWT.RIGHT; top left by default), offset from it inwards by x and y, and as wide as its contents.
	 */
	public CustomPopup(Control parent, int style, int corner, int x, int y) {
		this(parent, style, SWT.DEFAULT);
		this.location = null;
		this.corner = corner;
		this.offset = new Point(x, y);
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
		if (location != null) {
			return location;
		}
		Point area = parentControl.getSize();
		return parentControl.toDisplay((corner & SWT.RIGHT) != 0 ? area.x - initialSize.x - offset.x : offset.x,
				(corner & SWT.BOTTOM) != 0 ? area.y - initialSize.y - offset.y : offset.y);
	}
}
