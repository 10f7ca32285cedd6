package unnamed;

import android.content.Context;

/** Once Play services has taken the proxy retention setting, it is stored as sent. */
public final class RetentionCallback implements SuccessListener {
    public final Context context;
    public final boolean enabled;

    public RetentionCallback(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
    }

    @Override
    public final void onSuccess(Object result) {
        ProxyPrefs.get(context).edit().putBoolean("proxy_retention", enabled).apply();
    }
}
