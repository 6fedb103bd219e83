/*
 * Shows the semantic data guide of a metadata repository as a tree, following whichever DAPEditor
 * is active, or the DAPEditor behind an active TargetModelEditor. A page selection listener picks
 * the repository. The view then registers as a change listener on that repository and as a dispose
 * listener on that editor, and either callback refreshes or clears the tree. Tree content comes
 * from adapters that SemanticDataGuideAdapterFactory supplies for PathNode and LeafNode, while a
 * TreeViewFilter restored from the memento drives labels and highlighting. At most one legend bar
 * sits under the tree, and its button resets the highlight options and removes the bar.
 */
package com.ibm.hcls.sdg.ui.view.tree;

import com.ibm.etools.mft.util.ui.pdhelp.PDHelpManager;
import com.ibm.hcls.sdg.metadata.IMetadataRepositoryChangeListener;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.RepositoryChangeEvent;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.editor.DAPEditor;
import com.ibm.hcls.sdg.ui.model.tree.LeafNode;
import com.ibm.hcls.sdg.ui.model.tree.SemanticDataGuideAdapterFactory;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.util.ErrorHandleUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.TimeDateUtil;

import java.util.Collection;
import java.util.Date;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.edit.ui.dnd.LocalTransfer;
import org.eclipse.emf.edit.ui.dnd.ViewerDragAdapter;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.part.ViewPart;

/**
 * Plays three listener roles at once; the fields editor and mStore record which editor and which
 * repository currently hold this view as a listener, and selectionChanged swaps both together.
 */
public class TreeView extends ViewPart implements ISelectionListener,
		DisposeListener, IMetadataRepositoryChangeListener {

	public static final String ID = "com.ibm.hcls.sdg.treeView";
	/**
	 * DAPEditor whose dispose events this view receives; null when none is tracked or after
	 * dispose.
	 */
	private DAPEditor editor = null;
	/**
	 * Repository currently shown; while null the tree has no input, the document count is hidden
	 * and the load link is disabled.
	 */
	private MetadataRepository mStore = null;
	private SemanticDataGuideAdapterFactory adapterFactory = null;
	private TreeViewer treeViewer = null;
	private TreeViewFilter viewFilter = null;
	private TreeLabelProvider treeLabelProvider = null;

	/**
	 * widgets
	 */
	private Composite parentWidget = null;
	/**
	 * Current legend bar, created inside parentWidget after the tree; each addLegendFor method
	 * disposes the previous bar before building a new one.
	 */
	private Composite filterNodeLegendWidget = null;
	/**
	 * Shows the document count of the global data guide; hidden while no repository is shown.
	 */
	private Label docLabel = null;
	/**
	 * Enabled only while a repository is shown, as set in refreshTreeViewer.
	 */
	private Link loadLink = null;

	/**
	 * Saved in init and read in createPartControl to restore the filter options.
	 */
	private IMemento memento = null;

	/**
	 * Background color of the legend widgets.
	 */
	private Color bkColor = null;

	/**
	 * Constructor.
	 */
	public TreeView() {
		super();
	}

	/**
	 * @see IViewPart#init(IViewSite, IMemento)
	 */
	@Override
	public void init(IViewSite site, IMemento memento)
			throws PartInitException {
		// The workbench calls init before createPartControl, so the memento kept here is available
		// when the filter is built.
		super.init(site, memento);
		this.memento = memento;
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	@Override
	public void createPartControl(Composite parent) {

		// master container
		GridLayout gl = new GridLayout(1, false);
		// GridLayout margins are read at layout time, so changing them after setLayout still takes
		// effect.
		parent.setLayout(gl);
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		Display d = Display.getCurrent();
		// White background shared by the parent, toolbar, link and label below.
		Color c = new Color(d, 255, 255, 255);
		parent.setBackground(c);

		// 0. Tool Bar
		Composite toolbar = new Composite(parent, SWT.NONE);
		toolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout lay = new GridLayout(1, false);
		toolbar.setLayout(lay);
		toolbar.setBackground(c);
		Font f13 = new Font(d, "Arial", 10, SWT.BOLD);
		Font f12 = new Font(d, "Arial", 10, SWT.NORMAL);
		GridData gd = null;

		loadLink = new Link(toolbar, SWT.NONE);
		gd = new GridData();
		loadLink.setLayoutData(gd);
		// gd is the same object already attached to the link, so this alignment still applies.
		gd.horizontalAlignment = SWT.END;
		loadLink.setText(Messages.SDG_Navigator_LoadDocLink);
		// Stays disabled until a repository is shown.
		loadLink.setEnabled(false);
		loadLink.setBackground(c);
		loadLink.setFont(f13);
		// Runs the load-documents command through the handler service; any failure, such as an
		// unhandled or disabled command, is swallowed, so the click then does nothing visible.
		loadLink.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				IWorkbench workbench = PlatformUI.getWorkbench();
				IWorkbenchWindow win = workbench.getActiveWorkbenchWindow();
				IHandlerService handlerService = win
						.getService(IHandlerService.class);
				try {

					handlerService
							.executeCommand("com.ibm.hcls.sdg.ui.loaddocuments", event);
				} catch (Exception ex) {

				}
			}
		});

		docLabel = new Label(toolbar, SWT.NONE);
		// Empty and hidden until refreshTreeViewer fills in a document count.
		docLabel.setText("");
		docLabel.setVisible(false);
		docLabel.setBackground(c);
		docLabel.setForeground(new Color(d, 0, 0, 120));
		docLabel.setFont(f12);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		docLabel.setLayoutData(gd);

		// 1. tree container
		final ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		// With both expand flags on and a zero minimum size, the container is stretched to the
		// client area rather than scrolled, leaving long content to the tree's own vertical
		// scrollbar.
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		sc.setMinSize(0, 0);
		sc.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite container = new Composite(sc, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		container.setLayout(layout);
		// Legend bars are added to this container; GridLayout places children in creation order,
		// so they appear below the tree.
		parentWidget = container;
		sc.setContent(container);

		// 1.1. Tree viewer
		treeViewer = new TreeViewer(container, SWT.MULTI | SWT.V_SCROLL);
		viewFilter = new TreeViewFilter();
		// Filter state is restored before the adapter factory and label provider receive the
		// filter, so the first render uses the saved options.
		viewFilter.retrieveState(memento);

		// The factory starts with no data guide; refreshSemanticDataGuide supplies one once a
		// repository is known.
		adapterFactory = new SemanticDataGuideAdapterFactory(null, viewFilter);
		// BaseWorkbenchContentProvider obtains children through IWorkbenchAdapter, so these
		// registrations are what let PathNode and LeafNode elements expand; dispose unregisters
		// them.
		Platform.getAdapterManager().registerAdapters(adapterFactory,
				PathNode.class);
		Platform.getAdapterManager().registerAdapters(adapterFactory,
				LeafNode.class);
		// Publishing the tree as the site selection provider lets other parts, such as the
		// Properties view, follow the tree selection.
		getSite().setSelectionProvider(treeViewer);

		treeLabelProvider = new TreeLabelProvider(viewFilter);
		treeViewer.setLabelProvider(treeLabelProvider);
		treeViewer.setContentProvider(new BaseWorkbenchContentProvider());

		gd = new GridData(GridData.FILL_BOTH);
		treeViewer.getTree().setLayoutData(gd);
		// Listens to page selection so the view follows the active editor; removed again in
		// dispose.
		getViewSite().getPage().addSelectionListener(this);
		setupContextMenu();
		setupDnDFunction();
		hookSingleClickAction();
		hookDoubleClickAction();
		// Brings the toggle commands in line with the filter options just restored.
		updateToggleFilterMenuItem();

		// An editor that is already active when the view opens produces no new selection event, so
		// selectionChanged is called directly; the empty selection is ignored there.
		DAPEditor activeEditor = DAPEditor.getCurrentActiveEditor();
		if (activeEditor != null) {
			selectionChanged(activeEditor, StructuredSelection.EMPTY);
		}

		// A system colour, used later as the background of legend texts and the focused-node link.
		bkColor = (Display.getCurrent()).getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	@Override
	public void setFocus() {
		treeViewer.getControl().setFocus();
	}

	/**
	 * Builds the legend for coexisting-node highlighting: one coloured label per ratio range from
	 * the label provider, plus a link to the focused node that selects it and scrolls it into
	 * view.
	 */
	public void addLegendForFilterOnCoexistedNodes(final PathNode focusedNode) {

		// Only one legend bar may exist, so any live one is removed first.
		if (filterNodeLegendWidget != null && !filterNodeLegendWidget.isDisposed()) {
			removeFilterLegendBar();
		}

		final Composite container = parentWidget;
		GridData gdLegend = new GridData(GridData.FILL_HORIZONTAL);
		gdLegend.minimumWidth = 380;
		GridLayout layout = new GridLayout(1, false);
		filterNodeLegendWidget = new Composite(container, SWT.BORDER);
		filterNodeLegendWidget.setLayout(layout);
		filterNodeLegendWidget.setLayoutData(gdLegend);

		Composite legendComp = new Composite(filterNodeLegendWidget, SWT.BORDER);
		// Six columns hold the prefix label and up to five range labels in one row; further ranges
		// wrap to the next row.
		GridLayout lay = new GridLayout(6, false);
		lay.verticalSpacing = 0;
		lay.horizontalSpacing = 5;
		legendComp.setLayout(lay);
		legendComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label prefix = new Label(legendComp, SWT.NONE);
		prefix.setText(Messages.SDG_Navigator_CoexistFilter_Legend);
		prefix.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

		TreeLabelProvider.Range[] ranges = treeLabelProvider.getCoexistNodesRatioRange();
		for (final TreeLabelProvider.Range range : ranges) {
			Label sampleLabel = null;
			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.GRAB_HORIZONTAL);
			sampleLabel = new Label(legendComp, SWT.NONE);
			sampleLabel.setText(range.toString());
			sampleLabel.setForeground(range.getColor());
			sampleLabel.setLayoutData(gd);
		}

		// Focused node's name
		Composite focusedNodeComp = new Composite(filterNodeLegendWidget, SWT.BORDER);
		lay = new GridLayout(2, false);
		focusedNodeComp.setLayout(lay);
		focusedNodeComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label l = new Label(focusedNodeComp, SWT.NONE);
		l.setText(Messages.TreeView_FocusNodeNameLabel);
		final Hyperlink hl = new Hyperlink(focusedNodeComp, SWT.PUSH);
		// The link shows the node's discriminated name in the same colour and font the tree uses
		// for the focused node.
		hl.setText(focusedNode.getDiscriminatedName());
		hl.setForeground(treeLabelProvider.getFocusedNodeColor());
		hl.setBackground(bkColor);
		hl.setFont(treeLabelProvider.getFocusedNodeFont());
		hl.setUnderlined(true);
		hl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		hl.addHyperlinkListener(new IHyperlinkListener() {

			@Override
			public void linkEntered(HyperlinkEvent e) {
			}

			@Override
			public void linkExited(HyperlinkEvent e) {
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Passing reveal=true expands and scrolls the tree to the node; the new selection
				// also reaches the single-click listener.
				treeViewer.setSelection(new StructuredSelection(focusedNode), true);
			}

		});

		Button disableButton = new Button(filterNodeLegendWidget, SWT.NONE);
		disableButton.setText(Messages.SDG_Navigator_Highlighting_Filter_DisableButton);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent = 8;
		gd.minimumWidth = 30;
		gd.horizontalSpan = 2;
		disableButton.setLayoutData(gd);
		disableButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Resets the highlight options, then disposes the bar and re-renders the tree so
				// the highlighting disappears.
				disableFilterOnNodes();
				removeFilterLegendBar();
			}
		});
		addPD(container, disableButton);
		// Lays out all descendants again so the new bar gets its size and the tree gives up the
		// space it needs.
		container.layout(true, true);
	}

	/**
	 * Builds the legend for sample-document highlighting: one line per document, numbered from 1
	 * and coloured with the colour at the same index. With more than one document, an extra line
	 * uses the next colour; for example, three documents use colours 0 to 2 and the extra line
	 * uses colour 3. The colour array must therefore hold at least docs.size() + 1 entries when
	 * there are several documents.
	 */
	public void addLegendForFilterOnSampleDocumentNodes(final Collection<SampleDocuments.Document> docs) {

		if (filterNodeLegendWidget != null && !filterNodeLegendWidget.isDisposed()) {
			removeFilterLegendBar();
		}

		final Composite container = parentWidget;
		GridData gdLegend = new GridData(GridData.FILL_HORIZONTAL);
		gdLegend.minimumWidth = 380;
		GridLayout layout = new GridLayout(1, false);
		filterNodeLegendWidget = new Composite(container, SWT.BORDER);
		filterNodeLegendWidget.setLayout(layout);
		filterNodeLegendWidget.setLayoutData(gdLegend);

		Composite groupComp = new Composite(filterNodeLegendWidget, SWT.BORDER);
		layout = new GridLayout(1, false);
		groupComp.setLayout(layout);
		groupComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Color[] colors = treeLabelProvider.getSampleDocFilterColorAssignment();
		int index = 0;
		for (SampleDocuments.Document doc : docs) {
			Text docName = new Text(groupComp, SWT.NONE);
			// The displayed number is index + 1, so the first document is shown as number 1 while
			// using colour 0.
			docName.setText(NLS.bind(Messages.SDG_Navigator_SampleDocument_Filter_Selected_File,
					(index + 1), doc.getName()));
			docName.setForeground(colors[index]);
			docName.setBackground(bkColor);
			docName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			index++;
		}
		// index now equals the number of documents, so the extra line is added only for two or
		// more.
		if (index > 1) {
			Text occurInAll = new Text(groupComp, SWT.NONE);
			occurInAll.setText(Messages.SDG_Navigator_SampleDocument_Filter_Occur_All);
			occurInAll.setForeground(colors[index++]);
			occurInAll.setBackground(bkColor);
			occurInAll.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}

		Button disableButton = new Button(filterNodeLegendWidget, SWT.NONE);
		disableButton.setText(Messages.SDG_Navigator_Highlighting_Filter_DisableButton);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent = 8;
		gd.minimumWidth = 30;
		gd.horizontalSpan = 2;
		disableButton.setLayoutData(gd);
		disableButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				disableFilterOnNodes();
				removeFilterLegendBar();
			}
		});

		addPD(container, disableButton);

		container.layout(true, true);
	}

	/**
	 * Replaced on every addPD call, so only the helper for the latest legend bar is kept.
	 */
	PDHelpManager manager;
	static public final String plugin = "com.ibm.hcls.sdg.ui.";
	static public final String DA_DAM_OFF = plugin + "DA_DataAnalysisModelOff";

	/**
	 * Creates a help manager over the container, applies two configuration flags and attaches the
	 * help entry DA_DAM_OFF to the legend's disable button.
	 */
	private void addPD(final Composite container, Button disableButton) {
		manager = new PDHelpManager(container);
		manager.setConfiguration(128);
		manager.setConfiguration(8);
		manager.attachIndicatedProgressiveDisclosureHelp(disableButton, DA_DAM_OFF);
	}

	/**
	 * Builds the legend for creation or modification time highlighting in two columns, with the
	 * disable button first and then a label giving the formatted save date. The message is chosen
	 * by highlight type, and a type matching none of the three branches leaves the label empty.
	 */
	public void addLegendForFilterOnCreationTime(final Date saveDate,
			TreeViewFilter.TimeHighlightType timeHighlightType) {

		if (filterNodeLegendWidget != null && !filterNodeLegendWidget.isDisposed()) {
			removeFilterLegendBar();
		}

		final Composite container = parentWidget;
		GridData gdLegend = new GridData(GridData.FILL_HORIZONTAL);
		gdLegend.minimumWidth = 380;
		GridLayout layout = new GridLayout(2, false);
		filterNodeLegendWidget = new Composite(container, SWT.BORDER);
		filterNodeLegendWidget.setLayout(layout);
		filterNodeLegendWidget.setLayoutData(gdLegend);

		Button disableButton = new Button(filterNodeLegendWidget, SWT.NONE);
		disableButton.setText(Messages.SDG_Navigator_Highlighting_Filter_DisableButton);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent = 8;
		gd.minimumWidth = 35;
		disableButton.setLayoutData(gd);
		disableButton.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				disableFilterOnNodes();
				removeFilterLegendBar();
			}
		});
		addPD(container, disableButton);

		Label label = new Label(filterNodeLegendWidget, SWT.NONE);
		// Each branch differs only in the message key; the same formatted date is bound into each
		// one.
		if (timeHighlightType.equals(TreeViewFilter.TimeHighlightType.CREATION_ONLY)) {
			label.setText(NLS.bind(
					Messages.SDG_Navigator_Highlight_Nodes_Created_After_Time_Selection_SelectedTime,
					TimeDateUtil.formatDateTime(saveDate)));
		} else if (timeHighlightType.equals(TreeViewFilter.TimeHighlightType.CREATION_MODIFICATION)) {
			label.setText(NLS.bind(
					Messages.SDG_Navigator_Highlight_Nodes_Created_Modified_After_Time_Selection_SelectedTime,
					TimeDateUtil.formatDateTime(saveDate)));
		} else if (timeHighlightType.equals(TreeViewFilter.TimeHighlightType.MODIFICATION_ONLY)) {
			label.setText(NLS.bind(
					Messages.SDG_Navigator_Highlight_Nodes_Modified_After_Time_Selection_SelectedTime,
					TimeDateUtil.formatDateTime(saveDate)));
		}
		gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gd.horizontalIndent = 10;
		label.setLayoutData(gd);

		container.layout(true, true);
	}

	/**
	 * Builds the legend for sibling-group highlighting, with the description label followed by the
	 * disable button in two columns.
	 */
	public void addLegendForHighlightNodeGrouping() {

		if (filterNodeLegendWidget != null && !filterNodeLegendWidget.isDisposed()) {
			removeFilterLegendBar();
		}

		final Composite container = parentWidget;
		GridData gdLegend = new GridData(GridData.FILL_HORIZONTAL);
		gdLegend.minimumWidth = 380;
		GridLayout layout = new GridLayout(2, false);
		filterNodeLegendWidget = new Composite(container, SWT.BORDER);
		filterNodeLegendWidget.setLayout(layout);
		filterNodeLegendWidget.setLayoutData(gdLegend);

		Label label = new Label(filterNodeLegendWidget, SWT.NONE);
		label.setText(Messages.SDG_Navigator_Highlight_Nodes_Sibling_Group);

		Button disableButton = new Button(filterNodeLegendWidget, SWT.NONE);
		disableButton.setText(Messages.SDG_Navigator_Highlighting_Filter_DisableButton);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gd.horizontalIndent = 8;
		gd.minimumWidth = 30;
		disableButton.setLayoutData(gd);
		disableButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				disableFilterOnNodes();
				removeFilterLegendBar();
			}
		});
		addPD(container, disableButton);

		container.layout(true, true);
	}

	/**
	 * Used when the view is reset, when the repository changes and on repository RESET events, so
	 * stale highlighting never outlives its data.
	 */
	public void disableFilterAndFocusedNodeBar() {
		disableFilterOnNodes();
		removeFilterLegendBar();
	}

	/**
	 * Disposing the widget
	 */
	@Override
	public void dispose() {

		// Undoes every registration made during setup and selection tracking, then clears the
		// references so the old editor and repository are no longer held.
		Platform.getAdapterManager().unregisterAdapters(adapterFactory);
		getViewSite().getPage().removeSelectionListener(this);

		if (editor != null) {
			editor.removeDisposeListener(this);
		}

		if (mStore != null) {
			mStore.removeChangeListener(this);
		}

		editor = null;
		mStore = null;

		super.dispose();
	}

	/**
	 * Get the currently set metadata repository.
	 * 
	 * @return Metadata repository
	 */
	public MetadataRepository getMetadataStore() {
		return mStore;
	}

	public TreeViewer getTreeViewer() {
		return treeViewer;
	}

	public TreeViewFilter getViewFilter() {
		return viewFilter;
	}

	/**
	 * Reset the tree.
	 */
	public void reset() {
		// Clears the repository and the factory's data guide; refreshTreeViewer(true) then sees a
		// null store and empties the tree, hides the count and disables the load link.
		this.mStore = null;
		adapterFactory.setSemanticDataGuide(null);
		disableFilterAndFocusedNodeBar();
		refreshTreeViewer(true);
	}

	public void refreshSemanticDataGuide() {
		refreshSemanticDataGuide(false);
	}

	/**
	 * Does nothing while no repository is set; the flag is passed on unchanged, and true makes the
	 * viewer reload its input and toolbar state.
	 */
	public void refreshSemanticDataGuide(boolean disposeFilterBar) {
		if (mStore != null) {
			// Get the global metadata and set to the tree viewer
			adapterFactory.setSemanticDataGuide(mStore.getGlobalDataGuide());
			refreshTreeViewer(disposeFilterBar);
		}
	}

	/**
	 * Runs synchronously on the UI thread through syncExec, so callers on other threads, such as
	 * repository events, block until the update is finished. With the flag true the input and
	 * toolbar are rebuilt from mStore; with false only a refresh happens, which keeps expansion
	 * but redraws labels after a highlight change.
	 */
	public void refreshTreeViewer(final boolean disposeFilterBar) {

		Display.getDefault().syncExec(new Runnable() {
			public void run() {

				if (disposeFilterBar) {
					if (mStore != null) {
						// If new model is a data model, refresh the tree
						// viewer's
						// input
						treeViewer.setInput(mStore.getGlobalDataGuide());
						// The count comes from the global data guide; a count of 12, for example,
						// is bound into the label message.
						long count = mStore.getGlobalDataGuide().getCount();
						docLabel.setText(NLS.bind(Messages.TreeView_ModelDocCountLabel, count));
						docLabel.setVisible(true);
						loadLink.setEnabled(true);

					} else {
						treeViewer.setInput(null);
						docLabel.setVisible(false);
						loadLink.setEnabled(false);
					}
				}
				treeViewer.refresh();
			}
		});
	}

	/**
	 * When a DAPEditor or TargetModelEditor is selected, take its metadata
	 * repository and show its semantic data guide in the tree viewer. Other
	 * parts are ignored.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {

		// Only DAPEditor and TargetModelEditor parts are handled; any other part, or an exception
		// while reading the editor, leaves the current state as it is.
		MetadataRepository newStore = null;
		if (part instanceof DAPEditor) {
			try {
				// The dispose listener moves to the new editor so only one editor notifies this
				// view; removing before adding also avoids a double registration when the same
				// editor is selected again.
				if (editor != null) {
					editor.removeDisposeListener(this);
				}
				editor = (DAPEditor) part;
				editor.addDisposeListener(this);

				newStore = ((DAPEditor) part).getMetadataRepository();
			} catch (Exception e) {
				// do nothing
				return;
			}
		} else if (part instanceof TargetModelEditor) {
			try {
				if (editor != null) {
					editor.removeDisposeListener(this);
				}
				editor = ((TargetModelEditor) part).getDAPEditor();
				// When the TargetModelEditor has no DAPEditor, the old listener is already gone
				// and editor is null, but mStore and the tree are left unchanged.
				if (editor == null) {
					return;
				}
				editor.addDisposeListener(this);

				newStore = ((TargetModelEditor) part).getMetadataRepository(true);
			} catch (Exception e) {
				// do nothing
				return;
			}
		} else {
			return;
		}
		// When ObjectUtil.equals reports the same repository, rebuilding is skipped, so
		// highlighting and tree expansion survive switching between editors of one model.
		if (ObjectUtil.equals(mStore, newStore)) {
			return;
		}

		// Only the repository that is shown stays subscribed to change events.
		if (mStore != null) {
			mStore.removeChangeListener(this);
		}
		if (newStore != null) {
			newStore.addChangeListener(this);
		}
		mStore = newStore;

		// Highlighting refers to the previous repository, so it is cleared before the new input is
		// set.
		disableFilterAndFocusedNodeBar();

		refreshSemanticDataGuide(true);
	}

	/**
	 * Handling the dispose event for the DAPEditor editor. When a DAPEditor is
	 * disposed, we need to see if the model being edited by that editor is the
	 * model in this viewer. If it is, we will reset this viewer for the model
	 * is not valid anymore.
	 * 
	 * @param e
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Reacts only when the disposed editor is the tracked one; the view then clears itself and
		// takes focus back to its tree.
		if (e.data instanceof DAPEditor && e.data.equals(editor)) {
			reset();
			setFocus();
		}
	}

	@Override
	public void repositoryChanged(final RepositoryChangeEvent changeEvent) {
		// Repository events may come from any thread, so the work runs on the UI thread. Only a
		// RESET operation clears the highlighting; every event reloads the input and the document
		// count.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				if (changeEvent.getOperationType().equals(RepositoryChangeEvent.Operation.RESET)) {
					disableFilterAndFocusedNodeBar();
				}
				refreshTreeViewer(true);
			}
		});
	}

	@Override
	public void saveState(IMemento memento) {
		super.saveState(memento);
		// Persists the filter options so that init and createPartControl can restore them next
		// time.
		viewFilter.saveState(memento);
	}

	/**
	 * The menu manager has no items of its own; registering it with the site lets contributed menu
	 * items appear for the tree selection.
	 */
	private void setupContextMenu() {
		MenuManager contextMenu = new MenuManager();
		Menu menu = contextMenu.createContextMenu(treeViewer.getTree());
		treeViewer.getTree().setMenu(menu);
		getSite().registerContextMenu(contextMenu, treeViewer);
	}

	private void setupDnDFunction() {

		Transfer[] transfers;
		transfers = new Transfer[] { LocalTransfer.getInstance() };
		// Offers drag only, as a copy, through LocalTransfer and the EMF drag adapter, which
		// passes the tree selection within this workbench.
		treeViewer.addDragSupport(DND.DROP_COPY, transfers, new ViewerDragAdapter(treeViewer));

	}

	/**
	 * Selecting a LeafNode tells the filter to exclude its parent's hidden-leaf entry, then
	 * refreshes only that parent's subtree rather than the whole tree.
	 */
	private void hookSingleClickAction() {

		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				Object selectNode = selection.getFirstElement();
				if (selectNode instanceof LeafNode) {
					viewFilter.addExcludeNodeListForHiddenLeafNode(
							((LeafNode) selectNode).getParentNodeId());
					treeViewer.refresh(((LeafNode) selectNode).getParentNode());
				}
			}
		});

	}

	/**
	 * Double-clicking a PathNode opens the Properties view, which shows the node through the site
	 * selection provider; a failure to open it is reported in an error dialog.
	 */
	private void hookDoubleClickAction() {

		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				Object selectNode = selection.getFirstElement();
				if (selectNode instanceof PathNode) {
					IWorkbenchPage page = getSite().getPage();
					if (page != null) {
						try {
							page.showView(IPageLayout.ID_PROP_SHEET);
						} catch (PartInitException e) {
							ErrorHandleUtil.openErrorDialog(getSite().getShell(), e);
						}
					}
				}
			}
		});
	}

	/**
	 * Only changes the filter; callers follow with removeFilterLegendBar, which does the refresh.
	 */
	private void disableFilterOnNodes() {
		viewFilter.resetHighlightOptions();
	}

	/**
	 * Does nothing before the first legend bar exists; the field is not cleared after dispose, so
	 * later calls dispose an already-disposed bar again and still refresh the tree.
	 */
	private void removeFilterLegendBar() {
		if (filterNodeLegendWidget != null) {
			filterNodeLegendWidget.dispose();
			// Refresh without resetting the tree viewer's input.
			refreshTreeViewer(false);

			Composite parentWidget = this.parentWidget;
			// A relayout lets the tree take back the space the bar occupied.
			parentWidget.layout(true, true);
		}
	}

	/**
	 * Sets the toggle state of two commands from the filter: showNodePercentage follows
	 * isShowTotalPercentage, and tree.sortOperation is on unless the display order is NONE. A
	 * command is skipped when it is missing, or when its toggle state is missing or does not hold
	 * a Boolean.
	 */
	private void updateToggleFilterMenuItem() {
		// TODO: add update code for other commands as well.
		ICommandService commandService = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getService(ICommandService.class);
		Command toggleCommand = commandService.getCommand("com.ibm.hcls.sdg.ui.command.showNodePercentage");
		if (toggleCommand != null) {
			State toggleState = toggleCommand
					.getState("org.eclipse.ui.commands.toggleState");
			if (toggleState != null && toggleState.getValue() instanceof Boolean) {
				toggleState.setValue(new Boolean(viewFilter.isShowTotalPercentage()));
			}
		}
		toggleCommand = commandService.getCommand("com.ibm.hcls.sdg.ui.command.tree.sortOperation");
		if (toggleCommand != null) {
			State toggleState = toggleCommand
					.getState("org.eclipse.ui.commands.toggleState");
			if (toggleState != null && toggleState.getValue() instanceof Boolean) {
				toggleState.setValue(
						viewFilter.getDisplayOrder().equals(TreeViewFilter.TreeNodeDisplayOrder.NONE) ? Boolean.FALSE
								: Boolean.TRUE);
			}
		}
	}
}
