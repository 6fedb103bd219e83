package com.ibm.hcls.sdg.ui.util;

import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * Helpers for the sections of tabbed property pages.
 */
public class TabbedPropertyPageUtil {

	/**
	 * Creates a titled section area in a property section.
	 * 
	 * @see #createSectionArea(TabbedPropertySheetWidgetFactory, Composite, int, String, boolean)
	 */
	public static Composite createSectionArea(TabbedPropertySheetWidgetFactory factory, Composite parent,
			int numColumns, String title) {
		return createSectionArea(factory, parent, numColumns, title, true);
	}

	/**
	 * Creates the area that holds the controls of a property section.
	 * 
	 * @param factory widget factory of the property sheet
	 * @param parent parent composite of the property section
	 * @param numColumns number of grid columns of the area
	 * @param title title of the section
	 * @param withTitle whether the area is put in a titled section; if false it is a plain composite
	 * @return the area, with a GridLayout of numColumns columns
	 */
	public static Composite createSectionArea(TabbedPropertySheetWidgetFactory factory, Composite parent,
			int numColumns, String title, boolean withTitle) {
		Composite area;
		if (withTitle) {
			Section section = factory.createSection(parent, Section.TITLE_BAR | Section.EXPANDED);
			section.setText(title);
			area = factory.createComposite(section);
			section.setClient(area);
		} else {
			area = factory.createComposite(parent);
		}
		area.setLayout(new GridLayout(numColumns, false));
		return area;
	}
}
