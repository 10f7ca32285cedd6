/*
 * Stand-in for appcompat's SearchView with the members SearchViewRunnable calls: N0 is the
 * suggestions listener, and m() brings the drawable state up to date with the view's focus.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.SearchViewListener;

public class SearchView extends LinearLayout {
    public SearchViewListener N0;

    public SearchView(Context context) {
        super(context);
    }

    public void m() {
        refreshDrawableState();
        invalidate();
    }
}
