package unnamed;

/**
 * A listener of capture events, each with the capture's config id. A listener overrides the
 * events it wants; the rest are ignored.
 */
public interface ListenerKey {
    default void onRequestCreated(int captureConfigId) {
    }

    default void onCaptureStarted(int captureConfigId) {
    }

    default void onCaptureProgressed(int captureConfigId, int progress) {
    }

    default void onCaptureCompleted(int captureConfigId, ResultWrapper result) {
    }

    default void onCaptureFailed(int captureConfigId, RequestFailure failure) {
    }

    default void onCaptureCancelled(int captureConfigId) {
    }
}
