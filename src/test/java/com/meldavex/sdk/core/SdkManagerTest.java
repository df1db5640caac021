package com.meldavex.sdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.logkit.android.core.log.LogSettings;
import com.meldavex.sdk.util.AppContext;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    @Test
    public void initDeletesOldLogsConfiguresTheLoggerAndSetsTheContext() throws Exception {
        File dir = new File(SdkLog.getLogDir());
        File old = new File(dir, "MeldavexSDK-20200101.log.txt");
        File recent = new File(dir, "MeldavexSDK-recent.log.txt");
        File other = new File(dir, "other-20200101.log.txt");
        long twentyDaysAgo = System.currentTimeMillis() - 20L * 24 * 3600 * 1000;
        for (File f : new File[]{old, recent, other}) {
            FileUtils.touch(f);
        }
        assertTrue(old.setLastModified(twentyDaysAgo) && other.setLastModified(twentyDaysAgo));

        Application app = RuntimeEnvironment.getApplication();
        SdkManager.init(app);

        assertFalse(old.exists());
        assertTrue(recent.exists() && other.exists());
        assertSame(app, AppContext.getInstance().getApplication());
        b.b.c_2.a("SdkManagerTest").c("ready {}", 1);
        String log = FileUtils.readFileToString(LogSettings.getFileLogger().getFile(), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("--MeldavexSDK>>SdkManagerTest: ready 1"));
    }
}
