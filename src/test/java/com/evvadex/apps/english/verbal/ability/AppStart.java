/*
 * Prints the launcher page's category title and each list row, after reporting the debug
 * certificate as the package signer so the question bank can load.
 */
package com.evvadex.apps.english.verbal.ability;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on Robolectric as a device would and prints what its first page shows.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The certificate is reported before launch because, as ContentRepositoryTest shows,
        // another certificate leaves the bank unloaded.
        Device.reportSigningCertificate();
        Activity page = Device.launch();
        System.out.println(Device.text(page, R.id.category_title));
        for (String row : Device.rows(page.findViewById(R.id.catlist), R.id.question_preview)) {
            System.out.println("  " + row);
        }
    }
}
