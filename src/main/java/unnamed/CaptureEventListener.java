/*
 * Declares the steps in the order a request meets them; each call after onRequestCreated passes
 * the request's CaptureContext, which carries its values, options and surfaces.
 */
package unnamed;

/** Told of each step of a capture request, from creation to its result or failure. */
public interface CaptureEventListener {
    void onRequestCreated(RequestInfo info);

    void onStarted(CaptureContext context, long frameNumber, long timestamp);

    void onReadoutStarted(CaptureContext context, long frameNumber, long timestamp);

    void onPartialCaptureResult(CaptureContext context, long frameNumber, ResultSource result);

    /**
     * Unlike the partial result's plain ResultSource lookup, the full result comes wrapped in a
     * ResultWrapper.
     */
    void onTotalCaptureResult(CaptureContext context, long frameNumber, ResultWrapper result);

    void onCompleted(CaptureContext context, int progress);

    void onFailed(CaptureContext context, long frameNumber, FailureProvider failure);

    void onBufferLost(CaptureContext context, long frameNumber, int surfaceId, int value2);

    /**
     * This one takes a sequence id rather than a frame number.
     */
    void onSequenceAborted(CaptureContext context, long sequenceId);

    void onAborted(CaptureContext context);
}
