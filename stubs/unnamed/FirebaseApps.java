/*
 * Stand-in for Firebase's default app: the application of this process, which Firebase's start-up
 * provider would have taken. Without one it fails as Firebase does.
 */
package unnamed;

import android.app.ActivityThread;
import android.app.Application;

public final class FirebaseApps {
    public static Application getDefaultApp() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return app;
    }
}
