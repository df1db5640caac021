// Stands in for the log backend's file writer com.logkit.android.core.log.FileLogger (outside code,
// renamed): appends lines to dir/tag-yyyyMMdd+suffix.
package com.logkit.android.core.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
    public static class Config {
        final String dir;
        final String tag;
        final String suffix;
        boolean append = true;

        public Config(String dir, String tag, String suffix) {
            this.dir = dir;
            this.tag = tag;
            this.suffix = suffix;
        }

        public void setAppend(boolean append) {
            this.append = append;
        }
    }

    private final File file;
    private boolean append;

    FileLogger(Config config) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        file = new File(config.dir, config.tag + "-" + day + config.suffix);
        append = config.append;
    }

    public synchronized void write(String line) {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file, append)) {
            w.write(line + "\n");
            append = true;
        } catch (IOException e) {
            // the log file is optional; logcat still has the line
        }
    }
}
