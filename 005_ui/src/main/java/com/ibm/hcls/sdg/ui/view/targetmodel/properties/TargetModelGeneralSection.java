/*
 * Shows and edits the general properties of a target model root: namespace URI and description are
 * editable, while the version is display only. setInput stores the selected root, refresh copies
 * its values into the fields with the listener detached, and the listener writes user edits back
 * to the root. The same listener serves both editable fields and compares each with the model
 * before writing.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.properties;

import com.ibm.hcls.sdg.targetmodel.TargetModelPackage;
import com.ibm.hcls.sdg.targetmodel.TargetRoot;
import com.ibm.hcls.sdg.ui.Messages;
import com.ibm.hcls.sdg.ui.util.EditingDomainCommandUtil;
import com.ibm.hcls.sdg.ui.util.TabbedPropertyPageUtil;
import com.ibm.hcls.sdg.ui.view.targetmodel.TargetModelEditor;
import com.ibm.hcls.sdg.util.ObjectUtil;
import com.ibm.hcls.sdg.util.StringUtil;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class TargetModelGeneralSection extends AbstractPropertySection {

	/**
	 * The namespace and description fields are edited by the user and mirrored into the root by
	 * the listener.
	 */
	private Text		namespaceURIText;
	private Text		descriptionText;
	/**
	 * Read-only and disabled; refresh fills it and no listener writes it back.
	 */
	private Text		sdgVersionText;

	/**
	 * The root being shown, set by setInput and required by refresh and the listener.
	 */
	private TargetRoot item = null;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		TabbedPropertySheetWidgetFactory factory = getWidgetFactory();
		Composite composite = TabbedPropertyPageUtil.createSectionArea(factory, parent, 2,
				Messages.TargetModelGeneralSection_Global);
		factory.createCLabel(composite, Messages.TargetModelGeneralSection_NamespaceURI)
				.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		namespaceURIText = factory.createText(composite, "", SWT.BORDER);
		namespaceURIText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// One listener instance serves both editable fields so refresh can detach and reattach it
		// by reference.
		namespaceURIText.addModifyListener(listener);

		CLabel descriptionLabel = factory.createCLabel(composite,
				Messages.TargetModelGeneralSection_DescriptionProperty);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		data.horizontalSpan = 2;
		descriptionLabel.setLayoutData(data);

		descriptionText = factory.createText(composite, "", SWT.BORDER | SWT.MULTI | SWT.WRAP);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		// A fixed height of 70 gives the multi-line description several visible lines.
		data.heightHint = 70;
		descriptionText.setLayoutData(data);
		descriptionText.addModifyListener(listener);

		factory.createCLabel(composite, Messages.TargetModelGeneralSection_SDGVersion).setLayoutData(
				new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		sdgVersionText = factory.createText(composite, "", SWT.BORDER | SWT.READ_ONLY);
		sdgVersionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		sdgVersionText.setEnabled(false);
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		// Requires a structured selection whose first element is a TargetRoot; anything else fails
		// with a ClassCastException.
		this.item = (TargetRoot) ((IStructuredSelection) selection)
				.getFirstElement();
	}

	/**
	 * Update the general details from the current target model root.
	 */
	public void refresh() {
		// Ensure we avoid loops while updating UI
		namespaceURIText.removeModifyListener(listener);
		descriptionText.removeModifyListener(listener);

		// Text is only replaced when it differs from the model, so text being typed is not reset;
		// a null model value shows as empty.
		if (!ObjectUtil.stringEquals(item.getNamespaceURI(), namespaceURIText.getText()))
			namespaceURIText.setText(StringUtil.getNonNullValue(item.getNamespaceURI()));

		if (!ObjectUtil.stringEquals(item.getDescription(), descriptionText.getText()))
			descriptionText.setText(StringUtil.getNonNullValue(item.getDescription()));

		// Always overwritten, with an empty string when the root has no version.
		sdgVersionText.setText(item.getSdgVersion() != null ? item.getSdgVersion().toString() : "");

		// Reattach the listeners
		namespaceURIText.addModifyListener(listener);
		descriptionText.addModifyListener(listener);
	}

	/**
	 * Whichever field fired, both fields are compared with the model and only differing values are
	 * written. Example: editing the description while the namespace matches writes the description
	 * alone.
	 */
	private ModifyListener	listener	= new ModifyListener() {

											public void modifyText(final ModifyEvent e) {

												TargetModelEditor target = (TargetModelEditor) getPart();
												AdapterFactory adapterFactory = target.getAdapterFactory();

												boolean noChange = ObjectUtil.stringEquals(item.getNamespaceURI(),
														namespaceURIText.getText());
												if (!noChange)
													EditingDomainCommandUtil.setPropertyValue(adapterFactory, item,
															TargetModelPackage.Literals.TARGET_ROOT__NAMESPACE_URI,
															namespaceURIText.getText());

												noChange = ObjectUtil.stringEquals(item.getDescription(),
														descriptionText.getText());
												if (!noChange)
													EditingDomainCommandUtil.setPropertyValue(adapterFactory, item,
															TargetModelPackage.Literals.TARGET_ROOT__DESCRIPTION,
															descriptionText.getText());
											}
										};
}
