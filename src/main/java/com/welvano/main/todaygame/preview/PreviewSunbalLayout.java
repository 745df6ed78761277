/*
 * Fetches and shows a two-sided comparison of one game's away and home starting pitchers, filled
 * from two web service calls. init(View) stores the game view whose tags supply the season and
 * game id, then init() wires the listeners and clicks the season tab. Each newly selected tab
 * passes its own tag as part_sc to GetStarterAnalysis, which fills the stat rows, photos and
 * record-button tags, and to GetStarterPitKindAnalysis, which fills the two pitch-kind lists. The
 * record buttons raise an event only after the analysis has tagged them with player and team ids.
 */
package com.welvano.main.todaygame.preview;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  프리뷰 - 선발
 */
public class PreviewSunbalLayout extends MyFrameLayout
{
    private LinearLayout layout_ad;
    private ImageView img_ad;

    private TextView btn_tab_season, btn_tab_tb, btn_tab_vs;
    private TextView tv_away_pit_back_no, tv_away_pit_hittype_if, tv_away_pit_nm, tv_away_pit_era_rt,
        tv_away_pit_war_rt, tv_away_pit_game_cn, tv_away_pit_game_result,
        tv_away_pit_game3_wls, tv_away_pit_avg_inn_rt, tv_away_pit_whip_rt, tv_away_pit_qs_cn, tv_away_pit_kind_title;

    private TextView tv_home_pit_back_no, tv_home_pit_hittype_if, tv_home_pit_nm, tv_home_pit_era_rt,
            tv_home_pit_war_rt, tv_home_pit_game_cn, tv_home_pit_game_result,
            tv_home_pit_game3_wls, tv_home_pit_avg_inn_rt, tv_home_pit_whip_rt, tv_home_pit_qs_cn, tv_home_pit_kind_title;

    private LinearLayout btn_more_record_away, btn_more_record_home;

    private ImageView iv_away_player, iv_home_player;

    private ListView m_list_away, m_list_home;
    private ListViewAdapter m_adapter_away, m_adapter_home;

    /**
     * Game view whose key_gday_ds and key_g_id tags feed both requests; it is set only by
     * init(View) and must be non-null before any tab is selected, because both doInBackground
     * methods dereference it.
     */
    private View dataView = null;
    /**
     * One listener handles every click in this layout, and the background tasks also use it to
     * open and close the progress indicator.
     */
    private final InternalListener iListener = new InternalListener();

    /**
     * Two separately inflated empty views, one per list, so the away and home lists never share a
     * view instance.
     */
    View viewEmpty1 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
    View viewEmpty2 = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

    /**
     * Only preInit runs here; the click listeners, adapters and first data load wait until init()
     * is called.
     */
    public PreviewSunbalLayout(Context context)
    {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout means the findViewById calls below search the newly inflated
        // tree.
        inflater.inflate(R.layout.layout_todaygame_preview_sunbal, this, true);

        btn_tab_season = (TextView) findViewById(R.id.btn_tab_season);
        btn_tab_tb = (TextView) findViewById(R.id.btn_tab_tb);
        btn_tab_vs = (TextView) findViewById(R.id.btn_tab_vs);

        tv_away_pit_back_no = (TextView) findViewById(R.id.tv_away_pit_back_no);
        tv_away_pit_hittype_if = (TextView) findViewById(R.id.tv_away_pit_hittype_if);
        tv_away_pit_nm = (TextView) findViewById(R.id.tv_away_pit_nm);
        tv_away_pit_era_rt = (TextView) findViewById(R.id.tv_away_pit_era_rt);
        tv_away_pit_war_rt = (TextView) findViewById(R.id.tv_away_pit_war_rt);
        tv_away_pit_game_cn = (TextView) findViewById(R.id.tv_away_pit_game_cn);
        tv_away_pit_game_result = (TextView) findViewById(R.id.tv_away_pit_game_result);
        tv_away_pit_game3_wls = (TextView) findViewById(R.id.tv_away_pit_game3_wls);
        tv_away_pit_avg_inn_rt = (TextView) findViewById(R.id.tv_away_pit_avg_inn_rt);
        tv_away_pit_qs_cn = (TextView) findViewById(R.id.tv_away_pit_qs_cn);
        tv_away_pit_whip_rt = (TextView) findViewById(R.id.tv_away_pit_whip_rt);

        tv_home_pit_back_no = (TextView) findViewById(R.id.tv_home_pit_back_no);
        tv_home_pit_hittype_if = (TextView) findViewById(R.id.tv_home_pit_hittype_if);
        tv_home_pit_nm = (TextView) findViewById(R.id.tv_home_pit_nm);
        tv_home_pit_era_rt = (TextView) findViewById(R.id.tv_home_pit_era_rt);
        tv_home_pit_war_rt = (TextView) findViewById(R.id.tv_home_pit_war_rt);
        tv_home_pit_game_cn = (TextView) findViewById(R.id.tv_home_pit_game_cn);
        tv_home_pit_game_result = (TextView) findViewById(R.id.tv_home_pit_game_result);
        tv_home_pit_game3_wls = (TextView) findViewById(R.id.tv_home_pit_game3_wls);
        tv_home_pit_avg_inn_rt = (TextView) findViewById(R.id.tv_home_pit_avg_inn_rt);
        tv_home_pit_qs_cn = (TextView) findViewById(R.id.tv_home_pit_qs_cn);
        tv_home_pit_whip_rt = (TextView) findViewById(R.id.tv_home_pit_whip_rt);

        tv_away_pit_kind_title = (TextView) findViewById(R.id.tv_away_pit_kind_title);
        tv_home_pit_kind_title = (TextView) findViewById(R.id.tv_home_pit_kind_title);

        btn_more_record_away = (LinearLayout) findViewById(R.id.btn_more_record_away);
        btn_more_record_home = (LinearLayout) findViewById(R.id.btn_more_record_home);

        iv_away_player = (ImageView) findViewById(R.id.iv_away_player);
        iv_home_player = (ImageView) findViewById(R.id.iv_home_player);

        // screen name
        Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);

        // League id 2 hides the ad block; any other id requests a native ad instead.
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            layout_ad = (LinearLayout) findViewById(R.id.layout_ad);
            layout_ad.setVisibility(View.GONE);
        } else {
            setNativeAd(501);
        }
    }

    @Override
    public void init() {
        btn_tab_season.setOnClickListener(iListener);
        btn_tab_tb.setOnClickListener(iListener);
        btn_tab_vs.setOnClickListener(iListener);

        m_adapter_away = new ListViewAdapter();
        m_list_away = (ListView) findViewById(R.id.m_list_away);
        m_list_away.setAdapter(m_adapter_away);

        m_adapter_home = new ListViewAdapter();
        m_list_home = (ListView) findViewById(R.id.m_list_home);
        m_list_home.setAdapter(m_adapter_home);

        btn_more_record_home.setOnClickListener(iListener);
        btn_more_record_away.setOnClickListener(iListener);
        // This block has a listener but no matching case in onClick, so a click on it only runs
        // the connectivity check; having a listener also makes it consume touches.
        findViewById(R.id.layout_record_block).setOnClickListener(iListener);

        // Triggers the first load for the season tab; since onClick ignores an already selected
        // tab, this loads data only if the season tab starts out unselected.
        btn_tab_season.performClick();
    }

    /**
     * Preferred entry point: it stores the game view before init() clicks the season tab, so the
     * tasks that click starts can read the view's tags.
     */
    public void init(View v) {
        dataView = v;
        init();
    }

    @Override
    public void setOnListener(MyInternal.MyListener myListener) {
        // Hands the outer listener to iListener, through which clicks and tasks raise events and
        // show progress.
        iListener.setListener(myListener);
    }

    @Override
    public void destroy()
    {
    }

    /**
     * Shared click handler for the tabs and the two record buttons.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();
        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");
            // Every click is dropped with a toast while there is no connection, so tabs cannot
            // change selection offline.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            switch (v.getId()) {
                case R.id.btn_more_record_away:
                case R.id.btn_more_record_home:
                    // The p_id tag is set only by a successful GetStarterAnalysis, so taps before
                    // data arrives do nothing.
                    if (Utils.isNull(v.getTag(R.id.key_p_id))) return;
                    JSONObject json = new JSONObject();
                    try {
                        json.put("p_id", v.getTag(R.id.key_p_id).toString());
                        json.put("t_id", v.getTag(R.id.key_t_id).toString());
                        // A JSONException from building the payload is swallowed, so no event is
                        // raised in that case.
                        iListener.startEvent(Utils.EventType.view_player_personal_record, new JContainer(json));
                    } catch (JSONException e) {
                    }
                    break;
                case R.id.btn_tab_season:
                case R.id.btn_tab_tb:
                case R.id.btn_tab_vs:
                    // Reselecting the current tab does nothing, which avoids refetching the same
                    // data.
                    if (!v.isSelected()) {
                        // Clears the selected state on every sibling in the tab row so exactly one
                        // tab ends up selected.
                        for (int i=0; i<((LinearLayout)v.getParent()).getChildCount(); i++) {
                            ((LinearLayout)v.getParent()).getChildAt(i).setSelected(false);
                        }

                        v.setSelected(true);

                        // The tab's tag becomes part_sc for both requests; each task opens and
                        // closes the progress indicator on its own.
                        new GetStarterAnalysis(v.getTag().toString()).execute();
                        new GetStarterPitKindAnalysis(v.getTag().toString()).execute();

                        // The WAR row is shown only for the season tab and hidden for the other
                        // two.
                        if (v.getId() == R.id.btn_tab_season) {
                            findViewById(R.id.area_pit_war_rt).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.area_pit_war_rt).setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.img_ad:
                    iListener.startEvent(Utils.EventType.go_instagram);
                    break;
            }
        }
    }

    /**
     * Fetches the per-side pitcher summary for the current tab and writes it into the stat views,
     * photos and record-button tags.
     */
    protected class GetStarterAnalysis extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private String part_sc;
        public GetStarterAnalysis(String part_sc) {
            this.part_sc = part_sc;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... params) {
            // substring(0, 4) takes the first four characters of the key_gday_ds tag as the season
            // id; a tag shorter than four characters throws StringIndexOutOfBoundsException.
            Say.d(tag, tag9, "season_id [" + dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "] g_id [" + dataView.getTag(R.id.key_g_id).toString() + "] part_sc [" + part_sc + "]");

            WSComp c = new WSComp("Preview.asmx", "GetStarterAnalysis");
            c.addParam("userSe", SharedSet.getInstance().userse());
            c.addParam("phoneType", 0);
            c.addParam("season_id", dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4));
            c.addParam("g_id", dataView.getTag(R.id.key_g_id).toString());
            c.addParam("part_sc", part_sc);

            // Runs on the background thread; the result goes into m_jInfo, which onPostExecute
            // reads back on the UI thread.
            m_jInfo = APICall.getInstance().GetWebServiceData("https://json.ballstats.example/ws/", c);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // On a null or unsuccessful result none of the views change, but the progress
            // indicator is still closed below.
            if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {

                try {
                    // A record_yn of "N" shows the record block over the stats, and any other
                    // value hides it.
                    if (m_jInfo.getString("record_yn").equals("N")) {
                        findViewById(R.id.layout_record_block).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.layout_record_block).setVisibility(View.GONE);
                    }
                    JSONObject jObj_away = m_jInfo.getObj("away");
                    JSONObject jObj_home = m_jInfo.getObj("home");

                    // These tags are what the record-button branch of onClick reads to build its
                    // event.
                    btn_more_record_away.setTag(R.id.key_p_id, jObj_away.getString("p_id"));
                    btn_more_record_home.setTag(R.id.key_p_id, jObj_home.getString("p_id"));
                    btn_more_record_away.setTag(R.id.key_t_id, jObj_away.getString("t_id"));
                    btn_more_record_home.setTag(R.id.key_t_id, jObj_home.getString("t_id"));

                    // 투수 사진
                    if (jObj_away.getString("p_id").toString().length() > 0) {
                        String season = dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4);
                        String teamId = jObj_away.getString("t_id");
                        String playerId = jObj_away.getString("p_id");

                        // Cache key is season, team id and player id joined with nothing between,
                        // for example "S" + "T1" + "P9" gives "ST1P9", so the same player on
                        // another team or season is cached separately.
                        String sKey = String.format("%s%s%s", season, teamId, playerId);
                        // Photo path is the base path, then the season, then the player id with a
                        // .jpg suffix; the team id does not appear in the URL.
                        String url = String.format("%s/%s/%s.jpg", "https://cdn.ballstats.example/KBO_IMAGE/person/120x140", season, playerId);

                        Picasso.with(getContext()).load(url).stableKey(sKey).fit().into(iv_away_player);
                    }
                    if (jObj_home.getString("p_id").toString().length() > 0) {
                        String season = dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4);
                        String playerId = jObj_home.getString("p_id");
                        String sKey = String.format("%s%s%s", season, jObj_home.getString("t_id"), playerId);
                        String url = String.format("%s/%s/%s.jpg", "https://cdn.ballstats.example/KBO_IMAGE/person/120x140", season, playerId);

                        Picasso.with(getContext()).load(url).stableKey(sKey).fit().into(iv_home_player);
                    }

                    tv_away_pit_back_no.setText(String.format("#%s", jObj_away.getString("back_no")));
                    tv_away_pit_hittype_if.setText(jObj_away.getString("hittype_if"));
                    tv_away_pit_hittype_if.setVisibility(View.VISIBLE);
                    // The bracketed label depends on part_sc: "A" gives the season label, "C"
                    // gives "vs " plus the home team's name, and any other value gives the away
                    // label.
                    tv_away_pit_nm.setText(Html.fromHtml(String.format("%s (%s)",
                            jObj_away.getString("p_nm"),
                            part_sc.equals("A") ? "시즌" : part_sc.equals("C") ? "vs " + jObj_home.getString("t_nm") : "원정")));
                    AddPlayerPageLink(tv_away_pit_nm, jObj_away.getString("p_nm"), jObj_away.getString("p_id"), jObj_away.getString("t_id"), iListener);
                    tv_away_pit_era_rt.setText(getRedTextSpanned(jObj_away.getString("era_rt"), jObj_away.getString("era_rt_red_yn")));
                    tv_away_pit_war_rt.setText(getRedTextSpanned(jObj_away.getString("war_rt"), jObj_away.getString("war_rt_red_yn")));
                    tv_away_pit_game_cn.setText(getRedTextSpanned(jObj_away.getString("game_cn"), jObj_away.getString("game_cn_red_yn")));

                    // The win-loss text is blanked only when both counts are empty; if only one is
                    // empty the other is still shown with an empty number, and the color comes
                    // from win_cn_red_yn alone.
                    if (jObj_away.getString("win_cn").length() == 0 && jObj_away.getString("lose_cn").length() == 0) {
                        tv_away_pit_game_result.setText("");
                    } else {
                        tv_away_pit_game_result.setText(getRedTextSpanned(String.format("%s승 %s패", jObj_away.getString("win_cn"), jObj_away.getString("lose_cn")), jObj_away.getString("win_cn_red_yn")));
                    }

                    tv_away_pit_game3_wls.setText(getRedTextSpanned(jObj_away.getString("game3_wls"), jObj_away.getString("game3_wls_red_yn")));
                    tv_away_pit_avg_inn_rt.setText(getRedTextSpanned(jObj_away.getString("avg_inn_rt"), jObj_away.getString("avg_inn_rt_red_yn")));
                    tv_away_pit_qs_cn.setText(getRedTextSpanned(jObj_away.getString("qs_cn"), jObj_away.getString("qs_cn_red_yn")));
                    tv_away_pit_whip_rt.setText(getRedTextSpanned(jObj_away.getString("whip_rt"), jObj_away.getString("whip_rt_red_yn")));

                    tv_home_pit_back_no.setText(String.format("#%s", jObj_home.getString("back_no")));
                    tv_home_pit_hittype_if.setText(jObj_home.getString("hittype_if"));
                    tv_home_pit_hittype_if.setVisibility(View.VISIBLE);
                    // Mirrors the away label, except "C" shows the away team's name and other
                    // values give the home label.
                    tv_home_pit_nm.setText(Html.fromHtml(String.format("%s (%s)",
                            jObj_home.getString("p_nm"),
                            part_sc.equals("A") ? "시즌" : part_sc.equals("C") ? "vs " + jObj_away.getString("t_nm") : "홈")));
                    AddPlayerPageLink(tv_home_pit_nm, jObj_home.getString("p_nm"), jObj_home.getString("p_id"), jObj_home.getString("t_id"), iListener);
                    tv_home_pit_era_rt.setText(getRedTextSpanned(jObj_home.getString("era_rt"), jObj_home.getString("era_rt_red_yn")));
                    tv_home_pit_war_rt.setText(getRedTextSpanned(jObj_home.getString("war_rt"), jObj_home.getString("war_rt_red_yn")));
                    tv_home_pit_game_cn.setText(getRedTextSpanned(jObj_home.getString("game_cn"), jObj_home.getString("game_cn_red_yn")));

                    if (jObj_home.getString("win_cn").length() == 0 && jObj_home.getString("lose_cn").length() == 0)
                        tv_home_pit_game_result.setText("");
                    else
                        tv_home_pit_game_result.setText(
                                getRedTextSpanned(String.format("%s승 %s패", jObj_home.getString("win_cn"), jObj_home.getString("lose_cn")), jObj_home.getString("win_cn_red_yn")));

                    tv_home_pit_game3_wls.setText(getRedTextSpanned(jObj_home.getString("game3_wls"), jObj_home.getString("game3_wls_red_yn")));
                    tv_home_pit_avg_inn_rt.setText(getRedTextSpanned(jObj_home.getString("avg_inn_rt"), jObj_home.getString("avg_inn_rt_red_yn")));
                    tv_home_pit_qs_cn.setText(getRedTextSpanned(jObj_home.getString("qs_cn"), jObj_home.getString("qs_cn_red_yn")));
                    tv_home_pit_whip_rt.setText(getRedTextSpanned(jObj_home.getString("whip_rt"), jObj_home.getString("whip_rt_red_yn")));

                    // A JSONException anywhere above skips the remaining fields, so views set
                    // before the missing key keep their new values while later ones keep their old
                    // values.
                    tv_away_pit_kind_title.setText(String.format("주요 구종 분석 : %s", jObj_away.getString("p_nm")));
                    tv_home_pit_kind_title.setText(String.format("주요 구종 분석 : %s", jObj_home.getString("p_nm")));

                } catch (JSONException e) {
                }
            }

            // Closes the progress opened in onPreExecute whether or not the request succeeded.
            iListener.openProgress(false);
        }

        private Spanned getRedTextSpanned(String val, String yn) {
            return Html.fromHtml(getRedTextHtmlTag(val, yn));
        }

        private String getRedTextHtmlTag(String val, String yn) {
            // Only an exact "Y" selects the highlight color; any other value selects the plain
            // color, for example ("3.12", "Y") gives "<font color='#c61c22'>3.12</font>".
            return yn.equals("Y") ? String.format("<font color='#c61c22'>%s</font>", val) : String.format("<font color='#595757'>%s</font>", val);
        }
    }

    /**
     * Fetches the pitch-kind rows for both pitchers with the same part_sc and puts them into the
     * two list adapters.
     */
    protected class GetStarterPitKindAnalysis extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private String part_sc;
        public GetStarterPitKindAnalysis(String part_sc) {
            this.part_sc = part_sc;
        }

        /**
         * Kept in the task itself rather than in m_jInfo, so this result and GetStarterAnalysis's
         * result are stored in separate fields.
         */
        private JContainer m_jInfoPitKind;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }


        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "season_id [" + dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "] g_id [" + dataView.getTag(R.id.key_g_id).toString() + "] part_sc [" + part_sc + "]");

            WSComp c = new WSComp("Preview.asmx", "GetStarterPitKindAnalysis");
            c.addParam("userSe", SharedSet.getInstance().userse());
            c.addParam("phoneType", 0);
            c.addParam("season_id", dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4));
            c.addParam("g_id", dataView.getTag(R.id.key_g_id).toString());
            c.addParam("part_sc", part_sc);

            m_jInfoPitKind = APICall.getInstance().GetWebServiceData("https://json.ballstats.example/ws/", c);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            if (!Utils.isNull(m_jInfoPitKind) && m_jInfoPitKind.isSuccess()) {
                // Each adapter's data is replaced outright, and then its list is resized with that
                // side's own empty view.
                m_adapter_away.m_listData = m_jInfoPitKind.getArray("away");
                setListViewHeight(m_adapter_away, m_list_away, viewEmpty1);

                m_adapter_home.m_listData = m_jInfoPitKind.getArray("home");
                setListViewHeight(m_adapter_home, m_list_home, viewEmpty2);
            }

            // Posted so the scroll to the top runs after the resized lists are laid out; it runs
            // even when the request failed.
            findViewById(R.id.scroll_view).post(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.scroll_view).scrollTo(0, 0);
                }
            });
            iListener.openProgress(false);
        }
    }

    /**
     * Adapter for one side's pitch-kind list that renders five text columns per row from a
     * JContainer.
     */
    protected class ListViewAdapter extends BaseAdapter
    {
        private ViewHolder m_holder;

        /**
         * Assigned directly by GetStarterPitKindAnalysis; while it is null, getCount returns 0, so
         * getView is never called.
         */
        public ArrayList<JContainer> m_listData;

        @Override
        public int getCount()
        {
            if (Utils.isNull(m_listData)) { return 0; }
            return m_listData.size();
        }
        @Override
        public Object getItem(int position)
        {
            if (Utils.isNull(m_listData)) { return null; }
            return m_listData.get(position);
        }
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row reuses the ViewHolder stored in its tag, which avoids looking up the
            // five views again.
            View v = convertView;

            if (v == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_preview_sunbal_pit_kind_list, null);

                m_holder = new ViewHolder();

                m_holder.tv_column_1 = (TextView) v.findViewById(R.id.tv_column_1);
                m_holder.tv_column_2 = (TextView) v.findViewById(R.id.tv_column_2);
                m_holder.tv_column_3 = (TextView) v.findViewById(R.id.tv_column_3);
                m_holder.tv_column_4 = (TextView) v.findViewById(R.id.tv_column_4);
                m_holder.tv_column_5 = (TextView) v.findViewById(R.id.tv_column_5);

                v.setTag(m_holder);
            } else {
                m_holder = (ViewHolder) v.getTag();
            }

            // Columns in order: pitch-kind name, its rate, start speed, then vertical and
            // horizontal movement, matching the row layout's column ids.
            JContainer jObj = m_listData.get(position);

            m_holder.tv_column_1.setText(jObj.getString("pit_kind_nm"));
            m_holder.tv_column_2.setText(jObj.getString("pit_kind_rt"));
            m_holder.tv_column_3.setText(jObj.getString("pit_start_speed_rt"));
            m_holder.tv_column_4.setText(jObj.getString("movement_z_rt"));
            m_holder.tv_column_5.setText(jObj.getString("movement_x_rt"));

            return v;
        }
    }

    /**
     * Caches a row's five column views in the row's tag so recycled rows skip findViewById.
     */
    protected class ViewHolder
    {
        TextView tv_column_1, tv_column_2, tv_column_3, tv_column_4, tv_column_5;
    }
}
