/*
 * Gives each page a banner, an interstitial before the next page and a help link, with each
 * subclass supplying the container id, ad unit ids and URL through the abstract getters. onCreate
 * looks the container up by id, so it must run after setContentView. startNextActivity reads
 * nextIntent only when the interstitial's callback runs, so a page sets nextIntent before calling
 * it.
 */
package ads;

import adservice.BannerView;
import adservice.Interstitial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Base of every page: puts the page's banner into its ad container, shows the page's interstitial
 * before the next page starts, and opens the page's help URL. Pages call onCreate after
 * setContentView, so the ad container is there.
 */
public abstract class AdBaseActivity extends Activity {
    /** The page that startNextActivity() opens. */
    protected Intent nextIntent = null;

    protected abstract int getAdContainerId();

    protected abstract String getBannerAdUnitId();

    protected abstract String getInterstitialAdUnitId();

    protected abstract String getHelpUrl();

    /** Mode of the rating prompt; "shownever" means the prompt never shows. */
    protected String getPromptMode() {
        return "shownever";
    }

    protected String getAppKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the layout lacks this id, findViewById returns null and addView throws
        // NullPointerException.
        ViewGroup adContainer = findViewById(getAdContainerId());
        adContainer.addView(new BannerView(this, getBannerAdUnitId()));
    }

    protected void startNextActivity() {
        Interstitial.show(this, getInterstitialAdUnitId(), new Runnable() {
            @Override
            public void run() {
                startActivity(nextIntent);
            }
        });
    }

    protected void openInfoPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getHelpUrl())));
    }
}
