/*
 * Holds app-wide settings as mutable static fields and offers instance helpers for ads,
 * permissions, device checks, topic titles, text sizing and comparing spoken text. The static
 * fields act as shared state that the helpers read. titleChecker and getChudecaodao turn the
 * selected checker mode and topic into display strings, saveFileConfig persists two of the values,
 * and the setFontSize overloads apply FONT_SIZE_INCREA. The class has no instance fields, so any
 * new clsData behaves the same. resetInterstitial keeps the loaded interstitial ad and a call
 * counter in static fields that every caller shares.
 */
package com.fenvalin.english;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Random;

public class clsData {

    /**
     * Written, together with TYPE_ORDER, by saveFileConfig as the text
     * "CONFIG_FIRSTTIME#TYPE_ORDER".
     */
    public static int CONFIG_FIRSTTIME = 0;
    public static String VERSION = "1";
    public static int TYPE_ORDER = 0;
    public static String FILE_CONFIG = "config_socpayenglish.txt";
    public static String FONT_NAME_NOIDUNG = "segoeui.ttf";
    public static String FONT_NAME_SUBTITLE = "RIXLOVEFOOL.TTF";
    public static String FONT_NAME_BOTTOM = "BEAUTIFULEVERYTIME.TTF";
    public static int QUERY_TOP = 200;

    /**
     * The topic's enum name wrapped in single quotes, giving 'HOITHOAI'.
     */
    public static String chude_NotAll = "'" + chudeTiengAnh.HOITHOAI.toString() + "'";
    public static int LEARNING_SOLUONGCAU = 10;

    public static int CHECKER_CAUHOI_MAX = 10;
    public static String SELECTED_CHUDE = chudeTiengAnh.THUONGDUNG.toString();
    public static String SELECTED_MABAI = "0001";


    public static String FORMAT_NUMBER = "###,###,###,###";
    public static int POINT_MAX = 75000;


    /**
     * The default "TU_DO" matches neither MOT_BAI nor ALL_BAI, so titleChecker returns its third
     * title until this is changed.
     */
    public static String luachonChecker_PHANLOAI = "TU_DO";
    public static String luachonChecker_MABAI = luachonChecker.CHU_DE.toString();
    public static String luachonChecker_TENBAI = "Kiểm tra";

    /**
     * Pixel amount added to text sizes by every setFontSize overload; 0 leaves sizes unchanged.
     */
    public static int FONT_SIZE_INCREA = 0;

    /**
     * Starts at 3 so the first resetInterstitial call loads an ad immediately.
     */
    public static int ADS_COUNT = 3;
    public static AdRequest adRequest;
    public static InterstitialAd mInterstitialAd = null;

    /**
     * Values are compared by their enum names, through toString(), against topic strings such as
     * SELECTED_CHUDE.
     */
    public enum chudeTiengAnh
    {
        THUONGDUNG,
        YEUTHICH,
        CHAOHOI,
        GIAOTIEP,
        KETBAN,
        SUCKHOE,
        VIECLAM,
        MUASAM,
        ANUONG,
        GIAITRI,
        DIADIEM,
        DULICH,
        THOITIET,
        NHAO,
        CONSO,
        THOIGIAN,
        HOITHOAI,
        BAITAP
    }

    public enum luachonChecker
    {
        MOT_BAI,
        ALL_BAI,
        CHU_DE
    }

    /**
     * Loads a new interstitial only when the counter has reached 3, then resets it to 0; otherwise
     * it just increments. Starting from 3, calls 1, 5, 9 and so on load, and the calls in between
     * return the stored ad. The load callback runs later, so the ad returned, even on a loading
     * call, is whatever an earlier load stored, or null if none has succeeded. A failed load
     * clears the stored ad.
     */
    public InterstitialAd resetInterstitial(Context context)
    {
        if(ADS_COUNT >= 3) {
            MobileAds.initialize(context,
                    new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                        }
                    });
            // One AdRequest is built once and reused for every later load.
            if(adRequest == null) {
                adRequest = new AdRequest.Builder().build();
            }
            InterstitialAd.load(context, context.getResources().getString(R.string.english_interstital), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    });
            ADS_COUNT = 0;
        }else{
            ADS_COUNT++;
        }
        return mInterstitialAd;
    }

    public boolean checkPermissionAgain(Context context) {
        // checkCallingOrSelfPermission also returns granted when the calling process holds
        // RECORD_AUDIO, not only this app.
        return (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO )
                == PackageManager.PERMISSION_GRANTED);
    }

    public boolean checkPermission(Context context)
    {
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if(permissionCheck == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    /**
     * Both bounds are inclusive: min 2, max 5 gives nextInt(4), so 0..3 plus 2, which is 2..5.
     * When max is less than min, the bound is not positive and nextInt throws
     * IllegalArgumentException.
     */
    public int randomNumberFrom(int min, int max) {
        Random random = new Random();
        return random.nextInt(max + 1 - min) + min;
    }

    public boolean checkVibrationIsOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // True when the ringer is in vibrate mode or the "vibrate_when_ringing" system setting
        // equals 1; a missing setting reads as 0.
        return am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                || 1 == Settings.System.getInt( context.getContentResolver(), "vibrate_when_ringing", 0);
    }

    public boolean checkNetworkConnect(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network returns null, which counts as not connected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        return isConnected;
    }

    /**
     * Maps luachonChecker_PHANLOAI to a title: MOT_BAI and ALL_BAI each get their own text, and
     * any other value, including the default "TU_DO" and CHU_DE, gets the third.
     */
    public String titleChecker()
    {
        String result = "";
        if(luachonChecker_PHANLOAI.equals(luachonChecker.MOT_BAI.toString()))
        {
            result = "Kiểm tra bài tập";
        }else {
            if(luachonChecker_PHANLOAI.equals(luachonChecker.ALL_BAI.toString()))
            {
                result = "Kiểm tra các bài đã học";
            }else{
                result = "Kiểm tra giao tiếp";
            }
        }
        return result;
    }

    /**
     * Returns the display title for a topic enum name; chude must not be null. HOITHOAI and BAITAP
     * keep the default title, a string that matches no enum name gets "Tiếng Anh giao tiếp", and
     * each other name gets its own text.
     */
    public String getChudecaodao(String chude)
    {
        String result = "Học Tiếng Anh mỗi ngày";
        if(chude.equals(chudeTiengAnh.CHAOHOI.toString()))
        {
            result = "Chào hỏi";
        }else{
            if(chude.equals(chudeTiengAnh.GIAOTIEP.toString()))
            {
                result = "Giao tiếp";
            }else{
                if(chude.equals(chudeTiengAnh.KETBAN.toString()))
                {
                    result = "Kết bạn";
                }else {
                    if(chude.equals(chudeTiengAnh.SUCKHOE.toString()))
                    {
                        result = "Sức khỏe";
                    }else {
                        if(chude.equals(chudeTiengAnh.VIECLAM.toString()))
                        {
                            result = "Việc làm";
                        }else{
                            if(chude.equals(chudeTiengAnh.MUASAM.toString()))
                            {
                                result = "Mua sắm";
                            }else{
                                if(chude.equals(chudeTiengAnh.ANUONG.toString()))
                                {
                                    result = "Ăn uống";
                                }else {
                                    if(chude.equals(chudeTiengAnh.GIAITRI.toString()))
                                    {
                                        result = "Giải trí";
                                    }else {
                                        if(chude.equals(chudeTiengAnh.DIADIEM.toString()))
                                        {
                                            result = "Địa điểm";
                                        }else{
                                            if(chude.equals(chudeTiengAnh.DULICH.toString()))
                                            {
                                                result = "Du lịch";
                                            }else{
                                                if(chude.equals(chudeTiengAnh.THOITIET.toString()))
                                                {
                                                    result = "Thời tiết";
                                                }else{
                                                    if(chude.equals(chudeTiengAnh.NHAO.toString()))
                                                    {
                                                        result = "Nhà ở";
                                                    }else{
                                                        if(chude.equals(chudeTiengAnh.CONSO.toString()))
                                                        {
                                                            result = "Con số";
                                                        }else{
                                                            if(chude.equals(chudeTiengAnh.THOIGIAN.toString()))
                                                            {
                                                                result = "Thời gian";
                                                            }else{
                                                                if(chude.equals(chudeTiengAnh.THUONGDUNG.toString()))
                                                                {
                                                                    result = "Thường dùng";
                                                                }else{
                                                                    if(chude.equals(chudeTiengAnh.YEUTHICH.toString()))
                                                                    {
                                                                        result = "Yêu thích";
                                                                    }else{
                                                                        if(!chude.equals(chudeTiengAnh.HOITHOAI.toString()) && !chude.equals(chudeTiengAnh.BAITAP.toString()))
                                                                        {
                                                                            result = "Tiếng Anh giao tiếp";
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Writes "CONFIG_FIRSTTIME#TYPE_ORDER", for example "0#0", to the app-private config file;
     * MODE_PRIVATE replaces any earlier contents.
     */
    public void saveFileConfig(Context context)
    {
        OutputStreamWriter ou = null;
        try {
            ou = new OutputStreamWriter(context
                    .openFileOutput(FILE_CONFIG, Context.MODE_PRIVATE));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            ou.write(CONFIG_FIRSTTIME + "#" + TYPE_ORDER);
            ou.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * getTextSize is in pixels, so the size is grown in pixels and then divided by density for
     * setTextSize, which takes scaled pixels. For example, 42 px at density 3 with an increase of
     * 0 gives 14. Each call starts from the view's current size, so repeated calls add the
     * increase again.
     */
    public void setFontSize(Context context, TextView textview)
    {
        float pixels = textview.getTextSize() + clsData.FONT_SIZE_INCREA;
        float dp = pixels / context.getResources().getDisplayMetrics().density;
        textview.setTextSize(dp);
    }

    /**
     * Scales fontSize to pixels, adds the increase, and scales back; with fontSize 16, density 2
     * and increase 4 this is (32 + 4) / 2 = 18, so the result is fontSize plus increase divided by
     * density.
     */
    public void setFontSize(Context context, TextView textview, int fontSize)
    {
        float pixels = (fontSize * context.getResources().getDisplayMetrics().density) + clsData.FONT_SIZE_INCREA;
        float dp = pixels / context.getResources().getDisplayMetrics().density;
        textview.setTextSize(dp);
    }

    public void setFontSize(Context context, Switch txt)
    {
        float pixels = txt.getTextSize() + clsData.FONT_SIZE_INCREA;
        float dp = pixels / context.getResources().getDisplayMetrics().density;
        txt.setTextSize(dp);
    }

    public boolean CompareResultVoice(String resultLang, String s)
    {
        resultLang = resultLang.toLowerCase().trim();
        s = s.toLowerCase().trim();

        if((resultLang.length() <= 1)) {
            return false;
        }

        if((s.length() <=1)) {
            return false;
        }

        String test = removeCharacter(resultLang);
        String test1 = removeCharacter(s);


        return test.equals(test1);
    }

    private String removeCharacter(String text)
    {
        // Strips "!", ".", "?" and "," and expands "'ll" to " will " and "n't" to "n not", so
        // "don't" becomes "don not". One pass turns each pair of spaces into one, so "i'll go"
        // becomes "i will  go" and then "i will go"; three spaces still leave two.
        return text.replace("!", "").replace(".", "").replace("?", "")
                .replace(",", "").replace("'ll", " will ").replace("n't","n not")
                .replace("  ", " ").trim();
    }

    /**
     * True only for a non-null string with at least one character left after trim.
     */
    public boolean bLeng(String value)
    {
        if(value == null) return false;
        if (value.trim().length() > 0) return true;
        return false;
    }

    /**
     * Null or any unparsable text, such as "1.5" or "", yields 0; "12" yields 12.
     */
    public Integer isNull2Int(String in)
    {
        try
        {
            return in == null ? 0 : Integer.parseInt(in);
        }catch(Exception e)
        {
            return 0;
        }
    }
}
