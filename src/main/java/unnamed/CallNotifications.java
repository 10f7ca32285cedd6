/*
 * Builds, posts and removes the app's call notifications through NotificationManager.
 * showIncomingCall posts an incoming-call notification, trying the API 31 CallStyle template for
 * full-screen calls and falling back to plain Decline and Answer actions if building or posting it
 * fails. buildOngoingNotification builds the ongoing-call notification and returns it without
 * posting. Both store their PendingIntents in pendingActions and record a CallState.
 * showMissedCall keeps a per-caller count, in missedCallStates and in the notification's extras,
 * then polls through mainHandler until the shown count catches up.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;

import com.renrinia.ahvchat.MainActivity;
import com.renrinia.ahvchat.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Static holder for call notifications. The incoming call uses id 3711, the ongoing call 3712
 * (posted by CallManager), and missed calls use id 3713 with a tag per caller. All state lives in
 * static fields and is lost when the process ends.
 */
public abstract class CallNotifications {
   /**
    * Set by showIncomingCall only after a post succeeds, and reset to null by
    * cancelCallNotification.
    */
   public static CallState incomingState;
   /**
    * Replaced on every buildOngoingNotification call, whether or not the returned notification is
    * then posted.
    */
   public static CallState ongoingState;
   /**
    * Raw map from a "missed:<botId>" tag to its MissedCallState. Entries leave when a recheck
    * finishes, when posting fails, or in clearMissedCalls.
    */
   public static final LinkedHashMap missedCallStates = new LinkedHashMap<>();
   /**
    * Runs the delayed missed-call rechecks on the main thread.
    */
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Holds the latest PendingIntent per key: "answer" and "decline" from showIncomingCall, "end"
    * and "mute" from buildOngoingNotification. A new call overwrites the same keys.
    */
   public static final LinkedHashMap pendingActions = new LinkedHashMap<>();
   /**
    * Android pattern format: a 0 ms delay, then vibrate 600, pause 400, vibrate 600, pause 1400.
    * Used by the incoming channel and by the pre-26 builder.
    */
   public static final long[] vibrationPattern = {0L, 600L, 400L, 600L, 1400L};

   /**
    * All actions share the voice-chat icon; only the title resource and the intent differ.
    */
   public static Notification.Action buildAction(Context context, int titleRes, PendingIntent intent) {
      Icon icon = Icon.createWithResource(context, R.drawable.ic_stat_voice_chat);
      Objects.requireNonNull(icon);
      Notification.Action action = (new Notification.Action.Builder(icon, context.getString(titleRes), intent)).build();
      action.getClass();
      return action;
   }

   /**
    * Opens MainActivity with the given action and a call_id extra. FLAG_UPDATE_CURRENT makes a
    * reused PendingIntent carry the newest call_id.
    */
   public static PendingIntent activityIntent(Context context, String action, String callId, int requestCode) {
      // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_SINGLE_TOP
      Intent intent = new Intent(context, MainActivity.class).setAction(action).putExtra("call_id", callId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
      return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
   }

   /**
    * Works like activityIntent, but delivers a broadcast to CallActionReceiver.
    */
   public static PendingIntent broadcastIntent(Context context, String action, String callId, int requestCode) {
      Intent intent = new Intent(context, CallActionReceiver.class).setAction(action).putExtra("call_id", callId);
      return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
   }

   /**
    * On API 26+ the builder is bound to channelId; older builders have no channel, and the id is
    * ignored.
    */
   public static Notification.Builder createBuilder(Context context, String channelId) {
      if (Build.VERSION.SDK_INT >= 26) {
         return NotificationChannelFactory.createBuilder(context, channelId);
      }
      return new Notification.Builder(context);
   }

   /**
    * Removes only the incoming notification and its two actions. The ongoing notification, missed
    * calls and the "end"/"mute" entries stay.
    */
   public static void cancelCallNotification(Context context) {
      getNotificationManager(context).cancel(3711);
      incomingState = null;
      pendingActions.remove("answer");
      pendingActions.remove("decline");
   }

   /**
    * Each channel is created only when it is missing, so the sound, vibration and other options
    * set here apply only on first creation. Later runs leave existing channels as they are.
    */
   public static void ensureChannels(Context context) {
      if (Build.VERSION.SDK_INT >= 26) {
         NotificationManager nm = getNotificationManager(context);
         if (ApiCompat.findIncomingChannel(nm) == null) {
            NotificationChannel incoming = NotificationApi.newIncomingChannel(context.getString(R.string.call_channel_incoming));
            // The incoming channel rings with the bundled raw ringtone, tagged with ringtone
            // usage.
            incoming.setSound(getRingtoneUri(context), (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            NotificationApi.applyChannelOptions(incoming);
            incoming.setVibrationPattern(vibrationPattern);
            NotificationApi.applyChannelBehavior(incoming);
            nm.createNotificationChannel(incoming);
         }

         if (NotificationApi.getOngoingChannel(nm) == null) {
            NotificationChannel ongoing = NotificationApi.newOngoingChannel(context.getString(R.string.call_channel_ongoing));
            NotificationApi.applyOngoingOptions(ongoing);
            NotificationApi.applyOngoingBehavior(ongoing);
            nm.createNotificationChannel(ongoing);
         }
      }

   }

   /**
    * Cancels every missed-call notification. It covers the tags known in memory plus any active
    * id-3713 notification whose tag starts with "missed:", which catches notifications the static
    * map no longer knows.
    */
   public static void clearMissedCalls(Context context) {
      NotificationManager nm = getNotificationManager(context);
      LinkedHashMap states = missedCallStates;
      // The keys are copied before clear(), so the set survives the emptying of the map.
      Set tagsToCancel = CollectionUtils.copyOf(states.keySet());
      states.clear();
      StatusBarNotification[] activeNotifications = nm.getActiveNotifications();
      activeNotifications.getClass();

      for (StatusBarNotification existing : activeNotifications) {
         String existingTag = existing.getTag();
         if (existing.getId() == 3713 && existingTag != null && StringUtils.startsWith(existingTag, "missed:", false)) {
            tagsToCancel.add(existingTag);
         }
      }

      Iterator iterator = tagsToCancel.iterator();

      while (iterator.hasNext()) {
         nm.cancel((String) iterator.next(), 3713);
      }

   }

   public static void showIncomingCall(Context context, String callId, String callerName, boolean fullScreen, boolean replace, long timeoutMillis) {
      // Throws NullPointerException for a null callId before any intent is built.
      callId.getClass();
      ensureChannels(context);
      boolean callStyleUsed = true;
      PendingIntent answer = activityIntent(context, "com.renrinia.ahvchat.call.ANSWER", callId, 1);
      PendingIntent decline = broadcastIntent(context, "com.renrinia.ahvchat.call.DECLINE", callId, 2);
      PendingIntent contentIntent = activityIntent(context, "com.renrinia.ahvchat.call.SHOW", callId, 3);
      // Stored before posting, so these entries stay even if notify later throws.
      Map actions = pendingActions;
      actions.put("answer", answer);
      actions.put("decline", decline);
      String text = callerName;
      // A null or empty name shows the call_unknown string. createCaller gets the raw name and
      // applies the same fallback itself.
      if (StringUtils.isNullOrEmpty(callerName)) {
         text = context.getString(R.string.call_unknown);
         text.getClass();
      }

      // replace updates a call that is already shown. The old notification is cancelled first, the
      // calls_ongoing channel is used, and neither the insistent flag nor the debug probe follows.
      if (replace) {
         getNotificationManager(context).cancel(3711);
      }

      Notification n = null;
      // CallStyle is tried only on API 31+ with fullScreen set. Any RuntimeException while
      // building drops to the plain form below.
      if (Build.VERSION.SDK_INT >= 31 && fullScreen && Build.VERSION.SDK_INT >= 31) {
         try {
            Notification.Builder styledBuilder = buildCallBuilder(context, replace, text, contentIntent, timeoutMillis, fullScreen);
            Person caller = createCaller(context, callerName);
            caller.getClass();
            n = styledBuilder.setStyle(Notification.CallStyle.forIncomingCall(caller, decline, answer)).build();
         } catch (RuntimeException e) {
            callStyleUsed = false;
            n = null;
         }
      } else {
         callStyleUsed = false;
      }

      // In the plain form, Decline is added before Answer.
      if (n == null) {
         n = buildCallBuilder(context, replace, text, contentIntent, timeoutMillis, fullScreen)
               .addAction(buildAction(context, R.string.call_decline, decline))
               .addAction(buildAction(context, R.string.call_answer, answer)).build();
      }

      // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened. Only a
      // first post gets it, not a replacement.
      if (!replace) {
         // FLAG_INSISTENT
         n.flags |= Notification.FLAG_INSISTENT;
      }

      // If notify fails after CallStyle was used, the plain form is built and posted once. A
      // failure of a plain post, or of that fallback, propagates, and incomingState keeps its
      // previous value.
      try {
         getNotificationManager(context).notify(3711, n);
      } catch (RuntimeException e) {
         if (!callStyleUsed) {
            throw e;
         }

         // Posting the call-style notification failed: fall back to plain actions
         Notification fallback = buildCallBuilder(context, replace, text, contentIntent, timeoutMillis, fullScreen)
               .addAction(buildAction(context, R.string.call_decline, decline))
               .addAction(buildAction(context, R.string.call_answer, answer)).build();
         fallback.getClass();
         if (!replace) {
            fallback.flags |= Notification.FLAG_INSISTENT;
         }

         getNotificationManager(context).notify(3711, fallback);
         callStyleUsed = false;
      }

      // Records fullScreen and whether CallStyle was the form finally posted.
      incomingState = new CallState(fullScreen, callStyleUsed, false);
      // ApplicationInfo.FLAG_DEBUGGABLE
      if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && !replace && getNotificationManager(context).areNotificationsEnabled()) {
         // Runs only in debuggable builds, on a first post, with notifications enabled.
         PushNotifier.sendDebugProbe(context, "notify", callId, null);
      }

   }

   /**
    * Builds the ongoing, non-auto-cancel base used by both incoming forms. replace picks the
    * calls_ongoing channel instead of calls_incoming. On API 26+ the notification times out after
    * timeoutMillis and the ringing comes from the channel. Below 26 the builder gets max priority
    * and, on a first post, the ringtone and vibration pattern directly. fullScreen also makes
    * contentIntent the full-screen intent.
    */
   public static final Notification.Builder buildCallBuilder(Context context, boolean replace, String title, PendingIntent contentIntent, long timeoutMillis, boolean fullScreen) {
      Notification.Builder builder = createBuilder(context, replace ? "calls_ongoing" : "calls_incoming").setSmallIcon(R.drawable.ic_stat_voice_chat).setContentTitle(title).setContentText(context.getString(R.string.call_incoming_text)).setCategory("call").setVisibility(Notification.VISIBILITY_PUBLIC).setOngoing(true).setAutoCancel(false).setShowWhen(false).setContentIntent(contentIntent);
      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= 26) {
         NotificationApi.setTimeoutAfter(builder, timeoutMillis);
      }

      if (sdk < 26) {
         builder.setPriority(Notification.PRIORITY_MAX);
         if (!replace) {
            builder.setSound(getRingtoneUri(context)).setVibrate(vibrationPattern);
         }
      }

      if (fullScreen) {
         builder.setFullScreenIntent(contentIntent, true);
      }

      builder.getClass();
      return builder;
   }

   /**
    * "notification" is Context.NOTIFICATION_SERVICE. A null context or a missing service throws
    * NullPointerException.
    */
   public static NotificationManager getNotificationManager(Context context) {
      context.getClass();
      Object systemService = context.getSystemService("notification");
      systemService.getClass();
      return (NotificationManager) systemService;
   }

   /**
    * Posts or updates the missed-call notification for one caller with an incremented count, and
    * does nothing when notifications are disabled. The count is the larger of the number saved in
    * the active notification's extras and the in-memory state, plus one.
    */
   public static void showMissedCall(Context context, int botId, String titleText, String bodyText, boolean alertUser) {
      context.getClass();
      NotificationManager nm = getNotificationManager(context);
      if (!nm.areNotificationsEnabled()) {
         return;
      }

      String tag = "missed:" + botId;
      StatusBarNotification[] activeNotifications = nm.getActiveNotifications();
      activeNotifications.getClass();
      StatusBarNotification existing = null;
      for (StatusBarNotification candidate : activeNotifications) {
         if (candidate.getId() == 3713 && Strings.areEqual(candidate.getTag(), tag)) {
            existing = candidate;
            break;
         }
      }

      int savedCount = 0;
      if (existing != null) {
         Notification existingNotification = existing.getNotification();
         if (existingNotification != null) {
            BaseBundle extras = existingNotification.extras;
            if (extras != null) {
               savedCount = extras.getInt("missed_count", 0);
            }
         }
      }

      LinkedHashMap states = missedCallStates;
      MissedCallState previous = (MissedCallState) states.get(tag);
      // Example: the extras say 2 and the map says 3, so max is 3 and count becomes 4. With
      // neither present, count is 1, and a negative max is treated as 0.
      int max = Math.max(savedCount, previous != null ? previous.count : 0);
      long next = (max < 0 ? 0 : max) + 1L;
      // Saturates at Integer.MAX_VALUE
      int count = (int) (next > Integer.MAX_VALUE ? Integer.MAX_VALUE : next);
      int sdk = Build.VERSION.SDK_INT;
      // The missed-calls channel is created here on demand, not in ensureChannels.
      if (sdk >= 26 && NotificationApi.getMissedChannel(nm) == null) {
         nm.createNotificationChannel(NotificationApi.newMissedChannel(context.getString(R.string.call_channel_missed)));
      }

      Intent launchIntent = (new Intent(context, MainActivity.class)).setAction("com.renrinia.ahvchat.call.MISSED").putExtra("bot_id", String.valueOf(botId)).putExtra("tab", "calls").putExtra("kind", "call").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // Using botId as the request code gives each caller its own content PendingIntent.
      PendingIntent openIntent = PendingIntent.getActivity(context, botId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      // The generation goes into the delete intent's data URI. Each posting therefore gets a
      // separate delete PendingIntent, although all of them use request code 3713.
      long generation = SystemClock.elapsedRealtimeNanos();
      // The recheck stops waiting 5000 ms after this point.
      MissedCallState state = new MissedCallState(generation, count, SystemClock.elapsedRealtime() + 5000L);
      PendingIntent deleteIntent = PendingIntent.getBroadcast(context, 3713, (new Intent(context, CallActionReceiver.class)).setAction("com.renrinia.ahvchat.call.MISSED_DISMISSED").setData(Uri.parse("ahvchat://missed/" + botId + "/" + generation)).putExtra("caller", botId).putExtra("generation", generation), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      Notification.Builder builder = createBuilder(context, "missed_calls").setSmallIcon(R.drawable.ic_stat_voice_chat).setContentTitle(titleText).setContentText(bodyText).setSubText(context.getResources().getQuantityString(R.plurals.call_missed_count, count, Integer.valueOf(count))).setNumber(count);
      // Saving the count in the notification's extras lets later calls read it back from active
      // notifications after the in-memory entry is gone.
      Bundle countExtras = new Bundle();
      countExtras.putInt("missed_count", count);
      builder = builder.addExtras(countExtras).setCategory("call").setAutoCancel(true).setContentIntent(openIntent).setDeleteIntent(deleteIntent);
      // On API 26+, alertUser only decides whether the builder gets group = tag and goes through
      // applyGroupBehavior. Below 26 it picks either all default sound, vibration and lights, or
      // none.
      if (sdk >= 26) {
         if (!alertUser) {
            NotificationApi.applyGroupBehavior(builder.setGroup(tag));
         }
      } else {
         builder.setDefaults(alertUser ? Notification.DEFAULT_ALL : 0);
      }

      Notification n = builder.build();
      n.getClass();
      // Stored before notify so the recheck can find it. It is removed if notify throws, so a
      // failed post does not raise the next count.
      states.put(tag, state);

      try {
         nm.notify(tag, 3713, n);
      } catch (RuntimeException e) {
         states.remove(tag);
         throw e;
      }

      // The first recheck runs after 50 ms.
      mainHandler.postDelayed(new MissedCallRecheck(context, tag, state, 0), 50L);
   }

   /**
    * Builds the ongoing-call notification without posting it. The status reads connecting for an
    * incoming call not yet connected and dialing for an outgoing one. Once connectedAt is set it
    * reads ongoing, and a chronometer starts from that time. The mute button shows Unmute while
    * isMuted is true.
    */
   public static Notification buildOngoingNotification(Context context, String callId, String callerName, boolean incoming, Long connectedAt, boolean isMuted) {
      ensureChannels(context);
      PendingIntent endIntent = broadcastIntent(context, "com.renrinia.ahvchat.call.END", callId, 4);
      PendingIntent muteIntent = broadcastIntent(context, "com.renrinia.ahvchat.call.MUTE", callId, 5);
      PendingIntent contentIntent = activityIntent(context, "com.renrinia.ahvchat.call.SHOW", callId, 3);
      Map actions = pendingActions;
      actions.put("end", endIntent);
      actions.put("mute", muteIntent);
      String text = callerName;
      if (StringUtils.isNullOrEmpty(callerName)) {
         text = context.getString(R.string.call_unknown);
         text.getClass();
      }

      String statusText;
      if (connectedAt != null) {
         statusText = context.getString(R.string.call_ongoing_text);
      } else if (incoming) {
         statusText = context.getString(R.string.call_connecting);
      } else {
         statusText = context.getString(R.string.call_dialing);
      }
      statusText.getClass();

      Notification.Action muteAction = buildAction(context, isMuted ? R.string.call_unmute : R.string.call_mute, muteIntent);
      Notification.Builder builder = createBuilder(context, "calls_ongoing").setSmallIcon(R.drawable.ic_stat_voice_chat).setContentTitle(text).setContentText(statusText).setCategory("call").setVisibility(Notification.VISIBILITY_PUBLIC).setOngoing(true).setOnlyAlertOnce(true).setContentIntent(contentIntent);
      builder.getClass();
      if (connectedAt != null) {
         builder.setWhen(connectedAt).setShowWhen(true).setUsesChronometer(true);
      } else {
         builder.setShowWhen(false);
      }

      int sdk = Build.VERSION.SDK_INT;
      if (sdk >= 31) {
         NotificationBuilderCompat.applyForegroundServiceBehavior(builder);
      }

      boolean useCallStyle;
      if (sdk >= 31) {
         useCallStyle = true;
      } else {
         useCallStyle = false;
      }

      // API 31+ uses CallStyle with endIntent as the hang-up, plus the mute action. Older versions
      // get plain Mute then End actions. Unlike the incoming path, a CallStyle failure is not
      // caught here.
      if (useCallStyle) {
         Person caller = createCaller(context, callerName);
         caller.getClass();
         builder.setStyle(Notification.CallStyle.forOngoingCall(caller, endIntent)).addAction(muteAction);
      } else {
         builder.addAction(muteAction).addAction(buildAction(context, R.string.call_end, endIntent));
      }

      // Records the ongoing state, with fullScreen always false.
      ongoingState = new CallState(false, useCallStyle, true);
      Notification n = builder.build();
      n.getClass();
      return n;
   }

   /**
    * Returns null below API 28; both callers reach this only on API 31+.
    */
   public static Person createCaller(Context context, String callerName) {
      if (Build.VERSION.SDK_INT >= 28) {
         Person.Builder builder = PersonBuilderFactory.newPersonBuilder();
         if (StringUtils.isNullOrEmpty(callerName)) {
            callerName = context.getString(R.string.call_unknown);
            callerName.getClass();
         }

         return Objects.requireNonNull(builder.setName(callerName)).build();
      } else {
         return null;
      }
   }

   /**
    * Checks whether the posted missed-call count is visible yet. The identity check stops polling
    * when the map holds a different state for the tag, for example after a newer missed call
    * replaced it, so only the newest posting is polled.
    */
   public static void scheduleMissedRecheck(Context context, String tag, MissedCallState state) {
      LinkedHashMap states = missedCallStates;
      if (states.get(tag) != state) {
         return;
      }

      NotificationManager nm = getNotificationManager(context);
      StatusBarNotification[] activeNotifications = nm.getActiveNotifications();
      activeNotifications.getClass();
      StatusBarNotification existing = null;
      for (StatusBarNotification candidate : activeNotifications) {
         if (candidate.getId() == 3713 && Strings.areEqual(candidate.getTag(), tag)) {
            existing = candidate;
            break;
         }
      }

      // Example: state.count is 4 and the active notification still shows 3, with notifications
      // enabled and before expiresAt, so another check is posted in 50 ms. Once it shows 4, or 5 s
      // pass, the entry is dropped.
      int shownCount = 0;
      if (existing != null) {
         Notification existingNotification = existing.getNotification();
         if (existingNotification != null) {
            BaseBundle extras = existingNotification.extras;
            if (extras != null) {
               shownCount = extras.getInt("missed_count", 0);
            }
         }
      }

      // Keep polling until the posted count catches up, notifications get disabled or the deadline passes
      if (shownCount < state.count && nm.areNotificationsEnabled() && SystemClock.elapsedRealtime() < state.expiresAt) {
         mainHandler.postDelayed(new MissedCallRecheck(context, tag, state, 1), 50L);
         return;
      }

      // After removal, the next showMissedCall relies only on the notification's extras, so a
      // notification that was already dismissed restarts the count at 1.
      states.remove(tag);
   }

   public static Uri getRingtoneUri(Context context) {
      // Builds an android.resource URI naming the raw ringtone by resource id. Used by the
      // incoming channel and the pre-26 builder.
      Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ringtone);
      uri.getClass();
      return uri;
   }
}
