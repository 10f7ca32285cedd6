/*
 * Robolectric tests of push messaging start-up, the token fetch retry and the registration
 * listener. Each test uses a TokenStore over the test application. The start-up and fetch tests
 * install a fake Play services package at a chosen version. The start-up tests drain the messaging
 * executor, so that queued work has finished before preferences, started services and tasks are
 * checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private Application app;
    private TokenStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        store = new TokenStore(app);
    }

    /** Waits for the messaging thread to finish what was queued on it. */
    private static void drain(FirebaseMessaging messaging) throws Exception {
        // The 5-second bound on get turns a stuck queue into a test failure instead of a hang.
        messaging.executor.submit(() -> null).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void messagingStartSyncsTheTokenAndSendsTheProxyRetention() throws Exception {
        // This version is high enough to get the retention setting. The next test uses a version
        // one lower and gets none.
        PushHost.installPlayServices(app, 241100000);
        FirebaseMessaging messaging = FirebaseMessaging.getInstance(app);
        // await idles the main looper until the start task has written the setting, and drain then
        // lets the rest of the queued work finish.
        PushHost.await(() -> ProxyPrefs.get(app).contains("proxy_retention"));
        drain(messaging);
        // With a default of true, this only passes if false was actually stored.
        assertFalse(ProxyPrefs.get(app).getBoolean("proxy_retention", true));
        // No token was stored, so kind 0 synced one and handed it to the app's service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FirebaseMessagingService.NEW_TOKEN, started.getAction());
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals(store.token().token, started.getStringExtra("token"));
        assertFalse(messaging.syncScheduled);

        // A fresh token needs no sync.
        new MessagingTask(messaging, 0).run();
        assertFalse(messaging.syncScheduled);
    }

    @Test
    public void olderPlayServicesGetsNoRetentionSetting() throws Exception {
        PushHost.installPlayServices(app, 241099999);
        FirebaseMessaging messaging = FirebaseMessaging.getInstance(app);
        // Twice: the start tasks, then the token sync they scheduled.
        drain(messaging);
        drain(messaging);
        // contains is used rather than getBoolean because the setting's absence is what is being
        // checked.
        assertFalse(ProxyPrefs.get(app).contains("proxy_retention"));
    }

    @Test
    public void fetchIsRetriedOnceWithANewInstallationAfterFidAlreadyUsed() throws Exception {
        PushHost.installPlayServices(app, PlayServices.MIN_VERSION);
        // The fetcher and its installations client share one TokenStore. That is how the secret
        // overwritten below reaches the next fetch.
        TokenFetcher fetcher = new TokenFetcher(app, new InstallationsClient(store), store);
        // Used below as a continuation: then retries a FID_ALREADY_USED failure and returns any
        // other failure unchanged.
        TaggedDelegate retry = new TaggedDelegate(21, fetcher);
        assertTrue(fetcher.fetchToken().isSuccessful());
        String fid = store.read().getString("fid");
        // Another app instance now holds this installation's id.
        store.write(store.read().put("secret", "other"));
        PendingTaskImpl refused = fetcher.fetchToken();
        assertTrue(refused.getException().getMessage().startsWith("FID_ALREADY_USED:"));
        // The retry succeeds with a new fid, and its token is the one now stored.
        PendingTaskImpl retried = (PendingTaskImpl) retry.then(refused);
        assertTrue(retried.isSuccessful());
        assertNotEquals(fid, store.read().getString("fid"));
        assertEquals(((PushToken) retried.getResult()).token, store.token().token);

        // A failure with another message comes back as the same task, with no retry.
        PendingTaskImpl other = TaskResults.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        assertSame(other, retry.then(other));
    }

    @Test
    public void registrationListenerHandsOnANewRegisteredTokenOnly() throws Exception {
        // A registration's token must differ from this stored token to count as new.
        store.write(new JSONObject().put("token", "held"));
        TaskSource source = new TaskSource();
        RegistrationListener listener = new RegistrationListener(store, source);
        // Only a REGISTERED event whose token differs from the stored one completes the task. The
        // first two events return false and leave it pending.
        assertFalse(listener.onEvent(new RegistrationEvent(RegistrationState.UNREGISTERED, "new", 1, 2)));
        assertFalse(listener.onEvent(new RegistrationEvent(RegistrationState.REGISTERED, "held", 1, 2)));
        assertFalse(source.task.isDone());
        assertTrue(listener.onEvent(new RegistrationEvent(RegistrationState.REGISTERED, "new", 1, 2)));
        PushToken token = (PushToken) source.task.getResult();
        assertEquals("new", token.token);
        // The event's last argument becomes expiresAt.
        assertEquals(2, token.expiresAt);

        TaskSource failed = new TaskSource();
        // onFailure returns true and completes the task with the given exception.
        assertTrue(new RegistrationListener(store, failed).onFailure(new IOException("down")));
        assertEquals("down", failed.task.getException().getMessage());
    }
}
