/*
 * Lenient parsing helpers: each turns null or malformed text into a default or an empty result
 * instead of throwing, except toFileName, which needs a non-null string.
 */
package com.jaldator.game.qsed.b;

import java.util.HashMap;
import java.util.Map;

public class StringUtils {
	/**
	 * "key=value&key2=value2" to a map; never null.
	 */
	public static Map<String, String> parseParams(String s) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : splitValues(s, "&", true)) {
			int p = pair.indexOf('=');
			// p > 0 drops parts with no '=' or an empty key: 'a=1&=2&b' yields only a mapped to 1.
			if (p > 0)
				map.put(pair.substring(0, p).trim(), pair.substring(p + 1).trim());
		}
		return map;
	}

	/**
	 * The parts of s between separators, trimmed when asked; never null.
	 */
	public static String[] splitValues(String s, String separator, boolean trim) {
		if (s == null || s.length() == 0)
			return new String[0];
		// Pattern.quote makes the separator literal, so '.' or '|' split as plain characters;
		// split also drops trailing empty parts.
		String[] parts = s.split(java.util.regex.Pattern.quote(separator));
		for (int i = 0; trim && i < parts.length; i++)
			parts[i] = parts[i].trim();
		return parts;
	}

	public static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static String toText(String s, String def) {
		return s == null || s.length() == 0 ? def : s;
	}

	public static boolean toBool(String s, boolean def) {
		// Only '1' or 'true' in any case give true; any other non-null text gives false, not def.
		return s == null ? def : "1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim());
	}

	/**
	 * The cache key of a file name or address: its last path segment.
	 */
	public static String toFileName(String s) {
		// With no '/', lastIndexOf returns -1, so the whole string comes back.
		return s.substring(s.lastIndexOf('/') + 1);
	}
}
