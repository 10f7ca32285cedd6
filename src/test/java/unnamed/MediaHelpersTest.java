/*
 * Robolectric tests of the media and channel helpers: posted channel errors, audio prewarm
 * answers, one-shot signal delivery with its timeout, audio focus handling, biometric error
 * mapping, audio output and call configs, and frame and key-reply delegates. Answers records every
 * success, error and notImplemented call as one string, so a test can compare the exact order of
 * what reached a result. Tests that expect posted answers idle the main looper through
 * Robolectric's shadow before checking.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.cloudwebrtc.webrtc.utils.AnyThreadResult;
import com.cloudwebrtc.webrtc.utils.AnyThreadSink;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.audio.AudioProcessingOptions;
import org.webrtc.audio.JavaAudioDeviceModule;

@RunWith(RobolectricTestRunner.class)
public class MediaHelpersTest {
    /**
     * Records each result call as one string: ok:<result> for success, and code|message|details
     * for error.
     */
    static final class Answers implements ChannelResult {
        final List<String> got = new ArrayList<>();

        public void success(Object result) { got.add("ok:" + result); }

        public void error(String code, String message, Object details) { got.add(code + "|" + message + "|" + details); }

        public void notImplemented() { got.add("notImplemented"); }
    }

    @Test
    public void postedErrorsReachTheirResultsOnTheMainThreadInOrder() {
        Answers a = new Answers();
        StringBuilder text = new StringBuilder("late");
        Handler main = new Handler(Looper.getMainLooper());
        // Each runnable posts an error built from its code, message and details arguments. The
        // wrappers differ, and the last argument picks the behaviour.
        main.post(new ChannelTaskRunnable(new AnyThreadResult(a), "c0", "m", 1, 0));
        main.post(new ChannelTaskRunnable(new AnyThreadSink(a), "c1", "m", 2, 1));
        main.post(new ChannelTaskRunnable(new MainThreadResult(a), "c4", "m", 3, 4));
        // The details object is a StringBuilder that is appended to after posting. The recorded
        // late text shows the error reads it when it runs, not when it is posted.
        main.post(new ChannelTaskRunnable(a, "c5", "m", text, 5));
        main.post(new ChannelTaskRunnable(new MainThreadResult(a), "c8", "m", 4, 8));
        main.post(new ChannelTaskRunnable(a, "c10", "m", 5, 10));
        text.append(" text");
        // Nothing has run before this idle. Then the six posts run in the order they were made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("c0|m|1", "c1|m|2", "c4|m|3", "c5|m|late text", "c8|m|4", "c10|m|5"), a.got);
    }

    @Test
    public void prewarmAnswersOnTheHandlerEvenWhenItFails() {
        Answers a = new Answers();
        AudioProcessingOptions options = new AudioProcessingOptions();
        HandlerHolder holder = new HandlerHolder(new Handler(Looper.getMainLooper()));
        JavaAudioDeviceModule module = new JavaAudioDeviceModule();
        JavaAudioDeviceModule broken = new JavaAudioDeviceModule() {
            @Override
            public void prewarmRecording(AudioProcessingOptions o) {
                throw new IllegalStateException();
            }
        };
        // Both runs happen on the test thread, but their answers are posted to the holder's
        // main-thread handler, so got stays empty until the idle.
        new ChannelTaskRunnable(module, options, holder, a, 6).run();
        // The throwing prewarm still answers success with null, so a failed prewarm never reaches
        // the result as an error.
        new ChannelTaskRunnable(broken, options, holder, a, 6).run();
        assertSame(options, module.prewarmedWith);
        assertTrue(a.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ok:null", "ok:null"), a.got);
    }

    @Test
    public void signalResultIsDeliveredOnceAndCancelsTheTimeout() {
        List<Object> delivered = new ArrayList<>();
        ResultDelivery delivery = value -> delivered.add(value);
        AtomicBoolean done = new AtomicBoolean();
        // The timeout task shares the done flag with both signal runs below, so whichever sets it
        // first is the only one to deliver.
        CreateKeyTask timeout = new CreateKeyTask(done, new AtomicReference(), delivery, 17);
        MainHandler.handler.postDelayed(timeout, 3000);
        // The first run sets done, removes the pending timeout from MainHandler.handler and
        // delivers LIVE. The second run finds done already set and delivers nothing.
        new ChannelTaskRunnable(done, timeout, delivery, ResultValue.LIVE, 9).run();
        new ChannelTaskRunnable(done, timeout, delivery, ResultValue.DEAD, 9).run();
        assertFalse(MainHandler.handler.hasCallbacks(timeout));
        assertEquals(Arrays.asList(ResultValue.LIVE), delivered);
    }

    @Test
    public void focusChangesActOnlyForTheRegisteredListener() {
        AudioManager manager = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        List<String> calls = new ArrayList<>();
        AudioFocusController controller = new AudioFocusController(manager, () -> calls.add("gained"), () -> calls.add("lost"));
        AudioManager.OnAudioFocusChangeListener listener = change -> { };
        // The controller only acts when the holder's listener is the one it registered.
        controller.listener = listener;
        MutableRef holder = new MutableRef();
        holder.value = listener;
        // AudioManager focus changes: 1 is a gain, -2 and -3 are transient losses, and 0 triggers
        // neither callback. Each call returns NoResult.INSTANCE.
        for (int change : new int[]{1, -2, -3, 0}) {
            assertSame(NoResult.INSTANCE, new DeferredCallback(controller, holder, change).call());
        }
        assertEquals(Arrays.asList("gained", "lost", "lost"), calls);
        // -1, a permanent loss, reports lost and abandons focus for the listener. After that, the
        // gain on the next call adds nothing.
        new DeferredCallback(controller, holder, -1).call();
        assertSame(listener, shadowOf(manager).getLastAbandonedAudioFocusListener());
        new DeferredCallback(controller, holder, 1).call();
        assertEquals(Arrays.asList("gained", "lost", "lost", "lost"), calls);
        // A holder that does not hold the listener makes the call throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new DeferredCallback(controller, new MutableRef(), 1).call());
    }

    @Test
    public void biometricErrorCodesMapToDartCodes() {
        Answers a = new Answers();
        // Codes 1 and 2 map to busy, 3, 5 and 10 to cancelled, and 7 and 9 to lockout. Code 4,
        // passed with a null message, maps to failed.
        for (int code : new int[]{1, 2, 3, 5, 7, 9, 10, 4}) {
            new DeferredCallback(a, null, code, code == 4 ? null : "m").call();
        }
        assertEquals(Arrays.asList("busy|m|null", "busy|m|null", "cancelled|m|null", "cancelled|m|null",
                "lockout|m|null", "lockout|m|null", "cancelled|m|null", "failed|null|null"), a.got);
    }

    /**
     * Builds a config that varies only in codec id and pause mode, with every other argument
     * fixed.
     */
    static AudioOutputConfig output(String codec, int pauseMode) {
        return new AudioOutputConfig("out", codec, 2, 16, 1024, null, true, false, true, false, false, false,
                4, false, 1, pauseMode, null, new LinkedHashMap());
    }

    @Test
    public void outputConfigFindsCodecByIdAndCopiesKeepIt() {
        // Id opus resolves to AudioCodec.Opus and pause mode 2 to PAUSE_RESUME, and copy keeps
        // both.
        AudioOutputConfig copy = output("opus", 2).copy();
        assertSame(AudioCodec.Opus, copy.codec);
        assertSame(PauseMode.PAUSE_RESUME, copy.pauseMode);
        // An unknown codec id falls back to AacLc, and pause mode 0 is NONE.
        AudioOutputConfig unknown = output("mp3", 0);
        assertSame(AudioCodec.AacLc, unknown.codec);
        assertSame(PauseMode.NONE, unknown.pauseMode);
        // A null codec id still builds, and pause mode 7 gives PAUSE.
        assertSame(PauseMode.PAUSE, output(null, 7).pauseMode);
    }

    @Test
    public void callConfigTypesItsParams() {
        CallParams params = new CallParams();
        params.userId = "u1";
        params.muted = true;
        params.priority = 3;
        // CallConfig casts each untyped field to its type, so the String priority set below fails
        // with ClassCastException.
        CallConfig config = new CallConfig(params);
        assertEquals("u1", config.userId);
        assertTrue(config.muted);
        assertEquals(Integer.valueOf(3), config.priority);
        params.priority = "high";
        assertThrows(ClassCastException.class, () -> new CallConfig(params));
    }

    @Test
    public void framesGoToTheSourceAndKeyRepliesComplete() throws Exception {
        List<VideoFrame> frames = new ArrayList<>();
        VideoFrame frame = new VideoFrame();
        // The delegate passes each frame to the source, whose sink lambda collects it.
        new TaggedDelegate(0, new VideoSource(frames::add)).onFrame(frame);
        assertEquals(Arrays.asList(frame), frames);

        List<Boolean> handled = new ArrayList<>();
        KeyEventResponse response = handled::add;
        // The delegate is wrapped twice. A reply passes through the outer one to the inner one and
        // reaches the response as a boolean.
        TaggedDelegate reply = new TaggedDelegate(0, new TaggedDelegate(0, response));
        reply.reply(new JSONObject("{\"handled\":true}"));
        // A null reply and a reply without handled both count as not handled.
        reply.reply(null);
        reply.reply(new JSONObject("{}"));
        assertEquals(Arrays.asList(true, false, false), handled);
    }
}
