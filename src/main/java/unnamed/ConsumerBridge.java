package unnamed;

import android.app.Activity;

import java.util.function.Consumer;

/**
 * Registers a consumer with the device's window layout component, found by reflection since the
 * component comes from the device, and returns the call that unregisters it.
 */
public final class ConsumerBridge {
    public final MethodRegistration subscribe(Object component, Class type, Activity activity, Consumer consumer) throws ReflectiveOperationException {
        Consumer typed = value -> consumer.accept(type.cast(value));
        component.getClass().getMethod("addWindowLayoutInfoListener", Activity.class, Consumer.class).invoke(component, activity, typed);
        return new MethodRegistration(component.getClass().getMethod("removeWindowLayoutInfoListener", Consumer.class),
                component, new Object[]{typed});
    }
}
