package androidx.window.extensions.layout;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.function.Consumer;

/**
 * Stand-in for the window extensions' WindowLayoutComponent on a device without folds or hinges:
 * each listener gets the layout of its activity, with no display features, when it is added.
 */
public final class WindowLayoutComponent {
    private final LinkedHashMap<Consumer<WindowLayoutInfo>, Activity> listeners = new LinkedHashMap<>();

    public synchronized void addWindowLayoutInfoListener(Activity activity, Consumer<WindowLayoutInfo> consumer) {
        listeners.put(consumer, activity);
        consumer.accept(new WindowLayoutInfo(Collections.emptyList()));
    }

    public synchronized void removeWindowLayoutInfoListener(Consumer<WindowLayoutInfo> consumer) {
        listeners.remove(consumer);
    }
}
