/*
 * Test listener that turns each IAdsListener callback into one string, so a test can check the
 * whole order of calls with one list comparison.
 */
package com.sydedex.ads.platform;

import com.sydedex.ads.listener.IAdsListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records each callback as one line, such as "loaded h1 banner". */
class RecordingListener implements IAdsListener {
    /**
     * The list is copy-on-write so callbacks from the retry tests' Timer threads can add while the
     * test thread reads, without a ConcurrentModificationException.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();

    @Override
    public void hippoAdsLoaded(String hippoAdId, String adType) {
        calls.add("loaded " + hippoAdId + " " + adType);
    }

    @Override
    public void hippoAdsShown(String hippoAdId, String adType) {
        calls.add("shown " + hippoAdId + " " + adType);
    }

    @Override
    public void hippoAdsClicked(String hippoAdId, String adType) {
        calls.add("clicked " + hippoAdId + " " + adType);
    }

    @Override
    public void hippoAdsClosed(String hippoAdId, String adType, String extra) {
        // The extra argument is dropped; the tests check only the id and the type for close and
        // complete.
        calls.add("closed " + hippoAdId + " " + adType);
    }

    @Override
    public void hippoAdsVideoComplete(String hippoAdId, String adType, String extra) {
        calls.add("complete " + hippoAdId + " " + adType);
    }

    @Override
    public void hippoAdsError(String hippoAdId, String adType, int code, String message) {
        // Error lines add the code and the message, as in "error h1 banner 10086 no fill".
        calls.add("error " + hippoAdId + " " + adType + " " + code + " " + message);
    }
}
