package io.flutter.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/** Stand-in for Flutter's TextureRegistry: only its surface producer is used. */
public interface TextureRegistry {
    /** A surface that Flutter shows as a texture, sized by its producer's user. */
    final class SurfaceProducer {
        private final SurfaceTexture texture = new SurfaceTexture(0);
        private Surface surface;
        private Callback callback;

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public void setSize(int width, int height) {
            texture.setDefaultBufferSize(width, height);
        }

        public Surface getSurface() {
            if (surface == null) {
                surface = new Surface(texture);
            }
            return surface;
        }

        /** Told when Flutter takes the surface away, e.g. while the app is in the background. */
        public interface Callback {
            void onSurfaceCleanup();
        }
    }
}
