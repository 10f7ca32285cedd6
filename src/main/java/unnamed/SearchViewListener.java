package unnamed;

import android.database.Cursor;

/** Feeds a SearchView its suggestions from a cursor; bind(null) lets the current cursor go. */
public interface SearchViewListener {
    void bind(Cursor cursor);
}
