/*
 * Checks the event store against a real SQLite file in a temporary folder. The store reads its
 * clock from the now field, so tests can move time. Helper methods insert raw rows to set up
 * state, and the tests then run the store's tasks directly. The checks cover scheduling contexts
 * that have events and resetting the dropped-event metrics.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private long now = 1000L;
    private EventStore store;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // The clock lambda reads the field each time, so changing now changes the time the store
        // sees.
        store = new EventStore(new File(folder.getRoot(), "events.db"), () -> now);
        db = store.getDatabase();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private long context(String backend, int priority, String extras) {
        ContentValues values = new ContentValues();
        values.put("backend_name", backend);
        values.put("priority", priority);
        values.put("extras", extras);
        return db.insert("transport_contexts", null, values);
    }

    private void event(long contextId) {
        ContentValues values = new ContentValues();
        values.put("context_id", contextId);
        db.insert("events", null, values);
    }

    private void dropped(String logSource, long count) {
        ContentValues values = new ContentValues();
        values.put("log_source", logSource);
        values.put("events_dropped_count", count);
        db.insert("log_event_dropped", null, values);
    }

    private long lastUpload() {
        return DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null);
    }

    @Test
    public void startSchedulesEachContextWithEventsOnce() {
        long plain = context("cct", 0, null);
        // The extras are Base64-encoded bytes {1, 2}; the queued context is expected to carry them
        // back as a decoded array.
        long extras = context("cct", 2, Base64.encodeToString(new byte[]{1, 2}, Base64.DEFAULT));
        // This context has no events, so it should never be queued.
        context("idle", 1, null);
        event(plain);
        event(plain);
        event(extras);
        LockedQueue scheduler = new LockedQueue(null);
        GuardedSection start = new TaggedDelegate(21, new ValueBundle(null, store, scheduler, null));
        start.execute();
        // A context already waiting is not queued a second time.
        start.execute();

        List<String> queued = new ArrayList<>();
        for (Object item : scheduler.items) {
            ValueBundle entry = (ValueBundle) item;
            TransportContextInfo info = (TransportContextInfo) entry.first;
            queued.add(info.backendName + " " + info.priority + " " + Arrays.toString(info.extras) + " attempt " + entry.second);
        }
        Collections.sort(queued);
        // Queue order is not asserted, so entries are sorted first. Priority 0 appears as DEFAULT
        // and 2 as HIGHEST, and each context appears once at attempt 1 even though plain has two
        // events and start ran twice.
        assertEquals(List.of("cct DEFAULT null attempt 1", "cct HIGHEST [1, 2] attempt 1"), queued);
    }

    @Test
    public void metricsResetClearsDroppedCountsAndStampsTheUpload() {
        // The store's metrics state starts stamped with the clock value at creation, which is
        // 1000.
        assertEquals(1000L, lastUpload());
        dropped("chat", 3);
        dropped("calls", 1);
        now = 5000L;
        // Moving the clock to 5000 before the reset shows that the new stamp comes from the clock
        // at reset time.
        new TaggedDelegate(20, new StoreTask(store)).execute();
        assertEquals(0L, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        assertEquals(5000L, lastUpload());
    }

    @Test
    public void metricsResetKeepsTheCountsWhenTheStampFails() {
        dropped("chat", 3);
        db.execSQL("DROP TABLE global_log_event_state");
        // Dropping the state table makes the stamp fail with SQLiteException, and the test expects
        // the dropped-count row to remain afterward.
        assertThrows(SQLiteException.class, () -> new TaggedDelegate(20, new StoreTask(store)).execute());
        assertEquals(1L, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
    }
}
