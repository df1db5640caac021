/*
 * Static holder for the application, an enabled flag and the Core instance; initialize installs
 * CoreImpl, which passes its singleton back through setCore, so the core is set before the
 * application is stored.
 */
package app.bootstrap;

import android.app.Application;

import app.core.Core;
import app.core.impl.CoreImpl;

public final class Bootstrap {

    public static class Settings {

        private static Application application;

        private static boolean enabled;

        private static Core core;

        /**
         * Only the first application passed in is kept, and each later call re-runs
         * CoreImpl.install without creating a second core.
         */
        public static void initialize(Application application) {
            CoreImpl.install();
            if (Settings.application == null) {
                Settings.application = application;
            }
        }

        public static void setEnabled(boolean enabled) {
            Settings.enabled = enabled;
        }

        public static void setCore(Core core) {
            if (Settings.core == null) {
                Settings.core = core;
            }
        }
    }
}
