/*
 * Static helpers that read a whole stream or reader into a String and open a resource relative to
 * a class.
 */
package com.ibm.hcls.sdg.terminology.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public class ConfigurationUtil {

	public static String copyInputStream2String(InputStream stream,
			String encoding) throws UtilException {
		try {
			// An unsupported encoding name is wrapped in UtilException before any reading starts.
			return copyReader2String(new InputStreamReader(stream, encoding));
		} catch (UnsupportedEncodingException e) {
			throw new UtilException(e);
		}
	}
	
	public static String copyReader2String(Reader reader) throws UtilException {
		try {
			StringWriter strWriter = new StringWriter();
			// Reads up to 1024 chars per call and appends them until read returns -1 at end of
			// stream; index stays 0 because each chunk fills the buffer from its start.
			char[] buffer = new char[1024];
			int index = 0;
			int numRead;
			while ((numRead=reader.read(buffer)) > 0) {
				strWriter.write(buffer, index, numRead);
			}
			reader.close();
			return strWriter.toString();
		} catch (UnsupportedEncodingException e) {
			throw new UtilException(e);
		} catch (IOException e) {
			throw new UtilException(e);
		}
	}

	public static InputStream openFileInputStreamFromBundle(Class theClass,
			String filePath) throws UtilException {
		// Returns null rather than throwing when the resource is missing; a path without a leading
		// slash resolves against the class's package.
		return theClass.getResourceAsStream(filePath);
	}

}
