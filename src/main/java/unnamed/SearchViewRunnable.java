package unnamed;

import androidx.appcompat.widget.SearchView;

public final class SearchViewRunnable implements Runnable {
    public final int kind;
    public final SearchView view;

    public SearchViewRunnable(SearchView searchViewIcs, int i) {
        this.kind = i;
        this.view = searchViewIcs;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.view.m();
                return;
            default:
                SearchView searchViewIcs = this.view;
                // Only a listener that is also a SearchViewOwner is unbound with bind(null), and
                // any other is left as is.
                SearchViewListener onQueryTextListener = searchViewIcs.N0;
                if (onQueryTextListener instanceof SearchViewOwner) {
                    onQueryTextListener.bind(null);
                }
                return;
        }
    }
}
