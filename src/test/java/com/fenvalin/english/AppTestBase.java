package com.fenvalin.english;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Starts the app as its user does; clsData's static state is reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        clsData.CONFIG_FIRSTTIME = 0;
        clsData.TYPE_ORDER = 0;
        clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.THUONGDUNG.toString();
        clsData.SELECTED_MABAI = "0001";
        clsData.luachonChecker_PHANLOAI = "TU_DO";
        clsData.luachonChecker_MABAI = clsData.luachonChecker.CHU_DE.toString();
        clsData.ADS_COUNT = 3;
        clsData.adRequest = null;
        clsData.mInterstitialAd = null;
        // the host's part: the player knows every file's length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Starts MainActivity and waits out the first start's copy of the phrase data. */
    protected MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        return main;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static ListView search(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.txtMainFilter)).setText(text);
        idle(0);
        return main.findViewById(R.id.listViewFilter);
    }

    /** Builds the screen that the given one started last, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, next).setup().get();
        idle(0);
        return started;
    }

    /** The recognizer that the screen opened last hears the given words. */
    protected static void recognize(String heard) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    protected SQLiteDatabase database() {
        return SQLiteDatabase.openDatabase(app.getDatabasePath("socpayenglish.db").getPath(), null, 0);
    }

    protected static CategoryActivity openTopic(MainActivity main, int tile) {
        GridView grid = main.findViewById(R.id.gridViewMain);
        grid.getChildAt(tile).performClick();
        return follow(main, CategoryActivity.class);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A screen's private field, where nothing on screen shows it. */
    protected static Object field(Object screen, String name) throws Exception {
        java.lang.reflect.Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /** The drawable resource that the image view shows. */
    protected static int drawn(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
