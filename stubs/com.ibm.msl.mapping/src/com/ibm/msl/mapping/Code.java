/* Stand-in for the Message Broker Toolkit mapping (MSL) model, written from this project's callers. */
package com.ibm.msl.mapping;

/** A piece of code (an expression) in a given language. */
public class Code {
	private String languageType;
	private String internalCode;

	public void setLanguageType(String languageType) {
		this.languageType = languageType;
	}

	public void setInternalCode(String internalCode) {
		this.internalCode = internalCode;
	}
}
