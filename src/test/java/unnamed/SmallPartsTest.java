package unnamed;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.os.Parcel;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallPartsTest {
    static ThreadPoolExecutor onePool() {
        return new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    @Test
    public void closeWaitsForQueuedWorkAndAnInterruptStopsItEarly() throws Exception {
        AtomicInteger ran = new AtomicInteger();
        ThreadPoolExecutor pool = onePool();
        ManagedExecutorService service = new ManagedExecutorService(pool);
        service.submit(() -> {
            Thread.sleep(50);
            return null;
        });
        service.execute(ran::incrementAndGet);
        service.close();
        assertEquals(1, ran.get());
        assertTrue(pool.isTerminated());

        pool = onePool();
        service = new ManagedExecutorService(pool);
        CountDownLatch never = new CountDownLatch(1);
        // shutdownNow ends the wait and drops the queued task
        service.submit(() -> {
            never.await();
            return null;
        });
        service.execute(ran::incrementAndGet);
        Thread.currentThread().interrupt();
        service.close();
        assertTrue(Thread.interrupted());
        assertTrue(pool.isTerminated());
        assertEquals(1, ran.get());
    }

    @Test
    public void pendingSeekReadsFromWhereItStarted() {
        Chunk a = new Chunk() { };
        Chunk b = new Chunk() { };
        Chunk c = new Chunk() { };
        SeekStream stream = new SeekStream();
        stream.chunks.addAll(Arrays.asList(a, b, c));
        stream.currentOffset = 1;
        PendingSeek seek = new PendingSeek();
        assertTrue(seek.tryStart(stream));
        assertEquals(1, stream.lowestNeededOffset);
        assertFalse(seek.tryStart(stream));
        stream.currentOffset = 3;
        assertArrayEquals(new Chunk[]{b, c}, seek.takeResult(stream));
        assertTrue(seek.tryStart(stream));
        assertEquals(1, stream.lowestNeededOffset);
    }

    @Test
    public void segmentsUnwrapAndTheSentinelFails() {
        Segment segment = new Segment() { };
        assertSame(segment, SegmentKt.asSegment(segment));
        assertFalse(SegmentKt.isMissingSegment(segment));
        assertTrue(SegmentKt.isMissingSegment(Sentinels.MISSING_SEGMENT));
        assertThrows(IllegalStateException.class, () -> SegmentKt.asSegment(Sentinels.MISSING_SEGMENT));
    }

    @Test
    public void continuationsReenterTheirOwnersAndResumeTheCompletion() {
        List<Object> done = new ArrayList<>();
        SuspendContinuation outer = new SuspendContinuation((input, k) -> "outer:" + k.result + ":" + (k.label < 0), done::add);
        ContinuationState state = new ContinuationState((a, b, c, k) -> "state:" + k.pendingResult + ":" + (k.stateFlags < 0), outer);
        state.resumeWith("x");
        assertEquals(Arrays.asList("outer:state:x:true:true"), done);

        DispatcherContinuation dispatched = new DispatcherContinuation((owner, k) -> "dispatched:" + k.result + ":" + (k.labelBits < 0), done::add);
        dispatched.resumeWith("y");
        ResumingContinuation again = new ResumingContinuation((value, k) -> Sentinels.COROUTINE_SUSPENDED, done::add);
        again.resumeWith("z");
        assertEquals("z", again.input);
        assertTrue(again.label < 0);
        assertEquals(Arrays.asList("outer:state:x:true:true", "dispatched:y:true"), done);
    }

    @Test
    public void messageInfoDecodesItsFlags() {
        MessageSchema schema = new MessageSchema() { };
        assertEquals(1, new MessageInfo(schema, "\u0003", null).getKind());
        assertEquals(3, new MessageInfo(schema, "\u0004", null).getKind());
        assertEquals(2, new MessageInfo(schema, "\u0000", null).getKind());
        assertEquals(0x3804, new MessageInfo(schema, "\ud804\u0001", null).flags);
    }

    @Test
    public void apiMetadataRoundTripsThroughAParcel() {
        Parcel p = Parcel.obtain();
        new ApiMetadata(null, true).writeToParcel(p, 0);
        p.setDataPosition(0);
        assertEquals(new ApiMetadata(null, true), ApiMetadata.CREATOR.createFromParcel(p));
        // Skipped: nothing written, and the 4 bytes before are dropped.
        Parcel q = Parcel.obtain();
        q.writeInt(5);
        q.writeInt(6);
        ApiMetadata skipped = new ApiMetadata(null, false);
        skipped.skipParcelWrite = true;
        skipped.writeToParcel(q, 0);
        assertEquals(4, q.dataSize());
    }

    @Test
    public void valueTypesCompareByTheirContent() {
        assertEquals(new EncodingName("gzip"), new EncodingName("gzip"));
        assertNotEquals(new EncodingName("gzip"), new EncodingName("GZIP"));
        assertThrows(NullPointerException.class, () -> new EncodingName(null));
        PrivacyRequest request = new PrivacyRequest() { };
        assertEquals(new ExternalPrivacyContext(request), new ExternalPrivacyContext(request));
        assertNotEquals(new ExternalPrivacyContext(request), new ExternalPrivacyContext(new PrivacyRequest() { }));
    }

    static class Adapter implements SearchViewListener {
        int unbound;

        public void bind(Cursor cursor) { if (cursor == null) unbound++; }
    }

    static final class OwningAdapter extends Adapter implements SearchViewOwner { }

    @Test
    public void searchViewLetsGoOfAnOwnedCursorOnly() {
        SearchView view = new SearchView(RuntimeEnvironment.getApplication());
        Adapter plain = new Adapter();
        OwningAdapter owning = new OwningAdapter();
        view.suggestionsListener = plain;
        new SearchViewRunnable(view, 1).run();
        view.suggestionsListener = owning;
        new SearchViewRunnable(view, 1).run();
        assertEquals(0, plain.unbound);
        assertEquals(1, owning.unbound);
    }
}
