/*
 * Static helpers shared across the app: null and empty checks, network state queries, date string
 * parsing and formatting, URL and HTML image-path encoding, image download into Bitmaps, recursive
 * file deletion, MAC address lookup, SHA-256 hex hashing, level-icon resource lookup and Firebase
 * Analytics screen-view logging. The only shared state is the static FirebaseAnalytics instance,
 * which setScreenName creates on first use and reuses afterwards. The date helpers chain together:
 * getCalendarObj calls getDateFormat(String, String) once per field, which parses through
 * convertNumber, and formatDate passes its input through validChkDate first. setScreenName turns
 * an underscore-separated screen key into a readable path through getScreenName before logging it.
 */
package com.welvano.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvano.api.JContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Null until the first setScreenName call, which builds it from that call's Context; being
     * static, every later caller shares the same instance.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    // Constant ( EVENT )
    public enum EventType {
        /**
         * Declaration order fixes each constant's ordinal(), so inserting or reordering entries
         * shifts the ordinals of every constant after the change.
         */
        intro_end,
        full_ad_end,
        btl_intro_end,
        ad,
        intro_notice,
        intro_notice_confirm,
        intro_update_or_notice,
        intro_update_check,
        back,
        destroy_app,
        destroy_app_delay,
        show_progress,
        show_app_close,
        calendar_item_click,
        changed_league_id_top_layout,
        changed_league_id_top_layout_personal_record,
        changed_my_team_code,

        jcont_data_send_parent,

        refresh_today_schedule,

        combobox_complete_set_team,
        combobox_complete_set_player,
        combobox_complete_set_stadium,
        combobox_changed_item,
        combobox_item_set_no_value,

        top_layout_title_change,
        top_layout_menu_click,


        show_popup,
        close_popup,
        show_popup_report,
        show_popup_user_block,

        member_join_complete,
        member_pw_confirm_complete,
        call_login_page,
        call_support_faq,
        alert_dialog_login,
        call_todaygame_detail_page,
        call_todaygame_detail_page_view,
        call_news_injury_page,
        view_teamrank_record,
        view_playerrecord_record,
        view_player_search_area,
        view_change_possible_player,
        view_player_personal_record,
        view_player_personal_record_2018,
        intent_action_bethelegend,
        pop_event_login_success,
        view_player_pa_result,
        view_event_show,
        btl_intro,
        scroll_top,
        community_board_list_refresh,
        community_board_report,
        community_board_modify,
        community_picture_dialog,
        community_open_album,
        community_open_camera,
        community_go_main,
        community_go_profit,
        community_search_view,
        community_board_recommender,
        last_team_rank_popup,
        go_instagram,
        btl_shortcut_go,
    }

    /**
     * Joins the elements with commas and no trailing separator, so {"a","b","c"} becomes "a,b,c";
     * a null or empty array gives "". Unlike the other helpers it is an instance method.
     */
    private String getArrayToString(String[] array) {
        StringBuilder result = new StringBuilder();
        if (array == null || array.length == 0) {
            return result.toString();
        } else {
            for (int i = 0; i < array.length; i++) {
                result.append(array[i]);
                if (i < array.length - 1) {
                    result.append(",");
                }
            }
        }
        return result.toString();
    }

    /**
     * True for null, for text that is empty after trimming, or for text equal to "null" in any
     * letter case. The "null" comparisons use the untrimmed text, so "NULL" gives true but " null"
     * gives false.
     */
    public static boolean isNull(StringBuilder sb) {
        boolean bool = false;

        if (sb == null) {
            bool = true;
        } else if (sb.toString().trim().length() < 1) {
            bool = true;
        } else if (sb.toString().length() < 1) {
            bool = true;
        } else if ("".equals(sb.toString())) {
            bool = true;
        } else if (sb.toString().equals("")) {
            bool = true;
        } else if (sb.toString().equals("null")) {
            bool = true;
        } else if ("null".equals(sb.toString())) {
            bool = true;
        } else if ("NULL".equalsIgnoreCase(sb.toString())) {
            bool = true;
        } else if (sb.toString().equalsIgnoreCase("NULL")) {
            bool = true;
        }

        return bool;
    }

    /**
     * Same rules as the StringBuilder overload: null, whitespace-only, or exactly "null" in any
     * case gives true; " null" with a leading space gives false because it is not trimmed before
     * comparison.
     */
    public static boolean isNull(String str) {
        boolean bool = false;

        if (str == null) {
            bool = true;
        } else if (str.trim().length() < 1) {
            bool = true;
        } else if (str.length() < 1) {
            bool = true;
        } else if ("".equals(str)) {
            bool = true;
        } else if (str.equals("")) {
            bool = true;
        } else if (str.equals("null")) {
            bool = true;
        } else if ("null".equals(str)) {
            bool = true;
        } else if ("NULL".equalsIgnoreCase(str)) {
            bool = true;
        } else if (str.equalsIgnoreCase("NULL")) {
            bool = true;
        }

        return bool;
    }

    /**
     * Null or zero-length arrays count as null; the contents are not inspected, so an array
     * holding only null elements gives false.
     */
    public static boolean isNull(String[] str) {
        if (str == null || str.length < 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNull(int[] val) {
        if (val == null || val.length < 1) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNull(Object[] obj) {
        if (obj == null || obj.length < 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null or zero-size lists count as null; the elements are not examined.
     */
    public static boolean isNull(ArrayList<?> li) {
        if (li == null || li.size() < 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Case-insensitive comparison; a null str throws NullPointerException, while a null equalStr
     * simply gives false.
     */
    public static boolean isEqual(String str, String equalStr) {
        if (str.equalsIgnoreCase(equalStr)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEqual(int i, int compni) {
        if (i == compni) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Overloads are chosen at compile time, so a String held in an Object variable lands here and
     * is checked only for a null reference, not for blank or "null" text.
     */
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the reference is checked; an empty JSONObject gives false.
     */
    public static boolean isNull(JSONObject obj) {
        if (obj == null) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        boolean result = false;
        // A null ConnectivityManager skips every check and leaves result false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // getActiveNetwork exists only from API 23, so older devices query the Wi-Fi network
            // info by type instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());

                // On API 23+ this is true only when the active network carries Wi-Fi transport; a
                // null capabilities object, as when there is no active network, counts as not
                // connected.
                result = (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
            } else {
                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null) {
                    // On older devices a Wi-Fi link that is still connecting already counts as
                    // connected.
                    result = netInfo.isConnectedOrConnecting();
                } else {
                    //네트웍을 찾을 수 없음.
                    Say.e("message", "info. this mobile is not support WiFi ( netInfo is null )");
                }
            }
        }
        Say.d("message", "info. checked wifi connect state [ " + result + " ]");
        return result;
    }

    // 연결여부와 상관 없이 WiFi AP가 설정되고 AP가 할당되었는지 여부만 판별
    public static boolean isWifiAvailable(Context context) {
        // Ignores whether the link is usable: true needs Wi-Fi switched on plus connection info
        // with a nonzero IP address, where 0 means no address has been assigned.
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean result = wifiMgr.isWifiEnabled();

        if (result) {
            WifiInfo connectionInfo = wifiMgr.getConnectionInfo();
            if (connectionInfo == null || connectionInfo.getIpAddress() == 0) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    @SuppressWarnings("deprecation")
    public static boolean isMobileConnected(Context context) {
        boolean result = false;
        // Mirrors isWifiConnected but tests cellular transport, and logs at info level rather than
        // error level.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // On API 23+ only the active network is tested, so when Wi-Fi is the active network
            // this returns false even if mobile data is also up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
                result = (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR));
            } else {
                NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (netInfo != null) {
                    result = netInfo.isConnectedOrConnecting();
                } else {
                    //네트웍을 찾을 수 없음.
                    Say.i("message", "info. this mobile is not support 3g/4g/lte ( netInfo is null )");
                }
            }
        }
        Say.i("message", "info. checked 3g/4g/lte connect state [ " + result + " ]");
        return result;
    }


    /**
     * Parses the argument's toString() as a decimal int; any failure returns 0, including a null
     * argument, "12a", " 5" (parseInt does not trim) and values beyond the int range. A parsed "0"
     * and a failure therefore cannot be told apart.
     */
    public static int convertNumber(Object objNumber) {

        int result = 0;
        try {
            result = Integer.parseInt(objNumber.toString());
        } catch (Exception localException) {
        }
        return result;
    }

    /**
     * Wraps a one-entry JSONObject in a JContainer; a JSONException from put is swallowed and the
     * container still gets the object built so far.
     */
    public static JContainer getJCont(String key, String val) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put(key, val);
        } catch (JSONException localJSONException) {
        }
        return new JContainer(jObj);
    }

    /**
     * Keys are put in order, so if key2 equals key the second value replaces the first and the
     * object holds one entry.
     */
    public static JContainer getJCont(String key, String val, String key2, String val2) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put(key, val);
            jObj.put(key2, val2);
        } catch (JSONException localJSONException) {
        }
        return new JContainer(jObj);
    }

    /**
     * Copies the set into a new list whose order follows the set's iteration order; a null set
     * throws NullPointerException from addAll.
     */
    public static ArrayList<String> getStringSetToArray(Set<String> strSet) {

        ArrayList<String> localStringArrayList = new ArrayList<>();
        localStringArrayList.addAll(strSet);
        return localStringArrayList;
    }

    /**
     * Pads the decimal text of cnt; a negative number keeps its sign inside the padding, so (-5,
     * 3, "0") gives "0-5".
     */
    public static String padleft(int cnt, int digit, String key) {

        return padleft(Integer.toString(cnt), digit, key);
    }

    public static String padleft(CharSequence cnt, int digit, String key) {

        return padleft(cnt.toString(), digit, key);
    }

    /**
     * Prepends key (digit − length) times, e.g. ("7", 3, "0") gives "007"; text already at least
     * digit long is returned unchanged. A key longer than one character makes the result longer
     * than digit.
     */
    public static String padleft(String str, int digit, String key) {

        String plusZero = "";
        if (str.length() < digit) {
            for (int i = 0; i < digit - str.length(); i++)
                plusZero = plusZero + key;
        }
        return plusZero + str;
    }

    public static String getDateFormat(Calendar cal, String format) {

        // SimpleDateFormat uses the default locale and time zone, and a new instance is built on
        // every call.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(cal.getTime());
    }

    /**
     * Returns the current local time as 14 digits: four year digits, then two digits each for
     * month, day, hour (24-hour clock), minute and second.
     */
    public static String getToday() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(cal.getTime());
    }

    public static String getNowDateFormat(String format) {
        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(cal.getTime());
    }

    /**
     * Removes slashes and hyphens, trims, and proceeds only when exactly 8 characters remain; any
     * other length returns "". The characters are read positionally as yyyyMMdd, with month minus
     * one because Calendar months start at 0.
     */
    public static String getDateFormat(String dateStr, String format) {

        String result = "";
        dateStr = dateStr.replaceAll("/", "");
        dateStr = dateStr.replaceAll("-", "");
        dateStr = dateStr.trim();

        if (dateStr.length() == 8) {
            // Non-numeric pieces become 0 through convertNumber, and GregorianCalendar is lenient
            // by default, so month "00" becomes −1 and rolls back to December of the year before
            // instead of failing.
            Calendar cal = new GregorianCalendar(convertNumber(dateStr.substring(0, 4)), convertNumber(dateStr.substring(4, 6)) - 1, convertNumber(dateStr.substring(6, 8)));
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(cal.getTime());
        }

        return result;
    }

    /**
     * Extracts year, month and day through three getDateFormat calls and sets them on the current
     * Calendar, so the time-of-day fields keep the current time. If the input does not reduce to 8
     * characters, every piece is "" and converts to 0, giving set(0, -1, 0), which the lenient
     * calendar normalizes instead of rejecting.
     */
    public static Calendar getCalendarObj(String dateStr) {

        Calendar cal = Calendar.getInstance();
        cal.set(convertNumber(getDateFormat(dateStr, "yyyy")), convertNumber(getDateFormat(dateStr, "MM")) - 1, convertNumber(getDateFormat(dateStr, "dd")));

        return cal;
    }

    /**
     * The int goes through Double and the #,##0 pattern with the grouping separator forced to a
     * comma regardless of locale: 1234567 gives "1,234,567", −1500 gives "-1,500" and 0 gives "0".
     * Every int fits a double exactly, so no digits are lost.
     */
    public static String getMoneyFormat(int iMoney) {

        String strMoney = new Double(iMoney).toString();

        DecimalFormat frmt = new DecimalFormat("#,##0");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();

        decimalFormatSymbols.setGroupingSeparator(',');
        frmt.setGroupingSize(3);
        frmt.setDecimalFormatSymbols(decimalFormatSymbols);

        return frmt.format(Double.parseDouble(strMoney)).toString();
    }


    /**************************************************************************************************************
     * 함수설명 : URL 로부터 Bitmap 이미지를 얻어온다.
     **************************************************************************************************************/
    public static Bitmap getBitmapFromURL(String strURL) {

        // Blocking network I/O, so on Android it must run off the main thread. A malformed URL is
        // an IOException too, so bad URLs, failed connections and undecodable data all return
        // null.
        URL myFileUrl;
        Bitmap bitmap = null;
        HttpURLConnection conn = null;

        try {
            myFileUrl = new URL(strURL);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();

            bitmap = BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return bitmap;
    }

    // Date Format "yyyy-mm-dd" or "yyyymmdd" ==> yyyy + delimiter + mm + delimiter + dd
    public static String formatDate(String date, String delimiter) {
        // validChkDate throws IllegalArgumentException for null input or for a trimmed length
        // other than 8 or 10, and that exception propagates out of this method.
        String date_s = Utils.validChkDate(date);
        date_s = date_s.trim();
        String format_s = "";
        String yyyy = "";
        String mm = "";
        String dd = "";

        if (date_s.length() == 8) { //YYYYMMDD
            yyyy = date_s.substring(0, 4);
            // Zero components cut the output short: year "0000" gives "", month "00" gives the
            // year alone, and day "00" gives year, delimiter and month.
            if (yyyy.equals("0000")) return "";

            mm = date_s.substring(4, 6);
            if (mm.equals("00")) return yyyy;

            dd = date_s.substring(6, 8);
            if (dd.equals("00")) return yyyy + delimiter + mm;

            format_s = yyyy + delimiter + mm + delimiter + dd;
        } else if (date_s.length() == 6) { //YYYYMM
            yyyy = date_s.substring(0, 4);
            if (yyyy.equals("0000")) return "";

            mm = date_s.substring(4, 6);
            if (mm.equals("00")) return yyyy;

            format_s = yyyy + delimiter + mm;
        } else if (date_s.length() == 4) { //YYYY
            yyyy = date_s.substring(0, 4);
            if (yyyy.equals("0000")) return "";

            format_s = yyyy;
        }
        return format_s;
    }

    // check date length
    public static String validChkDate(String DateStr) {
        String date_s = "";
        // The length is checked after trimming, and so is the hyphen branch below.
        if (null == DateStr || ((DateStr.trim().length() != 8) && (DateStr.trim().length() != 10))) {
            throw new IllegalArgumentException("Invalid date format: " + DateStr);
        }

        if (DateStr.trim().length() == 10) {
            String CHR_HYPHEN = "-";
            date_s = DateStr.replace(CHR_HYPHEN, "");
        } else {
            date_s = DateStr;
        }
        return date_s;
    }

    // 날짜  요일 가져오기
    public static String getDayOfWeek(String date) {
        // Null and "" return "" early; every other input goes through digit extraction.
        if (date == null || date.equals("")) return "";

        int year = 0, month = 1, day = 0;

        String dayOfWeek = "";
        String dateStr = deleteChar(date);
        // Sunday comes first because Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7,
        // which is why the index below subtracts one.
        char[] day_week = {'일', '월', '화', '수', '목', '금', '토'};

        try {
            year = Integer.parseInt(dateStr.substring(0, 4));
            month = Integer.parseInt(dateStr.substring(4, 6));
            day = Integer.parseInt(dateStr.substring(6, 8));
        } catch (Exception e) {

            day = 1;
        }

        Calendar calendar = Calendar.getInstance();
        // set leaves the current time of day in place, which has no effect on the weekday lookup.
        calendar.set(year, month - 1, day);
        dayOfWeek = String.valueOf(day_week[calendar.get(Calendar.DAY_OF_WEEK) - 1]);

        return dayOfWeek;
    }

    // 문자열 중 숫자만 가져오기.
    public static String deleteChar(String str) {

        String number = "";

        String oriStr = "0123456789";

        if (str.length() > 0) {
            for (int i = 0; i < str.length(); i++)

                if (oriStr.indexOf(str.charAt(i)) >= 0) number = number + str.charAt(i);
        }


        return number;

    }

    /**
     * Looser than isNull(String): whitespace-only text and the word "null" both count as not empty
     * here.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }


    /**
     * Only the last slash-separated segment is percent-encoded, with '+' turned into %20 for
     * spaces, so "img/dir/my file.png" gives "img/dir/my%20file.png". split drops trailing empty
     * strings, so "a/b/" becomes "a/b" with "b" encoded as the last segment.
     */
    public static String urlEncoderUTF8(String str) {

        StringBuilder url = new StringBuilder();

        String[] splitStr = str.split("/");

        for (int i = 0; i < splitStr.length; i++) {
            if (i == splitStr.length - 1) {
                try {
                    url.append(URLEncoder.encode(splitStr[i], "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    Say.e(e.toString());
                }
            } else {
                url.append(splitStr[i]);
                url.append("/");
            }
        }

        return url.toString();
    }

    /**
     * Plain casts: a view of the wrong type throws ClassCastException, and null passes through
     * unchanged.
     */
    public static TextView ConvertTextView(View view) {
        return (TextView) view;
    }

    public static ImageView ConvertImageView(Object view) {
        return (ImageView) view;
    }

    public static LinearLayout ConvertLinearLayout(Object view) {
        return (LinearLayout) view;
    }

    /**
     * The bitmap must not be drawn or read after this call. Exceptions are logged rather than
     * thrown, and null input does nothing.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                bitmap.recycle();
                for (int i = 0; i < 5; i++) {
                    System.gc();
                }
            } catch (Exception e) {
                Say.e(e.toString());
            }
        }
    }

    /**
     * Rewrites every src="..." value in an HTML fragment so only its last path segment (the file
     * name) is URL-encoded, with spaces as %20; all other text is copied as it is. Part 0 of the
     * src=" split is the text before the first image. In each later part, the piece before the
     * first quote is the URL and the remaining pieces are re-joined with quotes.
     */
    public static String getBoardTagImgNameConvert(String html) {

        String[] srcSplit = html.split("src=\"");
        StringBuilder sb = new StringBuilder();

        // Worked example: <img src="a/b c.png"> splits into "<img " and a/b c.png">. The URL
        // splits into "a" and "b c.png", which are written as src=" then a/ then b%20c.png, and
        // the piece after the quote adds " and >, giving <img src="a/b%20c.png">.
        for (int i = 0; i < srcSplit.length; i++) {
            if (i == 0) {
                sb.append(srcSplit[0]);
            } else {
                String[] imageSplit = srcSplit[i].split("\"");

                for (int q = 0; q < imageSplit.length; q++) {


                    if (q == 0) {
                        String[] urlSplit = srcSplit[i].split("\"")[0].split("/");
                        for (int z = 0; z < urlSplit.length; z++) {

                            if (z == urlSplit.length - 1) { // 파일명만 변경.
                                // A URL with no slash has its file name as both the first and the
                                // last segment, so the src=" prefix is written here as well as in
                                // the other branch.
                                if (z == 0)
                                    sb.append("src=\"");

                                try {
                                    String fName = srcSplit[i].split("\"")[0].split("/")[z];
                                    fName = URLEncoder.encode(fName, "UTF-8");
                                    fName = fName.replaceAll("[+]", "%20");

                                    sb.append(fName);
                                } catch (Exception e) {
                                    Say.e(html, e.getMessage());
                                }
                            } else {
                                if (z == 0)
                                    sb.append("src=\"");
                                sb.append(srcSplit[i].split("\"")[0].split("/")[z]);
                                sb.append("/");
                            }

                        }
                    } else {
                        sb.append("\"");
                        sb.append(srcSplit[i].split("\"")[q]);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Deletes depth-first and throws FileNotFoundException if the path is missing. Because &&
     * short-circuits, the first child that fails to delete stops deletion of the remaining
     * children and of the directory itself, and the method returns false.
     */
    public static boolean deleteRecursive(File path) throws FileNotFoundException {
        if (!path.exists())
            throw new FileNotFoundException(path.getAbsolutePath());

        boolean ret = true;
        if (path.isDirectory()) {
            for (File f : path.listFiles()) {
                ret = ret && deleteRecursive(f);
            }
        }
        return ret && path.delete();
    }

    /**
     * 지정한 인터페이스(null 이면 첫 번째 인터페이스)의 맥주소
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));

                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        }
        return "";
    }


    /**
     * Logs a SCREEN_VIEW event whose screen-name parameter is the readable path from
     * getScreenName. The instance is created from the first caller's Context, and later Contexts
     * are not used for it.
     */
    public static void setScreenName(Context context, String screenName) {
        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, getScreenName(context, screenName));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
        Say.e("google analytics", getScreenName(context, screenName));
    }

    /**
     * Only writes eventAction to the log; nothing is sent to analytics.
     */
    public static void sendTiming(String eventCategory, String eventAction, long time) {
        Say.e("sendTiming", eventAction);
    }


    /**
     * Only league id "2" maps to the futures-league label; every other id maps to the main-league
     * label. A null id throws NullPointerException.
     */
    private static String getLeagueName(String leagueId) {
        return leagueId.equals("2") ? "퓨처스리그" : "KBO리그";
    }

    // 알 수 없는 화면은 프레임 이름을 그대로 반환
    private static String getScreenName(Context context, String screenName) {
        // The screen key is split on "_". Part 0 selects the case, and parts 1 and 2 carry a
        // detail label, league id or board code depending on the case. Cases that read a part the
        // key does not have throw ArrayIndexOutOfBoundsException; for example, "MyTeamFrame" with
        // no suffix fails.
        String[] splitScreenName = screenName.split("_");
        String frameName = splitScreenName[0];

        String result = frameName;

        switch (frameName) {
            case "MenuLayout":
                result = "메뉴보기";
                break;
            case "MyTeamFrame":
                result = "설정>마이팀설정>" + splitScreenName[1];
                break;
            case "MyPlayerFrame":
                result = "설정>마이플레이어설정>" + splitScreenName[1];
                break;
            case "MyTeamPushSet":
                result = "설정>마이팀설정>" + splitScreenName[1];
                break;
            case "CommunityFrame":
                // The detail branch needs a third part holding a board code; codes not listed
                // below leave the result as "커뮤니티>상세". For example, "CommunityFrame_상세_210" gives
                // "커뮤니티>상세>투톡>유머".
                if (splitScreenName[1].equals("상세")) {
                    result = "커뮤니티>상세";

                    switch (splitScreenName[2]) {
                        case "1":
                            result += ">공지";
                            break;
                        case "2":
                            result += ">투톡>잡담";
                            break;
                        case "3":
                            result += ">분석";
                            break;
                        case "9":
                            result += ">베스트";
                            break;
                        case "11":
                            result += ">내글>알림";
                            break;
                        case "100":
                            result += ">내글";
                            break;
                        case "210":
                            result += ">투톡>유머";
                            break;
                        case "300":
                            result += ">투톡>질문";
                            break;
                        case "301":
                            result += ">투톡>날씨";
                            break;
                        case "302":
                            result += ">투톡>소식";
                            break;
                        case "399":
                            result += ">투톡>전체";
                            break;
                        case "400":
                            result += ">건의";
                            break;
                    }
                } else {
                    result = String.format("커뮤니티>%s", splitScreenName[1]);
                }

                break;
            case "CommunityRecommenderDialog":
                result = "커뮤니티>추천한 사람";
                break;
            case "CommunityReportDialog":
                result = "커뮤니티>신고하기";
                break;
            case "CommunityWrite":
                if (splitScreenName[1].equals("write")) {
                    result = "커뮤니티>게시물 작성";
                } else {
                    result = "커뮤니티>게시물 수정";
                }
                break;
            case "TodayGameLayout":
                // The key needs a league id in part 1 and a flag in part 2, where only "N" appends
                // the no-game suffix; "TodayGameLayout_2_N" gives the futures-league label, then
                // ">오늘의경기>경기없는날".
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "오늘의경기");

                if (splitScreenName[2].equals("N")) {
                    result += ">경기없는날";
                }
                break;
            case "NewsTodayFuturesLayout":
                result = "부상&뉴스>KBO그래픽";
                break;
            case "NewsKboLeagueLayout":
                result = "부상&뉴스>KBO리그뉴스";
                break;
            case "NewsKboLeagueMoreLayout":
                result = "부상&뉴스>더많은뉴스보기";
                break;
            case "NewsReportMaterialLayout":
                result = "부상&뉴스>KBO보도자료";
                break;
            case "NewsInjuryLayout":
                result = "부상&뉴스>부상뉴스";
                break;
            case "LiveRelayLayoutAll":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "LIVE>중계>전체");
                break;
            case "LiveRelayLayoutRun":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "LIVE>중계>득점");
                break;
            case "LivePitchRelayLayoutAll":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "LIVE>투구중계>전체");
                break;
            case "LivePitchRelayLayoutRun":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "LIVE>투구중계>실점");
                break;
            case "LiveRecordLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "LIVE>경기기록");
                break;
            case "LiveCheerLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "LIVE>응원하기");
                break;
            case "ChangePossiblePopupView":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "LIVE>경기기록>교체가능선수");
                break;
            case "ScheduleFrame":
                // Unlike most cases, the league id is in part 2 and the label in part 1;
                // EntryFrame and CommonSubLayoutOtherStadium also read the league id from part 2.
                result = String.format("%s>%s>%s", getLeagueName(splitScreenName[2]), "일정", splitScreenName[1]);
                break;
            case "ReviewSummaryLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "리뷰>경기요약");
                break;
            case "ReviewHighlightLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "리뷰>하이라이트");
                break;
            case "ReviewSearchLayoutAll":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "리뷰>경기검색>전체");
                break;
            case "ReviewSearchLayoutRun":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "리뷰>경기검색>득점");
                break;
            case "ReviewRecordLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "리뷰>경기기록");
                break;
            case "ReviewCheerLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "리뷰>응원하기");
                break;
            case "PreviewSunbalLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "프리뷰>선발분석");
                break;
            case "PreviewLineupLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "프리뷰>라인업분석");
                break;
            case "PreviewVictoryPredictLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "프리뷰>승부예측");
                break;
            case "PreviewStadiumWeatherLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "프리뷰>구장날씨");
                break;
            case "PreviewCheerLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "프리뷰>응원하기");
                break;
            case "CommonSubLayoutOtherStadium":
                result = String.format("%s>%s", getLeagueName(splitScreenName[2]), "타구장상황");
                break;
            case "GetGameWinContribute":
                result = "KBO리그>오늘의경기>오늘최고의선수";
                break;
            case "HitterVs":
            case "PitcherVs":
                result = "선수개인기록페이지>맞대결성적";
                break;
            case "PitcherRecord":
            case "HitterRecord":
                result = "선수개인기록페이지>기록";
                break;
            case "PitcherAward":
            case "HitterAward":
                result = "선수개인기록페이지>수상내역";
                break;
            case "PlayerPersonalInfoMore":
                result = "선수개인기록페이지>프로필더보기";
                break;
            case "MemberJoinLayout":
                result = "회원가입>" + splitScreenName[1];
                break;
            case "MemberLeaveLayout":
                result = "회원탈퇴";
                break;
            case "InquiryListFrame":
                result = "공지/고객센터>1:1문의>내역보기";
                break;
            case "InquiryWriteFrame":
                result = "공지/고객센터>1:1문의>접수하기";
                break;
            case "FaqFrame":
                result = "공지/고객센터>FAQ";
                break;
            case "SettingFrame":
                result = "설정";
                break;
            case "MyTeamLayout":
                result = String.format("%s>%s", getLeagueName(splitScreenName[1]), "마이팀페이지");
                break;
            case "MemberFrame":
                result = "설정>로그인/계정설정";
                break;
            case "EntryFrame":
                result = String.format("%s>%s>%s", getLeagueName(splitScreenName[2]), "선수등록현황", splitScreenName[1]);
                break;
            case "PlayerSearchLayout":
                result = "기록검색>선수검색";
                break;
            case "RecordSubFrame":
                // Sub-screen names not listed here leave result as the frame name itself; the same
                // holds for PlayerRecordFrame below.
                switch (splitScreenName[1]) {
                    case "GetTeamRecordPit":
                        result = String.format("%s>%s>%s", getLeagueName(splitScreenName[2]), "팀순위", "투수/수비>항목별순위");
                        break;
                    case "GetTeamRecordBat":
                        result = String.format("%s>%s>%s", getLeagueName(splitScreenName[2]), "팀순위", "타자/주루>항목별순위");
                        break;
                    case "GetPlayerRecordPit":
                        result = String.format("%s>%s>%s", getLeagueName(splitScreenName[2]), "개인기록", "투수>항목별순위");
                        break;
                    case "GetPlayerRecordBat":
                        result = String.format("%s>%s>%s", getLeagueName(splitScreenName[2]), "개인기록", "타격>항목별순위");
                        break;
                    case "GetPlayerRecordDepen":
                        result = String.format("%s>%s>%s", getLeagueName(splitScreenName[2]), "개인기록", "수비>항목별순위");
                        break;
                }
                break;
            case "PlayerRecordFrame":
                switch (splitScreenName[1]) {
                    case "GetPlayerRecordDepenMain":
                        result = String.format("%s>%s>%s", getLeagueName(splitScreenName[2]), "개인기록", "수비");
                        break;
                    case "GetPlayerRecordPitMain":
                        result = String.format("%s>%s>%s", getLeagueName(splitScreenName[2]), "개인기록", "투수");
                        break;
                    case "GetPlayerRecordBatMain":
                        result = String.format("%s>%s>%s", getLeagueName(splitScreenName[2]), "개인기록", "타격");
                        break;
                }
                break;
            case "PasswordChangeLayout":
                result = "비밀번호변경";
                break;
            case "FindIdPasswordLayout":
                result = splitScreenName[1];
                break;
            case "PitcherDefenseLayout":
                result = String.format("%s>%s>%s", getLeagueName(splitScreenName[1]), "팀순위", "투수/수비");
                break;
            case "HitterBaseRunningLayout":
                result = String.format("%s>%s>%s", getLeagueName(splitScreenName[1]), "팀순위", "타자/주루");
                break;
            case "PostRankLayout":
            case "RankLayout":
                result = String.format("%s>%s>%s", getLeagueName(splitScreenName[1]), "팀순위", "순위");
                break;
            case "TeamScoreLayout":
                result = String.format("%s>%s>%s", getLeagueName(splitScreenName[1]), "팀순위", "팀간전적");
                break;
            case "PersonalInfoModifyEmail":
                result = "개인정보수정>이메일";
                break;
            case "PersonalInfoModifyPhone":
                result = "개인정보수정>휴대폰번호";
                break;
            case "PersonalInfoModifyNickname":
                result = "개인정보수정>닉네임";
                break;
            case "PasswordConfirm":
                result = "개인정보수정>비밀번호확인";
                break;
            case "ReportPopupView":
                result = "신고하기";
                break;
            case "BlockUserPopupView":
                result = "차단유저관리";
                break;
            case "LastTeamRecordView":
                result = String.format("%s>%s>%s>%s", getLeagueName(splitScreenName[1]), "팀순위", "순위", "최근 10경기");
                break;
            default:
                break;
        }
        return result;
    }

    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored, and the whole encoded image is
        // returned as one array.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    /**
     * Downloads the entire body into memory, decodes it, and returns null when the bytes are not a
     * decodable image. Network and stream exceptions propagate to the caller, and the finally
     * block closes the stream and disconnects.
     */
    public static Bitmap getUrlImageToBitmap(String imageUrl) throws Exception {
        URL urlConnect = new URL(imageUrl);
        HttpURLConnection conn = (HttpURLConnection) urlConnect.openConnection();
        InputStream is = null;
        try {


        // The buffer is sized from Content-Length when the server sends one, and the whole body
        // is held in memory before decoding.
        int length = conn.getContentLength();

        is = (InputStream) urlConnect.getContent();
        byte[] buffer = new byte[Math.max(length, 0)];

        int b = 0;

        int offset = 0;
        // Without a Content-Length, the whole stream is read at once, and offset is set to the
        // full length so the chunked loop below is skipped.
        if (length < 0) {
            buffer = readAllBytes(is);
            length = buffer.length;
            offset = length;
        }

        // The chunk size is about one hundredth of the body, rounded up, so 2500 bytes are read in
        // chunks of up to 25 bytes and a 0-byte body ends the loop at once.
        int bSize = (int) Math.ceil(length / 100d);

        while (true) {
            if (offset >= length) {
                break;
            } else {
                if (length < bSize)
                    b = is.read(buffer, offset, length);
                else {
                    int tmpSize = length - offset;
                    // The final chunk reads only the bytes still missing, so a read never runs
                    // past the end of the buffer.
                    if (tmpSize <= bSize) {
                        b = is.read(buffer, offset, tmpSize);
                    } else {
                        b = is.read(buffer, offset, bSize);
                    }

                }

                // A read may return fewer bytes than requested, so offset advances by the amount
                // actually read.
                offset += b;
            }
        }

        Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, length);


        if (bm != null)
            Say.e("Bitmap created");
        else
            Say.e("Bitmap not created");

        return bm;
        } finally {
            if (is != null)
                is.close();
            conn.disconnect();
        }
    }

    /**
     * Reads in 8 KB chunks until read returns −1 and returns exactly the bytes seen.
     */
    private static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = is.read(chunk)) != -1)
            out.write(chunk, 0, n);
        return out.toByteArray();
    }

    public static Hashtable<String, String> getUrlParamNameValuePair(String url) {

        // indexOf returns −1 when there is no "?", and adding one makes it 0, so the whole string
        // is treated as the query.
        url = url.substring(url.indexOf("?") + 1);

        Hashtable<String, String> table = new Hashtable<>();
        String[] splitEqual = url.split("&");
        for (String s_equal : splitEqual) {
            // Only the first two "=" pieces count: "a=b=c" stores a → b, "y" alone stores y → "".
            // Values are not URL-decoded, and for repeated keys the last value wins. For example,
            // "page?x=1&y" gives {x=1, y=""}.
            if (s_equal.split("=").length > 1)
                table.put(s_equal.split("=")[0], s_equal.split("=")[1]);
            else
                table.put(s_equal.split("=")[0], "");
        }

        return table;
    }

    /**
     * Same segment handling as urlEncoderUTF8, but Uri.encode writes spaces as %20 directly and
     * needs no exception handling.
     */
    public static String getUrlFileNameEncode(String str) {

        StringBuilder url = new StringBuilder();

        String[] splitStr = str.split("/");

        for (int i = 0; i < splitStr.length; i++) {
            if (i == splitStr.length - 1) {
                url.append(Uri.encode(splitStr[i]));
            } else {
                url.append(splitStr[i]);
                url.append("/");
            }
        }

        return url.toString();
    }

    public static String SHA256_Encode(String str) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // getBytes() uses the platform default charset, so the hash depends on it for any
        // non-ASCII input.
        md.update(str.getBytes());
        byte[] byteData = md.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two, which
            // preserves leading zeros: byte 0x0A gives 266, then "10a", then "0a". The result is
            // 64 lowercase hex characters.
            sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
        }
        str = sb.toString();

        return str;
    }

    /**
     * 레벨 이미지 리소스 아이디 가져오기 ( User )
     */
    public static int getImageReosurceIconLvLarge(Context context, int lv) {

        int resId = -1;

        // Levels 0–20 map in groups of four to a tier and step name, so level 6 gives
        // "img_lv_2_2", and 21 gives "img_lv_6". Negative levels and levels above 21 keep the bare
        // prefix "img_lv_" as the resource name.
        String strRes = "img_lv_";
        if (lv == 0 || lv == 1)
            strRes = "img_lv_1_1";
        else if (lv == 2)
            strRes = "img_lv_1_2";
        else if (lv == 3)
            strRes = "img_lv_1_3";
        else if (lv == 4)
            strRes = "img_lv_1_4";

        else if (lv == 5)
            strRes = "img_lv_2_1";
        else if (lv == 6)
            strRes = "img_lv_2_2";
        else if (lv == 7)
            strRes = "img_lv_2_3";
        else if (lv == 8)
            strRes = "img_lv_2_4";

        else if (lv == 9)
            strRes = "img_lv_3_1";
        else if (lv == 10)
            strRes = "img_lv_3_2";
        else if (lv == 11)
            strRes = "img_lv_3_3";
        else if (lv == 12)
            strRes = "img_lv_3_4";

        else if (lv == 13)
            strRes = "img_lv_4_1";
        else if (lv == 14)
            strRes = "img_lv_4_2";
        else if (lv == 15)
            strRes = "img_lv_4_3";
        else if (lv == 16)
            strRes = "img_lv_4_4";

        else if (lv == 17)
            strRes = "img_lv_5_1";
        else if (lv == 18)
            strRes = "img_lv_5_2";
        else if (lv == 19)
            strRes = "img_lv_5_3";
        else if (lv == 20)
            strRes = "img_lv_5_4";

        else if (lv == 21)
            strRes = "img_lv_6";

        // getIdentifier returns 0 when no drawable has that name, so callers receive 0, not −1,
        // for a missing image.
        resId = context.getResources().getIdentifier(strRes, "drawable", "com.welvano");

        return resId;
    }
    /**
     * 레벨 이미지 리소스 아이디 가져오기 ( User )
     */
    public static int getImageReosurceIconNewLvLarge(Context context, int lv) {

        int resId = -1;

        String strRes = "";
        // Buckets of ten: anything below 11, negatives included, uses the first icon, then 11–20,
        // 21–30 and so on, with 91 and above using the last; level 35 gives "ic_level_31".
        if (lv < 11) strRes = "ic_level_1";
        else if (lv < 21) strRes = "ic_level_11";
        else if (lv < 31) strRes = "ic_level_21";
        else if (lv < 41) strRes = "ic_level_31";
        else if (lv < 51) strRes = "ic_level_41";
        else if (lv < 61) strRes = "ic_level_51";
        else if (lv < 71) strRes = "ic_level_61";
        else if (lv < 81) strRes = "ic_level_71";
        else if (lv < 91) strRes = "ic_level_81";
        else strRes = "ic_level_91";

        resId = context.getResources().getIdentifier(strRes, "drawable", "com.welvano");

        return resId;
    }

    public static int dpToPx(Context c, DisplayMetrics m, float dp) {
        int density = m.densityDpi;
        float floatDensity = m.density;

        // Converts using the display metrics of c's resources: pixels equal dp times the density
        // factor, truncated toward zero by the int cast, so 10 dp at density 2.75 gives 27.5 and
        // then 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }

}
