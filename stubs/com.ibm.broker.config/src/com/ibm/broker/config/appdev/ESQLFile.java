/* Stand-in for the WebSphere Message Broker application development API (com.ibm.broker.config.appdev), written from this project's callers. */
package com.ibm.broker.config.appdev;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** An ESQL source file and its text. */
public class ESQLFile {

	private final File file;
	private final String text;

	public ESQLFile(File file) throws IOException {
		this.file = file;
		this.text = Files.readString(file.toPath());
	}

	public File getFile() {
		return file;
	}

	public String getText() {
		return text;
	}
}
