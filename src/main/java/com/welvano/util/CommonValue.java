/*
 * Holds app-wide constants and mutable static selection state, and turns team codes into drawable
 * resource ids, ARGB colours and display labels. A static initializer seeds the season, game-day
 * and series selections from the current date when the class loads. Other code reads or overwrites
 * these public fields directly. Lookups go through an instance, and getInstance keeps one. Its
 * constructor fills a string-keyed map. Each getter builds a key from the team code, an optional
 * FUTURES_ segment and, for some codes, a year suffix, then passes the map value to
 * Utils.convertNumber.
 */
package com.welvano.util;

import android.graphics.Color;
import android.view.View;

import com.welvano.R;

import java.util.Calendar;
import java.util.HashMap;

public class CommonValue {

    /**
     * Cached by getInstance. It stays null until the first call; after that, every getInstance
     * call returns this same object with its already-filled map.
     */
    private static CommonValue instance;
    /**
     * A View-typed null and a shared empty string, available as named constants in place of
     * literals.
     */
    public static final View Null = null;
    public static final String Empty = "";
    /**
     * SERVER_URL and SERVER_URL_MOBILE differ only in their final path segment. Both end in a
     * slash, so endpoint paths can be appended directly.
     */
    public static final String SERVER_URL = "https://json.baseball-app.example/ws/";
    public static final String SERVER_URL_MOBILE = "https://json.baseball-app.example/mobile/";

    //3000 request camera
    public static final int RC_COMMUNITY_CAMERA = 3000;
    //2000 request galley
    public static final int RC_COMMUNITY_GALLEY = 2000;
    //1000 request galley
    public static final int RC_INQUIRY_GALLEY = 1000;
    /**
     * All three are fixed at zero, and nothing in this class reads them.
     */
    public static final int STORE_CODE = 0;
    public static final int PHONE_TYPE = 0;
    public static final int APP_TYPE = 0;
    public static final String MY_PACKAGE = "com.welvano";

    public static final String WEBVIEW_SERVER = "https://mweb.baseball-app.example";

    public static final String PLAYER_IMG_SERVER_URL = "https://cdn.baseball-app.example/KBO_IMAGE/person/120x140";

    /* PUSH */
    public static final String PUSH_ID_S2I = "YOUR_PUSH_SENDER_ID";
    /**
     * Holds the same package string as MY_PACKAGE, so comparisons against either constant behave
     * the same.
     */
    public static final String KBO_LEAGUE_PACKAGE = "com.welvano";
    public static final String BTL_MANAGER_PACKAGE = "com.welvano.btlmanager";
    public static final String BTL_BBS = "https://bbs.baseball-app.example/ws/";
    public static final String BTL_BBS_SERVER = "https://bbs.baseball-app.example";


    /**
     * Seven one-character weekday labels, Sunday first, indexed 0 to 6. Calendar.DAY_OF_WEEK runs
     * 1 to 7 starting from Sunday, so it needs 1 subtracted before indexing here.
     */
    public static final String[] days_kr = new String[]{"일", "월", "화", "수", "목", "금", "토"};

    /**
     * Reads the year from a fresh Calendar in the default time zone on every call, so the result
     * can change while the app runs. The static fields seeded from it below keep their load-time
     * value.
     */
    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Shared league selector, read at call time by getTeamImage(code), getTeamImageCancel and
     * getTeamImageSmall. Only the value 2 adds the FUTURES_ segment to their keys; 1 or any other
     * value uses the plain keys. Changing it affects every later lookup in the process.
     */
    public static int DATA_LEAGUE_ID = 1;

    /**
     * Two parallel sets of season, game-day and series selections, suffixed _1 and _2. The static
     * block below replaces these empty initial values before any outside code can use the class.
     */
    public static String DATA_SEASON_ID_1 = "";
    public static String DATA_GDAY_DS_1 = "";
    public static String DATA_SR_ID_1 = "";

    public static String DATA_SEASON_ID_2 = "";
    public static String DATA_GDAY_DS_2 = "";
    public static String DATA_SR_ID_2 = "";

    /**
     * Display-mode strings for each selection set. The static block seeds both to TODAYGAME.
     */
    public static String DATA_DISPLAY_SC_1 = "";
    public static String DATA_DISPLAY_SC_2 = "";

    /**
     * Kept apart from DATA_SEASON_ID_* and DATA_SR_ID_*, although both groups start from the same
     * current-year and "0" values.
     */
    public static String DATA_SELECT_SEASON_ID_1 = "";
    public static String DATA_SELECT_SEASON_ID_2 = "";

    public static String DATA_SELECT_SR_ID_1 = "";
    public static String DATA_SELECT_SR_ID_2 = "";

    /**
     * Y/N flags stored as strings. The static block starts these two at "N", while intro_yn and
     * btl_intro_yn below start at "Y".
     */
    public static String DATA_LIVE_YN_2 = "";

    public static String DATA_POST_YN = "";

    /**
     * Notification text and a received flag shared through static fields. Nothing in this class
     * sets or clears either of them.
     */
    public static String notiMsg = "";
    public static boolean notificationReceived = false;

    /**
     * Starts empty and nothing here fills it, so code that reads it before assigning it gets "".
     */
    public static String DEVICE_ID = "";

    public static String intro_yn = "Y";
    public static String btl_intro_yn = "Y";

    static {
        // Runs once, when the class is first initialized and after the field initializers above,
        // so these assignments replace the declared defaults. The league id is reassigned the same
        // value, 1.
        CommonValue.DATA_LEAGUE_ID = 1;

        CommonValue.DATA_SEASON_ID_1 = String.valueOf(CommonValue.getNowYear());
        // The yyyyMMdd pattern gives eight zero-padded digits: year, then month, then day. The
        // value is captured at class load and is not refreshed if the process lives past midnight.
        CommonValue.DATA_GDAY_DS_1 = Utils.getNowDateFormat("yyyyMMdd");
        CommonValue.DATA_SR_ID_1 = "0";

        CommonValue.DATA_SEASON_ID_2 = String.valueOf(CommonValue.getNowYear());
        CommonValue.DATA_GDAY_DS_2 = Utils.getNowDateFormat("yyyyMMdd");
        CommonValue.DATA_SR_ID_2 = "0";

        CommonValue.DATA_DISPLAY_SC_1 = "TODAYGAME";
        CommonValue.DATA_DISPLAY_SC_2 = "TODAYGAME";

        CommonValue.DATA_SELECT_SEASON_ID_1 = String.valueOf(CommonValue.getNowYear());
        CommonValue.DATA_SELECT_SEASON_ID_2 = String.valueOf(CommonValue.getNowYear());

        CommonValue.DATA_SELECT_SR_ID_1 = "0";
        CommonValue.DATA_SELECT_SR_ID_2 = "0";

        CommonValue.DATA_LIVE_YN_2 = "N";

        CommonValue.DATA_POST_YN = "N";
    }

    /**
     * Creates the instance on the first call and returns it afterwards. The first call therefore
     * builds the whole map, including parsing every colour string. The constructor is also public,
     * so other code can still create separate instances, each with its own map.
     */
    public static CommonValue getInstance() {
        if (instance == null) {
            instance = new CommonValue();
        }
        return instance;
    }

    /**
     * Maps string keys to boxed ints. The values are drawable resource ids for emblem and
     * cancel-reason images, and ARGB ints for team colours. The constructor fills it once and this
     * class never changes it afterwards.
     */
    private HashMap<Object, Object> hmMenu = new HashMap<>();

    /**
     * A plain HashMap lookup that returns null for any key never put, for example a year suffix
     * combined with a code that has no such variant. What happens then depends on how
     * Utils.convertNumber treats null.
     */
    private Object getKeyToValue(Object key) {
        return hmMenu.get(key);
    }

    /**
     * Registers every key the getters can build. Key shapes are CODE_IMG, CODE_S_IMG and
     * CODE_IMG_CANCEL, with FUTURES_ after the code for the futures set and a year of 2018, 2019,
     * 2020 or 2022 placed before IMG, plus CODE_COLOR and IMG_GAME_CANCEL_REASON_CODE. A new team
     * needs every key its getter branches can produce.
     */
    public CommonValue() {

        /* ICON TEAM_CODE */
        hmMenu.put("OB_IMG", R.drawable.ico_emblem_ob_tm);
        hmMenu.put("SS_IMG", R.drawable.ico_emblem_ss_tm);
        hmMenu.put("NC_IMG", R.drawable.ico_emblem_nc_tm);
        // The dated variants are reached only through the year branches in getTeamImage,
        // getTeamImageCancel and getTeamImageSmall.
        hmMenu.put("NC_2018_IMG", R.drawable.ico_emblem_nc_2018_tm);
        hmMenu.put("WO_IMG", R.drawable.ico_emblem_wo_tm);
        hmMenu.put("WO_2018_IMG", R.drawable.ico_emblem_wo_2018_tm);
        hmMenu.put("SK_IMG", R.drawable.ico_emblem_sk_tm);
        hmMenu.put("SK_2020_IMG", R.drawable.ico_emblem_sk_2020_tm);
        hmMenu.put("SK_2019_IMG", R.drawable.ico_emblem_sk_2019_tm);
        hmMenu.put("HH_IMG", R.drawable.ico_emblem_hh_tm);
        hmMenu.put("HT_IMG", R.drawable.ico_emblem_ht_tm);
        hmMenu.put("HT_2020_IMG", R.drawable.ico_emblem_ht_2020_tm);
        hmMenu.put("LT_IMG", R.drawable.ico_emblem_lt_tm);
        hmMenu.put("LT_2022_IMG", R.drawable.ico_emblem_lt_2022_tm);
        hmMenu.put("LG_IMG", R.drawable.ico_emblem_lg_tm);
        hmMenu.put("KT_IMG", R.drawable.ico_emblem_kt_tm);

        /* SMALL ICON TEAM_CODE */
        hmMenu.put("OB_S_IMG", R.drawable.ico_s_emblem_ob_tm);
        hmMenu.put("SS_S_IMG", R.drawable.ico_s_emblem_ss_tm);
        hmMenu.put("NC_S_IMG", R.drawable.ico_s_emblem_nc_tm);
        hmMenu.put("NC_S_2018_IMG", R.drawable.ico_s_emblem_nc_2018_tm);
        hmMenu.put("WO_S_IMG", R.drawable.ico_s_emblem_wo_tm);
        hmMenu.put("WO_S_2018_IMG", R.drawable.ico_s_emblem_wo_2018_tm);
        hmMenu.put("SK_S_IMG", R.drawable.ico_s_emblem_sk_tm);
        hmMenu.put("SK_S_2020_IMG", R.drawable.ico_s_emblem_sk_2020_tm);
        hmMenu.put("SK_S_2019_IMG", R.drawable.ico_s_emblem_sk_2019_tm);
        hmMenu.put("HH_S_IMG", R.drawable.ico_s_emblem_hh_tm);
        hmMenu.put("HT_S_IMG", R.drawable.ico_s_emblem_ht_tm);
        hmMenu.put("HT_S_2020_IMG", R.drawable.ico_s_emblem_ht_2020_tm);
        hmMenu.put("LT_S_IMG", R.drawable.ico_s_emblem_lt_tm);
        hmMenu.put("LT_S_2022_IMG", R.drawable.ico_s_emblem_lt_2022_tm);
        hmMenu.put("LG_S_IMG", R.drawable.ico_s_emblem_lg_tm);
        hmMenu.put("KT_S_IMG", R.drawable.ico_s_emblem_kt_tm);


        /* CANCEL ICON TEAM_CODE */
        hmMenu.put("OB_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_ob_tm);
        hmMenu.put("SS_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_ss_tm);
        hmMenu.put("NC_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_nc_tm);
        hmMenu.put("NC_2018_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_nc_2018_tm);
        hmMenu.put("WO_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_wo_tm);
        hmMenu.put("WO_2018_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_wo_2018_tm);
        hmMenu.put("SK_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_sk_tm);
        hmMenu.put("SK_2020_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_sk_2020_tm);
        hmMenu.put("SK_2019_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_sk_2019_tm);
        hmMenu.put("HH_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_hh_tm);
        hmMenu.put("HT_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_ht_tm);
        hmMenu.put("HT_2020_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_ht_2020_tm);
        hmMenu.put("LT_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_lt_tm);
        hmMenu.put("LT_2022_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_lt_2022_tm);
        hmMenu.put("LG_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_lg_tm);
        hmMenu.put("KT_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_kt_tm);

        /* ICON BASEBALL */
        hmMenu.put("EA_IMG", R.drawable.ico_emblem_ea_tm);
        hmMenu.put("EA_S_IMG", R.drawable.ico_s_emblem_ea_tm);
        hmMenu.put("WE_IMG", R.drawable.ico_emblem_we_tm);
        hmMenu.put("WE_S_IMG", R.drawable.ico_s_emblem_we_tm);

        /* ICON FUTURES */
        hmMenu.put("OB_FUTURES_IMG", R.drawable.ico_emblem_ob_tm);
        // Several futures keys point at the same drawables as their main-league keys, so both
        // lookups return equal ids. NC, WO, SM, PL and SO use separate f_ drawables.
        hmMenu.put("SS_FUTURES_IMG", R.drawable.ico_emblem_ss_tm);
        hmMenu.put("NC_FUTURES_IMG", R.drawable.ico_emblem_f_nc_tm);
        hmMenu.put("NC_FUTURES_2018_IMG", R.drawable.ico_emblem_f_nc_2018_tm);
        hmMenu.put("WO_FUTURES_IMG", R.drawable.ico_emblem_f_wo_tm);
        hmMenu.put("WO_FUTURES_2018_IMG", R.drawable.ico_emblem_f_wo_2018_tm);
        hmMenu.put("SK_FUTURES_IMG", R.drawable.ico_emblem_sk_tm);
        hmMenu.put("SK_FUTURES_2020_IMG", R.drawable.ico_emblem_sk_2020_tm);
        hmMenu.put("SK_FUTURES_2019_IMG", R.drawable.ico_emblem_sk_2019_tm);
        hmMenu.put("HH_FUTURES_IMG", R.drawable.ico_emblem_hh_tm);
        hmMenu.put("HT_FUTURES_IMG", R.drawable.ico_emblem_ht_tm);
        hmMenu.put("HT_FUTURES_2020_IMG", R.drawable.ico_emblem_ht_2020_tm);
        hmMenu.put("LT_FUTURES_IMG", R.drawable.ico_emblem_lt_tm);
        hmMenu.put("LT_FUTURES_2022_IMG", R.drawable.ico_emblem_lt_2022_tm);
        hmMenu.put("LG_FUTURES_IMG", R.drawable.ico_emblem_lg_tm);
        hmMenu.put("KT_FUTURES_IMG", R.drawable.ico_emblem_kt_tm);
        // SM, PL and SO exist only under FUTURES_ keys. Asking for them with the plain league
        // builds a key that is not in the map.
        hmMenu.put("SM_FUTURES_IMG", R.drawable.ico_emblem_f_sm_tm);
        hmMenu.put("PL_FUTURES_IMG", R.drawable.ico_emblem_f_pl_tm);
        hmMenu.put("SO_FUTURES_IMG", R.drawable.ico_emblem_f_so_tm);

        /* FUTURES SMALL ICON TEAM_CODE */
        hmMenu.put("OB_FUTURES_S_IMG", R.drawable.ico_s_emblem_ob_tm);
        hmMenu.put("SS_FUTURES_S_IMG", R.drawable.ico_s_emblem_ss_tm);
        hmMenu.put("NC_FUTURES_S_IMG", R.drawable.ico_s_emblem_f_nc_tm);
        hmMenu.put("NC_FUTURES_S_2018_IMG", R.drawable.ico_s_emblem_f_nc_2018_tm);
        hmMenu.put("WO_FUTURES_S_IMG", R.drawable.ico_s_emblem_f_wo_tm);
        hmMenu.put("WO_FUTURES_S_2018_IMG", R.drawable.ico_s_emblem_f_wo_2018_tm);
        hmMenu.put("SK_FUTURES_S_IMG", R.drawable.ico_s_emblem_sk_tm);
        hmMenu.put("SK_FUTURES_S_2020_IMG", R.drawable.ico_s_emblem_sk_2020_tm);
        hmMenu.put("SK_FUTURES_S_2019_IMG", R.drawable.ico_s_emblem_sk_2019_tm);
        hmMenu.put("HH_FUTURES_S_IMG", R.drawable.ico_s_emblem_hh_tm);
        hmMenu.put("HT_FUTURES_S_IMG", R.drawable.ico_s_emblem_ht_tm);
        hmMenu.put("HT_FUTURES_S_2020_IMG", R.drawable.ico_s_emblem_ht_2020_tm);
        hmMenu.put("LT_FUTURES_S_IMG", R.drawable.ico_s_emblem_lt_tm);
        hmMenu.put("LT_FUTURES_S_2022_IMG", R.drawable.ico_s_emblem_lt_2022_tm);
        hmMenu.put("LG_FUTURES_S_IMG", R.drawable.ico_s_emblem_lg_tm);
        hmMenu.put("KT_FUTURES_S_IMG", R.drawable.ico_s_emblem_kt_tm);
        hmMenu.put("SM_FUTURES_S_IMG", R.drawable.ico_s_emblem_f_sm_tm);
        hmMenu.put("PL_FUTURES_S_IMG", R.drawable.ico_s_emblem_f_pl_tm);
        hmMenu.put("SO_FUTURES_S_IMG", R.drawable.ico_s_emblem_f_so_tm);

        /* FUTURES CANCEL ICON TEAM_CODE */
        hmMenu.put("OB_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_ob_tm);
        hmMenu.put("SS_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_ss_tm);
        hmMenu.put("NC_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_f_nc_tm);
        hmMenu.put("NC_FUTURES_2018_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_f_nc_2018_tm);
        hmMenu.put("WO_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_f_wo_tm);
        hmMenu.put("WO_FUTURES_2018_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_f_wo_2018_tm);
        hmMenu.put("SK_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_sk_tm);
        hmMenu.put("SK_FUTURES_2020_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_sk_2020_tm);
        hmMenu.put("SK_FUTURES_2019_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_sk_2019_tm);
        hmMenu.put("HH_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_hh_tm);
        hmMenu.put("HT_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_ht_tm);
        hmMenu.put("HT_FUTURES_2020_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_ht_2020_tm);
        hmMenu.put("LT_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_lt_tm);
        hmMenu.put("LT_FUTURES_2022_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_lt_2022_tm);
        hmMenu.put("LG_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_lg_tm);
        hmMenu.put("KT_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_kt_tm);
        hmMenu.put("SM_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_f_sm_tm);
        hmMenu.put("PL_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_f_pl_tm);
        hmMenu.put("SO_FUTURES_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_f_so_tm);

        /* FUTURES LEAGUE ICON TEAM_CODE */
        hmMenu.put("FN_FUTURES_IMG", R.drawable.ico_emblem_fn_tm);
        // FN and FS have only image and small-image futures keys, with no cancel entry.
        hmMenu.put("FN_FUTURES_S_IMG", R.drawable.ico_s_emblem_fn_tm);
        hmMenu.put("FS_FUTURES_IMG", R.drawable.ico_emblem_fs_tm);
        hmMenu.put("FS_FUTURES_S_IMG", R.drawable.ico_s_emblem_fs_tm);

        /* COUNTRY ICON TEAM_CODE */
        hmMenu.put("AU_IMG", R.drawable.ico_emblem_au_tm);
        // Country codes have image, small and cancel keys with no FUTURES_ or year variants, so
        // they are found only when plain-league keys are built. With DATA_LEAGUE_ID at 2,
        // getTeamImage(code) asks for KR_FUTURES_IMG, which is absent.
        hmMenu.put("AU_S_IMG", R.drawable.ico_s_emblem_au_tm);
        hmMenu.put("AU_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_au_tm);
        hmMenu.put("CA_IMG", R.drawable.ico_emblem_ca_tm);
        hmMenu.put("CA_S_IMG", R.drawable.ico_s_emblem_ca_tm);
        hmMenu.put("CA_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_ca_tm);
        hmMenu.put("CN_IMG", R.drawable.ico_emblem_cn_tm);
        hmMenu.put("CN_S_IMG", R.drawable.ico_s_emblem_cn_tm);
        hmMenu.put("CN_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_cn_tm);
        hmMenu.put("CO_IMG", R.drawable.ico_emblem_co_tm);
        hmMenu.put("CO_S_IMG", R.drawable.ico_s_emblem_co_tm);
        hmMenu.put("CO_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_co_tm);
        hmMenu.put("CU_IMG", R.drawable.ico_emblem_cu_tm);
        hmMenu.put("CU_S_IMG", R.drawable.ico_s_emblem_cu_tm);
        hmMenu.put("CU_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_cu_tm);
        hmMenu.put("DO_IMG", R.drawable.ico_emblem_do_tm);
        hmMenu.put("DO_S_IMG", R.drawable.ico_s_emblem_do_tm);
        hmMenu.put("DO_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_do_tm);
        hmMenu.put("IL_IMG", R.drawable.ico_emblem_il_tm);
        hmMenu.put("IL_S_IMG", R.drawable.ico_s_emblem_il_tm);
        hmMenu.put("IL_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_il_tm);
        hmMenu.put("IT_IMG", R.drawable.ico_emblem_it_tm);
        hmMenu.put("IT_S_IMG", R.drawable.ico_s_emblem_it_tm);
        hmMenu.put("IT_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_it_tm);
        hmMenu.put("JP_IMG", R.drawable.ico_emblem_jp_tm);
        hmMenu.put("JP_S_IMG", R.drawable.ico_s_emblem_jp_tm);
        hmMenu.put("JP_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_jp_tm);
        hmMenu.put("KR_IMG", R.drawable.ico_emblem_kr_tm);
        hmMenu.put("KR_S_IMG", R.drawable.ico_s_emblem_kr_tm);
        hmMenu.put("KR_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_kr_tm);
        hmMenu.put("MX_IMG", R.drawable.ico_emblem_mx_tm);
        hmMenu.put("MX_S_IMG", R.drawable.ico_s_emblem_mx_tm);
        hmMenu.put("MX_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_mx_tm);
        hmMenu.put("NL_IMG", R.drawable.ico_emblem_nl_tm);
        hmMenu.put("NL_S_IMG", R.drawable.ico_s_emblem_nl_tm);
        hmMenu.put("NL_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_nl_tm);
        hmMenu.put("PR_IMG", R.drawable.ico_emblem_pr_tm);
        hmMenu.put("PR_S_IMG", R.drawable.ico_s_emblem_pr_tm);
        hmMenu.put("PR_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_pr_tm);
        hmMenu.put("TW_IMG", R.drawable.ico_emblem_tw_tm);
        hmMenu.put("TW_S_IMG", R.drawable.ico_s_emblem_tw_tm);
        hmMenu.put("TW_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_tw_tm);
        hmMenu.put("US_IMG", R.drawable.ico_emblem_us_tm);
        hmMenu.put("US_S_IMG", R.drawable.ico_s_emblem_us_tm);
        hmMenu.put("US_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_us_tm);
        hmMenu.put("VE_IMG", R.drawable.ico_emblem_ve_tm);
        hmMenu.put("VE_S_IMG", R.drawable.ico_s_emblem_ve_tm);
        hmMenu.put("VE_IMG_CANCEL", R.drawable.ico_cancelrain_emblem_ve_tm);


        /* TEAM_CODE COLOR */
        hmMenu.put("OB_COLOR" /* OB */, Color.parseColor("#110f29"));
        // Colours are stored as ints parsed from hex strings at construction. Only twelve codes
        // have one, and FUTURES_ plays no part in colour keys.
        hmMenu.put("SS_COLOR" /* SS */, Color.parseColor("#005bac"));
        hmMenu.put("NC_COLOR" /* NC */, Color.parseColor("#c0aa85"));
        hmMenu.put("WO_COLOR" /* WO */, Color.parseColor("#7b2f3d"));
        hmMenu.put("SK_COLOR" /* SK */, Color.parseColor("#dd1e38"));
        hmMenu.put("HH_COLOR" /* HH */, Color.parseColor("#dd551a"));
        hmMenu.put("HT_COLOR" /* HT */, Color.parseColor("#ad172b"));
        hmMenu.put("LT_COLOR" /* LT */, Color.parseColor("#002857"));
        hmMenu.put("LG_COLOR" /* LG */, Color.parseColor("#b51649"));
        hmMenu.put("KT_COLOR" /* KT */, Color.parseColor("#595858"));
        hmMenu.put("SM_COLOR" /* SM */, Color.parseColor("#eeaf04"));
        hmMenu.put("PL_COLOR" /* PL */, Color.parseColor("#10288f"));

        /* IMG GAME CANCEL REASON */
        hmMenu.put("IMG_GAME_CANCEL_REASON_RAI", R.drawable.img_cancel_reason_rai);
        // Each cancel-reason image is keyed by a three-letter reason code after the shared prefix;
        // getCancelReasonImage builds the same key.
        hmMenu.put("IMG_GAME_CANCEL_REASON_COL", R.drawable.img_cancel_reason_col);
        hmMenu.put("IMG_GAME_CANCEL_REASON_FOG", R.drawable.img_cancel_reason_fog);
        hmMenu.put("IMG_GAME_CANCEL_REASON_POW", R.drawable.img_cancel_reason_pow);
        hmMenu.put("IMG_GAME_CANCEL_REASON_SNO", R.drawable.img_cancel_reason_sno);
        hmMenu.put("IMG_GAME_CANCEL_REASON_WET", R.drawable.img_cancel_reason_wet);
        hmMenu.put("IMG_GAME_CANCEL_REASON_DAR", R.drawable.img_cancel_reason_dar);
        hmMenu.put("IMG_GAME_CANCEL_REASON_WIN", R.drawable.img_cancel_reason_win);
        hmMenu.put("IMG_GAME_CANCEL_REASON_HEA", R.drawable.img_cancel_reason_hea);
        hmMenu.put("IMG_GAME_CANCEL_REASON_OTH", R.drawable.img_cancel_reason_oth);
    }

    /**
     * Picks the full-size emblem for a team, league and season. league_id "2" inserts FUTURES_;
     * any other string, including "1", uses the plain keys. Example: code SK, league "2", year
     * "2020" fails 2020 > 2020 but passes 2020 > 2019, so the key is SK_FUTURES_2020_IMG. Year
     * "2021" gives SK_FUTURES_IMG instead.
     */
    public int getTeamImage(String code, String league_id, String year) {
        if (code.equals("WO") || code.equals("NC")) {
            // The year is parsed only in the NC, WO, SK, HT and LT branches, and other codes
            // ignore it. A null or non-numeric year throws NumberFormatException here. A null code
            // or league_id throws NullPointerException.
            if (Integer.parseInt(year) > 2018) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
            } else {
                // Seasons up to and including 2018 use the dated key, for example NC_2018_IMG.
                return Utils.convertNumber(getKeyToValue(String.format("%s_%s2018_IMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
            }
        } else if (code.equals("SK")) {
            if (Integer.parseInt(year) > 2020) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
            } else if (Integer.parseInt(year) > 2019) {
                // SK has three eras: after 2020 the current key, exactly 2020 the 2020 key, and
                // 2019 or earlier the 2019 key.
                return Utils.convertNumber(getKeyToValue(String.format("%s_%s2020_IMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
            } else {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%s2019_IMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
            }
        } else if (code.equals("HT")) {
            if (Integer.parseInt(year) > 2020) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
            } else {
                // Every HT season up to 2020 maps to the 2020 key; there is no older HT variant.
                return Utils.convertNumber(getKeyToValue(String.format("%s_%s2020_IMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
            }
        } else if (code.equals("LT")) {
            if (Integer.parseInt(year) > 2022) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
            } else {
                // LT switches at 2022, so 2022 and earlier give LT_2022_IMG or
                // LT_FUTURES_2022_IMG.
                return Utils.convertNumber(getKeyToValue(String.format("%s_%s2022_IMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
            }
        } else {
            // All other codes, countries included, use the undated key. A code with no entry leads
            // to a missing lookup.
            return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
        }
    }

    /**
     * Year-free variant that takes the league from the shared DATA_LEAGUE_ID instead of an
     * argument, so it always returns the current emblem. For example, SK gives SK_IMG while the id
     * is 1 and SK_FUTURES_IMG while it is 2.
     */
    public int getTeamImage(String code) {
        return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
    }

    /**
     * Uses the same year rules as getTeamImage but builds _IMG_CANCEL keys and reads the league
     * from DATA_LEAGUE_ID. For example, WO with year "2018" and id 1 gives WO_2018_IMG_CANCEL.
     */
    public int getTeamImageCancel(String code, String year) {
        if (code.equals("WO") || code.equals("NC")) {
            if (Integer.parseInt(year) > 2018) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG_CANCEL", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            } else {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%s2018_IMG_CANCEL", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            }
        } else if (code.equals("SK")) {
            if (Integer.parseInt(year) > 2020) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG_CANCEL", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            } else if (Integer.parseInt(year) > 2019) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%s2020_IMG_CANCEL", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            } else {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%s2019_IMG_CANCEL", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            }
        } else if (code.equals("HT")) {
            if (Integer.parseInt(year) > 2020) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG_CANCEL", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            } else {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%s2020_IMG_CANCEL", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            }
        } else if (code.equals("LT")) {
            if (Integer.parseInt(year) > 2022) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG_CANCEL", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            } else {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%s2022_IMG_CANCEL", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            }
        } else {
            // Country codes end up here and have only plain cancel keys, so with DATA_LEAGUE_ID at
            // 2 their futures key is not in the map.
            return Utils.convertNumber(getKeyToValue(String.format("%s_%sIMG_CANCEL", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
        }
    }

    /**
     * Small emblem with no year handling: league_id "2" gives CODE_FUTURES_S_IMG and anything else
     * gives CODE_S_IMG. Dated small icons are reachable only through getTeamImageSmall.
     */
    public int getTeamImageS(String code, String league_id) {
        return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_IMG", code, (league_id.equals("2") ? "FUTURES_" : ""))));
    }

    /**
     * Small-emblem counterpart of getTeamImageCancel, using getTeamImage's year thresholds and the
     * league from DATA_LEAGUE_ID. The year segment follows S_, so HT with year "2020" and id 2
     * gives HT_FUTURES_S_2020_IMG.
     */
    public int getTeamImageSmall(String code, String year) {
        if (code.equals("WO") || code.equals("NC")) {
            if (Integer.parseInt(year) > 2018) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_IMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            } else {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_2018_IMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            }
        } else if (code.equals("SK")) {
            if (Integer.parseInt(year) > 2020) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_IMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            } else if (Integer.parseInt(year) > 2019) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_2020_IMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            } else {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_2019_IMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            }
        } else if (code.equals("HT")) {
            if (Integer.parseInt(year) > 2020) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_IMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            } else {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_2020_IMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            }
        } else if (code.equals("LT")) {
            if (Integer.parseInt(year) > 2022) {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_IMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            } else {
                return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_2022_IMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
            }
        } else {
            return Utils.convertNumber(getKeyToValue(String.format("%s_%sS_IMG", code, (DATA_LEAGUE_ID == 2 ? "FUTURES_" : ""))));
        }
    }

    /**
     * Colour keys ignore league and year, so a team's colour is the same in both leagues. Codes
     * outside the twelve registered ones have no value.
     */
    public int getTeamColor(String code) {
        return Utils.convertNumber(getKeyToValue(String.format("%s_COLOR", code)));
    }

    /**
     * Appends the reason code unchanged, so it must match a registered three-letter suffix
     * exactly, case included.
     */
    public int getCancelReasonImage(String code) {
        return Utils.convertNumber(getKeyToValue(String.format("IMG_GAME_CANCEL_REASON_%s", code)));
    }

    /**
     * Maps a team code to a display label, parsing the year only for WO and SK. Unlike the image
     * getters, it never reads the league.
     */
    public String getTeamName(String code, String year) {
        if (code.equals("HT")) {
            return "KIA";
        } else if (code.equals("OB")) {
            return "두산";
        } else if (code.equals("NC")) {
            return "NC";
        } else if (code.equals("LT")) {
            return "롯데";
        } else if (code.equals("WO")) {
            // The label changes from 2019 on, and 2018 or earlier gets the older label. This
            // matches the 2018 cut in the image getters.
            if (Integer.parseInt(year) > 2018) {
                return "키움";
            } else {
                return "넥센";
            }
        } else if (code.equals("SK")) {
            // Seasons after 2020 get the newer label, while the image getters still treat 2020 as
            // an era of its own.
            if (Integer.parseInt(year) > 2020) {
                return "SSG";
            } else {
                return "SK";
            }
        } else if (code.equals("LG")) {
            return "LG";
        } else if (code.equals("HH")) {
            return "한화";
        } else if (code.equals("SS")) {
            return "삼성";
        } else if (code.equals("KT")) {
            return "KT";
        }
        // Unknown codes, country codes included, come back as their own text. A non-null code
        // therefore always yields a non-null label.
        return code;
    }
}
