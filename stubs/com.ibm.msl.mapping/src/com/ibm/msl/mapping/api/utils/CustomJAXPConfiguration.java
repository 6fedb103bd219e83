/* Stand-in for the Message Broker Toolkit mapping (MSL) API, written from this project's callers. */
package com.ibm.msl.mapping.api.utils;

import org.eclipse.xsd.util.DefaultJAXPConfiguration;

/** The JAXP configuration used to load schemas (option XSDResourceImpl.XSD_JAXP_CONFIG). */
public class CustomJAXPConfiguration extends DefaultJAXPConfiguration {
}
