/*
 * Shows a team's schedule strip, a panel for the centre match, entry, rank and news summaries and
 * a notice line, each filled from web-service replies fetched by AsyncTasks. The constructor
 * inflates the layout and looks up the views, and init() must then be called to wire the one
 * shared InternalListener and to start the first schedule load once the schedule area has been
 * laid out. Loads run as a chain: GetMainSchedule's onPostExecute starts GetMainBottom, whose
 * onPostExecute starts GetMainNotice, while GetMainBottomRank runs only when the rank section is
 * opened. Row numbers kept as view tags carry state between replies and clicks, so picking a card
 * or a before/after button re-runs the chain around another row. When CommonValue.DATA_LEAGUE_ID
 * is 2, most requests go to FuturesMyTeam.asmx and two sections are hidden.
 */
package com.welvano.main.myteam;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Views
 * {
 * m_subLayoutTop,
 * area_schedule,btn_before_schedule,btn_after_schedule,
 * tv_entry_title,tv_entry_new_yn,
 * tv_rank_title,tv_rank_new_yn,
 * tv_bd_title,tv_bd_new_yn,
 * tv_notice,
 * btn_entry_more,btn_rank_more,btn_bd_more
 * area_rank_more,
 * tv_highlight_title,tv_highlight_new_yn,area_highlight,
 * btn_myteam_direct_schedule_page,
 * area_notice,
 * m_subcontainer
 * }
 *
 * @Methods
 * {
 * showMiddleLayout
 * ........ m_layoutMainSub
 * }
 *
 */
public class MyTeamLayout extends MyFrameLayout {
    /*Components*/
    private MyTeamLayoutSub m_layoutMainSub;
    /**
     * Paging buttons; each reply stores the row number to load next as their key_row tag and sets
     * whether they can be clicked.
     */
    private FrameLayout
            btn_before_schedule, btn_after_schedule;

    /**
     * btn_rank_more's selected state records whether area_rank_more is open; GetMainSchedule
     * clears it and hides that area on every reload.
     */
    private LinearLayout
            btn_entry_more, btn_rank_more, btn_bd_more,
            area_rank_more, area_highlight;

    /**
     * tv_entry_title also carries the entry_ds value from GetMainBottom as a tag, which
     * btn_entry_more needs before it can forward a click; the *_new_yn views are shown only when
     * the reply flags are "Y".
     */
    private TextView
            tv_entry_title, tv_entry_new_yn,
            tv_rank_title, tv_rank_new_yn,
            tv_bd_title, tv_bd_new_yn,
            tv_highlight_title, tv_highlight_new_yn, tv_notice;

    /**
     * Forwarded unchanged to the base listener when clicked.
     */
    private ImageView btn_myteam_direct_schedule_page;

    /**
     * Header sub-layout; it receives iListener and the league and my-team change calls.
     */
    private TopSubLayout m_subLayoutTop;

    /**
     * area_schedule holds the inflated match cards, one fifth of its width each; area_entry_today
     * and area_community_view are hidden when the league id is 2.
     */
    private LinearLayout area_schedule, area_entry_today, area_notice,area_community_view;
    /**
     * Holds at most one MyTeamLayoutSub at a time, hidden when the centre match has status "5".
     */
    private FrameLayout m_subcontainer;

    /*Events*/
    private final InternalListener iListener = new InternalListener();

    /*Constructor*/
    public MyTeamLayout(Context context) {
        // preInit runs here rather than in init so that every view field is set before anyone
        // calls init or setOnListener.
        super(context);
        preInit();
    }

    /**
     * Inflates layout_myteam into this view and caches its child views; no listeners or data are
     * set up here.
     */
    @Override
    public void preInit() {
        LayoutInflater m_inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_inflater.inflate(R.layout.layout_myteam, this, true);

        m_subLayoutTop = findViewById(R.id.layout_top);
        area_schedule = findViewById(R.id.area_schedule);
        btn_before_schedule = findViewById(R.id.btn_before_schedule);
        btn_after_schedule = findViewById(R.id.btn_after_schedule);
        tv_entry_title = findViewById(R.id.tv_entry_title);
        tv_entry_new_yn = findViewById(R.id.tv_entry_new_yn);
        tv_rank_title = findViewById(R.id.tv_rank_title);
        tv_rank_new_yn = findViewById(R.id.tv_rank_new_yn);
        tv_bd_title = findViewById(R.id.tv_bd_title);
        tv_bd_new_yn = findViewById(R.id.tv_bd_new_yn);
        tv_notice = findViewById(R.id.tv_notice);
        btn_entry_more = findViewById(R.id.btn_entry_more);
        btn_rank_more = findViewById(R.id.btn_rank_more);
        btn_bd_more = findViewById(R.id.btn_bd_more);
        area_rank_more = findViewById(R.id.area_rank_more);

        tv_highlight_title = findViewById(R.id.tv_highlight_title);
        tv_highlight_new_yn = findViewById(R.id.tv_highlight_new_yn);
        area_highlight = findViewById(R.id.area_highlight);
        btn_myteam_direct_schedule_page = findViewById(R.id.btn_myteam_direct_schedule_page);
        area_notice = findViewById(R.id.area_notice);
        m_subcontainer = findViewById(R.id.m_subcontainer);

        area_entry_today = findViewById(R.id.area_entry_today);
        area_community_view = findViewById(R.id.area_community_view);
    }

    /**
     * Needs preInit to have run, since every view it touches comes from that lookup; all clicks go
     * to the one iListener.
     */
    @Override
    public void init() {
        m_subLayoutTop.setOnListener(iListener);
        btn_before_schedule.setOnClickListener(iListener);
        btn_after_schedule.setOnClickListener(iListener);
        btn_entry_more.setOnClickListener(iListener);
        btn_rank_more.setOnClickListener(iListener);
        tv_entry_title.setOnClickListener(iListener);
        tv_rank_title.setOnClickListener(iListener);
        findViewById(R.id.btn_schedule_init).setOnClickListener(iListener);
        tv_highlight_title.setOnClickListener(iListener);
        area_community_view.setOnClickListener(iListener);
        findViewById(R.id.btn_myteam_bd_news_all).setOnClickListener(iListener);

        // The first load waits for a layout pass because GetMainSchedule sizes each card from
        // area_schedule's measured width and height, which are zero before layout. The listener
        // removes itself so the load runs only once; later loads come from resetData or clicks.
        area_schedule.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Utils.setScreenName(MyTeamLayout.this.getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
                        area_schedule.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        new GetMainSchedule().execute("0");
                    }
                });
        btn_myteam_direct_schedule_page.setOnClickListener(iListener);
        // Sets the title text and shows or hides the entry and community areas by league;
        // resetData repeats the same branch when the league changes.
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            Utils.ConvertTextView(findViewById(R.id.tv_myteam_title)).setText("퓨처스리그 일정");
            area_entry_today.setVisibility(GONE);
            area_community_view.setVisibility(GONE);
        } else {
            Utils.ConvertTextView(findViewById(R.id.tv_myteam_title)).setText("일정");
            area_entry_today.setVisibility(VISIBLE);
            area_community_view.setVisibility(VISIBLE);
        }
    }

    /*DataObservers*/
    public void setLayoutLeague() {
        // Forwards league changes only to the header; the schedule itself is reloaded through
        // resetData.
        m_subLayoutTop.setLayoutLeague();
    }

    /**
     * Forwards a change of my team to the header only.
     */
    public void setLayoutMyTeamChange() {
        m_subLayoutTop.setLayoutMyTeamChange();
    }

    /**
     * Called after the league or team changes: reports the screen name with the current league id
     * and reapplies the league-specific title and visibility.
     */
    public void resetData() {
        Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            Utils.ConvertTextView(findViewById(R.id.tv_myteam_title)).setText("퓨처스리그 일정");
            area_entry_today.setVisibility(GONE);
            area_community_view.setVisibility(GONE);
        } else {
            Utils.ConvertTextView(findViewById(R.id.tv_myteam_title)).setText("일정");
            area_entry_today.setVisibility(VISIBLE);
            area_community_view.setVisibility(VISIBLE);
        }
        // Starts the whole chain again from row "0" right away, without waiting for a layout pass,
        // so card sizes use area_schedule's current size.
        new GetMainSchedule().execute("0");
    }

    /**
     * Besides passing the outer listener to iListener, it wires two areas whose clicks iListener
     * handles itself.
     */
    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
        findViewById(R.id.area_entry_view).setOnClickListener(iListener);
        findViewById(R.id.area_team_homepage).setOnClickListener(iListener);
        // The homepage link starts empty; GetMainBottom replaces it with my_teaminfo_url or hides
        // the area when the reply has none.
        findViewById(R.id.area_team_homepage).setTag(R.id.key_link, "");
    }

    @Override
    public void destroy() {
    }

    /*Methods*/
    private boolean showMiddleLayout(boolean isShow, JContainer item) {
        // isShow is only logged; the panel is rebuilt whatever its value, and the method always
        // returns true.
        Say.d(tag, "showMiddleLayout isShow[" + isShow + "]");
        // Detaches and destroys the previous panel first so the container never holds more than
        // one.
        if (m_layoutMainSub != null) {
            m_subcontainer.removeView(m_layoutMainSub);
            m_layoutMainSub.destroy();
        }
        // A new panel is made for each centre match, given the shared listener and filled from
        // that match's JContainer after it is attached.
        m_layoutMainSub = new MyTeamLayoutSub(getContext());
        m_layoutMainSub.setOnListener(iListener);
        m_subcontainer.addView(m_layoutMainSub);
        m_layoutMainSub.init(item);
        return true;
    }

    /*Internal Event Listener*/
    protected class InternalListener extends MyInternal.MyListener {
        /**
         * Log sub-tag, the simple name of this inner class.
         */
        private final String tag9 = getClass().getSimpleName();

        /**
         * Events from the header and sub-panels are refused with a toast while offline; otherwise
         * every type goes to the base handler, as the switch has only a default branch.
         */
        @Override
        public void onEvent(MyEvent e) {
            Say.d(tag, tag9, "onEvent type[ " + e.type.toString() + " ]");
            // The offline check comes first, so no click or event reaches the network or the base
            // listener without a connection.
            if (MyTeamLayout.this.isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            switch (e.type) {
                default:
                    super.onEvent(e);
                    break;
            }
        }

        /**
         * Handles clicks from every view wired to iListener, either locally (reloads, toggles,
         * intents) or by passing them to the base class.
         */
        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");
            if (MyTeamLayout.this.isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            // Ids not listed here are ignored, which is why tv_highlight_title and
            // area_community_view each have their own case.
            switch (v.getId()) {
                // Reloads from row "0", the same request init and resetData send.
                case R.id.btn_schedule_init:
                    new GetMainSchedule().execute("0");
                    break;
                case R.id.btn_top_setting:
                case R.id.btn_direct_my_team_set:
                    super.onClick(v);
                    break;

                case R.id.btn_before_schedule:
                case R.id.btn_after_schedule:
                    // The tag is empty until the first schedule reply, so early taps do nothing.
                    if (Utils.isNull(v.getTag(R.id.key_row))) break;
                    new GetMainSchedule().execute(v.getTag(R.id.key_row).toString());
                    break;
                case R.id.btn_rank_team_all:
                case R.id.btn_rank_player_all:
                case R.id.btn_myteam_bd_news_all:
                case R.id.btn_myteam_direct_schedule_page:

                    super.onClick(v);
                    break;

                // Title taps are routed through the "more" button so both share its checks.
                case R.id.tv_entry_title:
                    btn_entry_more.performClick();
                    break;

                case R.id.btn_entry_more:
                    // Returns until GetMainBottom has stored entry_ds on the title; the value is
                    // then copied onto the button so the base handler finds it on the clicked
                    // view.
                    if (Utils.isNull(tv_entry_title.getTag(R.id.key_entry_ds))) return;
                    v.setTag(R.id.key_entry_ds, tv_entry_title.getTag(R.id.key_entry_ds).toString());
                    super.onClick(v);
                    break;

                case R.id.tv_rank_title:
                    btn_rank_more.performClick();
                    break;
                // Fetches rank data only on the opening click; closing just hides the area. For
                // example, tap one opens and loads, tap two closes, tap three loads again.
                case R.id.btn_rank_more:
                    // Flips the button's selected state first, so the check below sees the new
                    // state.
                    layoutToggle(v, area_rank_more);
                    if (v.isSelected()) {
                        new GetMainBottomRank().execute();
                    }
                    break;
                case R.id.tv_highlight_title:
                    startEvent(Utils.EventType.call_todaygame_detail_page_view, v);
                    break;
                // Puts an empty key_row-independent tag on the view under its own id before the
                // base handler sees it.
                case R.id.area_entry_view:
                    v.setTag(R.id.area_entry_view, "");
                    super.onClick(v);
                    break;
                case R.id.area_team_homepage:
                    // Opens the stored link in an external viewer; when no activity can handle it,
                    // such as while the tag is still empty, the exception is swallowed and the tap
                    // does nothing.
                    try {
                        Intent homepage = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(v.getTag(R.id.key_link).toString()));
                        getContext().startActivity(homepage);
                    } catch (ActivityNotFoundException ae) {
                    }
                    break;
                // Sends a fixed event with no payload.
                case R.id.area_community_view:
                    startEvent(Utils.EventType.community_go_profit);
                    break;
            }
        }

        /**
         * Uses the clicked view's selected state as the open/closed flag for the given area, so
         * the two always change together.
         */
        private void layoutToggle(View v, View layout) {
            if (v.isSelected()) {
                v.setSelected(false);
                layout.setVisibility(GONE);
            } else {
                v.setSelected(true);
                layout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 최근 + 중간 경기
     */
    protected class GetMainSchedule extends AsyncTask<String, Void, Void> {
        /**
         * Log sub-tag for this task.
         */
        private final String tag9 = getClass().getSimpleName();

        /**
         * Runs on the UI thread before the request: shows progress, collapses the "more" sections
         * and clears the old cards so a reload starts from an empty strip.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task in the chain opens progress here and closes it in onPostExecute, so the
            // calls are paired per task.
            iListener.openProgress(true);
            btn_entry_more.setSelected(false);
            btn_rank_more.setSelected(false);
            btn_bd_more.setSelected(false);
            area_rank_more.setVisibility(GONE);
            area_schedule.removeAllViews();
        }

        /**
         * Runs off the UI thread; params[0] is the row number to centre on, "0" for the default
         * view.
         */
        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "myteam_id [" + getMyTeamCode() + "] row_no [" + params[0] + "]");

            WSComp ws;
            // League 2 uses the FuturesMyTeam.asmx service; every other league id uses MyTeam.asmx
            // with the same method and parameters.
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                ws = new WSComp("FuturesMyTeam.asmx", "GetMainSchedule");
            } else {
                ws = new WSComp("MyTeam.asmx", "GetMainSchedule");
            }
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            ws.addParam("myteam_id", getMyTeamCode());
            ws.addParam("row_no", params[0]);

            // The reply is kept in m_jInfo for onPostExecute; nothing here touches views.
            m_jInfo = APICall.getInstance().GetWebServiceData("https://json.example/ws/", ws);

            return null;
        }

        /**
         * Builds the strip when the reply succeeded, then always starts GetMainBottom, even after
         * a failed reply.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // A null or failed reply leaves the strip empty, as onPreExecute already removed the
            // old cards.
            if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
                // Stores the neighbouring row numbers on the paging buttons so their clicks know
                // what to load next.
                btn_before_schedule.setTag(R.id.key_row, m_jInfo.getString("before_row_no"));
                btn_after_schedule.setTag(R.id.key_row, m_jInfo.getString("after_row_no"));
                setBtnClickable(m_jInfo);

                // One card is inflated per entry in "list", in reply order.
                for (int i = 0; i < m_jInfo.getArray("list").size(); i++) {
                    FrameLayout item = (FrameLayout) LayoutInflater
                            .from(MyTeamLayout.this.getContext())
                            .inflate(R.layout.item_myteam_schedule, null);

                    // Each card takes one fifth of area_schedule's width and its full height; for
                    // a 1000 px wide area every card is 200 px, so five cards fill it.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(area_schedule.getLayoutParams());
                    params.width = area_schedule.getWidth() / 5;
                    params.height = area_schedule.getHeight();
                    item.setLayoutParams(params);


                    JContainer matchSchedule = m_jInfo.getArray("list").get(i);

                    // Position relative to the centre, shifted by 2; with center_row_no 10, rows 8
                    // to 12 give 0 to 4 and the centre row gives 2.
                    int row_no_calc = (Integer.parseInt(matchSchedule.getString("row_no"))
                            - Integer.parseInt(m_jInfo.getString("center_row_no"))) + 2;


                    // Hides the separators on the card at offset 4, and on offset 1 when the list
                    // has more than two entries; any other offset hides only v_left. With rows 8
                    // to 12 around centre 10, rows 9 and 12 lose both lines and row 11 loses the
                    // left one.
                    if (row_no_calc == 4 || (row_no_calc == 1 && m_jInfo.getArray("list").size() > 2)) {
                        item.findViewById(R.id.v_left).setVisibility(View.INVISIBLE);
                        item.findViewById(R.id.v_left).setVisibility(View.INVISIBLE);
                        item.findViewById(R.id.v_right).setVisibility(View.INVISIBLE);
                    } else {
                        item.findViewById(R.id.v_left).setVisibility(View.INVISIBLE);

                    }
                    // Offset 0 keeps the result above; otherwise the first card in the list gets
                    // its left line back, so a strip starting past offset 0 still has an outer
                    // edge.
                    if (row_no_calc == 0) {
                    } else if (i == 0) {
                        item.findViewById(R.id.v_left).setVisibility(View.VISIBLE);
                    }
                    // The centre card shows both lines, gets highlighted colours and thicker
                    // borders, and decides the detail panel below.
                    if (matchSchedule.getString("row_no").equals(m_jInfo.getString("center_row_no"))) {
                        item.findViewById(R.id.v_left).setVisibility(View.VISIBLE);
                        item.findViewById(R.id.v_right).setVisibility(View.VISIBLE);
                        // The detail panel is hidden for status "5" and rebuilt from this match
                        // for any other status.
                        if (matchSchedule.getString("gstatus_cd").equals("5")) {
                            m_subcontainer.setVisibility(View.GONE);
                        } else {
                            showMiddleLayout(true, matchSchedule);
                            m_subcontainer.setVisibility(View.VISIBLE);
                        }
                        item.getChildAt(0).setBackgroundColor(Color.parseColor("#eeeeef"));
                        ((TextView) item.findViewById(R.id.tv_info)).setTextColor(Color.parseColor("#00113e"));
                        ((TextView) item.findViewById(R.id.tv_result)).setTextColor(Color.parseColor("#00113e"));
                        ((TextView) item.findViewById(R.id.tv_gdate)).setTextColor(Color.parseColor("#00113e"));
                        ((TextView) item.findViewById(R.id.tv_vteam)).setTextColor(Color.parseColor("#00113e"));
                        // Child 0 is the background; every later child is treated as a border line
                        // and must carry a tag naming its side.
                        for (int k = 1; k < item.getChildCount(); k++) {
                            setDesignLine(item.getChildAt(k), getResources().getDimensionPixelSize(R.dimen.dp_size_2));
                        }
                    }
                    // Only one badge is shown, checked in this order: open_game_ds "Y", then a
                    // positive header_no shown as "DH" plus the number, then inter_yn "Y".
                    if (matchSchedule.getString("open_game_ds").equals("Y")) {
                        item.findViewById(R.id.tv_etc).setVisibility(View.VISIBLE);
                        ((TextView) item.findViewById(R.id.tv_etc)).setTextColor(Color.parseColor("#c61c22"));
                        ((TextView) item.findViewById(R.id.tv_etc)).setText("개막");
                    } else if (matchSchedule.getNumber("header_no") > 0) {
                        item.findViewById(R.id.tv_etc).setVisibility(View.VISIBLE);
                        ((TextView) item.findViewById(R.id.tv_etc)).setTextColor(Color.parseColor("#005bac"));
                        ((TextView) item.findViewById(R.id.tv_etc)).setText(String.format("DH%s", matchSchedule.getNumber("header_no")));

                    } else if (matchSchedule.getString("inter_yn").equals("Y")) {
                        item.findViewById(R.id.tv_etc).setVisibility(View.VISIBLE);
                        ((TextView) item.findViewById(R.id.tv_etc)).setTextColor(Color.parseColor("#005bac"));
                        ((TextView) item.findViewById(R.id.tv_etc)).setText("교류");
                    } else {
                        item.findViewById(R.id.tv_etc).setVisibility(View.GONE);
                    }


                    ((TextView) item.findViewById(R.id.tv_info)).setSelected(true);
                    ((TextView) item.findViewById(R.id.tv_result)).setSelected(true);

                    ((TextView) item.findViewById(R.id.tv_gdate)).setText(String.format("%s %s", Utils.getDateFormat(matchSchedule.getString("g_ds"), "MM/dd"), matchSchedule.getString("week_if")));
                    ((TextView) item.findViewById(R.id.tv_vteam)).setText(matchSchedule.getString("vs_t_nm"));
                    // The info and result texts depend on gstatus_cd: "1" shows the stadium and
                    // game time, "2" shows Live with inning and score, "3" shows the score and the
                    // win/loss name, "4" shows the stadium and cancel name, and "5" shows a fixed
                    // label with inning and score. Other codes leave the texts as inflated. For
                    // "3", characters 8 to 9 and 10 to 11 of g_id are compared with the team code
                    // and the matching score is drawn bold.
                    if (matchSchedule.getString("gstatus_cd").equals("1")) {
                        ((TextView) item.findViewById(R.id.tv_info)).setText(String.format("(%s)", matchSchedule.getString("stadium_nm")));
                        ((TextView) item.findViewById(R.id.tv_result)).setText(matchSchedule.getString("g_tm"));
                    } else if (matchSchedule.getString("gstatus_cd").equals("2")) {
                        ((TextView) item.findViewById(R.id.tv_info)).setText("Live");
                        ((TextView) item.findViewById(R.id.tv_info)).setTextColor(Color.parseColor("#c61c22"));
                        ((TextView) item.findViewById(R.id.tv_info)).setPaintFlags(((TextView) item.findViewById(R.id.tv_info)).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                        ((TextView) item.findViewById(R.id.tv_result)).setText(String.format("%s회%s %s-%s",
                                matchSchedule.getString("inn_no"),
                                matchSchedule.getString("tb_nm"),
                                matchSchedule.getString("t_score_cn"),
                                matchSchedule.getString("b_score_cn")));
                        ((TextView) item.findViewById(R.id.tv_result)).setTextColor(Color.parseColor("#c61c22"));
                        ((TextView) item.findViewById(R.id.tv_result)).setTextColor(Color.parseColor("#c61c22"));
                        ((TextView) item.findViewById(R.id.tv_result)).setPaintFlags(((TextView) item.findViewById(R.id.tv_result)).getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
                    } else if (matchSchedule.getString("gstatus_cd").equals("3")) {

                        ((TextView) item.findViewById(R.id.tv_info)).setText(Html.fromHtml(String.format("%s - %s",
                                matchSchedule.getString("g_id").substring(8, 10).equals(getMyTeamCode()) ? String.format("<strong><font color='#171c61'>%s</font></strong>", matchSchedule.getString("t_score_cn")) : matchSchedule.getString("t_score_cn"),
                                matchSchedule.getString("g_id").substring(10, 12).equals(getMyTeamCode()) ? String.format("<strong><font color='#171c61'>%s</font></strong>", matchSchedule.getString("b_score_cn")) : matchSchedule.getString("b_score_cn")
                        )));
                        ((TextView) item.findViewById(R.id.tv_result)).setText(matchSchedule.getString("wls_sc_nm"));
                        // Result colour follows wls_sc: one colour for "W", another for "L", grey
                        // for anything else.
                        if (matchSchedule.getString("wls_sc").equals("W")) {
                            ((TextView) item.findViewById(R.id.tv_result)).setTextColor(Color.parseColor("#c61c22"));
                        } else if (matchSchedule.getString("wls_sc").equals("L")) {
                            ((TextView) item.findViewById(R.id.tv_result)).setTextColor(Color.parseColor("#005bac"));
                        } else {
                            ((TextView) item.findViewById(R.id.tv_result)).setTextColor(Color.parseColor("#888888"));
                        }

                    } else if (matchSchedule.getString("gstatus_cd").equals("4")) {
                        ((TextView) item.findViewById(R.id.tv_info)).setText(String.format("(%s)", matchSchedule.getString("stadium_nm")));
                        ((TextView) item.findViewById(R.id.tv_result)).setText(String.format("%s", matchSchedule.getString("cancel_nm")));
                    } else if (matchSchedule.getString("gstatus_cd").equals("5")) {
                        ((TextView) item.findViewById(R.id.tv_info)).setText("서스펜디드");
                        ((TextView) item.findViewById(R.id.tv_info)).setTextColor(Color.parseColor("#c61c22"));
                        ((TextView) item.findViewById(R.id.tv_info)).setPaintFlags(((TextView) item.findViewById(R.id.tv_info)).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                        ((TextView) item.findViewById(R.id.tv_result)).setText(String.format("%s회%s %s-%s",
                                matchSchedule.getString("inn_no"),
                                matchSchedule.getString("tb_nm"),
                                matchSchedule.getString("t_score_cn"),
                                matchSchedule.getString("b_score_cn")));
                        ((TextView) item.findViewById(R.id.tv_result)).setTextColor(Color.parseColor("#c61c22"));
                        ((TextView) item.findViewById(R.id.tv_result)).setTextColor(Color.parseColor("#c61c22"));
                        ((TextView) item.findViewById(R.id.tv_result)).setPaintFlags(((TextView) item.findViewById(R.id.tv_result)).getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
                    }
                    // Each card keeps its own row number so a tap can re-centre the strip on it.
                    item.setTag(R.id.key_row, matchSchedule.getString("row_no"));
                    // Tapping a card reruns the whole chain centred on that row, without the
                    // offline check iListener applies.
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new GetMainSchedule().execute(v.getTag(R.id.key_row).toString());

                        }
                    });
                    // Cards are appended in list order; setAreaGravity then aligns the row.
                    area_schedule.addView(item);
                }

                // Gravity matters only when the list has fewer than five cards, since five cards
                // already fill the width.
                setAreaGravity(area_schedule, m_jInfo);
            }
            // Started outside the success check, so the entry, news and notice sections refresh
            // even when the schedule reply failed.
            new GetMainBottom().execute();
            iListener.openProgress(false);
        }

        /**
         * Only "Y" makes a button clickable; any other value, including empty, disables it.
         */
        private void setBtnClickable(JContainer jSon) {
            /**
             * before after Btn Clickable set
             */
            if (jSon.getString("before_yn").equals("Y")) {
                btn_before_schedule.setClickable(true);
            } else {
                btn_before_schedule.setClickable(false);
            }
            if (jSon.getString("after_yn").equals("Y")) {
                btn_after_schedule.setClickable(true);
            } else {
                btn_after_schedule.setClickable(false);
            }
        }

        /**
         * Aligns the strip by how many rows lie past the centre. With center 10: after 13 gives 3
         * (< 5) so LEFT; else before 7 gives 3 so RIGHT; when both gaps are 5 or more it is
         * CENTER.
         */
        private void setAreaGravity(LinearLayout area, JContainer jSon) {
            // The after side is checked first, so when both gaps are under 5 the strip goes LEFT.
            if ((jSon.getNumber("after_row_no") - jSon.getNumber("center_row_no")) < 5) {
                area.setGravity(Gravity.LEFT);
            } else if ((jSon.getNumber("center_row_no") - jSon.getNumber("before_row_no")) < 5) {
                area.setGravity(Gravity.RIGHT);
            } else {
                area.setGravity(Gravity.CENTER);
            }
        }

        /**
         * Turns a border child into a line of the given thickness on the side named by its tag;
         * the colour is picked by comparing the thickness with the dp_size_1 and dp_size_2
         * dimensions, and any other size keeps the current background.
         */
        private void setDesignLine(View v, int lineSize) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(v.getLayoutParams());
            // The params are copied from the view so its other layout settings survive the change.
            if (lineSize == getResources().getDimensionPixelSize(R.dimen.dp_size_1)) {
                v.setBackgroundColor(Color.parseColor("#717071"));
            } else if (lineSize == getResources().getDimensionPixelSize(R.dimen.dp_size_2)) {
                v.setBackgroundColor(Color.parseColor("#00113e"));
            }
            // Tags "left"/"right" set the width and "top"/"bottom" set the height; an unknown tag
            // leaves size and gravity unchanged.
            if (v.getTag().toString().equals("right")) {
                lp.gravity = Gravity.RIGHT;
                lp.width = lineSize;
            } else if (v.getTag().toString().equals("left")) {
                lp.gravity = Gravity.LEFT;
                lp.width = lineSize;
            } else if (v.getTag().toString().equals("top")) {
                lp.gravity = Gravity.TOP;
                lp.height = lineSize;
            } else if (v.getTag().toString().equals("bottom")) {
                lp.gravity = Gravity.BOTTOM;
                lp.height = lineSize;
            }
            // Applying the copied params is what makes the new size and side take effect.
            v.setLayoutParams(lp);
        }
    }

    /**
     * 중간 Entry Info
     */
    protected class GetMainBottom extends AsyncTask<String, Void, Void> {
        /**
         * Log sub-tag for this task.
         */
        private final String tag9 = getClass().getSimpleName();
        /**
         * Reply for this task only, so it does not overwrite the schedule reply in m_jInfo.
         */
        private JContainer m_jInfoBottom;

        /**
         * Opens progress again; GetMainSchedule's onPostExecute closes its own progress right
         * after starting this task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);

        }

        /**
         * Fetches the entry, rank summary, news list, highlight and team link data for the current
         * team, picking the service by league as GetMainSchedule does.
         */
        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "myteam_id [" + getMyTeamCode() + "]");
            WSComp ws;
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                ws = new WSComp("FuturesMyTeam.asmx", "GetMainBottom");
            } else {
                ws = new WSComp("MyTeam.asmx", "GetMainBottom");
            }
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            ws.addParam("myteam_id", getMyTeamCode());

            // Blocking call off the UI thread; the result is read in onPostExecute.
            m_jInfoBottom = APICall.getInstance().GetWebServiceData("https://json.example/ws/", ws);
            return null;
        }

        /**
         * Fills the summary sections on success, then always chains GetMainNotice.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (!Utils.isNull(m_jInfoBottom) && m_jInfoBottom.isSuccess()) {
                // The entry title is set from entry_ds_nm; the raw entry_ds is stored on the title
                // further down for the "more" button.
                tv_entry_title.setText(String.format("%s 명단 업데이트!", m_jInfoBottom.getString("entry_ds_nm")));
                // League 2 prefixes the rank with t_g_nm, other leagues with a fixed label;
                // rank_criterion_nm is shown in parentheses only when non-empty, so rank_no 3 with
                // criterion "X" gives "... 3위 (X)".
                if (CommonValue.DATA_LEAGUE_ID == 2) {
                    tv_rank_title.setText(Html.fromHtml(String.format("%s %s위 %s", m_jInfoBottom.getString("t_g_nm"), m_jInfoBottom.getString("rank_no"), (m_jInfoBottom.getString("rank_criterion_nm").length() > 0 ? String.format("(%s)", m_jInfoBottom.getString("rank_criterion_nm")) : ""))));
                } else {
                    tv_rank_title.setText(Html.fromHtml(String.format("리그 %s위 %s", m_jInfoBottom.getString("rank_no"), (m_jInfoBottom.getString("rank_criterion_nm").length() > 0 ? String.format("(%s)", m_jInfoBottom.getString("rank_criterion_nm")) : ""))));
                }
                // The news section title shows bd_category_sc directly.
                tv_bd_title.setText(m_jInfoBottom.getString("bd_category_sc"));
                // The team's news rows, one adapter view each.
                ListViewAdapter bdAdapter = new ListViewAdapter();
                // The adapter gets the reply's list as is; a null list makes getCount return 0 and
                // the section empty.
                bdAdapter.m_listData = m_jInfoBottom.getArray("list");
                // The rows are added straight to a LinearLayout rather than a list view, so every
                // row is built once here.
                LinearLayout area_bd_list = findViewById(R.id.area_bd_list);
                area_bd_list.removeAllViews();
                // Passing null as convertView makes getView inflate a fresh row each time.
                for (int i = 0; i < bdAdapter.getCount(); i++) {
                    area_bd_list.addView(bdAdapter.getView(i, null, area_bd_list));
                }
                // An empty highlight_gday_ds_nm hides the highlight section; otherwise the title
                // gets the game details as tags for the detail event fired on its click.
                if (m_jInfoBottom.getString("highlight_gday_ds_nm").length() > 0) {
                    area_highlight.setVisibility(View.VISIBLE);
                    tv_highlight_title.setText(String.format("%s 경기 다시보기", m_jInfoBottom.getString("highlight_gday_ds_nm")));
                    tv_highlight_title.setOnClickListener(iListener);
                    // These tags are the payload read when the highlight title's click starts
                    // call_todaygame_detail_page_view.
                    tv_highlight_title.setTag(R.id.key_gstatus_cd, m_jInfoBottom.getString("highlight_gstatus_cd"));
                    tv_highlight_title.setTag(R.id.key_g_id, m_jInfoBottom.getString("highlight_g_id"));
                    tv_highlight_title.setTag(R.id.key_gday_ds, m_jInfoBottom.getString("highlight_gday_ds"));
                    tv_highlight_title.setTag(R.id.key_t_nm_away, m_jInfoBottom.getString("highlight_a_t_nm"));
                    tv_highlight_title.setTag(R.id.key_t_nm_home, m_jInfoBottom.getString("highlight_h_t_nm"));
                    tv_highlight_title.setTag(R.id.key_stadium_cd, m_jInfoBottom.getString("highlight_s_id"));
                } else {
                    area_highlight.setVisibility(View.GONE);
                }
                // Only the label text differs by league; the team name comes from my_t_nm in both.
                if (CommonValue.DATA_LEAGUE_ID == 2) {
                    Utils.ConvertTextView(findViewById(R.id.tv_entry_view)).setText(String.format("퓨처스리그 %s 소속선수 확인하기", m_jInfoBottom.getString("my_t_nm")));
                }else{
                    Utils.ConvertTextView(findViewById(R.id.tv_entry_view)).setText(String.format("KBO 리그 %s 소속선수 확인하기", m_jInfoBottom.getString("my_t_nm")));

                }
                // The homepage link is shown only when my_teaminfo_url is non-empty; the URL
                // becomes the tag the click handler opens.
                if (m_jInfoBottom.getString("my_teaminfo_url").length() > 0) {
                    Utils.ConvertLinearLayout(findViewById(R.id.area_team_homepage)).setVisibility(View.VISIBLE);
                    // Replaces the empty tag set in setOnListener.
                    Utils.ConvertLinearLayout(findViewById(R.id.area_team_homepage)).setTag(R.id.key_link, m_jInfoBottom.getString("my_teaminfo_url"));
                    Utils.ConvertTextView(findViewById(R.id.tv_team_homepage)).setText(String.format("%s 홈페이지 바로가기", m_jInfoBottom.getString("my_t_nm")));
                } else {
                    Utils.ConvertLinearLayout(findViewById(R.id.area_team_homepage)).setVisibility(View.GONE);
                }
                // Each "new" badge is shown only for "Y"; any other value hides it.
                if (m_jInfoBottom.getString("entry_new_yn").equals("Y")) {
                    tv_entry_new_yn.setVisibility(View.VISIBLE);
                } else {
                    tv_entry_new_yn.setVisibility(View.GONE);
                }
                if (m_jInfoBottom.getString("rank_new_yn").equals("Y")) {
                    tv_rank_new_yn.setVisibility(View.VISIBLE);
                } else {
                    tv_rank_new_yn.setVisibility(View.GONE);
                }
                if (m_jInfoBottom.getString("bd_new_yn").equals("Y")) {
                    tv_bd_new_yn.setVisibility(View.VISIBLE);
                } else {
                    tv_bd_new_yn.setVisibility(View.GONE);
                }
                if (m_jInfoBottom.getString("highlight_new_yn").equals("Y")) {
                    tv_highlight_new_yn.setVisibility(View.VISIBLE);
                } else {
                    tv_highlight_new_yn.setVisibility(View.GONE);
                }
                // Set last, and only on success, so btn_entry_more stays inert until a bottom
                // reply has arrived.
                tv_entry_title.setTag(R.id.key_entry_ds, m_jInfoBottom.getString("entry_ds"));
            }
            // Chained outside the success check, so the notice loads even after a failed reply.
            new GetMainNotice().execute();
            iListener.openProgress(false);
        }
    }


    /**
     * notice
     */
    protected class GetMainNotice extends AsyncTask<String, Void, Void> {
        /**
         * Log sub-tag for this task.
         */
        private final String tag9 = getClass().getSimpleName();
        /**
         * Reply for the notice request alone.
         */
        private JContainer m_jInfoNotice;

        /**
         * Opens progress; GetMainBottom closes its own right after starting this task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);

        }

        /**
         * Unlike the other tasks, it always calls MyTeam.asmx and sends the league id as le_id
         * instead of choosing a service by league.
         */
        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "myteam_id [" + getMyTeamCode() + "]");

            // Same service for every league; the league goes in as a parameter below.
            WSComp ws = new WSComp("MyTeam.asmx", "GetMainNotice");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            // Sends CommonValue.DATA_LEAGUE_ID as read at request time.
            ws.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            ws.addParam("myteam_id", getMyTeamCode());

            m_jInfoNotice = APICall.getInstance().GetWebServiceData("https://json.example/ws/", ws);
            return null;
        }

        /**
         * Last step of the chain started by GetMainSchedule; it starts no further task.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed or null reply leaves the notice area as it was.
            if (!Utils.isNull(m_jInfoNotice) && m_jInfoNotice.isSuccess()) {
                // An empty notice_ct hides the area; otherwise the text is shown and selected.
                if (m_jInfoNotice.getString("notice_ct").length() == 0) {
                    area_notice.setVisibility(View.GONE);
                } else {
                    area_notice.setVisibility(View.VISIBLE);
                    tv_notice.setText(m_jInfoNotice.getString("notice_ct"));
                    tv_notice.setSelected(true);
                }
            }
            // Closes the progress opened in onPreExecute, whatever the reply.
            iListener.openProgress(false);
        }
    }

    /**
     * 하단 뉴스 리스트
     */
    protected class ListViewAdapter extends BaseAdapter {
        /**
         * Set directly by GetMainBottom before rows are requested; may be null.
         */
        public ArrayList<JContainer> m_listData;
        /**
         * One holder field reused across calls; it always points at the holder of the row built
         * most recently.
         */
        private ViewHolderBdNews m_holder;

        /**
         * Zero for a null list, so callers can loop over it without a null check.
         */
        @Override
        public int getCount() {
            // Returns the list size, or 0 when no list is set.
            return Utils.isNull(m_listData) ? 0 : m_listData.size();
        }

        @Override
        public Object getItem(int position) {
            return Utils.isNull(m_listData) ? null : m_listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds one news row: inflates a new view with its holder when convertView is null,
         * otherwise reuses the holder stored as the view's tag, then binds the row's JContainer.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // GetMainBottom always passes null, so this branch runs for every row there.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_myteam_bd_list_news, null);
                m_holder = new ViewHolderBdNews();
                m_holder.tv_bd_sc_nm = convertView.findViewById(R.id.tv_bd_sc_nm);
                m_holder.tv_bd_tt = convertView.findViewById(R.id.tv_bd_tt);
                m_holder.tv_bd_new_yn = convertView.findViewById(R.id.tv_bd_new_yn);
                m_holder.btn_bd_more = convertView.findViewById(R.id.btn_bd_more);
                m_holder.btn_bd_area = convertView.findViewById(R.id.btn_bd_area);
                convertView.setTag(m_holder);
            } else {
                // Reuse path; expects a view made by this method, whose tag is a ViewHolderBdNews.
                m_holder = (ViewHolderBdNews) convertView.getTag();
            }

            // Read straight from m_listData, so position must be within getCount().
            final JContainer item = m_listData.get(position);

            m_holder.tv_bd_sc_nm.setText(item.getString("bd_sc_nm"));
            m_holder.tv_bd_tt.setText(item.getString("bd_tt"));
            if (item.getString("new_yn").equals("Y")) {
                m_holder.tv_bd_new_yn.setVisibility(VISIBLE);
            } else {
                m_holder.tv_bd_new_yn.setVisibility(GONE);
            }
            // The row's data rides on the clickable area so the listener reads it from the view
            // rather than from the loop variable.
            m_holder.btn_bd_area.setTag(R.id.key_seq, item);
            // Builds the popup request from the row's bd_sc and starts either show_popup or, for
            // bd_sc "60000", call_news_injury_page.
            m_holder.btn_bd_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JContainer popupData;
                    boolean isInjuryService = false;
                    JSONObject jData = new JSONObject();
                    // Every row sends hasImage, bd_se and bd_sc_nm; board_sc_cd and method are
                    // added only by the bd_sc branches below.
                    try {
                        JContainer item = (JContainer) v.getTag(R.id.key_seq);
                        jData.put("boardScCd", "hasImage");
                        jData.put("boardSe", item.getString("bd_se"));
                        jData.put("boardTitle", item.getString("bd_sc_nm"));
                        String bd_sc = item.getString("bd_sc");
                        // Order matters: "0" is checked by name, then exactly "10004", then any
                        // code containing "5000" or "1", then exactly "60000". For example "10004"
                        // takes GetBoardView because it is matched before the contains test,
                        // "50001" takes GetNewsView, and "0" with any other name gets no method.
                        if (bd_sc.equals("0")) {
                            if (item.getString("bd_sc_nm").equals("KBO 보도자료")) {
                                jData.put("board_sc_cd", "50000");
                                jData.put("method", "GetNewsView");
                            } else if (item.getString("bd_sc_nm").equals("오늘의 퓨처스")) {
                                jData.put("board_sc_cd", "10004");
                                jData.put("method", "GetNewsView");
                            }
                        } else if (bd_sc.equals("10004")) {
                            // Only the exact code "10004" uses the board view method.
                            jData.put("board_sc_cd", bd_sc);
                            jData.put("method", "GetBoardView");
                        } else if (bd_sc.contains("5000") || bd_sc.contains("1")) {
                            // Any remaining code containing "5000" or "1" is sent with the news
                            // view method.
                            jData.put("board_sc_cd", bd_sc);
                            jData.put("method", "GetNewsView");
                        } else if (bd_sc.equals("60000")) {
                            // "60000" adds no method and switches the event to
                            // call_news_injury_page.
                            isInjuryService = true;
                        }
                    } catch (JSONException e) {
                    }

                    // A JSONException stops filling jData but still sends whatever was put so far.
                    popupData = new JContainer(jData);
                    // Both branches send the same JContainer; only the event type differs.
                    if (!isInjuryService) {
                        iListener.startEvent(Utils.EventType.show_popup, popupData);
                    } else {
                        iListener.startEvent(Utils.EventType.call_news_injury_page, popupData);
                    }

                }
            });


            return convertView;
        }
    }

    /**
     * 하단 순위
     */
    protected class GetMainBottomRank extends AsyncTask<String, Void, Void> {
        /**
         * Log sub-tag for this task.
         */
        private final String tag9 = getClass().getSimpleName();
        /**
         * Reply for the rank request alone.
         */
        private JContainer m_jInfoRank;

        /**
         * Opens progress; this task is started only from the rank "more" button and starts no
         * other task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);

        }

        /**
         * Picks the service by league as the schedule and bottom tasks do, keyed only by the team
         * code.
         */
        @Override
        protected Void doInBackground(String... params) {
            WSComp ws;
            // League 2 uses FuturesMyTeam.asmx; any other id uses MyTeam.asmx.
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                ws = new WSComp("FuturesMyTeam.asmx", "GetMainBottomRank");
            } else {
                ws = new WSComp("MyTeam.asmx", "GetMainBottomRank");
            }
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            ws.addParam("myteam_id", getMyTeamCode());

            // Blocking call off the UI thread; the result is read in onPostExecute.
            m_jInfoRank = APICall.getInstance().GetWebServiceData("https://json.example/ws/", ws);
            return null;
        }

        /**
         * Fills the two rank texts on success and closes progress either way.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed reply leaves the previous texts and listeners as they were.
            if (!Utils.isNull(m_jInfoRank) && m_jInfoRank.isSuccess()) {
                // Empty rank numbers are shown as "-"; with win_cn 5, lose_cn 3, same_cn 0, wra_rt
                // .625 and empty rank_no the text is "5승 3패 0무 .625 -위".
                Utils.ConvertTextView(findViewById(R.id.tv_rank_team_record)).setText(String.format("%s승 %s패 %s무 %s %s위", m_jInfoRank.getString("win_cn"),
                        m_jInfoRank.getString("lose_cn"), m_jInfoRank.getString("same_cn"), m_jInfoRank.getString("wra_rt"), m_jInfoRank.getString("rank_no").length() > 0 ? m_jInfoRank.getString("rank_no") : "-"));
                // Two lines, one per leader; each empty rank number becomes "-" while the name and
                // rate are shown as sent.
                Utils.ConvertTextView(findViewById(R.id.tv_rank_player_record)).setText(String.format("평균자책점 %s위 %s %s\n타율 %s위 %s %s",
                        m_jInfoRank.getString("era_rank_no").length() > 0 ? m_jInfoRank.getString("era_rank_no") : "-", m_jInfoRank.getString("era_p_nm"), m_jInfoRank.getString("era_rt")
                        , m_jInfoRank.getString("hra_rank_no").length() > 0 ? m_jInfoRank.getString("hra_rank_no") : "-", m_jInfoRank.getString("hra_p_nm"), m_jInfoRank.getString("hra_rt")));
                // The "all" buttons get the click listener only after the first successful rank
                // reply, so they do nothing before it; iListener passes them to the base class.
                findViewById(R.id.btn_rank_team_all).setOnClickListener(iListener);
                findViewById(R.id.btn_rank_player_all).setOnClickListener(iListener);

            }
            // Closes the progress opened in onPreExecute, whatever the reply.
            iListener.openProgress(false);
        }
    }

    /**
     * Cached row views for ListViewAdapter, stored as each row's tag; btn_bd_area carries the
     * click and its row data, while btn_bd_more is looked up but not used here.
     */
    protected class ViewHolderBdNews {
        TextView tv_bd_sc_nm;
        TextView tv_bd_tt;
        TextView tv_bd_new_yn;
        LinearLayout btn_bd_more;
        LinearLayout btn_bd_area;
    }

}
