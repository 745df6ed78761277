/*
 * Shows the summary of one finished game: the constructor inflates the screen and binds its views,
 * then init(View) reads a season and a game id from the given view's tags, passes them to the top
 * info panel and starts GetGameResultSummary. That task clears the lists and calls the summary web
 * service on a background thread, storing the result in m_jInfo. Back on the main thread it fills
 * the game details, the deciding-hit block, one row per etc entry and one expandable row per
 * record entry. CommonValue.DATA_LEAGUE_ID chooses the service, and when it is 2 the ad, crowd
 * count and player photo are hidden.
 */
package com.welvano.main.todaygame.review;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;

public class ReviewSummaryLayout extends MyFrameLayout {

    private ImageView img_ad;
    /**
     * Filled on each load in onPostExecute from the "result" object.
     */
    private TextView tv_how_nm, tv_p_t_nm, tv_result_ct;

    /**
     * Filled on each load from the "config" object, in this order, so a missing key leaves the
     * later ones unchanged.
     */
    private TextView tv_ump_nm, tv_start_tm, tv_end_tm, tv_crowd_cn, tv_temp_va, tv_wind_nm, tv_wins_va;
    private TextView tv_away_t_nm, tv_home_t_nm;
    /**
     * Holds one inflated row per "record" entry and is emptied in onPreExecute.
     */
    private LinearLayout area_list;
    private LinearLayout layout_ad;
    /**
     * Holds one row per "etc" entry and is emptied in onPreExecute.
     */
    private LinearLayout layout_record_etc;

    private CommonSubLayoutGameInfo m_sub_layout_top;

    private ImageView iv_player;

    /**
     * Season id, the first four characters of the day tag, used to build the player image URL and
     * its cache key.
     */
    private String strSeason;

    public ReviewSummaryLayout(Context context) {
        super(context);
        // preInit runs from the constructor, so every view field is bound before init(View) or
        // setOnListener can use it.
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true into this layout, so the findViewById calls below search
        // the inflated children.
        inflater.inflate(R.layout.layout_todaygame_review_summary, ReviewSummaryLayout.this, true);

        m_sub_layout_top = findViewById(R.id.sub_layout_top);
        tv_how_nm = findViewById(R.id.tv_how_nm);
        tv_p_t_nm = findViewById(R.id.tv_p_t_nm);
        tv_result_ct = findViewById(R.id.tv_result_ct);

        area_list = findViewById(R.id.area_list);

        tv_ump_nm = findViewById(R.id.tv_ump_nm);
        tv_start_tm = findViewById(R.id.tv_start_tm);
        tv_end_tm = findViewById(R.id.tv_end_tm);
        tv_crowd_cn = findViewById(R.id.tv_crowd_cn);
        tv_temp_va = findViewById(R.id.tv_temp_va);
        tv_wind_nm = findViewById(R.id.tv_wind_nm);
        tv_wins_va = findViewById(R.id.tv_wins_va);
        tv_away_t_nm = findViewById(R.id.tv_sub_away_t_nm);
        tv_home_t_nm = findViewById(R.id.tv_sub_home_t_nm);
        layout_record_etc = findViewById(R.id.layout_record_etc);

        iv_player = findViewById(R.id.iv_player);

        // The screen name joins tag and league id with an underscore, so a tag X and league 1 give
        // "X_1".
        Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);

        if (CommonValue.DATA_LEAGUE_ID == 2) {
            // layout_ad is looked up only in this branch; for other leagues the field stays null.
            layout_ad = findViewById(R.id.layout_ad);
            layout_ad.setVisibility(GONE);
        } else {
            setNativeAd(503);
        }

    }

    public void init(View view) {
        // Each tag is read through toString, so a missing key_g_id or key_gday_ds tag throws
        // NullPointerException, and substring(0, 4) throws when the day tag has fewer than four
        // characters.
        Say.d(tag, "init", "g_id [" + view.getTag(R.id.key_g_id).toString() + "] g_year [" + view.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "]");

        m_sub_layout_top.setData(view.getTag(R.id.key_gday_ds).toString().substring(0, 4), view.getTag(R.id.key_g_id).toString());
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            findViewById(R.id.area_crowd_cn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.area_crowd_cn).setVisibility(View.VISIBLE);
        }

        // The arguments arrive in doInBackground as strings[0], the season id, and strings[1], the
        // game id.
        new GetGameResultSummary().execute(view.getTag(R.id.key_gday_ds).toString().substring(0, 4), view.getTag(R.id.key_g_id).toString());

        //히트승무패 프로필 이미지 표시
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            iv_player.setVisibility(GONE);
        } else {
            iv_player.setVisibility(VISIBLE);
        }
        // strSeason is set after execute but is ready for onPostExecute, because init runs on the
        // main thread and onPostExecute is posted to that same thread, so it cannot run before
        // init returns.
        strSeason = view.getTag(R.id.key_gday_ds).toString().substring(0, 4);
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);

        // Clicks on area_record_yn go to InternalListener.onClick, whose only id branch is img_ad,
        // so for this view it only shows the disconnected toast when offline.
        findViewById(R.id.area_record_yn).setOnClickListener(iListener);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void init() {

    }

    protected class InternalListener extends MyInternal.MyListener {

        private final String tag9 = this.getClass().getSimpleName();

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            // The toast does not return early, so the id check still runs while offline.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            int nId = v.getId();
            if (nId == R.id.img_ad) {
                iListener.startEvent(Utils.EventType.go_instagram);
            }
        }
    }

    /**
     * Created with the instance, before the constructor body calls preInit, so it is ready for
     * setOnListener and for the task.
     */
    private final ReviewSummaryLayout.InternalListener iListener = new ReviewSummaryLayout.InternalListener();



    protected class GetGameResultSummary extends AsyncTask<String, Void, Void> {

        private final String tag9 = this.getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the main thread before the request; clearing here keeps a
            // second init(View) from stacking rows on the previous ones.
            iListener.openProgress(true);
            area_list.removeAllViews();
            layout_record_etc.removeAllViews();
        }

        @Override
        protected Void doInBackground(String... strings) {
            Say.d(tag, tag9, "season_id [" + strings[0] + "] g_id [" + strings[1] + "]");

            WSComp wsComp;
            // League id 2 calls FuturesReview.asmx and every other value calls Review.asmx, both
            // with the same method and four parameters.
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                wsComp = new WSComp("FuturesReview.asmx", "GetGameResultSummary");
            } else {
                wsComp = new WSComp("Review.asmx", "GetGameResultSummary");
            }
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("season_id", strings[0]);
            wsComp.addParam("g_id", strings[1]);

            // The request blocks on the background thread; its result is kept in m_jInfo for
            // onPostExecute instead of being returned.
            m_jInfo = APICall.getInstance().GetWebServiceData("https://json.example/ws/", wsComp);


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // When the call fails or returns nothing, no views are filled and the lists stay
            // empty, but the progress is still closed below.
            if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {


                // A record_yn of exactly "Y" hides area_record_yn; any other value shows it.
                if (m_jInfo.getString("record_yn").equals("Y")) {
                    findViewById(R.id.area_record_yn).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.area_record_yn).setVisibility(View.VISIBLE);
                }

                // Both blocks start invisible; then area_winning_hit is shown when result.how_nm
                // is non-empty, otherwise area_none_winning_hit.
                findViewById(R.id.area_winning_hit).setVisibility(View.INVISIBLE);
                findViewById(R.id.area_none_winning_hit).setVisibility(View.INVISIBLE);

                // A JSONException stops filling at the point it occurs and is logged. Views set
                // before that keep their values, and the progress is still closed afterwards.
                try {
                    tv_ump_nm.setText(m_jInfo.getObj("config").getString("ump_nm"));
                    tv_ump_nm.setSelected(true);
                    tv_start_tm.setText(m_jInfo.getObj("config").getString("start_tm"));
                    tv_end_tm.setText(m_jInfo.getObj("config").getString("end_tm"));
                    tv_crowd_cn.setText(m_jInfo.getObj("config").getString("crowd_cn"));
                    tv_temp_va.setText(m_jInfo.getObj("config").getString("temp_va"));
                    tv_wind_nm.setText(m_jInfo.getObj("config").getString("wind_nm"));
                    tv_wins_va.setText(m_jInfo.getObj("config").getString("wins_va"));

                    if(m_jInfo.getObj("result").getString("how_nm").length() > 0){

                        tv_how_nm.setText(m_jInfo.getObj("result").getString("how_nm"));
                        // Shows player and team as "name(team)", so p_nm "A" and t_nm "B" give
                        // "A(B)".
                        tv_p_t_nm.setText(String.format("%s(%s)", m_jInfo.getObj("result").getString("p_nm"), m_jInfo.getObj("result").getString("t_nm")));
                        AddPlayerPageLink(tv_p_t_nm, m_jInfo.getObj("result").getString("p_nm"), m_jInfo.getObj("result").getString("p_id"), m_jInfo.getObj("result").getString("t_id"), iListener);

                        // Every "서 " becomes "서" followed by a line break, splitting the text
                        // after each occurrence.
                        tv_result_ct.setText(m_jInfo.getObj("result").getString("result_ct").replaceAll("서 ", "서\n"));

                        findViewById(R.id.area_winning_hit).setVisibility(View.VISIBLE);


                        //히트승무패 프로필 이미지 표시
                        if (m_jInfo.getObj("result").getString("p_id").toString().length() > 0) {
                            String strTeamId = m_jInfo.getObj("result").getString("t_id");
                            String strPlayerId = m_jInfo.getObj("result").getString("p_id");
                            String strKey = String.format("%s%s%s", strSeason, strTeamId, strPlayerId);
                            // For season S and player id P the URL ends in /S/P.jpg.
                            String strImgURL = String.format("%s/%s/%s.jpg", "https://cdn.example/image/person/120x140", strSeason, strPlayerId);

                            // stableKey makes Picasso cache the image under season + team + player
                            // rather than under the URL.
                            Picasso.with(getContext())
                                    .load(strImgURL)
                                    .stableKey(strKey)
                                    .fit()
                                    .into(iv_player);
                        }
                    } else {
                        findViewById(R.id.area_none_winning_hit).setVisibility(View.VISIBLE);
                    }

                    // Each etc entry adds one row to layout_record_etc.
                    for (int i = 0; i < m_jInfo.getArray("etc").size(); i++) {
                        JContainer obj = m_jInfo.getArray("etc").get(i);
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_review_summary_etc, null);
                        // These locals shadow the fields of the same name and point at the row
                        // being built, not at the top views.
                        TextView tv_how_nm = view.findViewById(R.id.tv_how_nm);
                        tv_how_nm.setText(obj.getString("how_nm"));

                        TextView tv_result_ct = view.findViewById(R.id.tv_result_ct);
                        tv_result_ct.setText(obj.getString("result_ct"));

                        layout_record_etc.addView(view);
                    }

                    // Each record entry adds one row to area_list with its title and the away and
                    // home counts.
                    for (int i = 0; i < m_jInfo.getArray("record").size(); i++) {
                        JContainer obj = m_jInfo.getArray("record").get(i);

                        // Team names come from the first record entry only; an empty record array
                        // leaves them unchanged.
                        if (i == 0) {
                            tv_away_t_nm.setText(obj.getObj("away").getString("t_nm"));
                            tv_home_t_nm.setText(obj.getObj("home").getString("t_nm"));
                        }
                        // Inflated with no parent, so the row's root layout params from XML are
                        // not applied until addView attaches it.
                        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_review_summary_list, null);
                        TextView tv_record_tt = Utils.ConvertTextView(view.findViewById(R.id.tv_record_tt));
                        tv_record_tt.setText(obj.getString("record_tt"));

                        TextView tv_away_record = Utils.ConvertTextView(view.findViewById(R.id.tv_away_record));
                        tv_away_record.setText(getRedTextSpanned(obj.getObj("away").getString("record_cn"), obj.getObj("away").getString("red_yn")));

                        TextView tv_home_record = Utils.ConvertTextView(view.findViewById(R.id.tv_home_record));
                        tv_home_record.setText(getRedTextSpanned(obj.getObj("home").getString("record_cn"), obj.getObj("home").getString("red_yn")));

                        // When both sides have record_cn "0" the arrow is hidden and no click
                        // listener is attached, so the row cannot expand.
                        if ((obj.getObj("away").getString("record_cn").equals("0")) && (obj.getObj("home").getString("record_cn").equals("0"))) {
                            view.findViewById(R.id.iv_more_record).setVisibility(View.INVISIBLE);
                        } else {
                            view.findViewById(R.id.iv_more_record).setVisibility(View.VISIBLE);
                            // The entry is stored on the button so the shared click code reads
                            // back this row's data.
                            view.findViewById(R.id.btn_more_record).setTag(R.id.key_obj, obj);
                            view.findViewById(R.id.btn_more_record).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    view.setSelected(!view.isSelected());
                                    // Climbs two parents from the button to the row, so this
                                    // depends on the button sitting exactly two levels inside the
                                    // row layout.
                                    LinearLayout selectedElement = Utils.ConvertLinearLayout(view.getParent().getParent());

                                    LinearLayout layout = selectedElement.findViewById(R.id.area_more_record);
                                    // Each tap flips the button's selection; selected shows
                                    // area_more_record and unselected hides it, and the sub-rows
                                    // below are rebuilt on every tap either way.
                                    layout.setVisibility(view.isSelected() ? VISIBLE : View.GONE);
                                    JContainer obj = (JContainer) view.getTag(R.id.key_obj);

                                    try {

                                        JSONArray away = obj.getObj("away").getJSONArray("player");
                                        JSONArray home = obj.getObj("home").getJSONArray("player");

                                        // One sub-row per index up to the longer list: with 3 away
                                        // and 1 home players there are 3 sub-rows, and the last
                                        // two have an empty home cell.
                                        int nLoop = away.length() > home.length() ? away.length() : home.length();

                                        layout.removeAllViews();
                                        int nAway = 0, nHome = 0;
                                        for (int n = 0; n < nLoop; n++) {
                                            LinearLayout sub_view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_review_summary_sub_list, null);

                                            // Row 0 is always bold and sets the reference counts
                                            // nAway and nHome; later rows are bold only when their
                                            // record_cn converts to the same number, so away
                                            // counts 3, 3, 1 make rows 0 and 1 bold but not row 2.
                                            if (n == 0) { // 첫 항목은 기본 Bold 처리
                                                Utils.ConvertTextView(sub_view.findViewById(R.id.tv_away_player_record)).setTypeface(null, Typeface.BOLD);
                                                Utils.ConvertTextView(sub_view.findViewById(R.id.tv_home_player_record)).setTypeface(null, Typeface.BOLD);
                                                nAway = away.length() > n ? Utils.convertNumber(away.getJSONObject(n).getString("record_cn")) : 0;
                                                // A side with no players gets a reference of 0.
                                                nHome = home.length() > n ? Utils.convertNumber(home.getJSONObject(n).getString("record_cn")) : 0;
                                            } else {
                                                if (away.length() > n) {
                                                    if (Utils.convertNumber(away.getJSONObject(n).getString("record_cn")) == nAway) {
                                                        Utils.ConvertTextView(sub_view.findViewById(R.id.tv_away_player_record)).setTypeface(null, Typeface.BOLD);
                                                    }
                                                }
                                                if (home.length() > n) {
                                                    if (Utils.convertNumber(home.getJSONObject(n).getString("record_cn")) == nHome) {
                                                        Utils.ConvertTextView(sub_view.findViewById(R.id.tv_home_player_record)).setTypeface(null, Typeface.BOLD);
                                                    }
                                                }
                                            }

                                            TextView tv_away_player_record = Utils.ConvertTextView(sub_view.findViewById(R.id.tv_away_player_record));
                                            // An index past the end of a side's list leaves that
                                            // cell empty.
                                            String away_record = away.length() > n ? checkNullInnCt(away.getJSONObject(n).getString("p_nm"), away.getJSONObject(n).getString("record_cn"), away.getJSONObject(n).getString("inn_ct")) : "";
                                            tv_away_player_record.setText(away_record);

                                            TextView tv_home_player_record = Utils.ConvertTextView(sub_view.findViewById(R.id.tv_home_player_record));
                                            String home_record = home.length() > n ? checkNullInnCt(home.getJSONObject(n).getString("p_nm"), home.getJSONObject(n).getString("record_cn"), home.getJSONObject(n).getString("inn_ct")) : "";
                                            tv_home_player_record.setText(home_record);

                                            layout.addView(sub_view);
                                        }
                                    } catch (JSONException e) {
                                        // A JSONException stops building sub-rows here, and the
                                        // ones already added stay visible.
                                        Say.e(e.toString());
                                    }
                                }
                            });

                        }

                        area_list.addView(view);

                    }

                } catch (JSONException e) {
                    Say.e(e.toString());
                }
            }

            // Reached after both the failed and the successful path, including a caught
            // JSONException, so the progress opened in onPreExecute is closed.
            iListener.openProgress(false);
        }

        private String checkNullInnCt(String nm, String cn, String inn) {
            // With nm "A", cn "2" and inn "3" this gives "A 2 (3)"; with an empty inn it gives "A
            // 2".
            return (inn.length() > 0 ? String.format("%s %s (%s)", nm, cn, inn) : String.format("%s %s", nm, cn));
        }

        private Spanned getRedTextSpanned(String str, String red_yn) {
            // Html.fromHtml turns the font tag into a colour span, so the TextView shows the count
            // in the chosen colour.
            return Html.fromHtml(getRedTextHtmlTag(str, red_yn));
        }

        private String getRedTextHtmlTag(String str, String red_yn) {
            // Only an exact "Y" picks the first colour; any other red_yn, including an empty one,
            // picks the second.
            return red_yn.equals("Y") ? String.format("<font color='#e50012'>%s</font>", str) : String.format("<font color='#3E3A39'>%s</font>", str);
        }
    }

}
