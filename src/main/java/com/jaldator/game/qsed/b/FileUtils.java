/*
 * Extracts every non-directory entry of a zip into dir under StringUtils.toFileName of its path,
 * so entries with the same name in different folders overwrite each other and the last one wins.
 */
package com.jaldator.game.qsed.b;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
	/**
	 * Unpacks the zip into dir; each file is stored under its cache key (its name without folders).
	 */
	public static void unzip(File zip, File dir) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				if (entry.isDirectory())
					continue;
				FileOutputStream out = new FileOutputStream(new File(dir, StringUtils.toFileName(entry.getName())));
				try {
					// copy stops at the end of the current entry, because ZipInputStream reports
					// end of stream at each entry boundary.
					StreamUtils.copy(in, out);
				} finally {
					IoUtils.closeQuietly(out);
				}
			}
		} finally {
			IoUtils.closeQuietly(in);
		}
	}
}
