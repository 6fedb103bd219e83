/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** Sets the output to the value of an XPath expression. */
public class CustomXPathMapping extends Mapping {

	CustomXPathMapping(String inputPath, String outputPath) {
		super("customXPath", inputPath, outputPath); //$NON-NLS-1$
	}

	public void setCode(String code) {
		setTextChild("code", code); //$NON-NLS-1$
	}
}
