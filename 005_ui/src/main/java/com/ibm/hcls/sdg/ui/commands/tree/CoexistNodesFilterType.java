/*
 * Supplies the allowed values of the coexist-nodes filter command parameter, HIGHLIGHT and
 * SHOW_ONLY, each keyed and valued by its toString() form; FilterOnCoexistNodes reads the chosen
 * value back with valueOf.
 */
package com.ibm.hcls.sdg.ui.commands.tree;

import com.ibm.hcls.sdg.ui.model.tree.TreeViewFilter;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

public class CoexistNodesFilterType implements IParameterValues {

	@SuppressWarnings("unchecked")
	@Override
	public Map getParameterValues() {
		Map<String,String> parameterValues = new HashMap<String,String>();

		parameterValues.put(TreeViewFilter.CoexistNodesFilterOption.HIGHLIGHT.toString(),
				TreeViewFilter.CoexistNodesFilterOption.HIGHLIGHT.toString());

		parameterValues.put(TreeViewFilter.CoexistNodesFilterOption.SHOW_ONLY.toString(),
				TreeViewFilter.CoexistNodesFilterOption.SHOW_ONLY.toString());

		return parameterValues;
	}

}
