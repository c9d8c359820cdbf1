package adservice;

import android.app.Activity;

/**
 * Stand-in for the outside ad service's interstitial: it has nothing to show, so it hands straight
 * back to the caller.
 */
public final class Interstitial {
    private Interstitial() {
    }

    public static void show(Activity activity, String adUnitId, Runnable onClosed) {
        onClosed.run();
    }
}
