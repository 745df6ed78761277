/*
 * Shows the scoring plays of one live baseball game for one side at a time, inside a frame layout
 * with an away button, a home button and a list area. The caller wires the click listener with
 * setOnListener, then passes the tapped game row to init(View), which stores the season and game
 * keys and labels both buttons. init then simulates a click on the away button. The click handler
 * starts a GetRun task, which fetches the run list off the main thread and rebuilds the list rows
 * on it. The fetched result is kept in m_jInfo between the background step and the UI step.
 */
package com.welvano.main.todaygame.live;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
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

import org.json.JSONException;

/**
 * The button tags carry the two team ids, and the season_id and g_id fields carry the game keys,
 * so the click handler and GetRun can build a request from them.
 */
public class LivePitchRelayLayoutRun extends MyFrameLayout {

    private final InternalListener iListener;

    private View viewEmpty;
    private TextView btn_live_away, btn_live_home;
    private LinearLayout area_list;

    public LivePitchRelayLayoutRun(Context context) {
        super(context);

        // Both of these are created before preInit, because preInit sets the text of the
        // placeholder row.
        iListener = new InternalListener();
        // A single placeholder row is inflated once and reused for every empty result.
        viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

        preInit();
    }

    @Override
    public void preInit() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_todaygame_live_pitch_relay_run, this, true);

        btn_live_away = (TextView) findViewById(R.id.btn_live_away);
        btn_live_home = (TextView) findViewById(R.id.btn_live_home);
        area_list = (LinearLayout) findViewById(R.id.area_list);

        Utils.ConvertTextView(viewEmpty.findViewById(R.id.tv_no_data_txt)).setText("실점 내용이 없습니다.");

        // The screen name joins the view tag with the current league id, so each league is
        // reported under its own name.
        Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
    }

    @Override
    public void init() {
        // This only reaches the handler if setOnListener has already attached iListener to the
        // button. Otherwise the click does nothing and no data loads.
        btn_live_away.performClick();
    }
    private String season_id;
    private String g_id;

    public void init(View view) { // 리스트를 클릭하면 전달하는 view의 key정보
        // The season is the first four characters of the game-day tag. For example, "20240512"
        // gives "2024".
        season_id = view.getTag(R.id.key_gday_ds).toString().substring(0, 4);
        g_id = view.getTag(R.id.key_g_id).toString();

        Say.d(tag, "init", "g_id [" + g_id +"] g_year [" + season_id + "]");

        btn_live_away.setText(view.getTag(R.id.key_t_nm_away).toString());
        btn_live_home.setText(view.getTag(R.id.key_t_nm_home).toString());

        // The team ids are cut from fixed positions in g_id: characters 8–9 for away and 10–11 for
        // home. g_id must therefore be at least 12 characters long, or substring throws.
        btn_live_away.setTag(R.id.key_t_id, g_id.substring(8, 10));
        btn_live_home.setTag(R.id.key_t_id, g_id.substring(10, 12));

        init();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);

        btn_live_away.setOnClickListener(iListener);
        btn_live_home.setOnClickListener(iListener);
    }

    @Override
    public void destroy() {

    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onClick(View view) {
            Say.d(tag, tag9, "onClick");

            // When offline, the handler shows a toast and returns before any selection changes, so
            // the previous list stays on screen.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            int id = view.getId();
            if (id == R.id.btn_live_away || id == R.id.btn_live_home) {
                // Tapping the button that is already selected does nothing, so the same list is
                // not fetched twice in a row.
                if (!view.isSelected()) {
                    btn_live_away.setSelected(false);
                    btn_live_home.setSelected(false);
                    view.setSelected(true);

                    // Runs are requested for the opposing team of the selected button
                    String t_id = (view.getId() == R.id.btn_live_away) ? btn_live_home.getTag(R.id.key_t_id).toString() :  btn_live_away.getTag(R.id.key_t_id).toString();
                    new GetRun(t_id).execute();
                }
            }
        }
    }

    protected class ViewHolder {
        TextView tv_inn_info;
        TextView tv_score_info;
        TextView tv_result_summary_onbase;
        TextView tv_result_ct;
        ImageView iv_base_1, iv_base_2, iv_base_3;
        TextView tv_game_info;
        LinearLayout sub_list_livetext;
    }

    /**
     * Each click starts a new task. The task holds the team id to request and reuses one row and
     * holder reference while it builds the rows.
     */
    protected class GetRun extends AsyncTask<String, Void, Void> {

        private final String tag9 = this.getClass().getSimpleName();

        private String t_id;

        private LinearLayout listView;
        private ViewHolder m_holder;

        public GetRun(String t_id) {
            this.t_id = t_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator opens here and closes at the end of onPostExecute, whether or
            // not the fetch succeeded.
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... strings) {

            Say.d(tag, tag9, "season_id [" + season_id + "] g_id [" + g_id +"] t_id [" + t_id + "]");

            WSComp comp;
            // League id 2 sends the request to the FuturesLive service. Every other league uses
            // the Live service. Both use the same GetRun method and the same parameters.
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                comp = new WSComp("FuturesLive.asmx", "GetRun");
            }
            else {
                comp = new WSComp("Live.asmx", "GetRun");
            }
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("season_id", season_id);
            comp.addParam("g_id", g_id);
            comp.addParam("t_id", t_id);
            // The reply goes into m_jInfo, which onPostExecute reads once this background step
            // returns.
            m_jInfo = APICall.getInstance().GetWebServiceData("https://relay-data.example/ws/", comp);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On a null or failed reply the old rows stay on screen and only the progress
            // indicator is closed.
            if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {

                // Clearing the list first also detaches the shared empty placeholder, so it can be
                // added again without already having a parent.
                area_list.removeAllViews();

                int idx = m_jInfo.getArray("list").size();
                if (idx == 0) {
                    area_list.addView(viewEmpty);
                }
                else {
                    for (JContainer item : m_jInfo.getArray("list")) {
                        listView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_run_list, null);
                        // A freshly inflated row has no tag yet, so a new holder is built and
                        // attached to it.
                        if (Utils.isNull(listView.getTag())) {
                            m_holder = new ViewHolder();
                            m_holder.tv_inn_info = (TextView) listView.findViewById(R.id.tv_inn_info);
                            m_holder.tv_score_info = (TextView) listView.findViewById(R.id.tv_score_info);
                            m_holder.tv_result_summary_onbase = (TextView) listView.findViewById(R.id.tv_result_summary_onbase);
                            m_holder.tv_result_ct = (TextView) listView.findViewById(R.id.tv_result_ct);
                            m_holder.iv_base_1 = (ImageView) listView.findViewById(R.id.iv_base_1);
                            m_holder.iv_base_2 = (ImageView) listView.findViewById(R.id.iv_base_2);
                            m_holder.iv_base_3 = (ImageView) listView.findViewById(R.id.iv_base_3);
                            m_holder.tv_game_info = (TextView) listView.findViewById(R.id.tv_game_info);
                            m_holder.sub_list_livetext = (LinearLayout) listView.findViewById(R.id.sub_list_livetext);
                            listView.setTag(m_holder);
                        } else {
                            m_holder = (ViewHolder) listView.getTag();
                        }

                        // For example, inning "3" and half "초" give "3회초".
                        m_holder.tv_inn_info.setText(String.format("%s회%s", item.getString("inn_no"), item.getString("tb_nm")));
                        // The score of the team whose id matches t_id is wrapped in a red font
                        // tag. For example, if away_t_id equals t_id and the away score is 2, the
                        // away score is shown in red.
                        m_holder.tv_score_info.setText(Html.fromHtml(String.format("%s %s : %s %s", item.getString("away_t_nm"),
                                (item.getString("away_t_id").equals(t_id)) ? String.format("<font color='#e50012'>%s</font>", item.getString("away_score_cn")) : item.getString("away_score_cn"),
                                (item.getString("home_t_id").equals(t_id)) ? String.format("<font color='#e50012'>%s</font>", item.getString("home_score_cn")) : item.getString("home_score_cn"),
                                item.getString("home_t_nm"))));
                        m_holder.tv_result_summary_onbase.setText(item.getString("batresult_ct"));

                        // The pitcher order "1" is shown as "선발", and any other value n as "n번".
                        // If reading the pitcher object throws a JSONException, this line is left
                        // unset and the row is still added.
                        try {
                            m_holder.tv_result_ct.setText(
                                    String.format("%s투수 %s | %s구 %s",
                                            (item.getString("pit_seqno_no").equals("1")) ? "선발" : item.getString("pit_seqno_no") + "번",
                                            item.getObj("pit").getString("p_nm"),
                                            item.getString("last_ballcount_no"),
                                            item.getString("batresult_ct")));
                        } catch (JSONException e) {
                        }

                        // All three base icons are hidden first, then each one whose digit appears
                        // in base_if is shown. For example, "13" shows the first and third bases.
                        m_holder.iv_base_1.setVisibility(View.GONE);
                        m_holder.iv_base_2.setVisibility(View.GONE);
                        m_holder.iv_base_3.setVisibility(View.GONE);
                        if (item.getString("base_if").indexOf("1") > -1) {
                            m_holder.iv_base_1.setVisibility(View.VISIBLE);
                        }
                        if (item.getString("base_if").indexOf("2") > -1) {
                            m_holder.iv_base_2.setVisibility(View.VISIBLE);
                        }
                        if (item.getString("base_if").indexOf("3") > -1) {
                            m_holder.iv_base_3.setVisibility(View.VISIBLE);
                        }

                        // For example, ball 2, strike 1 and out 1 gives "2B 1S 1O".
                        m_holder.tv_game_info.setText(
                                String.format("%sB %sS %sO", item.getString("ball_cn"), item.getString("strike_cn"), item.getString("out_cn")));

                        m_holder.sub_list_livetext.removeAllViews();
                        // Each live-text entry of the play gets its own inflated sub-row under the
                        // main row.
                        for (JContainer subItem : item.getArray("livetext")) {
                            LinearLayout subView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_run_list_sub_list, null);
                            subView.findViewById(R.id.tv_text).setVisibility(View.VISIBLE);
                            Utils.ConvertTextView(subView.findViewById(R.id.tv_text)).setText(subItem.getString("livetext_ct"));
                            m_holder.sub_list_livetext.addView(subView);
                        }

                        area_list.addView(listView);
                    }
                }
            }
            // This runs on both the success path and the failure path, so the progress indicator
            // never stays open.
            iListener.openProgress(false);
        }
    }

}
