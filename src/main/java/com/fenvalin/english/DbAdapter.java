/*
 * Keeps sentence records and lesson records in a local SQLite database and runs the search,
 * insert, update and random-pick queries the app needs over them. The nested helper creates both
 * tables on first open and drops and recreates them on a version change. open() sets the shared
 * mDb connection, which most methods use directly. Each lesson row stores a comma-separated list
 * of quoted sentence codes. creatLearning builds that list, and fetchDanhsachCauLearning and
 * getDanhsachDataForChecker splice it into IN clauses. Several queries read static settings on
 * clsData to set row limits, excluded categories and the checker source. insertDataFromFile loads
 * sentence rows from an asset file on a worker thread while a progress dialog counts lines.
 */
package com.fenvalin.english;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DbAdapter {
	
    /**
     * Column names of tblData, used both in the create statement and in every projection and
     * ContentValues key below.
     */
    public static final String KEY_ROWID = "_id";
    public static final String KEY_PHANLOAI = "phanloai";
    public static final String KEY_MACAU = "macau";
    public static final String KEY_ENG = "english";
    public static final String KEY_VIE = "vietnam";
    public static final String KEY_KHONGDAU= "khongdau";
    public static final String KEY_TENFILE = "tenfile";
    public static final String KEY_LIKED = "liked";
    public static final String KEY_READED = "readed";
    public static final String KEY_TIMEGETDATA = "timegetdata";
    public static final String KEY_ORDER = "orderby";
    public static final String KEY_OPT1 = "opt1";
    public static final String KEY_OPT2 = "opt2";
    public static final String KEY_OPT3 = "opt3";
    public static final String KEY_OPT4 = "opt4";
      
    //Learning
    public static final String LEAR_ROWID = "_id";
    /**
     * Several of these strings equal KEY_ constants (_id, phanloai, opt1 to opt4, orderby), so
     * both tables have columns with those names.
     */
    public static final String LEAR_PHANLOAI = "phanloai";
    public static final String LEAR_MABAI = "mabai";
    public static final String LEAR_TENBAI = "tenbai";
    public static final String LEAR_THOIGIAN = "thoigian";
    public static final String LEAR_DANHSACHCAU = "danhsachcau";
    public static final String LEAR_DIEM = "diem";
    
    public static final String LEAR_OPT1 = "opt1";
    public static final String LEAR_OPT2 = "opt2";
    public static final String LEAR_OPT3 = "opt3";
    public static final String LEAR_OPT4 = "opt4";
    public static final String LEAR_OPT5 = "opt5";
    public static final String LEAR_OPT6 = "opt6";
    public static final String LEAR_OPT7 = "opt7";
    public static final String LEAR_ORDER = "orderby";
    
    private static final String TAG = "DbAdapter";
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    public static String DB_PATH = "/data/data/com.fenvalin.english/databases/";
    /**
     * The helper opens a database with this file name, and copyDataBase overwrites it with the
     * asset of the same name.
     */
    private static final String DATABASE_NAME = "socpayenglish.db";

    /**
     * Raising this makes the helper call onUpgrade on the next open, which empties both tables.
     */
    private static final int DATABASE_VERSION = 1;

    //Data
    private static final String SQLITE_TABLE = "tblData";
    /**
     * Only _id has a declared type. The other columns are typeless, so SQLite keeps each value
     * with the type it was given, and text '1' and integer 1 compare as different values. "if not
     * exists" leaves an existing table and its rows untouched.
     */
    private static final String DATABASE_CREATE =
        "CREATE TABLE if not exists " + SQLITE_TABLE + " (" +
            KEY_ROWID + " integer PRIMARY KEY autoincrement," +
            KEY_PHANLOAI + "," +
            KEY_MACAU + "," +
            KEY_ENG + "," +
            KEY_VIE + "," +
            KEY_KHONGDAU + "," +
            KEY_TENFILE + "," +
            KEY_LIKED + "," +
            KEY_READED + "," +
            KEY_TIMEGETDATA + "," +
            KEY_OPT1 + "," +
            KEY_OPT2 + "," +
            KEY_OPT3+ "," +
        	KEY_OPT4+ "," +
        	KEY_ORDER+ ", UNIQUE (" + KEY_ROWID +"));";
    
    //Learning
    private static final String SQLITE_TABLE_LEARNING = "tblLearning";
    /**
     * danhsachcau holds lesson code lists in the form 'A1','B2', which are pasted directly into
     * SQL IN clauses elsewhere.
     */
    private static final String DATABASE_CREATE_LEARNING =
        "CREATE TABLE if not exists " + SQLITE_TABLE_LEARNING + " (" +
        	LEAR_ROWID + " integer PRIMARY KEY autoincrement," +
        	LEAR_PHANLOAI + "," +
        	LEAR_MABAI + "," +
        	LEAR_TENBAI + "," +
        	LEAR_THOIGIAN + "," +
        	LEAR_DANHSACHCAU + "," +
        	LEAR_DIEM + "," +
        	LEAR_OPT1 + "," +
            LEAR_OPT2 + "," +
            LEAR_OPT3 + "," +
            LEAR_OPT4 + "," +
            LEAR_OPT5 + "," +
        	LEAR_OPT6+ "," +
        	LEAR_OPT7+ "," +
        	LEAR_ORDER+ ", UNIQUE (" + LEAR_ROWID +"));";
    
    /**
     * Reassigned on every insert and update, so one shared instance carries the minute-precision
     * "yyyy-MM-dd HH:mm" pattern.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Kept so the helper can be built later, by open() or lazily by the update methods that create
     * it on demand.
     */
    private final Context mCtx;
    
    /**
     * Shared between insertDataFromFile and its worker thread, which advances and dismisses it.
     */
    private ProgressDialog progressBar;
	/**
	 * new Handler() binds to the Looper of the thread that constructs the adapter, so the
	 * constructing thread needs a Looper or construction throws.
	 */
	private Handler progressBarbHandler = new Handler();
 
    /**
     * SQLiteOpenHelper creates or opens the file only when getWritableDatabase is first called,
     * and it runs onCreate or onUpgrade at that moment.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
 
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs when the file has user version 0. Because both statements use "if not exists",
            // running them against a file that already has the tables keeps its rows.
            db.execSQL(DATABASE_CREATE);
            db.execSQL(DATABASE_CREATE_LEARNING);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Called only when the stored version is lower than DATABASE_VERSION. All sentence and
            // lesson rows are lost.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Both tables are dropped before onCreate, so the schema is rebuilt from the current
            // create strings.
            db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + SQLITE_TABLE_LEARNING);
            onCreate(db);
        }
    }    
     
    /**
     * Stores only the context. No database is opened until open() or one of the lazy update
     * methods runs.
     */
    public DbAdapter(Context ctx) {
        this.mCtx = ctx;
    }
     
    /**
     * Builds a new helper on each call and opens a writable connection, creating or upgrading the
     * schema if needed. Returning this allows new DbAdapter(ctx).open().
     */
    public DbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    
    /**
     * Replaces the database file with the bundled asset byte for byte. The helper opens whatever
     * file sits at this path, so calling this before open() makes open() use the copied data.
     */
    public void copyDataBase(Context context) throws Exception{
		String outFileName = context.getDatabasePath(DATABASE_NAME).getPath();

		File dbFile = new File(outFileName);		
		// The delete result is ignored, so a file that does not exist yet is not an error.
		dbFile.delete();
		
		// Throws IOException if no asset has this name. A missing databases directory makes the
		// FileOutputStream below throw as well, and the exception propagates to the caller.
		InputStream myInput = context.getAssets().open(DATABASE_NAME);
	
		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);
	
		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop. For example, a 3000-byte asset is
		// written as 1024, 1024 and 952 bytes.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
		}
	
		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
    }
 
    /**
     * Closes the helper and with it the connection. mDb keeps its reference, so methods that use
     * it need open() again afterwards.
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }
    
    /**
     * Tim kiem noi dung cau
     * QUERY_TOP: so dong toi da tra ve (0: khong gioi han)
     */
    public Cursor fetchTimkiem(String text, int sortBy) throws SQLException {
        // Matches the text anywhere in the English, Vietnamese or khongdau column. Excluded
        // categories are skipped, and results are grouped by phanloai with the highest orderby
        // first.
        Cursor mCursor;
        String sql="";
        
        String strOrderby= "";
        // query() appends the orderBy text after ORDER BY exactly as given, so LIMIT can ride
        // along. With QUERY_TOP 50 the tail is "ORDER BY phanloai, orderby DESC  LIMIT 50". DESC
        // applies only to orderby, and phanloai stays ascending.
        if (clsData.QUERY_TOP> 0){
        	strOrderby= KEY_PHANLOAI + ", "+ KEY_ORDER + " DESC "+ " LIMIT "+ String.valueOf(clsData.QUERY_TOP);
        }
        else{
        	strOrderby= KEY_PHANLOAI + ", "+ KEY_ORDER + " DESC ";
        }
        
        // Wrapped in % for a substring match, so "cat" matches "education". A % or _ typed by the
        // user acts as a wildcard, and empty text matches every non-null value. SQLite LIKE
        // ignores case only for ASCII letters.
        String likeText = "%"+ text+ "%";
        // The search text is bound through ? placeholders, but chude_NotAll is inserted as SQL
        // text and must already be a list such as 'x','y'.
        sql = "("+ KEY_ENG + " like ? OR "+ KEY_VIE + " like ? OR "+ KEY_KHONGDAU + " like ?) AND "+ KEY_PHANLOAI + " NOT IN ("+ clsData.chude_NotAll+")";
        
        mCursor = mDb.query(SQLITE_TABLE, new String[] {KEY_ROWID, KEY_MACAU, KEY_PHANLOAI 
        		, KEY_ENG, KEY_VIE, KEY_KHONGDAU, KEY_TENFILE, KEY_LIKED, KEY_READED, KEY_TIMEGETDATA
        		, KEY_OPT1, KEY_OPT2, KEY_OPT3, KEY_OPT4, KEY_ORDER}, sql, new String[] {likeText, likeText, likeText},
                null, null, strOrderby);
        // Positions the cursor on the first row so callers can read at once. With no match,
        // getCount() is 0 and isAfterLast() is true.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        // The caller owns the returned cursor and must close it.
        return mCursor;
 
    }
    
    /**
     * Tim kiem theo chu de
     * QUERY_TOP: so dong toi da tra ve (0: khong gioi han)
     */
    public Cursor fetchTimkiemChude(String chude, int sortBy) throws SQLException {
        // Returns the rows of one category with the same ordering, limit and exclusions as
        // fetchTimkiem.
        Cursor mCursor;
        String sql="";
        
        String strOrderby= "";
        if (clsData.QUERY_TOP> 0){
        	strOrderby= KEY_PHANLOAI + ", "+ KEY_ORDER + " DESC "+ " LIMIT "+ String.valueOf(clsData.QUERY_TOP);
        }
        else{
        	strOrderby= KEY_PHANLOAI + ", "+ KEY_ORDER + " DESC ";
        }
        
        // IN (?) with one bound value acts as equality. Passing "a,b" looks for a category
        // literally named "a,b", not for two categories. A category listed in chude_NotAll yields
        // no rows.
        sql = KEY_PHANLOAI + " IN (?) AND "+ KEY_PHANLOAI + " NOT IN ("+ clsData.chude_NotAll+")";
        
        mCursor = mDb.query(SQLITE_TABLE, new String[] {KEY_ROWID, KEY_MACAU, KEY_PHANLOAI 
        		, KEY_ENG, KEY_VIE, KEY_KHONGDAU, KEY_TENFILE, KEY_LIKED, KEY_READED, KEY_TIMEGETDATA
        		, KEY_OPT1, KEY_OPT2, KEY_OPT3, KEY_OPT4, KEY_ORDER}, sql, new String[] {chude},
                null, null, strOrderby);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
 
    }
    
    /**
     * Tim kiem Liked
     * 
     * QUERY_TOP: so dong toi da tra ve (0: khong gioi han)
     */
    public Cursor fetchTimkiemLiked(int sortBy) throws SQLException {
        // Returns rows whose liked column holds the text '1', which is the form updateRowLiked
        // writes.
        Cursor mCursor;
        
        String strOrderby= "";
        if (clsData.QUERY_TOP> 0){
        	strOrderby= KEY_PHANLOAI + ", "+ KEY_ORDER + " DESC "+ " LIMIT "+ String.valueOf(clsData.QUERY_TOP);
        }
        else{
        	strOrderby= KEY_PHANLOAI + ", "+ KEY_ORDER + " DESC ";
        }
        
        // The literal is quoted text, and the column is typeless. A row whose liked was stored as
        // integer 1 would therefore not match.
        mCursor = mDb.query(SQLITE_TABLE, new String[] {KEY_ROWID, KEY_MACAU, KEY_PHANLOAI 
        		, KEY_ENG, KEY_VIE, KEY_KHONGDAU, KEY_TENFILE, KEY_LIKED, KEY_READED, KEY_TIMEGETDATA
        		, KEY_OPT1, KEY_OPT2, KEY_OPT3, KEY_OPT4, KEY_ORDER}, KEY_LIKED +"='1'", null,
                null, null, strOrderby);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * Lay danh sach cau cua bai Learning (LEAR_DANHSACHCAU) theo ma bai
     * 
     * QUERY_TOP: so dong toi da tra ve (0: khong gioi han)
     */
    public Cursor fetchDanhsachCauLearning(String mabai) throws SQLException {
    	// Works in two steps. It reads the lesson's stored code list, then fetches the matching
    	// sentences with the usual exclusions, ordering and limit.
    	String sql="";
    	Cursor mCursor = mDb.rawQuery("SELECT "+ LEAR_DANHSACHCAU +" FROM "+ SQLITE_TABLE_LEARNING +" WHERE "+ LEAR_MABAI + "=?", new String[] {mabai});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        // If no lesson has this code, the cursor is empty and getString(0) throws
        // CursorIndexOutOfBoundsException.
        String macauList = mCursor.getString(0);
        // The first cursor is closed before the variable is reused for the sentence query.
        mCursor.close();
        
        String strOrderby= "";
        if (clsData.QUERY_TOP> 0){
        	strOrderby= KEY_PHANLOAI + ", "+ KEY_ORDER + " DESC "+ " LIMIT "+ String.valueOf(clsData.QUERY_TOP);
        }
        else{
        	strOrderby= KEY_PHANLOAI + ", "+ KEY_ORDER + " DESC ";
        }
        
        // The stored list is pasted in as SQL, for example IN ('A1','B2'). A lesson with an empty
        // list gives IN (), which SQLite accepts and which matches nothing.
        sql = "("+ KEY_MACAU + " IN ("+ macauList +")) AND "+ KEY_PHANLOAI + " NOT IN ("+ clsData.chude_NotAll+")";
        
        mCursor = mDb.query(SQLITE_TABLE, new String[] {KEY_ROWID, KEY_MACAU, KEY_PHANLOAI 
        		, KEY_ENG, KEY_VIE, KEY_KHONGDAU, KEY_TENFILE, KEY_LIKED, KEY_READED, KEY_TIMEGETDATA
        		, KEY_OPT1, KEY_OPT2, KEY_OPT3, KEY_OPT4, KEY_ORDER}, sql, null,
                null, null, strOrderby);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**************************************/
    /**Insert data***/
    /**************************************/
    public long insertData(String phanloai
    		, String macau
    		, String eng
    		, String vie
    		, String khongdau
    		, String tenfile
    		, String liked
    		, String readed
    		, String opt1
    		, String opt2
    		, String opt3
    		, String opt4
    		,int order
    		) throws Exception {
    	
    	// Inserts one sentence row and returns its new _id. SQLiteDatabase.insert returns -1
    	// instead of throwing when the row cannot be written.
    	long rowID;
    	Date c = Calendar.getInstance().getTime();
    	dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PHANLOAI, phanloai);
        initialValues.put(KEY_MACAU, macau);
        initialValues.put(KEY_ENG, eng);
        initialValues.put(KEY_VIE, vie);
        initialValues.put(KEY_KHONGDAU, khongdau);
        initialValues.put(KEY_TENFILE, tenfile);
        initialValues.put(KEY_LIKED, liked);
        initialValues.put(KEY_READED, readed);
        // The caller cannot set the timestamp. It is always the current local time at minute
        // precision.
        initialValues.put(KEY_TIMEGETDATA, dateFormat.format(c));
        initialValues.put(KEY_OPT1, opt1);
        initialValues.put(KEY_OPT2, opt2);
        initialValues.put(KEY_OPT3, opt3);
        initialValues.put(KEY_OPT4, opt4);
        initialValues.put(KEY_ORDER, order);

        rowID= mDb.insert(SQLITE_TABLE, null, initialValues);

        return rowID;
    }
    
    /**Creat Learning random**/
    public boolean creatLearning(int limit){
    	// Picks up to limit random sentences whose opt1 is empty text, then saves their codes as a
    	// new lesson of type MANUAL. It returns true when the insert call does not throw.
    	String sql="";
    	String strShuffle="";
    	
        Cursor mCursor;
        // Rows whose opt1 is NULL do not match = '', so only rows holding empty text are
        // candidates.
        sql = KEY_OPT1 + "=''";
        // ORDER BY RANDOM() shuffles every matching row before LIMIT keeps the first n. With fewer
        // matches, all of them are taken. A limit of 0 gives an empty list.
        strShuffle = " RANDOM() LIMIT "+ String.valueOf(limit);
        
        mCursor = mDb.query(SQLITE_TABLE, new String[] {KEY_ROWID, KEY_PHANLOAI, KEY_MACAU 
		, KEY_ENG, KEY_VIE, KEY_KHONGDAU, KEY_TENFILE, KEY_LIKED, KEY_READED, KEY_TIMEGETDATA
		, KEY_OPT1, KEY_OPT2, KEY_OPT3, KEY_OPT4, KEY_ORDER}, sql, null,
        null, null, strShuffle);
        
        String macauList="";
        
        // Builds a quoted, comma-separated code list. For codes A1 and B2 the result is 'A1','B2',
        // the form later pasted into IN clauses.
        if (mCursor.moveToFirst()) { 
        	//Get danh sach macau
        	while (!mCursor.isAfterLast()) {
        		if (macauList.length()> 0)
        			macauList +=",";// Seperate with comma delimiters
        		macauList +="'"+ mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_MACAU))+ "'";
        		mCursor.moveToNext();
            }
        }
        mCursor.close();
        
        Date thiTime = Calendar.getInstance().getTime();
        // Date.toString gives space-separated fields (day, month, time, zone, year). Removing
        // spaces and '+' leaves one token, used as both the lesson code and its time. Two lessons
        // made in the same second therefore share a code.
        String manualThoigian = thiTime.toString().replace(" ", "").replace("+", "");
        // Computed before the insert, so the count still excludes the lesson being created.
        String manualTenbai = creatLearning_TenBai_New();
        try
        {
        	insertDataLearning("MANUAL"
    		, manualThoigian
    		, manualTenbai
    		, manualThoigian
    		, macauList
    		, 0
    		, ""
    		, ""
    		, ""
    		, ""
    		, ""
    		, ""
    		, ""
    		, ""
    		, 0
    		);
        	// insert reports failure by returning -1 rather than throwing, so that case still
        	// returns true.
        	return true;
        }
        catch (Exception ex){
        	return false;
        }
    }
    
    /**
     * Builds a label from the lesson count plus one, zero-padded below 10, followed by " - " and
     * the current "dd/MM/yyyy HH:mm". With 3 lessons stored the number is 04, and with 12 it is
     * 13.
     */
    public String creatLearning_TenBai_New(){
    	String tenbai="";
    	// The number comes from the current row count. After a deletion, for example from 5
    	// lessons down to 4, the next label repeats 05.
    	int count = getCountLearning() + 1;
    	if (count < 10)
    		tenbai += "Ngày 0"+ count ;
    	else
    		tenbai += "Ngày "+ count ;
    	
    	SimpleDateFormat dfdate_time = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String time = dfdate_time.format(Calendar.getInstance().getTime());
    	
    	tenbai += " - "+ time;
    	
    	return tenbai;
    }
    
    /**Delete Learning By MABAI**/
    public boolean delLearning(String mabai) {
        // Removes every lesson row with this code and returns true only if at least one row was
        // deleted.
        return mDb.delete(SQLITE_TABLE_LEARNING, LEAR_MABAI + "=?", new String[] {mabai}) > 0;
    }
    
    /**
     * Return count learning list
     */
    private int getCountLearning(){
    	// COUNT(*) always returns exactly one row, so getInt(0) yields 0 on an empty table.
    	int count=0;
    	Cursor mCursor = mDb.rawQuery("SELECT COUNT(*) FROM "+ SQLITE_TABLE_LEARNING, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        count = mCursor.getInt(0);
        mCursor.close();
    	return count;
    }
    
    public long insertDataLearning(String phanloai
    		, String mabai
    		, String tenbai
    		, String thoigian
    		, String danhsachcau
    		, int diem
    		, String opt1
    		, String opt2
    		, String opt3
    		, String opt4
    		, String opt5
    		, String opt6
    		, String opt7
    		, String opt8
    		,int order
    		) throws Exception {
    	
    	// Inserts one lesson row and returns its _id, or -1 if the insert fails. thoigian is
    	// stored exactly as passed.
    	long rowID;
    	Date c = Calendar.getInstance().getTime();
    	dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(LEAR_PHANLOAI, phanloai);
        initialValues.put(LEAR_MABAI, mabai);
        initialValues.put(LEAR_TENBAI, tenbai);
        initialValues.put(LEAR_THOIGIAN, thoigian);
        initialValues.put(LEAR_DANHSACHCAU, danhsachcau);
        initialValues.put(LEAR_DIEM, diem);
        initialValues.put(LEAR_OPT1, opt1);
        initialValues.put(LEAR_OPT2, opt2);
        initialValues.put(LEAR_OPT3, opt3);
        initialValues.put(LEAR_OPT4, opt4);
        initialValues.put(LEAR_OPT5, opt5);
        initialValues.put(LEAR_OPT6, opt6);
        initialValues.put(LEAR_OPT7, opt7);
        initialValues.put(LEAR_ORDER, order);

        rowID= mDb.insert(SQLITE_TABLE_LEARNING, null, initialValues);

        return rowID;
    }
    
    public long updateData(long rowId, String phanloai
    		, String macau
    		, String eng
    		, String vie
    		, String khongdau
    		, String tenfile
    		, String liked
    		, String readed
    		, String opt1
    		, String opt2
    		, String opt3
    		, String opt4
    		,int order)throws Exception   {
    	
    	// Rewrites every column of the sentence row with this _id and stamps timegetdata with the
    	// current time. It returns 0 when no row has that id and at most 1 otherwise.
    	Date c = Calendar.getInstance().getTime();
    	dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PHANLOAI, phanloai);
        initialValues.put(KEY_MACAU, macau);
        initialValues.put(KEY_ENG, eng);
        initialValues.put(KEY_VIE, vie);
        initialValues.put(KEY_KHONGDAU, khongdau);
        initialValues.put(KEY_TENFILE, tenfile);
        initialValues.put(KEY_LIKED, liked);
        initialValues.put(KEY_READED, readed);
        initialValues.put(KEY_TIMEGETDATA, dateFormat.format(c));
        initialValues.put(KEY_OPT1, opt1);
        initialValues.put(KEY_OPT2, opt2);
        initialValues.put(KEY_OPT3, opt3);
        initialValues.put(KEY_OPT4, opt4);
        initialValues.put(KEY_ORDER, order);

        int rowsChanged= mDb.update(SQLITE_TABLE, initialValues, "_id="+rowId, null);
        return rowsChanged;
    }
    
    /**
     * Rewrites every column of the lesson row with this _id. It returns the number of rows
     * changed, which is 0 or 1.
     */
    public long updateDataLearning(long rowId, String phanloai
    		, String mabai
    		, String tenbai
    		, String thoigian
    		, String danhsachcau
    		, int diem
    		, String opt1
    		, String opt2
    		, String opt3
    		, String opt4
    		, String opt5
    		, String opt6
    		, String opt7
    		, String opt8
    		,int order)throws Exception   {
    	
    	Date c = Calendar.getInstance().getTime();
    	dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(LEAR_PHANLOAI, phanloai);
        initialValues.put(LEAR_MABAI, mabai);
        initialValues.put(LEAR_TENBAI, tenbai);
        initialValues.put(LEAR_THOIGIAN, thoigian);
        initialValues.put(LEAR_DANHSACHCAU, danhsachcau);
        initialValues.put(LEAR_DIEM, diem);
        initialValues.put(LEAR_OPT1, opt1);
        initialValues.put(LEAR_OPT2, opt2);
        initialValues.put(LEAR_OPT3, opt3);
        initialValues.put(LEAR_OPT4, opt4);
        initialValues.put(LEAR_OPT5, opt5);
        initialValues.put(LEAR_OPT6, opt6);
        initialValues.put(LEAR_OPT7, opt7);
        initialValues.put(LEAR_ORDER, order);

        int rowsChanged= mDb.update(SQLITE_TABLE_LEARNING, initialValues, "_id="+rowId, null);
        return rowsChanged;
    }
    
    // Tu dong update cot LEAR_DIEM neu diemMoi >= diem cu
    public void updateLearning_Diem(String mabai, long diemMoi)  {
    	// Reads the current score of the lesson with this code. When several lessons share the
    	// code, only the first row's score is compared.
    	Cursor mCursor = mDb.rawQuery("SELECT "+ LEAR_DIEM +" FROM "+ SQLITE_TABLE_LEARNING +" WHERE "+ LEAR_MABAI + "=?", new String[] {mabai});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        if (mCursor.getCount() == 0) {
            mCursor.close();
            return;// Khong co bai nay (chu de, tat ca bai): khong luu
        }
        // For example, a new score of 7 against an old score of 5 is written, while 5 against 7
        // leaves the row unchanged.
        long diemCu = mCursor.getLong(0);
        mCursor.close();
        
        // The stored score is replaced only when the new score is equal or higher. An equal score
        // is still written. A code that no lesson has saves nothing.
        if (diemCu > diemMoi){
        	return;// Khong upadte neu diem so moi < diem so cu
        }
        
        // The helper from open() is kept, so getWritableDatabase returns its open connection and
        // close() still reaches it.
        if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
    	
        ContentValues initialValues = new ContentValues();
        initialValues.put(LEAR_DIEM, diemMoi);

        // The update matches by code, so every lesson row sharing that code receives the new
        // score.
        mDb.update(SQLITE_TABLE_LEARNING, initialValues, LEAR_MABAI + "=?", new String[] {mabai});
    }
    
    /**
     * A null argument changes nothing. true stores text "1" and false stores text "0", matching
     * the '1' test in fetchTimkiemLiked.
     */
    public void updateRowLiked(long rowId, Boolean liked) {
    	if (liked != null){
    		// Creates the helper if open() was never called, so this method works on its own.
    		// getWritableDatabase returns the open connection if one already exists.
    		if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
    		mDb = mDbHelper.getWritableDatabase();
    		
    		String strLiked = liked == true ? "1" : "0";
    		
            ContentValues args = new ContentValues();
            args.put(KEY_LIKED, strLiked);
         
            // The id is quoted as text, but _id is an INTEGER PRIMARY KEY, so SQLite converts '5'
            // to 5 before comparing and the row still matches.
            mDb.update(SQLITE_TABLE, args, KEY_ROWID + "='" + rowId + "'", null);
    	}
    }
    
    /**
     * Marks the row as read. The helper and connection are created on demand, as in
     * updateRowLiked.
     */
    public void updateRowReaded(long rowId) {
    
		if (mDbHelper == null) mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		
		// Stored as integer 1, not as text like liked. Because the column is typeless, readers
		// must compare it with the integer form.
		int readed = 1;
		
        ContentValues args = new ContentValues();
        args.put(KEY_READED, readed);
     
        mDb.update(SQLITE_TABLE, args, KEY_ROWID + "='" +rowId +"'", null);
    
	}
    
    
    /**
     * Empties tblData only, and lesson rows are kept. The deleted count is logged, and false is
     * returned when the table was already empty.
     */
    public boolean deleteAllData() {
        int doneDelete = 0;
        doneDelete = mDb.delete(SQLITE_TABLE, null , null);
        Log.w(TAG, Integer.toString(doneDelete));
        return doneDelete > 0;
    }

    /**
     * Returns every column for one category with no ORDER BY, so row order is whatever SQLite
     * produces. QUERY_TOP and chude_NotAll are not applied here.
     */
    public Cursor fetchDataByPhanloai(String phanloai) throws SQLException {
        Cursor mCursor;
                
        mCursor = mDb.query(true, SQLITE_TABLE, new String[] {KEY_ROWID, KEY_PHANLOAI, KEY_MACAU 
        		, KEY_ENG, KEY_VIE, KEY_KHONGDAU, KEY_TENFILE, KEY_LIKED, KEY_READED, KEY_TIMEGETDATA
        		, KEY_OPT1, KEY_OPT2, KEY_OPT3, KEY_OPT4, KEY_ORDER}, 
        		KEY_PHANLOAI + "=?", 
        		new String[] {phanloai}, null, null, null, null);
        
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**Table Learning**/
    public Cursor fetchDataLearning() throws SQLException {
        Cursor mCursor;

        // _id is autoincrement, so sorting it in descending order lists the most recently created
        // lessons first.
        String strOrderby = LEAR_ROWID +" DESC ";
        mCursor = mDb.query(SQLITE_TABLE_LEARNING, new String[] {LEAR_ROWID, LEAR_PHANLOAI 
        		, LEAR_MABAI, LEAR_TENBAI, LEAR_THOIGIAN
        		, LEAR_DANHSACHCAU, LEAR_DIEM, LEAR_OPT1, LEAR_OPT2, LEAR_OPT3, LEAR_OPT4, LEAR_OPT5, LEAR_OPT6, LEAR_OPT7, LEAR_ORDER}, 
        		"1=1", 
        		null, null, null, strOrderby);
        
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    /**
     * A null or empty category returns every sentence. Otherwise only that category is returned.
     * Both cases sort by orderby ascending, the reverse of the search methods.
     */
    public Cursor fetchDataByPhanloaiOld(String phanloai) throws SQLException {
        Cursor mCursor;
        
        if (phanloai == null || phanloai.length() == 0) {
            mCursor = mDb.query(SQLITE_TABLE, new String[] {KEY_ROWID, KEY_PHANLOAI 
            		, KEY_MACAU, KEY_ENG, KEY_VIE
            		, KEY_KHONGDAU, KEY_TENFILE, KEY_LIKED, KEY_READED, KEY_TIMEGETDATA
            		, KEY_OPT1, KEY_OPT2, KEY_OPT3, KEY_OPT4, KEY_ORDER}, 
            		null, null, null, null, KEY_ORDER);
        }
        else {
            mCursor = mDb.query(true, SQLITE_TABLE, new String[] {KEY_ROWID, KEY_PHANLOAI, KEY_MACAU 
            		, KEY_ENG, KEY_VIE, KEY_KHONGDAU, KEY_TENFILE, KEY_LIKED, KEY_READED, KEY_TIMEGETDATA
            		, KEY_OPT1, KEY_OPT2, KEY_OPT3, KEY_OPT4, KEY_ORDER}, 
            		KEY_PHANLOAI + "=?", 
            		new String[] {phanloai}, null, null, KEY_ORDER, null);
        }
        
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }
    
    
    /**
     * Lay nguyen danh sach mot bai hoc va mot bai hoc
     * @param limit So luong cau hoi
     */
    public Cursor getDanhsachDataForChecker(String strMacauDienTu, int limit) throws SQLException {
    	// Picks up to limit random sentences for the checker, excluding the codes in
    	// strMacauDienTu. The source depends on clsData.luachonChecker_PHANLOAI: one lesson's
    	// list, all lessons' lists combined, or one category.
    	String sql="";
    	String macauList="";
    	Cursor mCursor;
    	boolean check=false;
    	
    	// The setting is stored as text and compared with the enum constant's name.
    	check = clsData.luachonChecker_PHANLOAI.equals(clsData.luachonChecker.MOT_BAI.toString());
    	
    	if (check){//Lay theo bai 1
    		// If no lesson has the selected code, the cursor is empty and getString(0) throws.
    		mCursor = mDb.rawQuery("SELECT "+ LEAR_DANHSACHCAU +" FROM "+ SQLITE_TABLE_LEARNING +" WHERE "+ LEAR_MABAI + "=?", new String[] {clsData.luachonChecker_MABAI});
    		
    		if (mCursor != null) {
                mCursor.moveToFirst();
            }
            macauList = mCursor.getString(0);
    		mCursor.close();
    	} else if (clsData.luachonChecker_PHANLOAI.equals(clsData.luachonChecker.ALL_BAI.toString())) {//Lay Tat ca cau hoi tieng tu bai
    		mCursor = mDb.rawQuery("SELECT "+ LEAR_DANHSACHCAU +" FROM "+ SQLITE_TABLE_LEARNING, null);
            
    		if (mCursor != null) {
                mCursor.moveToFirst();
            }
    		
    		// On an empty table moveToFirst fails, isAfterLast is true and the list stays empty.
    		// For lists 'A','B' then empty then 'C', the result is 'A','B','C'.
    		while (!mCursor.isAfterLast()) {
    			String danhsachcau = mCursor.getString(mCursor.getColumnIndexOrThrow(LEAR_DANHSACHCAU));
    			if (macauList.length()> 0 && danhsachcau.length() > 0)
    				macauList +=",";// Seperate with comma delimiters; a lesson with no codes adds none
    			macauList += danhsachcau;
        		mCursor.moveToNext();
            }
    		mCursor.close();
    	}
    	
    	// Evaluated separately from the branches above. In the CHU_DE case the collected list is
    	// ignored, and any unmatched setting falls to the else branch with an empty list, which
    	// selects nothing.
    	check = clsData.luachonChecker_PHANLOAI.equals(clsData.luachonChecker.CHU_DE.toString());//True: Lay theo chu de
    	
    	if (check){
    		// In this branch luachonChecker_MABAI holds the category value. An empty
    		// strMacauDienTu gives NOT IN (), which SQLite treats as true, so nothing is excluded.
    		mCursor = mDb.query(SQLITE_TABLE, new String[] {KEY_ROWID, KEY_PHANLOAI 
                    		, KEY_MACAU, KEY_ENG, KEY_VIE
                    		, KEY_KHONGDAU, KEY_TENFILE, KEY_LIKED, KEY_READED, KEY_TIMEGETDATA
                    		, KEY_OPT1, KEY_OPT2, KEY_OPT3, KEY_OPT4, KEY_ORDER}, KEY_PHANLOAI + "=? AND "
                    		+ KEY_MACAU + " NOT IN ("+ strMacauDienTu+")",
                    new String[] {clsData.luachonChecker_MABAI}, null, null, " RANDOM() LIMIT "+ limit);
                
                if (mCursor != null) {
                    mCursor.moveToFirst();
                }
    	}
    	else{
    		//Lay random so cau leay len
    		sql = KEY_MACAU + " IN ("+ macauList +") AND "+ KEY_MACAU + " NOT IN ("+ strMacauDienTu+")";
    		// The shuffle and the limit both ride in the orderBy text, as in creatLearning.
    		String strShuffle = " RANDOM() LIMIT "+ String.valueOf(limit);
    		
            mCursor = mDb.query(SQLITE_TABLE, new String[] {KEY_ROWID, KEY_PHANLOAI, KEY_MACAU 
            		, KEY_ENG, KEY_VIE, KEY_KHONGDAU, KEY_TENFILE, KEY_LIKED, KEY_READED, KEY_TIMEGETDATA
            		, KEY_OPT1, KEY_OPT2, KEY_OPT3, KEY_OPT4, KEY_ORDER}, sql, null,
                    null, null, strShuffle);
            
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
    	}
    	
        // The cursor is already on its first row, and the caller must close it.
        return mCursor;
    }
    
    //*******************************************/
    //********Tu dong lay du lieu vao****/
    //**************************************/
    public void insertDataFromFile(final View view) throws Exception {
    	// Shows the dialog on the calling thread, then returns at once while a worker thread
    	// inserts the rows. No row has been inserted when this method returns.
    	progressBar = new ProgressDialog(view.getContext());
    	progressBar.setCancelable(true);
    	progressBar.setMessage("Đang khởi tạo dữ liệu...");
    	progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	progressBar.setProgress(0);
    	// The dialog is dismissed only when the processed-line count equals this value. A file
    	// with fewer lines leaves it shown, and it can still be cancelled because setCancelable is
    	// true.
    	progressBar.setMax(53);
    	progressBar.show();
    	
    	new Thread(new Runnable() {
            public void run() {
            	String strLine;
            	BufferedReader buffreader=null;
            	int i=0;
        		try {
        			buffreader = new BufferedReader(new InputStreamReader(view.getContext().getAssets().open("dsDulieuMorong.txt")));
        			    			
        			strLine = buffreader.readLine();
        			String[] seperated=null;
        			
        			while (strLine != null){
        				i++;
        				// String.split drops trailing empty fields. A line with empty last fields
        				// therefore yields a shorter array, and the index below throws
        				// ArrayIndexOutOfBoundsException.
        				seperated = strLine.split("#");//0-PHANLOAI;1-MACAU;2-ENG;3-VIE;4-KHONGDAU;5-TENFILE;6-LIKED;7-READED;8-OPT1;9-OPT2;10-OPT3;11-OPT4;12-ORDER
        				try {
        					insertData(seperated[0], seperated[1], seperated[2], seperated[3], 
            						seperated[4], seperated[5], seperated[6], seperated[7], 
            						seperated[8], seperated[9], seperated[10], seperated[11],
            						Integer.parseInt(seperated[12]));
        				} catch (Exception e) {
        					// Out-of-range fields, a non-numeric order (NumberFormatException) and
        					// insert failures are all caught here. Only that line is skipped, and
        					// reading continues.
        					e.printStackTrace();
        				}
        				
        				// Every line advances the bar, including lines that failed to insert.
        				progressBar.incrementProgressBy(1);
	            			
        				if (progressBar.getProgress() == progressBar.getMax()){
        					// Dialog.dismiss may be called from this worker thread, because it
        					// posts the dismissal to the dialog's own thread.
        					progressBar.dismiss();
        				}
        				
        				strLine = buffreader.readLine(); 
        			}
        		} catch (IOException e) {
        			// Loi doc file: bo qua
        		}
        		finally{
        			// Runs whether reading ended normally or with an IOException, so the asset
        			// stream is released in both cases.
        			if (buffreader != null){
        				try {
        					buffreader.close();
        				} catch (IOException e) {
        					// Bo qua loi khi dong file
        				}
        			}
        		}
            	
            }
          }).start();
    	
		
	}
    
    
}
