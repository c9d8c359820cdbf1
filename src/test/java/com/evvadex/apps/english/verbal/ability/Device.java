/*
 * Drives the app under Robolectric as a device would. It writes the signing certificate into the
 * shadow package manager and clears the repository singleton. It also starts activities by hand,
 * because Robolectric only records the intents an activity starts. launch, tap and startNext all
 * go through start, which builds the activity to resumed and idles the main looper, so posted work
 * finishes before the caller reads the views.
 */
package com.evvadex.apps.english.verbal.ability;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.data.ContentRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part that Robolectric does not do: it reports the certificate of debug.keystore as
 * the one that signed the package, starts the app from its launcher intent, and runs the
 * activities that the app starts.
 */
public final class Device {
    private Device() {
    }

    public static void reportSigningCertificate() throws Exception {
        // Reads the PKCS12 file debug.keystore from the working directory with the password
        // android, so tests must run from the folder that holds it.
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("debug.keystore")) {
            keyStore.load(in, "android".toCharArray());
        }
        reportSignature(new Signature(keyStore.getCertificate("androiddebugkey").getEncoded()));
    }

    public static void reportSignature(Signature signature) {
        Application app = RuntimeEnvironment.getApplication();
        // Overwrites the signatures in the package info that the shadow package manager hands out,
        // so the app's own signature lookups see only this one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {signature};
    }

    /** A new process: the question bank is not loaded yet. */
    public static void newProcess() throws Exception {
        // Clears the private static field by reflection; renaming it, or making it final, in
        // ContentRepository breaks every test that calls this.
        Field instance = ContentRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Starts the launcher activity; while the splash that it starts runs, the page is paused,
     * and it is resumed once the splash has finished.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Activity> page = start(intent);
        // A started activity means the launcher page sent for the splash; without one, the page is
        // returned just as set up.
        if (shadowOf(page.get()).peekNextStartedActivity() != null) {
            page.pause();
            Activity splash = startNext(page.get());
            // Waits up to 3000 rounds of 10 ms, about 30 seconds, for the splash to finish, idling
            // the looper each round so its posted work runs; the page is resumed even if the
            // splash never finishes.
            for (int i = 0; i < 3000 && !splash.isFinishing(); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            page.resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page.get();
    }

    /** Taps a row of the page's list and starts the page that the tap asked for. */
    public static Activity tap(Activity page, int row) throws Exception {
        shadowOf((ListView) page.findViewById(R.id.catlist)).performItemClick(row);
        return startNext(page);
    }

    /** Starts the activity that the given one started last. */
    public static Activity startNext(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity()).get();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> start(Intent intent) throws Exception {
        // The class comes from the intent's component, so an intent without an explicit component
        // throws here.
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The text that a page's text view shows. */
    public static String text(Activity page, int textViewId) {
        return ((TextView) page.findViewById(textViewId)).getText().toString();
    }

    /** The text of each row of a list, as the rows show it. */
    public static List<String> rows(ListView list, int textViewId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Asks the adapter for a fresh view of each row instead of reading the ListView's
            // children, so rows that are off screen are read too.
            TextView text = list.getAdapter().getView(i, null, list).findViewById(textViewId);
            rows.add(text.getText().toString());
        }
        return rows;
    }
}
