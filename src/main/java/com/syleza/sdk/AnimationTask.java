/*
 * Plays a looping notification animation on a background thread from a JSON payload. It shows a
 * base frame built from the payload, then cycles through the frames that the service returns,
 * showing each one and sleeping between them. The static
 * GcmNotificationIntentService.animationRunning flag is shared state: it is checked before each
 * frame, so clearing it elsewhere stops the loop early, and it is cleared here when the loop
 * finishes. Any exception, including a missing "animation" object, is caught and only logged.
 */
package com.syleza.sdk;

import android.os.AsyncTask;

import java.util.List;

import org.json.JSONObject;

class AnimationTask extends AsyncTask<JSONObject, Void, Void> {


    final GcmNotificationIntentService service;

    AnimationTask(GcmNotificationIntentService service) {
        this.service = service;
    }

    protected Void runAnimation(JSONObject... args) {
        try {
            JSONObject json = args[0];
            AnimationFrame baseFrame = new AnimationFrame(service, service.notificationManager, "basic");
            baseFrame.setContent(json);

            JSONObject animationDetails = json.optJSONObject("animation");
            // A missing key falls back to 15 seconds of running and a 200 ms refresh.
            int secondsToRun = animationDetails.optInt("secondsToRun", 15);
            int millisecondsToRefresh = animationDetails.optInt("millisecondsToRefresh", 200);

            List<AnimationFrame> animationFrames = service.getAnimationFrames(json);
            // The base frame is shown only when another caller has already set the shared flag.
            if (GcmNotificationIntentService.animationRunning) {
                baseFrame.show();
            }
            SdkUtils.log(LogLevel.INCLUDE_LOCAL_DEBUG, Constants.GCM_TAG, "running animation");
            // Gives the number of full passes over the frames that fit in the run time. For
            // example, 15000 ms / (5 frames * 200 ms) = 15 passes. An empty frame list divides by
            // zero, and the exception is caught below.
            int circles = (1000 * secondsToRun) / (animationFrames.size() * millisecondsToRefresh);
            for (int i = 0; i < circles && GcmNotificationIntentService.animationRunning; i++) {
                for (int j = 0; j < animationFrames.size() && GcmNotificationIntentService.animationRunning; j++) {
                    AnimationFrame animationFrame = animationFrames.get(j);
                    animationFrame.show();
                    try {
                        Thread.sleep(millisecondsToRefresh);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts this sleep short, and the loop moves on to the
                        // next frame.
                        SdkUtils.log(LogLevel.INCLUDE_LOCAL_DEBUG, Constants.GCM_TAG, "Thread interrupted");
                    }
                }
            }
            GcmNotificationIntentService.animationRunning = false;
        } catch (Exception e) {
            SdkUtils.log(LogLevel.INCLUDE_LOCAL_DEBUG, Constants.GCM_TAG, "exception " + e);
        }
        return null;
    }

    @Override
    protected Void doInBackground(JSONObject... args) {
        return runAnimation(args);
    }
}
