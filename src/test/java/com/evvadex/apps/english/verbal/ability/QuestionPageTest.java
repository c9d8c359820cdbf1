/*
 * Checks the question page reached from the list pages. It opens at the tapped question, renders
 * the question and its options into WebViews, and marks a chosen option right or wrong. It shows
 * the solution and direction dialogs, blocks Next until the current question is answered right,
 * and serves pictures through the WebView client. Pager pages are found by the HTML they loaded,
 * since the ViewPager's children need not follow item order.
 */
package com.evvadex.apps.english.verbal.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import adservice.BannerView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionPageTest {

    @Before
    public void setUp() throws Exception {
        Device.reportSigningCertificate();
    }

    /** Taps through the list pages from the launcher; a negative chapter row taps no chapter. */
    private static Activity open(int categoryRow, int chapterRow, int questionRow)
            throws Exception {
        Activity page = Device.launch();
        // Rows are tapped in order, category then chapter then question, each on the page the
        // previous tap opened; a negative row skips that step, as for categories that open their
        // questions directly.
        for (int row : new int[] {categoryRow, chapterRow, questionRow}) {
            if (row >= 0) {
                page = Device.tap(page, row);
            }
        }
        return page;
    }

    private static String loaded(View webView) {
        // Returns the data of the last loadDataWithBaseURL call; a view loaded another way fails
        // here with NullPointerException.
        return shadowOf((WebView) webView).getLastLoadDataWithBaseURL().data;
    }

    /** The pager's page whose question shows the given text. */
    private static ViewGroup page(Activity activity, String shows) {
        ViewPager pager = activity.findViewById(R.id.questionpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (loaded(page.findViewById(R.id.question_view)).contains(shows)) {
                return (ViewGroup) page;
            }
        }
        throw new AssertionError("no page shows " + shows);
    }

    private static View option(ViewGroup page, int index) {
        return ((ViewGroup) page.findViewById(R.id.question_holder)).getChildAt(index);
    }

    /** Taps an option's radio button and returns the icon it shows. */
    private static int choose(ViewGroup page, int index) {
        option(page, index).findViewById(R.id.ansrad).performClick();
        return icon(page, index);
    }

    private static int icon(ViewGroup page, int index) {
        ImageView icon = option(page, index).findViewById(R.id.ansic);
        // Compares icons by the drawable's resource id, so the assertions name R.drawable
        // constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String dialogTitleAndText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Joins the dialog title with the HTML loaded in the dialog's view, which is cast to
        // WebView, so a dialog with another view type fails here.
        return shadowOf(dialog).getTitle() + ": " + loaded(shadowOf(dialog).getView());
    }

    @Test
    public void pageOpensAtTheTappedQuestionAndMarksTheChoice() throws Exception {
        // Category 0 opens its questions directly, so chapter -1 skips that tap, and question row
        // 1 is the second of three.
        Activity activity = open(0, -1, 1);
        assertEquals("Question 2 of 3", Device.text(activity, R.id.section_title));
        // The pager item counts from 0, one less than the number in the title.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.questionpager)).getCurrentItem());
        assertTrue(((ViewGroup) activity.findViewById(R.id.adholder)).getChildAt(0)
                instanceof BannerView);

        ViewGroup page = page(activity, "<body><p>Choose the word most nearly <b>opposite</b>"
                + " in meaning to <b>TIMID</b>.</p></body>");
        String[] options = {"Bold", "Shy", "Nervous"};
        for (int i = 0; i < options.length; i++) {
            // Option labels count from 1, while the index counts from 0.
            assertEquals((i + 1) + ":", ((TextView) option(page, i).findViewById(R.id.optno))
                    .getText().toString());
            assertEquals("<body>" + options[i] + "</body>",
                    loaded(option(page, i).findViewById(R.id.anstext)));
        }
        // For TIMID, option 1 is wrong and option 0 is right; choosing 0 after 1 unchecks 1 and
        // sets its icon back to blank, so only one option is marked.
        assertEquals(R.drawable.ic_wrong, choose(page, 1));
        assertEquals(R.drawable.ic_correct, choose(page, 0));
        assertFalse(((RadioButton) option(page, 1).findViewById(R.id.ansrad)).isChecked());
        assertEquals(R.drawable.ic_blank, icon(page, 1));
    }

    @Test
    public void answerButtonShowsTheSolution() throws Exception {
        // Category 1 is Idioms, and question row 1 is the one whose solution the dialog shows.
        Activity activity = open(1, -1, 1);
        activity.findViewById(R.id.answerbutton).performClick();
        assertEquals("Solution: <body><p><i>A piece of cake</i> is something very easy to do.</p>"
                + "</body>", dialogTitleAndText());
    }

    @Test
    public void directionButtonShowsOnlyWhereTheChapterHasADirection() throws Exception {
        // Synonyms chapter 1 has no direction, as getDirection returned null, so its button is
        // gone; chapter 2 has one.
        ViewGroup page = page(open(2, 0, 0), "CANDID");
        assertEquals(View.GONE, page.findViewById(R.id.direction_button).getVisibility());

        page = page(open(2, 1, 0), "Solve the question as per the direction");
        View direction = page.findViewById(R.id.direction_button);
        assertEquals(View.VISIBLE, direction.getVisibility());
        direction.performClick();
        assertTrue(dialogTitleAndText().startsWith("Direction To Solve: <p>Read the sentence"));
    }

    @Test
    public void nextNeedsTheRightAnswerAndEndsWithTheCompletionToast() throws Exception {
        Activity activity = open(0, -1, 1);
        View next = activity.findViewById(R.id.nextbutton);
        String warning = "Please answer the current question correctly to view the next question!";
        // With a wrong choice on question 2, Next stays put and shows the warning.
        choose(page(activity, "TIMID"), 1);
        next.performClick();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());

        choose(page(activity, "TIMID"), 0);
        next.performClick();
        assertEquals("Question 3 of 3", Device.text(activity, R.id.section_title));
        // Reset so the next assertion cannot pass on the earlier warning toast.
        ShadowToast.reset();
        next.performClick();
        assertEquals(warning, ShadowToast.getTextOfLatestToast());

        choose(page(activity, "ANCIENT"), 2);
        next.performClick();
        // On the last question a right answer gives the completion toast instead of moving, and
        // the pager stays on item 2.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You have successfully completed"));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.questionpager)).getCurrentItem());
    }

    @Test
    public void pictureInTheQuestionIsServedDecryptedAsPng() throws Exception {
        WebView question = page(open(2, 0, 1), "RADIANT").findViewById(R.id.question_view);
        String html = loaded(question);
        // Cuts from the first src attribute's opening quote to the end of the first .png, so the
        // picture must be the first src and end in .png.
        String src = html.substring(html.indexOf("src=\"") + 5, html.indexOf(".png") + 4);
        // The WebView asks for the src resolved against the folder of the base URL.
        String url = shadowOf(question).getLastLoadDataWithBaseURL().baseUrl + src;
        WebResourceResponse picture = shadowOf(question).getWebViewClient()
                .shouldInterceptRequest(question, url);
        assertEquals("image/png", picture.getMimeType());
        byte[] signature = new byte[4];
        picture.getData().read(signature);
        // The first four bytes must match the start of the PNG file signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, signature);
    }
}
