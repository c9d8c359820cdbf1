/*
 * Checks the list pages reached by tapping from the launcher: the sorted category list, the
 * chapter list for a category with several chapters, and the question list. It also checks that
 * each page puts a BannerView in its adholder and opens its help URL from the info icon. Rows
 * count from 0, and the category order is Antonyms, Idioms, Synonyms.
 */
package com.evvadex.apps.english.verbal.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import adservice.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {

    @Before
    public void setUp() throws Exception {
        // Every test needs the bank, which loads only under the debug certificate.
        Device.reportSigningCertificate();
    }

    private static ListView list(Activity page) {
        return page.findViewById(R.id.catlist);
    }

    /** The banner stands in the page's adholder, and the info icon asks for the help URL. */
    private static void assertAdAndInfo(Activity page, String helpUrl) {
        ViewGroup adHolder = page.findViewById(R.id.adholder);
        assertTrue(adHolder.getChildAt(0) instanceof BannerView);
        page.findViewById(R.id.pp_info).performClick();
        // getNextStartedActivity takes the intent off Robolectric's recorded list, so the info
        // tap's intent does not stay behind for a later Device.tap.
        Intent info = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, info.getAction());
        assertEquals(helpUrl, info.getDataString());
    }

    @Test
    public void launchLoadsTheBankThroughTheSplashAndListsCategoriesSorted() throws Exception {
        // Only this test clears the bank first, so here launch has to load it through the splash.
        Device.newProcess();
        Activity page = Device.launch();
        assertEquals(Arrays.asList("Antonyms", "Idioms", "Synonyms"),
                Device.rows(list(page), R.id.question_preview));
        assertAdAndInfo(page, "https://developer.example/index.html");
    }

    @Test
    public void categoryTapOpensChaptersOrTheOnlyChaptersQuestions() throws Exception {
        Activity page = Device.launch();
        // Row 2 is Synonyms, which has two chapters, so the tap opens the chapter list.
        Activity chapters = Device.tap(page, 2);
        assertTrue(chapters instanceof VerbalChapterListActivity);

        // The same launcher page is tapped again; row 1 is Idioms, which opens its questions
        // directly, with the section title hidden.
        Activity questions = Device.tap(page, 1);
        assertTrue(questions instanceof VerbalQuestionListActivity);
        assertEquals("Idioms", Device.text(questions, R.id.category_title));
        assertEquals(View.GONE, questions.findViewById(R.id.section_title).getVisibility());
        assertEquals(Arrays.asList("Q1: Break the ice...", "Q2: A piece of cake..."),
                Device.rows(list(questions), R.id.question_preview));
    }

    @Test
    public void chapterListOpensTheTappedChapter() throws Exception {
        Activity chapters = Device.tap(Device.launch(), 2);
        assertEquals("Synonyms", Device.text(chapters, R.id.category_title));
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2"),
                Device.rows(list(chapters), R.id.chapter_name));
        assertAdAndInfo(chapters, "https://developer.example/index.html");

        Activity questions = Device.tap(chapters, 1);
        assertEquals("Chapter 2", Device.text(questions, R.id.section_title));
        assertEquals(View.VISIBLE, questions.findViewById(R.id.section_title).getVisibility());
        assertEquals(Arrays.asList("Q1: Synonyms 1", "Q2: Synonym of DILIGENT..."),
                Device.rows(list(questions), R.id.question_preview));
        // The question list opened from a chapter links a different help URL from the chapter and
        // category pages.
        assertAdAndInfo(questions, "https://help.example/index.html");
    }

    @Test
    public void questionTapOpensTheQuestionPageAtThatQuestion() throws Exception {
        // Row 0 is Antonyms, which goes straight to its three-question list; tapping row 2 there
        // opens the third question.
        Activity questions = Device.tap(Device.launch(), 0);
        Activity question = Device.tap(questions, 2);
        assertTrue(question instanceof VerbalQuestionDisplayActivity);
        assertEquals("Question 3 of 3", Device.text(question, R.id.section_title));
    }
}
