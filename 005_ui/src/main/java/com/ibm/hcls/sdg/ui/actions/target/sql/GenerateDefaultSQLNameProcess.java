/*
 * Builds the default SQL table names, column names and data types for one target model and applies
 * them as a single undoable editing-domain command. run loads the base schema from the metadata
 * repository. It then has a DefaultShreddingBuilder, fed with the repository's XML-to-SQL type
 * mapping and global data guide, produce mapped elements for the selected root. Each non-null
 * value becomes a SetCommand in one CompoundCommand, which is executed on the command stack.
 * Cancelling after the schema load or after the commands are built leaves the model untouched, and
 * any exception is rethrown wrapped in InvocationTargetException.
 */
package com.ibm.hcls.sdg.ui.actions.target.sql;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.sql.DefaultShreddingBuilder;
import com.ibm.hcls.sdg.targetmodel.sql.SQLMappedElement;
import com.ibm.hcls.sdg.ui.Messages;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.xsd.XSDSchema;

/**
 * The process to perform generate default SQL shredding definition for a target model
 */
public class GenerateDefaultSQLNameProcess implements IRunnableWithProgress {

    /**
     * Its command stack receives the compound command, so the whole generation is undone or redone
     * as one step.
     */
    private EditingDomain editingDomain = null;

    /**
     * Supplies the base schema path, the loaded schema, the global data guide and the type mapping
     * used by the builder.
     */
    private MetadataRepository mStore = null;
    
    /**
     * Selected root node fore the process to be performed
     */
    private EObject selectedRootObject = null;
    
    /**
     * Instantiates a new GenerateDefaultSQLNameProcess
     * 
     * @param mStore
     *            The MetadataRepository
     * @param editingDomain
     *            The editing domain
     * @param selectedRootObject
     *            select root node fore the process to be performed
     */
    public GenerateDefaultSQLNameProcess(
        MetadataRepository mStore,
        EditingDomain editingDomain,
        EObject selectedRootObject) {

        // The references are stored as given with no checks, so a null repository or domain only
        // fails once run uses it.
        this.mStore = mStore;
        this.editingDomain = editingDomain;
        this.selectedRootObject = selectedRootObject;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime
     * .IProgressMonitor)
     */
    public void run(IProgressMonitor monitor)
        throws InvocationTargetException, InterruptedException {
        try {
            String baseXSD =
                mStore.getBaseSchemaAbsolutePathName();
            // Only the file name is shown in the task label, e.g. a path ending in a separator
            // then "base.xsd" gives "base.xsd"; with no separator lastIndexOf returns -1 and the
            // whole string is kept.
            baseXSD =
                baseXSD.substring(baseXSD.lastIndexOf(File.separator) + 1);
            // A total of -1 (IProgressMonitor.UNKNOWN) makes the progress indeterminate, since the
            // number of steps is not known beforehand.
            monitor.beginTask(NLS.bind(Messages.TargetModelEditor_GenerateDefaultShredding_TaskParseBaseSchema,
                    baseXSD), -1);
            XSDSchema baseSchema = mStore.loadBaseSchema();

            // Cancelling here returns before any command is built, so the model is unchanged.
            if (monitor.isCanceled())
                return;

            monitor.setTaskName(Messages.TargetModelEditor_GenerateDefaultShredding_TaskGenerateNaming);
            Command generateDefaultNamingCommand = generateSQLMappedObjectsCommmands(
                mStore.getGlobalDataGuide(), baseSchema);

            // This is the last cancel check; once execution starts, all the set commands are
            // applied together.
            if (monitor.isCanceled())
                return;

            // An empty CompoundCommand reports false here, so when the builder yields nothing,
            // nothing is pushed to the command stack.
            if (generateDefaultNamingCommand.canExecute()) {
                editingDomain.getCommandStack().execute(
                    generateDefaultNamingCommand);
            }
            monitor.done();
        }
        catch (Exception e) {
            // The runnable contract only allows InvocationTargetException or InterruptedException,
            // so every failure is wrapped with its localized message.
            throw new InvocationTargetException(e, e.getLocalizedMessage());
        }
    }

    /**
     * generate command of SetCommand for generating default suggested SQL definition
     * @param topDataGuide global dataguide
     * @param baseSchema schema
     * @return command CompoundCommand for generating default suggested SQL
     */
    @SuppressWarnings("unchecked")
    private CompoundCommand generateSQLMappedObjectsCommmands(
        RootNode topDataGuide,
        XSDSchema baseSchema) {
        // The builder derives names and SQL types from the configured XML-to-SQL type mapping and
        // the global data guide.
        DefaultShreddingBuilder shreddingBulder = new DefaultShreddingBuilder(mStore.getMetadataConfiguration().getXML2SQLTypeMapping(), topDataGuide);
        
        CompoundCommand generateDefaultNamingCommand = new CompoundCommand();
        generateDefaultNamingCommand.setLabel(Messages.GenerateDefaultSQLNameProcess_CommandName);
        
        // Each returned element pairs a target model node with a table name, column name and data
        // type, any of which may be null.
        List<SQLMappedElement> sqlMappingObjects = shreddingBulder
        .generateDefaultSQLMappedElements(baseSchema, selectedRootObject);
        
        // Each non-null value adds one SetCommand, so a single element contributes zero to three
        // commands.
        for (SQLMappedElement sqlObject : sqlMappingObjects) {
            
            EAttribute attribute = null;
            EObject sqlObjectEntity = sqlObject.getTargetModelNode();
            
            String tableName = sqlObject.getTableName();
            String columnName = sqlObject.getColumnName();
            String dataType = sqlObject.getDataType();

            // A TargetRoot gets its table name through its own feature; any other node uses the
            // Node table name feature.
            if (tableName != null) {
                if (sqlObjectEntity instanceof TargetRoot) {
                    attribute = TargetModelPackage.Literals.TARGET_ROOT__TABLE_NAME;
                } else {
                    attribute = TargetModelPackage.Literals.NODE__TABLE_NAME;
                }                
                generateDefaultNamingCommand.append(SetCommand.create(
                        editingDomain, sqlObjectEntity, attribute, tableName));
            }

            if (columnName != null) {
                // The column feature is chosen by node type, testing SourceElement first, then
                // SourceDescendentElement, then Attribute.
                if (sqlObjectEntity instanceof SourceElement) {
                    attribute = TargetModelPackage.Literals.SOURCE_ELEMENT__COLUMN_NAME;
                } else if (sqlObjectEntity instanceof SourceDescendentElement) {
                    attribute = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME;
                } else if (sqlObjectEntity instanceof Attribute) {
                    attribute = TargetModelPackage.Literals.ATTRIBUTE__COLUMN_NAME;
                } 
                generateDefaultNamingCommand.append(SetCommand.create(
                        editingDomain, sqlObjectEntity, attribute, columnName));
            } 

            // The data type feature is picked in the same type order as the column name.
            if (dataType != null) {
                if (sqlObjectEntity instanceof SourceElement) {
                    attribute = TargetModelPackage.Literals.SOURCE_ELEMENT__DATA_TYPE;
                } else if (sqlObjectEntity instanceof SourceDescendentElement) {
                    attribute = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__DATA_TYPE;
                } else if (sqlObjectEntity instanceof Attribute) {
                    attribute = TargetModelPackage.Literals.ATTRIBUTE__DATA_TYPE;
                }
                generateDefaultNamingCommand.append(SetCommand.create(
                        editingDomain, sqlObjectEntity, attribute, dataType));
            } 
        }

        // Returned unexecuted; run decides whether to execute it after the final cancel check.
        return generateDefaultNamingCommand;
    }
}
