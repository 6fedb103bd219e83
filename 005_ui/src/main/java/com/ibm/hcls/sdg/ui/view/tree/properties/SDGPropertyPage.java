/*
 * Shows two read-only rows for the metadata store behind the selected node's tree: a creation time
 * taken from the store's major version and a last modification time taken from its minor version.
 * Each row gives the formatted date followed by its raw millisecond value in parentheses. The
 * store is reached by adapting the page element to PathNode and going to its root node.
 */
package com.ibm.hcls.sdg.ui.view.tree.properties;

import com.ibm.hcls.sdg.metadata.MetadataRepository;
import com.ibm.hcls.sdg.metadata.entity.PathNode;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.util.TimeDateUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Class (page) to display the properties of a specific metadata store instance
 *
 */

public class SDGPropertyPage extends PropertyPage implements IWorkbenchPropertyPage {

	@Override
    protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		
		// Create layout for this composite
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);

		// Get the metadata store instance associated with the node's root
		PathNode node = this.getElement().getAdapter( PathNode.class);
		// The store hangs off the root node, so every node in the same tree shows the same two
		// values.
		MetadataRepository store = node.getRootNode().getMetadataStore();

		// The creation time facet
		Label createTimeLabel = new Label(composite, SWT.NONE);
		// Unlike the path node page, no colon suffix is appended, so the message text is shown
		// exactly as it is.
		createTimeLabel.setText( Messages.SDGPropertyPage_Creation_Time);
		Text textCreateTime = new Text(composite, SWT.READ_ONLY);
		// getTime() gives milliseconds since the epoch, so a version of 1000 ms shows as the
		// formatted date followed by " (1000)".
		textCreateTime.setText( TimeDateUtil.formatDateTime(store.getMajorVersion())
							  + " (" + store.getMajorVersion().getTime() + ")");
		
		// The last modification time facet
		Label lastModLabel = new Label(composite, SWT.NONE);
		lastModLabel.setText(Messages.SDGPropertyPage_Last_Modificiation_Time);
		Text textLastModTime = new Text(composite, SWT.READ_ONLY);
		textLastModTime.setText(TimeDateUtil.formatDateTime( store.getMinorVersion())
		 		              + " (" +  store.getMinorVersion().getTime() + ")");		
		
		return composite;
	}
	
	/**
	 * Only calls the superclass, so Apply keeps PropertyPage's default behaviour; no field here is
	 * editable.
	 */
	@Override
	protected void performApply() {
		super.performApply();
	}
	
	/**
	 * Likewise returns PropertyPage's default result, so Cancel closes the page as usual.
	 */
	@Override
	public boolean performCancel() {
		return super.performCancel();
	}
}
