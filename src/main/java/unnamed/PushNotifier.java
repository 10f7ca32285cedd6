/*
 * Turns decoded push payloads into notifications and call-lifecycle actions. handlePushPayload
 * branches on the payload type. Missed-call pushes are checked against a bounded seen log in
 * shared preferences before a missed-call notification is shown. Ring pushes build an inbound
 * CallRecord and hand it to CallManager as active, pending or dropped. Cancel pushes end the call
 * and clear matching state, and anything unrecognised falls back to showNotification, which also
 * serves the throttled decrypt-failure notice. Ring and cancel call CallManager.restoreState
 * before reading its static activeCall, pendingCall and endedCalls fields.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.renrinia.ahvchat.MainActivity;
import com.renrinia.ahvchat.R;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知与负载解析。
 * 负责从推送数据构造通知、分发通话生命周期动作。
 */
public abstract class PushNotifier {

    /**
     * Bound to the main thread's looper and created at class initialisation; passing the looper
     * explicitly lets this run on any thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 发送 DEBUG 构建推送探针（用于定位推送链路耗时）。
     *
     * @param context 应用上下文
     * @param stage   阶段标识（如 intake）
     * @param callId  通话 callId
     * @param receivedAtMs 收到推送的时间（毫秒），为空则使用 SystemClock.elapsedRealtime()
     */
    public static void sendDebugProbe(Context context, String stage, String callId, Long receivedAtMs) {
        // Both null checks run before the debuggable test, so a null context or callId throws even
        // in a release build.
        Objects.requireNonNull(context);
        Objects.requireNonNull(callId);
        // Non-debuggable builds return here, so the reflective lookup never happens outside debug.
        boolean isDebug = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (!isDebug) return;
        try {
            // The probe is looked up by name on every call. A missing class or method is a
            // ReflectiveOperationException, and so is an exception thrown by note itself, which
            // arrives wrapped as InvocationTargetException; all of these are swallowed below.
            Class<?> probe = Class.forName("com.renrinia.ahvchat.DebugPushProbe");
            Method note = probe.getMethod("note", String.class, String.class, long.class);
            // The fallback is time since boot rather than wall-clock milliseconds, so a supplied
            // value is only comparable with it if taken from the same clock.
            long receivedMs = receivedAtMs != null ? receivedAtMs : SystemClock.elapsedRealtime();
            note.invoke(null, stage, callId, receivedMs);
        } catch (ReflectiveOperationException e) {
            // 探针类或方法不可用时静默忽略
        }
    }

    // ═══════════════════════════════════════════════════════════
    // 推送负载处理
    // ═══════════════════════════════════════════════════════════

    /**
     * 累计解密失败次数，并展示通用消息通知（throttle 至 10 分钟一次）。
     *
     * @param context 应用上下文
     */
    public static void showGenericMessageThrottled(Context context) {
        // Locking on PushManager.INSTANCE makes concurrent failures each add exactly one; the
        // throttle check after this block runs outside the lock.
        synchronized (PushManager.INSTANCE) {
            Objects.requireNonNull(context);
            SharedPreferences sp = context.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            int count = sp.getInt("decrypt_fail", 0);
            // Widening to long keeps the increment from overflowing, and a stored negative count
            // restarts from zero: a stored -3 becomes 1.
            long newCount = (count < 0 ? 0 : count) + 1L;
            // The count saturates at Integer.MAX_VALUE instead of wrapping, so it stays there on
            // later failures.
            if (newCount > Integer.MAX_VALUE) newCount = Integer.MAX_VALUE;
            editor.putInt("decrypt_fail", (int) newCount).commit();
        }
        SharedPreferences sp = context.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long last = sp.getLong("generic_at", 0L);
        // Shows at most once per 600000 ms. Last shown 540000 ms ago returns here; 600000 ms ago
        // proceeds. A zero timestamp, never shown, proceeds. A stored time later than now also
        // returns, because the negative difference is below the window.
        if (last > 0 && now - last < 10 * 60_000L) return;
        // The timestamp is committed before posting, so a post that fails silently inside
        // showNotification still starts a new window.
        sp.edit().putLong("generic_at", now).commit();
        showNotification(context, R.string.push_generic_message);
    }

    /**
     * 解析推送负载并分发对应通话生命周期动作。
     *
     * @param context         应用上下文
     * @param json            推送负载 JSON
     * @param priorityLowered 推送是否被降级为普通优先级（随每个信号发给服务器）
     * @param receivedAtMs    收到推送的时间（毫秒）
     */
    public static void handlePushPayload(Context context, JSONObject json, boolean priorityLowered, long receivedAtMs) throws JSONException {
        // iat is read before dispatch, so any payload lacking a numeric iat throws JSONException
        // whatever its type.
        long iat = json.getLong("iat");

        String type = json.optString("t");
        if (type == null) {
            showNotification(context, R.string.push_generic_call);
            return;
        }
        // Arrow cases do not fall through. optString yields an empty string for a missing t, which
        // reaches the default generic-call notice.
        switch (type) {
            case "missed" -> {
                // getString throws on a missing call_id, while a null from normalize skips the
                // whole branch silently.
                String callId = CallIdUtil.normalize(json.getString("call_id"));
                if (callId != null) {
                    int chat = json.getInt("chat");
                    String title = json.getString("title");
                    String callerName = json.getString("body");
                    boolean alertUser = json.getBoolean("sound");

                    // On every missed push the seen log is rebuilt into an insertion-ordered set,
                    // then written back with the new key.
                    SharedPreferences sp = context.getSharedPreferences("ahvchat_push", Context.MODE_PRIVATE);
                    Set<String> seen = new LinkedHashSet<>();
                    String raw = sp.getString("seen_log", "");
                    String log = raw != null ? raw : "";
                    seen.clear();
                    TextLineIterator lines = new TextLineIterator(log);
                    while (lines.hasNext()) {
                        String line = lines.next();
                        // Only lines prefixed s: are entries. The rest is lowercase hex of the
                        // UTF-8 token, and a line that fails to decode is skipped.
                        if (!StringUtils.startsWith(line, "s:", false)) continue;
                        String hex = line.substring(2);
                        String token = null;
                        try {
                            token = new String(Codec.decode(Codec.LOWER_HEX, hex), StandardCharsets.UTF_8);
                        } catch (IllegalArgumentException ignored) {}
                        if (token == null) continue;
                        // A duplicate token is dropped and keeps its first position.
                        if (!seen.add(token)) continue;
                        // The set is capped at 500 by removing its first element whenever an add
                        // takes it to 501.
                        if (seen.size() > 500) {
                            seen.remove(IterableUtils.first(seen));
                        }
                    }
                    // Only a callId not already in the loaded set leads to a notification, so a
                    // repeated missed push for the same call shows nothing and writes nothing.
                    if (seen.add("missed:" + callId)) {
                        if (seen.size() > 500) {
                            seen.remove(IterableUtils.first(seen));
                        }
                        // The log is committed synchronously before the notification is shown.
                        sp.edit().putString("seen_log",
                                IterableUtils.joinToString(seen, "\n", null, null, new IndexedCallback(16), 30)).commit();
                        Objects.requireNonNull(title);
                        Objects.requireNonNull(callerName);
                        CallNotifications.showMissedCall(context, chat, title, callerName, alertUser);
                    }
                }
            }
            case "ring" -> {
                String kind = json.optString("kind");
                // Only kind call continues. Any other kind, including a missing one, gets the
                // generic-call notice and leaves the switch.
                if (!Strings.areEqual(kind, "call")) {
                    showNotification(context, R.string.push_generic_call);
                    break;
                }
                String callId = CallIdUtil.normalize(json.getString("call_id"));
                if (callId == null) break;
                // The probe fires before the remaining fields are parsed, so a later JSONException
                // still leaves a probe entry.
                sendDebugProbe(context, "intake", callId, receivedAtMs);
                // Each of from, name, expires_in, ticket, origin and answer_wait is required. A
                // missing one throws JSONException before restoreState, so no call state changes.
                int fromPid = json.getInt("from");
                String callerName = json.getString("name");
                Objects.requireNonNull(callerName);
                int expiresIn = json.getInt("expires_in");
                String ticket = json.getString("ticket");
                Objects.requireNonNull(ticket);
                String origin = json.getString("origin");
                Objects.requireNonNull(origin);
                int answerWaitSec = json.getInt("answer_wait");
                // Static call state is reloaded before endedCalls, activeCall and pendingCall are
                // consulted below.
                CallManager.restoreState(context);
                ExpiringSet endedCalls = CallManager.endedCalls;
                long nowMs = System.currentTimeMillis();
                LinkedHashMap entries = endedCalls.entries;
                Long ageV = null;

                // 先移除已过期的结束记录
                Set expirable = entries.entrySet();
                MutableCollectionUtils.filterInPlace(expirable, new ExpiredEntryFilter(nowMs, endedCalls), true);

                // A callId still in endedCalls after the purge is ignored entirely, with no record
                // created and no signal sent.
                if (!entries.containsKey(callId)) {
                    long now = System.currentTimeMillis();
                    CallRecord inbound = new CallRecord(callId, callerName, String.valueOf(fromPid), true);
                    inbound.from = fromPid;
                    inbound.ticket = ticket;
                    inbound.origin = origin;
                    inbound.answerWait = answerWaitSec;
                    inbound.priorityLowered = priorityLowered;
                    inbound.savedElapsed = SystemClock.elapsedRealtime();

                    long nowSec = now / 1000L;
                    Long diff = null;
                    try {
                        long raw = Math.subtractExact(nowSec, iat);
                        // An iat more than 45 s from now in either direction, or a subtraction
                        // that overflows, leaves diff null, so the age counts as 0.
                        if (-45L <= raw && raw < 46L) diff = raw;
                    } catch (ArithmeticException ignored) {}
                    // A future iat gives a negative diff, and the 0 to 30 s clamp turns it into 0.
                    long age = Ranges.clamp(diff != null ? diff.longValue() : 0L, 0L, 30L);
                    long remainingMs = (expiresIn - age) * 1000L;
                    // The ring budget is the remaining validity plus 5 s, clamped to 5 to 50 s.
                    // With expires_in 40 and iat 10 s ago: age 10, remainingMs 30000, budget
                    // 35000. expires_in 100 gives 105000, clamped to 50000. expires_in 0 with age
                    // 10 gives -5000, raised to 5000.
                    long budgetMs = Ranges.clamp(remainingMs + 5000L, 5000L, 50000L);
                    // The deadline is wall-clock based, unlike savedElapsed above.
                    inbound.ringUntil = budgetMs + now;

                    CallRecord active = CallManager.activeCall;
                    String activeId = active != null ? active.id : null;

                    // A repeat push for the active call never replaces its record; once the active
                    // call already has a ticket, the push is ignored.
                    if (Strings.areEqual(activeId, callId)) {
                        // 同一通话再次推送：活跃通话尚无 ticket 时用新载荷补齐。
                        if (active.ticket == null) {
                            active.from = inbound.from;
                            active.ticket = inbound.ticket;
                            active.origin = inbound.origin;
                            active.answerWait = inbound.answerWait;
                            active.priorityLowered = inbound.priorityLowered;
                            active.savedElapsed = inbound.savedElapsed;
                            // The earlier deadline wins, so a later push can shorten ringing but
                            // never extend it.
                            active.ringUntil = Math.min(active.ringUntil, inbound.ringUntil);
                            CallManager.persistCall(active, false);
                            // The ring timeout is rescheduled only while unanswered, against the
                            // possibly shortened ringUntil.
                            if (!active.answered) CallManager.scheduleRingTimeout(active);
                            if (active.fullScreenNeeded) CallManager.notifyIncomingPush(active);
                            // 已接听但尚无 answerId 时重新发送 answering。
                            if (active.answered && active.answerId == null) {
                                CallManager.sendPushSignal(active, "answering", new IndexedCallback(2));
                                CallManager.scheduleAnswerTimeout(active);
                            }
                        }
                    } else {
                        CallRecord pending = CallManager.pendingCall;
                        String pendingId = pending != null ? pending.id : null;

                        // A new call starts only when no call is active or pending. If a different
                        // call holds either slot, the inbound one is dropped. A repeat push for
                        // the pending call matches neither branch and is ignored.
                        if (!Strings.areEqual(pendingId, callId)
                                && active == null && CallManager.pendingCall == null) {
                            try {
                                long raw = Math.subtractExact(nowSec, iat);
                                if (-45L <= raw && raw < 46L) ageV = raw;
                            } catch (ArithmeticException ignored) {}
                            // If iat is within ±45 s, the call goes straight to startIncomingCall. An
                            // iat outside that window, or one that overflows, is held as pending
                            // and first sent a "check" signal.
                            if (((ageV != null) ? AnswerOrder.RING_THEN_RANG : AnswerOrder.CHECK_FIRST) == AnswerOrder.CHECK_FIRST) {
                                // pendingCall is set before the check signal goes out, so a repeat
                                // push during the check is recognised as this pending call.
                                CallManager.pendingCall = inbound;
                                CallManager.sendPushSignal(inbound, "check", new CallCheckTask(2, inbound));
                            } else {
                                CallManager.startIncomingCall(inbound);
                            }
                        } else if (!Strings.areEqual(pendingId, callId)) {
                            CallManager.dropCall(inbound);
                        }
                    }
                }
            }
            // getString throws on a missing reason at the next step, before markCallEnded, so such
            // a payload changes no state.
            case "cancel" -> {
                String callId = CallIdUtil.normalize(json.getString("call_id"));
                if (callId != null) {
                    CallManager.restoreState(context);
                    String cancelReason = json.getString("reason");
                    Objects.requireNonNull(cancelReason);
                    CallManager.markCallEnded(callId);
                    CallRecord pending = CallManager.pendingCall;
                    String pendingCallId = pending != null ? pending.id : null;
                    // Pending and active slots are cleared independently, each only when its id
                    // matches. A cancel for an unknown call is still marked ended and recorded.
                    if (Strings.areEqual(pendingCallId, callId)) CallManager.pendingCall = null;
                    CallRecord active = CallManager.activeCall;
                    String activeCallId = active != null ? active.id : null;
                    if (Strings.areEqual(activeCallId, callId))
                        CallManager.releaseCall(3, callId);
                    CallManager.recordEvent("cancelled", MapBuilder.of(
                            new KeyValue("call_id", callId),
                            new KeyValue("reason", cancelReason)));
                }
            }
            default -> showNotification(context, R.string.push_generic_call);
        }
    }

    /**
     * 构造并展示一条通用通知。
     *
     * @param context     应用上下文
     * @param messageRes  文案 string 资源 id
     */
    public static void showNotification(Context context, int messageRes) {
        try {
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            // On API 26 and later a channel is created only when the lookup finds none, so
            // repeated calls reuse it.
            if (Build.VERSION.SDK_INT >= 26 && NotificationChannelLookup.find(nm) == null) {
                nm.createNotificationChannel(NotificationChannelFactory.createChannel(context.getString(R.string.push_channel_general)));
            }
            // Request code and notification id are both 3714. Each generic notice therefore
            // replaces the previous one, and FLAG_UPDATE_CURRENT updates its tap intent in place.
            PendingIntent contentIntent = PendingIntent.getActivity(
                    context, 3714,
                    new Intent(context, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? NotificationChannelFactory.builder(context)
                    : new Notification.Builder(context);
            // setOnlyAlertOnce keeps a replacement of a still-showing notice from sounding again.
            // Any exception while building or posting is swallowed, leaving no notification and no
            // error.
            nm.notify(3714, builder
                    .setSmallIcon(R.drawable.ic_stat_voice_chat)
                    .setContentTitle(context.getString(R.string.call_account_label))
                    .setContentText(context.getString(messageRes))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .build());
        } catch (Exception ignored) {}
    }
}
