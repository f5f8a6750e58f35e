/*
 * Checks two clsData helpers directly, with no screen started: how a recognized answer is compared
 * with the expected phrase, and how a topic code is turned into its title.
 */
package com.fenvalin.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClsDataTest {
    private final clsData data = new clsData();

    @Test
    public void aSpokenAnswerMatchesBeyondCasePunctuationAndContractions() {
        // Case, surrounding spaces and the final period are ignored when the spoken answer is
        // compared.
        assertTrue(data.CompareResultVoice("I don't understand.", " i don't understand "));
        assertTrue(data.CompareResultVoice("I'll go, please!", "i will go please"));
        assertFalse(data.CompareResultVoice("Good morning.", "good evening"));
        // A one-letter phrase is rejected even against its own lowercase form.
        assertFalse(data.CompareResultVoice("A", "a"));
    }

    @Test
    public void topicCodesGetTheirTitles() {
        assertEquals("Chào hỏi", data.getChudecaodao("CHAOHOI"));
        assertEquals("Yêu thích", data.getChudecaodao("YEUTHICH"));
        assertEquals("Học Tiếng Anh mỗi ngày", data.getChudecaodao("BAITAP"));
        // A lowercase code is not recognized, so it gets the general title instead of the greeting
        // topic's.
        assertEquals("Tiếng Anh giao tiếp", data.getChudecaodao("chaohoi"));
    }
}
