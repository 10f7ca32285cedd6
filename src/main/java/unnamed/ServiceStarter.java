package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.renrinia.ahvchat.VoiceChatService;

import java.util.Map;

/** Starts VoiceChatService with the Dart arguments as extras. */
public final class ServiceStarter {
    public static void start(Context context, Map args) {
        Intent intent = new Intent(context, VoiceChatService.class);
        ServiceLauncher.putExtras(intent, args);
        // Until the service's first command finishes, update parks its arguments and stop waits.
        VoiceChatService.starting = true;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (RuntimeException e) {
            VoiceChatService.starting = false;
            throw e;
        }
    }
}
