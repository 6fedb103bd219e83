/*
 * Shows a pop-up holding either tag-parsed form text or a plain label, optionally with a checkbox
 * that lets the user suppress it later. Each instance reads a flag from a dialog-settings section
 * keyed by its dialog ID while it is constructed. Every open variant returns OK without showing
 * anything while that flag is set. Close writes the current flag back to the same section, so the
 * choice carries over to later instances with that ID.
 */
package com.ibm.hcls.sdg.ui.view.common;

import com.ibm.etools.mft.util.ui.pdhelp.popup.CustomPopup;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class InfoPopupWindow extends CustomPopup {

  public static int DEFAULT_STYLE = 4259908;

  private String dialogID = null;

  private String styledContent = null;

  private String content = null;

  private boolean enableNotShowNextTimeField = false;

  private boolean dontShowNextTime = false;

  private IDialogSettings dialogSetting = null;

  private static final String DONT_SHOW_NEXT_TIME = "NOTSHOWNEXTTIME";

  private ScrolledForm form;

  /**
   * ORs 0x20 into the caller's style, so all four constructors hand the superclass a style with
   * that bit set.
   */
  private static int updateStyle(int style, boolean enableNotShowNextTime) {
    style = style | 0x20;
    return style;
  }

  public InfoPopupWindow(String dialogID, Control parent, boolean enableNotShowNextTime) {
    super(parent, updateStyle(DEFAULT_STYLE, enableNotShowNextTime));
    // Runs after the superclass constructor, so the stored flag is loaded before any open call can
    // check it.
    initialize(dialogID, enableNotShowNextTime);
  }

  public InfoPopupWindow(String dialogID, Control parent, int style, boolean enableNotShowNextTime) {
    super(parent, updateStyle(style, enableNotShowNextTime));
    initialize(dialogID, enableNotShowNextTime);
  }

  public InfoPopupWindow(String dialogID, Control parent, int style, int width,
      boolean enableNotShowNextTime) {
    super(parent, updateStyle(style, enableNotShowNextTime), width);
    initialize(dialogID, enableNotShowNextTime);
  }

  public InfoPopupWindow(String dialogID, Control parent, int style, int x, int y, int width,
      boolean enableNotShowNextTime) {
    super(parent, updateStyle(style, enableNotShowNextTime), x, y, width);
    initialize(dialogID, enableNotShowNextTime);
  }

  public void setStyledContent(String styledContent) {
    this.styledContent = styledContent;
  }

  public void setRegularContent(String content) {
    this.content = content;
  }

  @Override
  public int open() {
    if (dontShowNextTime) {
      return OK;
    } else {
      return super.open();
    }
  }

  @Override
  public int open(int x, int y) {
    if (dontShowNextTime) {
      return OK;
    } else {
      return super.open(x, y);
    }
  }

  @Override
  public int open(Point relativePoint) {
    if (dontShowNextTime) {
      return OK;
    } else {
      return super.open(relativePoint);
    }
  }

  /**
   * Saves on every close, whether or not the checkbox was shown. For a newly created section this
   * writes false, so the key exists for later reads.
   */
  @Override
  public boolean close() {
    saveDialogSettings();
    return super.close();
  }

  @Override
  protected Composite createMainContents(Composite parent) {
    Composite composite = super.createMainContents(parent);

    FormToolkit toolkit = new FormToolkit(parent.getDisplay());
    form = new ScrolledForm(composite, SWT.V_SCROLL);
    form.setExpandHorizontal(true);
    form.setExpandVertical(true);
    form.setBackground(parent.getBackground());

    form.getBody().setLayout(new TableWrapLayout());
    TableWrapData td = new TableWrapData(256);
    // Styled content wins when both kinds are set. setText parses it as form-text tags but does
    // not turn plain URLs into links.
    if (styledContent != null) {
      FormText popupText = toolkit.createFormText(form.getBody(), false);
      popupText.setBackground(parent.getBackground());
      popupText.setText(styledContent, true, false);
      popupText.setLayoutData(td);
    } else {
      Label l = toolkit.createLabel(form.getBody(), content, SWT.NONE);
      l.setBackground(parent.getBackground());
      l.setLayoutData(td);
    }

    // The listener flips the flag on each selection event instead of reading the checkbox state.
    // Default selection goes through the same toggle.
    if (enableNotShowNextTimeField) {
      setCheckboxText(Messages.InfoPopupWindow_IgnoreThisDialogNextTime);
      setCheckboxSelectionListener(new SelectionListener() {
        public void widgetDefaultSelected(SelectionEvent e) {
          widgetSelected(e);
        }

        public void widgetSelected(SelectionEvent e) {
          dontShowNextTime = !dontShowNextTime;
        }

      });
    }

    return composite;
  }

  private void initialize(String dialogID, boolean enableNotShowNextTimeField) {
    this.dialogID = dialogID;
    this.enableNotShowNextTimeField = enableNotShowNextTimeField;
    this.retrieveDialogSettings();
  }

  /**
   * Adds the section on first use, so saveDialogSettings always has a section to write to. An
   * existing section supplies the flag, which getBoolean reads as false when the key is absent.
   */
  private void retrieveDialogSettings() {
    IDialogSettings dialogSetting = SDGUIActivator.getDefault().getDialogSettings();
    this.dialogSetting = dialogSetting.getSection(dialogID);
    if (this.dialogSetting == null) {
      // dialog settings does not exist yet
      this.dialogSetting = dialogSetting.addNewSection(dialogID);
    } else {
      this.dontShowNextTime = this.dialogSetting.getBoolean(DONT_SHOW_NEXT_TIME);
    }
  }

  private void saveDialogSettings() {
    this.dialogSetting.put(DONT_SHOW_NEXT_TIME, dontShowNextTime);
  }

}
