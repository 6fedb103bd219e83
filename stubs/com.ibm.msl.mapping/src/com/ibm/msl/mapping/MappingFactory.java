/* Stand-in for the Message Broker Toolkit mapping (MSL) model, written from this project's callers. */
package com.ibm.msl.mapping;

/** Creates the objects of the mapping model. */
public class MappingFactory {
	public static final MappingFactory eINSTANCE = new MappingFactory();

	public MappingRoot createMappingRoot() {
		return new MappingRoot();
	}

	public MappingDeclaration createMappingDeclaration() {
		return new MappingDeclaration();
	}

	public Mapping createMapping() {
		return new Mapping();
	}

	public MappingDesignator createMappingDesignator() {
		return new MappingDesignator();
	}

	public Code createCode() {
		return new Code();
	}

	public ConditionRefinement createConditionRefinement() {
		return new ConditionRefinement();
	}

	public IfRefinement createIfRefinement() {
		return new IfRefinement();
	}
}
