/*
 * Shows a screen that launches the platform speech recognizer when the microphone button is
 * pressed, and receives its result. onCreate sets up the action bar, the full-screen window and
 * the tiled background, then iniData binds the views and the click listener. Request code 1 links
 * startSpeechRecognition to onActivityResult, and the action bar's up arrow returns through
 * onBackPressed.
 */
package com.fenvalin.english;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;

public class VoiceActivity extends Activity
{
    private TextView activity_voice_txtEng;
    private ImageButton activity_voice_imgMic;
    private ImageButton activity_voice_imgNext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);

        ActionBar actionBar = getActionBar();
        // The up arrow is shown without the home icon; pressing it reaches onOptionsItemSelected
        // as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // Adding FLAG_FULLSCREEN while clearing FLAG_FORCE_NOT_FULLSCREEN hides the status bar for
        // this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        BitmapDrawable background = new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bgtab));
        // The bitmap is tiled horizontally across the action bar; no tile mode is set for the
        // vertical axis.
        background.setTileModeX(Shader.TileMode.REPEAT);
        actionBar.setBackgroundDrawable(background);

        iniData();
    }

    private void iniData() {
        activity_voice_txtEng = findViewById(R.id.activity_voice_txtEng);
        activity_voice_imgMic = findViewById(R.id.activity_voice_imgMic);
        activity_voice_imgNext = findViewById(R.id.activity_voice_imgNext);

        // Only the microphone button gets a listener here; each tap starts a new recognition
        // request.
        activity_voice_imgMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeechRecognition();
            }
        });
    }

    public void startSpeechRecognition()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // These two string-keyed extras ask the recognizer to return the captured audio as well,
        // in the named MIME format; that audio arrives as the URI read through data.getData() in
        // onActivityResult.
        intent.putExtra("android.speech.extra.GET_AUDIO_FORMAT", "audio/AMR");
        intent.putExtra("android.speech.extra.GET_AUDIO", true);
        // Request code 1 is the value onActivityResult checks before it reads the result.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled result, or one with no intent or no audio, carries nothing to read.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        Uri audioUri = data.getData();
        ContentResolver contentResolver = getContentResolver();
        try
        {
            // The returned audio URI is opened through the content resolver and closed at once; an
            // IOException is only printed, so the activity carries on.
            contentResolver.openInputStream(audioUri).close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the up arrow enabled in onCreate; every other item falls through to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
