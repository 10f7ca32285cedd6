package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.json.JSONObject;

/**
 * Token work on the messaging executor, picked by kind. Kind 0 deletes the stored token. Kind 1
 * gives the stored token while it is fresh, else a fetched one. Kind 2 is the scheduled sync: it
 * fetches only when the stored token is due, and hands the new token to the app's messaging
 * service. A fetch that fails with FID_ALREADY_USED is tried once more with a new installation
 * (TaggedDelegate.then). Kinds 0 and 1 complete source.
 */
public final class TokenRunnable implements Runnable {
    public final FirebaseMessaging messaging;
    public final TaskSource source;
    public final int kind;

    public TokenRunnable(FirebaseMessaging messaging, TaskSource source, int kind) {
        this.messaging = messaging;
        this.source = source;
        this.kind = kind;
    }

    private PendingTaskImpl fetch() {
        return messaging.fetcher.fetchToken().continueWithTask(new TaggedDelegate(21, messaging.fetcher));
    }

    @Override
    public final void run() {
        PushToken stored = messaging.storedToken();
        switch (kind) {
            case 0:
                try {
                    TokenStore store = messaging.fetcher.store;
                    JSONObject entry = store.read();
                    entry.remove("token");
                    store.write(entry);
                    source.setResult(null);
                } catch (Exception e) {
                    source.setException(e);
                }
                return;
            case 1:
                if (!messaging.isDue(stored)) {
                    source.setResult(stored.token);
                    return;
                }
                fetch().addCompleteListener(Runnable::run, task -> {
                    if (task.isSuccessful()) source.setResult(((PushToken) ((PendingTaskImpl) task).getResult()).token);
                    else source.setException(task.getException());
                });
                return;
            default:
                if (messaging.isDue(stored)) {
                    fetch().addSuccessListener(Runnable::run, token ->
                            FirebaseMessagingService.newToken(messaging.context, ((PushToken) token).token));
                }
                synchronized (messaging) {
                    messaging.syncScheduled = false;
                }
        }
    }
}
