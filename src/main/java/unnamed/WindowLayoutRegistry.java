/*
 * Shares window layout updates from a WindowLayoutComponent among listeners grouped by Context,
 * with one ContextListeners container per context. addListener creates the container when a
 * context gets its first listener and, for an Activity, subscribes it through consumerAdapter and
 * keeps the returned registration. removeListener invokes that registration once the container's
 * last listener is gone. All three maps change only while the registry lock is held, and checked
 * exceptions are rethrown unchecked through sneakyThrow.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutRegistry implements WindowLayoutBackend {
    public final WindowLayoutComponent component;
    public final ConsumerBridge consumerAdapter;
    public final ReentrantLock lock;
    /**
     * Maps each Context to its ContextListeners container.
     */
    public final LinkedHashMap contextToListener;
    /**
     * Maps each listener to the Context it was added under. It is kept in step with
     * contextToListener so that removal can find the right container.
     */
    public final LinkedHashMap listenerToContext;
    /**
     * Only containers for Activity contexts get an entry here.
     */
    public final LinkedHashMap containerToRegistration;

    public WindowLayoutRegistry(WindowLayoutComponent windowLayoutComponent, ConsumerBridge consumerAdapter) {
        this.component = windowLayoutComponent;
        this.consumerAdapter = consumerAdapter;
        ReentrantLock reentrantLock = new ReentrantLock();
        this.lock = reentrantLock;
        this.contextToListener = new LinkedHashMap();
        this.listenerToContext = new LinkedHashMap();
        this.containerToRegistration = new LinkedHashMap();
    }

    @Override
    public final void removeListener(LayoutListener listener) {
        try {
            lock.lock();
            try {
                // Listeners that were never added, or were already removed, are ignored.
                Context context = (Context) listenerToContext.get(listener);
                if (context == null) {
                    return;
                }
                ContextListeners listenerContainer = (ContextListeners) contextToListener.get(context);
                if (listenerContainer == null) {
                    return;
                }
                Set listeners = listenerContainer.listeners;
                // The container's own lock guards its set; it is taken while the registry lock is
                // already held.
                listenerContainer.lock.lock();
                try {
                    listeners.remove(listener);
                } finally {
                    listenerContainer.lock.unlock();
                }
                listenerToContext.remove(listener);
                // With the last listener gone, the container is dropped. Its registration, if one
                // exists, is invoked reflectively with its stored receiver and arguments.
                if (listeners.isEmpty()) {
                    contextToListener.remove(context);
                    MethodRegistration registration = (MethodRegistration) containerToRegistration.remove(listenerContainer);
                    if (registration != null) {
                        registration.method.invoke(registration.receiver, registration.args);
                    }
                }
            } finally {
                lock.unlock();
            }
        } catch (Throwable undeclared) {
            // Checked exceptions from the reflective invoke land here and are rethrown unchanged.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void addListener(Context context, CallbackExecutor executor, LayoutListener listener) {
        try {
            lock.lock();
            try {
                ContextListeners listenerContainer = (ContextListeners) contextToListener.get(context);
                if (listenerContainer != null) {
                    // The context already has a container, so the listener joins it and no new
                    // subscription is made.
                    listenerContainer.add(listener);
                    listenerToContext.put(listener, context);
                } else {
                    ContextListeners listenerContainer2 = new ContextListeners(context);
                    contextToListener.put(context, listenerContainer2);
                    listenerToContext.put(listener, context);
                    listenerContainer2.add(listener);
                    if (context instanceof Activity) {
                        // The component's updates reach the new container's accept method through
                        // a function reference adapter.
                        MethodRegistration registration = consumerAdapter.subscribe(this.component,
                                ClassReferences.kotlinClass(WindowLayoutInfo.class), (Activity) context,
                                new FunctionReferenceAdapter(1, listenerContainer2, ContextListeners.class, "accept",
                                "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0, 0));
                        containerToRegistration.put(listenerContainer2, registration);
                    } else {
                        // A non-Activity context gets one WindowLayoutInfo with an empty list
                        // straight away and no registration, so removing its last listener invokes
                        // nothing.
                        listenerContainer2.accept(new WindowLayoutInfo(EmptyLists.EMPTY_LIST));
                    }
                }
            } finally {
                this.lock.unlock();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged. The
        // return type lets callers write throw, so the compiler treats the branch as ended.
        throw (T) thrown;
    }
}
