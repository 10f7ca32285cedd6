package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Runs task listeners on the thread of a handler. */
public final class TaskExecutor implements Executor {
    public final Handler handler;

    public TaskExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable command) {
        handler.post(command);
    }
}
