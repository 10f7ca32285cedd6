package unnamed;

import android.content.Context;

/** Sends the window layout of a context to listeners until they are removed. */
public interface WindowLayoutBackend {
    void addListener(Context context, CallbackExecutor executor, LayoutListener listener);

    void removeListener(LayoutListener listener);
}
