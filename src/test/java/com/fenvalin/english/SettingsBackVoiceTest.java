/*
 * Covers three parts of the app: the main screen's settings menu, the double-back exit with its
 * two-second window, and the voice screen. The menu opens the about popup, opens store links and
 * falls back to web pages. The voice screen hands off to the system speech recognizer and reads
 * back the audio it returns. Menu items are fired through the popup shadow's click listener, each
 * looked up by id.
 */
package com.fenvalin.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class SettingsBackVoiceTest extends AppTestBase {

    private static void choose(MainActivity main, int item) {
        main.findViewById(R.id.imgSetting).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        // The settings popup must hold exactly three items.
        assertEquals(3, menu.size());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.findItem(item));
    }

    private static String opened(MainActivity main) {
        // Each call takes the next started intent off the shadow's queue, so every menu choice is
        // read once.
        return shadowOf(main).getNextStartedActivity().getData().toString();
    }

    @Test
    public void theSettingsMenuOpensAboutAndTheStorePages() {
        MainActivity main = start();
        choose(main, R.id.action_about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        about.findViewById(R.id.popup_about_imgBack).performClick();
        assertFalse(about.isShowing());

        choose(main, R.id.action_Rate);
        // Without resolution checks, the market link is started as it is.
        assertEquals("market://details?id=com.fenvalin.english", opened(main));
        choose(main, R.id.action_App);
        assertEquals("market://search?q=pub:SamplePublisher", opened(main));

        // no store app: only a browser handles the web pages
        shadowOf(app).checkActivities(true);
        for (String page : new String[] {"http://play.google.com/store/apps/details?id=com.fenvalin.english",
                "http://play.google.com/store/apps/developer?id=samplepublisher"}) {
            // A ResolveInfo with a package and a class name is enough for the shadow package
            // manager to treat the page intent as handled.
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new android.content.pm.ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        }
        choose(main, R.id.action_Rate);
        assertEquals("http://play.google.com/store/apps/details?id=com.fenvalin.english", opened(main));
        choose(main, R.id.action_App);
        assertEquals("http://play.google.com/store/apps/developer?id=samplepublisher", opened(main));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity main = start();
        main.onBackPressed();
        // The first press only shows the hint.
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After 2.1 s the window has lapsed, so the next press counts as a new first press; the
        // press 1 s after that falls inside the window and finishes the screen.
        idle(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        idle(1000);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theVoiceScreensMicAsksTheRecognizerAndReadsItsAnswer() {
        VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        voice.findViewById(R.id.activity_voice_imgMic).performClick();
        // The mic starts the recognizer for a result and asks for the recorded audio through the
        // GET_AUDIO extra.
        ShadowActivity.IntentForResult asked = shadowOf(voice).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertTrue(asked.intent.getBooleanExtra("android.speech.extra.GET_AUDIO", false));

        // A cancelled result with no data comes first; the test goes on only if the screen handles
        // it without throwing.
        shadowOf(voice).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);

        Uri audio = Uri.parse("content://recognizer/audio/1");
        AtomicInteger reads = new AtomicInteger();
        // The URI returns three bytes and counts how often it is opened.
        shadowOf(voice.getContentResolver()).registerInputStreamSupplier(audio, () -> {
            reads.incrementAndGet();
            return new ByteArrayInputStream(new byte[] {1, 2, 3});
        });
        Intent result = new Intent().setData(audio).putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("good morning")));
        shadowOf(voice).receiveResult(asked.intent, Activity.RESULT_OK, result);
        // The audio behind an OK result is opened exactly once.
        assertEquals(1, reads.get());
    }
}
