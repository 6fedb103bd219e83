/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker;

/** A failure of the broker API, e.g. a flow that cannot be rendered. */
public class MessageBrokerAPIException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageBrokerAPIException(String message, Throwable cause) {
		super(message, cause);
	}
}
