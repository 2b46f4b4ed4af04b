/*
 * Reads the whole response at url into memory, then writes it into the cache directory under the
 * part of url after its last slash. Any exception is logged and dropped, so a caller can only tell
 * a failure by the file being absent.
 */
package com.jaldator.game.qsed;

import com.jaldator.game.qsed.b.IoUtils;
import com.jaldator.game.qsed.b.StringUtils;
import com.jaldator.game.qsed.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches one image into the cache directory under its cache key.
 */
class DownloadTask implements Runnable {
	final ApplicationListener app;
	final String url;

	DownloadTask(ApplicationListener app, String url) {
		this.app = app;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			InputStream in = new URL(url).openStream();
			byte[] data = IoUtils.readAll(in);
			// The input stream is closed before the file is opened, so the connection is released
			// before the disk write.
			IoUtils.closeQuietly(in);
			FileOutputStream out = new FileOutputStream(new File(app.cacheManager.getCachePath(), StringUtils.toFileName(url)));
			try {
				out.write(data);
			} finally {
				IoUtils.closeQuietly(out);
			}
		} catch (Exception e) {
			Logger.log("Ads.HttpRequest", "download failed:" + url + " " + e);
		}
	}
}
