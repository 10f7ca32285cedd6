/*
 * Stand-in for WebRTC's audio processing options that recording is prewarmed with. Nothing here
 * reads its settings, so it has none.
 */
package org.webrtc.audio;

public final class AudioProcessingOptions {
}
