/*
 * Leaf of the sample document tree marking one Position in a document; its child list starts empty
 * and is never filled here, and its label is the localized location message filled with the start
 * line and start column.
 */
package com.ibm.hcls.sdg.ui.model.sampledocument;

import com.ibm.hcls.sdg.metadata.entity.Position;
import com.ibm.hcls.sdg.ui.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * Position Node
 *
 */
public class SampleDocumentLocationNode implements SampleDocumentBaseNode {
	
	private Position position = null;
	private SampleDocumentBaseNode parent = null;
	private List<SampleDocumentBaseNode> children = null;

	/**
	 * constructor
	 * 
	 * @param position
	 * @param parent
	 */
	public SampleDocumentLocationNode( Position position, SampleDocumentBaseNode parent) {
		this.position = position;
		this.parent = parent;
		this.children = new ArrayList<SampleDocumentBaseNode>();
	}

	/**{@inheritDoc}  */
	@Override
	public List<SampleDocumentBaseNode> getChildren() {
		return children;
	}

	/**{@inheritDoc}  */
	@Override
	public String getLabel() {
		// The message gets the start line as its first argument and the start column as its
		// second; the end line and column are not shown.
		return NLS.bind(Messages.SampleDocumentLocationNode_Location, position.getStartLineNumber() , position.getStartColumnNumber() );
	}

	/**{@inheritDoc}  */
	@Override
	public SampleDocumentBaseNode getParent() {
		return parent;
	}

	/**
	 * @return the position
	 */
	public Position getPosition() {
		return position;
	}

	/** {@inheritDoc}  */
	@Override
	public void clear() {
		// After this, getLabel and getPosition have no position left to use.
		parent = null;
		position = null;
		
	}


}
