/* Stand-in for the Message Broker Toolkit mapping (MSL) API, written from this project's callers. */
package com.ibm.msl.mapping.api;

import java.util.Map;

/** Generates transformation code from a map. The stand-in has no code generator. */
public class MapGenerator {

	public static Map<?, ?> generate(IMapGeneratorHandler handler) {
		throw new UnsupportedOperationException("The MSL stand-in does not generate code from maps"); //$NON-NLS-1$
	}
}
