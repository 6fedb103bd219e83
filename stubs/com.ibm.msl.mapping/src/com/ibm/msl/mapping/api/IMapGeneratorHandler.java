/* Stand-in for the Message Broker Toolkit mapping (MSL) API, written from this project's callers. */
package com.ibm.msl.mapping.api;

import java.io.InputStream;
import java.util.Map;

import javax.xml.namespace.QName;

/** Gives a map generator the resources a map refers to. */
public interface IMapGeneratorHandler {

	InputStream resolve(QName transform, String engineId, String baseUri, Map<String, Object> context);

	InputStream resolveSchema(String targetNamespace, String baseUri, String schemaLocationURI, Map<String, Object> context);
}
