package com.ibm.hcls.sdg.ui.util;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.TableWrapData;

/**
 * Helpers for the pages of form editors.
 */
public class FormEditorUtil {

	/**
	 * Creates a titled section in a form body laid out by a TableWrapLayout, registers it as a part
	 * of the managed form and returns its client composite.
	 * 
	 * @param toolkit form toolkit
	 * @param parent form body
	 * @param mForm managed form of the page
	 * @param title section title
	 * @param description section description, or null for none
	 * @param numColumns number of grid columns of the client
	 * @param style additional Section style bits
	 * @param colspan columns of the form body the section spans
	 * @param rowspan rows of the form body the section spans
	 * @return the client composite, with a GridLayout of numColumns columns
	 */
	public static Composite createSection(FormToolkit toolkit, Composite parent, IManagedForm mForm, String title,
			String description, int numColumns, int style, int colspan, int rowspan) {
		int sectionStyle = Section.TITLE_BAR | Section.EXPANDED | style;
		if (description != null) {
			sectionStyle |= Section.DESCRIPTION;
		}
		Section section = toolkit.createSection(parent, sectionStyle);
		section.setText(title);
		if (description != null) {
			section.setDescription(description);
		}
		TableWrapData data = new TableWrapData(TableWrapData.FILL_GRAB);
		data.colspan = colspan;
		data.rowspan = rowspan;
		section.setLayoutData(data);
		mForm.addPart(new SectionPart(section));

		Composite client = toolkit.createComposite(section);
		client.setLayout(new GridLayout(numColumns, false));
		section.setClient(client);
		toolkit.paintBordersFor(client);
		return client;
	}
}
