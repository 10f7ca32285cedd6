package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

/** Given each window layout of its context. */
public interface LayoutListener {
    void accept(WindowLayoutInfo info);
}
