package com.ibm.hcls.sdg.ui.model.target;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.targetmodel.generation.TargetModelOperationProcessor;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * The engine to process the drag and drop operation on target model to create
 * the generic command.
 */
public class TargetModelCommandProcessor {

    /** constant. */
    private static TargetModelCommandProcessor processor = null;

    /**
     * private constructor.
     */
    private TargetModelCommandProcessor() {

    }

    /**
     * @return the instance of processor.
     */
    public static synchronized TargetModelCommandProcessor getInstance() {
        // Created lazily on first call. The method is synchronized, so two threads calling it
        // first at the same time still share one instance.
        if (processor == null) {
            processor = new TargetModelCommandProcessor();
        }
        return processor;
    }

    /**
     * @param repository
     * @param domain
     * @param target
     * @param childList
     * @return the compound command after drag and drop operation.
     */
    public Command processDragAndDropOperation(final MetadataRepository repository, final EditingDomain domain, final Object target,
            final List<PathNode> childList) {
        // The add and the optional composite flag update share one compound, so a single undo
        // reverts both.
        CompoundCommand compoundCommand = new CompoundCommand();
        compoundCommand.setLabel(Messages.TargetModelCommandProcessor_AddElement_CommandName);
        Collection targetChildList = TargetModelOperationProcessor.getInstance().processDragAndDropOperation(target, childList, null);
        // The feature is chosen from the target's type. getNodeFeature returns null for targets
        // that are not one of the four node-holding types.
        compoundCommand.append(new AddCommand(domain, (EObject) target, getNodeFeature(target, targetChildList), targetChildList));
        // The search starts at the target itself and goes up, so a drop anywhere beneath a
        // SourceElement marks the nearest SourceElement composite.
        Command setCompositeCommand = checkForCompositeModel(domain, (EObject) target);
        if (setCompositeCommand != null) {
            compoundCommand.append(setCompositeCommand);
        }
        return compoundCommand;
    }

    /**
     * @param domain
     * @param target
     * @param location
     * @param operations
     * @param operation
     * @param data
     * @return the compound commond about drag and drop operation.
     */
    public Command processDragAndDropOperation(final EditingDomain domain, final Object target, final float location, final int operations,
            final int operation, final Collection<?> data) {
        // The result is null when data is empty or when no dragged item produced a command, so
        // callers must handle a null result.
        CompoundCommand compoundCommand = null;
        if (!data.isEmpty()) {
            compoundCommand = new CompoundCommand();
            // Collects the children produced so far in this drop and passes them to each later
            // conversion, so later nodes are converted knowing what earlier ones added.
            Collection modifiedList = new ArrayList();
            for (Iterator iter = data.iterator(); iter.hasNext();) {
                Object obj = iter.next();
                // A ContextPathNode is unwrapped to its PathNode. Each node is converted on its
                // own as a one-element list.
                if (obj instanceof PathNode || obj instanceof ContextPathNode) {
                    compoundCommand.setLabel(Messages.TargetModelCommandProcessor_AddElement_CommandName);
                    PathNode pnode = null;
                    if (obj instanceof PathNode) {
                        pnode = (PathNode) obj;
                    } else {
                        pnode = ((ContextPathNode) obj).getPathNode();
                    }
                    List pathNodes = new ArrayList();
                    pathNodes.add(pnode);
                    Collection targetChildList = TargetModelOperationProcessor.getInstance().processDragAndDropOperation(target, pathNodes, modifiedList);
                    // A node that yields no children adds nothing and does not touch the composite
                    // flag.
                    if (!targetChildList.isEmpty()) {
                        compoundCommand.append(new AddCommand(domain, (EObject) target, getNodeFeature(target, targetChildList), targetChildList));
                        modifiedList.addAll(targetChildList);
                        // This set command can be appended once per converted node, each time
                        // setting the same flag to true.
                        Command setCompositeCommand = checkForCompositeModel(domain, (EObject) target);
                        if (setCompositeCommand != null) {
                            compoundCommand.append(setCompositeCommand);
                        }
                    }
                } else if (obj instanceof Attribute) {
                    // Power attribute addition is restricted
                    compoundCommand.append(UnexecutableCommand.INSTANCE);
                }
            }
            // A single Attribute in the data appends UnexecutableCommand. That makes the whole
            // compound unexecutable, so the drop is refused rather than partly applied.
            if (compoundCommand.isEmpty()) {
                compoundCommand = null;
            }
        }
        return compoundCommand;
    }

    /**
     * @param domain
     * @param target
     * @param feature
     * @param collection
     * @param index
     * @return the compound command about add operation.
     */
    @SuppressWarnings("unchecked")
    public Command processAddOperation(final EditingDomain domain, final EObject target, final EStructuralFeature feature, final Collection<?> collection,
            final int index) {
        // The checks for each element are appended before the single AddCommand. Any
        // UnexecutableCommand among them makes the whole add unexecutable.
        CompoundCommand compoundCommand = new CompoundCommand();
        compoundCommand.setLabel(Messages.TargetModelCommandProcessor_AddElement_CommandName);
        for (Iterator iter = collection.iterator(); iter.hasNext();) {
            Object obj = iter.next();
            if (obj instanceof EObject) {
                // An element with no container is accepted. An element already held by an object
                // other than target is refused, so existing elements can only be re-added within
                // their own container.
                EObject container = ((EObject) obj).eContainer();
                // if current target is not the container of current element, it
                // is unexecutable.
                if (container != null && !target.equals(container)) {
                    compoundCommand.append(UnexecutableCommand.INSTANCE);
                    continue;
                }
            }
            // if add an object is subtype of SourceElement object, need to set
            // target isComposite property as true.
            if (obj instanceof SourceElement) {
                Command setCompositeCommand = checkForCompositeModel(domain, target);
                if (setCompositeCommand != null) {
                    compoundCommand.append(setCompositeCommand);
                }
            }
            // Power Attribute addition is restricted
            else if (obj instanceof Attribute) {
                compoundCommand.append(UnexecutableCommand.INSTANCE);
            }
        }
        // The add is given the whole collection, including refused elements. In that case the
        // compound cannot execute at all.
        compoundCommand.append(new AddCommand(domain, target, feature, collection, index));
        return compoundCommand;
    }

    /**
     * @param domain
     * @param target
     * @param feature
     * @param collection
     * @return the compound command about remove operation.
     */
    public Command processRemoveOperation(final EditingDomain domain, final EObject target, final EStructuralFeature feature,
            final Collection<?> collection) {
        CompoundCommand compoundCommand = new CompoundCommand();
        compoundCommand.setLabel(Messages.TargetModelCommandProcessor_RemoveElement_CommandName);
        // Wrapped in a compound only so the remove carries its own label.
        compoundCommand.append(new RemoveCommand(domain, target, feature, collection));
        return compoundCommand;
    }

    /**
     * If any element belong to composite sub structure, need to set target its
     * isComposite property as true. This method is to check whether the element
     * belongs to the composite structure, if yes, need to create the set
     * command to set the isComposite property for this object's container.
     * 
     * @param domain
     *            editingdomain
     * @param targetObject
     *            target object.
     * @return null or setCommand.
     */
    @SuppressWarnings("unchecked")
    private Command checkForCompositeModel(final EditingDomain domain, final EObject targetObject) {
        // Walks from targetObject, itself included, up to the nearest SourceElement. Returns null
        // when no element on that chain is one.
        Command setCommand = null;
        EObject target = targetObject;
        while (target != null && !(target instanceof SourceElement)) {
            target = target.eContainer();
        }
        if (target != null && target instanceof SourceElement) {
            setCommand = SetCommand.create(domain, target, TargetModelPackage.Literals.SOURCE_ELEMENT__IS_COMPOSITE, true);
        }
        return setCommand;
    }

    /**
     * @param target
     * @param modifiedList
     * @return the node feature.
     */
    private EStructuralFeature getNodeFeature(final Object target, final Collection modifiedList) {
        // Any other target type leaves the feature null.
        EReference reference = null;
        if (target instanceof SourceElement) {
            reference = TargetModelPackage.Literals.SOURCE_ELEMENT__NODE;
        } else if (target instanceof SourceDescendentElement) {
            reference = TargetModelPackage.Literals.SOURCE_DESCENDENT_ELEMENT__NODE;
        } else if (target instanceof TargetRoot) {
            reference = TargetModelPackage.Literals.TARGET_ROOT__NODE;
        } else if (target instanceof LocalElement) {
            reference = TargetModelPackage.Literals.LOCAL_ELEMENT__NODE;
        }
        return reference;
    }

    /**
     * @param pathNodeMaxOcc
     * @param modelElementMaxOcc
     * @return the string literal.
     */
    private String calculateMaxOcc(final String pathNodeMaxOcc, final String modelElementMaxOcc) {
        // A null path node value defers to the model element. Otherwise unbounded on either side
        // wins, and if neither is unbounded the larger number is kept: "3" and "5" give "5". When
        // pathNodeMaxOcc is non-null, modelElementMaxOcc must be non-null. Any value other than
        // the unbounded literal must parse as an int, or NumberFormatException is thrown.
        String maxOcc = null;
        if (pathNodeMaxOcc == null) {
            maxOcc = modelElementMaxOcc;
        } else if (pathNodeMaxOcc.equals(TargetModelOperationProcessor.UNBOUNDED_OCC_LITERAL)) {
            // an unbounded maxOcc of the path node wins
            maxOcc = pathNodeMaxOcc;
        } else {
            if (modelElementMaxOcc.equals(TargetModelOperationProcessor.UNBOUNDED_OCC_LITERAL)) {
                maxOcc = modelElementMaxOcc;
            } else if (Integer.parseInt(pathNodeMaxOcc) < Integer.parseInt(modelElementMaxOcc)) {
                // the larger of both maxOcc values is taken
                maxOcc = modelElementMaxOcc;
            } else {
                maxOcc = pathNodeMaxOcc;
            }
        }
        return maxOcc;
    }

    /**
     * @param pathNodeMinOcc
     * @param modelElementMinOcc
     * @return the string literal.
     */
    private String calculateMinOcc(final String pathNodeMinOcc, final String modelElementMinOcc) {
        // A null path node value defers to the model element. Otherwise the smaller number is
        // kept: "0" and "1" give "0". Both values must then parse as ints.
        String minOcc = null;
        if (pathNodeMinOcc == null) {
            minOcc = modelElementMinOcc;
        } else if (Integer.parseInt(pathNodeMinOcc) < Integer.parseInt(modelElementMinOcc)) {
            // the smaller of both minOcc values is taken
            minOcc = pathNodeMinOcc;
        } else {
            minOcc = modelElementMinOcc;
        }
        return minOcc;
    }
}
