/*
 * Routes many unrelated callbacks through one class: each instance carries an integer tag that
 * picks a branch and a target object that the branch casts and acts on. Event-store branches
 * either clear dropped-event records or reschedule every transport context that still has events,
 * and camera branches store a deinit completer or run a full shutdown. The scanner path turns
 * camera frames into input images and hands them to a barcode scanner whose success, failure and
 * completion listeners release the frame. Other methods post a gzip-compressed JSON batch and read
 * back a delay and cookie, or answer push-notification calls on a method channel. Tag and target
 * are fixed at construction and each method casts the target to the type its branch expects, so
 * the two must be paired to match.
 */
package unnamed;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.common.InputImage;

import io.flutter.view.TextureRegistry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;

/**
 * Shared implementation of several callback interfaces; {@code tag} selects the behaviour
 * and {@code target} holds the object it works on.
 */
public final class TaggedDelegate implements CompleteListener, VoidFunction, FutureFunction, SurfaceProviderCallback, TaskContinuation, ImageAvailableListener, GuardedSection, SuccessListener, FailureListener, CompleterResolver, ZoomSuggestionOptions.ZoomCallback, MethodCallHandler, ReplyReceiver, VideoSink {
    /**
     * Chooses the branch in the methods that switch on it, for example 20 in execute, 0 and 1 in
     * attachCompleter, 12 in onSuccess, 5 in scanImage, 10 in onImageAvailable, and 16, 19, 23 and
     * 24 in onComplete; any other value falls to that method's default branch.
     */
    public final int tag;
    /**
     * Object the chosen branch works on; its runtime type must match what the branch casts it to,
     * for example a StoreTask for tag 20 in execute or an ErrorSink for onFailure.
     */
    public final Object target;

    /**
     * Generic pairing used throughout, such as new TaggedDelegate(19, reply) in the unregister
     * call or new TaggedDelegate(1, registry) during camera shutdown.
     */
    public TaggedDelegate(int tag, Object target) {
        this.tag = tag;
        this.target = target;
    }

    /**
     * Fixes the tag at 11 and keeps only the surface producer, which onSurfaceRequested casts the
     * target back to; the controller argument is not stored.
     */
    public TaggedDelegate(ScannerController controller, TextureRegistry.SurfaceProducer producer) {
        this.tag = 11;
        this.target = producer;
    }

    @Override
    public final Object execute() {
        // Tag 20 clears dropped-event records; every other tag reschedules the transport contexts
        // that still hold events.
        int currentTag = this.tag;
        Object currentTarget = this.target;
        switch (currentTag) {
            case 20:
                // For tag 20 the target is a StoreTask, and the store's own clock supplies the
                // upload timestamp.
                EventStore eventStore = ((StoreTask) currentTarget).store;
                SQLiteDatabase database = eventStore.getDatabase();
                // Both statements run in one transaction, so the dropped-event rows are cleared
                // and the upload time is updated together, or neither change is kept.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock value is a long, so it is concatenated straight into the SQL text.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    // Returning inside the try still runs the finally block, which ends the
                    // transaction after it was marked successful.
                    return null;
                } finally {
                    database.endTransaction();
                }
            default:
                // Here the target is a ValueBundle whose second slot is the EventStore and whose
                // third slot is the queue that receives the contexts.
                ValueBundle holder = (ValueBundle) currentTarget;
                SQLiteDatabase contextDatabase = ((EventStore) holder.second).getDatabase();
                contextDatabase.beginTransaction();
                ArrayList arrayList;
                try {
                    // The join with events keeps only contexts that have at least one stored
                    // event, and DISTINCT reports each such context once even when it has many
                    // events.
                    Cursor rawQuery = contextDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        arrayList = new ArrayList();
                        while (rawQuery.moveToNext()) {
                            ContextBuilder builder = TransportContextInfo.builder();
                            builder.setBackendName(rawQuery.getString(1));
                            // Column 0 (_id) is selected but not read; columns 1 to 3 give the
                            // backend name, priority and extras.
                            builder.priority = Priority.fromValue(rawQuery.getInt(2));
                            String string = rawQuery.getString(3);
                            // Extras are stored as Base64 text; a NULL column gives null extras
                            // instead of an empty array.
                            builder.extras = string == null ? null : Base64.decode(string, Base64.DEFAULT);
                            arrayList.add(builder.build());
                        }
                    } finally {
                        // The cursor closes before the transaction ends, including when a row
                        // fails to build.
                        rawQuery.close();
                    }
                    contextDatabase.setTransactionSuccessful();
                } finally {
                    contextDatabase.endTransaction();
                }
                // Scheduling starts only after the transaction has ended, so no schedule call runs
                // while the database transaction is open; an empty result schedules nothing.
                int size = arrayList.size();
                for (int index = 0; index < size; index++) {
                    TransportContextInfo context = (TransportContextInfo) arrayList.get(index);
                    ((LockedQueue) holder.third).schedule(context, 1, false);
                }
                return null;
        }
    }

    @Override
    public final ObservableFuture apply(Object input) {
        // Forwards the input to the wrapped TaggedFunction and casts its result to an
        // ObservableFuture.
        return (ObservableFuture) ((TaggedFunction) this.target).invoke(input);
    }

    @Override
    public final Object attachCompleter(FutureCompleter completer) {
        // Each branch wires the completer to some later event and returns a label string that
        // describes the future.
        int currentTag = this.tag;
        Object currentTarget = this.target;
        switch (currentTag) {
            case 0:
                ((JobHandle) currentTarget).invokeOnCompletion(new TaggedFunction(1, completer));
                return "Job.asListenableFuture";
            case 1:
                // Tag 1: stores the completer under the registry lock; this is the branch that
                // shutdown passes to FutureFactory.create, so the registry's deinit future is
                // completed through this stored completer.
                CameraRegistry registry = (CameraRegistry) currentTarget;
                synchronized (registry.lock) {
                    registry.deinitCompleter = completer;
                }
                return "CameraRepository-deinit";
            default:
                // Default tag: shuts down the camera runtime and resolves the completer only after
                // every camera has been released.
                CameraRuntime runtime = (CameraRuntime) currentTarget;
                runtime.scheduler.stop();
                // The rotation monitor is touched only when its lazy holder has already been
                // initialized, so shutdown never creates one just to disable it.
                if (runtime.rotationTracker.isInitialized()) {
                    RotationMonitor monitor = (RotationMonitor) runtime.rotationTracker.getValue();
                    // Disabling the orientation listener, dropping listeners and resetting
                    // lastRotation to -1 happen under the monitor lock, so no other holder of that
                    // lock sees them half done.
                    synchronized (monitor.lock) {
                        monitor.orientationListener.disable();
                        monitor.listeners.clear();
                        monitor.lastRotation = -1;
                    }
                }
                CameraRegistry runtimeRegistry = runtime.registry;
                ObservableFuture deinitFuture;
                synchronized (runtimeRegistry.lock) {
                    // With no cameras, an existing deinit future is reused, otherwise an already
                    // completed null future is used, so the completer still resolves.
                    boolean isEmpty = runtimeRegistry.cameras.isEmpty();
                    deinitFuture = runtimeRegistry.deinitFuture;
                    if (isEmpty) {
                        if (deinitFuture == null) {
                            deinitFuture = CompletedFuture.NULL_RESULT;
                        }
                    } else {
                        // The deinit future is created only once and stored, so a repeated
                        // shutdown while cameras are releasing reuses the same future.
                        if (deinitFuture == null) {
                            deinitFuture = FutureFactory.create(new TaggedDelegate(1, runtimeRegistry));
                            runtimeRegistry.deinitFuture = deinitFuture;
                        }
                        // Cameras go into releasing before any release starts; each release future
                        // then runs TaggedRunnable tag 12 with the registry and that camera on
                        // completion.
                        runtimeRegistry.releasingCameras.addAll(runtimeRegistry.cameras.values());
                        for (CameraUnit camera : (Collection<CameraUnit>) runtimeRegistry.cameras.values()) {
                            camera.release().addListener(new TaggedRunnable(12, runtimeRegistry, camera), new CallbackExecutor());
                        }
                        // Clearing the map makes a later shutdown take the empty branch unless
                        // cameras were added again.
                        runtimeRegistry.cameras.clear();
                    }
                }
                // The outer completer is resolved through TaggedRunnable tag 14 on the runtime's
                // executor once the deinit future finishes.
                deinitFuture.addListener(new TaggedRunnable(14, runtime, completer), runtime.executor);
                return "CameraX shutdownInternal";
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // Tag 12 carries a barcode scan result to its ScanSuccessHandler; any other tag forwards
        // the result to a general SuccessHandler.
        switch (this.tag) {
            case 12:
                ((ScanSuccessHandler) this.target).onResult(result);
                return;
            default:
                ((SuccessHandler) this.target).onResult(result);
                return;
        }
    }

    @Override
    public final void onSurfaceRequested(SurfaceRequestData request) {
        // The target is the surface producer stored by the two-argument constructor.
        TextureRegistry.SurfaceProducer surfaceProducer = (TextureRegistry.SurfaceProducer) this.target;
        request.getClass();
        // The callback is registered before size and surface are requested from the producer. The
        // surface result runs on the thread that gives it, so no executor thread is left behind.
        surfaceProducer.setCallback(new TaggedProducerCallback(25, request));
        // The producer is sized to the requested resolution before its surface is fetched, so the
        // surface matches what the request asked for.
        Size size = request.resolution;
        surfaceProducer.setSize(size.getWidth(), size.getHeight());
        Surface surface = surfaceProducer.getSurface();
        surface.getClass();
        // TaggedSurfaceConsumer tag 1 receives the outcome for this surface once the request is
        // done with it.
        request.provideSurface(surface, new CallbackExecutor(), new TaggedSurfaceConsumer(1, surface));
    }

    public final void scanImage(CameraFrame frame) {
        // Tag 5 only forwards the frame to the wrapped delegate; every other tag runs the scan
        // itself.
        switch (this.tag) {
            case 5:
                ((TaggedDelegate) this.target).scanImage(frame);
                return;
            default:
                ImageInfo frameInfo = frame.frameInfo;
                ScannerController controller = (ScannerController) this.target;
                Image image = frame.delegate.getImage();
                // A frame without a media image is closed at once and nothing is scanned.
                if (image == null) {
                    frame.close();
                    return;
                }
                ScanSpeed speedMode = controller.speedMode;
                ErrorSink errorCallback = controller.errorCallback;
                ScanSpeed normalSpeed = ScanSpeed.NORMAL;
                // In NORMAL mode only one frame is accepted per throttle window: the first sets
                // throttled and posts TaggedTask tag 26 to the main looper after throttleDelayMs,
                // and frames arriving while the flag is set are closed unscanned; other speed
                // modes skip both checks.
                if (speedMode == normalSpeed && controller.throttled) {
                    frame.close();
                    return;
                }
                if (speedMode == normalSpeed) {
                    controller.throttled = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new TaggedTask(26, controller), controller.throttleDelayMs);
                }
                // bitmapRef and the flag are shared with releaseFrame and all three scan
                // listeners, so every exit path releases the frame and any processed bitmap
                // through the same shared state.
                MutableRef bitmapRef = new MutableRef();
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                InputImage inputImage;
                try {
                    if (controller.useBitmapInput) {
                        // Bitmap mode converts the frame, keeps the processed copy in bitmapRef
                        // for later release, and recycles the intermediate bitmap in a finally
                        // block even if processing throws.
                        Bitmap bitmap = FrameConverter.toBitmap(frame);
                        try {
                            bitmapRef.value = BitmapProcessor.process(bitmap);
                        } finally {
                            bitmap.recycle();
                        }
                        inputImage = InputImage.fromBitmap((Bitmap) bitmapRef.value, frameInfo.getRotationDegrees());
                    } else {
                        // Otherwise the image factory builds the input directly from the media
                        // image with the frame's rotation.
                        inputImage = (InputImage) controller.imageFactory.create(image, frameInfo.getRotationDegrees());
                    }
                } catch (Exception e) {
                    // A conversion failure releases the frame and reports the localized message,
                    // falling back to toString() when there is none.
                    ScannerController.releaseFrame(atomicBoolean, bitmapRef, frame);
                    String message = e.getLocalizedMessage();
                    if (message == null) {
                        message = e.toString();
                    }
                    errorCallback.onError(message);
                    return;
                }
                BarcodeScanner barcodeScanner = controller.barcodeScanner;
                // Without a scanner the frame is released silently and no error is reported.
                if (barcodeScanner == null) {
                    ScannerController.releaseFrame(atomicBoolean, bitmapRef, frame);
                    return;
                }
                try {
                    // All three listeners run on the main executor; the success handler is wrapped
                    // in TaggedDelegate tag 12 so onSuccess routes the result to it.
                    PendingTask process = barcodeScanner.process(inputImage);
                    ScanSuccessHandler successHandler = new ScanSuccessHandler(controller, frame, inputImage, atomicBoolean, bitmapRef);
                    TaggedDelegate taggedDelegate = new TaggedDelegate(12, successHandler);
                    PendingTaskImpl scanTask = (PendingTaskImpl) process;
                    scanTask.getClass();
                    TaskExecutor mainExecutor = TaskExecutorRegistry.MAIN;
                    scanTask.addSuccessListener(mainExecutor, taggedDelegate);
                    scanTask.addFailureListener(mainExecutor, new ScanFailureHandler(controller, atomicBoolean, bitmapRef, frame));
                    scanTask.addCompleteListener(mainExecutor, new ScanCompleteHandler(atomicBoolean, bitmapRef, frame, 2));
                } catch (Exception e) {
                    // A failure while starting the scan or attaching listeners releases the frame
                    // and reports the error the same way as a conversion failure.
                    ScannerController.releaseFrame(atomicBoolean, bitmapRef, frame);
                    String message = e.getLocalizedMessage();
                    if (message == null) {
                        message = e.toString();
                    }
                    errorCallback.onError(message);
                }
        }
    }

    @Override
    public final void onImageAvailable(ImageReaderSource reader) {
        // Tag 10 counts the image as pending under the bridge lock before reading it; every other
        // tag picks frames into a small buffer.
        int currentTag = this.tag;
        Object currentTarget = this.target;
        switch (currentTag) {
            case 10:
                ImageReaderBridge bridge = (ImageReaderBridge) currentTarget;
                synchronized (bridge.lock) {
                    bridge.pendingImages++;
                }
                bridge.readImage(reader);
                return;
            default:
                FrameSelector selector = (FrameSelector) currentTarget;
                reader.getClass();
                try {
                    // acquireLatestImage returns null when nothing is ready, and then nothing is
                    // done.
                    CapturedImage latestImage = reader.acquireLatestImage();
                    if (latestImage == null) {
                        return;
                    }
                    LockedQueue frameBuffer = selector.frameBuffer;
                    frameBuffer.getClass();
                    ImageInfo info = latestImage.getImageInfo();
                    CaptureMetadata metadata = null;
                    // Metadata is read only from CaptureFrameInfo; any other info type leaves it
                    // null, so that image is discarded.
                    if (info instanceof CaptureFrameInfo) {
                        metadata = ((CaptureFrameInfo) info).metadata;
                    }
                    // Only frames with settled focus, exposure and white balance are kept.
                    if (metadata == null || ((metadata.getFocusState() != FocusState.LOCKED_FOCUSED && metadata.getFocusState() != FocusState.PASSIVE_FOCUSED) || metadata.getExposureState() != ExposureState.CONVERGED || metadata.getWhiteBalanceState() != WhiteBalanceState.CONVERGED)) {
                        ((FrameSelector) frameBuffer.owner).getClass();
                        // A rejected image is closed at once so its buffer goes back to the
                        // reader.
                        latestImage.close();
                        return;
                    }
                    CapturedImage evicted = null;
                    // The buffer holds at most three images, newest first: with three held, the
                    // oldest is removed before the new one is added at the front, so the size
                    // stays at three.
                    synchronized (frameBuffer.lock) {
                        if (frameBuffer.items.size() >= 3) {
                            evicted = frameBuffer.removeOldest();
                        }
                        frameBuffer.items.addFirst(latestImage);
                    }
                    // The evicted image is closed outside the buffer lock.
                    if ((FrameSelector) frameBuffer.owner != null && evicted != null) {
                        evicted.close();
                    }
                    return;
                } catch (IllegalStateException ignored) {
                    if (CameraLog.isErrorEnabled()) {
                        Log.e("CXCP", "Failed to acquire latest image");
                        return;
                    }
                    return;
                }
        }
    }

    /**
     * Reads the cookie, URL, batch and API key from the bundle's first to fourth slots and returns
     * a SendResult of status, redirect URL, next-request delay in milliseconds and new cookie.
     */
    public final SendResult sendRequest(ValueBundle request) throws IOException {
        URL redirectUrl;
        TransportBackend backend = (TransportBackend) this.target;
        URL requestUrl = (URL) request.second;
        String logTag = TransportLog.getTag("CctTransportBackend");
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, String.format("Making request to: %s", requestUrl));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) requestUrl.openConnection();
        // Connecting may take up to 30 seconds, while the read timeout comes from the backend's
        // setting.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here; a 301, 302 or 307 is returned to the caller together
        // with its Location.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/5.0.0 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String cookieValue = (String) request.first;
        if (cookieValue != null) {
            // A stored cookie value is sent back as NID=value.
            httpURLConnection.setRequestProperty("Cookie", "NID=".concat(cookieValue));
        }
        String apiKey = (String) request.fourth;
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                // The batch is streamed as JSON through a buffered writer into gzip and straight
                // into the connection body, so no full copy of the encoded batch is built first.
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream);
                try {
                    EncoderHolder encoder = backend.encoder;
                    BatchRequest batch = (BatchRequest) request.third;
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                    JsonEncoderConfig config = (JsonEncoderConfig) encoder.config;
                    JsonWriterContext context = new JsonWriterContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                    context.add(batch);
                    context.finish();
                    // The flush pushes buffered characters into the gzip stream before it is
                    // closed; closing the gzip stream writes its trailer.
                    context.writer.flush();
                } catch (Throwable th) {
                    try {
                        gzipOutputStream.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
                gzipOutputStream.close();
            } catch (Throwable th) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                }
                throw th;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new SendResult(500, null, 0L, null);
        } catch (EncodingFailure | IOException e) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new SendResult(400, null, 0L, null);
        }
        // Failures from here on, such as reading the status code, propagate as IOException to the
        // caller.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = TransportLog.getTag("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Any status other than 200 and the three redirects returns the code with no redirect and
        // a delay of 0.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                SendResult result;
                try {
                    // The body is unzipped only when the response declares gzip content encoding.
                    InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                    try {
                        long nextRequestMillis = UploadResponse.parse(new BufferedReader(new InputStreamReader(responseStream))).nextRequestMillis;
                        String cookieHeader = httpURLConnection.getHeaderField("Set-Cookie");
                        String cookie = null;
                        if (cookieHeader != null) {
                            // Cookie parsing splits on ';', trims, and splits each part at its
                            // first '=' only, taking the first NID: "NID=ab=1; Path=/" yields
                            // "ab=1", and with no NID part the cookie stays null.
                            for (String part : cookieHeader.split(";")) {
                                String[] pair = part.trim().split("=", 2);
                                if (pair.length == 2 && pair[0].equals("NID")) {
                                    cookie = pair[1];
                                    break;
                                }
                            }
                        }
                        result = new SendResult(responseCode, null, nextRequestMillis, cookie);
                    } catch (Throwable th) {
                        if (responseStream != null) {
                            try {
                                responseStream.close();
                            } catch (Throwable suppressed) {
                                th.addSuppressed(suppressed);
                            }
                        }
                        throw th;
                    }
                    if (responseStream != null) {
                        responseStream.close();
                    }
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Throwable suppressed) {
                            th.addSuppressed(suppressed);
                        }
                    }
                    throw th;
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                return result;
            }
            return new SendResult(responseCode, null, 0L, null);
        }
        // For a redirect the Location header becomes the URL in the result, with a delay of 0 and
        // no cookie.
        String headerField = httpURLConnection.getHeaderField("Location");
        redirectUrl = new URL(headerField);
        return new SendResult(responseCode, redirectUrl, 0L, null);
    }

    @Override
    public final void onComplete(PendingTask task) {
        // Tag 16 closes the scanner, 19 replies success on the channel, 23 completes the wakeful
        // intent, 24 completes the pending work, and any other tag cancels the scheduled future.
        int currentTag = this.tag;
        Object currentTarget = this.target;
        switch (currentTag) {
            case 16:
                task.getClass();
                ((BarcodeScanner) currentTarget).close();
                return;
            default:
                ((ScheduledFuture) currentTarget).cancel(false);
                return;
            case 19:
                task.getClass();
                ((ChannelResult) currentTarget).success(null);
                return;
            case 23:
                WakefulIntents.complete((Intent) currentTarget);
                return;
            case 24:
                ((PendingWork) currentTarget).completion.setResult(null);
                return;
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        // The exception's localized message goes to the error sink, with toString() as a fallback
        // when it has no message.
        ErrorSink errorSink = (ErrorSink) this.target;
        String message = exc.getLocalizedMessage();
        if (message == null) {
            message = exc.toString();
        }
        errorSink.onError(message);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult reply) {
        Activity activity = (Activity) this.target;
        PushManager pushManager = PushManager.INSTANCE;
        Context applicationContext = activity.getApplicationContext();
        try {
            String method = call.method;
            if (method != null) {
                switch (method.hashCode()) {
                    case -1752638687:
                        if (method.equals("fcmState")) {
                            String fcmState = PushManager.status;
                            ((ChannelResult) reply).success(fcmState);
                            return;
                        }
                        break;
                    case -1188973235:
                        if (method.equals("fullScreenAllowed")) {
                            boolean allowed = false;
                            // Full-screen permission is checked only on API 34 and up; older
                            // versions always report it as allowed.
                            if (Build.VERSION.SDK_INT >= 34) {
                                NotificationManager notificationManager = applicationContext.getSystemService(NotificationManager.class);
                                if (notificationManager.canUseFullScreenIntent()) {
                                    allowed = true;
                                }
                            } else {
                                allowed = true;
                            }
                            ((ChannelResult) reply).success(Boolean.valueOf(allowed));
                            return;
                        }
                        break;
                    case -759031346:
                        // clearChats, removeGone and setBadge only reply success here and do
                        // nothing else.
                        if (method.equals("clearChats")) {
                            ((ChannelResult) reply).success(null);
                            return;
                        }
                        break;
                    case -690213213:
                        if (method.equals("register")) {
                            applicationContext.getClass();
                            pushManager.register(applicationContext);
                            ((ChannelResult) reply).success(null);
                            return;
                        }
                        break;
                    case -660500946:
                        if (method.equals("notificationSettings")) {
                            applicationContext.getClass();
                            // The permission status is wrapped in a one-entry map under the key
                            // "status".
                            Map<String, String> singletonMap = Collections.singletonMap("status", PushManager.notificationPermissionStatus(applicationContext));
                            singletonMap.getClass();
                            ((ChannelResult) reply).success(singletonMap);
                            return;
                        }
                        break;
                    case -372024179:
                        if (method.equals("openSettings")) {
                            // Opens the app's notification settings by passing the package name as
                            // an extra; startActivitySafely does the launch.
                            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                            intent.getClass();
                            PushManager.startActivitySafely(activity, intent);
                            ((ChannelResult) reply).success(null);
                            return;
                        }
                        break;
                    case 746581438:
                        if (method.equals("requestPermission")) {
                            // A prompt is shown only on API 33 and up when the permission is not
                            // yet granted; while another request is still pending, this call gets
                            // false at once, so only one reply waits at a time.
                            if (Build.VERSION.SDK_INT >= 33) {
                                applicationContext.getClass();
                                if (!PushManager.notificationPermissionStatus(applicationContext).equals("granted")) {
                                    if (PushManager.registrationListener != null) {
                                        ((ChannelResult) reply).success(Boolean.FALSE);
                                        return;
                                    }
                                    // The reply is kept so the permission result can answer it
                                    // later; the preference records that the user was asked.
                                    PushManager.registrationListener = (ChannelResult) reply;
                                    applicationContext.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE).edit().putBoolean("permission_asked", true).apply();
                                    activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 3704);
                                    return;
                                }
                            }
                            // On older versions, or once granted, the reply is simply whether the
                            // status equals "granted".
                            applicationContext.getClass();
                            ((ChannelResult) reply).success(Boolean.valueOf(PushManager.notificationPermissionStatus(applicationContext).equals("granted")));
                            return;
                        }
                        break;
                    case 780852260:
                        if (method.equals("deviceInfo")) {
                            Integer sdkInt = Build.VERSION.SDK_INT;
                            String manufacturer = Build.MANUFACTURER;
                            Map deviceInfo = MapBuilder.of(new KeyValue[]{new KeyValue("sdkInt", sdkInt), new KeyValue("manufacturer", manufacturer)});
                            ((ChannelResult) reply).success(deviceInfo);
                            return;
                        }
                        break;
                    case 836015164:
                        if (method.equals("unregister")) {
                            applicationContext.getClass();
                            // After unregistering, the reply waits for any registration task
                            // through tag 19 in onComplete; with no task it is answered at once.
                            pushManager.unregister(applicationContext);
                            PendingTaskImpl registrationTask = PushManager.registrationTask;
                            if (registrationTask != null) {
                                registrationTask.whenComplete(new TaggedDelegate(19, (ChannelResult) reply));
                                return;
                            } else {
                                ((ChannelResult) reply).success(null);
                                return;
                            }
                        }
                        break;
                    case 1098189635:
                        if (method.equals("removeGone")) {
                            ((ChannelResult) reply).success(null);
                            return;
                        }
                        break;
                    case 1157328274:
                        if (method.equals("takeLaunchChat")) {
                            applicationContext.getClass();
                            // The reply holds the launch keys only when launch_chat exists; all
                            // three keys are then removed so each launch is taken once, and
                            // launchCount grows even when there was none.
                            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE);
                            String string = sharedPreferences.getString("launch_chat", null);
                            ((ChannelResult) reply).success(string == null ? null : MapBuilder.of(new KeyValue[]{new KeyValue("bot_id", string), new KeyValue("tab", sharedPreferences.getString("launch_tab", null)), new KeyValue("kind", sharedPreferences.getString("launch_kind", null))}));
                            sharedPreferences.edit().remove("launch_chat").remove("launch_tab").remove("launch_kind").apply();
                            PushManager.launchCount++;
                            return;
                        }
                        break;
                    case 1388207201:
                        if (method.equals("setBadge")) {
                            ((ChannelResult) reply).success(null);
                            return;
                        }
                        break;
                    case 1396326212:
                        if (method.equals("takeDecryptFail")) {
                            // The stored failure count is clamped to 0..1000 and kept as
                            // pendingCount under the manager lock, and that value is the reply.
                            synchronized (pushManager) {
                                applicationContext.getClass();
                                PushManager.pendingCount = Ranges.clampInt(applicationContext.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE).getInt("decrypt_fail", 0), 0, 1000);
                                ((ChannelResult) reply).success(Integer.valueOf(PushManager.pendingCount));
                            }
                            return;
                        }
                        break;
                    case 1512441278:
                        if (method.equals("clearDecryptFail")) {
                            synchronized (pushManager) {
                                applicationContext.getClass();
                                SharedPreferences failPreferences = applicationContext.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = failPreferences.edit();
                                // Only the count last reported is subtracted, so failures recorded
                                // after that are kept: with 5 taken and 7 stored now, 2 remain; a
                                // negative result is floored to 0 and commit writes synchronously.
                                int remaining = failPreferences.getInt("decrypt_fail", 0) - PushManager.pendingCount;
                                if (remaining < 0) {
                                    remaining = 0;
                                }
                                edit.putInt("decrypt_fail", remaining).commit();
                                PushManager.pendingCount = 0;
                                ((ChannelResult) reply).success(null);
                            }
                            return;
                        }
                        break;
                    case 1530929416:
                        if (method.equals("openFullScreenSettings")) {
                            // The settings screen opens only on API 34 and up, but the reply is
                            // success on every version.
                            if (Build.VERSION.SDK_INT >= 34) {
                                PushManager.startActivitySafely(activity, new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT", Uri.parse("package:" + activity.getPackageName())));
                            }
                            ((ChannelResult) reply).success(null);
                            return;
                        }
                        break;
                }
            }
            ((ChannelResult) reply).notImplemented();
        } catch (Exception ignored) {
            // Clearing a pending listener that matches this reply lets a later requestPermission
            // call prompt again.
            if (PushManager.registrationListener == reply) {
                PushManager.registrationListener = null;
            }
            ((ChannelResult) reply).error("push", "Push operation unavailable", null);
        }
    }

    @Override
    public final void reply(Object message) {
        // The target is a parent TaggedDelegate whose own target receives the outcome.
        TaggedDelegate parent = (TaggedDelegate) this.target;
        // handled stays false for a null message, or when the JSON lacks a boolean "handled"
        // value, but the response is always completed.
        boolean handled = false;
        if (message != null) {
            try {
                handled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventResponse) parent.target).complete(handled);
    }

    @Override
    public final boolean setZoom(float zoomRatio) {
        // Returns true whenever a camera exists, even if it has no controls, and false when the
        // camera is not ready yet.
        ScannerHandler handler = (ScannerHandler) this.target;
        try {
            CameraHandle camera = handler.scanner.camera;
            if (camera != null) {
                CameraControls controls = camera.getControl();
                if (controls != null) {
                    ((CameraControlsImpl) controls).setZoomRatio(zoomRatio);
                }
                return true;
            }
            throw new CameraNotReadyException();
        } catch (CameraNotReadyException ignored) {
            return false;
        }
    }

    @Override
    public final Object then(PendingTask task) {
        // On a failure whose message contains FID_ALREADY_USED:, the persisted installation data
        // file is deleted and a fresh token fetch is returned in place of the task.
        TokenFetcher fetcher = (TokenFetcher) this.target;
        fetcher.getClass();
        if (!task.isSuccessful()) {
            Throwable exception = task.getException();
            if (exception != null && !TextUtils.isEmpty(exception.getMessage()) && exception.getMessage().contains("FID_ALREADY_USED:")) {
                Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                ((InstallationsClient) fetcher.installations).persistence.getDataFile().delete();
                return fetcher.fetchToken();
            }
        }
        // Successful tasks and other failures are returned unchanged.
        return task;
    }

    @Override
    public final Object applyVoid(Object input) {
        // Forwards the input to the wrapped ResultDelivery and casts the result to Void.
        return (Void) ((ResultDelivery) this.target).map(input);
    }

    @Override
    public final void onFrame(VideoFrame videoFrame) {
        // Each frame received as a sink is delivered to the target video source.
        VideoSource.deliverFrame((VideoSource) this.target, videoFrame);
    }
}
