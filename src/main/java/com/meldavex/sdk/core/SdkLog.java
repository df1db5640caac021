/*
 * Sets up SDK logging: initLogger, called by SdkManager.init, first prunes old log files, then
 * configures LogSettings with a level chosen by mode and a file output. Directory, tag and suffix
 * all come from the getters, so pruning and writing target the same files.
 */
package com.meldavex.sdk.core;

import android.os.Environment;
import android.util.Log;

import com.logkit.android.core.log.FileLogger;
import com.logkit.android.core.log.LogSettings;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import com.meldavex.sdk.util.DateUtils;

import java.io.File;
import java.util.Date;
import java.util.Iterator;

/**
 * SDK LOG
 *
 */
public final class SdkLog {

    /**
     * Computed once at class load from the external storage root.
     */
    private static final String logDir =  Environment.getExternalStorageDirectory().getPath() + "/Download/MeldavexSDK/";

    static void initLogger() {
        // Runs before LogSettings is applied, so pruning reports through android Log directly.
        deleteOldLogs(14);

        // Mode 2 logs INFO and above; any other mode, including the default 1, logs DEBUG.
        if (2 == SdkInfo.getMode()) {
            LogSettings.setLevel(LogSettings.Level.INFO);
        } else {
            LogSettings.setLevel(LogSettings.Level.DEBUG);
        }
        LogSettings.setBorderEnabled(false);
        LogSettings.setShowThread(true);
        LogSettings.setShowMethod(true);
        LogSettings.setShowLine(true);
        LogSettings.setPrefix("--MeldavexSDK>>");
        FileLogger.Config logConfig = new FileLogger.Config(logDir, getLogTag(), getLogSuffix());
        logConfig.setAppend(false);
        LogSettings.setFileConfig(logConfig);
        LogSettings.setTag(getLogTag());
        LogSettings.apply();
    }

    /**
     * Deletes the log files in the log directory that are older than the
     * given number of days.
     *
     * @param days
     *            the day number
     */
    private static void deleteOldLogs(int days) {

        try {
            // The cutoff is now minus days; with 14 that is two weeks ago, and ageFileFilter with
            // true accepts files last modified at or before it.
            final Date dateToDel = DateUtils.addDays(new Date(),
                    days * -1);
            File dirFile = new File(getLogDir());
            IOFileFilter tagFile = FileFilterUtils.prefixFileFilter(getLogTag());
            IOFileFilter suffixFile = FileFilterUtils.suffixFileFilter(getLogSuffix());
            IOFileFilter ageFile = FileFilterUtils.ageFileFilter(dateToDel, true);
            // A file is deleted only if it is a regular file, old enough, starts with the tag and
            // ends with the suffix.
            IOFileFilter andFile = FileFilterUtils.and(FileFileFilter.FILE, ageFile,
                    tagFile, suffixFile);
            // DirectoryFileFilter makes the walk descend into subdirectories too.
            Iterator<File> files = FileUtils.iterateFiles(dirFile, andFile,
                    DirectoryFileFilter.INSTANCE);
            while (files.hasNext()) {
                File file = files.next();
                if (!file.delete()) {
                    Log.w("delOldLog", "Failed to delete file of :" + file);
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable directory, is logged and swallowed, so logger
            // setup still goes on.
            Log.w("delOldLog", "delOldLog exp!", e);
        }
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getLogTag() {
        return "MeldavexSDK";
    }

    public static String getLogSuffix() {
        return ".log.txt";
    }

}
