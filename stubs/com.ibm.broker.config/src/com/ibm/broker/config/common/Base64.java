/* Stand-in for the WebSphere Message Broker configuration API class com.ibm.broker.config.common.Base64, written from this project's callers. */
package com.ibm.broker.config.common;

/** Base64 text of binary content. */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
