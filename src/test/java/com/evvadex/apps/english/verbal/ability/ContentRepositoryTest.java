/*
 * Checks that ContentRepository loads the shipped question bank only for the debug signing
 * certificate, and what it returns for categories, chapters, questions and directions. Each test
 * starts and ends by clearing the repository's static instance, so a bank loaded by one test
 * cannot hide a failed load in the next.
 */
package com.evvadex.apps.english.verbal.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.Signature;

import app.data.ContentRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void newProcess() throws Exception {
        Device.newProcess();
    }

    @Test
    public void loadsTheShippedBankForTheSigningCertificate() throws Exception {
        Device.reportSigningCertificate();
        ContentRepository bank = ContentRepository.getInstance(context);
        assertEquals(Arrays.asList("Antonyms", "Idioms", "Synonyms"), bank.getCategories());
        assertEquals(Arrays.asList("Chapter 1"), bank.getChapterNames("Idioms"));
        assertEquals(Arrays.asList("Chapter 1", "Chapter 2"), bank.getChapterNames("Synonyms"));
        // Chapter numbers start at 1: chapter 2 is the second name above, and its texts match the
        // Q2 row that the chapter list shows for it.
        assertEquals(Arrays.asList("d", "Synonym of DILIGENT"), bank.getQuestionTexts("Synonyms", 2));

        List<String[]> antonyms = bank.getQuestions("Antonyms", 1);
        // A question row is eight strings: the preview text, then six html paths, with the letter
        // B in the seventh slot.
        assertArrayEquals(new String[] {"Opposite of ABUNDANT", "html/ant1q", "html/ant1o1",
            "html/ant1o2", "html/ant1o3", "html/ant1o4", "B", "html/ant1s"}, antonyms.get(0));
        assertTrue(bank.getDirection("Synonyms", 2).contains("<b>reluctant</b>"));
        // A chapter without a direction gives null, not an empty string.
        assertNull(bank.getDirection("Synonyms", 1));
    }

    @Test
    public void anotherCertificateOpensNothingAndTheBankIsNotReportedLoaded() {
        // Any other signature, here a made-up four-byte one, makes getInstance return without the
        // bank, and isLoaded reports that.
        Device.reportSignature(new Signature(new byte[] {1, 2, 3, 4}));
        ContentRepository.getInstance(context);
        assertFalse(ContentRepository.isLoaded());
    }
}
