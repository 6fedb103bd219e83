package com.ibm.hcls.sdg.ui.model.target;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Target model UI constants.
 */
public class TargetModelConstants {

    /** constants. */
    public static final Color READONLY_CELL_FGCOLOR = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);

    /** constants. */
    public static final String READONLY_CELL_VALUE = "---";
}
