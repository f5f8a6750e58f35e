/*
 * Runs a timed English quiz over rows read through DbAdapter. Each question is either a speaking
 * prompt checked by the Android speech recognizer or a four-button choice with the correct English
 * text placed at a random button. A CountDownTimer, started by the first press of the next button,
 * keeps writing its remaining milliseconds into iPOINTCurrent. The stored score is that value
 * minus 2000 for each wrong answer. Button answers and recognizer answers both go through
 * showResult, whose dialog leads to the next question, to the end after the last question, or to a
 * retry. ketThuc closes the activity when time runs out, after the final question, or once enough
 * wrong answers pile up.
 */
package com.fenvalin.english;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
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
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * All question, score and timer state lives in fields shared by the listeners. onCreate only
 * builds the screen, and no question exists until the next button is pressed.
 */
public class CheckerActivity extends Activity {

    private static final int PERMISSION_REQUEST_CODE = 200;

    private clsData _clsData;
    private TextView activity_checker_txtEng, activity_checker_txtGuide, activity_checker_txtCount, activity_checker_txtDiem, activity_checker_txtWelcome;
    private ImageButton activity_checker_imgGuide, activity_checker_imgMic, activity_checker_imgSound, activity_checker_imgNext;
    private Button activity_checker_btnQuestion1, activity_checker_btnQuestion2, activity_checker_btnQuestion3, activity_checker_btnQuestion4;
    private TextView activity_checker_txtCheckResult;
    private DbAdapter dbAdapter;

    private LinearLayout layout_option, layout_speak, layout_welcome;
    private SpeechRecognizer sr;
    private Resources resources;
    private MediaPlayer mPlayer;
    private Vibrator vibrator;

    /**
     * Starts as "STOP" and becomes "STARTING" on the first next-button press; only that change
     * starts the timer, and nothing shown sets it back.
     */
    private String STATUS = "STOP";
    /**
     * Comma-separated, single-quoted macau values of every question asked so far, e.g. 'x' after
     * one question and 'x','y' after two; it is passed to the DbAdapter query for each new
     * question.
     */
    private String DANH_SACH_CAU = "";

    /**
     * Asset file name for the current question's audio, read by the sound button.
     */
    private String FILE_SOUND = "";
    /**
     * English text of the current question, used as the prompt, as the correct option and as the
     * reference for speech comparison.
     */
    private String WORD_ENGLISH = "";
    /**
     * 1-based index of the option button that holds the correct answer; each of the four button
     * listeners compares its own index with it.
     */
    private int iPostIsTrue = 0;
    /**
     * iQuestion counts questions created, including the current one; iCount_Ans_False counts every
     * wrong answer, including repeated ones on the same question after a retry.
     */
    private int iQuestion = 0 ,iCount_Ans_False=0;
    /**
     * Milliseconds left on the timer, overwritten on every tick and frozen once the timer is
     * cancelled.
     */
    private int iPOINTCurrent = 0;
    /**
     * Penalty subtracted from iPOINTCurrent for each counted wrong answer.
     */
    private int iPOINTDesc= 2000;
    private MyCountDownTimer myCountDownTimer;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checker);
        ActionBar actionBar = getActionBar();
        // Shows the back arrow; its press arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        //toàn màn hình
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        //action bar
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bgtab);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
        // Repeats the bgtab bitmap horizontally so it fills the whole width of the action bar.
        bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
        actionBar.setBackgroundDrawable(bitmapDrawable);
        vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
        _clsData = new clsData();
        setTitle(_clsData.titleChecker());

        //khoi tao ads interstitial
        if(clsData.mInterstitialAd != null) {
            clsData.mInterstitialAd.show(this);
        }
        clsData.mInterstitialAd = _clsData.resetInterstitial(CheckerActivity.this);
        //adview
        AdView adView = findViewById(R.id.adChecker);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        dbAdapter = new DbAdapter(getBaseContext());
        // The database must be open before iniData, because every question is read through
        // dbAdapter.
        dbAdapter.open();
        iniData();

    }


    /**
     * Advances the counter, takes one more row for the current question and randomly lays it out
     * as a speaking task or a choice task. It reads and extends DANH_SACH_CAU, and sets
     * FILE_SOUND, WORD_ENGLISH and iPostIsTrue for the answer checks.
     */
    private void creatNewQuestion() {
        iQuestion += 1;
        activity_checker_txtCount.setText("Câu: " + String.valueOf(iQuestion)
                + "/" + String.valueOf(clsData.CHECKER_CAUHOI_MAX));

        // Passes the list of codes asked so far with a count of 1; the loop below keeps the values
        // of the last row it visits.
        Cursor cursor = dbAdapter.getDanhsachDataForChecker(DANH_SACH_CAU, 1);
        // The correct button is picked before the options are filled, so the fill below can
        // overwrite exactly that button.
        iPostIsTrue = _clsData.randomNumberFrom(1, 4);
        String _macau="";
        while (cursor.isAfterLast() == false) {
            // A comma goes only before entries after the first, so the list stays a valid quoted
            // sequence such as 'x','y'.
            if (DANH_SACH_CAU.length() > 0) {
                DANH_SACH_CAU += ",";
            }
            DANH_SACH_CAU += "'"+cursor.getString(cursor.getColumnIndexOrThrow("macau"))+"'";
            _macau = cursor.getString(cursor.getColumnIndexOrThrow("macau"));
            //get file_sound
            FILE_SOUND = cursor.getString(cursor.getColumnIndexOrThrow("tenfile"));
            WORD_ENGLISH = cursor.getString(cursor.getColumnIndexOrThrow("english"));
            cursor.moveToNext();
        }
        cursor.close();
        //noi dung cau hoi
        int _questionType = 0;
        // A draw of 5 or less gives a speaking question; any higher draw gives a choice question.
        if (_clsData.randomNumberFrom(0, 10) <= 5) {
            _questionType = 0;//full speak
        } else {
            _questionType = 1;//trac nghiem
        }

        if (_questionType == 0) {
            //show speak
            layout_speak.setVisibility(View.VISIBLE);
            layout_option.setVisibility(View.GONE);
            activity_checker_txtEng.setText(WORD_ENGLISH);
        } else {
            //show option
            layout_speak.setVisibility(View.GONE);
            layout_option.setVisibility(View.VISIBLE);
            activity_checker_txtGuide.setText("Chọn câu đúng mà bạn nghe được");
            int _count = 0;
            // Fetches up to eight rows for the current code; only the first four reach the
            // buttons, and the rest are skipped.
            Cursor cur = dbAdapter.getDanhsachDataForChecker("'"+_macau+"'", 8);
            while (cur.isAfterLast() == false) {
                _count += 1;
                if (_count == 1) {
                    activity_checker_btnQuestion1.setText(cur.getString(cur.getColumnIndexOrThrow("english")));
                } else if (_count == 2) {
                    activity_checker_btnQuestion2.setText(cur.getString(cur.getColumnIndexOrThrow("english")));
                } else if (_count == 3) {
                    activity_checker_btnQuestion3.setText(cur.getString(cur.getColumnIndexOrThrow("english")));
                } else if (_count == 4) {
                    activity_checker_btnQuestion4.setText(cur.getString(cur.getColumnIndexOrThrow("english")));
                }
                cur.moveToNext();
            }
            cur.close();
            // The correct word overwrites whichever button iPostIsTrue names; e.g. with 3, the
            // third fetched text is replaced and the other three buttons remain distractors.
            if (iPostIsTrue == 1) {
                activity_checker_btnQuestion1.setText(WORD_ENGLISH);
            } else if (iPostIsTrue == 2) {
                activity_checker_btnQuestion2.setText(WORD_ENGLISH);
            } else if (iPostIsTrue == 3) {
                activity_checker_btnQuestion3.setText(WORD_ENGLISH);
            } else if (iPostIsTrue == 4) {
                activity_checker_btnQuestion4.setText(WORD_ENGLISH);
            }
        }
    }


    /**
     * Only onResults acts; the other callbacks do nothing, so errors and partial results change
     * neither the screen nor the counters.
     */
    class listener implements RecognitionListener {
        public void onReadyForSpeech(Bundle bundle) {
        }

        public void onBeginningOfSpeech() {
        }

        public void onRmsChanged(float v) {
        }

        public void onBufferReceived(byte[] bytes) {
        }

        public void onEndOfSpeech() {
        }

        public void onError(int i) {
        }

        public void onEvent(int i, Bundle bundle) {
        }

        public void onPartialResults(Bundle bundle) {
        }

        public void onResults(Bundle bundle) {

            // Because the recognizer intent asks for at most one result, the first entry is the
            // only candidate checked.
            ArrayList<String> stringArrayList = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            // Matching is delegated to CompareResultVoice; on a mismatch the heard text is shown
            // back to the player.
            if(_clsData.CompareResultVoice(WORD_ENGLISH,stringArrayList.get(0))==false) {
                showResult(false,"Không phải: "+stringArrayList.get(0));
            } else {
              showResult(true,"Rất chính xác!");
            }
            // Puts the idle microphone icon back after a result, undoing the listening icon set
            // when the mic was tapped.
            activity_checker_imgMic.setImageDrawable(resources.getDrawable(R.drawable.tapmic));
        }
    }

    /**
     * Creates the recognizer and wires every view and listener. It shows only the welcome layout
     * until the first question replaces it.
     */
    private void iniData() {
        sr = SpeechRecognizer.createSpeechRecognizer(this);
        sr.setRecognitionListener(new listener());
        resources = getResources();
        layout_speak = findViewById(R.id.layout_speak);
        layout_option = findViewById(R.id.layout_option);
        layout_welcome = findViewById(R.id.layout_welcome);
        layout_speak.setVisibility(View.GONE);
        layout_option.setVisibility(View.GONE);
        layout_welcome.setVisibility(View.VISIBLE);




        activity_checker_txtEng = findViewById(R.id.activity_checker_txtEng);
        activity_checker_txtGuide = findViewById(R.id.activity_checker_txtGuide);
        activity_checker_txtCount = findViewById(R.id.activity_checker_txtCount);
        activity_checker_txtWelcome = findViewById(R.id.activity_checker_txtWelcome);
        activity_checker_txtDiem = findViewById(R.id.activity_checker_txtDiem);
        activity_checker_btnQuestion1 = findViewById(R.id.activity_checker_btnQuestion1);
        activity_checker_btnQuestion2 = findViewById(R.id.activity_checker_btnQuestion2);
        activity_checker_btnQuestion3 = findViewById(R.id.activity_checker_btnQuestion3);
        activity_checker_btnQuestion4 = findViewById(R.id.activity_checker_btnQuestion4);
        activity_checker_txtCheckResult = findViewById(R.id.activity_checker_txtCheckResult);
        activity_checker_imgGuide = findViewById(R.id.activity_checker_imgGuide);
        activity_checker_imgGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog fbDialogue = new Dialog(CheckerActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
                fbDialogue.setContentView(R.layout.popup_checker_guide);
                ImageButton popup_checker_guide_imgBack=fbDialogue.findViewById(R.id.popup_checker_guide_imgBack);
                popup_checker_guide_imgBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fbDialogue.dismiss();
                    }
                });
                fbDialogue.show();
            }
        });
        activity_checker_imgMic = findViewById(R.id.activity_checker_imgMic);
        activity_checker_imgMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //khoi tao voice
                if (checkPermission() == false) {
                    activity_checker_txtCheckResult.setText("Ứng dụng chưa được cấp quyền truy cập Audio. Bạn cần cấp quyền trong cài đặt ứng dụng!");
                    requestPermission();
                    return;
                } else {

                    // Recognition is blocked without a network connection as judged by
                    // checkNetworkConnect.
                    if (!_clsData.checkNetworkConnect(getApplicationContext())){
                        Toast.makeText(getApplicationContext(),"Chức năng này cần kết nối 3G/Wifi!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    //check quyen runtime
                    if (!_clsData.checkPermission(getBaseContext())) {
                        requestPermission();
                        //neu van ko duoc cap quyen:
                        if (_clsData.checkPermissionAgain(getBaseContext()) == false) {
                            Toast.makeText(getApplicationContext(), "Audio permission denied!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                activity_checker_imgMic.setImageDrawable(resources.getDrawable(R.drawable.tapmicing));
                // Stops any session still running from an earlier tap before a new one starts on
                // the same recognizer.
                sr.stopListening();
                Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Fixes recognition to US English and one result, which is what onResults relies
                // on when it reads index 0.
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.fenvalin.english");
                sr.startListening(recognizerIntent);
            }
        });
        activity_checker_imgSound = findViewById(R.id.activity_checker_imgSound);
        activity_checker_imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSound3(FILE_SOUND);
            }
        });
        activity_checker_imgNext = findViewById(R.id.activity_checker_imgNext);
        activity_checker_imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first press starts the session; every press, including that one,
                // creates a question.
                if (STATUS.equals("STOP")) {
                    STATUS = "STARTING";
                    activity_checker_imgNext.setImageResource(R.drawable.imgnext);
                    layout_welcome.setVisibility(View.GONE);
                    // The next button is hidden once the session starts, so later questions come
                    // from the continue button in the result dialog.
                    activity_checker_imgNext.setVisibility(View.GONE);
                    // Cancels any earlier timer so that only one timer writes iPOINTCurrent.
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                    }
                    // Counts down from clsData.POINT_MAX milliseconds, ticking every 3 ms so the
                    // shown score follows the remaining time closely.
                    myCountDownTimer = new MyCountDownTimer(clsData.POINT_MAX, 3);
                    myCountDownTimer.start();
                }
                creatNewQuestion();
            }
        });

       // Each option button compares its own position with iPostIsTrue; a wrong pick reports the
       // correct position number.
       activity_checker_btnQuestion1.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if (iPostIsTrue == 1) {
                   showResult(true,"Chúc mừng bạn!");
               } else {
                   showResult(false,"Sai! Câu trả lời đúng số: "+String.valueOf(iPostIsTrue));
               }
           }
       });
        activity_checker_btnQuestion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (iPostIsTrue == 2) {
                    showResult(true,"Chúc mừng bạn!");
                } else {
                    showResult(false,"Sai! Câu trả lời đúng số: "+String.valueOf(iPostIsTrue));
                }

            }
        });
        activity_checker_btnQuestion3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (iPostIsTrue == 3) {
                    showResult(true,"Chúc mừng bạn!");
                } else {
                    showResult(false,"Sai! Câu trả lời đúng số: "+String.valueOf(iPostIsTrue));
                }

            }
        });
        activity_checker_btnQuestion4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iPostIsTrue == 4) {
                    showResult(true,"Chúc mừng bạn!");
                } else {
                    showResult(false,"Sai! Câu trả lời đúng số: "+String.valueOf(iPostIsTrue));
                }

            }
        });

    }

    /**
     * Counts a wrong answer before showing the dialog, so both the retry check and the saved score
     * include it.
     */
    private void showResult(boolean iIsVictory,String stringMessage) {
        if(iIsVictory==false) iCount_Ans_False+=1;
        final Dialog fbDialogue=new Dialog(this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
        fbDialogue.setContentView(R.layout.popup_checker_result);
        ImageButton popup_checker_result_imgRetry = fbDialogue.findViewById(R.id.popup_checker_result_imgRetry);
        ImageButton popup_checker_result_imgTieptuc = fbDialogue.findViewById(R.id.popup_checker_result_imgTieptuc);
        ImageView popup_checker_result_imgResult = fbDialogue.findViewById(R.id.popup_checker_result_imgResult);
        TextView popup_checker_result_txtResult = fbDialogue.findViewById(R.id.popup_checker_result_txtResult);
        popup_checker_result_txtResult.setText(stringMessage);

        if(iIsVictory){
            popup_checker_result_imgResult.setImageDrawable(resources.getDrawable(R.drawable.ans_correct));
        }
        else {
            popup_checker_result_imgResult.setImageDrawable(resources.getDrawable(R.drawable.ans_incorrect));
        }
        // On the last question the continue button shows the end icon, matching its end-of-session
        // branch below.
        if(iQuestion >= clsData.CHECKER_CAUHOI_MAX){
            popup_checker_result_imgTieptuc.setImageDrawable(resources.getDrawable(R.drawable.ketthuc));
        }
        popup_checker_result_imgTieptuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At or past the last question it saves and ends; otherwise it moves to a new
                // question.
                if (iQuestion >= clsData.CHECKER_CAUHOI_MAX) {
                    saveData2DB();
                    ketThuc();
                } else {
                    //random cau mới
                    creatNewQuestion();
                }
                fbDialogue.dismiss();
            }
        });

       // Retry does not create a question, so the player answers the same one again, and each
       // further wrong answer is counted again.
       popup_checker_result_imgRetry.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if(iQuestion > clsData.CHECKER_CAUHOI_MAX){
                   showResult_Finish();
               }

               fbDialogue.dismiss();
               // The session ends once six or more wrong attempts have been counted. The dialog is
               // dismissed first so the activity closes without it open.
               if (iCount_Ans_False >= 6) {
                   ketThuc();
               }
           }
       });

        fbDialogue.show();

}
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Shows the welcome layout with the final score and stores it; e.g. 40000 ms left with 2 wrong
     * answers shows 36000.
     */
    private void showResult_Finish(){
        layout_welcome.setVisibility(View.VISIBLE);
        layout_speak.setVisibility(View.GONE);
        layout_option.setVisibility(View.GONE);
        activity_checker_txtWelcome.setText("Bạn đã kết thúc bài kiểm tra!\nBạn được "+String.valueOf(iPOINTCurrent - (iCount_Ans_False * iPOINTDesc)));
        saveData2DB();
    }

    /**
     * Plays an audio asset for the current question through one shared MediaPlayer.
     */
    private void playSound3(String vocab)
    {
        try
        {
            // Sounds are read from assets/sounds/. A missing file or any playback failure only
            // shows the toast. Each call releases the previous player and stores a new one in mPlayer.
            AssetFileDescriptor afd = getAssets().openFd("sounds/"+vocab);
            if (mPlayer != null) mPlayer.release();
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor may be closed once setDataSource returns, because the player keeps
            // its own reference to the data.
            afd.close();

            // prepare is synchronous, so start runs only after the data is ready.
            mPlayer.prepare();
            mPlayer.start();
        }
        catch(Exception e)
        {
            Toast.makeText(this, "Phát âm câu này đang hoàn thiện\nChúng tôi sẽ update trong sắp tới!", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Reports whether RECORD_AUDIO is granted to this process or its caller.
     */
    public boolean checkPermission() {
        return checkCallingOrSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
// Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up/Home behaves the same as the system back action.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onDestroy() {
        // Cancelling the timer here keeps onFinish from calling ketThuc after the activity is
        // destroyed; the recognizer and player are released as well.
        if (myCountDownTimer != null) myCountDownTimer.cancel();
        sr.destroy();
        if (mPlayer != null) mPlayer.release();
        super.onDestroy();
    }

    /**
     * Ends the session. The timer is cancelled first so iPOINTCurrent stops changing. After 600 ms
     * the score is saved, but only if every question was asked, and then the activity closes. An
     * end by timeout or by wrong answers before the last question saves nothing here.
     */
    private void ketThuc() {


        myCountDownTimer.cancel();

        // Created on the UI thread, the Handler posts the delayed runnable back to that thread,
        // where finish may be called.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iQuestion >= clsData.CHECKER_CAUHOI_MAX){
                    saveData2DB();
                }

                finish();
            }
        }, 600);

    }
    private void saveData2DB() {
        // Stores iPOINTCurrent minus 2000 per wrong answer under clsData.luachonChecker_MABAI.
        // E.g. 3000 ms left with 2 wrong answers stores -1000, since nothing clamps the value.
        dbAdapter.updateLearning_Diem(clsData.luachonChecker_MABAI,(iPOINTCurrent - (iCount_Ans_False * iPOINTDesc)));
    }

    /**
     * Drives the score: every tick publishes the remaining time as points, and finishing ends the
     * session.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            DecimalFormat df = new DecimalFormat(clsData.FORMAT_NUMBER);
            // The remaining milliseconds become the current points and are shown through the
            // clsData.FORMAT_NUMBER pattern.
            iPOINTCurrent =(int) millisUntilFinished;
            activity_checker_txtDiem.setText(df.format(iPOINTCurrent));
        }

        @Override
        public void onFinish() {
            //hết giờ
            ketThuc();
        }
    }

}
