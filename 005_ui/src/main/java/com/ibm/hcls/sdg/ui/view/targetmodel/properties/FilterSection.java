package com.ibm.hcls.sdg.ui.view.targetmodel.properties;

import com.ibm.hcls.sdg.metadata.entity.RootNode;
import com.ibm.hcls.sdg.targetmodel.Node;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.SourceElement;
import com.ibm.hcls.sdg.targetmodel.filter.ContextInformation;
import com.ibm.hcls.sdg.targetmodel.filter.FilterCondition;
import com.ibm.hcls.sdg.targetmodel.map.MappingUtil;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.actions.target.filter.AddFilterConditionAction;
import com.ibm.hcls.sdg.ui.util.TabbedPropertyPageUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.DOMUtils;

import java.io.StringReader;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.w3c.dom.Document;

/**
 * 
 * Usage: 
 * 		Update: the refresh function will be called when the selection 
 * 		 with the source element is changed, or after the condition has been edited.
 * 
 */
public class FilterSection extends AbstractPropertySection {
	
	private Text filterConditionText;
	private IStructuredSelection selection = null;
	private Node item=null;
		
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();
		Composite composite = TabbedPropertyPageUtil.createSectionArea(factory, parent, 2, "", false);
		CLabel filterLabel = factory.createCLabel(composite, Messages.FilterSection_ConditionLabel);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan=2;
		filterLabel.setLayoutData(data);
		filterConditionText = factory.createText(composite, "", SWT.BORDER|SWT.MULTI|SWT.WRAP);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.heightHint=100;
		filterConditionText.setLayoutData(data);
		// The field is display-only. A condition changes only through the edit button's action,
		// never by typing here.
		filterConditionText.setEnabled(false);
		
		Button editButton= factory.createButton(composite, Messages.FilterSection_ConditionEdit_Button, SWT.NONE);
		editButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_END|GridData.HORIZONTAL_ALIGN_END));
		editButton.addSelectionListener(new SelectionListener(){

			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				// This section assumes it is hosted by a TargetModelEditor. Any other part makes
				// this cast throw.
				TargetModelEditor editor = (TargetModelEditor) getPart();
				AddFilterConditionAction action = new AddFilterConditionAction("");
				action.setActiveEditor(editor);
				// The action receives the whole selection, while the display below uses only its
				// first element.
				action.updateSelection(selection);
				action.run();
				// The field is redrawn as soon as the action returns, so the new condition shows
				// without waiting for the next refresh.
				updateFilterField();
			}});
	}	
	
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// The selection must be structured. Only the first element is kept, and any other selected
		// elements are ignored.
		this.selection = (IStructuredSelection ) selection;
		this.item = (Node)this.selection.getFirstElement();	
	}

	public void refresh(){	
		updateFilterField();
	}
	/**
	 * Update the text area to display the filter XPath string.
	 */
	private void updateFilterField() {
		try {
			// Get the filter condition
			String filterCondition = null;
			// Only these two node types carry a filter condition; any other node leaves the field
			// empty.
			if (item instanceof SourceElement) {
				filterCondition = ((SourceElement)item).getFilterCondition();
			} else if (item instanceof SourceDescendentElement) {
				filterCondition = ((SourceDescendentElement)item).getFilterCondition();
			}
			
			// This stays null when there is no condition or it is an empty string, which clears
			// the field below.
			String filterString = null;
			// If the filter condition is set
			if (filterCondition != null && filterCondition.length() > 0) {
				// Convert the filter condition to XPath
				try {
					filterString = generateFilterString(filterCondition, ((TargetModelEditor)getPart()).getMetadataRepository().getGlobalDataGuide());
				} catch (Exception e) {
					// The condition could not be converted against the global data guide;
					// still indicate that a filter has been set.
					filterString = Messages.FilterSection_Message_Indicating_Has_Filter; 
				}
			}
			
			// Display the XPath string
			if (filterString != null) {
				filterConditionText.setText(filterString);
			} else {
				filterConditionText.setText("");
			}
		} catch (Exception e) {
			// leave the display filter field as is.
			e.printStackTrace();
		}		
	}

	/**
	 * Generate the filter XPath string based on the given filter condition XML representation.
	 * 
	 * @param filterCondition The filter condition XML representation
	 * @param rootNode The root node against which filter condition is to be applied
	 * @return XPath filter string
	 * 
	 * @throws Exception if it fails
	 */
	private String generateFilterString(String filterCondition, RootNode rootNode)
		throws Exception {
		// Create the filter condition
		Document filterConditionDoc = DOMUtils.parseInputStream(new StringReader(filterCondition));
		// The condition is resolved against the global data guide root passed in by the caller.
		FilterCondition filter = new FilterCondition(filterConditionDoc.getDocumentElement(), rootNode);

		// Set the context path
		ContextInformation ctxInfo = new ContextInformation(null);
		
		// Default context path is ".", against the root node
		ctxInfo.setContextPathForRootNode(".");

		// Prefixes are numbered from zero in the order the namespaces are iterated, so three
		// namespaces become ns0, ns1 and ns2.
		int i=0;
		for (String ns : MappingUtil.findAllNamespaces(rootNode)) {
			// We have to use our own prefix not the one from global data guide documents
			ctxInfo.addNamespacePrefix(ns, "ns"+i++);
		}

		return filter.toXPath(ctxInfo);
	}	
}
