/*
 * Synchronized, process-wide memo of bitmaps decoded from files in AppPrefs.cachePath. A failed
 * decode is not stored, so the next call retries, while a stored bitmap stays even if its file
 * later changes.
 */
package com.jaldator.game.qsed.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaldator.game.qsed.AppPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * House ad images, decoded from the cache directory on first use; null while not downloaded.
 */
public class BitmapCache {
	private static final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public static synchronized Bitmap getBitmap(String key) {
		Bitmap bmp = bitmaps.get(key);
		File file = new File(AppPrefs.cachePath, key);
		if (bmp == null && file.isFile()) {
			bmp = BitmapFactory.decodeFile(file.getPath());
			if (bmp != null)
				bitmaps.put(key, bmp);
		}
		return bmp;
	}
}
