/*
 * Splash screen that builds the ContentRepository on a worker thread and finishes itself once
 * getInstance returns, which uncovers the screen that launched it.
 */
package com.evvadex.apps.english.verbal.ability;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import app.data.ContentRepository;

public class LoadingActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.verbal_ability_loading_splash);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The thread starts in onPostCreate, after the splash layout is set. finish is posted to
        // the UI thread and runs whether or not loading succeeded.
        Thread trd = new Thread() {
            @Override
            public void run() {
                ContentRepository.getInstance(LoadingActivity.this);
                LoadingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingActivity.this.finish();
                    }
                });
            }
        };
        trd.start();
    }
}
