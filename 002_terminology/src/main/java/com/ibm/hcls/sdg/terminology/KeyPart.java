package com.ibm.hcls.sdg.terminology;

/**
 * One named part of a code key, such as the code or code system attribute of a coded element.
 */
public class KeyPart {
	private String name;
	private String value;

	public KeyPart(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
