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
			String oldVersiton) {
		final String splitStr = "\\.";
		int ret = 0;
		// An empty current version is never newer, and an empty old version always is.
		if (StringUtils.isBlank(currentVersion)) {
			return false;
		}
		if (StringUtils.isBlank(oldVersiton)) {
			return true;
		}

		String[] currExz = currentVersion.split(splitStr);
		String[] oldExz = oldVersiton.split(splitStr);

		int maxLen = 0;
		if (currExz.length == oldExz.length) {
			maxLen = currExz.length;
		} else if (currExz.length > oldExz.length) {
			maxLen = currExz.length;
			String[] oldExz2 = new String[maxLen];
			Arrays.fill(oldExz2, "0");
			System.arraycopy(oldExz, 0, oldExz2, 0, oldExz.length);
			oldExz = oldExz2;
		} else {
			maxLen = oldExz.length;
			String[] currExz2 = new String[maxLen];
			Arrays.fill(currExz2, "0");
			System.arraycopy(currExz, 0, currExz2, 0, currExz.length);
			currExz = currExz2;
		}

		int currChapter = 0;
		int offlineChapter = 0;
		for (int i = 0; i < maxLen; i++) {
			if (StringUtils.isNumeric(oldExz[i])
					&& StringUtils.isNumeric(currExz[i])) {
				offlineChapter = Integer.valueOf(oldExz[i]).intValue();
				currChapter = Integer.valueOf(currExz[i]).intValue();
				if (currChapter > offlineChapter) {
					ret = 1;
					break;
				} else if (currChapter < offlineChapter) {
					ret = -1;
					break;
				} else {
					ret = 0;
				}
			} else {
				ret = 0;
				log.error(
						"version not Numeric error!currentVersion:{}; oldVersiton:{}",
						currentVersion, oldVersiton);
				break;
			}
		}

		if (ret > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static Context getContext() {
		return AppContext.getInstance().getContext();
	}

	public static String asciiToString(byte[] data) {
		try {
			return new String(data, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			log.error("UnsupportedEncodingException", e);
			return null;
		}
	}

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
	 * Compares thread ids with the main looper's thread and logs both ids when they differ.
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
