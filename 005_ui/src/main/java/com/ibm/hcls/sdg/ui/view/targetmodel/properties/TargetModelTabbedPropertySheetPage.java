/*
 * Tabbed property sheet page for the target model that only passes its contributor on to
 * TabbedPropertySheetPage.
 */
package com.ibm.hcls.sdg.ui.view.targetmodel.properties;

import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class TargetModelTabbedPropertySheetPage extends TabbedPropertySheetPage {

    public TargetModelTabbedPropertySheetPage(
			ITabbedPropertySheetPageContributor tabbedPropertyName) {
		super(tabbedPropertyName);
	}

}
