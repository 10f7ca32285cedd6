package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The SQLite store of events waiting for upload: the transport contexts, their events, the
 * count of dropped events per log source and the time of the last metrics upload.
 */
public final class EventStore {
    /**
     * The time in milliseconds.
     */
    public interface Clock {
        long getTime();
    }

    public final Clock clock;
    private final File file;
    private SQLiteDatabase database;

    public EventStore(File file, Clock clock) {
        this.file = file;
        this.clock = clock;
    }

    /**
     * Opens the database on first use, creating the tables and the one state row, stamped now.
     */
    public final synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts (_id), payload BLOB)");
            db.execSQL("CREATE TABLE IF NOT EXISTS log_event_dropped (log_source TEXT PRIMARY KEY, events_dropped_count INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
            db.execSQL("INSERT INTO global_log_event_state SELECT ? WHERE NOT EXISTS (SELECT 1 FROM global_log_event_state)", new Object[]{clock.getTime()});
            database = db;
        }
        return database;
    }
}
