/*
 * Root of the sample document tree: holds one SampleDocumentNode per DocumentInfo, pairing each
 * with the document fetched from the metadata repository by that info's index.
 * setMetadataRepository must be called before setSampleDocuments, which replaces the current
 * children.
 */
package com.ibm.hcls.sdg.ui.model.sampledocument;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.SampleDocuments;
import com.ibm.hcls.sdg.metadata.entity.StructureMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Container for sample documents node
 *
 */
public class SampleDocumentContainer implements SampleDocumentBaseNode {

	private MetadataRepository mStore = null;
	private List<SampleDocumentBaseNode> children = null;

	/**
	 * constructor
	 */
	public SampleDocumentContainer() {
		this.children = new ArrayList<SampleDocumentBaseNode>();
	}

	/**
	 * @param mStore the mStore to set
	 */
	public void setMetadataRepository(MetadataRepository mStore) {
		this.mStore = mStore;
	}

	/**
	 * 
	 * @param col
	 */
	public void setSampleDocuments(Collection<StructureMap.DocumentInfo> col ) {
		// Empties the list first, so repeated calls replace the documents rather than appending to
		// them.
		clear();
		populateChildren (col);
	}
	
	/** {@inheritDoc}  */
	@Override
	public List<SampleDocumentBaseNode> getChildren() {
		return children;
	}

	/** {@inheritDoc}  */
	@Override
	public String getLabel() {
		return "";
	}

	/** {@inheritDoc}  */
	@Override
	public SampleDocumentBaseNode getParent() {
		return null;
	}

	/** {@inheritDoc}  */
	@Override
	public void clear() {
		if ( children != null ) {
			children.clear();
		}
	}

	/**
	 * 
	 * @param col
	 */
	private void populateChildren(Collection<StructureMap.DocumentInfo> col) {
		int index;
		for ( StructureMap.DocumentInfo di : col ) {
			index = di.getIndex();
			// The document is looked up in mStore by index; children follow the collection's
			// iteration order.
			SampleDocuments.Document doc = mStore.getSampleDocument(index);
			children.add ( new SampleDocumentNode(di,doc,this) );
		}
	}

}
