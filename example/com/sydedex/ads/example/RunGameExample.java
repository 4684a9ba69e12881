package com.sydedex.ads.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the example game screen under Robolectric (create, resume, pause) and prints the Android log. */
@RunWith(RobolectricTestRunner.class)
public class RunGameExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(GameActivity.class).setup().pause();
    }
}
