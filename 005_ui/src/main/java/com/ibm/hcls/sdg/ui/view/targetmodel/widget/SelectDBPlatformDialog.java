/*
 * A modal dialog that asks the user for a database product and version, and optionally a database
 * name and a table schema name, for a target model. createDialogArea fills the product combo from
 * the database manager list loaded at construction, preselects the product and version passed in,
 * and its listeners write every change back into fields that the getters expose once the dialog
 * closes. Each change runs updateOkButton, which calls validate: it checks the schema name against
 * the chosen platform's length and character rules, then scans the model for data types the
 * platform does not support, showing an error or a warning in a message row below the fields. The
 * OK button is enabled only when there is no error and the required values are non-empty, and the
 * first check runs when that button is created.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.widget;

import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.sql.DatabaseManagerEntry;
import com.ibm.hcls.sdg.targetmodel.sql.DatabaseManagerEntry.ProductVersion;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.util.DTPUtil;
import com.ibm.hcls.sdg.util.EMFUtil;
import com.ibm.hcls.sdg.util.SQLType;
import com.ibm.hcls.sdg.util.SQLUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Callers open the dialog and then read the getters; the selection fields keep whatever the
 * listeners last wrote, since nothing in the class resets them when the dialog is cancelled.
 */
public class SelectDBPlatformDialog extends Dialog {

    /**
     * Created in createDialogArea and used there to attach help to the product, version and
     * database name fields.
     */
    PDHelpManager manager;
    public static final String plugin = "com.ibm.hcls.sdg.ui."; //$NON-NLS-1$
    /**
     * Help context ids are the plugin prefix joined to a suffix, so DA_DBType is the prefix
     * followed by "GenerateSubflowPage3DBType".
     */
    @SuppressWarnings("nls")
    public static final String DA_DBName = plugin + "GenerateSubflowPage3DBName"; //$NON-NLSP1$
    @SuppressWarnings("nls")
    public static final String DA_DBType = plugin + "GenerateSubflowPage3DBType"; //$NON-NLSP1$
    @SuppressWarnings("nls")
    public static final String DA_DBVersion = plugin + "GenerateSubflowPage3DBVersion"; //$NON-NLSP1$
    
    /**
     * Chooses which icon setMessageText puts beside the message.
     */
    private enum MessageType {
        ERROR, WARN
    }
    
    /**
     * Both images come from the running workbench in a static initializer, so the class can be
     * loaded only while the workbench is up, because PlatformUI.getWorkbench fails otherwise.
     */
    public static final Image WARN_ICON_IMG = 
        PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK);
    public static final Image ERROR_ICON_IMG = 
        PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
    
    /**
     * The product combo is filled in this list's order, so combo index i always refers to
     * dbMgrs.get(i).
     */
    private List<DatabaseManagerEntry> dbMgrs = null;
    
    /**
     * Product and version are kept twice: the id, which is compared against getProduct and
     * getVersionId, and the display name shown in the combos.
     */
    private String selectedDBProduct = null;
    private String selectedDBVersion = null;
    private String selectedDBProductDisplayName = null;
    private String selectedDBVersionDisplayName = null;
    private TargetRoot targetModel = null;
    private String databaseName = null;
    private String schemaName = null;
    /**
     * Reset to null at the start of each validate and rebuilt only when a product and a version
     * are chosen and no error was found, so it can be null when read.
     */
    private NodesWithUnsupportedTypes nodesWithUSTypes = null;
    /**
     * When true, the database and schema name rows are shown and both must be non-empty before OK
     * is enabled.
     */
    private boolean includeDBAndSchemaName = false;
    
    private Composite container = null;
    private Combo dbProductField = null;
    private Combo dbProductVersionField = null;
    private Button okButton = null;
    /**
     * Null whenever no message is shown; setMessageText creates it when needed and disposes it
     * again.
     */
    private Composite errorMessageArea = null;
    private Text errorMessageText = null;
    /**
     * True only while createButton runs the first validation, which stops setMessageText from
     * laying out and packing a shell that is not yet sized.
     */
    private boolean initialing;
    
    /**
     * The short constructors pass null database and schema names and false, so the name rows are
     * never shown.
     */
    public SelectDBPlatformDialog(IShellProvider parentShell, TargetRoot targetModel,
                                  String selectedDBProduct, String selectedDBProductDisplayName,
                                  String selectedDBVersion, String selectedDBVersionDisplayName)
        throws Exception {
        this(parentShell, targetModel, selectedDBProduct, selectedDBProductDisplayName, 
            selectedDBVersion, selectedDBVersionDisplayName, null, null, false);
    }
    
    public SelectDBPlatformDialog(IShellProvider parentShell, TargetRoot targetModel,
                                  String selectedDBProduct, String selectedDBProductDisplayName,
                                  String selectedDBVersion, String selectedDBVersionDisplayName,
                                  String dbName, String schemaName,
                                  boolean includeDBAndSchemaName)
        throws Exception {
        super(parentShell);
        
        init(targetModel, selectedDBProduct, selectedDBProductDisplayName,
            selectedDBVersion, selectedDBVersionDisplayName,
            dbName, schemaName, includeDBAndSchemaName);
    }

    public SelectDBPlatformDialog(Shell parentShell, TargetRoot targetModel,
                                  String selectedDBProduct, String selectedDBProductDisplayName, 
                                  String selectedDBVersion, String selectedDBVersionDisplayName) 
        throws Exception {
        this(parentShell, targetModel, selectedDBProduct, selectedDBProductDisplayName, 
            selectedDBVersion, selectedDBVersionDisplayName, null, null, false);
    }

    public SelectDBPlatformDialog(Shell parentShell, TargetRoot targetModel,
                                  String selectedDBProduct, String selectedDBProductDisplayName,
                                  String selectedDBVersion, String selectedDBVersionDisplayName,
                                  String dbName, String schemaName,
                                  boolean includeDBAndSchemaName) 
        throws Exception {
        super(parentShell);
        
        init(targetModel, selectedDBProduct, selectedDBProductDisplayName,
            selectedDBVersion, selectedDBVersionDisplayName,
            dbName, schemaName, includeDBAndSchemaName);
    }

    /**
     * Shared by all constructors; because the manager list is loaded here, an exception from
     * DTPUtil leaves the constructor before any widget exists.
     */
    private void init(TargetRoot targetModel,
                      String selectedDBProduct, String selectedDBProductDisplayName,
                      String selectedDBVersion, String selectedDBVersionDisplayName,
                      String dbName, String schemaName,
                      boolean includeDBAndSchemaName)
        throws Exception {
        
        this.targetModel = targetModel;
        
        dbMgrs = DTPUtil.retrieveDatabaseManagers(true);
        
        this.selectedDBProduct = selectedDBProduct;
        this.selectedDBProductDisplayName = selectedDBProductDisplayName;
        this.selectedDBVersion = selectedDBVersion;
        this.selectedDBVersionDisplayName = selectedDBVersionDisplayName;
        
        this.databaseName = dbName;
        this.schemaName = schemaName;
        
        this.includeDBAndSchemaName = includeDBAndSchemaName;
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        // Two columns: each row is a label on the left and its field on the right.
        container = (Composite) super.createDialogArea(parent);
        GridLayout containerGridLayout = new org.eclipse.swt.layout.GridLayout();
        containerGridLayout.numColumns = 2;
        containerGridLayout.marginBottom = 5;
        containerGridLayout.marginRight = 5;
        containerGridLayout.marginTop = 5;
        containerGridLayout.marginLeft = 5;
        containerGridLayout.verticalSpacing = 8;
        container.setLayout(containerGridLayout);

        GridData containerLayoutData = new org.eclipse.swt.layout.GridData(GridData.FILL_BOTH);
        containerLayoutData.minimumWidth = 500;
        container.setLayoutData(containerLayoutData);

        getShell().setText(Messages.SelectDBPlatformDialog_Title);
        
        Text dbNameText;
        // The modify listeners are added after the initial text is set, so prefilling does not
        // trigger them.
        if ( includeDBAndSchemaName ) {
            Label dbNameLabel = new Label(container, SWT.NONE);
            dbNameLabel.setText(Messages.SelectDBPlatformDialog_DBName);
            dbNameText = new Text(container, SWT.BORDER);
            dbNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            if ( databaseName != null ) {
                dbNameText.setText(databaseName);
            }
            // Each keystroke copies the text into databaseName and revalidates; clearing the box
            // stores an empty string, which the isNotEmpty checks in updateOkButton reject.
            dbNameText.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent event) {
                    databaseName = dbNameText.getText();
                    updateOkButton();
                }
            });

            Label schNameLabel = new Label(container, SWT.NONE);
            schNameLabel.setText(Messages.SelectDBPlatformDialog_TableSchemaName);
            Text schNameText = new Text(container, SWT.BORDER);
            schNameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            if ( schemaName != null ) {
                schNameText.setText(schemaName);
            }
            schNameText.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent event) {
                    schemaName = schNameText.getText();
                    updateOkButton();
                }
            });
        } else {
            // Left null so the help attachment below is skipped.
            dbNameText = null;
        }
        
        Label dbProductLabel = new Label(container, SWT.NONE);
        dbProductLabel.setText(Messages.SelectDBPlatformDialog_ProductLabel);
        dbProductField = new Combo(container, SWT.READ_ONLY);
        GridData dbProdComboLayout = new GridData(GridData.FILL_HORIZONTAL);
        dbProductField.setLayoutData(dbProdComboLayout);
        Iterator<DatabaseManagerEntry> iter = dbMgrs.iterator();
        while (iter.hasNext()) {
            DatabaseManagerEntry dbMgr = iter.next();
            dbProductField.add(dbMgr.getDisplayString());
        }

        Label dbVersionLabel = new Label(container, SWT.NONE);
        dbVersionLabel.setText(Messages.SelectDBPlatformDialog_VersionLabel);
        dbProductVersionField = new Combo(container, SWT.READ_ONLY);
        // Add product selection listener which will update product version combo accordingly.
        dbProductField.addSelectionListener(new SelectionListener(){
        
            public void widgetDefaultSelected(SelectionEvent event) {
                widgetSelected(event);
            }
        
            // Picking a product rebuilds the version list and defaults to its first entry:
            // choosing the second product stores dbMgrs.get(1)'s product id and fills the version
            // combo with its versions, with index 0 selected.
            public void widgetSelected(SelectionEvent event) {
                int selectedProduct = dbProductField.getSelectionIndex();
                if (selectedProduct >= 0) {
                    DatabaseManagerEntry selectedDBManagerEntry = dbMgrs.get(selectedProduct);
                    selectedDBProduct = selectedDBManagerEntry.getProduct();
                    selectedDBProductDisplayName = selectedDBManagerEntry.getDisplayString();
                    
                    dbProductVersionField.removeAll();
                    List<ProductVersion> versions = selectedDBManagerEntry.getVersions();
                    for (ProductVersion version : versions) {
                        dbProductVersionField.add(version.getVersionDisplayName());
                    }

                    dbProductVersionField.select(0);
                    dbProductVersionField.setEnabled(true);
                    
                    selectedDBVersion = (selectedDBManagerEntry.getVersions().get(0)).getVersionId();
                    selectedDBVersionDisplayName = (selectedDBManagerEntry.getVersions().get(0)).getVersionDisplayName();
                } else {
                    selectedDBProduct = null;
                    selectedDBProductDisplayName = null;
                    selectedDBVersion = null;
                    selectedDBVersionDisplayName = null;
                }
                updateOkButton();
            }
        });
        
        // Finds the preselected product by id; with three managers where the second has a matching
        // getProduct, the loop stops with selectedProductIndex 1 and that entry kept for the
        // version step.
        int selectedProductIndex = -1;
        DatabaseManagerEntry selectedDBManagerEntry = null;
        if (selectedDBProduct != null) {
            int i = 0;
            Iterator<DatabaseManagerEntry> dbMgrsIter = dbMgrs.iterator();
            while (dbMgrsIter.hasNext()) {
                DatabaseManagerEntry dbMgr = dbMgrsIter.next();
                if (dbMgr.getProduct().equals(selectedDBProduct)) {
                    selectedProductIndex = i;
                    selectedDBManagerEntry = dbMgr;
                    break;
                }
                i++;
            }
        }
        
        // An unknown or null product id leaves the combo empty and clears both product fields, and
        // since selectedDBManagerEntry stays null the version step below clears the version too.
        if (selectedProductIndex != -1
            && selectedProductIndex < dbProductField.getItemCount()) {
            dbProductField.select(selectedProductIndex);
        } else {
            selectedDBProduct = null;
            selectedDBProductDisplayName = null;
        }

        // add product version listener
        dbProductVersionField.addSelectionListener(new SelectionListener(){

            public void widgetDefaultSelected(SelectionEvent event) {
                widgetSelected(event);
            }
        
            public void widgetSelected(SelectionEvent event) {
                
                // The version list belongs to whichever product is currently selected, so the
                // entry is looked up again by the product combo's index.
                DatabaseManagerEntry dbMgr = dbMgrs.get(dbProductField.getSelectionIndex());
                
                int selectedVersion = dbProductVersionField.getSelectionIndex();
                if (selectedVersion >= 0) {
                    selectedDBVersion = (dbMgr.getVersions().get(selectedVersion)).getVersionId();
                    selectedDBVersionDisplayName = (dbMgr.getVersions().get(selectedVersion)).getVersionDisplayName();
                } else {
                    selectedDBVersion = null;
                    selectedDBVersionDisplayName = null;
                }
                updateOkButton();
            }
        });
        
        // Versions are listed only for the matched product; the index of the version whose id
        // equals selectedDBVersion is remembered for preselection.
        int selectedVersionIndex = -1;
        if (selectedDBManagerEntry != null) {
            int i = 0;
            List<ProductVersion> versions = selectedDBManagerEntry.getVersions();
            for (ProductVersion version : versions) {
                dbProductVersionField.add(version.getVersionDisplayName());
                if (selectedDBVersion != null
                    && version.getVersionId().equals(selectedDBVersion)) {
                    selectedVersionIndex = i;
                }
                i++;
            }
        }
        // If no version matched, the combo is disabled and the version cleared, even when the
        // product was found; picking a product again refills and re-enables it.
        if (selectedVersionIndex != -1) {
            dbProductVersionField.select(selectedVersionIndex);
        } else {
            dbProductVersionField.setEnabled(false);
            selectedDBVersion = null;
            selectedDBVersionDisplayName = null;
        }

        // add dynamic help
        manager = new PDHelpManager(parent);
        manager.setConfiguration(128);
        manager.setConfiguration(8);
                
        // Only the product, version and database name fields get help; the database name only when
        // its row was created.
        manager.attachIndicatedProgressiveDisclosureHelp(dbProductField, DA_DBType);
        manager.attachIndicatedProgressiveDisclosureHelp(dbProductVersionField, DA_DBVersion);
        if ( dbNameText != null ) {
            manager.attachIndicatedProgressiveDisclosureHelp(dbNameText, DA_DBName);
        }
        return container;
    }
    
    public String getSelectedDBProduct() {
        return selectedDBProduct;
    }

    public String getSelectedDBVersion() {
        return selectedDBVersion;
    }

    public String getSelectedDBProductDisplayName() {
        return selectedDBProductDisplayName;
    }

    public String getSelectedDBVersionDisplayName() {
        return selectedDBVersionDisplayName;
    }
    
    public String getDatabaseName() {
        return databaseName;
    }
    
    public String getSchemaName() {
        return schemaName;
    }
    
    public NodesWithUnsupportedTypes getNodesWithUnsupportedTypes() {
        return nodesWithUSTypes;
    }
    
    /**
     * JFace creates buttons after the dialog area, so when the OK button appears every field
     * exists and the first validation can set its enabled state.
     */
    @Override
    protected Button createButton(Composite parent, int id, String label,
                                  boolean defaultButton) {
        Button bt = super.createButton(parent, id, label, defaultButton);
        if (id == Dialog.OK) {
            okButton = bt;
            // The flag keeps the first validation from packing the shell while the dialog is still
            // being built.
            initialing = true;
            updateOkButton();
            initialing = false;
        }
        return bt;
    }

    /**
     * Validates the selected product/version and the schema name, and collects
     * the model nodes whose types the selected database does not support.
     *
     * @return true if an error was found
     */
    private boolean validate() {
        // Clearing first disposes any previous message row, so each run starts without a message
        // and shows at most one: an error, or failing that a warning.
        boolean hasError = false;
        setMessageText(null, null);
        nodesWithUSTypes = null;
        // Without both a product and a version nothing is checked and false is returned;
        // updateOkButton's own checks still keep OK disabled.
        if ( StringUtil.isNotEmpty(selectedDBProduct) && StringUtil.isNotEmpty(selectedDBVersion) ) {
            // check schema against product/version
            if ( schemaName != null ) {
                // only check if schemaName exist, 
                DatabaseDefinition selectedDBDefinition = DTPUtil.getDatabaseDefinition(selectedDBProduct, selectedDBVersion);
                if ( selectedDBDefinition != null ) {
                    // A limit of zero or less skips the check; with a limit of 8, a 10-character
                    // schema name fails with 8 shown in the message.
                    int maxLen = selectedDBDefinition.getSchemaMaximumIdentifierLength();
                    if ( maxLen >0 && maxLen < schemaName.length() ) {
                        setMessageText(NLS.bind(Messages.SelectDBPlatformDialog_ExceedSchemaLengthLimit, 
                                              Integer.toString(maxLen)), MessageType.ERROR);
                        hasError = true;
                    }
                }
                // The character checks run only after the length check passes, and the database
                // name is checked here too, only when a schema name is set.
                if ( !hasError ) {
                    if ( SQLUtil.containAnySpecialOrMixedCaseCharacter(schemaName)) {
                        setMessageText(Messages.SelectDBPlatformDialog_DBSchemaContainsInvalidCharacter, MessageType.ERROR);
                        hasError = true;
                    } else if ( SQLUtil.containAnyInvalidCharacterForJDBCProviderName(databaseName)) {
                        setMessageText(Messages.SelectDBPlatformDialog_JDBCProviderNameInvalidCharacters, MessageType.ERROR);
                        hasError = true;
                    }
                }
            }
            // Unsupported types produce only a warning and leave hasError false, so OK can still
            // be enabled.
            if (!hasError) {
                // Try to detect if any unsupported types exists in model?
                nodesWithUSTypes = findAnyNodeWithUnsupportedTypes(selectedDBProduct, selectedDBVersion);
                if (!nodesWithUSTypes.isEmpty()) {
                    setMessageText(NLS.bind(Messages.SelectDBPlatformDialog_NodeWithUnsupportSQLTypeWarnMessage, nodesWithUSTypes.getUnsupportedSQLTypes().toString()),
                                     MessageType.WARN);
                }
            }
        }
        return hasError;
    }

    /**
     * Does nothing until the OK button exists; with names required and databaseName empty, OK
     * stays disabled even when validation finds no error.
     */
    private void updateOkButton() {
        if (okButton != null) {
            boolean errorExists = validate();
            okButton.setEnabled(!errorExists 
                                 && StringUtil.isNotEmpty(selectedDBProduct) 
                                 && StringUtil.isNotEmpty(selectedDBVersion) 
                                 && (!includeDBAndSchemaName 
                                       || (StringUtil.isNotEmpty(databaseName) && StringUtil.isNotEmpty(schemaName)))); 
        }
    }
    
    /**
     * A null message removes the row; a non-null one creates a row spanning both columns if none
     * exists and sets its text.
     */
    private void setMessageText(String msg, MessageType type) {
        if (msg != null ) {
            if ( errorMessageArea == null ) {
                errorMessageArea = new Composite(container, SWT.NONE);
                GridLayout layout = new GridLayout(2, false);
                errorMessageArea.setLayout(layout);
                GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
                layoutData.horizontalSpan = 2;
                errorMessageArea.setLayoutData(layoutData);

                Label icon = new Label(errorMessageArea, SWT.NONE);
                // The icon is chosen only when the row is created, which fits validate clearing
                // the row before each new message.
                if ( type.equals(MessageType.WARN) ) {
                    icon.setImage(WARN_ICON_IMG);
                } else if ( type.equals(MessageType.ERROR) ) {
                    icon.setImage(ERROR_ICON_IMG);
                }
                GridData iconLayoutData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
                icon.setLayoutData(iconLayoutData);
                errorMessageText = new Text(errorMessageArea, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
                GridData textData = new GridData(GridData.FILL_HORIZONTAL);
                textData.heightHint = 60;
                textData.widthHint = 400;
                errorMessageText.setLayoutData(textData);
            }
            errorMessageText.setText(msg);
        } else {
            if ( errorMessageArea != null) {
                errorMessageArea.dispose();
            }
            errorMessageArea = null;
        }
        // Relayout and pack let the shell grow or shrink as the message row appears or disappears.
        if ( !initialing ) {
            getShell().layout(true,true);
            getShell().pack();
        }
    }
    
    /**
     * Walks the target model's object tree and checks each typed node's data type against the
     * types the chosen product and version support.
     */
    private NodesWithUnsupportedTypes findAnyNodeWithUnsupportedTypes(String dbProduct, String dbVersion) {
        NodesWithUnsupportedTypes usType = new NodesWithUnsupportedTypes();
        List<SQLType> supportedTypes = SQLType.getSupportTypesForGivenDBMgr(dbProduct, dbVersion);
        
        TreeIterator<EObject> iter = EMFUtil.getEObjectIterator(targetModel, true);
        while (iter.hasNext()) {
            EObject node = iter.next();
            String dataType = null;

            // Only these three node kinds carry a data type here; every other node is skipped, as
            // is an empty data type.
            if (node instanceof Attribute) {
                dataType = ((Attribute) node).getDataType();
            } else if (node instanceof SourceElement) {
                dataType = ((SourceElement) node).getDataType();
            } else if (node instanceof SourceDescendentElement) {
                dataType = ((SourceDescendentElement) node).getDataType();
            } else {
                continue;
            }

            if (StringUtil.isNotEmpty(dataType)) {
                SQLType sqlType = SQLType.getPossibleSQLType(dataType);
                // A node whose mapped SQL type is missing from the supported list is recorded
                // along with that type.
                if (!supportedTypes.contains(sqlType)) {
                    usType.addNode(node, sqlType);
                }
            }
        }
        
        return usType;
    }
    
    /**
     * Nodes go into a list, while their types go into a set, so three nodes using two unsupported
     * types give three nodes and two types, and the warning message lists the types.
     */
    public class NodesWithUnsupportedTypes {
        List<EObject> nodesWithUnsupportedType = new ArrayList<EObject>();
        Set<SQLType> unsupportedSQLTypes = new HashSet<SQLType>();
        
        protected void addNode(EObject obj, SQLType type) {
            nodesWithUnsupportedType.add(obj);
            unsupportedSQLTypes.add(type);
        }
        
        /**
         * Emptiness is judged by the node list, which grows exactly when a type is added.
         */
        public boolean isEmpty() {
            return nodesWithUnsupportedType.isEmpty();
        }
        
        public List<EObject> getNodesWithUnsupportedType() {
            return nodesWithUnsupportedType;
        }
        
        public Set<SQLType> getUnsupportedSQLTypes() {
            return unsupportedSQLTypes;
        }
    }
}
