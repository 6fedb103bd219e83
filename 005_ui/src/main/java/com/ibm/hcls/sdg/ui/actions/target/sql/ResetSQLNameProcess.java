package com.ibm.hcls.sdg.ui.actions.target.sql;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Clears SQL column names, data types and table names on the selected target model nodes and all
 * their descendants, as one undoable compound command.
 */
public class ResetSQLNameProcess  implements IRunnableWithProgress {

    private EditingDomain editingDomain = null;

    /**
     * root node fore the process to be performed
     */
    private List<Object> selectedRootObjects = null;
    
    /**
     * Instantiates a new ResetSQLNameProcess
     * 
     * @param editingDomain
     *            The editing domain
     * @param selectedRootObjects
     *            select root object fore the process to be performed.           
     */
    public ResetSQLNameProcess(
        EditingDomain editingDomain,
        List<Object> selectedRootObjects) {

        this.editingDomain = editingDomain;
        this.selectedRootObjects = selectedRootObjects;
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
            // -1 means unknown total work, so progress is indeterminate.
            monitor.beginTask(Messages.ResetSQLNameProcess_TaskName, -1);

            CompoundCommand generateDefaultNamingCommand = new CompoundCommand();
            generateDefaultNamingCommand.setLabel(Messages.ResetSQLNameAction_CommandName);
            
            // All reset commands are built before the cancel check, so cancelling discards them
            // without touching the model.
            for (Object obj : selectedRootObjects) {
                generateResetSQLCommmands(generateDefaultNamingCommand,
                        editingDomain, obj);
            }
            
            if (monitor.isCanceled())
                return;
            
            // If nothing was appended, for instance when only objects of other types were
            // selected, the compound command is empty and cannot execute.
            if (generateDefaultNamingCommand.canExecute()) {
                editingDomain.getCommandStack()
                        .execute(generateDefaultNamingCommand);
            }

            monitor.done();
        }
        catch (Exception e) {
            throw new InvocationTargetException(e, e.getLocalizedMessage());
        }
    }

    /**
     * Recursively (depth first) goes through the provided node and its
     * children. Creates commands to clear out the column names, data types and
     * table names for the node and all of its children. Adds them to the
     * provided <code>commmand</code>.
     * 
     * @param command
     *            the compound command to append to
     * @param domain
     *            the editing domain for the model
     * @param node
     *            the node to reset
     */
    private void generateResetSQLCommmands(CompoundCommand command,
        EditingDomain domain,
        Object node) {
        EAttribute attribute;

        // columnName
        attribute = null;
        // Setting a feature to null clears it. Only these three types carry column name and data
        // type, so any other node gets no command here.
        if (node instanceof SourceElement) {
            attribute = TargetModelPackage.Literals.SOURCE_ELEMENT__COLUMN_NAME;
        } else if (node instanceof SourceDescendentElement) {
            attribute = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__COLUMN_NAME;
        } else if (node instanceof Attribute) {
            attribute = TargetModelPackage.Literals.ATTRIBUTE__COLUMN_NAME;
        }
        
        if (attribute != null) {
            command.append(SetCommand.create(domain,
                    node, attribute, null));
        }

        // data type
        attribute = null;
        if (node instanceof SourceElement) {
            attribute = TargetModelPackage.Literals.SOURCE_ELEMENT__DATA_TYPE;
        } else if (node instanceof SourceDescendentElement) {
            attribute = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__DATA_TYPE;
        } else if (node instanceof Attribute) {
            attribute = TargetModelPackage.Literals.ATTRIBUTE__DATA_TYPE;
        }
        
        if (attribute != null) {
            command.append(SetCommand.create(domain,
                    node, attribute, null));
        }
        
        attribute = null;
        
        // For each node the commands come in the order column name, data type, child nodes,
        // attributes, then its own table name. A table name is therefore cleared only after its
        // whole subtree. Children of a TargetRoot must be Elements and children of a Node must be
        // Nodes, or the casts fail.
        if (node instanceof TargetRoot) {
            // recursively go through all of the children nodes
            for (Iterator<?> i = ((TargetRoot)node).getNode().iterator(); i.hasNext();) {
                Element child = (Element)i.next();

                generateResetSQLCommmands(command, domain, child);
            }   
        } else if (node instanceof Node) {
            // recursively go through all of the children nodes
            for (Iterator<?> i = ((Node) node).getNode().iterator(); i.hasNext();) {
                Node child = (Node) i.next();
    
                generateResetSQLCommmands(command, domain, child);
            }
            
            // Only SourceElement and SourceDescendentElement own attributes. They are reset after
            // the child nodes.
            EList<Attribute> attributes = null;
            if (node instanceof SourceElement) {
                attributes = ((SourceElement)node).getAttribute();
            } else if (node instanceof SourceDescendentElement) {
                attributes = ((SourceDescendentElement)node).getAttribute();
            }
            
            if (attributes != null) {
                for (Iterator<?> i = attributes.iterator(); i.hasNext();) {
                    Attribute child = (Attribute) i.next();
                    
                    generateResetSQLCommmands(command, domain, child);
                }
            }
        }
        
        // TargetRoot is tested before Node so the root gets its own table-name feature.
        if (node instanceof TargetRoot) {
            attribute = TargetModelPackage.Literals.TARGET_ROOT__TABLE_NAME;
        } else if (node instanceof Node) {
            attribute = TargetModelPackage.Literals.NODE__TABLE_NAME;
        }
        
        // the attribute set command for resetting the table name
        if (attribute != null) {
            command.append(SetCommand.create(domain,
                    node, attribute, null));
        } 
    }
}
