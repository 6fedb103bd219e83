/*
 * One sample document in the tree, labelled with its Document's name, that expands into one
 * SampleDocumentLocationNode per distinct Position of its DocumentInfo. Children are built on the
 * first getChildren call and cached after that.
 */
package com.ibm.hcls.sdg.ui.model.sampledocument;

import com.ibm.hcls.sdg.metadata.entity.Position;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.metadata.entity.StructureMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * SampleDocument Node
 *
 */
public class SampleDocumentNode implements SampleDocumentBaseNode {
	
	private SampleDocumentBaseNode parent = null;
	private List<SampleDocumentBaseNode> children = null;
	private StructureMap.DocumentInfo docInfo = null;
	private SampleDocuments.Document doc = null;
	
	public SampleDocumentNode( StructureMap.DocumentInfo docInfo,  SampleDocuments.Document doc, SampleDocumentBaseNode parent) {
		this.docInfo = docInfo;
		this.doc = doc;
		this.parent = parent;
	}

	/**{@inheritDoc}  */
	@Override
	public String getLabel() {
		return doc.getName();
	}

	/**{@inheritDoc}  */
	@Override
	public List<SampleDocumentBaseNode> getChildren() {
		if ( children == null ) {
			children = new ArrayList<SampleDocumentBaseNode>();
			// Positions are ordered by start line, then start column, end line and end column; the
			// TreeSet drops any position equal to an earlier one in all four, so each location
			// appears once. Example: a position starting at (3,5) sorts before one starting at
			// (3,9), which sorts before (10,1).
			Set<Position> set = new TreeSet<Position>( new Comparator<Position>(){
				@Override
				public int compare(Position o1, Position o2) {
					int r = o1.getStartLineNumber() - o2.getStartLineNumber();
					if ( r == 0 ) {
						r = o1.getStartColumnNumber() - o2.getStartColumnNumber();
						if ( r == 0 ) {
							r = o1.getEndLineNumber() - o2.getEndLineNumber();
							if ( r == 0 ) {
								r = o1.getEndColumnNumber() - o2.getEndColumnNumber();
							}
						}
					}
					return r;
				}});
			Collection<Position> col = docInfo.getPositions();
			set.addAll(col);
			for ( Position p : set ) {
				children.add(new SampleDocumentLocationNode(p, this) );				
			}
		}
		return children;
	}

	/**{@inheritDoc}  */
	@Override
	public SampleDocumentBaseNode getParent() {
		return parent;
	}
	
	/** getDocument */
	public SampleDocuments.Document getDocument() {
		return doc;
	}

	/** getDocumentInfo */
	public StructureMap.DocumentInfo getDocumentInfo() {
		return docInfo;
	}

	/** {@inheritDoc}  */
	@Override
	public void clear() {
		// Clears each child, then empties the list but keeps it, so a later getChildren returns an
		// empty list instead of rebuilding it.
		if ( children != null ){
			for ( SampleDocumentBaseNode node : children ) {
				node.clear();
			}
			parent = null;
			children.clear();
		}
		
	}

	
	
	

}
