package com.ibm.hcls.sdg.ui.view.tree;

import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;
import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter.TimeHighlightType;

import java.util.Collection;
import java.util.Date;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Supplies the font and foreground colour for PathNode elements in the tree. Only one highlight
 * mode applies at a time, tested in this order: co-existence, sample documents, time span, then
 * sibling grouping. Elements that match no rule keep the workbench defaults.
 */
public class TreeLabelProvider extends WorkbenchLabelProvider {
	private TreeViewFilter viewFilter;	
	private Font focusedNodeFont;		// Font/color for the focused node
	private enum RangeEndpoint {INCLUSIVE, EXCLUSIVE};
	/**
	 * The ranges must stay in ascending order without gaps or overlaps, because the first range
	 * that matches wins. They cover exactly 0, (0,33], (33,66], (66,100) and exactly 100. A ratio
	 * outside 0..100 matches none of them and keeps the default colour.
	 */
	private Range[] valueRanges = {
			new Range(0,RangeEndpoint.INCLUSIVE, 0, RangeEndpoint.INCLUSIVE, SWT.COLOR_BLACK),
			new Range(0,RangeEndpoint.EXCLUSIVE, 33, RangeEndpoint.INCLUSIVE, 226, 90, 0),	// Orange
			new Range(33, RangeEndpoint.EXCLUSIVE, 66, RangeEndpoint.INCLUSIVE, SWT.COLOR_DARK_GREEN),
			new Range(66, RangeEndpoint.EXCLUSIVE, 100, RangeEndpoint.EXCLUSIVE, SWT.COLOR_BLUE),
			new Range(100, RangeEndpoint.INCLUSIVE, 100, RangeEndpoint.INCLUSIVE, SWT.COLOR_DARK_MAGENTA)
	};
	private Color focusedNodeColor = null;
	private Font  sampleDocNodeFont = null;
	private Color[]  sampleDocNodeColors = null;
	private Font  nodeTimeAfterFont = null;
	private Color nodeCreatedAfterColor = null;
	private Color[] siblingGroupColors = null;
	
	/**
	 * Constructor
	 */
	public TreeLabelProvider(TreeViewFilter viewFilter) {
		this.viewFilter = viewFilter;
		// Display.getCurrent() is null off the UI thread, so this constructor must run on the UI
		// thread.
		FontRegistry fontRegistry = new FontRegistry();

		// Initialize focused node information
		this.focusedNodeFont = fontRegistry.getBold(
				Display.getCurrent().getSystemFont().getFontData()[0].getName());

		// Initialize the color ranges
		for( Range range : valueRanges) {
			// A colour index of -1 means the range was built with RGB values, so a new Color is
			// created for it. Any index of 0 or more is taken as an SWT system colour constant.
			if( range.getColorIndex() >= 0)
				range.setColor(Display.getCurrent().getSystemColor(range.getColorIndex()));
			else
				range.setColor(new Color( Display.getCurrent(), range.getRed(), range.getGreen(), range.getBlue()));
		}
		this.focusedNodeColor = Display.getCurrent ().getSystemColor(SWT.COLOR_RED);

		// Initialize the font and color to represent the sample doc. nodes
		this.sampleDocNodeFont = fontRegistry.getItalic(
				Display.getCurrent().getSystemFont().getFontData()[0].getName());
		this.sampleDocNodeColors = new Color[] {
				Display.getCurrent().getSystemColor(SWT.COLOR_RED),
				Display.getCurrent().getSystemColor(SWT.COLOR_BLUE),
				Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA)
		};

		// Initialize the font and color to represent time associations
		this.nodeTimeAfterFont = fontRegistry.getBold(
				Display.getCurrent().getSystemFont().getFontData()[0].getName());
		this.nodeCreatedAfterColor = Display.getCurrent ().getSystemColor(SWT.COLOR_RED);

		// Initialize the colors for the child group highlighting
		this.siblingGroupColors = new Color[] {
				Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE),
				Display.getCurrent().getSystemColor(SWT.COLOR_RED),
				Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA),
				Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN),
				Display.getCurrent().getSystemColor(SWT.COLOR_GRAY),
				Display.getCurrent().getSystemColor(SWT.COLOR_DARK_YELLOW),
				Display.getCurrent().getSystemColor(SWT.COLOR_BLUE),
				Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED),
				Display.getCurrent().getSystemColor(SWT.COLOR_DARK_CYAN),
				Display.getCurrent().getSystemColor(SWT.COLOR_GREEN)
		};
	}

	/**
	 * Get the ranges/colors for highlighting co-existence nodes, displayed in the legend
	 * @return Array of ranges/colors
	 */
	public Range[] getCoexistNodesRatioRange() { return this.valueRanges; }
	
	/**
	 * Get the ranges/colors for highlighting sample document nodes, displayed in the legend
	 * @return Array of colors
	 */
	public Color[] getSampleDocFilterColorAssignment() { return this.sampleDocNodeColors; }
	
	/**
	 * Get the color used to display nodes created after a particular time, displayed in the legend
	 * @return Color to represent nodes created after a particular time
	 */
	public Color getNodeCreatedAfterFilterColor() { return this.nodeCreatedAfterColor; }
	
	/**
	 * Get the color used to display the focused node
	 * @return Color assigned to focused node
	 */
	public Color getFocusedNodeColor() { return this.focusedNodeColor; }	
	
	/**
	 * Get the font used for the focused node
	 * @return Font instance
	 */	
	public Font getFocusedNodeFont() { return this.focusedNodeFont; }
	
	/**
	 * @see org.eclipse.jface.viewers.IFontProvider#getFont(java.lang.Object)
	 */
    @Override
    public Font getFont(Object element) {
        // This default is returned unchanged unless one of the rules below replaces it.
        Font newFont = super.getFont(element);

        if ( element instanceof PathNode) {
        	PathNode pathNode = (PathNode) element;
            if ( this.viewFilter.filterOptionOnCoexistNodes() != null) {
	            // Only the focused node gets its own font
	            if ( pathNode.getPathId() == this.viewFilter.getFocusedNodeId()) {
	                newFont = this.focusedNodeFont;
	            }
            }
            else if ( this.viewFilter.getSampleDocumentNodes() != null) {
            	// A node found in any one of the sample documents is shown in italics.
            	for ( SampleDocuments.Document document : this.viewFilter.getSampleDocumentNodes()) {
            		if ( document.getStructure().getMap().get(pathNode.getPathId()) != null)
            		{
            			newFont = this.sampleDocNodeFont;
            			break;
            		}
            	}
            }
            else if ( this.viewFilter.getBeginTime() != null) {
            	Date beginTime = this.viewFilter.getBeginTime();
            	Date endTime = this.viewFilter.getEndTime();
            	Date creationTime = pathNode.getCreationTime();	// Note: Can be null
            	Date modificationTime = pathNode.getLastModifiedTime();
            	TimeHighlightType option = this.viewFilter.getTimeHighlightOption();
            	// This repeats the test in identifyHighlightNodeAfterTime so that the font and
            	// colour agree. Change both together. Both bounds are inclusive, and a null end
            	// time leaves the span open. The option must not be null whenever a begin time is
            	// set, or equals() throws.
            	if (  creationTime != null && creationTime.compareTo(beginTime) >= 0
            		  && (endTime == null ||  creationTime.compareTo(endTime) <= 0)
            		  && (option.equals(TimeHighlightType.CREATION_ONLY) || option.equals(TimeHighlightType.CREATION_MODIFICATION))) {
            		newFont = this.nodeTimeAfterFont;
            	}
            	else if ( modificationTime != null && modificationTime.compareTo(beginTime) >= 0
             		  && (endTime == null ||  modificationTime.compareTo(endTime) <= 0)
             		  && (option.equals(TimeHighlightType.MODIFICATION_ONLY) || option.equals(TimeHighlightType.CREATION_MODIFICATION))) {
            		newFont = this.nodeTimeAfterFont;
            	}
            }
        }

        return newFont;
    }
    
	/**
	 * @see org.eclipse.jface.viewers.IColorProvider#getForeground(java.lang.Object)
	 */
	@Override
    public Color getForeground(Object element) {
        Color newColor = super.getForeground(element);

        if ( element instanceof PathNode) {
        	PathNode pathNode = (PathNode) element;

            if ( this.viewFilter.filterOptionOnCoexistNodes() != null) {
            	// The focused node itself gets focusedNodeColor. Every other node is coloured by
            	// its co-existence percentage.
            	if ( pathNode.getPathId() != this.viewFilter.getFocusedNodeId()) {
		            // Get the node co-existence ratio and compare against the ranges to find the matching color
	            	double nodeCoexistRatio = 0.0;
		            // Ancestors of the focused node are forced to 100%, the top range. For other
		            // nodes, a count of 5 against a focused count of 20 gives 25.0, which falls in
		            // (0,33]. A focused count of 0 gives NaN or Infinity, which no range matches,
		            // so the default colour stays.
		            if (pathNode.isAncestorOf(this.viewFilter.getFocusedNode()))
		            	nodeCoexistRatio = 100;
		            else 
		            	nodeCoexistRatio = (float) this.viewFilter.getCoexistNodesCount(pathNode.getPathId()) 
		            							/ this.viewFilter.getFocusedNodeCount() * 100.0;
		            for ( Range range : this.valueRanges) {
		            	if ( range.within(nodeCoexistRatio)) {
		            		newColor = range.getColor();
		            		break;
		            	}
		            }
            	}
            	else
		        	newColor = this.focusedNodeColor;
            }
            else if ( this.viewFilter.getSampleDocumentNodes() != null) {
            	// The value is the sum of the 1-based indices of the documents that contain the
            	// node. A sum of 3 can come from document 3 alone or from documents 1 and 2
            	// together. Any other sum, such as 4 from documents 1 and 3, keeps the default
            	// colour.
            	switch ( identifySampleDocumentNode( this.viewFilter, pathNode)) 
            	{
            		case 1: newColor = this.sampleDocNodeColors[0]; 
            				break;
            		case 2: newColor = this.sampleDocNodeColors[1]; 
	        				break;
            		case 3: newColor = this.sampleDocNodeColors[2]; 
            				break;
            	}        		
            }
            else if ( this.viewFilter.getBeginTime() != null) {
            	// Any non-null result means the node matched the time span.
            	TimeHighlightType option = identifyHighlightNodeAfterTime( this.viewFilter, pathNode);
            	if ( option != null) {
            		newColor = this.nodeCreatedAfterColor;
            	}
            }
            else if ( this.viewFilter.isHighlightChildNodeGrouping()) {
            	// A node without a parent keeps the default colour. So does a group id outside
            	// 0..9, the ten entries of siblingGroupColors.
            	PathNode parentNode = pathNode.getParentNode();
            	if ( parentNode != null) {
	            	int groupId = parentNode.getChildGroupMap().belongToWhichGroup(pathNode);
	            	if ( groupId >= 0 && groupId < this.siblingGroupColors.length)
	            		newColor = this.siblingGroupColors[groupId];
            	}
            }
        }

        return newColor;
    }

	/**
	 * Class to represent a range of values and the color (single) to represent the node whose co-existence ratio
	 * falls into that range.
	 */
	public class Range {
		private int min;
		private RangeEndpoint minEnd;
		private int max;
		private RangeEndpoint maxEnd;
		/**
		 * These stay -1 for whichever colour source the chosen constructor does not set. The
		 * initialiser reads colorIndex to pick between the two sources.
		 */
		private int colorIndex = -1;
		private int red = -1;
		private int green = -1;
		private int blue = -1;
		private Color color = null;
		
		/**
		 * Constructor
		 * @param min Lower limit of the range
		 * @param minEnd Whether the limit is inclusive or exclusive
		 * @param max Upper limit of the range
		 * @param maxEnd Whether the limit is inclusive or exclusive  
		 * @param colorIndex Predefined color index as defined in SWT
		 */
		public Range(  int min, RangeEndpoint minEnd, 
				       int max, RangeEndpoint maxEnd, int colorIndex) {
			this.min = min;
			this.minEnd = minEnd;
			this.max = max;
			this.maxEnd = maxEnd;
			this.colorIndex = colorIndex;
		}
		
		/**
		 * Constructor
		 * @param min Lower limit of the range
		 * @param minEnd Whether the limit is inclusive or exclusive
		 * @param max Upper limit of the range
		 * @param maxEnd Whether the limit is inclusive or exclusive
		 * @param red Red value for custom colors
		 * @param green Green value for custom colors
		 * @param blue Blue value for custom colors  
		 */
		public Range(  int min, RangeEndpoint minEnd, 
			           int max, RangeEndpoint maxEnd, 
			           int red, int green, int blue) {
			this.min = min;
			this.minEnd = minEnd;
			this.max = max;
			this.maxEnd = maxEnd;
			this.red = red;
			this.green = green;
			this.blue = blue;
		}
				
		/**
		 * Set the color for this range
		 * @param color SWT color
		 */
		public void setColor( Color color) {
			this.color = color; 
		}
		
		/**
		 * Get the lower limit of the range
		 * @return Lower limit
		 */
		public int getMin() { return this.min; }

		/**
		 * Get the endpoint association (inclusive or exclusive) with the lower limit
		 * @return Endpoint association
		 */
		public RangeEndpoint getMinEnd() { return this.minEnd; }
		
		/**
		 * Get the upper limit of the range
		 * @return Upper limit
		 */
		public int getMax() { return this.max; }
		
		/**
		 * Get the endpoint association (inclusive or exclusive) with the upper limit
		 * @return Endpoint association
		 */
		public RangeEndpoint getMaxEnd() { return this.maxEnd; }
		
		/**
		 * Get the color index
		 * @return Color index
		 */
		public int getColorIndex() { return this.colorIndex; }
		
		/**
		 * Get the red value for custom colors
		 * @return Red value
		 */
		public int getRed() { return this.red; }
		
		/**
		 * Get the green value for custom colors
		 * @return Green value
		 */
		public int getGreen() { return this.green; }
		
		/**
		 * Get the blue value for custom colors
		 * @return Blue value
		 */
		public int getBlue() { return this.blue; }
		
		/**
		 * Get the color for this range
		 * @return SWT color
		 */
		public Color getColor() { return this.color; }
		
		/**
		 * Whether a value is within the range
		 * @param value Value to compare
		 * @return True if value is within the range, otherwise return false
		 */
		public boolean within(double value) {
			// Check against lower limit
			if ( (this.minEnd == RangeEndpoint.INCLUSIVE 
				  && this.min == value) ||
				   this.min < value) {
				// Reached only once the lower bound holds. For example, 33.0 is inside (0,33] but
				// fails the exclusive lower bound of (33,66].
				if ( (this.maxEnd == RangeEndpoint.INCLUSIVE 
						&& this.max == value) || 
					  this.max > value)
				{
					return true;
				}
			}
			return false;						
		}

		/**
		 * A single-point range prints as "0%". Any other range prints as "[33%, 66%]" with square
		 * brackets, whatever its endpoint types.
		 */
		public String toString() {
			String text = null;
			if (this.max == this.min)
				text = new StringBuilder(Integer.toString(this.min)).append("%").toString();
			else
				text = new StringBuilder("[").append(Integer.toString(this.min)).append("%")
						.append(", ").append(Integer.toString(this.max)).append("%").append("]")
						.toString();
			return text;
		}
	}

	/**
	 * Determines which sample documents contain a node
	 * @param treeViewFilter View filter holding the sample documents
	 * @param pathNode Path node being processed
	 * @return Sum of the (1-based) indices of the sample documents containing the node, 0 if none
	 */
	public static int identifySampleDocumentNode(TreeViewFilter treeViewFilter, PathNode pathNode) {
		// The collection must not be null. An empty collection gives 0. Its iteration order
		// decides each document's index.
		int documentCount = 0;
		Collection<SampleDocuments.Document> documentNodes = treeViewFilter.getSampleDocumentNodes();
		int index = 1;		// Note: First document has index 1 

		// For each document, check whether the path node exists in the structure
		for (SampleDocuments.Document documentNode : documentNodes) {
			// Does the node belong to the document?
			if (documentNode.getStructure().getMap().get(pathNode.getPathId()) != null) {
				// Adding the indices rather than counting keeps which documents matched. For
				// example, documents 1 and 3 give 4.
				documentCount += index;
			}
			
			// Prepare for the next structure
			index++;
		}

		return documentCount;
	}

	/**
	 * Determine if a node falls within the time span condition, it's display (decoration) attribute can
	 * be modified to reflect the matching conditions (e.g., font, foreground or background color).
	 * @param treeViewFilter View filter holding the time span and the highlight option.
	 * @param pathNode Path node being processed.
	 * @return The filter's highlight option if the node matches the time condition, otherwise null.
	 */
	static public TimeHighlightType identifyHighlightNodeAfterTime(TreeViewFilter treeViewFilter, PathNode pathNode) {
		Date beginTime = treeViewFilter.getBeginTime();
		Date endTime = treeViewFilter.getEndTime();
		Date creationTime = pathNode.getCreationTime();    // Can be null
		Date modificationTime = pathNode.getLastModifiedTime();
		// Stays null when neither timestamp falls within the span for the chosen option. The
		// creation time is tested first.
		TimeHighlightType condition = null;
		TimeHighlightType option = treeViewFilter.getTimeHighlightOption();

		// Check whether the node falls within the time value range, taking into account the endpoints
		if (creationTime != null
				&& creationTime.compareTo(beginTime) >= 0 
				&& (endTime == null || creationTime.compareTo(endTime) <= 0)
				&& (option.equals(TimeHighlightType.CREATION_ONLY)
					|| option.equals(TimeHighlightType.CREATION_MODIFICATION)))
			condition = option;
		else if (modificationTime != null
				&& modificationTime.compareTo(beginTime) >= 0
				&& (endTime == null || modificationTime.compareTo(endTime) <= 0)
				&& (option.equals(TimeHighlightType.MODIFICATION_ONLY)
					|| option.equals(TimeHighlightType.CREATION_MODIFICATION)))
			condition = option;

		return condition;
	}
}
