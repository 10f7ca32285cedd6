/*
 * Fans camera capture events out to registered listeners, each paired with the Executor its
 * callbacks must run on. Every event method walks the current listeners map and posts one task per
 * entry to that entry's Executor rather than calling the listener directly. Keys that are
 * CaptureCallbackHolder receive camera2 objects pulled from the CaptureContext or the event
 * arguments, and get a task only when each needed object is present. Other keys receive the
 * context through generic listener tasks, and for some events they get nothing.
 * findCameraCaptureSession and getCaptureConfigId are the shared lookups these methods rely on.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraExtensionSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.view.Surface;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executor;

public final class CaptureSessionDispatcher implements CaptureEventListener {
    /**
     * Created once and resolved on its first getValue. findCameraCaptureSession returns it when
     * the context holds only an extension session.
     */
    public final LazyValue cameraSessionLazy;
    /**
     * Maps each ListenerKey to the Executor its tasks go to, and starts as EmptyArguments.MAP.
     * Each event method reads this volatile field once, so a map swapped in during a loop only
     * affects later events.
     */
    public volatile Map listeners;
    public final LinkedHashMap pendingCallbacks;

    public CaptureSessionDispatcher() {
        this.cameraSessionLazy = new LazyValue(new SessionSupplier(2));
        this.pendingCallbacks = new LinkedHashMap();
        this.listeners = EmptyArguments.MAP;
    }

    /**
     * Reads the Integer under CAPTURE_CONFIG_ID_KEY in the context's CaptureOptions. It returns -1
     * when the options are absent, the key is missing or the value is not an Integer. For example,
     * a stored 7 gives 7, while a stored string "7" gives -1.
     */
    public static int getCaptureConfigId(CaptureContext context) {
        CaptureOptions options = (CaptureOptions) context.getOption(CaptureConfigKey.KEY);
        Object found = null;
        Object value;
        if (options != null) {
            value = options.values.get("CAPTURE_CONFIG_ID_KEY");
        } else {
            value = null;
        }

        if (value instanceof Integer) {
            found = value;
        }

        Integer id = (Integer) found;
        // Unboxing happens only after the null check, so a missing id cannot throw here.
        return id != null ? id.intValue() : -1;
    }

    /**
     * Prefers a CameraCaptureSession stored in the context. It returns null when there is none and
     * either the context has no CameraExtensionSession or the platform is below API 31.
     */
    public final CameraCaptureSession findCameraCaptureSession(CaptureContext context) {
        CameraCaptureSession result = (CameraCaptureSession) context.get(TypeKeys.keyOf(CameraCaptureSession.class));
        if (result == null) {
            // extension sessions are reported through a stand-in capture session
            if (Build.VERSION.SDK_INT >= 31 && context.get(TypeKeys.keyOf(CameraExtensionSession.class)) != null) {
                result = (CameraCaptureSession) this.cameraSessionLazy.getValue();
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * Holders get a SessionResultTask built from the context's session, request and result, and it
     * is skipped if any of them is null. Other keys get a ListenerTask carrying this dispatcher,
     * the context and value.
     */
    @Override
    public void onCompleted(CaptureContext context, int value) {
        Iterator iterator = this.listeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            ListenerKey key = (ListenerKey) entry.getKey();
            Executor dispatching = (Executor) entry.getValue();
            if (key instanceof CaptureCallbackHolder) {
                // Reads the session directly rather than through findCameraCaptureSession, so a
                // context holding only an extension session yields no holder task here.
                CameraCaptureSession session =
                        (CameraCaptureSession) context.get(TypeKeys.keyOf(CameraCaptureSession.class));
                CaptureRequest request = (CaptureRequest) context.get(TypeKeys.keyOf(CaptureRequest.class));
                CaptureResult result = (CaptureResult) context.get(TypeKeys.keyOf(CaptureResult.class));
                if (session != null && request != null && result != null) {
                    dispatching.execute(new SessionResultTask((CaptureCallbackHolder) key, session, request, result, 0));
                }
            } else {
                dispatching.execute(new ListenerTask(key, this, context, value));
            }
        }

    }

    /**
     * Only CaptureCallbackHolder keys are notified. The lost buffer's Surface is looked up in the
     * context's surfaces by a SurfaceKey made from surfaceId, and no task is posted if it is not
     * there.
     */
    @Override
    public void onBufferLost(CaptureContext context, long frameNumber, int surfaceId, int value2) {
        Iterator iterator = this.listeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            ListenerKey key = (ListenerKey) entry.getKey();
            Executor dispatching = (Executor) entry.getValue();
            if (key instanceof CaptureCallbackHolder) {
                CameraCaptureSession session =
                        (CameraCaptureSession) context.get(TypeKeys.keyOf(CameraCaptureSession.class));
                CaptureRequest request = (CaptureRequest) context.get(TypeKeys.keyOf(CaptureRequest.class));
                Surface surface = (Surface) context.getSurfaces().get(new SurfaceKey(surfaceId));
                if (session != null && request != null && surface != null) {
                    dispatching.execute(new SurfaceTask((CaptureCallbackHolder) key, session, request, surface, frameNumber));
                }
            }
        }

    }

    /**
     * Does nothing below API 34. From API 34 on, holder keys get a RequestTask tagged 1 with the
     * timestamp and frame number, where onStarted uses 0, and other keys get no event.
     */
    @Override
    public void onReadoutStarted(CaptureContext context, long frameNumber, long timestamp) {
        if (Build.VERSION.SDK_INT >= 34) {
            Iterator iterator = this.listeners.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                ListenerKey key = (ListenerKey) entry.getKey();
                Executor dispatching = (Executor) entry.getValue();
                if (key instanceof CaptureCallbackHolder) {
                    CameraCaptureSession session =
                            (CameraCaptureSession) context.get(TypeKeys.keyOf(CameraCaptureSession.class));
                    CaptureRequest request = (CaptureRequest) context.get(TypeKeys.keyOf(CaptureRequest.class));
                    if (session != null && request != null) {
                        dispatching.execute(
                                new RequestTask((CaptureCallbackHolder) key, session, request, timestamp, frameNumber, 1));
                    }
                }
            }
        }

    }

    /**
     * Only holder keys are notified, with the session coming from findCameraCaptureSession. A
     * missing request also suppresses the task, even though only the session and value go into it.
     */
    @Override
    public void onSequenceAborted(CaptureContext context, long value) {
        Iterator iterator = this.listeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            ListenerKey key = (ListenerKey) entry.getKey();
            Executor dispatching = (Executor) entry.getValue();
            if (key instanceof CaptureCallbackHolder) {
                CameraCaptureSession session = this.findCameraCaptureSession(context);
                CaptureRequest request = (CaptureRequest) context.get(TypeKeys.keyOf(CaptureRequest.class));
                if (session != null && request != null) {
                    dispatching.execute(
                            new SequenceAbortedTask((CaptureCallbackHolder) key, session, value, 0));
                }
            }
        }

    }

    /**
     * Holders get a CallbackTask tagged 8 holding just the session, posted only if the session and
     * request are both in the context. Other keys get a ListenerDispatchTask tagged 1.
     */
    @Override
    public void onAborted(CaptureContext context) {
        Iterator iterator = this.listeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            ListenerKey key = (ListenerKey) entry.getKey();
            Executor dispatching = (Executor) entry.getValue();
            if (key instanceof CaptureCallbackHolder) {
                CameraCaptureSession session =
                        (CameraCaptureSession) context.get(TypeKeys.keyOf(CameraCaptureSession.class));
                CaptureRequest request = (CaptureRequest) context.get(TypeKeys.keyOf(CaptureRequest.class));
                if (session != null && request != null) {
                    dispatching.execute(new CallbackTask(8, (CaptureCallbackHolder) key, session));
                }
            } else {
                dispatching.execute(new ListenerDispatchTask(key, this, context, 1));
            }
        }

    }

    /**
     * Uses findCameraCaptureSession, so on API 31 and up, contexts holding only an extension
     * session still reach holders. Holders get a RequestTask tagged 0, and other keys get a
     * ListenerDispatchTask tagged 0.
     */
    @Override
    public void onStarted(CaptureContext context, long frameNumber, long timestamp) {

        Iterator iterator = this.listeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            ListenerKey key = (ListenerKey) entry.getKey();
            Executor dispatching = (Executor) entry.getValue();
            if (key instanceof CaptureCallbackHolder) {
                CameraCaptureSession session = this.findCameraCaptureSession(context);
                CaptureRequest request = (CaptureRequest) context.get(TypeKeys.keyOf(CaptureRequest.class));
                if (session != null && request != null) {
                    dispatching.execute(
                            new RequestTask((CaptureCallbackHolder) key, session, request, timestamp, frameNumber, 0));
                }
            } else {
                dispatching.execute(new ListenerDispatchTask(key, this, context, 0));
            }
        }

    }

    /**
     * The CaptureResult comes from the value2 source, not from the context. Only holder keys are
     * notified, and value1 is not passed on.
     */
    @Override
    public void onPartialCaptureResult(CaptureContext context, long value1, ResultSource value2) {
        Iterator iterator = this.listeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            ListenerKey key = (ListenerKey) entry.getKey();
            Executor dispatching = (Executor) entry.getValue();
            if (key instanceof CaptureCallbackHolder) {
                CameraCaptureSession session =
                        (CameraCaptureSession) context.get(TypeKeys.keyOf(CameraCaptureSession.class));
                CaptureRequest request = (CaptureRequest) context.get(TypeKeys.keyOf(CaptureRequest.class));
                CaptureResult result = (CaptureResult) value2.get(TypeKeys.keyOf(CaptureResult.class));
                if (session != null && request != null && result != null) {
                    dispatching
                            .execute(new SessionResultTask((CaptureCallbackHolder) key, session, request, result, 1));
                }
            }
        }

    }

    /**
     * Holders need the CaptureFailure held by the FailureProvider plus the session and request,
     * and a null in any of these skips that holder. Other keys get a DeferredTask tagged 2.
     */
    @Override
    public void onFailed(CaptureContext context, long value1, FailureProvider value) {
        Iterator iterator = this.listeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            ListenerKey key = (ListenerKey) entry.getKey();
            Executor dispatching = (Executor) entry.getValue();
            if (key instanceof CaptureCallbackHolder) {
                CameraCaptureSession session = this.findCameraCaptureSession(context);
                CaptureRequest request = (CaptureRequest) context.get(TypeKeys.keyOf(CaptureRequest.class));
                CaptureFailure failure = (CaptureFailure) value.get(TypeKeys.keyOf(CaptureFailure.class));
                if (session != null && request != null && failure != null) {
                    dispatching.execute(
                            new ChannelTaskRunnable((CaptureCallbackHolder) key, session, request, failure, 3));
                }
            } else {
                // Each listener gets its own new failure, not a shared one.
                RequestFailure failure = new RequestFailure(16);
                dispatching.execute(new DeferredTask(key, this, context, failure, 2));
            }
        }

    }

    /**
     * Holders get a ChannelTaskRunnable tagged 2 with the TotalCaptureResult taken from value,
     * while onFailed uses the same task type tagged 3.
     */
    @Override
    public void onTotalCaptureResult(CaptureContext context, long value1, ResultWrapper value) {
        Iterator iterator = this.listeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            ListenerKey key = (ListenerKey) entry.getKey();
            Executor dispatching = (Executor) entry.getValue();
            if (key instanceof CaptureCallbackHolder) {
                CameraCaptureSession session = this.findCameraCaptureSession(context);
                CaptureRequest request = (CaptureRequest) context.get(TypeKeys.keyOf(CaptureRequest.class));
                TotalCaptureResult result = (TotalCaptureResult) value.get(TypeKeys.keyOf(TotalCaptureResult.class));
                if (session != null && request != null && result != null) {
                    dispatching.execute(
                            new ChannelTaskRunnable((CaptureCallbackHolder) key, session, request, result, 2));
                }
            } else {
                // A new ResultWrapper pairing the context with the incoming wrapper is built for
                // each non-holder listener.
                ResultWrapper wrapper = new ResultWrapper(context, value);
                dispatching.execute(new DeferredTask(key, this, context, wrapper, 1));
            }
        }

    }

    /**
     * Posts a ConfigIdTask tagged 2 to every listener, holder or not. It carries the config id
     * read from info.parameters the same way getCaptureConfigId reads a context, giving -1 when
     * the options, the key or an Integer value is missing.
     */
    @Override
    public void onRequestCreated(RequestInfo info) {
        Iterator iterator = this.listeners.entrySet().iterator();

        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            ListenerKey key = (ListenerKey) entry.getKey();
            Executor dispatching = (Executor) entry.getValue();
            Object option = info.parameters.get(CaptureConfigKey.KEY);
            CaptureOptions options = option instanceof CaptureOptions ? (CaptureOptions) option : null;
            Object found = options != null ? options.values.get("CAPTURE_CONFIG_ID_KEY") : null;
            int value = found instanceof Integer ? ((Integer) found).intValue() : -1;
            dispatching.execute(new ConfigIdTask(key, value, 2));
        }

    }

}
