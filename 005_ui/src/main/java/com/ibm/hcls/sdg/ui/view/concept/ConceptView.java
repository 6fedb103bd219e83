package com.ibm.hcls.sdg.ui.view.concept;

import com.ibm.hcls.sdg.metadata.IMetadataRepositoryChangeListener;
import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.RepositoryChangeEvent;
import com.ibm.hcls.sdg.metadata.entity.DiscriminatedElement;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.SDGUIActivator;
import com.ibm.hcls.sdg.ui.editor.DAPEditor;
import com.ibm.hcls.sdg.ui.model.concept.ConceptAdapterFactory;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.ObjectUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.State;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.edit.ui.dnd.LocalTransfer;
import org.eclipse.emf.edit.ui.dnd.ViewerDragAdapter;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.RegistryToggleState;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.ViewPart;

/**
 * Table view of the discriminated elements of the metadata repository behind the active DAP
 * editor, or behind the DAP editor a target model editor refers to. It follows workbench selection
 * and editor disposal, and refreshes on repository changes.
 */
public class ConceptView extends ViewPart implements ISelectionListener,
		DisposeListener, IMetadataRepositoryChangeListener {
	public static final String ID = "com.ibm.hcls.sdg.conceptView";
	/**
	 * These are SWT system colour ids, resolved through Display.getSystemColor. System colours
	 * belong to the display and must not be disposed.
	 */
	public static final int RELATED_CONCEPTS_COLOR = SWT.COLOR_RED;
	public static final int FOCUS_CONCEPT_COLOR = SWT.COLOR_BLUE;

	enum SortOrder {
		Ascending, Descending;
	}

	// Image cache
	private final static Image DISCRIMINATED_CONCEPT = SDGUIActivator
			.getImageDescriptor("icons/full/obj16/Categorized1.png")
			.createImage();
	private final static Image NONDISCRIMINATED_CONCEPT = SDGUIActivator
			.getImageDescriptor("icons/full/obj16/Uncategorized1.png")
			.createImage();

	// Model aspect
	private DAPEditor editor = null;
	/**
	 * Source of the table rows. ViewContentProvider reads this field directly and ignores the
	 * viewer input, so the two must be changed together.
	 */
	private MetadataRepository mStore = null;

	// Common UI elements
	private Composite parentWidget = null;
	private TableViewer viewer = null;
	private ViewLabelProvider viewLabelProvider = null;
	private TableSorter sorter = null;
	private TableFilter filterOnConcept = null;

	// Related to Focus Concept bar
	private ConceptFilter relatedConceptsFilter = null;
	private ConceptAdapterFactory adapterFactory = null;
	/**
	 * Non-null only while a focus concept bar is active. getForeground colours rows from it only
	 * when relatedConceptsFilter is null.
	 */
	private Collection<DiscriminatedElement> relatedConcepts = null;
	private Set<Integer> discriminatorIndexes = null;
	private Composite focusConceptBarWidget = null;
	private Text focusConceptText = null;

	// Related to Containment Filter bar
	private Collection<PathNode> containerPathNodes = null;
	private Composite containmentBarWidget = null;
	private Text containerPathNodeText = null;
	private ContainmentFilter containmentFilter = null;

	// Table column header configuration
	public static final HeaderDefinition[] headerDefn = {
			new HeaderDefinition(Messages.ConceptView_OriginalElementNameField,
					150, true),
			new HeaderDefinition(Messages.ConceptView_NameField, 250, true),
			new HeaderDefinition("", 20, true), // lead icon field
			new HeaderDefinition(Messages.ConceptView_TypeField, 250, true),
			new HeaderDefinition(Messages.ConceptView_ContextPathField, 100,
					true),
			new HeaderDefinition(Messages.ConceptView_DescendentDepth, 100,
					false), // not sortable
			new HeaderDefinition(Messages.ConceptView_DocumentCount, 100, true) };

	// Advanced column(s) display other than the default
	private static final int ADVANCED_COLUMN_START_IDX = 3;
	/**
	 * Decides how many columns createColumns builds. Columns from ADVANCED_COLUMN_START_IDX (3) on
	 * appear only when this is true, so with it false the table has columns 0 to 2.
	 */
	private boolean enableAdvancedColumns = false;

	// Memento
	private IMemento memento = null;
	/**
	 * These keys are the names stored in the memento. Renaming one loses the value saved by an
	 * earlier session.
	 */
	private static final String SHOW_ADVANCED_COLUMNS_KEY = "showAdvancedColumns";
	private static final String SHOW_DISCRIMINATED_ELEMENT_ONLY_KEY = "showDiscriminatedElementsOnly";

	/**
	 * The ViewContentProvider supports presenting discriminated elements
	 * contained in a DAP document
	 */
	class ViewContentProvider implements IStructuredContentProvider {

		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

		/**
		 * Get the discriminated elements of the current repository
		 * 
		 * @param parent
		 *            the viewer input
		 * @return an array of discriminated elements
		 */
		public Object[] getElements(Object parent) {
			// Note: the parent is the MetaDataRepository passed as
			// viewer input
			Set discriminatedElements = mStore.getDiscriminatedElements();
			// The set holds map entries, and only their values are shown. The array is sized from
			// the set, so the set must not change while the loop runs.
			DiscriminatedElement[] values = new DiscriminatedElement[discriminatedElements
					.size()];
			int i = 0;
			for (Iterator<Map.Entry> iter = discriminatedElements.iterator(); iter
					.hasNext();)
				values[i++] = (DiscriminatedElement) iter.next().getValue();

			return values;
		}
	}

	/**
	 * The ViewLabelProvider adapts elements in a DAP document to provide a text
	 * label and decorator image
	 */
	class ViewLabelProvider extends WorkbenchLabelProvider implements
			ITableLabelProvider {

		/**
		 * Get the text label for given object and column
		 * 
		 * @param object
		 *            - the object element
		 * @param columnIndex
		 *            - the column number
		 * 
		 * @return the text label
		 * */
		public String getColumnText(Object object, int columnIndex) {
			// Rows that are not DiscriminatedElement fall back to the workbench label, the same
			// text for every column.
			String retVal = null;
			if (object instanceof DiscriminatedElement)
				retVal = getConceptFieldText((DiscriminatedElement) object,
						columnIndex);
			else
				retVal = getText(object);
			return retVal;
		}

		/**
		 * Get the decorator image for the given element and column; the image
		 * instances are cached
		 * 
		 * @param object
		 *            - the discriminated element whose image is desired
		 * 
		 * @return the decorator image
		 */
		public Image getColumnImage(Object object, int columnIndex) {
			Image retVal = null;
			if (object instanceof DiscriminatedElement) {
				DiscriminatedElement element = (DiscriminatedElement) object;
				// Only the lead icon column (2) gets an image. The icon depends only on whether
				// the element has any discriminator, the same test the sorter uses for that
				// column.
				switch (columnIndex) {
				case 2:
					boolean discriminated = !element.getAllDiscriminators()
							.isEmpty();
					if (discriminated)
						retVal = DISCRIMINATED_CONCEPT;
					else
						retVal = NONDISCRIMINATED_CONCEPT;
					break;
				}
			}
			return retVal;
		}

		public Color getForeground(Object element) {
			Color foreground = super.getForeground(element);

			// If element is related to selected concepts,
			// style specially
			if (element instanceof DiscriminatedElement
					&& relatedConcepts != null && relatedConceptsFilter == null) { // i.e.
																					// not
																					// already
																					// grouping
				DiscriminatedElement metS = (DiscriminatedElement) element;
				// The first focus concept that matches wins. An element related to an earlier
				// focus concept turns red even if it is itself a later focus concept.
				for (Iterator<DiscriminatedElement> iter = relatedConcepts
						.iterator(); iter.hasNext();) {
					DiscriminatedElement primaryElement = iter.next();
					// Identity, not equals. Only the very instances passed in as related concepts
					// get the focus colour.
					if (metS == primaryElement) {
						// Display.getCurrent() is non-null only on the UI thread, where label
						// providers are called.
						foreground = Display.getCurrent().getSystemColor(
								FOCUS_CONCEPT_COLOR);
						break;
					}
					if (metS.isRelatedTo(primaryElement, discriminatorIndexes)) {
						foreground = Display.getCurrent().getSystemColor(
								RELATED_CONCEPTS_COLOR);
						break;
					}
				}
			}

			return foreground;
		}
	}

	/**
	 * The TableSorter allows sorting of elements
	 */
	class TableSorter extends ViewerSorter {
		private SortOrder direction = SortOrder.Ascending;
		private int columnIdx = 0;

		public void setSortColumn(int idx) {
			// Clicking the current sort column flips the direction.
			if (idx == columnIdx) { // reverse the current direction
				direction = (direction == SortOrder.Descending) ? SortOrder.Ascending
						: SortOrder.Descending;
			} else {
				if (idx >= 0) {
					columnIdx = idx;
					// A newly chosen column starts descending, shown as SWT.DOWN.
					direction = SortOrder.Descending;
				} else {
					// A negative index clears sorting. compare then falls to default and treats
					// all elements as equal.
					columnIdx = -1;
					direction = SortOrder.Ascending;
				}
			}
		}

		public SortOrder getDirection() {
			return direction;
		}

		public int getColumnIdx() {
			return this.columnIdx;
		}

		public int compare(Viewer viewer, Object e1, Object e2) {
			DiscriminatedElement p1 = (DiscriminatedElement) e1;
			DiscriminatedElement p2 = (DiscriminatedElement) e2;

			int result = 0;
			switch (columnIdx) {
			case 0: // original name
				result = p1.getElementName().compareTo(p2.getElementName());
				break;
			case 1: // Concept
				result = p1.getDisplayName(false).compareTo(
						p2.getDisplayName(false));
				break;
			case 2: // decorator image, based on if p1 has discriminator
				// In ascending order, elements without discriminators come before those with them.
				int p1HasDiscriminators = p1.getAllDiscriminators().isEmpty() ? 0
						: 1;
				int p2HasDiscriminators = p2.getAllDiscriminators().isEmpty() ? 0
						: 1;
				// for those equal, further sort on the name as the secondary
				// sort key
				int nameComparison = p1.getDisplayName(false).compareTo(
						p2.getDisplayName(false));
				// Ties on the discriminator flag are ordered by display name.
				if (p1HasDiscriminators == p2HasDiscriminators) {
					result = nameComparison;
				} else if (p1HasDiscriminators != 0
						&& p2HasDiscriminators == 0) {
					result = 1;
				} else {
					result = -1;
				}
				break;
			case 3: // type
				// A null type name sorts before any non-null name, and two nulls are equal.
				if (p1.getTypeName() != null && p2.getTypeName() != null)
					result = p1.getTypeName().compareTo(p2.getTypeName());
				else if (p1.getTypeName() == p2.getTypeName())
					result = 0;
				else
					result = (p1.getTypeName() == null) ? -1 : 1;
				break;
			case 4: // context path
				// Sorts by the number of paths, matching the count shown in the column, not by
				// path text. Both sizes are non-negative, so the int subtraction cannot overflow.
				result = p1.getPaths().size() - p2.getPaths().size();
				break;
			case 6: // data count (# of documents count)
				// The long difference is reduced to its sign. Narrowing it to int could drop the
				// high bits, for example 4294967296L becomes 0.
				long count = p1.getDocumentCount() - p2.getDocumentCount();
				result = count > 0 ? 1 : count < 0 ? -1 : 0;
				break;
			// Depth is declared not sortable in headerDefn, so clicks never select this column.
			case 5: // descendent depth
				break;
			default:
				break;
			}

			// Negation also reverses the name tie-breaker of column 2.
			if (direction == SortOrder.Descending) {
				result = -result;
			}
			return result;
		}
	}

	/**
	 * The TableFilter allows filtering of elements
	 */
	class TableFilter extends ViewerFilter {

		private String filterOnNameString = null;
		private String filterOnTypeString = null;
		private boolean showDiscriminatedElementOnly = false;

		/**
		 * Set the filter
		 * 
		 * @param filter
		 */
		public void setFilterOnName(String filter) {
			// filter must not be null. Blanks become wildcards and the whole is wrapped for
			// matches(), for example "pat nm" becomes ".*pat.*nm.*". Other regex metacharacters
			// pass through unchanged.
			if (filter.length() == 0) {
				this.filterOnNameString = null;
			} else {
				// replace each blank with ".*"
				filter = filter.replaceAll(" ", ".*");
				// prepare for match all .filter.
				filter = new StringBuilder(".*").append(filter).append(".*")
						.toString();
				this.filterOnNameString = filter;

				// FixMe: This filter seems should be locale and
				// word segment sensitive
				// because we are doing match(java.lang.String) and "." is
				// special for regular expression
				// and java.lang.String is not locale sensitive ...
			}
		}

		/**
		 * Same wildcard rule as setFilterOnName, applied to the type name.
		 */
		public void setFilterOnType(String filter) {
			if (filter.length() == 0) {
				this.filterOnTypeString = null;
			} else {
				filter = filter.replaceAll(" ", ".*");
				this.filterOnTypeString = new StringBuilder(".*")
						.append(filter).append(".*").toString();
			}
		}

		/**
		 * @return the showDiscriminatedElementOnly
		 */
		public boolean isShowDiscriminatedElementOnly() {
			return showDiscriminatedElementOnly;
		}

		/**
		 * @param showDiscriminatedElementOnly
		 *            the showDiscriminatedElementOnly to set
		 */
		public void setShowDiscriminatedElementOnly(
				boolean showDiscriminatedElementOnly) {
			this.showDiscriminatedElementOnly = showDiscriminatedElementOnly;
		}

		/**
		 * Test a discriminated element whether or not it satisfies the filter
		 * 
		 * @return true if it does satisfy the filter, false otherwise
		 */
		public boolean select(Viewer viewer, Object parentElement, Object element) {

			// With no criteria set, the element is neither cast nor any pattern compiled.
			if ((this.filterOnNameString == null)
					&& (this.filterOnTypeString == null)
					&& !this.showDiscriminatedElementOnly)
				return true;

			DiscriminatedElement metS = (DiscriminatedElement) element;

			boolean isDiscriminated = !metS.getAllDiscriminators().isEmpty();
			String displayName = metS.getDisplayName(false);
			String elementName = metS.getElementName();
			String typeName = metS.getTypeName();
			try {
				// Compare filters (based on user input) to the elements
				// name or type
				Pattern pattern = this.filterOnNameString != null ? Pattern
						.compile(this.filterOnNameString,
								Pattern.CASE_INSENSITIVE) : null;
				// matches() must cover the whole string, which is why the filters are wrapped in
				// ".*". The name filter accepts a hit on either the display name or the element
				// name. The type filter rejects elements whose type name is null.
				return ((this.filterOnNameString == null)
						|| pattern.matcher(displayName).matches() || pattern
						.matcher(elementName).matches())
						&&
						((this.filterOnTypeString == null) // null means matches
																// all
								|| (typeName != null && Pattern.compile(
										this.filterOnTypeString,
										Pattern.CASE_INSENSITIVE).matcher(
										typeName.toString()).matches()))
						&& (!showDiscriminatedElementOnly || isDiscriminated);
			} catch (PatternSyntaxException e) {
				// An unparsable pattern lets every element through rather than hiding the table.
				return true;
			}
		}
	}

	/**
	 * Initialize this view and keep the memento for restoring its state
	 */
	public void init(IViewSite viewSite, IMemento memento)
			throws PartInitException {
		super.init(viewSite, memento);

		// Kept so createPartControl can restore the saved flags later.
		this.memento = memento;
	}

	/**
	 * Initialize the UI elements of this view
	 */
	@Override
	public void createPartControl(Composite parent) {
		parentWidget = parent;

		// Setup a filter to hide any table items that don't match
		filterOnConcept = new TableFilter();

		// Must come after filterOnConcept exists, because it sets a flag on it. It must also come
		// before createColumns, because the restored flag decides how many columns are built.
		retrieveAdvancedColumnState(memento);

		// Two equal grid columns. The search box, the table and both filter bars each span 2.
		GridLayout gridLayout = new GridLayout(2, true);
		gridLayout.verticalSpacing = 2;
		parent.setLayout(gridLayout);

		// Add a text field for entering filtering
		{
			Composite searchBox = new Composite(parent, SWT.NONE);
			GridLayout gl = new GridLayout(2, false);
			searchBox.setLayout(gl);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 2;
			searchBox.setLayoutData(gd);

			Label filterNameLabel = new Label(searchBox, SWT.NONE);
			filterNameLabel.setText(Messages.ConceptView_FilterOnName);

			final Text filterOnNameField = new Text(searchBox, SWT.SEARCH
					| SWT.BORDER);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			filterOnNameField.setLayoutData(gd);

			filterOnNameField.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent ke) {
					// Re-filters on every key release, so each keystroke recompiles the pattern
					// for every row.
					filterOnConcept.setFilterOnName(filterOnNameField.getText());
					viewer.refresh();
				}
			});
		}

		// Add a table viewer to show the DAP elements for
		// the current selected DAP
		viewer = new TableViewer(parent, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);

		// Setup model column and sorting selection
		createColumns();

		// Set the provider that identifies the discriminated
		// elements to show
		viewer.setContentProvider(new ViewContentProvider());

		// Set the provider that displays text and images
		// for the discriminated elements
		viewLabelProvider = new ViewLabelProvider();
		viewer.setLabelProvider(viewLabelProvider);
		// mStore is still null here. Rows arrive once selectionChanged finds an editor.
		viewer.setInput(mStore);

		// Provide the following viewer as the selection viewer
		// to external clients
		getSite().setSelectionProvider(viewer);

		// Setup sorting and the name filter
		sorter = new TableSorter();
		// Header click listeners read the sorter field when clicked, so it only has to exist
		// before the first click.
		viewer.setSorter(sorter);
		viewer.addFilter(this.filterOnConcept);

		// Register an adapter for obtaining this table element's
		// model elements
		adapterFactory = new ConceptAdapterFactory();
		// Unregistered in dispose.
		Platform.getAdapterManager().registerAdapters(adapterFactory,
				DiscriminatedElement.class);

		// Layout the concept table
		{
			GridData gd = new GridData();
			gd.verticalAlignment = SWT.FILL;
			gd.horizontalSpan = 2;
			gd.grabExcessHorizontalSpace = true;
			gd.grabExcessVerticalSpace = true;
			gd.horizontalAlignment = SWT.FILL;
			viewer.getControl().setLayoutData(gd);
		}

		// Listen for a selected element changes
		getViewSite().getPage().addSelectionListener(this);

		setupContextMenu();
		setupDnDFunction();

		// Update toggle menu item states
		updateToggleAdvancedColumnMenuItem();

		// Show the content of the currently active editor, if any
		DAPEditor defaultEditor = DAPEditor.getCurrentActiveEditor();
		// Loads the repository of an editor that was already active before this view opened.
		if (defaultEditor != null) {
			selectionChanged(defaultEditor, StructuredSelection.EMPTY);
		}
	}

	/**
	 * Set nodes as containers used during selection from drop 
	 * @param containers a collection of path nodes
	 */
	public void enableContainmentFilter(Collection<PathNode> containers) {

		// Remove any existing filter
		if (containmentFilter != null)
			viewer.removeFilter(containmentFilter);

		// Set and filter to provided containers
		this.containerPathNodes = containers;
		// Replaces any previous containment filter. containers must not be null: the loop below
		// reads it after the filter is installed.
		containmentFilter = new ContainmentFilter(this.containerPathNodes);
		viewer.addFilter(containmentFilter);

		StringBuffer filterNames = new StringBuffer();
		for (Iterator<PathNode> iter = containers.iterator(); iter.hasNext();) {
			PathNode node = iter.next();
			// Names are joined with ", ". An empty collection gives an empty bar text.
			if (filterNames.length() > 0)
				filterNames.append(", ");
			filterNames.append(node.getDiscriminatedName());
		}
		addContainmentFilterBar(filterNames.toString());
	}

	/**
	 * Get the container path nodes used by the containment filter
	 * 
	 * @return the container path nodes, or null if none is set
	 */
	public Collection<PathNode> getContainerPathNodes() {
		return this.containerPathNodes;
	}

	/**
	 * Filter the related concepts list to only show list items related to
	 * selectedTargetElement
	 */
	public void enableGrouppingFilter(
			Collection<DiscriminatedElement> relatedConcepts, Set<Integer> discriminatorIndexes) {

		// Remove any existing filter
		if (relatedConceptsFilter != null)
			viewer.removeFilter(relatedConceptsFilter);

		// Set and filter to provided target metadata elements
		this.relatedConceptsFilter = new ConceptFilter(relatedConcepts, discriminatorIndexes);

		// Setup properties for displaying colors
		setRelatedConcepts(relatedConcepts, discriminatorIndexes);

		// Apply the filter to the content
		viewer.addFilter(relatedConceptsFilter);

		// Show bar label describing focus concept(s)
		addFocusConceptBar(getFocusConceptDisplayNames());

		// Refresh the viewer contents
		viewer.refresh();
	}

	/**
	 * Highlight concepts for related content
	 */
	public void enableHighlightRelatedConceptArea(
			Collection<DiscriminatedElement> relatedConcepts, Set<Integer> discriminatorIndexes) {

		// Setup properties for displaying colors
		setRelatedConcepts(relatedConcepts, discriminatorIndexes);

		// Discard any existing filter
		if (relatedConceptsFilter != null) {
			// Dropping the grouping filter is what lets getForeground colour focus and related
			// rows.
			viewer.removeFilter(relatedConceptsFilter);
			relatedConceptsFilter = null;
		}

		// Show bar label describing focus concept(s)
		addFocusConceptBar(getFocusConceptDisplayNames());

		// Refresh the viewer contents
		viewer.refresh();
	}

	/**
	 * @return the enableAdvancedColumns
	 */
	public boolean isEnableAdvancedColumns() {
		return enableAdvancedColumns;
	}

	/**
	 * @param enableAdvancedColumns
	 *            the enableAdvancedColumns to set
	 */
	public void setEnableAdvancedColumns(boolean enableAdvancedColumns) {
		// Only sets the flag. Columns change through showAdvancedColumns or hideAdvancedColumns,
		// and the flag is persisted by saveState.
		this.enableAdvancedColumns = enableAdvancedColumns;
	}

	/**
	 * Toggle & update visibility of disciminated elements only.
	 */
	public void toggleShowDiscriminatedElementsOnly() {
		// Does not refresh. The caller must refresh the viewer for the change to show.
		filterOnConcept.setShowDiscriminatedElementOnly(!filterOnConcept
				.isShowDiscriminatedElementOnly());
	}

	/**
	 * Set focus to this eclipse view part.
	 */
	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * This method set up the listener for sorting as well
	 */
	public void showAdvancedColumns() {
		// Appends columns 3 to 6. It expects them to be absent, otherwise they are added twice.
		final Table table = viewer.getTable();
		for (int i = ADVANCED_COLUMN_START_IDX; i < headerDefn.length; i++) {
			// Copied into a final local so each listener keeps its own header index.
			final int columnIdx = i;
			final TableColumn column = new TableViewerColumn(viewer, SWT.NONE)
					.getColumn();
			column.setText(headerDefn[i].getName());
			column.setWidth(headerDefn[i].getBound());
			column.setResizable(true);
			column.setMoveable(true);

			// Add sorting criterias
			column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Don't allow sorting on some columns
					if (!headerDefn[columnIdx].isSortable()) {
						return;
					}

					sorter.setSortColumn(columnIdx);
					int sortDirection = SWT.UP;
					if (sorter.getDirection() == SortOrder.Descending) {
						sortDirection = SWT.DOWN;
					}
					table.setSortDirection(sortDirection);
					table.setSortColumn(column);
					viewer.refresh();
				}
			});
		}
		// Setting the label provider again makes the viewer relabel every row for the new columns.
		viewer.setLabelProvider(viewLabelProvider);
		refresh();
	}

	/**
	 * Remove the advanced columns and stop sorting on them
	 */
	public void hideAdvancedColumns() {
		// getColumns returns creation order, so positions still match headerDefn after the user
		// moves columns. It expects the advanced columns to exist.
		TableColumn[] columns = viewer.getTable().getColumns();
		for (int i = ADVANCED_COLUMN_START_IDX; i < headerDefn.length; i++) {
			columns[i].dispose();
		}
		// Sorting on a removed column is cleared so compare never uses it.
		if (sorter.getColumnIdx() >= ADVANCED_COLUMN_START_IDX) {
			sorter.setSortColumn(-1);
		}
		refresh();
	}

	/**
	 * Synchronously refresh the table view
	 */
	public void refresh() {
		// syncExec blocks the caller until the UI thread has refreshed. Called on the UI thread,
		// it runs at once.
		Display.getDefault().syncExec(new Runnable() {

			public void run() {
				ConceptView.this.viewer.refresh();
			}
		});
	}

	/**
	 * Reset this view to show the content of the PathTable, not of any filter
	 * set by the source editor.
	 */
	public void reset() {
		// Drops both the containment and the focus concept state. Each bar removal refreshes and
		// relayouts.
		this.turnOffContainmentFilter();
		this.turnOffFocusConceptBar();
	}

	/**
	 * Release resources associated with this view.
	 * 
	 */
	public void dispose() {
		// Undoes every registration made in createPartControl and selectionChanged.
		getViewSite().getPage()
				.removeSelectionListener(this);

		// Remove any listener
		if (editor != null) {
			editor.removeDisposeListener(this);
		}

		// Remove any listener
		if (mStore != null)
			mStore.removeChangeListener(this);

		if (adapterFactory != null)
			Platform.getAdapterManager().unregisterAdapters(adapterFactory);

		// Release any model reference
		editor = null;
		mStore = null;

		super.dispose();
	}

	/**
	 * @see org.eclipse.ui.part.WorkbenchPart#saveState(org.eclipse.ui.IMemento)
	 */
	public void saveState(IMemento memento) {
		super.saveState(memento);

		// The latest memento replaces the one from init.
		this.memento = memento;

		// Save bit, flags, etc.
		saveAdvancedColumnState();
	}

	/**
	 * This method is invoked when the active workbench part changes. If
	 * selection comes from the DAP editor or the target model editor, then
	 * show the elements of its metadata repository. If the selection is from
	 * other sources, then ignore the change.
	 * 
	 * @param part
	 *            The active part that sent the selection changed event
	 * @param selection
	 *            The new selection
	 * 
	 * @see ISelectionListener
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		MetadataRepository newRepo = null;

		// Get the repository of the selected part
		if (part instanceof DAPEditor) {
			try {
				// The dispose listener moves from the previous editor to the new one, so only one
				// editor is tracked at a time.
				if (this.editor != null)
					this.editor.removeDisposeListener(this);
				this.editor = (DAPEditor) part;
				this.editor.addDisposeListener(this);
				newRepo = ((DAPEditor) part).getMetadataRepository();
			} catch (Exception e) {
				// Any failure leaves the repository and viewer as they were.
				return;
			}
		} else if (part instanceof TargetModelEditor) {
			try {
				if (this.editor != null)
					this.editor.removeDisposeListener(this);
				this.editor = ((TargetModelEditor) part).getDAPEditor();
				// A target model editor without a DAP editor leaves the repository unchanged.
				if (editor == null)
					return;
				this.editor.addDisposeListener(this);
				newRepo = ((TargetModelEditor) part)
						.getMetadataRepository(true);
			} catch (Exception e) {
				return;
			}
		} else {
			// Selections from any other part are ignored.
			return;
		}

		// If there is no change then take no actions
		if (!ObjectUtil.equals(mStore, newRepo)) {
			// Remove any listener
			if (mStore != null)
				mStore.removeChangeListener(this);
			// Register for changes to the model
			if (newRepo != null)
				newRepo.addChangeListener(this);

			// Update the repository
			this.mStore = newRepo;

			// Provide the repository to the viewer
			this.viewer.setInput(this.mStore);

			// Initialize the page to its default
			this.reset();

			// Update the viewer
			this.refresh();
		}
	}

	/**
	 * Notification that the DAP Editor this view is registered with has been
	 * disposed. Do not remove this method, it is part of the DisposeListener
	 * implementation.
	 * 
	 * @param event
	 *            An object describing the dispose.
	 */
	public void widgetDisposed(DisposeEvent event) {
		// Disposal of any other editor is ignored.
		if ((event.data instanceof DAPEditor)
				&& event.data.equals(this.editor)) { // editor
																	// disposed
			// Release the model references
			this.mStore = null;
			this.editor = null;

			// Remove all table display contents
			viewer.setInput(null);

			// Reset view state
			this.reset();
			this.refresh();
			this.setFocus();
		}
	}

	/**
	 * Listener for metadata repository changes
	 */
	public void repositoryChanged(final RepositoryChangeEvent changeEvent) {
		// Repository events may come from any thread, so the work runs on the UI thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// If the repository was reset then reset this view
				// state to default
				if (changeEvent.getOperationType().equals(
						RepositoryChangeEvent.Operation.RESET)) {
					// A repository reset also drops the containment and focus filters.
					ConceptView.this.reset();
				}

				ConceptView.this.refresh();
			}
		});
	}

	/**
	 * Helper utility to get the text label for an element and column
	 */
	public static String getConceptFieldText(DiscriminatedElement element,
			int ci) {
		// Column indexes here must match headerDefn, the sorter cases and getColumnImage. An
		// unknown index returns null.
		String text = null;
		// NOTE: the display name never includes its hierarchy of name,
		// so always pass in false
		switch (ci) {
		case 0:
			text = element.getElementName();
			break;
		case 1:
			text = element.getDisplayName(false);
			break;
		case 2:
			// The lead icon column shows only the image.
			text = "";
			break;
		case 3:
			text = element.getTypeName();
			// A null or empty type name is shown as the anonymous type message.
			if (text == null || text.length() == 0)
				text = Messages.XSD_Anonymous_Type;
			break;
		case 4:
			text = Integer.toString(element.getPaths().size());
			break;
		case 5:
			text = element.getDescendentLevelRange().toString();
			break;
		case 6:
			text = Long.toString(element.getDocumentCount());
			break;
		}

		return text;
	}

	/**
	 * @return the metadata repository
	 */
	public MetadataRepository getMetadataRepository() {
		return mStore;
	}

	/**
	 * @return the viewer
	 */
	public TableViewer getViewer() {
		return viewer;
	}

	/**
	 * This method converts the abstract column metadata (display text, and
	 * width) and creates physical columns.
	 */
	private void createColumns() {
		// Make a column for each defined header
		final Table table = viewer.getTable();
		// Stops at ADVANCED_COLUMN_START_IDX unless advanced columns are enabled.
		for (int i = 0; i < headerDefn.length
				&& (enableAdvancedColumns || (i < ADVANCED_COLUMN_START_IDX)); i++) {
			final int columnIdx = i;
			final TableColumn column = new TableViewerColumn(viewer, SWT.NONE)
					.getColumn();
			column.setText(headerDefn[i].getName());
			column.setWidth(headerDefn[i].getBound());
			column.setResizable(true);
			column.setMoveable(true);

			// Add sorting criterias
			column.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					// Don't allow sorting on some columns
					if (!headerDefn[columnIdx].isSortable())
						return;

					sorter.setSortColumn(columnIdx);
					int sortDirection = SWT.UP;
					if (sorter.getDirection() == SortOrder.Descending) {
						sortDirection = SWT.DOWN;
					}
					table.setSortDirection(sortDirection);
					table.setSortColumn(column);
					viewer.refresh();
				}
			});
		}
		// Headers must be visible for the sort click listeners to be reachable.
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
	}

	/**
	 * Create the view's context menu
	 */
	private void setupContextMenu() {
		MenuManager menuMgr = new MenuManager();
		Menu menu = menuMgr.createContextMenu(viewer.getTable());
		viewer.getTable().setMenu(menu);
		getSite().registerContextMenu(menuMgr, viewer);
	}

	/**
	 * Setup the dnd function.
	 */
	private void setupDnDFunction() {
		// Drag only, as copy, through LocalTransfer. This view installs no drop support.
		int ops = DND.DROP_COPY;
		Transfer[] transfers = new Transfer[] { LocalTransfer.getInstance() };
		viewer.addDragSupport(ops, transfers, new ViewerDragAdapter(viewer));
	}

	/**
	 * Encapsulates any code required to remove the focus concept bar. May be called before it was setup or after it has been configured but before it is visible.
	 *  
	 */
	private void removeFocusedNodeBar() {
		// Safe to call when no bar exists. Both references are nulled so addFocusConceptBar builds
		// a new bar.
		if (this.focusConceptBarWidget != null) {
			this.focusConceptBarWidget.dispose();
			this.focusConceptText = null;
			this.focusConceptBarWidget = null;

			// Refresh the viewer contents
			this.refresh();

			// Refresh the layout
			this.parentWidget.layout(true, true);
		}
	}

	/**
	 * Sets the collection of concept to highlight.
	 */
	private void setRelatedConcepts(
			Collection<DiscriminatedElement> relatedConcepts, Set<Integer> discriminatorIndexes) {
		this.relatedConcepts = relatedConcepts;
		this.discriminatorIndexes = discriminatorIndexes;
	}

	/**
	 * Removes the related concepts filter and highlighting, and removes the focus concept bar.
	 */
	private void turnOffFocusConceptBar() {
		// Highlighting is cleared whether or not a grouping filter was set.
		setRelatedConcepts(null, null);
		if (this.relatedConceptsFilter != null) {

			// Remove any previous filter
			viewer.removeFilter(relatedConceptsFilter);
			this.relatedConceptsFilter = null;
		}

		removeFocusedNodeBar();
	}

	/**
	 * Show the focus concept bar with the given text, creating the bar if
	 * it does not exist yet.
	 */
	private void addFocusConceptBar(String value) {
		// Reuses a live bar and only updates its text.
		if (this.focusConceptBarWidget != null && !this.focusConceptBarWidget.isDisposed()){
			this.focusConceptText.setText(value);
		}else {
			Composite parent = this.parentWidget;

			// Create a layout area
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 2;
			gd.minimumWidth = 350;
			GridLayout layout = new GridLayout(3, false);
			// A new bar is appended after the existing children, so it sits below the table.
			this.focusConceptBarWidget = new Composite(parent, SWT.BORDER);
			this.focusConceptBarWidget.setLayout(layout);
			this.focusConceptBarWidget.setLayoutData(gd);

			// Create a button for disabling this filter
			Button disableButton = new Button(this.focusConceptBarWidget, SWT.NONE);
			disableButton
					.setText(Messages.ConceptView_RelatedConcept_DisableButton);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			disableButton.setLayoutData(gd);
			disableButton.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetDefaultSelected(SelectionEvent event) {
				}

				@Override
				public void widgetSelected(SelectionEvent event) {
					turnOffFocusConceptBar();
				}
			});

			// Setup the filter bar
			Label label = new Label(this.focusConceptBarWidget, SWT.NONE);
			label.setText(Messages.ConceptView_RelatedConcept_FocusItems);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalIndent = 10;
			label.setLayoutData(gd);

			this.focusConceptText = new Text(this.focusConceptBarWidget,
					SWT.READ_ONLY);
			this.focusConceptText.setText(value.toString());
			// Uses the same colour as focus rows in the table.
			this.focusConceptText.setForeground(Display.getCurrent()
					.getSystemColor(FOCUS_CONCEPT_COLOR));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			this.focusConceptText.setLayoutData(gd);

			// Refresh the layout
			parent.layout(true, true);
		}
	}

	/**
	 * Get a comma delimited list of the display names of the related concepts
	 * @return the display names
	 */
	private String getFocusConceptDisplayNames() {
		StringBuffer filterNames = new StringBuffer();
		// relatedConcepts must not be null. Names are joined with "," without a blank, and an
		// empty collection gives "".
		for (DiscriminatedElement element : this.relatedConcepts) {
			String displayName = element.getDisplayName(false);
			if (filterNames.length() > 0)
				filterNames.append(",");
			filterNames.append(displayName);
		}

		return filterNames.toString();
	}

	/**
	 * Encapsulates any code required to remove the containment filter from the viewer, if any was set. Also disables the containment area.
	 *  
	 */
	private void turnOffContainmentFilter() {
		this.containerPathNodes = null;
		if (this.containmentFilter != null) {
			// Remove any previous filter
			viewer.removeFilter(containmentFilter);
			// After removal, the current selection is set again so selection listeners are told of
			// it.
			this.containmentFilter = null;

			// Let the workbench know which element is now active
			this.viewer.setSelection(this.viewer.getSelection());
		}

		// The bar is removed even when no filter was installed.
		removeContainmentFilterBar();
	}

	/**
	 * Show the containment filter bar with the given text, creating the bar
	 * if it does not exist yet.
	 */
	private void addContainmentFilterBar(String value) {
		if (this.containmentBarWidget != null && !this.containmentBarWidget.isDisposed()){
			this.containerPathNodeText.setText(value);
		}else {
			Composite parent = this.parentWidget;

			// Create a layout area
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 2;
			gd.minimumWidth = 350;
			GridLayout layout = new GridLayout(3, false);
			this.containmentBarWidget = new Composite(parent, SWT.BORDER);
			this.containmentBarWidget.setLayout(layout);
			this.containmentBarWidget.setLayoutData(gd);

			// Create a button for disabling this filter
			Button disableButton = new Button(this.containmentBarWidget, SWT.NONE);
			disableButton
					.setText(Messages.ConceptView_ContainmentFilter_DisableButton);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			disableButton.setLayoutData(gd);
			disableButton.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetDefaultSelected(SelectionEvent event) {
				}

				@Override
				public void widgetSelected(SelectionEvent event) {
					turnOffContainmentFilter();
				}
			});

			// Setup the filter bar
			Label label = new Label(this.containmentBarWidget, SWT.NONE);
			label.setText(Messages.ConceptView_ContainmentFilter_FocusNode);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			gd.horizontalIndent = 10;
			label.setLayoutData(gd);

			this.containerPathNodeText = new Text(this.containmentBarWidget, SWT.READ_ONLY);
			this.containerPathNodeText.setText(value);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
			this.containerPathNodeText.setLayoutData(gd);

			// Refresh the layout
			parent.layout(true, true);
		}
	}

	/**
	 * Encapsulates any code required to remove the containment filter bar. May be called before it was setup or after it has been configured but before it is visible.
	 *  
	 */
	private void removeContainmentFilterBar() {
		if (this.containmentBarWidget != null) {
			this.containmentBarWidget.dispose();
			this.containerPathNodeText = null;
			this.containmentBarWidget = null;

			// Refresh the viewer contents
			this.refresh();

			// Refresh the layout
			this.parentWidget.layout(true, true);
		}
	}

	/**
	 * Called to retrieve the state for advanced columns set during the previous session.
	 */
	private void retrieveAdvancedColumnState(IMemento memento) {
		// A view opened without saved state keeps the field defaults, and so does a missing key.
		if (memento != null) {

			// Restore flag for advanced columns display
			Boolean value = memento.getBoolean(SHOW_ADVANCED_COLUMNS_KEY);
			if (value != null) {
				this.enableAdvancedColumns = value.booleanValue();
			}

			// Restore flag for discriminated flag only filter
			value = memento
					.getBoolean(SHOW_DISCRIMINATED_ELEMENT_ONLY_KEY);
			if (value != null) {
				this.filterOnConcept.setShowDiscriminatedElementOnly(value
						.booleanValue());
			}
		}
	}

	/**
	 * Called to save the advanced columns state for recall in the future.
	 *  
	 */
	private void saveAdvancedColumnState() {
		// Without a memento, nothing is saved.
		if (this.memento != null) {
			this.memento.putBoolean(SHOW_ADVANCED_COLUMNS_KEY,
					this.isEnableAdvancedColumns());
			this.memento
					.putBoolean(
							SHOW_DISCRIMINATED_ELEMENT_ONLY_KEY,
							this.filterOnConcept
									.isShowDiscriminatedElementOnly());
		}
	}

	/**
	 * Update toggle menu item states based on current conceptView's configuration.
	 */
	private void updateToggleAdvancedColumnMenuItem() {
		// Pushes the view's flags into the two commands' toggle states so the menu checkmarks
		// match restored state.
		ICommandService service = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getService(ICommandService.class);
		Command command = service
				.getCommand("com.ibm.hcls.sdg.ui.command.showAndHideDataAdvancedColumns");
		if (command != null) {
			State state = command
					.getState(RegistryToggleState.STATE_ID);
			// Only a Boolean toggle state is updated. A missing command or state is skipped.
			if (state != null && state.getValue() instanceof Boolean) {
				state.setValue(new Boolean(this.isEnableAdvancedColumns()));
			}
		}

		// Update discriminated element only option, if exists
		command = service
				.getCommand("com.ibm.hcls.sdg.ui.command.showDiscriminatedElementsOnly");
		if (command != null) {
			State state = command
					.getState(RegistryToggleState.STATE_ID);
			if (state != null && state.getValue() instanceof Boolean) {
				state.setValue(new Boolean(this.filterOnConcept
						.isShowDiscriminatedElementOnly()));
			}
		}
	}
}
