/*
 * Lazily creates one CoreImpl using double-checked locking and hands it to Bootstrap.Settings on
 * every install call, where only the first one passed in is kept.
 */
package app.core.impl;

import app.bootstrap.Bootstrap;
import app.core.Core;

public final class CoreImpl implements Core {

    /**
     * Being volatile lets the unlocked first check see a fully built instance.
     */
    private static volatile Core instance;

    private CoreImpl() {

    }

    public static void install() {
        if (instance == null) {
            synchronized (Core.class) {
                if (instance == null) {
                    instance = new CoreImpl();
                }
            }
        }

        Bootstrap.Settings.setCore(instance);
    }
}
