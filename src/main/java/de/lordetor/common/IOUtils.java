/*
 * Copies a Reader into a String in chunks of 4096 chars. The reader is left open for the caller,
 * and an empty reader gives an empty string.
 */
package de.lordetor.common;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

/**
 * Stream helpers.
 */
public final class IOUtils {

	private IOUtils() {
	}

	/**
	 * Reads the reader to its end.
	 */
	public static String toString(Reader reader) throws IOException {
		StringWriter writer = new StringWriter();
		char[] buffer = new char[4096];
		int n;
		while ((n = reader.read(buffer)) != -1) {
			writer.write(buffer, 0, n);
		}
		return writer.toString();
	}
}
