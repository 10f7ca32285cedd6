/*
 * Runs deferred SearchView work. Kind 0 refreshes the focused state. Any other kind unbinds the
 * suggestions listener, but only if that listener is a SearchViewOwner.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewRunnable implements Runnable {
    public final int kind;
    public final SearchView view;

    public SearchViewRunnable(SearchView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.view.updateFocusedState();
                return;
            default:
                SearchViewListener suggestionsListener = this.view.suggestionsListener;
                // instanceof is false for null, so a missing listener is skipped.
                if (suggestionsListener instanceof SearchViewOwner) {
                    suggestionsListener.bind(null);
                }
                return;
        }
    }
}
