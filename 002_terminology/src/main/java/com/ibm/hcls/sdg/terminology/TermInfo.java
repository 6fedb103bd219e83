/*
 * Read-only result of a term lookup, pairing a display name with its Domain as given to the
 * constructor.
 */
package com.ibm.hcls.sdg.terminology;

public class TermInfo {
	private String displayName;
	private Domain domain;

	public TermInfo(String displayName, Domain domain) {
		this.displayName = displayName;
		this.domain = domain;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public Domain getDomain() {
		return domain;
	}

}
