/*
 * Opens a stream on a file inside an OSGi bundle; a path with no entry makes getEntry return null,
 * and the resulting failure in openConnection is wrapped in LookupServiceException.
 */
package com.ibm.hcls.sdg.terminology.util;

import com.ibm.hcls.sdg.terminology.LookupServiceException;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.osgi.framework.Bundle;

public class FileUtil {
	public static InputStream retrieveInputStreamFromBundle (Bundle b, String path) throws LookupServiceException {
		URL fileURL = b.getEntry(path);
		try {
			URLConnection con = fileURL.openConnection();
			InputStream inStream = con.getInputStream();
			return inStream;
		} catch (Exception ex) {
			throw new LookupServiceException(ex);
		}
	}
}
