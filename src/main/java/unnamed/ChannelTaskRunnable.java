/*
 * Wraps one deferred call as a Runnable: a kind code, a target and up to three arguments are
 * stored at construction, and run casts them back by kind and makes the call. Kinds 0, 1, 4, 5, 8
 * and the default pass an error code, message and details to a result or sink. Kinds 2 and 3
 * forward a camera capture completion or failure to a held callback. Kind 6 prewarms audio
 * recording and posts a reply, kind 7 reports a download failure, and kind 9 delivers a result
 * guarded by a shared flag.
 */
package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.util.Log;

import com.renrinia.ahvchat.MainActivity;
import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;

import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.audio.AudioProcessingOptions;
import org.webrtc.audio.JavaAudioDeviceModule;

public final class ChannelTaskRunnable implements Runnable {
    /**
     * Values 0 to 9 each pick a branch in run; any other value reaches the default branch, which
     * casts target to ChannelResult.
     */
    public final int kind;
    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    // The second constructor argument is stored in arg2 and the third in arg1.
    public ChannelTaskRunnable(Object target, Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg2 = arg1;
        this.arg1 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Unlike the general constructor, this one keeps each argument in its own field and always
     * sets kind to 7, which is the layout case 7 reads back.
     */
    public ChannelTaskRunnable(MainActivity target, DownloadRequest arg1, String arg2, Exception arg3) {
        this.kind = 7;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        // kind selects which deferred call is made on the target
        switch (kind) {
            case 0:
                // Cases 0 and 1 call the static deliverError helpers with the target as their
                // first argument.
                AnyThreadResult.deliverError((AnyThreadResult) target, (String) arg2, (String) arg1, arg3);
                return;
            case 1:
                AnyThreadSink.deliverError((AnyThreadSink) target, (String) arg2, (String) arg1, arg3);
                return;
            case 2:
                // Cases 2 and 3 expect arg2 to be the session and arg1 the request, matching the
                // general constructor's swap.
                CaptureCallbackHolder captureCallbackHolder = (CaptureCallbackHolder) target;
                CameraCaptureSession session = (CameraCaptureSession) arg2;
                CaptureRequest request = (CaptureRequest) arg1;
                TotalCaptureResult result = (TotalCaptureResult) arg3;
                captureCallbackHolder.callback.onCaptureCompleted(session, request, result);
                return;
            case 3:
                CaptureCallbackHolder captureCallbackHolder2 = (CaptureCallbackHolder) target;
                CameraCaptureSession session2 = (CameraCaptureSession) arg2;
                CaptureRequest request2 = (CaptureRequest) arg1;
                CaptureFailure failure = (CaptureFailure) arg3;
                captureCallbackHolder2.callback.onCaptureFailed(session2, request2, failure);
                return;
            case 4:
                MainThreadResult mainThreadResult = (MainThreadResult) target;
                String code = (String) arg2;
                String message = (String) arg1;
                mainThreadResult.delegate.error(code, message, arg3);
                return;
            case 5:
                ChannelResult channelResult = (ChannelResult) target;
                String code2 = (String) arg2;
                String message2 = (String) arg1;
                StringBuilder stringBuilder = (StringBuilder) arg3;
                // The builder is turned into text only when run executes, so the details contain
                // whatever it holds at that moment.
                channelResult.error(code2, message2, stringBuilder.toString());
                return;
            case 6:
                JavaAudioDeviceModule javaAudioDeviceModule = (JavaAudioDeviceModule) target;
                AudioProcessingOptions audioProcessingOptions = (AudioProcessingOptions) arg2;
                Handler handler = ((HandlerHolder) arg1).handler;
                ChannelResult channelResult2 = (ChannelResult) arg3;
                // Any Throwable from prewarming is logged and still answered. A reply is posted on
                // handler in both paths, so the caller is never left waiting.
                try {
                    javaAudioDeviceModule.prewarmRecording(audioProcessingOptions);
                    // The reply is ReplyTask kind 4 after a successful prewarm and kind 5 after a
                    // failure.
                    handler.post(new ReplyTask(channelResult2, 4));
                    return;
                } catch (Throwable throwable) {
                    Log.w("LiveKitPlugin", "Failed to prewarm local recording, continuing without it", throwable);
                    handler.post(new ReplyTask(channelResult2, 5));
                    return;
                }
            case 7:
                MainActivity mainActivity = (MainActivity) target;
                DownloadRequest downloadRequest = (DownloadRequest) arg1;
                String errorCode = (String) arg2;
                Exception exception = (Exception) arg3;
                // The error is sent only if the result was still in pendingResults; if another
                // path already removed it, nothing is sent.
                if (mainActivity.pendingResults.remove(downloadRequest.result)) {
                    // The message comes from exception.getMessage(), which may be null, and no
                    // details are passed.
                    downloadRequest.result.error(errorCode, exception.getMessage(), null);
                    return;
                }
                return;
            case 8:
                // Case 8 makes the same call as case 4.
                MainThreadResult mainThreadResult2 = (MainThreadResult) target;
                String code3 = (String) arg2;
                String message3 = (String) arg1;
                mainThreadResult2.delegate.error(code3, message3, arg3);
                return;
            case 9:
                AtomicBoolean atomicBoolean = (AtomicBoolean) target;
                CreateKeyTask runnable = (CreateKeyTask) arg2;
                ResultDelivery resultDelivery = (ResultDelivery) arg1;
                ResultValue resultValue = (ResultValue) arg3;
                // Only the caller that flips the shared flag from false to true delivers the
                // value, so the result is delivered once across everything sharing the flag. That
                // caller also removes the queued CreateKeyTask from MainHandler.handler so it does
                // not run afterwards.
                if (atomicBoolean.compareAndSet(false, true)) {
                    MainHandler.handler.removeCallbacks(runnable);
                    resultDelivery.map(resultValue);
                    return;
                }
                return;
            default:
                ((ChannelResult) target).error((String) arg2, (String) arg1, arg3);
                return;
        }
    }
}
