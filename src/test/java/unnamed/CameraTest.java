/*
 * Tests the camera helpers by driving them directly and checking the results they produce. Futures
 * are checked with isDone, which looks at completion without blocking. Shutdown futures are
 * checked while each camera release is still outstanding. Frames are fed through onImageAvailable
 * to see which are buffered and which are closed. A close is checked for how many listeners hear
 * of it. Capture events are fanned out through a dispatcher whose listener map the test fills in
 * place.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraMetadataNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Reports completion without blocking, on the assumption that a listener added to an already
     * completed future runs at once on the direct executor Runnable::run. If the future is still
     * pending, the listener stays registered and only writes later to an array nobody reads.
     */
    private static boolean isDone(ObservableFuture future) {
        boolean[] done = {false};
        future.addListener(() -> done[0] = true, Runnable::run);
        return done[0];
    }

    @Test
    public void jobFutureEndsWithTheJob() throws Exception {
        JobHandle job = new JobHandle();
        ObservableFuture future = FutureFactory.create(new TaggedDelegate(0, job));
        // The future must stay pending until the job itself is completed; completing the job with
        // null then yields a null value from get().
        assertFalse(isDone(future));
        job.complete(null);
        assertNull(future.get());

        JobHandle failing = new JobHandle();
        ObservableFuture failed = FutureFactory.create(new TaggedDelegate(0, failing));
        IllegalStateException cause = new IllegalStateException("cancelled");
        // Completing a job with a throwable fails its future, and get() wraps that same exception
        // object as the cause of an ExecutionException.
        failing.complete(cause);
        assertSame(cause, assertThrows(ExecutionException.class, failed::get).getCause());
    }

    @Test
    public void shutdownReleasesEachCameraAndEndsAfterTheLast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraRuntime empty = new CameraRuntime(context, Runnable::run);
        // A runtime with no registered cameras has nothing to release, so its shutdown future
        // already holds null when get() is called.
        assertNull(FutureFactory.create(new TaggedDelegate(2, empty)).get());

        CameraRuntime runtime = new CameraRuntime(context, Runnable::run);
        List<FutureCompleter> releases = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each camera's release future keeps its completer in releases, so the test decides
            // when each release ends.
            runtime.registry.cameras.put("camera" + i, (CameraUnit) () -> FutureFactory.create(completer -> releases.add(completer)));
        }
        ObservableFuture shutdown = FutureFactory.create(new TaggedDelegate(2, runtime));
        // Starting shutdown asks both cameras to release at once and empties the registry before
        // any release has finished.
        assertEquals(2, releases.size());
        assertTrue(runtime.registry.cameras.isEmpty());
        // a second shutdown while releasing shares the registry's deinit
        ObservableFuture again = FutureFactory.create(new TaggedDelegate(2, runtime));
        releases.get(0).set(null);
        // After one of the two releases ends the shutdown is still pending; it completes only when
        // the last release does.
        assertFalse(isDone(shutdown));
        releases.get(1).set(null);
        assertTrue(isDone(shutdown) && isDone(again));
        // Once the last release ends, the registry's deinit future is cleared and the scheduler
        // thread should stop; the join waits at most five seconds for it.
        assertNull(runtime.registry.deinitFuture);
        runtime.scheduler.thread.join(5000);
        assertFalse(runtime.scheduler.thread.isAlive());
    }

    /**
     * Builds an image whose capture metadata carries the given focus state, with exposure and
     * white balance both converged.
     */
    private static FakeImage frame(FocusState focus) {
        return new FakeImage(new CaptureFrameInfo(new CaptureMetadata(focus, ExposureState.CONVERGED, WhiteBalanceState.CONVERGED), 0));
    }

    @Test
    public void bufferKeepsThreeSettledFramesNewestFirst() {
        FrameSelector selector = new FrameSelector();
        TaggedDelegate listener = new TaggedDelegate(0, selector);
        List<FakeImage> frames = new ArrayList<>();
        // Even i gives LOCKED_FOCUSED and odd i gives PASSIVE_FOCUSED, so frames 0 to 4 alternate
        // locked, passive, locked, passive, locked, and all five count as settled.
        for (int i = 0; i < 5; i++) {
            FakeImage image = frame(i % 2 == 0 ? FocusState.LOCKED_FOCUSED : FocusState.PASSIVE_FOCUSED);
            frames.add(image);
            listener.onImageAvailable(() -> image);
        }
        FakeImage searching = frame(FocusState.SEARCHING);
        listener.onImageAvailable(() -> searching);
        // A supplier that returns null must be passed over without an exception and without
        // touching the buffer.
        listener.onImageAvailable(() -> null);

        // Only the newest three settled frames are kept, newest first, so frames 4, 3 and 2
        // remain.
        assertEquals(List.of(frames.get(4), frames.get(3), frames.get(2)), new ArrayList(selector.frameBuffer.items));
        // Frames 0 and 1 were pushed out of the buffer and closed once each, while the three kept
        // frames stay open; the SEARCHING frame is rejected and closed at once.
        assertEquals(List.of(1, 1, 0, 0, 0), frames.stream().map(f -> f.closed).toList());
        assertEquals(1, searching.closed);
    }

    @Test
    public void bridgeCountsAndReadsTheAnnouncedImage() {
        List<CapturedImage> read = new ArrayList<>();
        ImageReaderBridge bridge = new ImageReaderBridge(read::add);
        FakeImage image = new FakeImage(null);
        // After one announced image is handed to the reader callback, the bridge's pending count
        // is back to zero.
        new TaggedDelegate(10, bridge).onImageAvailable(() -> image);
        assertEquals(List.of(image), read);
        assertEquals(0, bridge.pendingImages);
    }

    @Test
    public void closingAProxyTellsEachListenerOnce() {
        FakeImage image = new FakeImage(null);
        CameraFrame frame = new CameraFrame(image, null);
        List<ForwardingImageProxy> told = new ArrayList<>();
        OnImageCloseListener listener = told::add;
        frame.addCloseListener(listener);
        // The same listener instance is added twice; the third call adds a new method-reference
        // object.
        frame.addCloseListener(listener);
        frame.addCloseListener(told::add);
        frame.close();
        assertEquals(1, image.closed);
        // Closing closes the wrapped image once and tells each distinct listener once, so the
        // repeated instance is heard only one time and the frame is reported twice in all.
        assertEquals(List.of(frame, frame), told);
    }

    @Test
    public void dispatcherFansEachEventOutOnTheListenersExecutors() {
        List<String> log = new ArrayList<>();
        CaptureSessionDispatcher dispatcher = new CaptureSessionDispatcher();
        // The request's options carry CAPTURE_CONFIG_ID_KEY 7, which is the id the listeners are
        // expected to receive.
        CaptureContext context = new CaptureContext(new RequestInfo(Map.of(CaptureConfigKey.KEY, new CaptureOptions(Map.of("CAPTURE_CONFIG_ID_KEY", 7)))));
        dispatcher.onStarted(context, 1L, 2L);
        // A dispatcher with no listeners yet ignores the event.
        assertTrue(log.isEmpty());

        List<ResultWrapper> results = new ArrayList<>();
        // A LinkedHashMap keeps insertion order, so listener a is called before b, and b before
        // the camera2 holder, as the expected log assumes.
        Map listeners = new java.util.LinkedHashMap();
        for (String name : new String[]{"a", "b"}) {
            listeners.put(new ListenerKey() {
                public void onCaptureStarted(int id) { log.add(name + " started " + id); }
                public void onCaptureCompleted(int id, ResultWrapper result) { results.add(result); }
            }, (java.util.concurrent.Executor) task -> { log.add("on " + name); task.run(); });
        }
        List<Object> camera2 = new ArrayList<>();
        listeners.put(new CaptureCallbackHolder(new CameraCaptureSession.CaptureCallback() {
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                camera2.addAll(List.of(session, request, result));
            }
        }), (java.util.concurrent.Executor) Runnable::run);
        dispatcher.listeners = listeners;

        // the camera2 callback is skipped while the capture has no session or request
        dispatcher.onStarted(context, 1L, 2L);
        // Each "on" entry coming before its "started" entry shows that every event runs through
        // that listener's own executor.
        assertEquals(List.of("on a", "a started 7", "on b", "b started 7"), log);

        CameraCaptureSession session = (CameraCaptureSession) new SessionSupplier(2).get();
        // CaptureRequest's constructor cannot be called normally, so reflection builds an empty
        // request.
        CaptureRequest request = ReflectionHelpers.callConstructor(CaptureRequest.class);
        TotalCaptureResult result = new TotalCaptureResult(new CameraMetadataNative(), 0);
        context.values.put(CameraCaptureSession.class, session);
        context.values.put(CaptureRequest.class, request);
        // The lambda returns the same TotalCaptureResult for any key, and that is the object the
        // camera2 callback is expected to receive.
        ResultWrapper total = new ResultWrapper(context, key -> result);
        dispatcher.onTotalCaptureResult(context, 1L, total);
        assertEquals(2, results.size());
        // Each listener gets its own wrapper object, and the first one wraps total.
        assertNotSame(results.get(0), results.get(1));
        assertSame(total, results.get(0).result);
        assertEquals(List.of(session, request, result), camera2);
    }
}
