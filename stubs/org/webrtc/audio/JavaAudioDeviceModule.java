/*
 * Stand-in for WebRTC's JavaAudioDeviceModule, with the one member called: prewarmRecording
 * readies the recorder ahead of a call with the given processing options and keeps them.
 */
package org.webrtc.audio;

public class JavaAudioDeviceModule {
    public AudioProcessingOptions prewarmedWith;

    public void prewarmRecording(AudioProcessingOptions options) {
        prewarmedWith = options;
    }
}
