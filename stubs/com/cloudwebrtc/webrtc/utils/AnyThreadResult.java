/*
 * Stand-in for flutter_webrtc's AnyThreadResult: a result that may be answered from any thread.
 * Its answers are posted to the main thread (ChannelTaskRunnable kind 0), where deliverError()
 * hands them on to the wrapped result.
 */
package com.cloudwebrtc.webrtc.utils;

import unnamed.ChannelResult;

public final class AnyThreadResult {
    public final ChannelResult result;

    public AnyThreadResult(ChannelResult result) {
        this.result = result;
    }

    public static void deliverError(AnyThreadResult self, String code, String message, Object details) {
        self.result.error(code, message, details);
    }
}
