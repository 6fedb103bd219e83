/*
 * Gives a toolbar button a drop-down menu. The constructor creates the menu on the button's shell,
 * and addItem adds named entries that each forward to their own listener. A click on the button
 * then shows the menu.
 */
package com.ibm.hcls.sdg.ui.view.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

/**
 * This is the listener that works for those toolbar buttons with bubble down menu
 */
public class DropdownMenuSelectionListener extends SelectionAdapter {

  private Menu menu = null;

  public DropdownMenuSelectionListener(ToolItem item) {
    menu = new Menu(item.getParent().getShell());
  }

  /**
   * Each entry keeps its listener as widget data; a click runs that listener and then hides the
   * menu.
   */
  public void addItem(String name, SelectionAdapter l) {
    MenuItem mi = new MenuItem(menu, SWT.NONE);
    mi.setText(name);
    mi.setData(l);
    mi.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        SelectionAdapter sa = (SelectionAdapter) mi.getData();
        sa.widgetSelected(e);
        menu.setVisible(false);
      }
    });
  }

  /**
   * Converts the item's top-left corner to display coordinates and moves down by the item's
   * height, so the menu opens just below the button. The event must come from a ToolItem or the
   * cast fails.
   */
  @Override
  public void widgetSelected(SelectionEvent event) {
    // Display the menu
    ToolItem item = (ToolItem) event.widget;
    Rectangle rect = item.getBounds();
    Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
    menu.setLocation(pt.x, pt.y + rect.height);
    menu.setVisible(true);
  }

}
