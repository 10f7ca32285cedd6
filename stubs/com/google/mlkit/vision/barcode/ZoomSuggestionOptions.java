package com.google.mlkit.vision.barcode;

/** Stand-in for ML Kit's ZoomSuggestionOptions: only its callback type is used. */
public final class ZoomSuggestionOptions {
    /** Asked to zoom the camera to a ratio; answers whether it could. */
    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }
}
