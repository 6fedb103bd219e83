/*
 * Shows the minimum and maximum occurrence of the selected target model object in two read-only
 * fields. setInput keeps the first selected element, and refresh derives both values from its
 * type. Nothing is written back to the model.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.properties;

import com.ibm.hcls.sdg.targetmodel.Attribute;
import com.ibm.hcls.sdg.targetmodel.Element;
import com.ibm.hcls.sdg.targetmodel.SourceDescendentElement;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.util.TabbedPropertyPageUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class ElementSection extends AbstractPropertySection {

	/**
	 * Both fields are disabled and read-only, so they carry no listener.
	 */
	private Text minOccurText;
	private Text maxOccurText;
	/**
	 * First element of the current selection, set by setInput and read by refresh.
	 */
	private EObject object;
	
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);

		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();

		Composite formArea = TabbedPropertyPageUtil.createSectionArea(factory, parent, 2, Messages.ElementSection_OccurrenceSection);

		CLabel minOccurLbl = factory.createCLabel(formArea, Messages.ElementSection_MinOccur);
		minOccurLbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));	
		minOccurText = factory.createText(formArea, "", SWT.BORDER|SWT.READ_ONLY);
		minOccurText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		minOccurText.setEnabled(false);
		
		CLabel maxOccurLbl = factory.createCLabel(formArea, Messages.ElementSection_MaxOccur);
		maxOccurLbl.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));	
		maxOccurText = factory.createText(formArea, "", SWT.BORDER|SWT.READ_ONLY);
		maxOccurText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		maxOccurText.setEnabled(false);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		object = (EObject) ((IStructuredSelection)selection).getFirstElement();
	}

	public void refresh() {		
		String minOccur = null;
		String maxOccur = null;
		
		// Element and SourceDescendentElement store their own occurrence strings. The remaining
		// cases are fixed here.
		if (object instanceof Element) {
			minOccur = ((Element)object).getMinOccur();
			maxOccur = ((Element)object).getMaxOccur();
		} else if (object instanceof SourceDescendentElement) {
			minOccur = ((SourceDescendentElement)object).getMinOccur();
			maxOccur = ((SourceDescendentElement)object).getMaxOccur();
		} else if (object instanceof TargetRoot) {
			minOccur = "1"; //$NON-NLS-1$
			maxOccur = "1"; //$NON-NLS-1$
		} else if (object instanceof Attribute) {
			// An attribute occurs at most once. A required attribute shows min 1 and max 1; an
			// optional one shows min 0 and max 1.
			if (((Attribute)object).isRequired()) {
				minOccur = "1"; //$NON-NLS-1$
			} else {
				minOccur = "0"; //$NON-NLS-1$
			}
			maxOccur = "1"; //$NON-NLS-1$
		}
		// The values are written unconditionally because there is no listener to mute. Any other
		// object type leaves both values null, which appear as StringUtil's non-null substitute.
		minOccurText.setText(StringUtil.getNonNullValue(minOccur));
		maxOccurText.setText(StringUtil.getNonNullValue(maxOccur));
	}
}
