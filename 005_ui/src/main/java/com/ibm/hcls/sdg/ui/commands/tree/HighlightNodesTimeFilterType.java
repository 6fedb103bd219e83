/*
 * Supplies the allowed values of the time highlight command parameter read by
 * HighlightNodesAfterTime: CREATION_ONLY, CREATION_MODIFICATION and MODIFICATION_ONLY, each keyed
 * and valued by its toString() form, which the handler passes to valueOf.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

/**
 * Returns possible time highlight filter options defined in {@link TreeViewFilter.TimeHighlightType}.
 * 
 *
 */
public class HighlightNodesTimeFilterType implements IParameterValues {

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IParameterValues#getParameterValues()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Map getParameterValues() {
		// A new map is built on each call, so a caller that changes it does not affect later
		// calls.
		Map<String,String> parameterValues = new HashMap<String,String>();

		parameterValues.put(TreeViewFilter.TimeHighlightType.CREATION_ONLY.toString(),
				TreeViewFilter.TimeHighlightType.CREATION_ONLY.toString());
		
		parameterValues.put(TreeViewFilter.TimeHighlightType.CREATION_MODIFICATION.toString(),
				TreeViewFilter.TimeHighlightType.CREATION_MODIFICATION.toString());
		
		parameterValues.put(TreeViewFilter.TimeHighlightType.MODIFICATION_ONLY.toString(),
				TreeViewFilter.TimeHighlightType.MODIFICATION_ONLY.toString());


		return parameterValues;
	}

}
