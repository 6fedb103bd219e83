/* Stand-in for the Message Broker Toolkit mapping (MSL) API, written from this project's callers. */
package com.ibm.msl.mapping.api;

import java.io.InputStream;

/** Base of the handlers: holds the content of the map to generate from. */
public abstract class MapGeneratorHandler implements IMapGeneratorHandler {
	protected InputStream fMapFileInputStream;
}
