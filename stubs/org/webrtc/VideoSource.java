/*
 * Stand-in for WebRTC's VideoSource: frames handed to it through deliverFrame() go on to its
 * output, the track that sends them.
 */
package org.webrtc;

public class VideoSource {
    public final VideoSink output;

    public VideoSource(VideoSink output) {
        this.output = output;
    }

    public static void deliverFrame(VideoSource source, VideoFrame frame) {
        source.output.onFrame(frame);
    }
}
