/* Stand-in for the Message Broker Toolkit mapping (MSL) GDM API, written from this project's callers. */
package com.ibm.msl.mapping.api.gdm;

/** A mapping that holds nested mappings. */
public interface IGDMContainerMapping extends IGDMMapping {
}
