/*
 * Collects all bytes in 4096-byte chunks and decodes once at the end, so a UTF-8 character split
 * between two chunks still decodes whole.
 */
package common.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole text file as UTF-8; an unreadable file gives null.
 */
public class FileTextReader {
	public String read(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					// A close failure is ignored, leaving the text already read as the result.
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
