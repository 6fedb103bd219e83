/*
 * Builds a property page showing a path node's XSD type name, creation time and last modification
 * time as read-only values in a two-column grid. The node is obtained by adapting the page's
 * element to PathNode, and both times are formatted through TimeDateUtil.
 */
package com.ibm.hcls.sdg.ui.view.tree.properties;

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
 * Class (page) to display the properties of a specific Path Node instance
 *
 */

public class PathNodePropertyPage extends PropertyPage implements IWorkbenchPropertyPage {
	/**
	 * Appended to each message text so every row label ends in a colon; all three rows share it.
	 */
	private static final String PROPERTY_NAME_FIELD_SUFFIX = ":";

	@Override
    protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		
		// Create layout for this composite
		GridLayout layout = new GridLayout();
		// Two columns pair each Label with the Text created right after it, because the grid
		// places children in creation order, so a new row needs a Label and then a Text added in
		// that order.
		layout.numColumns = 2;
		composite.setLayout(layout);

		// Get the path node
		PathNode node = this.getElement().getAdapter( PathNode.class);

		// The XSD type facet
		Label typeLabel = new Label(composite, SWT.NONE);
		typeLabel.setText(Messages.PathNodePropertySource_XSD_Type + PROPERTY_NAME_FIELD_SUFFIX);
		Text textType = new Text(composite, SWT.READ_ONLY);
		// A READ_ONLY Text, unlike a Label, lets the user select and copy the value without
		// editing it.
		textType.setText(node.getXSDTypeName());
		
		// The creation time facet
		Label createTimeLabel = new Label(composite, SWT.NONE);
		createTimeLabel.setText(Messages.PathNodePropertySource_Creation_Time + PROPERTY_NAME_FIELD_SUFFIX);
		Text textCreateTime = new Text(composite, SWT.READ_ONLY);
		textCreateTime.setText(TimeDateUtil.formatDateTime(node.getCreationTime()));
		
		// The last modification time facet
		Label lastModLabel = new Label(composite, SWT.NONE);
		lastModLabel.setText(Messages.PathNodePropertySource_Last_Modification_Time + PROPERTY_NAME_FIELD_SUFFIX);
		Text textLastModTime = new Text(composite, SWT.READ_ONLY);
		textLastModTime.setText(TimeDateUtil.formatDateTime(node.getLastModifiedTime()));		

		// PropertyPage places the returned composite in the page's content area.
		return composite;
	}

}
