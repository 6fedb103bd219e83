/*
 * Lists, for the nodes selected in the tree, concept or context path view, the sample documents
 * they occur in and their positions in each, and opens a chosen document in an XML editor at a
 * position. Page selection events reach selectionChanged, which gathers path nodes, merges their
 * structure map entries by document index and pushes the list and repository into the container
 * that is the viewer's input. The viewer gets labels and children of the nodes through the adapter
 * factory registered in createPartControl. A double-click goes to openDocument, which picks a
 * location, checks size and content and hands off to ViewUtil.
 */
package com.ibm.hcls.sdg.ui.view.sampledocument;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.Position;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.metadata.entity.StructureMap;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.model.contextpath.ContextPathNode;
import com.ibm.hcls.sdg.ui.model.sampledocument.SampleDocumentBaseNode;
import com.ibm.hcls.sdg.ui.model.sampledocument.SampleDocumentContainer;
import com.ibm.hcls.sdg.ui.model.sampledocument.SampleDocumentLocationNode;
import com.ibm.hcls.sdg.ui.model.sampledocument.SampleDocumentNode;
import com.ibm.hcls.sdg.ui.model.sampledocument.SampleDocumentsAdapterFactory;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.ViewUtil;
import com.ibm.hcls.sdg.ui.view.concept.ConceptView;
import com.ibm.hcls.sdg.ui.view.contextpath.ContextPaths;
import com.ibm.hcls.sdg.ui.view.tree.TreeView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

/**
 * View listing the sample documents, and the locations in them, of the nodes selected in the tree,
 * concept or context path view. Double-clicking a document or a location opens the document at
 * that location.
 */
public class SampleDocumentsView extends ViewPart implements ISelectionListener {

	public static final String ID = "com.ibm.hcls.sdg.sampleDocuments"; //$NON-NLS-1$

	/** Documents larger than this (in bytes) are opened only after the user agrees. */
	private static final long LARGE_DOCUMENT_SIZE = 10L * 1024 * 1024;

	private TreeViewer treeViewer;
	private SampleDocumentsAdapterFactory adapterFactory;
	/**
	 * Built with the view, so it exists before createPartControl; selectionChanged changes it in
	 * place and refreshes the viewer instead of setting a new input.
	 */
	private SampleDocumentContainer container = new SampleDocumentContainer();

	@Override
	public void createPartControl(Composite parent) {
		treeViewer = new TreeViewer(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
		adapterFactory = new SampleDocumentsAdapterFactory();
		// The workbench label and content providers find labels and children of the node objects
		// through the platform adapter manager, so this registration must precede setInput;
		// dispose removes it.
		Platform.getAdapterManager().registerAdapters(adapterFactory, SampleDocumentBaseNode.class);
		treeViewer.setLabelProvider(new WorkbenchLabelProvider());
		treeViewer.setContentProvider(new BaseWorkbenchContentProvider());
		treeViewer.setInput(container);
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// SWT.SINGLE limits the selection to one element, so the first element is the
				// clicked one.
				openDocument(((IStructuredSelection) event.getSelection()).getFirstElement());
			}
		});
		getSite().setSelectionProvider(treeViewer);
		// Removed again in dispose; without that the page would keep calling into a disposed view.
		getSite().getPage().addSelectionListener(this);
	}

	@Override
	public void setFocus() {
		treeViewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		getSite().getPage().removeSelectionListener(this);
		Platform.getAdapterManager().unregisterAdapters(adapterFactory);
		container.clear();
		super.dispose();
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	/**
	 * Shows the sample documents of the path nodes selected in the tree view, of the paths of the
	 * concepts selected in the concept view, or of the nodes selected in the context path view.
	 * Selections in other parts are ignored.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// Only these three kinds of part supply a repository; any other part returns early and
		// leaves the current list untouched.
		MetadataRepository mStore = null;
		if (part instanceof TreeView) {
			mStore = ((TreeView) part).getMetadataStore();
		} else if (part instanceof ConceptView) {
			mStore = ((ConceptView) part).getMetadataRepository();
		} else if (part instanceof ContextPaths) {
			mStore = ((ContextPaths) part).getMetadataRepository();
		} else {
			return;
		}
		List<PathNode> nodes = new ArrayList<PathNode>();
		if (selection instanceof IStructuredSelection) {
			// A concept contributes every one of its paths, while a context path node without a
			// path node adds nothing.
			for (Iterator<?> iter = ((IStructuredSelection) selection).iterator(); iter.hasNext();) {
				Object element = iter.next();
				if (element instanceof PathNode) {
					nodes.add((PathNode) element);
				} else if (element instanceof DiscriminatedElement) {
					nodes.addAll(((DiscriminatedElement) element).getPaths());
				} else if (element instanceof ContextPathNode && ((ContextPathNode) element).getPathNode() != null) {
					nodes.add(((ContextPathNode) element).getPathNode());
				}
			}
		}
		List<StructureMap.DocumentInfo> documents = new ArrayList<StructureMap.DocumentInfo>();
		// A null repository leaves documents empty, so the view is cleared rather than left stale.
		if (mStore != null) {
			// one entry per document, with the locations of all the selected nodes in it
			StructureMap structureMap = mStore.getStructureMap();
			// TreeMap orders documents by ascending index; the sets merge positions that several
			// selected nodes share. Example: node A at p1 in document 3, node B at p1 and p2 in
			// document 3 and p5 in document 1 give document 1 {p5}, then document 3 {p1, p2}.
			Map<Integer, Set<Position>> positionsByDocument = new TreeMap<Integer, Set<Position>>();
			for (PathNode node : nodes) {
				// Nodes without a structure map entry have no sample documents and are skipped.
				StructureMap.Entry entry = structureMap.getCoexistNodeMap(node.getPathId());
				if (entry != null) {
					for (StructureMap.DocumentInfo info : entry.getSampleDocuments()) {
						Set<Position> positions = positionsByDocument.get(info.getIndex());
						if (positions == null) {
							positions = new HashSet<Position>();
							positionsByDocument.put(info.getIndex(), positions);
						}
						positions.addAll(info.getPositions());
					}
				}
			}
			for (Map.Entry<Integer, Set<Position>> e : positionsByDocument.entrySet()) {
				documents.add(structureMap.new DocumentInfo(e.getKey(), e.getValue()));
			}
		}
		container.setMetadataRepository(mStore);
		container.setSampleDocuments(documents);
		treeViewer.refresh();
	}

	/**
	 * Opens the document of a document node at its first location, or of a location node at that location.
	 */
	private void openDocument(Object element) {
		SampleDocumentLocationNode location = null;
		// A document node with no location children opens nothing.
		if (element instanceof SampleDocumentNode && !((SampleDocumentNode) element).getChildren().isEmpty()) {
			location = (SampleDocumentLocationNode) ((SampleDocumentNode) element).getChildren().get(0);
		} else if (element instanceof SampleDocumentLocationNode) {
			location = (SampleDocumentLocationNode) element;
		}
		if (location == null) {
			return;
		}
		// The cast assumes every location node sits under a document node.
		SampleDocuments.Document doc = ((SampleDocumentNode) location.getParent()).getDocument();
		try {
			// The question is asked only above LARGE_DOCUMENT_SIZE, so 10 MiB; answering no
			// aborts.
			if (doc.getSize() > LARGE_DOCUMENT_SIZE && !MessageDialog.openQuestion(getSite().getShell(),
					Messages.SampleDocumentsView_OpenLargeSampleDocQuestionDialog_Title,
					Messages.SampleDocumentsView_OpenLargeSampleDocQuestionDialog_Message)) {
				return;
			}
			InputStream content = doc.getContent();
			// A null stream means the repository holds no content for this document, which is
			// reported instead of opening an empty editor.
			if (content == null) {
				MessageDialog.openInformation(getSite().getShell(), Messages.ShowSampleDocuments_NoSampleInfoDialog_Title,
						Messages.ShowSampleDocuments_NoSampleInfoDialog_Message);
				return;
			}
			ViewUtil.openXMLEditor(getSite().getPage(), doc.getIndex(), doc.getName(), content, location.getPosition());
		} catch (Exception e) {
			// Any failure while reading or opening is logged and shown in an error dialog.
			ErrorHandleUtil.openErrorDialog(getSite().getShell(), e);
		}
	}
}
