/*
 * Checks how a layout registry keeps listeners per context, using a window layout component that
 * reports no display features when a listener is added. Two listeners on one activity share a
 * single container and a single registration with the component, while the application context
 * gets an entry but no registration. A layout change fed to the activity's container reaches only
 * the listeners still attached. Removing every listener, once more for one of them, must leave all
 * three maps empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WindowLayoutTest {
    @Test
    public void listenersAreAddedAndRemovedPerContext() {
        WindowLayoutRegistry registry = new WindowLayoutRegistry(new WindowLayoutComponent(), new ConsumerBridge());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> told = new ArrayList<>();
        // Each listener records its name and the number of display features it was handed, so both
        // the order of calls and what each call carried can be checked.
        LayoutListener first = info -> told.add("first " + info.getDisplayFeatures().size());
        LayoutListener second = info -> told.add("second " + info.getDisplayFeatures().size());
        LayoutListener app = info -> told.add("app " + info.getDisplayFeatures().size());

        registry.addListener(activity, new CallbackExecutor(), first);
        registry.addListener(activity, new CallbackExecutor(), second);
        registry.addListener(RuntimeEnvironment.getApplication(), new CallbackExecutor(), app);
        // All three listeners are called during addListener, in the order they were added, each
        // with a layout of zero features.
        assertEquals(List.of("first 0", "second 0", "app 0"), told);
        assertEquals(2, registry.contextToListener.size());
        // only the activity's container is registered with the component
        assertEquals(1, registry.containerToRegistration.size());

        ContextListeners container = (ContextListeners) registry.contextToListener.get(activity);
        registry.removeListener(first);
        // Feeding the container directly plays a fold appearing, with one display feature.
        container.accept(new WindowLayoutInfo(List.of("fold")));
        assertEquals("second 1", told.get(told.size() - 1));
        // The container stays registered while it still holds a listener.
        assertEquals(1, registry.containerToRegistration.size());

        registry.removeListener(second);
        registry.removeListener(app);
        // A second removal of the same listener must leave the maps as they are and raise no
        // error.
        registry.removeListener(app);
        assertTrue(registry.contextToListener.isEmpty() && registry.listenerToContext.isEmpty());
        assertTrue(registry.containerToRegistration.isEmpty());
    }
}
