/*
 * Maps raw degree readings from an OrientationEventListener into one of four Surface rotations and
 * forwards only changes to the registered IntConsumers. The lock guards lastRotation and the
 * listener list, and delivery runs outside the lock on a snapshot.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.util.ArrayList;
import java.util.function.IntConsumer;

/** Turns the device orientation into a Surface rotation and tells listeners when it changes. */
public final class RotationMonitor {
    public final Object lock = new Object();
    public final ArrayList<IntConsumer> listeners = new ArrayList<>();
    public final OrientationEventListener orientationListener;
    /**
     * -1 matches no Surface rotation constant, so the first known reading always notifies.
     */
    public int lastRotation = -1;

    public RotationMonitor(Context context) {
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // An unknown reading is dropped before it can change lastRotation.
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // 315..44 is upright, then each quarter turn clockwise.
                int rotation = orientation >= 315 || orientation < 45 ? Surface.ROTATION_0
                        : orientation < 135 ? Surface.ROTATION_270
                        : orientation < 225 ? Surface.ROTATION_180 : Surface.ROTATION_90;
                // Listeners are copied under the lock and called after it is released, so they run
                // without the lock held and a later change to the list cannot disturb this loop.
                ArrayList<IntConsumer> told;
                synchronized (lock) {
                    // Readings within one band stop here; for example 100 then 120 degrees both
                    // give ROTATION_270, so only the first notifies.
                    if (rotation == lastRotation) {
                        return;
                    }
                    lastRotation = rotation;
                    told = new ArrayList<>(listeners);
                }
                for (IntConsumer listener : told) {
                    listener.accept(rotation);
                }
            }
        };
    }
}
