/* Stand-in for the Message Broker Toolkit mapping (MSL) model, written from this project's callers. */
package com.ibm.msl.mapping;

import java.util.ArrayList;
import java.util.List;

/** A mapping between input and output designators, with nested mappings. */
public class Mapping {
	private final List<MappingDesignator> inputs = new ArrayList<MappingDesignator>();
	private final List<MappingDesignator> outputs = new ArrayList<MappingDesignator>();
	private final List<Mapping> nested = new ArrayList<Mapping>();

	public List<MappingDesignator> getInputs() {
		return inputs;
	}

	public List<MappingDesignator> getOutputs() {
		return outputs;
	}

	public List<Mapping> getNested() {
		return nested;
	}
}
