/*
 * Edits one SQL data type in a modal JFace dialog with a type combo, length, precision and scale
 * fields, and an interval-qualifier combo. All of these read from and write into the
 * SQLDataTypeWrapper held in dataType. createDialogArea builds the widgets, fills them from the
 * wrapper and enables each field only where the chosen type allows it. Each widget's listener
 * parses its input back into the wrapper and then calls updateOkButton, which runs
 * checkValidateCondition to fill the shared error row and enable or disable OK. Choosing the
 * first, empty type entry sets the wrapper to null, so getDataTypeString then yields an empty
 * string.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel;

import com.ibm.hcls.sdg.targetmodel.sql.SQLDataTypeWrapper;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.util.SQLType;
import com.ibm.hcls.sdg.util.SQLTypeIntervalQualifier;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for users to specify an RDB data type.
 */
public class RDBDataTypeDialog extends Dialog {

  /**
   * Shared workbench image shown beside the error text; the workbench owns it and this dialog only
   * displays it.
   */
  private Image errorIcon = PlatformUI.getWorkbench().getSharedImages()
      .getImage("IMG_OBJS_ERROR_TSK");
  /**
   * System color used so the error text blends into the dialog; system colors are not disposed by
   * their users.
   */
  private Color bgColor = Display.getDefault().getSystemColor(
      SWT.COLOR_WIDGET_BACKGROUND);

  /**
   * the sql data type being edited
   */
  private SQLDataTypeWrapper dataType = null;

  /**
   * Created in createDialogArea, so the extract methods and checkValidateCondition must not run
   * before the dialog area exists.
   */
  private Text lengthValue = null;
  private Text precisionValue = null;
  private Text scaleValue = null;

  /**
   * Entry 0 means no qualifier; entry i (i > 0) maps to element i - 1 of the qualifier list.
   */
  private Combo qualifierChoice = null;

  /**
   * Captured in createButton; while it is null, updateOkButton does nothing.
   */
  private Button okButton = null;

  /**
   * Error row holding the icon and message; it is visible only while the last check failed.
   */
  private Composite errorMessageContainer = null;
  private Text errorMessageText = null;

  /**
   * Passed to SQLType.getSupportTypesForGivenDBMgr to choose which types the combo offers; either
   * may be null.
   */
  private String productId = null;
  private String versionId = null;

  /**
   * Constructor of the dialog
   * 
   * @param shell
   *          The parent shell.
   * @param dataType
   *          the data type to edit, may be null
   */
  public RDBDataTypeDialog(Shell shell, SQLDataTypeWrapper dataType,
      String productId, String versionId) {
    super(shell);
    this.dataType = dataType;
    this.productId = productId;
    this.versionId = versionId;
  }

  public RDBDataTypeDialog(IShellProvider provider, SQLDataTypeWrapper dataType,
      String productId, String versionId) {
    super(provider);
    this.dataType = dataType;
    this.productId = productId;
    this.versionId = versionId;
  }

  /**
   * The listeners edit the wrapper in place, so after OK this returns the edited type; it returns
   * "" when the user picked the no-type entry.
   */
  public String getDataTypeString() {
    if (dataType != null) {
      return dataType.toString();
    } else {
      return "";
    }
  }

  /**
   * The null guard also skips checkValidateCondition, with its error-row side effects, until the
   * button exists.
   */
  protected void updateOkButton() {
    if (okButton != null) {
      okButton.setEnabled(checkValidateCondition());
    }
  }

  /**
   * There is no early return: every check runs and each failure overwrites errorMessageText, so
   * the user sees only the last failing message. For example, a bad precision together with a
   * missing qualifier shows only the qualifier message.
   */
  protected boolean checkValidateCondition() {
    boolean validate = true;

    SQLType type = null;
    if (dataType != null) {
      type = dataType.getType();
    }

    // Length is checked only when a type is chosen, because extractLengthValue needs the type to
    // pick its parser.
    if (type != null) {
      Long length = extractLengthValue(type);
      if (length == null) {
        validate = false;
        errorMessageText.setText(Messages.RDBDataTypeDialog_InvalidLengthValue);
      } else if (length == -1
          && (type != null && (type.equals(SQLType.FIXED_STRING)
              || type.equals(SQLType.VARYING_STRING) || type
              .equals(SQLType.VARBINARY)))) {
        // String and varbinary types need an explicit length; for example, VARYING_STRING with an
        // empty field gives -1 and is rejected here.
        validate = false;
        errorMessageText.setText(Messages.RDBDataTypeDialog_Length);
      }
    }

    // Precision and scale are checked even with no type; their fields are then empty, which gives
    // -1 and passes.
    Integer precision = extractPrecisionValue();
    if (precision == null) {
      validate = false;
      errorMessageText
          .setText(Messages.RDBDataTypeDialog_InvalidPrecisionValue);
    }

    Integer scale = extractScaleValue();
    if (scale == null) {
      validate = false;
      errorMessageText.setText(Messages.RDBDataTypeDialog_InvalidScaleValue);
    }

    // -1 means an empty field. Precision empty with scale 2 fails the first test; precision 5 with
    // scale 7 fails the second; precision 5 with an empty scale gives -1 < 5 and passes, and both
    // empty pass.
    if ((precision != null && scale != null)) {
      if ((precision == -1 && scale != -1)) {
        validate = false;
        errorMessageText.setText(Messages.RDBDataTypeDialog_NoPrecisionValue);
      } else if (precision < scale) {
        validate = false;
        errorMessageText
            .setText(Messages.RDBDataTypeDialog_ScaleLargerThanPrecision);
      }
    }

    // must specify a qualifier when the sql type takes one
    if (qualifierChoice.isEnabled() && qualifierChoice.getSelectionIndex() == 0) {
      validate = false;
      errorMessageText
          .setText(Messages.RDBDataTypeDialog_QualifierRequiredErrorMsg);
    }

    // A hidden row keeps its stale text, which is harmless because it is rewritten before it is
    // shown again.
    errorMessageContainer.setVisible(!validate);
    return validate;
  }

  /**
   * Returns -1 for an empty field, the parsed positive length, or null for invalid input. The type
   * must be non-null. String and varbinary types use plain Long.parseLong, while other types go
   * through SQLDataTypeWrapper.parseLongTypeLength.
   */
  protected Long extractLengthValue(SQLType type) {
    // -1 is the no-length value. It is also left in place when Long.parseLong fails, so "abc"
    // stays -1 and the check below turns it into null.
    Long length = new Long(-1);

    String value = lengthValue.getText();
    if (value.length() > 0) {
      // for STRING type which requires a fixed value for length
      if (type.equals(SQLType.FIXED_STRING)
          || type.equals(SQLType.VARYING_STRING)
          || type.equals(SQLType.VARBINARY)) {
        try {
          length = Long.parseLong(value);
        } catch (NumberFormatException e) {
        }
      } else {
        length = SQLDataTypeWrapper.parseLongTypeLength(value);
      }
      // Zero or negative results, such as "0" or "-5", count as invalid rather than unset.
      if (length != null && length <= 0) {
        length = null;
      }
    }
    return length;
  }

  /**
   * extract the precision value from the gui
   * 
   * @return <p>
   *         sql value for no precision is "-1", if the returned value is null,
   *         that means invalid value is set into the text area. Actually,
   *         validated the returned value is !=null is just to tell the caller
   *         it has no invalid precicsion value.
   *         </p>
   * 
   */
  protected Integer extractPrecisionValue() {
    // Starting at null means a parse failure reports invalid. "12" gives 12, "0" gives null and ""
    // gives -1, so precision must be positive.
    Integer precision = null;
    String value = precisionValue.getText();
    if (value.length() > 0) {
      try {
        precision = Integer.parseInt(value);
        if (precision <= 0) {
          precision = null;
        }
      } catch (NumberFormatException e) {
      }
    } else {
      precision = -1;
    }
    return precision;
  }

  /**
   * extract the scale value from the gui
   * 
   * @return the scale value, for no scale, SQL value "-1" is returned, if null
   *         is returned, it indicated the value obtained from gui is invalid.
   *         So validating this returned value is actually just to tell caller
   *         it has no invalid scale value.
   */
  protected Integer extractScaleValue() {
    // Same scheme as precision, except that 0 is allowed: "0" gives 0, "-1" gives null and ""
    // gives -1.
    Integer scale = null;
    String value = scaleValue.getText();
    if (value.length() > 0) {
      try {
        scale = Integer.parseInt(value);
        if (scale < 0) {
          scale = null;
        }
      } catch (NumberFormatException e) {
      }
    } else {
      scale = -1;
    }
    return scale;
  }

  /**
   * Overrides the super method in order to keep the "OK" button instance.
   */
  @Override
  protected Button createButton(Composite parent, int id, String label,
      boolean defaultButton) {
    // JFace creates the button bar after the dialog area, so the text fields exist here and the
    // first validation reflects the loaded values.
    Button button = super.createButton(parent, id, label, defaultButton);
    if (id == IDialogConstants.OK_ID) {
      okButton = button;
      updateOkButton();
    }
    return button;
  }

  /**
   * Create the top level composite for the dialog.
   * 
   * @param parent
   *          the parent composite
   */
  @Override
  protected Control createDialogArea(Composite parent) {
    // Two-column grid: each label on the left, its input on the right.
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    layout.verticalSpacing = 7;
    layout.marginTop = 10;
    layout.marginRight = 5;
    layout.marginLeft = 5;
    composite.setLayout(layout);
    GridData data = new GridData(GridData.FILL_BOTH);
    data.minimumWidth = 400;
    composite.setLayoutData(data);

    this.getShell().setText(Messages.RDBDataTypeDialog_Title);

    Label typeLabel = new Label(composite, SWT.NONE);
    typeLabel.setText(Messages.RDBDataTypeDialog_SQLTypeField);
    final Combo sqlTypeChoice = new Combo(composite, SWT.READ_ONLY);
    sqlTypeChoice.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    // Combo index equals list index + 1, because entry 0 is the no-type choice.
    final List sortedTypeList = SQLType.getSupportTypesForGivenDBMgr(
        productId, versionId);

    sqlTypeChoice.add(Messages.RDBDataTypeDialog_NoTypeSpecified);
    for (Iterator it = sortedTypeList.iterator(); it.hasNext();) {
      SQLType type = (SQLType) it.next();
      sqlTypeChoice.add(type.getSQLTypeName());
    }
    if (dataType != null) {
      // A type that is missing from the list gives indexOf -1, so entry 0 is shown.
      sqlTypeChoice.select(sortedTypeList.indexOf(dataType.getType()) + 1);
    } else {
      sqlTypeChoice.select(0);
    }

    Label lengthLabel = new Label(composite, SWT.NONE);
    lengthLabel.setText(Messages.RDBDataTypeDialog_LengthField);
    lengthValue = new Text(composite, SWT.BORDER);
    GridData data2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    data2.widthHint = 100;
    lengthValue.setLayoutData(data2);
    // Text is filled before the listener is added, so loading does not write back into the
    // wrapper. A size of -1 means none; the field is disabled only when there is no size and the
    // type takes none.
    if (dataType != null) {
      if (dataType.getSize() != -1) {
        lengthValue.setText(dataType.getSizeInString());
      } else if (!dataType.getType().isSizeApplicable()) {
        lengthValue.setEnabled(false);
      }
    } else {
      lengthValue.setEnabled(false);
    }

    // A positive length is stored together with the typed text as the original size string, and an
    // empty field (-1) clears both. An invalid value (null) leaves the wrapper unchanged and is
    // reported by the validation that follows.
    lengthValue.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        // With no type the field is treated as empty.
        Long length = new Long(-1);
        if (dataType != null) {
          length = extractLengthValue(dataType.getType());
        }

        if (length != null) {
          if (length > 0) {
            dataType.setSize(length);
            dataType.setOriginalSizeString(lengthValue.getText());
          } else if (dataType != null) {
            dataType.setSize(-1);
            dataType.setOriginalSizeString(null);
          }
        }
        updateOkButton();
      }
    });

    Label precisionLabel = new Label(composite, SWT.NONE);
    precisionLabel.setText(Messages.RDBDataTypeDialog_PrecisionField);
    precisionValue = new Text(composite, SWT.BORDER);
    GridData data3 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    data3.widthHint = 100;
    precisionValue.setLayoutData(data3);
    if (dataType != null) {
      if (dataType.getPrecision() != -1) {
        precisionValue.setText(Integer.toString(dataType.getPrecision()));
      } else if (!dataType.getType().isPrecisionApplicable()) {
        precisionValue.setEnabled(false);
      }
    } else {
      precisionValue.setEnabled(false);
    }

    // Positive precision is stored and an empty field stores -1; invalid input leaves the previous
    // precision in the wrapper.
    precisionValue.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        Integer precision = extractPrecisionValue();
        if (precision != null) {
          int precInt = precision.intValue();
          if (precInt > 0) {
            dataType.setPrecision(precision);
          } else if (dataType != null) {
            dataType.setPrecision(-1);
          }
        }
        updateOkButton();
      }
    });

    Label scaleLabel = new Label(composite, SWT.NONE);
    scaleLabel.setText(Messages.RDBDataTypeDialog_ScaleField);
    scaleValue = new Text(composite, SWT.BORDER);
    GridData data4 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
    data4.widthHint = 100;
    scaleValue.setLayoutData(data4);
    if (dataType != null) {
      if (dataType.getScale() != -1) {
        scaleValue.setText(Integer.toString(dataType.getScale()));
      } else if (!dataType.getType().isScaleApplicable()) {
        scaleValue.setEnabled(false);
      }
    } else {
      scaleValue.setEnabled(false);
    }

    // A positive scale is stored and an empty field stores -1; invalid input leaves the wrapper
    // unchanged.
    scaleValue.addModifyListener(new ModifyListener() {

      @Override
      public void modifyText(ModifyEvent e) {
        Integer scale = extractScaleValue();
        if (scale != null) {
          int scaleInt = scale.intValue();
          if (scaleInt > 0) {
            dataType.setScale(scale);
          } else if (dataType != null) {
            dataType.setScale(-1);
          }
        }
        updateOkButton();
      }
    });

    // interval qualifier
    Label qualifierLabel = new Label(composite, SWT.NONE);
    qualifierLabel.setText(Messages.RDBDataTypeDialog_QualifierLabel);
    qualifierChoice = new Combo(composite, SWT.READ_ONLY);
    GridData qualifierData = new GridData(GridData.FILL_HORIZONTAL);
    qualifierChoice.setLayoutData(qualifierData);

    // Combo index equals list index + 1, because entry 0 is the no-qualifier choice.
    final List intervalValueList = SQLTypeIntervalQualifier.getValuesInList();
    qualifierChoice.add(Messages.RDBDataTypeDialog_NoQualifierSpecified);
    for (Iterator it = intervalValueList.iterator(); it.hasNext();) {
      SQLTypeIntervalQualifier qualifier = (SQLTypeIntervalQualifier) it.next();
      qualifierChoice.add(qualifier.getLiteralString());
    }
    // For a type that takes a qualifier but has none set, entry 0 is selected, and validation
    // rejects it until the user picks one.
    if (dataType != null && dataType.getType().isQualifierApplicable()) {
      if (dataType.getIntervalQualifier() != null) {
        int index = intervalValueList.indexOf(dataType.getIntervalQualifier());
        qualifierChoice.select(index + 1);
      } else {
        qualifierChoice.select(0);
      }
    } else {
      // set as default
      qualifierChoice.select(0);
      qualifierChoice.setEnabled(false);

    }

    // Writes the selection straight into the wrapper, mapping entry 0 to null.
    qualifierChoice.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
      }

      @Override
      public void widgetSelected(SelectionEvent e) {
        int index = qualifierChoice.getSelectionIndex();
        if (index == 0) {
          dataType.setIntervalQualifier(null);
        } else {
          SQLTypeIntervalQualifier qualifier = (SQLTypeIntervalQualifier) intervalValueList
              .get(index - 1);
          dataType.setIntervalQualifier(qualifier);
        }
        updateOkButton();
      }
    });

    sqlTypeChoice.addSelectionListener(new SelectionListener() {

      @Override
      public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
      }

      @Override
      public void widgetSelected(SelectionEvent e) {
        int index = sqlTypeChoice.getSelectionIndex();
        // dataType is set to null before the fields are cleared, so the modify listeners fired by
        // setText("") find no wrapper and write nothing.
        if (index == 0) {
          dataType = null;
          lengthValue.setText("");
          lengthValue.setEnabled(false);
          precisionValue.setText("");
          precisionValue.setEnabled(false);
          scaleValue.setText("");
          scaleValue.setEnabled(false);
          qualifierChoice.select(0);
          qualifierChoice.setEnabled(false);
        } else {

          // Undo the offset from the no-type entry at index 0.
          SQLType selectedType = (SQLType) sortedTypeList.get(index - 1);

          if (selectedType.isSizeApplicable()) {
            lengthValue.setEnabled(true);
          } else {
            // Clearing fires the modify listener, which resets the old wrapper's size to -1 before
            // setType below.
            lengthValue.setText("");
            lengthValue.setEnabled(false);
          }
          if (selectedType.isPrecisionApplicable()) {
            precisionValue.setEnabled(true);
          } else {
            precisionValue.setText("");
            precisionValue.setEnabled(false);
          }
          if (selectedType.isScaleApplicable()) {
            scaleValue.setEnabled(true);
          } else {
            scaleValue.setText("");
            scaleValue.setEnabled(false);
          }

          if (selectedType.isQualifierApplicable()) {
            qualifierChoice.setEnabled(true);
          } else {
            qualifierChoice.select(0);
            qualifierChoice.setEnabled(false);
          }

          // A new wrapper is made only when none exists. Otherwise the existing one changes type
          // in place and keeps values from fields that stay enabled.
          if (dataType == null) {
            dataType = new SQLDataTypeWrapper(selectedType);
          } else {
            dataType.setType(selectedType);
          }
        }
        updateOkButton();
      }
    });

    // Spans both grid columns below the inputs.
    errorMessageContainer = new Composite(composite, SWT.NONE);
    GridLayout errorLayout = new GridLayout();
    errorLayout.numColumns = 2;
    errorMessageContainer.setLayout(errorLayout);
    GridData errorContainerData = new GridData(GridData.FILL_HORIZONTAL);
    errorContainerData.horizontalSpan = 2;
    errorMessageContainer.setLayoutData(errorContainerData);

    Label errorIconLabel = new Label(errorMessageContainer, SWT.NONE);
    errorIconLabel.setImage(errorIcon);
    errorMessageText = new Text(errorMessageContainer, SWT.NONE);
    GridData errorTextData = new GridData(GridData.FILL_HORIZONTAL);
    errorMessageText.setLayoutData(errorTextData);
    errorMessageText.setBackground(bgColor);
    // Hidden until a validation fails.
    errorMessageContainer.setVisible(false);

    // okButton is still null here, so this does nothing; the call in createButton performs the
    // first check.
    updateOkButton();
    return composite;
  }

}
