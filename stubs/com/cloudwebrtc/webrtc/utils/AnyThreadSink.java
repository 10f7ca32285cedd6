/*
 * Stand-in for flutter_webrtc's AnyThreadSink: an event sink that may be fed from any thread. Its
 * events are posted to the main thread (ChannelTaskRunnable kind 1), where deliverError() hands an
 * error on to the wrapped sink. The Flutter stand-in has no event channel; its ChannelResult plays
 * the sink.
 */
package com.cloudwebrtc.webrtc.utils;

import unnamed.ChannelResult;

public final class AnyThreadSink {
    public final ChannelResult sink;

    public AnyThreadSink(ChannelResult sink) {
        this.sink = sink;
    }

    public static void deliverError(AnyThreadSink self, String code, String message, Object details) {
        self.sink.error(code, message, details);
    }
}
