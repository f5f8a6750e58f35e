/*
 * Shows a list of database rows for the topic held in clsData.SELECTED_CHUDE, or for the lesson in
 * SELECTED_MABAI when the topic is BAITAP, using DisplayChudeCursorAdapter. Each row can expand
 * hidden layouts, toggle a liked flag saved through dbAdapter, play a bundled sound file, and open
 * a dialog that checks the user's spoken English with SpeechRecognizer. Each row carries its data
 * in a view tag that joins its fields with "#@@", and the click handlers read that tag rather than
 * the cursor. The mic handler writes DETAIL_ENG and the popup view fields, and listener.onResults
 * later reads them. onCreate must open dbAdapter and run iniData before a list is shown, and
 * onDestroy releases the recognizer, the cursor and the database.
 */
package com.fenvalin.english;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * A plain Activity with the framework ActionBar, so getActionBar is non-null only when the theme
 * provides an action bar.
 */
public class CategoryActivity extends Activity {
    /**
     * The request is asynchronous, so whether it was granted is not known when this method
     * returns.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(CategoryActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns true only when RECORD_AUDIO is granted to this process or its caller. The popup mic
     * button checks it before every recognition attempt.
     */
    public boolean checkPermission() {
        int result = checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Identifies this request in the permission result delivered to the activity.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    private ListView listViewCategory;
    private clsData _clsData;
    private DisplayChudeCursorAdapter _DisplayChudeCursorAdapter;
    private DbAdapter dbAdapter;

    private ImageButton activity_category_imgKiemtra;

    private Vibrator vibrator;
    private Resources resources;
    private TextView popup_voice_txtEng;
    private TextView popup_voice_txtCheckResult;
    private ImageButton popup_voice_imgMic;

    /**
     * Reset to 0 by both show methods and incremented on every bindView, so it counts binds rather
     * than rows. Scrolling back over rows binds them again and pushes it past the row count. Its
     * value becomes the fifth tag field.
     */
    private int iCount = 0;
    /**
     * English text of the row whose mic was tapped last. The mic handler sets it, the dialog shows
     * it, and onResults compares speech against it.
     */
    private String DETAIL_ENG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // Adding FLAG_FULLSCREEN and clearing FLAG_FORCE_NOT_FULLSCREEN hides the status bar for
        // this window.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // The bitmap repeats only along X, so the action bar background tiles sideways and is
        // stretched vertically.
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.bgtab);
        BitmapDrawable bd = new BitmapDrawable(bm);
        bd.setTileModeX(Shader.TileMode.REPEAT);
        actionBar.setBackgroundDrawable(bd);

        _clsData = new clsData();

        // Shows any interstitial ad already held in clsData, then stores a fresh one from
        // resetInterstitial for the next screen.
        if (_clsData.mInterstitialAd != null)
            _clsData.mInterstitialAd.show(this);
        _clsData.mInterstitialAd = _clsData.resetInterstitial(this);

        AdView mAdView = findViewById(R.id.adCategory);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        setTitle("Tiếng Anh - " + _clsData.getChudecaodao(clsData.SELECTED_CHUDE));

        // The database must be open before iniData and the show methods run, because the show
        // methods query it straight away.
        dbAdapter = new DbAdapter(getBaseContext());
        dbAdapter.open();
        iniData();
        // A BAITAP topic lists one lesson's sentences by SELECTED_MABAI, and every other topic
        // goes through showData2ListView.
        if (_clsData.SELECTED_CHUDE.equals(clsData.chudeTiengAnh.BAITAP.toString())) {
            showData2ListViewBaitap();
        } else showData2ListView();
    }

    /**
     * Creates the recognizer before any row can be tapped, since the popup mic calls sr directly.
     */
    private void iniData() {

        sr = SpeechRecognizer.createSpeechRecognizer(this);
        sr.setRecognitionListener(new listener());

        resources = getResources();

        listViewCategory = findViewById(R.id.listViewCategory);

        activity_category_imgKiemtra = findViewById(R.id.activity_category_imgKiemtra);
        // Sets the checker choice in clsData before starting CheckerActivity. For BAITAP the
        // choice is MOT_BAI with SELECTED_MABAI, otherwise it is CHU_DE with SELECTED_CHUDE.
        activity_category_imgKiemtra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vibrates for 10 ms only when checkVibrationIsOn returns true.
                if (_clsData.checkVibrationIsOn(getApplicationContext()))
                    vibrator.vibrate(10);
                if (_clsData.SELECTED_CHUDE.equals(clsData.chudeTiengAnh.BAITAP.toString())) {
                    _clsData.luachonChecker_PHANLOAI = clsData.luachonChecker.MOT_BAI.toString();
                    _clsData.luachonChecker_MABAI = _clsData.SELECTED_MABAI;
                } else {
                    _clsData.luachonChecker_PHANLOAI = clsData.luachonChecker.CHU_DE.toString();
                    _clsData.luachonChecker_MABAI = _clsData.SELECTED_CHUDE;
                }
                Intent intent = new Intent(getBaseContext(), CheckerActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds each cursor row to a chitiet_info view and attaches its click handlers. Those handlers
     * read the row's tag, not these adapter fields, because the fields are overwritten on every
     * bind.
     */
    public class DisplayChudeCursorAdapter extends CursorAdapter {
        public DisplayChudeCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }

        // The newView method is used to inflate a new view and return it, you don't bind any data to the view at
        // this point.
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.chitiet_info, parent, false);
        }

        String sChude = "";
        String sEng = "";
        String sVie = "";
        String sTenfile = "";

        /**
         * Looks up a drawable by name at runtime. getIdentifier returns 0 when no resource has
         * that name.
         */
        public int getDrawable(Context context, String name) {
            return context.getResources().
                    getIdentifier(name, "drawable", context.getPackageName());
        }

        @Override
        public void bindView(View view, final Context context, final Cursor cursor) {
            iCount++;

            TextView chitiet_info_eng = view.findViewById(R.id.chitiet_info_eng);
            TextView chitiet_info_vie = view.findViewById(R.id.chitiet_info_vie);
            TextView chitiet_info_viesub = view.findViewById(R.id.chitiet_info_viesub);
            final ImageView chitiet_info_liked = view.findViewById(R.id.chitiet_info_liked);

            ImageView chitiet_info_sound = view.findViewById(R.id.chitiet_info_sound);
            ImageView chitiet_info_mic = view.findViewById(R.id.chitiet_info_mic);
            LinearLayout chitiet_info_layout = view.findViewById(R.id.chitiet_info_layout);
            final LinearLayout chitiet_info_layout_eng = view.findViewById(R.id.chitiet_info_layout_eng);
            final LinearLayout chitiet_info_layout_vie = view.findViewById(R.id.chitiet_info_layout_vie);

            // Both layouts start hidden on every bind, and the tag is reset to match, so a
            // recycled view never shows or keeps a previous row's expanded state.
            chitiet_info_layout_vie.setVisibility(View.GONE);
            chitiet_info_layout_eng.setVisibility(View.GONE);
            chitiet_info_layout_vie.setTag("1");

            // The label comes from the row's "phanloai" column, passed through getChudecaodao.
            sChude = _clsData.getChudecaodao(cursor.getString(cursor.getColumnIndexOrThrow("phanloai")));
            // HTML line breaks become newlines, so "Hi<br>there" is stored and shown on two lines.
            sEng = cursor.getString(cursor.getColumnIndexOrThrow("english")).replace("<br>", "\n");

            sTenfile = cursor.getString(cursor.getColumnIndexOrThrow("tenfile"));

            chitiet_info_eng.setText(cursor.getString(cursor.getColumnIndexOrThrow("english")).replace("<br>", "\n"));
            chitiet_info_vie.setText(cursor.getString(cursor.getColumnIndexOrThrow("vietnam")));
            chitiet_info_viesub.setText(cursor.getString(cursor.getColumnIndexOrThrow("vietnam")));
            int iLiked = 0;
            // The vie layout's tag acts as a toggle. "1" means collapsed, so a tap shows both
            // layouts and stores "0", and the next tap hides them and stores "1" again.
            chitiet_info_vie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_clsData.isNull2Int(String.valueOf(chitiet_info_layout_vie.getTag())) == 1) {
                        chitiet_info_layout_vie.setVisibility(View.VISIBLE);
                        chitiet_info_layout_eng.setVisibility(View.VISIBLE);
                        chitiet_info_layout_vie.setTag("0");
                    } else {
                        chitiet_info_layout_vie.setVisibility(View.GONE);
                        chitiet_info_layout_eng.setVisibility(View.GONE);
                        chitiet_info_layout_vie.setTag("1");
                    }
                }
            });

            // An empty "liked" column counts as 0. Any other value is parsed, so "1" gives 1, and
            // a non-numeric value would throw NumberFormatException.
            if (!cursor.getString(cursor.getColumnIndexOrThrow("liked")).equals(""))
                iLiked = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("liked")));
            // Tag layout: liked#@@_id#@@label#@@english#@@iCount#@@tenfile, so split gives indexes
            // 0 to 5. String.split drops trailing empty strings, so an empty file name leaves only
            // five parts, which is why readers check for a length of at least 6.
            chitiet_info_liked.setTag(iLiked
                    + "#@@" + cursor.getString(cursor.getColumnIndexOrThrow("_id"))
                    + "#@@" + sChude
                    + "#@@" + sEng
                    + "#@@" + iCount
                    + "#@@" + sTenfile);

            chitiet_info_layout.setTag(iLiked
                    + "#@@" + cursor.getString(cursor.getColumnIndexOrThrow("_id"))
                    + "#@@" + sChude
                    + "#@@" + sEng
                    + "#@@" + iCount
                    + "#@@" + sTenfile);

            // Any positive liked value shows the filled star.
            if (iLiked > 0)
                chitiet_info_liked.setImageResource(getDrawable(view.getContext(), "star_like"));
            else
                chitiet_info_liked.setImageResource(getDrawable(view.getContext(), "star_unlike"));

            chitiet_info_liked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] arrTag = chitiet_info_liked.getTag().toString().split("#@@");
                    // keep this row's own sound file name rather than the last bound row's
                    String sTagTenfile = arrTag.length >= 6 ? arrTag[5] : "";
                    // Flips the flag stored in the tag. A positive value becomes "0" and is saved
                    // as false for the row _id in arrTag[1], while 0 becomes "1" and is saved as
                    // true. The other tag fields are copied unchanged.
                    if (Integer.parseInt(arrTag[0]) > 0) {
                        chitiet_info_liked.setTag("0"
                                + "#@@" + arrTag[1]
                                + "#@@" + arrTag[2]
                                + "#@@" + arrTag[3]
                                + "#@@" + arrTag[4]
                                + "#@@" + sTagTenfile
                        );
                        chitiet_info_liked.setImageResource(getDrawable(v.getContext(), "star_unlike"));
                        dbAdapter.updateRowLiked(Integer.parseInt(arrTag[1]), false);//update liked
                    } else {
                        chitiet_info_liked.setTag("1"
                                + "#@@" + arrTag[1]
                                + "#@@" + arrTag[2]
                                + "#@@" + arrTag[3]
                                + "#@@" + arrTag[4]
                                + "#@@" + sTagTenfile
                        );
                        chitiet_info_liked.setImageResource(getDrawable(v.getContext(), "star_like"));
                        dbAdapter.updateRowLiked(Integer.parseInt(arrTag[1]), true);//update liked
                    }
                    // the list's cursor reads the new flag, so a row bound again shows it
                    cursor.requery();
                }
            });
            // The gates run in order: optional vibration, then the network check, then permission.
            // Failing the network check shows a toast and stops. When permission is missing it is
            // requested and checked again, and the handler stops if it is still missing.
            chitiet_info_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_clsData.checkVibrationIsOn(getApplicationContext()))
                        vibrator.vibrate(10);
                    if (!_clsData.checkNetworkConnect(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "Chức năng này cần kết nối 3G/Wifi!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!_clsData.checkPermission(getBaseContext())) {
                        requestPermission();
                        if (!_clsData.checkPermissionAgain(getBaseContext())) {
                            Toast.makeText(getApplicationContext(), "Audio permission denied!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The file name is field 5 of the tag, trimmed and lowercased, so " Hello.MP3
                    // " becomes "hello.mp3" under assets/sounds. Nothing plays when the tag has
                    // fewer than six parts.
                    String[] arrTag = chitiet_info_liked.getTag().toString().split("#@@");
                    if (arrTag.length >= 6) {
                        String sTenfile = arrTag[5].trim().toLowerCase();
                        playSound3(sTenfile);
                    }
                }
            });

            // Passes the same vibration, network and permission gates as the sound button before
            // it builds the voice dialog.
            chitiet_info_mic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_clsData.checkVibrationIsOn(getApplicationContext()))
                        vibrator.vibrate(10);
                    if (!_clsData.checkNetworkConnect(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(), "Chức năng này cần kết nối 3G/Wifi!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!_clsData.checkPermission(getBaseContext())) {
                        requestPermission();
                        if (!_clsData.checkPermissionAgain(getBaseContext())) {
                            Toast.makeText(getApplicationContext(), "Audio permission denied!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    String[] arrTag = chitiet_info_liked.getTag().toString().split("#@@");
                    // Field 3 holds the English text, with its line breaks already converted.
                    DETAIL_ENG = arrTag[3];

                    final Dialog fbDialogue = new Dialog(CategoryActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
                    fbDialogue.setContentView(R.layout.popup_voice);
                    // The popup views are kept in activity fields because listener.onResults
                    // writes its result and mic icon to them.
                    popup_voice_txtEng = fbDialogue.findViewById(R.id.popup_voice_txtEng);
                    popup_voice_txtCheckResult = fbDialogue.findViewById(R.id.popup_voice_txtCheckResult);
                    popup_voice_imgMic = fbDialogue.findViewById(R.id.popup_voice_imgMic);

                    ImageButton popup_voice_imgClose = fbDialogue.findViewById(R.id.popup_voice_imgClose);
                    popup_voice_txtEng.setText(DETAIL_ENG);
                    popup_voice_imgMic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Permission is checked again at tap time, because it may still be
                            // pending or denied after the earlier request.
                            if (!checkPermission()) {
                                popup_voice_txtCheckResult.setText("Ứng dụng chưa được cấp quyền truy cập Audio. Bạn cần cấp quyền trong cài đặt ứng dụng!");
                                return;
                            }

                            // The icon changes to tapmicing while listening, and onResults changes
                            // it back to tapmic.
                            popup_voice_imgMic.setImageDrawable(resources.getDrawable(R.drawable.tapmicing));
                            // Stops any session still running before starting a new one on the
                            // same recognizer.
                            sr.stopListening();
                            Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                            // With at most one result, data.get(0) in onResults is the only
                            // hypothesis.
                            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                            recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.fenvalin.english");
                            sr.startListening(recognizerIntent);
                        }
                    });

                    popup_voice_imgClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fbDialogue.dismiss();
                        }
                    });
                    fbDialogue.show();
                }
            });
        }
    }

    /**
     * Created in iniData and destroyed in onDestroy, and shared by every dialog opened from the
     * list.
     */
    private SpeechRecognizer sr;

    /**
     * Only onResults does anything, and every other callback is empty.
     */
    class listener implements RecognitionListener {
        public void onReadyForSpeech(Bundle params) {
        }

        public void onBeginningOfSpeech() {
        }

        public void onRmsChanged(float rmsdB) {
        }

        public void onBufferReceived(byte[] buffer) {
        }

        public void onEndOfSpeech() {
        }

        public void onError(int error) {
        }

        public void onResults(Bundle results) {
            ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            String stringTemp = "";
            // Compares the first hypothesis with DETAIL_ENG through CompareResultVoice. A false
            // result prefixes the heard text with a message, and a true result shows a fixed
            // message.
            if (!_clsData.CompareResultVoice(DETAIL_ENG, data.get(0))) {
                stringTemp = "Không phải: " + data.get(0);
            } else stringTemp = "Rất chính xác!";

            popup_voice_txtCheckResult.setText(stringTemp);

            popup_voice_imgMic.setImageDrawable(resources.getDrawable(R.drawable.tapmic));
        }

        public void onPartialResults(Bundle partialResults) {
        }

        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * Holds one player at a time, so a new sound releases the previous one.
     */
    private MediaPlayer mPlayer;

    /**
     * Plays an asset by file descriptor, offset and length, because assets sit inside the APK
     * file. openFd runs before the old player is released, so a missing file only shows the toast
     * and leaves any current sound playing.
     */
    private void playSound3(String sTenfile) {
        try {
            AssetFileDescriptor afd = getAssets().openFd("sounds/" + sTenfile);
            // The previous player is released before a new one takes its place.
            if (mPlayer != null) mPlayer.release();
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // setDataSource has already taken the descriptor, so the asset handle can be closed
            // before prepare.
            afd.close();
            // prepare is synchronous, so start can follow at once.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Toast.makeText(this, "Phát âm câu này đang hoàn thiện\nChúng tôi sẽ update trong sắp tới!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * YEUTHICH lists the liked rows, and every other topic queries by SELECTED_CHUDE. A null
     * cursor leaves the list without an adapter.
     */
    private void showData2ListView() {
        iCount = 0;
        Cursor cursor;
        if (_clsData.SELECTED_CHUDE.equals(clsData.chudeTiengAnh.YEUTHICH.toString())) {
            cursor = dbAdapter.fetchTimkiemLiked(0);
        } else {
            cursor = dbAdapter.fetchTimkiemChude(_clsData.SELECTED_CHUDE, 0);
        }

        if (cursor == null) {
            return;
        }

        _DisplayChudeCursorAdapter = new DisplayChudeCursorAdapter(this, cursor);
        listViewCategory.setAdapter(_DisplayChudeCursorAdapter);
    }

    /**
     * Lists the rows of the lesson in SELECTED_MABAI, and a null cursor leaves the list empty.
     */
    private void showData2ListViewBaitap() {
        iCount = 0;
        Cursor cursor = dbAdapter.fetchDanhsachCauLearning(_clsData.SELECTED_MABAI);

        if (cursor == null) {
            return;
        }
        _DisplayChudeCursorAdapter = new DisplayChudeCursorAdapter(this, cursor);
        listViewCategory.setAdapter(_DisplayChudeCursorAdapter);
    }


    /**
     * Releases the recognizer and closes the adapter's cursor before the database, and the adapter
     * exists only when a show method got a cursor.
     */
    @Override
    protected void onDestroy() {
        sr.destroy();
        if (_DisplayChudeCursorAdapter != null) _DisplayChudeCursorAdapter.getCursor().close();
        dbAdapter.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow acts the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
