/*
 * Shows the user's saved lessons from the local database in a list, each row with its name and its
 * test score or a note that no test was taken. Tapping a row puts the BAITAP topic and that row's
 * mabai into static clsData fields and opens CategoryActivity. The delete icon asks for
 * confirmation, then deletes the row and re-queries. The menu's new item opens a popup that shows
 * a proposed name and creates a lesson of LEARNING_SOLUONGCAU questions. The practice button opens
 * CheckerActivity with ALL_BAI selected. dbAdapter is opened in onCreate before the first query
 * and closed in onDestroy, and every list refresh goes through showData2ListView.
 */
package com.fenvalin.english;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.Menu;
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

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class LearningActivity extends Activity {
	
	private ImageButton activity_learning_imgOnluyen;
	private Vibrator vibrator;
	/**
	 * Holds the current adapter so that its cursor can be closed when showData2ListView replaces
	 * it.
	 */
	private DisplayLearningCursorAdapter _DisplayLearningCursorAdapter;
	private ListView listViewLearning;
	/**
	 * Open from onCreate until onDestroy. Every query, insert and delete in this screen uses it in
	 * between.
	 */
	private DbAdapter dbAdapter;
	/**
	 * Instance used for the vibration setting check and for isNull2Int when binding scores.
	 */
	private clsData _clsData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning);
		
		// Hien thi tren ActionBar
		ActionBar actionBar = getActionBar();
		// The up arrow shown here is handled as android.R.id.home in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		// An status bar
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The force-not-fullscreen flag takes precedence over FLAG_FULLSCREEN, so it is cleared
		// for the status bar to stay hidden.
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Thiet lap hinh nen lap lai tren ActionBar
		BitmapDrawable bd = new BitmapDrawable(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.bgtab));
		// The bitmap repeats along X so it fills the action bar's whole width.
		bd.setTileModeX(Shader.TileMode.REPEAT);
		actionBar.setBackgroundDrawable(bd);

		_clsData = new clsData();
		// Khoi tao vibrator
		vibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);

		// Initial database
		dbAdapter = new DbAdapter(getBaseContext());
		// Must run before showData2ListView at the end of onCreate, which queries through this
		// adapter.
		dbAdapter.open();

		listViewLearning = findViewById(R.id.listViewLearning);
		/*******************************************************************************/
		/* Xu ly button ONLUYEN
		/*******************************************************************************/
		activity_learning_imgOnluyen = findViewById(R.id.activity_learning_imgOnluyen);
		activity_learning_imgOnluyen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Vibrates for 10 ms only when checkVibrationIsOn returns true. The other two
				// handlers use the same test.
				if (_clsData.checkVibrationIsOn(getApplicationContext())) {
					// Rung dien thoai
					vibrator.vibrate(10);
				}

				// The selection is passed through static fields rather than the Intent, so they
				// must be set before startActivity.
				clsData.luachonChecker_PHANLOAI = clsData.luachonChecker.ALL_BAI.toString();
				// Both selection fields get the same ALL_BAI value, which selects every lesson
				// rather than one mabai.
				clsData.luachonChecker_MABAI = clsData.luachonChecker.ALL_BAI.toString();
				
				Intent intent = new Intent(getBaseContext(), CheckerActivity.class);
				startActivity(intent);
			}
		});
		
		// Called last, once the database is open and listViewLearning has been found.
		showData2ListView ();
	}
	private void showData2ListView() {
		Cursor cursor = dbAdapter.fetchDataLearning();
		// On a null cursor the method returns early, so the list keeps its previous adapter and
		// cursor.
		if(cursor == null) return;
		
		// Every call builds a new adapter over a fresh cursor and closes the old cursor. This is
		// how the list refreshes after a create or a delete.
		if (_DisplayLearningCursorAdapter != null) _DisplayLearningCursorAdapter.getCursor().close();
		// Flag 0 turns off auto-requery and content observers, so the list changes only when this
		// method runs again.
		_DisplayLearningCursorAdapter = new DisplayLearningCursorAdapter (this, cursor);
		listViewLearning.setAdapter(_DisplayLearningCursorAdapter);
	}
	public class DisplayLearningCursorAdapter extends CursorAdapter {
		/*****************************************************************
		 * declare parameter and view
		 *****************************************************************/
		String sChude = "";
		String sEng = "";
		String sVie = "";
		String sTenfile = "";
		
		public DisplayLearningCursorAdapter(Context context, Cursor cursor) {
			super(context, cursor, 0);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// attachToRoot is false because the ListView adds the row itself; parent is passed
			// only for its layout parameters.
			return LayoutInflater.from(context).inflate(
					R.layout.learning_info, parent, false);
		}
		/*****************************************************************
		 * Bind data from cursors to the fields in learning_info.xml
		 *****************************************************************/
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
			TextView txtTenbai = view.findViewById(R.id.learning_infor_txtTenbai);
			final TextView txtDiem = view.findViewById(R.id.learning_infor_txtDiem);
			final ImageView imgDel = view.findViewById(R.id.learning_infor_imgDel);
			final LinearLayout learning_infor_layout = view.findViewById(R.id.learning_infor_layout);
			
			// Stored names use "<br>" for line breaks; they are shown as real newlines.
			txtTenbai.setText(cursor.getString(cursor.getColumnIndexOrThrow("tenbai")).replace("<br>", "\n"));
			// Rows are reused across cursor positions, so the tag is reset on every bind. Both
			// click handlers below read the row's mabai back from it at click time.
			learning_infor_layout.setTag(cursor.getString(cursor.getColumnIndexOrThrow("mabai")));
			
			NumberFormat formatter = new DecimalFormat(clsData.FORMAT_NUMBER);
			// isNull2Int turns the stored score text into an int before the test below.
			int iTmp = _clsData.isNull2Int(cursor.getString(cursor.getColumnIndexOrThrow("diem")));
			// Only a score above zero counts as taken. A stored 8 shows "Số điểm kiểm tra: "
			// followed by 8 formatted with FORMAT_NUMBER, while 0 shows the not-yet-tested
			// message.
			txtDiem.setText(iTmp > 0 ? "Số điểm kiểm tra: " + formatter.format(iTmp) : "Bạn chưa làm bài kiểm tra!");
			
			/*****************************************************************************
			 * Xu ly khi click vao mot bai tap
			 *****************************************************************************/
			learning_infor_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (_clsData.checkVibrationIsOn(getApplicationContext())) {
						// Rung dien thoai
						vibrator.vibrate(10);
					}

					// Topic and lesson id go through static fields, so both must be set before
					// startActivity.
					clsData.SELECTED_CHUDE = clsData.chudeTiengAnh.BAITAP.toString();
					clsData.SELECTED_MABAI = learning_infor_layout.getTag().toString();
					
					Intent intent = new Intent(getApplicationContext(), CategoryActivity.class);	
	                startActivity(intent);
				}
			});
			/******************************************************************
			 * Xoa bai tap
			 ******************************************************************/
			imgDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (_clsData.checkVibrationIsOn(getBaseContext())) {
						// Rung dien thoai
						vibrator.vibrate(10);
					}
					
					// The builder needs the Activity itself, not the base context, because a
					// dialog must be attached to an Activity window.
					AlertDialog.Builder builder = new AlertDialog.Builder(LearningActivity.this);

					builder.setTitle("Xác nhận");
					// With setCancelable(false), Back or a tap outside does not close the dialog;
					// only Yes or No does.
					builder.setMessage("Bạn có muốn xóa? ")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											
											dbAdapter.delLearning (learning_infor_layout.getTag().toString());
											// Re-querying after the delete rebuilds the adapter
											// and closes the cursor that still held the deleted
											// row.
											showData2ListView();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alertDialog = builder.create();

					alertDialog.show();
				}
			});
			/*****************************************************************************
			 * End of button xoa bai tap
			 *****************************************************************************/
		}
	}
	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy; after this the database is closed, so no query may run.
		dbAdapter.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.learning, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:			
			// The up arrow acts exactly like Back.
			onBackPressed();
			return true;
		case R.id.learning_new:
				
			// A new dialog is built on each tap of the menu item and is not kept after it closes.
			final Dialog fbDialogue = new Dialog(LearningActivity.this,android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
			fbDialogue.setContentView(R.layout.popup_learning_creat);
			
			final TextView txtTenBai = fbDialogue.findViewById(R.id.popup_learning_creat_txtTenBai);
			final ImageButton creatButton = fbDialogue.findViewById(R.id.popup_learning_creat_imgCreat);
			final ImageButton backButton = fbDialogue.findViewById(R.id.popup_learning_creat_imgBack);
			
			// The proposed name is only displayed. creatLearning below receives just the question
			// count, not the text in txtTenBai.
			txtTenBai.setText(dbAdapter.creatLearning_TenBai_New());
			

			creatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inserts a lesson sized by LEARNING_SOLUONGCAU before the list is refreshed.
					dbAdapter.creatLearning(clsData.LEARNING_SOLUONGCAU);
					
					/******************************************************************
					 * Refresh list and close popup
					 ******************************************************************/
					showData2ListView();
					// Dismissed after the refresh, so the new lesson is already in the list when
					// the popup closes.
					fbDialogue.dismiss();
				}
			});
			/******************************************************************
			  * Go back ..
			 ******************************************************************/
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					fbDialogue.dismiss();
				}
			});
			/******************************************************************
			 * load dialog popup
			 ******************************************************************/
			fbDialogue.show();
			
			// Returning true marks the item as handled, so no other handler processes it.
			return true;

		default:
			// Any other item id is passed to the framework's default handling.
			return super.onOptionsItemSelected(item);
		}

	}

}
