/*
 * Stand-in for WebRTC's VideoFrame: one captured frame as it passes from sink to source. Nothing
 * here reads its contents, so it has none.
 */
package org.webrtc;

public class VideoFrame {
}
