// Stands in for the log backend's output com.log.android.backend.output.LogOutput (outside code,
// renamed): prints to logcat through android.util.Log and appends to the LogSettings file.
package com.log.android.backend.output;

import android.util.Log;

import com.logkit.android.core.log.FileLogger;
import com.logkit.android.core.log.LogSettings;

public final class LogOutput {

    public static void registerAdapterClass(String className) {
    }

    public static boolean isLoggable(int priority) {
        return priority >= LogSettings.getPriority();
    }

    public static void print(int priority, String tag, String msg, Throwable t) {
        String text = t == null ? msg : msg + "\n" + Log.getStackTraceString(t);
        String fullTag = LogSettings.getPrefix() + tag;
        Log.println(priority, fullTag, text);
        FileLogger file = LogSettings.getFileLogger();
        if (file != null) {
            file.write(fullTag + ": " + text);
        }
    }
}
