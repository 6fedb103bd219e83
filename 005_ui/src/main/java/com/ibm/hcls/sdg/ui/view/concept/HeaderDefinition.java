/*
 * Immutable description of one table column header: its name, a bound value and whether it is
 * sortable, all fixed by the package-private constructor.
 */
package com.ibm.hcls.sdg.ui.view.concept;

public class HeaderDefinition {
	private String name;
	private int bound;
	private boolean sortable;
	
	HeaderDefinition(String name, int bound, boolean sortable)
	{
		this.name = name;
		this.bound = bound;
		this.sortable = sortable;
	}

	public String getName() {
		return name;
	}

	public int getBound() {
		return bound;
	}

	public boolean isSortable() {
		return sortable;
	}
}
