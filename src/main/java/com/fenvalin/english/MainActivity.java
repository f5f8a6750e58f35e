/*
 * Runs the app's home screen: a banner ad, a grid of phrase topics, and a search box that swaps
 * the grid area for a list of matching phrases from the local database. In each list row the user
 * can reveal the translation, toggle a liked flag stored in the database, play the phrase's sound
 * from the assets, or open a dialog that compares recognized speech with the row's English text.
 * The rows and the speech listener share state through activity fields: DETAIL_ENG, the
 * popup_voice views and the single SpeechRecognizer. That recognizer is created in iniData and
 * destroyed in onDestroy. At startup a config file read from private storage decides whether the
 * bundled database is copied in.
 */
package com.fenvalin.english;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MainActivity extends Activity {

	/**
	 * Request code passed with the RECORD_AUDIO request in requestPermission.
	 */
	private static final int PERMISSION_REQUEST_CODE = 200;
	/**
	 * Reset to 0 by each search and raised once per bindView call, so it counts bind calls since
	 * the last query rather than fixed row positions. Its value becomes the fifth field of each
	 * row's tag.
	 */
	private int iCount = 0;
	/**
	 * Current list adapter; the next search closes its cursor before replacing it.
	 */
	private DisplayCursorAdapter _DisplayCursorAdapter;
	private clsData _clsData;
	private Vibrator vibrator;
	private DbAdapter dbAdapter;
	private EditText txtMainFilter;
	private ListView listViewFilter;
	private LinearLayout layout_Learning;
	private ImageButton imgLearning;
	private ImageButton imgSetting;
	/**
	 * DETAIL_ENG holds the English text of the row whose mic was last tapped, and the speech
	 * listener compares results against it. sLineFile keeps the raw config text read at startup.
	 */
	private String DETAIL_ENG = "", sLineFile = "";
	private Resources resources;
    private GridView gv;

	/**
	 * These three views are reassigned each time a mic dialog opens, so recognition results are
	 * written to the most recently opened dialog.
	 */
	private TextView popup_voice_txtEng;
	private TextView popup_voice_txtCheckResult;
	private ImageButton popup_voice_imgMic;
	private SpeechRecognizer sr;

    /**
     * Parallel to prgmImages: both hold 16 entries, and index i of one pairs with index i of the
     * other in the grid.
     */
    public static String[] prgmNameList = {
            "Thường dùng", "Yêu thích", "Chào hỏi", "Giao tiếp",
            "Kết bạn", "Sức khỏe", "Việc làm", "Mua sắm", "Ăn uống",
            "Giải trí", "Địa điểm", "Du lịch", "Thời tiết", "Nhà ở", "Con số", "Thời gian"};

    public static int[] prgmImages={
            R.drawable.thuongdung, R.drawable.yeuthich, R.drawable.chaohoi, R.drawable.giaotiep,
            R.drawable.ketban, R.drawable.suckhoe, R.drawable.vieclam, R.drawable.muasam, R.drawable.anuong,
            R.drawable.giaitri, R.drawable.diadiem, R.drawable.dulich, R.drawable.thoitiet, R.drawable.nhao,
            R.drawable.conso, R.drawable.thoigian};

	/**
	 * One player is kept at a time and replaced on each play; the flag supports the double-back
	 * exit.
	 */
	private MediaPlayer mPlayer; boolean doubleBackToExitPressedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		AdView adMain = findViewById(R.id.adMain);
		AdRequest adRequest = new AdRequest.Builder().build();
		adMain.loadAd(adRequest);

		// Fullscreen is requested after setContentView here; both flag calls act on the window
		// directly.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		 
		_clsData = new clsData();
		vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// loadConfig runs before dbAdapter is created, but the delayed copy it may schedule reads
		// dbAdapter only three seconds later, by which time the next two lines have set and opened
		// it.
		loadConfig();
		dbAdapter = new DbAdapter(this);
		dbAdapter.open();
		iniData();

		//Show Quảng cáo
		clsData.mInterstitialAd = _clsData.resetInterstitial(this);
	}	
	
	private void iniData()
	{
		// Created once and reused by every mic dialog. The listener is an inner class, so its
		// callbacks reach this activity's fields.
		sr = SpeechRecognizer.createSpeechRecognizer(this);
		sr.setRecognitionListener(new listener());
		
		resources = getResources();
		
		listViewFilter = findViewById(R.id.listViewFilter);
		// The filtered list stays hidden until the search box holds text.
		listViewFilter.setVisibility(View.GONE);
		
		layout_Learning = findViewById(R.id.layout_Learning);
		gv=findViewById(R.id.gridViewMain);
        gv.setAdapter(new GridAdapter(this, prgmNameList,prgmImages));

		// Filter the phrase list as the user types
		txtMainFilter = findViewById(R.id.txtMainFilter);
		txtMainFilter.addTextChangedListener(new TextWatcher() {
			
			@Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The full current text is read from the field rather than from s, and every
				// keystroke runs a fresh database query.
				showData2ListView(txtMainFilter.getText().toString());
	        }
			
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        }
	 
	        @Override
	        public void afterTextChanged(Editable s) {
	        }
	    });

		imgLearning = findViewById(R.id.imgLearning);
		imgLearning.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the learning screen with no extras.
				Intent intent = new Intent(getBaseContext(), LearningActivity.class);
				startActivity(intent);
			}
		});

		imgSetting = findViewById(R.id.imgSetting);
		imgSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The 10 ms vibration happens only when checkVibrationIsOn returns true.
				if(_clsData.checkVibrationIsOn(getApplicationContext()) == true)
					vibrator.vibrate(10);

				// The menu is anchored to the settings button, so it opens next to it.
				PopupMenu popup = new PopupMenu(getApplicationContext(), view);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.menuactivity, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if(item.getItemId() == R.id.action_about)	
						{
							// Shows the about dialog; its back button only dismisses it.
							final Dialog fbDialogue = new Dialog(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
							fbDialogue.setContentView(R.layout.popup_about);
							
							final ImageButton popup_about_Back = fbDialogue.findViewById(R.id.popup_about_imgBack);
							popup_about_Back.setOnClickListener(new OnClickListener(){
								public void onClick(View v) {
									fbDialogue.dismiss();
								}	
							});
							
							fbDialogue.show();	
						}
						else if(item.getItemId() == R.id.action_Rate)
						{
							// The store app is tried first through the market scheme. When no app
							// handles that scheme, ActivityNotFoundException triggers the web page
							// fallback. NO_HISTORY keeps the store out of this task's back stack.
							Uri uri = Uri.parse("market://details?id=com.fenvalin.english");
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
							Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
							Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							try {
								startActivity(goToMarket);
							} catch (ActivityNotFoundException e) {
								startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://play.google.com/store/apps/details?id=com.fenvalin.english")));		 		
							}
						}
						else if(item.getItemId() == R.id.action_App)
						{
							// Same pattern as the rate item: a store search by publisher first,
							// then the web developer page as fallback.
							Uri uri = Uri.parse("market://search?q=pub:SamplePublisher");
							Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
							goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
							Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
							Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							try {
								startActivity(goToMarket);
								} 
								catch (ActivityNotFoundException e) {
								startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/developer?id=samplepublisher")));
								}
						}
						// Every menu item is reported as handled, including ids matched by none of
						// the branches.
						return true;
					}
				});
				popup.show();	
				}
		});
	}
	
	private void loadConfig()
	{
		PackageInfo pInfo = null;
		try {
			// The version name goes into the static clsData.VERSION.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		clsData.VERSION = pInfo.versionName;	
		
		// ret stays empty when the config file does not exist, because openFileInput then throws
		// FileNotFoundException, an IOException. The finally block still passes that empty string
		// on.
		String ret = "";
		try {	
			InputStream inputStream = openFileInput(clsData.FILE_CONFIG);
			if ( inputStream != null ) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				// Lines are joined with no separator, so the config is effectively read as one
				// line.
				while ( (receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}
				
				inputStream.close();
				
				ret = stringBuilder.toString();
			}
		}
		catch (IOException e) {
		}
		finally{
			sLineFile = ret;
			readLineFile(ret);
		}
	}

	/**
	 * Parses the config as "first#order". For "1#2", the first field is 1 (≥ 1), so no copy runs
	 * and TYPE_ORDER becomes 2. For "", for "0#1", or for a first field that fails to parse, bExit
	 * stays true and the database copy is scheduled. On every path CONFIG_FIRSTTIME ends as 1
	 * before saveFileConfig runs.
	 */
	private void readLineFile(String sLine)
	{
		boolean bExit = true;	
		clsData.CONFIG_FIRSTTIME = 0;
		try{
			if(sLine.length() > 0)
			{
				String[] arrSplit = sLine.split("#");
				boolean bFirst = bExit;
				if(Integer.parseInt(arrSplit[0]) >= 1)
				{
					bFirst = false;
					clsData.CONFIG_FIRSTTIME = 1;
				}
				// TYPE_ORDER changes only when a second field exists, so "1" alone keeps its
				// current value.
				if(arrSplit.length >= 2)
					clsData.TYPE_ORDER = Integer.parseInt(arrSplit[1]);
				bExit = bFirst;
			}
		}catch(Exception ex){}
		
		if(bExit == true)
		{
			clsData.CONFIG_FIRSTTIME = 1;
			// The Handler is created on the main thread during onCreate, so the copy runs there
			// after three seconds. The database is closed before the copy and reopened afterward,
			// even if the copy throws.
			new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                try {
	                	dbAdapter.close();
	                	dbAdapter.copyDataBase(getApplicationContext());
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            	}
	                dbAdapter.open();
	            }
	        }, 3000);
		}
		
		// Runs on every path, so the config is written back even on the first start.
		_clsData.saveFileConfig(getApplicationContext());
	}
	
	private void showData2ListView(String sSearch)
	{
		// A non-empty search shows the result list in place of the learning layout. Clearing the
		// box restores the layout.
		if(sSearch.length() > 0)
		{
			listViewFilter.setVisibility(View.VISIBLE);
			layout_Learning.setVisibility(View.GONE);
		}
		else
		{
			listViewFilter.setVisibility(View.GONE);
			layout_Learning.setVisibility(View.VISIBLE);
		}
		
		// Restarts the per-bind counter for the new result set.
		iCount = 0;
		// An empty search still runs the query and keeps the list hidden. A null cursor returns
		// early and leaves the previous adapter in place; otherwise the old cursor is closed.
		Cursor cursor = dbAdapter.fetchTimkiem(sSearch, 0);
		
		if(cursor == null) {return;}
		if(_DisplayCursorAdapter != null) _DisplayCursorAdapter.getCursor().close();
		_DisplayCursorAdapter = new DisplayCursorAdapter(MainActivity.this, cursor);
		listViewFilter.setAdapter(_DisplayCursorAdapter);
	}
	
	/**
	 * Only onResults acts. The other callbacks are empty, so the dialog text changes only when a
	 * result arrives.
	 */
	class listener implements RecognitionListener          
	{
		@Override
		public void onBeginningOfSpeech() {}
		@Override
		public void onBufferReceived(byte[] buffer) {}
		@Override
		public void onEndOfSpeech() {}
		@Override
		public void onError(int error) {}
		@Override
		public void onEvent(int eventType, Bundle params) {} 
		@Override
		public void onPartialResults(Bundle partialResults) {}
		@Override
		public void onReadyForSpeech(Bundle params) {}
		@Override
		public void onRmsChanged(float rmsdB) {}
		
		public void onResults(Bundle results)                   
		{    
			String sResult = "";
			ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			
			// Only the first candidate is used; the request asks for at most one result.
			if(_clsData.CompareResultVoice(DETAIL_ENG, data.get(0)) == false)
				sResult = "Không phải: " + data.get(0);
			else 
				sResult = "Rất chính xác!";
			
			popup_voice_txtCheckResult.setText(sResult);
			// Restores the idle mic image that was swapped out when listening started.
			popup_voice_imgMic.setImageDrawable(resources.getDrawable(R.drawable.tapmic));    	   
		}
	}
	
	 private void requestPermission() 
	 {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);
     }
	 
	/**
	 * Plays assets/sounds/<sTenfile>. Any failure, such as a file missing from the assets, ends in
	 * the toast instead of a crash.
	 */
	private void playSound3(String sTenfile) {
		try
		{
			AssetFileDescriptor fileDescriptor =
			this.getAssets().openFd("sounds/" + sTenfile);
			// The previous player is released before a new one takes its place.
			if(mPlayer != null) mPlayer.release();
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
			fileDescriptor.getStartOffset(),
			fileDescriptor.getLength());
			// Once setDataSource returns, the player no longer needs the descriptor, so it is
			// closed before prepare.
			fileDescriptor.close();
			// prepare is synchronous and blocks the caller until the asset is ready.
			mPlayer.prepare();
			mPlayer.start();
		}catch(Exception ex)
		{
			Toast.makeText(MainActivity.this,"Phát âm câu này đang hoàn thiện\nChúng tôi sẽ update trong sắp tới!", Toast.LENGTH_LONG).show();
		}
	}
	
	 public boolean checkPermission() 
	 {
        // Called from the activity itself, so this checks the app's own grant of RECORD_AUDIO.
        int result = checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
	}
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_new) {
			return true;
		}
        return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Releases the recognizer created in iniData and the database opened in onCreate.
		sr.destroy();
		dbAdapter.close();
		super.onDestroy();
	}

	/**
	 * The first press sets the flag and shows the toast; a second press within 2 s exits. For
	 * example, presses at 0 s and 1.5 s exit. A press at 2.5 s finds the flag already cleared and
	 * only shows the toast again.
	 */
	@Override
	public void onBackPressed() {
		if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
			return;
		}

		this.doubleBackToExitPressedOnce = true;

		Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce=false;
			}
		}, 2000);
	}

	/**
	 * Binds each search result to a chitiet_info row. Click handlers read row data back from the
	 * liked icon's tag, not from adapter fields, because those fields are overwritten by every
	 * bind.
	 */
	public class DisplayCursorAdapter extends CursorAdapter {

		/**
		 * Scratch values rewritten by each bindView call; they describe only the last row bound.
		 */
		String sChude = "", sEng = "", sVie = "", sTenfile = "";
		public DisplayCursorAdapter(Context context, Cursor c) {
			// Flag 0 registers no content observer, so the cursor refreshes only through explicit
			// requery calls.
			super(context,c,0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated against parent for layout params but not attached; the adapter attaches the
			// view.
			View view = inflater.inflate(R.layout.chitiet_info, parent, false);
			return view;
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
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
			// Row views are recycled, so every bind collapses both detail layouts and resets the
			// toggle tag. Otherwise a reused view could keep another row's expanded state.
			chitiet_info_layout_vie.setVisibility(View.GONE);
			chitiet_info_layout_eng.setVisibility(View.GONE);
			chitiet_info_layout_vie.setTag("1");
			
			sChude = _clsData.getChudecaodao(cursor.getString(cursor.getColumnIndexOrThrow("phanloai")));
			// Stored HTML line breaks become newlines for display and for the speech comparison
			// text.
			sEng = cursor.getString(cursor.getColumnIndexOrThrow("english")).replace("<br>", "\n");
			sTenfile = cursor.getString(cursor.getColumnIndexOrThrow("tenfile"));
			chitiet_info_eng.setText(cursor.getString(cursor.getColumnIndexOrThrow("english")).replace("<br>", "\n"));
			chitiet_info_vie.setText(cursor.getString(cursor.getColumnIndexOrThrow("vietnam")));
			chitiet_info_viesub.setText(cursor.getString(cursor.getColumnIndexOrThrow("vietnam")));
			chitiet_info_vie.setOnClickListener(new OnClickListener() {
				public void onClick(View view1) {
					// The layout starts with the tag "1": "1" means the next tap shows both
					// detail layouts and "0" means it hides them.
					int iTag = _clsData.isNull2Int(String.valueOf(chitiet_info_layout_vie.getTag()));
					if(iTag == 1)
					{
						chitiet_info_layout_vie.setVisibility(View.VISIBLE);
						chitiet_info_layout_eng.setVisibility(View.VISIBLE);
						chitiet_info_layout_vie.setTag("0");
					}
					else
					{
						chitiet_info_layout_vie.setVisibility(View.GONE);
						chitiet_info_layout_eng.setVisibility(View.GONE);
						chitiet_info_layout_vie.setTag("1");
					}
				}
				});
			
			int iLiked = 0;
			// An empty liked value counts as 0 (not liked). Any other value is parsed as an
			// integer.
			if(cursor.getString(cursor.getColumnIndexOrThrow("liked")).equals(""))
				iLiked = 0;
			else
				iLiked = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("liked")));
			
			// Tag layout: liked#@@id#@@topic#@@english#@@position#@@sound file
			chitiet_info_liked.setTag(iLiked + "#@@" + cursor.getString(cursor.getColumnIndexOrThrow("_id")) + "#@@" + sChude + "#@@" + sEng + "#@@" + iCount + "#@@" + sTenfile);	
			// The same tag goes on the row container, but the handlers below read only the liked
			// icon's tag.
			chitiet_info_layout.setTag(iLiked + "#@@" + cursor.getString(cursor.getColumnIndexOrThrow("_id")) + "#@@" + sChude + "#@@" + sEng + "#@@" + iCount + "#@@" + sTenfile);
			// Drawables are looked up by name at runtime through getDrawable below.
			if(iLiked > 0)
				chitiet_info_liked.setImageResource(getDrawable(view.getContext(), "star_like"));
			else
				chitiet_info_liked.setImageResource(getDrawable(view.getContext(), "star_unlike"));
			
			chitiet_info_liked.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {	
				String[] arrSplit = chitiet_info_liked.getTag().toString().split("#@@");
				// keep this row's own sound file name rather than the last bound row's
				String sTagTenfile = arrSplit.length >= 6 ? arrSplit[5] : "";
				// Flips only the first tag field and keeps the rest. For example,
				// "0#@@12#@@T#@@Hello#@@3#@@a.mp3" becomes "1#@@12#@@…" with a filled star, and
				// row 12 is marked liked in the database.
				if(Integer.parseInt(arrSplit[0]) > 0)
				{	
					chitiet_info_liked.setTag("0" + "#@@" + arrSplit[1] + "#@@" + arrSplit[2] + "#@@" + arrSplit[3] + "#@@" + arrSplit[4] + "#@@" + sTagTenfile);
					chitiet_info_liked.setImageResource(getDrawable(view.getContext(), "star_unlike"));
					dbAdapter.updateRowLiked(Integer.parseInt(arrSplit[1]), false);
				}
				else
				{	
					chitiet_info_liked.setTag("1" + "#@@" + arrSplit[1] + "#@@" + arrSplit[2] + "#@@" + arrSplit[3] + "#@@" + arrSplit[4] + "#@@" + sTagTenfile);
					chitiet_info_liked.setImageResource(getDrawable(view.getContext(), "star_like"));
					dbAdapter.updateRowLiked(Integer.parseInt(arrSplit[1]), true);
				}
				// the list's cursor reads the new flag, so a row bound again shows it
				getCursor().requery();
			}
			});
			
			chitiet_info_sound.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if(_clsData.checkVibrationIsOn(getApplicationContext()) == true) 
					vibrator.vibrate(10);
				
				// The file name comes from the tag, so each row plays its own sound rather than
				// sTenfile from the last bind. Trimming and lower-casing follow the asset naming.
				String[] arrSplit = chitiet_info_liked.getTag().toString().split("#@@");
				if(arrSplit.length >= 6)
				{
					String sTenFile = arrSplit[5].trim().toLowerCase();
					playSound3(sTenFile);
				}
			 }
			});
			
			chitiet_info_mic.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if(_clsData.checkVibrationIsOn(getApplicationContext()) == true) 
					vibrator.vibrate(10);
				
				// Recognition is refused offline before any permission handling or dialog.
				if(_clsData.checkNetworkConnect(getApplicationContext()) == false)
				{
					Toast.makeText(getApplicationContext(),"Chức năng này cần kết nối 3G/Wifi!", Toast.LENGTH_LONG).show();
					return;
				}
				
				 if (!_clsData.checkPermission(getBaseContext())) 
					{
					 	requestPermission();
					 	if(!_clsData.checkPermissionAgain(getBaseContext()))
					 	{
					 		Toast.makeText(getApplicationContext(),"Audio permission denied!", Toast.LENGTH_SHORT).show(); 
					 		return;
					 	}
					} 
				
				String[] arrSplit = chitiet_info_liked.getTag().toString().split("#@@");
				// The fourth tag field is the row's English text with newlines, and it becomes the
				// target for the comparison in onResults.
				DETAIL_ENG = arrSplit[3];
				
				// A new dialog is built on each tap, and its views replace the popup_voice fields
				// used by the listener.
				final Dialog fbDialogue = new Dialog(MainActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
				fbDialogue.setContentView(R.layout.popup_voice);
				
				popup_voice_txtEng = fbDialogue.findViewById(R.id.popup_voice_txtEng);
				popup_voice_txtCheckResult = fbDialogue.findViewById(R.id.popup_voice_txtCheckResult);
				popup_voice_imgMic = fbDialogue.findViewById(R.id.popup_voice_imgMic);

				ImageButton popup_voice_imgClose = fbDialogue.findViewById(R.id.popup_voice_imgClose);
				
				popup_voice_txtEng.setText(DETAIL_ENG);
				popup_voice_imgMic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Permission is checked again at the moment of the tap, since the earlier
						// request may not have been granted.
						if (!checkPermission()) 
						{
							popup_voice_txtCheckResult.setText("Ứng dụng chưa được cấp quyền truy cập Audio. Bạn cần cấp quyền trong cài đặt ứng dụng!");
		                    return;
		                }
						popup_voice_imgMic.setImageDrawable(resources.getDrawable(R.drawable.tapmicing));    
						// Ends any listening session still running before a new one starts on the
						// shared recognizer.
						sr.stopListening();                                    
						Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);                    
						// Requests US English recognition with a single result.
						intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");            
						intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS,1);            
						intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,"com.fenvalin.english");            
						sr.startListening(intent);  
					}
				});
				
				popup_voice_imgClose.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						fbDialogue.dismiss();
					 }
					});   
				fbDialogue.show();
			 }
			});
		}
		
		/**
		 * Resolves a drawable id by name in this app's package; getIdentifier returns 0 when no
		 * drawable has that name.
		 */
		public int getDrawable(Context activity,String name){
	        int drawableResourceId = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	        return drawableResourceId;
	    }
	}
}
