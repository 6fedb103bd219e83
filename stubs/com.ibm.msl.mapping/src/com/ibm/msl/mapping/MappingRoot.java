/* Stand-in for the Message Broker Toolkit mapping (MSL) model, written from this project's callers. */
package com.ibm.msl.mapping;

/** The root of a mapping model: its resources and declarations. */
public class MappingRoot extends Mapping {
	private String targetNamespace;
	private String domainID;

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public void setDomainID(String domainID) {
		this.domainID = domainID;
	}
}
