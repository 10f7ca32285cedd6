/*
 * Stand-in for appcompat's SearchView with the members SearchViewRunnable calls: the suggestions
 * listener, and updateFocusedState(), which brings the drawable state up to date with the view's
 * focus.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.SearchViewListener;

public class SearchView extends LinearLayout {
    public SearchViewListener suggestionsListener;

    public SearchView(Context context) {
        super(context);
    }

    public void updateFocusedState() {
        refreshDrawableState();
        invalidate();
    }
}
