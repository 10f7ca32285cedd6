/*
 * Checks under Robolectric that a set-up MainActivity answers calls on three channels through
 * ChannelHub. Opening app settings starts the app-details settings screen for the package, and
 * starting voice chat starts VoiceChatService. An unknown method on the calls channel is answered
 * as not implemented.
 */
package com.renrinia.ahvchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelHub;
import unnamed.MethodResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds each answer in the order it arrives; an error adds its code, so a failing handler
     * shows up in the final list.
     */
    final List<String> answers = new ArrayList<>();
    final MethodResult result = new MethodResult() {
        public void success(Object value) {
            answers.add("success");
        }

        public void error(String code, String message, Object details) {
            answers.add(code);
        }

        public void notImplemented() {
            answers.add("notImplemented");
        }
    };

    @Test
    public void launchesAndRoutesChannelCallsToTheirHandlers() {
        // setup() takes the activity through create, start and resume before any call is made.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ChannelHub.call(MainActivity.APP_SETTINGS, "openAppSettings", null, result);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.renrinia.ahvchat", settings.getData().toString());

        ChannelHub.call(MainActivity.VOICE_CHAT, "start", null, result);
        Intent service = shadowOf(activity).getNextStartedService();
        assertNotNull(service);
        assertEquals(VoiceChatService.class.getName(), service.getComponent().getClassName());

        ChannelHub.call(MainActivity.CALLS, "noSuchMethod", null, result);
        // The settings call and the start call were each answered with success, and the unknown
        // method got notImplemented.
        assertEquals(List.of("success", "success", "notImplemented"), answers);
    }
}
