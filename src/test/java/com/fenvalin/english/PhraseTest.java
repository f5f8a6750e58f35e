/*
 * Tests phrase rows in the main search list and in a topic's list. Search works in English and in
 * Vietnamese with or without accents. The like star is stored in tblData and survives a restart.
 * The speaker plays shipped sounds and toasts about missing ones, and the mic judges what the
 * recognizer heard. Rows are reached through search() or openTopic(), and between taps the
 * database is read or edited directly to set up or check state.
 */
package com.fenvalin.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class PhraseTest extends AppTestBase {

    /**
     * Opens its own connection to the app's database file and closes it even when the query
     * throws, so each call sees what the app has written so far.
     */
    private long likedInDatabase() {
        SQLiteDatabase db = database();
        try {
            return android.database.DatabaseUtils.queryNumEntries(db, "tblData", "liked='1'");
        } finally {
            db.close();
        }
    }

    @Test
    public void firstStartLetsSearchFindPhrasesInEitherLanguage() {
        MainActivity main = start();
        ListView list = search(main, "see a doctor");
        assertEquals(1, list.getCount());
        assertEquals("Tôi cần đi khám bác sĩ.", text(list.getChildAt(0), R.id.chitiet_info_vie));
        // While search results are shown the learning panel is hidden; an empty search brings it
        // back and hides the result list.
        assertEquals(View.GONE, main.findViewById(R.id.layout_Learning).getVisibility());

        assertEquals("I need to see a doctor.", text(search(main, "bác sĩ").getChildAt(0), R.id.chitiet_info_eng));
        // Typing without Vietnamese accents finds the same phrase as typing with them.
        assertEquals("I need to see a doctor.", text(search(main, "bac si").getChildAt(0), R.id.chitiet_info_eng));

        search(main, "");
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_Learning).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theStarFlipsTheLikeAndALaterStartKeepsIt() {
        // Built by hand instead of with start() so that the controller is kept and the screen can
        // be torn down later, as when the app is left.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        idle(3000);
        View row = search(first.get(), "Hello").getChildAt(0);
        assertEquals(R.drawable.star_unlike, drawn(row, R.id.chitiet_info_liked));
        row.findViewById(R.id.chitiet_info_liked).performClick();
        assertEquals(R.drawable.star_like, drawn(row, R.id.chitiet_info_liked));
        assertEquals(1, likedInDatabase());
        row.findViewById(R.id.chitiet_info_liked).performClick();
        // The count follows each tap: like, unlike, and the third tap below likes the phrase
        // again.
        assertEquals(0, likedInDatabase());
        row.findViewById(R.id.chitiet_info_liked).performClick();
        // The first screen is destroyed before a second one starts, so the star shown later must
        // come from the database.
        first.pause().stop().destroy();

        MainActivity second = start();
        assertEquals(1, likedInDatabase());
        assertEquals(R.drawable.star_like, drawn(search(second, "Hello").getChildAt(0), R.id.chitiet_info_liked));
        search(second, "");
        // Tile 1 lists liked phrases, here just the one starred above.
        ListView liked = openTopic(second, 1).findViewById(R.id.listViewCategory);
        assertEquals(1, liked.getCount());
        assertEquals("Hello.", text(liked.getChildAt(0), R.id.chitiet_info_eng));
    }

    @Test
    public void aTopicListsItsPhrasesAndATapShowsTheDetails() {
        CategoryActivity topic = openTopic(start(), 2);
        ListView list = topic.findViewById(R.id.listViewCategory);
        assertEquals(10, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Chào buổi sáng.", text(row, R.id.chitiet_info_vie));
        View english = row.findViewById(R.id.chitiet_info_layout_eng);
        // The English half of a row starts hidden, and each tap on the Vietnamese text toggles it.
        assertEquals(View.GONE, english.getVisibility());
        row.findViewById(R.id.chitiet_info_vie).performClick();
        assertEquals(View.VISIBLE, english.getVisibility());
        row.findViewById(R.id.chitiet_info_vie).performClick();
        assertEquals(View.GONE, english.getVisibility());

        // the row drawn again after a star tap shows the new flag
        row.findViewById(R.id.chitiet_info_liked).performClick();
        // A fresh view for position 0 is requested from the adapter, so the assertion checks the
        // data behind the row rather than the image that was tapped.
        assertEquals(R.drawable.star_like, drawn(list.getAdapter().getView(0, null, list), R.id.chitiet_info_liked));
    }

    @Test
    public void theSpeakerPlaysAShippedSoundAndToastsAMissingOne() throws Exception {
        MainActivity main = start();
        SQLiteDatabase db = database();
        // Every other "Good" phrase gets a file the app has no sound for, so if the first row
        // played another row's sound, the missing-sound toast checked at the end would appear.
        db.execSQL("UPDATE tblData SET tenfile = 'none.wav' WHERE english LIKE 'Good%' AND english <> 'Good morning.'");
        // after a star tap the first row still plays its own sound, not the last bound row's
        View first = search(main, "Good").getChildAt(0);
        first.findViewById(R.id.chitiet_info_liked).performClick();
        first.findViewById(R.id.chitiet_info_sound).performClick();
        assertNull(ShadowToast.getLatestToast());
        // The screen's private player is read before the next tap replaces it.
        MediaPlayer before = (MediaPlayer) field(main, "mPlayer");
        search(main, "Hello").getChildAt(0).findViewById(R.id.chitiet_info_sound).performClick();
        assertNull(ShadowToast.getLatestToast());
        // the player of the sound before is let go
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());

        // Now Hello's own file is missing, so the same tap raises the toast.
        db.execSQL("UPDATE tblData SET tenfile = 'none.wav' WHERE english = 'Hello.'");
        db.close();
        search(main, "Hello").getChildAt(0).findViewById(R.id.chitiet_info_sound).performClick();
        assertEquals("Phát âm câu này đang hoàn thiện\nChúng tôi sẽ update trong sắp tới!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMicJudgesWhatTheRecognizerHeard() {
        MainActivity main = start();
        View row = search(main, "Good morning").getChildAt(0);
        row.findViewById(R.id.chitiet_info_mic).performClick();
        // RECORD_AUDIO is not granted yet, so the mic only shows a toast.
        assertEquals("Audio permission denied!", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        row.findViewById(R.id.chitiet_info_mic).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Good morning.", ((TextView) popup.findViewById(R.id.popup_voice_txtEng)).getText().toString());
        popup.findViewById(R.id.popup_voice_imgMic).performClick();
        TextView result = popup.findViewById(R.id.popup_voice_txtCheckResult);
        // recognize() delivers results to the recognizer the popup's mic opened last; a match and
        // a mismatch give different texts, and the mismatch repeats what was heard.
        recognize("good morning");
        assertEquals("Rất chính xác!", result.getText().toString());
        recognize("good evening");
        assertEquals("Không phải: good evening", result.getText().toString());
    }
}
