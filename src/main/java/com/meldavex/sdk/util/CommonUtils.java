/*
 * Static helpers for dotted version comparison, ASCII and UTF-8 conversion, access to the
 * application context, and main-thread checks.
 */
package com.meldavex.sdk.util;

import android.content.Context;
import android.os.Looper;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class CommonUtils {
	private final static Logger log = LoggerFactory
			.getLogger(CommonUtils.class.getSimpleName());

	/**
	 * @return true is currentVersion newer, equal is not newer
	 */
	public static boolean isVersionNewer(String currentVersion,
			String oldVersion) {
		final String splitStr = "\\.";
		int ret = 0;
		// A blank current version is never newer, while any non-blank one beats a blank old
		// version.
		if (StringUtils.isBlank(currentVersion)) {
			return false;
		}
		if (StringUtils.isBlank(oldVersion)) {
			return true;
		}

		String[] currParts = currentVersion.split(splitStr);
		String[] oldParts = oldVersion.split(splitStr);

		// The shorter part list is padded with "0", so "1.2" and "1.2.0" compare equal and the
		// result is not newer.
		int maxLen = 0;
		if (currParts.length == oldParts.length) {
			maxLen = currParts.length;
		} else if (currParts.length > oldParts.length) {
			maxLen = currParts.length;
			String[] oldPadded = new String[maxLen];
			Arrays.fill(oldPadded, "0");
			System.arraycopy(oldParts, 0, oldPadded, 0, oldParts.length);
			oldParts = oldPadded;
		} else {
			maxLen = oldParts.length;
			String[] currPadded = new String[maxLen];
			Arrays.fill(currPadded, "0");
			System.arraycopy(currParts, 0, currPadded, 0, currParts.length);
			currParts = currPadded;
		}

		int currChapter = 0;
		int oldChapter = 0;
		// Parts are compared as integers from left to right, and the first difference decides.
		// Example: "1.68" against "1.57" gives 68 > 57, so true; "1.7" against "1.10" gives 7 <
		// 10, so false. A non-numeric part such as "1b" stops the loop with ret 0, so the result
		// is false. A digit string too long for an int makes parseInt throw NumberFormatException.
		for (int i = 0; i < maxLen; i++) {
			if (StringUtils.isNumeric(oldParts[i])
					&& StringUtils.isNumeric(currParts[i])) {
				oldChapter = Integer.parseInt(oldParts[i]);
				currChapter = Integer.parseInt(currParts[i]);
				if (currChapter > oldChapter) {
					ret = 1;
					break;
				} else if (currChapter < oldChapter) {
					ret = -1;
					break;
				} else {
					ret = 0;
				}
			} else {
				ret = 0;
				log.error(
						"version not Numeric error!currentVersion:{}; oldVersiton:{}",
						currentVersion, oldVersion);
				break;
			}
		}

		return ret > 0;
	}

	public static Context getContext() {
		return AppContext.getInstance().getContext();
	}

	/**
	 * Returns null only when the charset name is rejected.
	 */
	public static String asciiToString(byte[] data) {
		try {
			return new String(data, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			log.error("UnsupportedEncodingException", e);
			return null;
		}
	}

	/**
	 * A null string throws NullPointerException; the charset failure path returns null without
	 * logging.
	 */
	public static byte[] stringToAscii(String ascii) {
		try {
			return ascii.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	public static String utf8ToString(byte[] data) {
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			log.error("UnsupportedEncodingException", e);
			return null;
		}
	}

	/**
	 * Compares the current thread's id with the main looper thread's id, and logs both when they
	 * differ.
	 */
	public static boolean isMainThread() {
		long mainTid = Looper.getMainLooper().getThread().getId();

		long currTid = Thread.currentThread().getId();
		if (currTid == mainTid) {
			return true;
		}
		log.info("currTid:{}, mainTid:{}", currTid, mainTid);

		return false;
	}
}
