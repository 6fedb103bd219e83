/*
 * Checks drops onto the target model tree so that metadata dragged from elsewhere is vetted before
 * it becomes model nodes. While dragging, helper accepts path nodes, context path nodes or a
 * single discriminated element, but only as a copy onto a source element, local element, target
 * root or source descendent element. It hands every other drag source to the inherited EMF
 * handling. On drop, a discriminated element is reduced to its anyType-free paths, optionally
 * through a concept selection wizard, and turned into a command by TargetModelCommandProcessor.
 * Dragged path nodes are checked for anyType content and document containment through dialogs
 * before the inherited drop runs.
 */
package com.ibm.hcls.sdg.ui.model.target;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.LocalElement;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNode;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.ui.view.targetmodel.widget.ConceptSelectionWizard;
import com.ibm.hcls.sdg.ui.view.tree.widget.ContainAnyTypeElementQuestionDialog;
import com.ibm.hcls.sdg.ui.view.tree.widget.IsAnyTypeElementErrorDialog;
import com.ibm.hcls.sdg.util.PathNodeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.ui.dnd.EditingDomainViewerDropAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Drop adapter on editing domain.
 */
public class TargetModelEditingDomainViewerDropAdapter extends EditingDomainViewerDropAdapter {

    /** TargetModelEditor. */
    private TargetModelEditor editor = null;

    /**
     * @param ed
     * @param domain
     * @param viewer
     */
    public TargetModelEditingDomainViewerDropAdapter(TargetModelEditor ed, final EditingDomain domain, final Viewer viewer) {
        super(domain, viewer);
        // The editor is the only source of the metadata repository used in drop, so it must be
        // non-null before any metadata element is dropped.
        editor = ed;
    }

    /* (non-Javadoc)
     * @see org.eclipse.emf.edit.ui.dnd.EditingDomainViewerDropAdapter#drop(org.eclipse.swt.dnd.DropTargetEvent)
     */
    @Override
    public void drop(final DropTargetEvent event) {
        Object target = extractDropTarget(event.item);
        // helper normally fills the inherited source field during drag-over; extracting it again
        // from the event data covers a drop that arrives without it.
        if (source == null) {
            source = extractDragSource(event.data);
        }
        Object dragEl = null;
        // Only the first dragged object decides which branch runs, so a mixed selection is treated
        // by the type of its first element.
        if (source != null && !source.isEmpty()) {
            dragEl = source.iterator().next();
        }

        MetadataRepository repository = null;
        // Because instanceof is false for null, this condition holds only for a non-null
        // DiscriminatedElement, PathNode or ContextPathNode; other drag sources skip the
        // repository lookup.
        if (dragEl != null && dragEl instanceof DiscriminatedElement || dragEl instanceof PathNode || dragEl instanceof ContextPathNode) {
            // the metadata repository is needed for dragged metadata elements
            try {
                repository = editor.getMetadataRepository();
            } catch (Exception e) {
                // A failed repository lookup ends the drop after showing the error, and no command
                // is built.
                ErrorHandleUtil.openErrorDialog(event.display.getActiveShell(), e);
                return;
            }
        }

        if (dragEl != null) {
            Shell activeShell = event.display.getActiveShell();
            if (dragEl instanceof DiscriminatedElement) {
                // This call may already show an error or warning dialog, and it returns an empty
                // set when every path is rejected or the user declines the warning.
                Set<PathNode> pathNodesWithNoAnyType = getPathNodesWithNoAnyType((DiscriminatedElement) dragEl, activeShell);
                List<PathNode> paths = null;
                // With exactly one usable path there is nothing to choose, so the wizard is
                // skipped; with none, paths stays null and the drop does nothing.
                if (pathNodesWithNoAnyType.size() == 1) {
                    paths = new ArrayList<PathNode>(pathNodesWithNoAnyType);
                } else if (pathNodesWithNoAnyType.size() > 0) {
                    // Several candidate paths: the filter set derived from the drop target is
                    // passed to the wizard along with the candidates, and the user picks the
                    // context paths to add.
                    Set<PathNode> filterSet = computeFilterNodeSet((EObject) target, pathNodesWithNoAnyType, repository.getGlobalDataGuide());
                    ConceptSelectionWizard filterWizard = new ConceptSelectionWizard(pathNodesWithNoAnyType, filterSet);
                    WizardDialog dlg = new WizardDialog(activeShell, filterWizard);
                    // Cancelling the wizard leaves paths null, so no command is created.
                    if (dlg.open() == Window.OK) {
                        paths = filterWizard.getSelectedContextPaths();
                    }
                }

                if (paths != null) {
                    // add the paths into the drop target
                    command = TargetModelCommandProcessor.getInstance().processDragAndDropOperation(repository, domain, target, paths);

                    // A command that cannot execute is disposed rather than put on the command
                    // stack, and DROP_NONE tells SWT the drop did not happen.
                    if (command.canExecute()) {
                        domain.getCommandStack().execute(command);
                    } else {
                        event.detail = DND.DROP_NONE;
                        command.dispose();
                    }

                    // Clearing the inherited command, commandTarget and source fields stops this
                    // drop's state from carrying into the next drag.
                    command = null;
                    commandTarget = null;
                    source = null;
                }
                // Discriminated elements never reach super.drop, because their command has already
                // been handled above.
                return;
            } else if (dragEl instanceof PathNode || dragEl instanceof ContextPathNode) {
                int anyTypeCount = 0;
                boolean containAnyType = false;
                // Every dragged item is cast to PathNode unless it is a ContextPathNode, so this
                // loop expects a selection made only of those two types.
                for (Iterator iter = source.iterator(); iter.hasNext();) {
                    Object obj = iter.next();
                    PathNode pnode = null;
                    if (obj instanceof ContextPathNode) {
                        pnode = ((ContextPathNode) obj).getPathNode();
                    } else {
                        pnode = (PathNode) obj;
                    }
                    // An anyType node is only counted. The containment check below runs just for
                    // nodes that are not anyType themselves.
                    if (PathNodeUtil.isAnyType(pnode)) {
                        anyTypeCount ++;
                    } else {
                        if (PathNodeUtil.containAnyTypeElement(pnode)) {
                            containAnyType = true;
                        }
                        Set<PathNode> filterSet = new HashSet<PathNode>();
                        filterSet.add(pnode);
                        // The single node is swapped for the filter set derived from the drop
                        // target, and that set is then tested for containment of the node.
                        filterSet = computeFilterNodeSet((EObject) target, filterSet, repository.getGlobalDataGuide());
                        if (!TargetModelUtil.isDescendantOfRootDocumentNode(filterSet, pnode)) {
                            // Answering yes accepts the drop without checking the remaining nodes
                            // for containment; answering no abandons the whole drop.
                            if (MessageDialog.openQuestion(activeShell, Messages.TargetModelEditor_Drop_Item_Containment_Check_Question_Title,
                                    Messages.TargetModelEditor_Drop_Item_Containment_Check_Question_Message)) {
                                break;
                            } else {
                                return;
                            }
                        }
                    }
                }
                // check whether the drag objects contain any type element
                // if all of them are anytype element, just pop up the error dialog.
                if (anyTypeCount == source.size()) {
                    // Example: three dragged nodes, all anyType, give anyTypeCount 3 equal to size
                    // 3, so only the error dialog appears and nothing is added.
                    IsAnyTypeElementErrorDialog dlg = new IsAnyTypeElementErrorDialog(activeShell);
                    dlg.open();
                    return;
                }
                // if any of the drag object contains anytype element, need to
                // provide the warning dialog
                else if (containAnyType || (anyTypeCount > 0 && anyTypeCount < source.size())) {
                    // Example: three nodes with one anyType give 1 > 0 and 1 < 3, so the user is
                    // asked whether to continue without the anyType content.
                    ContainAnyTypeElementQuestionDialog dlg = new ContainAnyTypeElementQuestionDialog(activeShell);
                    // Any dialog result other than 0 ends the drop.
                    if (dlg.open() != 0) {
                        return;
                    }
                }

            }
        }

        // Path node drops that pass every check, and all other drag sources, go through the
        // inherited drop handling.
        super.drop(event);
    }

    /* (non-Javadoc)
     * @see org.eclipse.emf.edit.ui.dnd.EditingDomainViewerDropAdapter#helper(org.eclipse.swt.dnd.DropTargetEvent)
     */
    @Override
    protected void helper(DropTargetEvent event) {

        // Stays true for drag sources this adapter does not handle itself, so they keep the
        // inherited drag-over behaviour.
        boolean callSuper = true;

        Object target = null;

        if (source == null) {
            source = getDragSource(event);

            // With no recognisable drag source, copy feedback is shown anyway so the drag is not
            // refused before data is available.
            if (source == null) {
                event.feedback = DND.FEEDBACK_SELECT | getAutoFeedback();
                event.detail = DND.DROP_COPY;
                return;
            }
        }
        if (source != null && !source.isEmpty()) {
            Object dragObj = source.iterator().next();
            // The same types that drop handles itself are kept away from the inherited helper; a
            // discriminated element counts only when it is dragged alone.
            if (dragObj instanceof PathNode || dragObj instanceof ContextPathNode) {
                callSuper = false;
            } else if (dragObj instanceof DiscriminatedElement && source.size() == 1) {
            	callSuper = false;          	
            }
        }

        if (callSuper) {
            // The inherited helper receives a move instead of the default operation, and
            // originalOperation is set to match.
            if (event.detail == DND.DROP_DEFAULT) {
                event.detail = DND.DROP_MOVE;
                originalOperation = DND.DROP_MOVE;
            }
            super.helper(event);
        } else {
            target = extractDropTarget(event.item);
            // These four target types are the ones TargetModelCommandProcessor maps to a node
            // feature, so any other target is refused with DROP_NONE.
            if (target instanceof SourceElement || target instanceof LocalElement || target instanceof TargetRoot
                    || target instanceof SourceDescendentElement) {
                event.feedback = DND.FEEDBACK_SELECT | getAutoFeedback();
                event.detail = DND.DROP_COPY;
            } else {
                event.detail = DND.DROP_NONE;
            }
        }
    }

    /**
     * @param target
     * @param filterSet
     * @param root
     * @return the set of all descendant of selected objects.
     */
    public static Set<PathNode> computeFilterNodeSet(EObject target, Set<PathNode> filterSet, RootNode root) {
        Set<PathNode> result = null;
        // Only source elements and source descendent elements can have path nodes of their own in
        // the global data guide; other targets go straight to the fallback below.
        if (target instanceof SourceElement || target instanceof SourceDescendentElement) {
            result = TargetModelUtil.retrievePathNodeForTargetObject(root, target);
            // The target's own path nodes are kept only when TargetModelUtil.isDescendantOfAnyNode
            // accepts them against the given filter set; otherwise they are discarded.
            if (!TargetModelUtil.isDescendantOfAnyNode(filterSet, result)) {
                result = null;
            }
        }
        // The fallback uses the document type set computed from the root and the target.
        if (result == null) {
            // get any descendant of root document node
            result = TargetModelUtil.calculateDocumentTypeSet(root, target);
        }

        // The filter set passed in is only used for the check above and is never returned itself.
        return result;
    }

    /**
     * @param dataElement
     * @param shell
     * @return the set of path node which is not anyType.
     */
    public static Set<PathNode> getPathNodesWithNoAnyType(DiscriminatedElement dataElement, Shell shell) {
        // Collects only paths that are neither anyType nor contain an anyType element; both kinds
        // of path are left out.
        Set<PathNode> pathNodes = new HashSet<PathNode>();
        boolean containAnyType = false;
        for (Iterator iter = ((Set<PathNode>) (Set<?>) dataElement.getPaths()).iterator(); iter.hasNext();) {
            PathNode pathNode = (PathNode) iter.next();
            if (!PathNodeUtil.isAnyType(pathNode)) {
                if (PathNodeUtil.containAnyTypeElement(pathNode)) {
                    containAnyType = true;
                } else {
                    pathNodes.add(pathNode);
                }
            }
        }
        // An empty result means no usable path exists, so the error dialog is shown and the empty
        // set is returned.
        if (pathNodes.isEmpty()) {
            IsAnyTypeElementErrorDialog dlg = new IsAnyTypeElementErrorDialog(shell);
            dlg.open();
        } else if (containAnyType || pathNodes.size() < dataElement.getPaths().size()) {
            // Example: an element with three paths, one of them anyType, leaves two, and 2 < 3
            // triggers this warning; declining it returns an empty set.
            ContainAnyTypeElementQuestionDialog dlg = new ContainAnyTypeElementQuestionDialog(shell);
            if (dlg.open() != 0) {
                pathNodes.clear();
            }
        }
        // Callers treat an empty set as a refused drop.
        return pathNodes;
    }
}
