/*
 * Checks that org.slf4j loggers reach logcat through the app's bridge: each test sets the bridge's
 * prefix and level, logs through LoggerFactory, and reads back the lines ShadowLog captured under
 * the prefixed tag.
 */
package app.logging.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.logkit.android.core.log.LogSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgedLoggerTest {

    @Test
    public void fillsTheArgumentsAndLogsAtItsLevel() {
        org.slf4j.Logger log = loggerAt(LogSettings.Level.INFO);

        log.info("{} of {}", 1, 2);
        log.warn("warn {}", "x");
        // At INFO this debug line is dropped, which is why three lines are expected, not four.
        log.debug("debug {}", 3);
        log.error("boom", new IllegalStateException("bad"));

        // The tag is the LogSettings prefix followed by the logger name; Robolectric resets
        // ShadowLog between tests, so only this test's lines count.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("T>BridgedLoggerTest");
        assertEquals(3, items.size());
        assertEquals(Log.INFO, items.get(0).type);
        assertEquals("1 of 2", items.get(0).msg);
        assertEquals(Log.WARN, items.get(1).type);
        assertEquals("warn x", items.get(1).msg);
        assertEquals(Log.ERROR, items.get(2).type);
        // An error with a throwable logs the message, a newline, then the exception's stack trace
        // text.
        assertTrue(items.get(2).msg.startsWith("boom\njava.lang.IllegalStateException: bad"));
    }

    /** Debug, info and error with one argument, and error with two, fill their placeholders. */
    @Test
    public void fillsOneAndTwoArgumentsAtDebugInfoAndError() {
        org.slf4j.Logger log = loggerAt(LogSettings.Level.DEBUG);

        log.debug("debug {}", 3);
        log.info("info {}", 4);
        log.error("error {}", "e");
        log.error("{} and {}", 5, 6);

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("T>BridgedLoggerTest");
        assertEquals(4, items.size());
        assertEquals(Log.DEBUG, items.get(0).type);
        assertEquals("debug 3", items.get(0).msg);
        assertEquals(Log.INFO, items.get(1).type);
        assertEquals("info 4", items.get(1).msg);
        assertEquals(Log.ERROR, items.get(2).type);
        assertEquals("error e", items.get(2).msg);
        assertEquals("5 and 6", items.get(3).msg);
    }

    /** A logger of this test's tag, logging to logcat alone from the given level up. */
    private static org.slf4j.Logger loggerAt(LogSettings.Level level) {
        LogSettings.setPrefix("T>");
        LogSettings.setLevel(level);
        LogSettings.setFileConfig(null);
        LogSettings.apply();
        // The logger is fetched only after apply, with the settings above in place.
        return org.slf4j.LoggerFactory.getLogger("BridgedLoggerTest");
    }
}
