/*
 * Provides an abstract base frame layout that gives subclasses shared screen helpers: toasts,
 * connectivity checks, keyboard hiding, list height fitting, a native ad slot, tappable
 * player-name links and background loaders for HTML images, bitmaps and a tag post. The
 * league-dependent getters read static values from CommonValue, choosing the second set when
 * DATA_LEAGUE_ID is 2 and the first otherwise. getGdayDs refreshes all of those values through
 * setConfigData when the stored game day is not today, so later getter calls see the new season
 * data. The inner AsyncTask classes are non-static, so they can reach getContext and loadDrawable
 * of the layout that created them.
 */
package com.welvano.mycomp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.igaworks.ssp.SSPErrorCode;
import com.igaworks.ssp.part.nativead.AdPopcornSSPNativeAd;
import com.igaworks.ssp.part.nativead.binder.AdFitViewBinder;
import com.igaworks.ssp.part.nativead.binder.AdMobViewBinder;
import com.igaworks.ssp.part.nativead.binder.AdPopcornSSPViewBinder;
import com.igaworks.ssp.part.nativead.binder.FacebookViewBinder;
import com.igaworks.ssp.part.nativead.listener.INativeAdEventCallbackListener;
import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FrameLayout extends Class
 * Used for all of your custom fragments to be inherited
 */

public abstract class MyFrameLayout extends FrameLayout implements MyInternal {
    /**
     * Screen selection codes for subclasses; the values skip 5, and TEAM_RANK_RECORD uses 21
     * rather than the next free number.
     */
    protected static final int ALL_CLOSE = -1;
    protected static final int MY_TEAM = 0;
    protected static final int TODAY_GAME = 1;
    protected static final int TEAM_RANK = 2;
    protected static final int TEAM_RANK_RECORD = 21;
    protected static final int PLAYER_RECORD = 3;
    protected static final int BETHELEGEND = 4;
    protected static final int MENU_SCHEDULE = 6;
    protected static final int MENU_ENTRY = 7;
    protected JContainer m_jInfo;
    protected final int VISIBLE = View.VISIBLE;
    protected final int GONE = View.GONE;
    protected final int SWIPE_MIN_DISTANCE = 120;
    protected final int SWIPE_MAX_OFF_PATH = 250;
    protected final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Combo box type codes; each two-digit code starts with the digit of its base type, so 11 goes
     * with 1, 21 and 22 with 2, and 31 with 3.
     */
    protected static final int COMBOBOX_TYPE_TEAM = 1;
    protected static final int COMBOBOX_TYPE_STADIUM = 2;
    protected static final int COMBOBOX_TYPE_PLAYER = 3;
    protected static final int COMBOBOX_TYPE_TEAM_ALL = 11;
    protected static final int COMBOBOX_TYPE_STADIUM_ALL = 21;
    protected static final int COMBOBOX_TYPE_STADIUM_NONE = 22;
    protected static final int COMBOBOX_TYPE_PLAYER_ALL = 31;
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name; setNativeAd
     * and its callbacks put it in front of their log messages.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Menu codes that setNativeAd maps to ad placement ids; any other value leaves the placement
     * id unset.
     */
    protected static final int MENU_CODE_PREVIEW_SUNBAL = 501;
    protected static final int MENU_CODE_LIVE_RECORD = 502;
    protected static final int MENU_CODE_REVIEW_SUMMARY = 503;

    public MyFrameLayout(Context context) {
        // Passes a null attribute set, so this matches being built from code with no XML
        // attributes.
        super(context, null);

    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns false as soon as mobile data is connected. Otherwise it returns true unless Wi-Fi is
     * both connected and available, so "mobile off, Wi-Fi connected but not available" counts as
     * not connected.
     */
    protected boolean isNotConnectedAvailable() {
        if (Utils.isMobileConnected(getContext()))
            return false;

        return !Utils.isWifiConnected(getContext()) || !Utils.isWifiAvailable(getContext());
    }

    protected void toast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    protected void toastLong(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_LONG).show();
    }

    /**
     * The league switch used here and in the getters below is a two-way test: only DATA_LEAGUE_ID
     * 2 reads the second set, and every other value, including unexpected ones, falls back to the
     * first.
     */
    public boolean isMyTeam() {
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            // A team counts as chosen when the stored code for the active league is not null as
            // judged by Utils.isNull; the other league's code is ignored.
            return !(Utils.isNull(SharedSet.getInstance().teamCodeFutures()));
        } else {
            return !Utils.isNull(SharedSet.getInstance().teamCode());
        }
    }

    public String getMyTeamCode() {
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            return SharedSet.getInstance().teamCodeFutures();
        } else {
            return SharedSet.getInstance().teamCode();
        }
    }

    public String getSeasonId() {
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            return CommonValue.DATA_SEASON_ID_2;
        } else {
            return CommonValue.DATA_SEASON_ID_1;
        }
    }

    public String getSrId() {
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            return CommonValue.DATA_SR_ID_2;
        } else {
            return CommonValue.DATA_SR_ID_1;
        }
    }

    public String getDisplaySc() {
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            return CommonValue.DATA_DISPLAY_SC_2;
        } else {
            return CommonValue.DATA_DISPLAY_SC_1;
        }
    }

    /**
     * Compares today's yyyyMMdd string with the stored game day and refreshes the config on a
     * mismatch, then returns the stored value. If the refresh fails, the fallback writes today's
     * date, so the next call on the same day does not request again.
     */
    public String getGdayDs() {
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            if (!Utils.getNowDateFormat("yyyyMMdd").equals(CommonValue.DATA_GDAY_DS_2)) {
                //날짜가 변경되는 시점에 season_id 를 다시 호출해서 CommonValue값 변경함.
                setConfigData();
            }
            return CommonValue.DATA_GDAY_DS_2;
        } else {
            if (!Utils.getNowDateFormat("yyyyMMdd").equals(CommonValue.DATA_GDAY_DS_1)) {
                //날짜가 변경되는 시점에 season_id 를 다시 호출해서 CommonValue값 변경함.
                setConfigData();
            }
            return CommonValue.DATA_GDAY_DS_1;
        }
    }

    public String getSelectSeasonId() {
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            return CommonValue.DATA_SELECT_SEASON_ID_2;
        } else {
            return CommonValue.DATA_SELECT_SEASON_ID_1;
        }
    }

    public String getSelectSrId() {
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            return CommonValue.DATA_SELECT_SR_ID_2;
        } else {
            return CommonValue.DATA_SELECT_SR_ID_1;
        }
    }

    /**
     * Copies the first list entry into the league 1 fields and the second entry into the league 2
     * fields. A response with fewer than two entries throws, and then the catch block replaces the
     * season, game day, round and select values with the defaults.
     */
    private void setConfigData() {
        try {
            WSComp wsComp = new WSComp("General.asmx", "GetDefaultConfig");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);

            JContainer info = APICall.getInstance().GetWebServiceData("https://stats.example/ws/", wsComp);
            CommonValue.DATA_SEASON_ID_1 = info.getArray("list").get(0).getString("season_id");
            CommonValue.DATA_GDAY_DS_1 = info.getArray("list").get(0).getString("gday_ds");
            CommonValue.DATA_SR_ID_1 = info.getArray("list").get(0).getString("sr_id");
            CommonValue.DATA_SEASON_ID_2 = info.getArray("list").get(1).getString("season_id");
            CommonValue.DATA_GDAY_DS_2 = info.getArray("list").get(1).getString("gday_ds");
            CommonValue.DATA_SR_ID_2 = info.getArray("list").get(1).getString("sr_id");
            // The display codes are written only here. The catch block does not reset them, so
            // after a failure they keep their earlier values or any value already copied from this
            // response.
            CommonValue.DATA_DISPLAY_SC_1 = info.getArray("list").get(0).getString("display_sc");
            CommonValue.DATA_DISPLAY_SC_2 = info.getArray("list").get(1).getString("display_sc");
            CommonValue.DATA_SELECT_SEASON_ID_1 = info.getArray("list").get(0).getString("select_season_id");
            CommonValue.DATA_SELECT_SEASON_ID_2 = info.getArray("list").get(1).getString("select_season_id");
            CommonValue.DATA_SELECT_SR_ID_1 = info.getArray("list").get(0).getString("select_sr_id");
            CommonValue.DATA_SELECT_SR_ID_2 = info.getArray("list").get(1).getString("select_sr_id");

            // Only league 2 has a live flag; the fallback sets it to "N".
            CommonValue.DATA_LIVE_YN_2 = info.getArray("list").get(1).getString("live_yn");

            Say.e("setConfigData", String.format("season1[%s] gdayds1[%s] srid1[%s]  season2[%s] gdayds2[%s] srid2[%s]", CommonValue.DATA_SEASON_ID_1, CommonValue.DATA_GDAY_DS_1, CommonValue.DATA_SR_ID_1, CommonValue.DATA_SEASON_ID_2, CommonValue.DATA_GDAY_DS_2, CommonValue.DATA_SR_ID_2));
        } catch (Exception e) {
            Say.e(e.toString());

            //기본값
            CommonValue.DATA_SEASON_ID_1 = Utils.getNowDateFormat("yyyy");
            CommonValue.DATA_GDAY_DS_1 = Utils.getNowDateFormat("yyyyMMdd");
            CommonValue.DATA_SR_ID_1 = "0";

            CommonValue.DATA_SEASON_ID_2 = Utils.getNowDateFormat("yyyy");
            CommonValue.DATA_GDAY_DS_2 = Utils.getNowDateFormat("yyyyMMdd");
            CommonValue.DATA_SR_ID_2 = "0";

            CommonValue.DATA_SELECT_SEASON_ID_1 = Utils.getNowDateFormat("yyyy");
            CommonValue.DATA_SELECT_SEASON_ID_2 = Utils.getNowDateFormat("yyyy");

            CommonValue.DATA_SELECT_SR_ID_1 = "0";
            CommonValue.DATA_SELECT_SR_ID_2 = "0";

            CommonValue.DATA_LIVE_YN_2 = "N";
        }
    }

    //키보드 닫기
    public void closeKeyboard (){
        // InputMethodM에서 지금 사용되는 서비스를 관리하는놈울 갖고온다
        InputMethodManager inputService = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this layout's window token, so it works only while the view is attached; if it is
        // detached the token is null and the call has no window to act on.
        inputService.hideSoftInputFromWindow(getWindowToken(), 0);
    }
    /**
     * Static form for callers that are not this layout; the keyboard is found through the given
     * EditText's window.
     */
    public static void closeKeyboard (EditText et, Context context){
        // InputMethodM에서 지금 사용되는 서비스를 관리하는놈울 갖고온다
        InputMethodManager inputService = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputService.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }


    /**
     * Shows the given view as the only content when the adapter is empty, and otherwise fits the
     * list to its rows. Any existing header is cleared first, so repeated calls do not stack
     * copies of the view.
     */
    public void setListViewHeight(BaseAdapter adapter
            , ListView listView
            , View view) {

        if (listView.getHeaderViewsCount() > 0)
            listView.removeHeaderView(view);

        // The adapter count here is the caller's adapter, so a header added to the ListView does
        // not raise it. The try swallows a failed add, for example when the view still has another
        // parent.
        if (adapter.getCount() == 0 ) {
            try{
                listView.addHeaderView(view);
            }catch (Exception e){
            }
        }

        setListViewHeight(adapter, listView);

        // Overrides the row-based height of zero with the header's own measured height, so an
        // empty list is exactly as tall as the placeholder view.
        if (adapter.getCount() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = view.getMeasuredHeight();
            listView.setLayoutParams(params);
        }
    }

    /**
     * Measures every row through the adapter and sets a fixed height that fits them all, which
     * lets a ListView sit inside a scrolling parent without its own scrolling. Rows are measured
     * against the list's current width, so before the first layout that width is 0.
     */
    public void setListViewHeight(BaseAdapter adapter, ListView listView) {
        adapter.notifyDataSetChanged();
        int totalHeight = 0;
        int desireWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(desireWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows. For example, three rows of 100 px with a 2 px divider
        // give 300 + 2 × 2 = 304; an empty adapter gives 0, and max keeps the divider count from
        // going to −1.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
    }

    private AdPopcornSSPNativeAd igawNativeAd;

    /**
     * Looks up the ad view in this layout, so the subclass layout must contain
     * R.id.layout_native_ad before this is called. The view becomes visible only in the
     * load-success callback; on failure its visibility is left unchanged.
     */
    public void setNativeAd(int MENU_CODE) {

        igawNativeAd = (AdPopcornSSPNativeAd) findViewById(R.id.layout_native_ad);

        // The case for each menu code reads its own placement string resource; unmatched codes log
        // nothing and set no placement.
        switch (MENU_CODE){
            case MENU_CODE_PREVIEW_SUNBAL:
                Say.d("AdNative", tag + ".setNativeAd igawNativeAd placement id = " + getResources().getString(R.string.igaw_native_id_preview_sunbal));
                igawNativeAd.setPlacementId(getResources().getString(R.string.igaw_native_id_preview_sunbal));

                break;
            case MENU_CODE_LIVE_RECORD:
                Say.d("AdNative", tag + ".setNativeAd igawNativeAd placement id = " + getResources().getString(R.string.igaw_native_id_live_record));
                igawNativeAd.setPlacementId(getResources().getString(R.string.igaw_native_id_live_record));

                break;
            case MENU_CODE_REVIEW_SUMMARY:
                Say.d("AdNative", tag + ".setNativeAd igawNativeAd placement id = " + getResources().getString(R.string.igaw_native_id_review_summary));
                igawNativeAd.setPlacementId(getResources().getString(R.string.igaw_native_id_review_summary));

                break;
        }

        // in case of using the AdPopcornSSPViewBinder
        AdPopcornSSPViewBinder igawViewBinder = new AdPopcornSSPViewBinder.Builder(R.id.igaw_native_ad_view, R.layout.igaw_native_ad_unit_layout) //for native ads parentLayoutId and nativeAdLayout
                .iconImageViewId(R.id.igaw_native_ad_icon_image)
                .descViewId(R.id.igaw_native_ad_desc)
                .titleViewId(R.id.igaw_native_ad_title)
                .callToActionId(R.id.igaw_native_ad_ctatext)
                .build();


        // in case of using the AdMobViewBinder
        AdMobViewBinder admobViewBinder = new AdMobViewBinder.Builder(R.id.admob_native_ad_view, R.layout.admob_native_ad_unit_layout) //for ad app install
                .iconViewId(R.id.admob_ad_app_icon)
                .headlineViewId(R.id.admob_ad_headline)
                .bodyViewId(R.id.admob_ad_body)
                .callToActionId(R.id.admob_ad_call_to_action)
                .build();

        // in case of using the AdFitViewBinder
        AdFitViewBinder adfitViewBinder = new AdFitViewBinder.Builder(R.id.adfit_native_ad_view, R.layout.adfit_native_ad_unit_layout) //for native ad profile layout id
                .titleViewId(R.id.adfit_title_view)
                .profileIconViewId(R.id.adfit_profile_icon_view)
                .profileNameViewId(R.id.adfit_profile_name_view)
                .callToActionButtonId(R.id.adfit_call_to_action_button)
                .mediaViewId(R.id.adfit_media_view)
                .build();

        // in case of using the FacebookViewBinder
        FacebookViewBinder fbViewBinder = new FacebookViewBinder.Builder(R.id.fan_native_ad_view, R.layout.fan_native_ad_unit_layout) //for native ad
                .adIconViewId(R.id.fan_native_ad_icon)
                .titleViewId(R.id.fan_native_ad_title)
                .adBodyViewId(R.id.fan_native_ad_body)
                .callToActionId(R.id.fan_native_ad_call_to_action)
                .build();


        // A view binder is attached for each of the four supported ad networks, so whichever
        // network serves the ad has a layout to fill.
        igawNativeAd.setAdPopcornSSPViewBinder(igawViewBinder);
        igawNativeAd.setAdMobViewBinder(admobViewBinder);
        igawNativeAd.setAdFitViewBinder(adfitViewBinder);
        igawNativeAd.setFacebookAudienceViewBinder(fbViewBinder);

        igawNativeAd.loadAd(); //loading ad data from ad networks.

        // The listener is attached after loadAd is started, so it sees only callbacks delivered
        // after this point.
        igawNativeAd.setNativeAdEventCallbackListener(new INativeAdEventCallbackListener() {
            @Override
            public void onNativeAdLoadSuccess () {
                igawNativeAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed (SSPErrorCode errCode){
                Say.d("AdNative", tag + ".onNativeAdLoadFailed " + "errCode : " + errCode.getErrorCode() + ", errMsg : " + errCode.getErrorMessage());
            }

            @Override
            public void onImpression() {
                Say.d("AdNative", tag + ".onImpression");
            }

            @Override
            public void onClicked() {
            }
        });

    }



    /**
     * With an empty playerName the whole current text is colored and underlined; otherwise every
     * literal occurrence of playerName inside the text gets that markup. The ids are stored as
     * view tags instead of captured, so the click handler reads whatever tags the view holds when
     * it is tapped.
     */
    public void AddPlayerPageLink(final TextView tv, String playerName, String pId, String tId, final MyListener listener){
        try{
            if ( playerName.equals("") ) {
                // The existing text is put inside HTML, so any markup characters already in it are
                // parsed as HTML too.
                tv.setText(Html.fromHtml(String.format("<font color='#007AFF'><u>%s</u></font>", tv.getText())));
            } else {
                tv.setText(Html.fromHtml(tv.getText().toString().replace(playerName, String.format("<font color='#007AFF'><u>%s</u></font>", playerName))));
            }

            tv.setTag(R.id.key_p_id, pId);
            tv.setTag(R.id.key_t_id, tId);
            tv.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View view) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Sends the player and team ids as a JSON object to the listener as a
                        // player record event; a JSONException is dropped and no event fires.
                        jsonObject.put("p_id", view.getTag(R.id.key_p_id).toString());
                        jsonObject.put("t_id", view.getTag(R.id.key_t_id).toString());
                        listener.startEvent(Utils.EventType.view_player_personal_record, new JContainer(jsonObject));
                    }catch(JSONException joe){
                    }
                }
            });
        }catch (Exception e){
            // Any exception, such as a null playerName, ends the method quietly, leaving the text,
            // tags and listener in whatever state they had reached.
            e.getStackTrace();
        }
    }

    /**
     * Recycle ImageView without turning into null.
     * This Recycler can only be applied to the BitmapDrawble.
     */
    public static void recycleBitmap(ImageView iv) {
        // The ImageView keeps its drawable, and the drawable now holds a recycled bitmap. The view
        // must get a new image before it is drawn again, because drawing a recycled bitmap throws.
        Drawable d = iv.getDrawable();
        if(d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable)d).getBitmap();
            b.recycle();
        }

        // Detaching the callback covers every drawable type, so the drawable no longer holds a
        // reference back to the view.
        if (d != null) d.setCallback(null);
    }

    /**
     * Blocking network read, for background threads only. The finally block closes the stream
     * whether decoding succeeds or throws.
     */
    private static Drawable loadDrawable(URL url) throws IOException {
        InputStream is = url.openStream();
        try {
            return Drawable.createFromStream(is, "src name");
        } finally {
            is.close();
        }
    }

    /**
     * Posts its tag value to the SetCPC web method in the background. The integers passed to
     * execute are ignored, and only the constructor value is sent.
     */
    public class SetCPC extends AsyncTask<Integer, Void, Void> {

        JContainer m_jInfoSet;
        /**
         * This int field hides the outer class's String tag inside this task.
         */
        int tag = 0;

        public SetCPC(int tag){
            this.tag = tag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            WSComp wsComp = new WSComp("General.asmx", "SetCPC");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("tag", tag);

            m_jInfoSet = APICall.getInstance().GetWebServiceData("https://stats.example/ws/", wsComp);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

    /**
     * Raw AsyncTask that turns HTML into a Spanned in the background, downloading each img source
     * as it is parsed, and then sets the result on the TextView on the UI thread.
     */
    public class SetTextImageGetter extends AsyncTask{

        private TextView textView;
        private String contents;

        public SetTextImageGetter(TextView textView, String contents){
            this.textView = textView;
            this.contents = contents;
        }

        @Override
        protected Spanned doInBackground(Object... objects) {

            // Called once per image tag during parsing. Returning null for a failed image lets
            // parsing go on with the rest of the HTML.
            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {

                    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();

                    try{
                        URL url = new URL(source);
                        Drawable d = loadDrawable(url);
                        Point size = new Point();
                        display.getSize(size);
                        // Width reduces to screen width × 1200 / 1440, which is five sixths of the
                        // screen, and height keeps the image's aspect ratio. For example, a 1080
                        // px screen gives 900 px, and a 480×360 image then becomes 900×675.
                        d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 5 * size.x / 1440.0 * (240.0/d.getIntrinsicWidth())), (int)(d.getIntrinsicHeight() * 5 * size.x /1440.0 * (240.0/d.getIntrinsicWidth())));
                        return d;
                    }catch(IOException ioe){
                        Say.e("IOException", ioe.getMessage());
                        return null;
                    }catch(Exception e){
                        Say.e("Exception", e.getMessage());
                        return null;
                    }catch(OutOfMemoryError oome){
                        Say.e("OutOfMemoryError", "try garbage collector");
                        try{
                            System.gc();
                            URL url = new URL(source);
                            Drawable d = loadDrawable(url);
                            Point size = new Point();
                            display.getSize(size);
                            d.setBounds(0, 0, (int)(d.getIntrinsicWidth() * 5 * size.x / 1440.0 * (240.0/d.getIntrinsicWidth())), (int)(d.getIntrinsicHeight() * 5 * size.x /1440.0 * (240.0/d.getIntrinsicWidth())));
                            return d;
                        }catch(Exception e){
                            return null;
                        }catch(OutOfMemoryError oome2){
                            Say.e("OutOfMemoryError", oome2.getMessage());
                            return null;
                        }
                    }
                }
            };
            Spanned htmlSpan = Html.fromHtml(contents, imgGetter, null);

            return htmlSpan;
        }

        @Override
        protected void onPostExecute(Object spanned) {
            super.onPostExecute(spanned);
            // Only a result that Utils.isNull accepts as present replaces the text; otherwise the
            // TextView keeps what it had.
            if(!Utils.isNull(spanned)){
                textView.setText((Spanned) spanned);
            }
        }
    }

    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first URL is used. Its last path segment is percent-encoded, so non-ASCII or
         * space characters in the file name become valid URL text, for example "img/a b.png"
         * becomes "img/a%20b.png".
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            // split drops trailing empty strings, so a URL ending in "/" is rebuilt without that
            // slash. Empty middle segments, such as the two after the scheme, are kept.
            String[] strDelimiter = urldisplay.split("/");
            Bitmap mIcon11 = null;
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < strDelimiter.length; i++){
                if(i == strDelimiter.length-1){
                    sb.append(Uri.encode(strDelimiter[i]));	// 이미지 이름에 혹 UTF-8 값이 있으면 변환해주는 루틴!!
                } else {
                    sb.append(strDelimiter[i]).append("/");
                }
            }

            urldisplay = sb.toString();
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                try {
                    mIcon11 = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // A failed download or decode leaves the result null, and onPostExecute then
                // clears the ImageView instead of keeping its old image.
                Say.e("Error", e.getMessage());
            }
            return mIcon11;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }
}
