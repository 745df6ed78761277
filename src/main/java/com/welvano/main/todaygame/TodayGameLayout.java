/*
 * Shows one day's baseball schedule. A week strip selects the date, and a background request
 * fetches that day's games. When games exist, they fill a ListView with one row layout per game
 * status plus one inserted native-ad row. On a day with no games, a scroll area gets a banner or
 * notice, shortcut rows and a native ad instead. One InternalListener instance receives clicks and
 * events from the strip, calendar overlay, rows and footers, and forwards most of them to the
 * parent listener. While any fetched game is live, the m_timer Handler refetches every 10000 ms.
 * Construction runs preInit, setOnListener wires the listener chain, and init or setDate starts
 * loading.
 */
package com.welvano.main.todaygame;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.welvano.comlayout.CalendarDialog;
import com.welvano.comlayout.WeekLayout;
import com.welvano.main.todaygame.sub.post.TodayGameSubLayoutPost;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.AsyncSingleTask;
import com.welvano.util.CommonValue;
import com.welvano.util.MyAnimation;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the preInit, init and destroy hooks of MyFrameLayout and keeps the per-date screen
 * state in the fields below.
 */
public class TodayGameLayout extends MyFrameLayout {
    /**
     * One listener shared by the week strip, calendar overlay, list row buttons, postseason footer
     * and link rows, so every callback ends at the same parent listener.
     */
    private final InternalListener iListener = new InternalListener();
    private TopSubLayout m_subLayoutTop;
    /**
     * Non-null only while the calendar overlay is attached; showCalendarDialog,
     * checkViewCloseState and backKeyDown all test this field to know whether it is open.
     */
    private CalendarDialog view_calendarDialog;
    /**
     * Holds the selected date; the fetch tasks read getYear and getDate from it on their worker
     * threads, so a request uses whatever date the strip shows when the task runs.
     */
    private WeekLayout m_weekly;
    private ListView m_list;
    private ListViewAdapter m_adapter;
    /**
     * A view carrying a game id under key_g_id; set by init(View) and consumed by the next
     * successful schedule load, which replays a click on that game's button.
     */
    private View pushPageLinkFlag = null;
    private ImageView iv_game_decision_point_player, iv_game_win_contribute_player;
    private LinearLayout area_schedule, area_win_contribute, area_decision_point, btn_best_player;
    private ScrollView scroll_best_player, sv_area_schedule;
    /**
     * True once a postseason footer has been added for the current date; setDate clears it so the
     * next load removes the previous date's footer before deciding whether to add a new one.
     */
    private boolean postLoadFlag = false;
    /**
     * Set by destroy, cleared by setDate and startTimer; a schedule result schedules the next poll
     * only while this is false.
     */
    private boolean destroyed = false;
    /**
     * Ad view from the most recently inflated ad row in the list; the recycled-row branch of
     * getView reloads through this field.
     */
    private AdPopcornSSPNativeAd igawNativeAdTodayGame;
    /**
     * Ad view that setNativeAd places in the empty-day area; each call of that method replaces it
     * with a newly inflated one.
     */
    private AdPopcornSSPNativeAd igawNativeAdNoGame;

    /**
     * Inflation happens here through preInit, so every cached view exists before setOnListener or
     * init is called.
     */
    public TodayGameLayout(Context context) {
        super(context);
        preInit();
    }

    /**
     * Inflates the layout into this frame and caches its views. The best-player button's
     * key_value_1 tag starts empty and is later overwritten with the server's win_rt_yn value. The
     * adapter is attached while its list is still null, which getCount turns into zero rows.
     */
    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_todaygame, this, true);
        m_subLayoutTop = (TopSubLayout) findViewById(R.id.layout_top);
        m_weekly = (WeekLayout) findViewById(R.id.layout_1);
        m_weekly.setOnListener(iListener);
        area_schedule = (LinearLayout) findViewById(R.id.area_schedule);
        btn_best_player = (LinearLayout) findViewById(R.id.btn_best_player);
        scroll_best_player = (ScrollView) findViewById(R.id.scroll_best_player);
        area_win_contribute = (LinearLayout) findViewById(R.id.area_win_contribute);
        area_decision_point = (LinearLayout) findViewById(R.id.area_decision_point);
        btn_best_player.setTag(R.id.key_value_1, "");
        sv_area_schedule = (ScrollView) findViewById(R.id.sv_area_schedule);
        m_adapter = new ListViewAdapter();
        m_list = (ListView) findViewById(R.id.m_list);
        m_list.setAdapter(m_adapter);

        iv_game_win_contribute_player = (ImageView) findViewById(R.id.iv_game_win_contribute_player);
        iv_game_decision_point_player = (ImageView) findViewById(R.id.iv_game_decision_point_player);
    }

    /**
     * Loads the schedule for the date string from getGdayDs after Utils.getCalendarObj turns it
     * into a Calendar.
     */
    @Override
    public void init() {
        setDate(Utils.getCalendarObj(getGdayDs()));
    }

    /**
     * Same as init() but for a caller-supplied date string, which must be in the form
     * Utils.getCalendarObj accepts.
     */
    public void init(String date) {
        setDate(Utils.getCalendarObj(date));
    }

    /**
     * Remembers the view so the next successful load opens the game whose id it carries, then
     * loads the default date through init().
     */
    public void init(View view) {
        pushPageLinkFlag = view;
        init();
    }

    /**
     * Raises refresh_today_schedule through the listener instead of fetching here, so the reload
     * is decided by whoever handles that event.
     */
    public void resetData() {
        iListener.startEvent(Utils.EventType.refresh_today_schedule);
    }

    public void setLayoutLeague() {
        m_subLayoutTop.setLayoutLeague();
    }

    /**
     * Marks the screen destroyed and removes any queued poll. A fetch already running still
     * finishes and updates views, but its result will not queue another poll.
     */
    @Override
    public void destroy() {
        destroyed = true;
        stopTimer();
    }

    /**
     * Returns true while the calendar overlay is attached, so the host can let back close the
     * overlay before leaving the screen.
     */
    public boolean checkViewCloseState() {
        if (Utils.isNull(view_calendarDialog)) {
            return false;
        }

        return true;
    }

    /**
     * Closes the calendar overlay if it is open; with no overlay the call does nothing.
     */
    public void backKeyDown() {
        if (Utils.isNull(view_calendarDialog) == false) {
            showCalendarDialog(false);
        }
    }

    /**
     * Central reload entry. A null date keeps the week strip's current date and only refetches,
     * which is how calendar_item_click uses it. Clearing postLoadFlag makes the next result drop
     * the old postseason footer. Clearing destroyed re-enables polling. The best-player panel is
     * collapsed because its data belongs to the previous date.
     */
    public void setDate(Calendar date) {
        if (date != null) {
            m_weekly.setDate(date);
        }

        postLoadFlag = false;
        destroyed = false;

        btn_best_player.setSelected(false);
        scroll_best_player.setVisibility(View.GONE);

        new GetTodaySchedule().execute();
    }

    /**
     * Opens or closes the calendar overlay and reports whether anything changed. Opening when
     * already open, or closing when already closed, returns false. For example, a second open
     * request returns false, which onItemClick uses to tell that the overlay is already showing.
     */
    private boolean showCalendarDialog(boolean isShow) {
        Say.d(tag, "showCalendarDialog isShow[" + isShow + "]");
        if (isShow) {
            if (this.view_calendarDialog != null) {
                return false;
            }

            view_calendarDialog = new CalendarDialog(getContext());
            view_calendarDialog.setOnListener(iListener);
            addView(this.view_calendarDialog, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            view_calendarDialog.init();
        } else {
            if (this.view_calendarDialog == null) {
                return false;
            }
            ((ViewManager) this.view_calendarDialog.getParent()).removeView(this.view_calendarDialog);
            this.view_calendarDialog.destroy();
            this.view_calendarDialog = null;
        }

        return true;
    }

    /**
     * Clears destroyed and posts message 0 with no delay, so a fetch starts on the next looper
     * pass rather than after the 10000 ms poll interval.
     */
    public void startTimer() {
        destroyed = false;
        m_timer.sendEmptyMessage(0);
    }

    /**
     * Removes every queued message 0. It runs before each reschedule, so at most one poll is ever
     * pending.
     */
    public void stopTimer() {
        m_timer.removeMessages(0);
    }

    /**
     * Each message starts one GetTodaySchedule; the next message is posted only from that task's
     * result when a game is live. When offline it shows a toast and posts nothing, so polling
     * stops until another load restarts it.
     */
    private Handler m_timer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Say.d(tag, "handler timer....playing......");
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            } else {
                new GetTodaySchedule().execute();
            }
        }
    };

    /**
     * Must be called after construction. It stores the parent listener and attaches the internal
     * listener to the top bar and the best-player button, which have no click handling without it.
     */
    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
        m_subLayoutTop.setOnListener(iListener);
        btn_best_player.setOnClickListener(iListener);
    }

    /**
     * Wraps a link under the key event_url for the view_event_show event; a JSONException is
     * swallowed and the container is built from whatever was put.
     */
    private JContainer getJConEvent(String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("event_url", url);
        } catch (JSONException e) {
        }
        return new JContainer(json);
    }

    /**
     * Routes callbacks for this screen. Calendar, home, best-player and back clicks are handled
     * here, while game buttons and link rows go to super.onClick of MyInternal.MyListener together
     * with the tags their views carry.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag = this.getClass().getSimpleName();

        /**
         * When offline the event is dropped after a toast. calendar_item_click reloads with the
         * week strip's current date through setDate(null), and every other type is passed to the
         * parent implementation.
         */
        @Override
        public void onEvent(MyEvent e) {
            Say.d(TodayGameLayout.this.tag, tag, "onEvent type[ " + e.type.toString() + " ]");
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (e.type) {
                case calendar_item_click:
                    setDate(null);
                    break;
                default:
                    super.onEvent(e);
                    break;
            }
        }

        /**
         * Dispatches on view id. The game and link ids come from buttons bound in getView, rows
         * built in GetCheckAD and the synthetic view of the push-link replay, so those views must
         * carry their tags before they reach super.onClick.
         */
        @Override
        public void onClick(View v) {
            Say.d(TodayGameLayout.this.tag, tag, "onClick");
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            switch (v.getId()) {
                case R.id.img_ad:
                    startEvent(Utils.EventType.go_instagram);
                    break;
                case R.id.calendar:
                    showCalendarDialog(true);
                    break;
                case R.id.btn_home_todaygame:
                    // Runs the no-argument init of the outer layout, going back to the date from
                    // getGdayDs.
                    TodayGameLayout.this.init();
                    break;
                case R.id.btn_best_player:
                    // Toggles selection and panel visibility together. Both requests run only when
                    // the panel opens, and each empties its own area first, so reopening reloads
                    // rather than appends.
                    v.setSelected(!v.isSelected());
                    scroll_best_player.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                    if (scroll_best_player.getVisibility() == View.VISIBLE) {
                        Utils.setScreenName(getContext(), GetGameWinContribute.class.getSimpleName());
                        scroll_best_player.startAnimation(MyAnimation.downIn(null));
                        new GetGameWinContribute().execute();
                        new GetGameDecisionPoint().execute();
                    }
                    break;
                case R.id.btn_live:
                case R.id.btn_review:
                case R.id.btn_preview:
                case R.id.id_todaygame_no_game_btn_link:
                case R.id.btn_post_top_back:
                case R.id.item_todaygame_post_link_player:
                case R.id.item_todaygame_post_link_team:
                case R.id.item_todaygame_post_link_entry:
                    super.onClick(v);
                    break;
                case R.id.back:
                    showCalendarDialog(false);
                    break;
            }
        }

        /**
         * If the overlay was closed, the call opens it and nothing else happens. If it was already
         * open, the open call returns false, so the clicked view's tag is read as a Calendar, that
         * date is loaded and the overlay is closed.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (showCalendarDialog(true) == false) {
                setDate((Calendar) view.getTag());
                showCalendarDialog(false);
            }
        }
    }

    /**
     * Fetches one day's schedule and rebuilds either the game list or the empty-day area. setDate
     * and the timer handler each start a new instance.
     */
    protected class GetTodaySchedule extends AsyncSingleTask {
        private final String tag = this.getClass().getSimpleName();

        /**
         * Written on the worker thread and read in onPostExecute; a null or unsuccessful result
         * leaves the list with its old rows and area_schedule empty from onPreExecute.
         */
        JContainer m_jInfoSchedule;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Empties the no-game area before the request, so a failed request leaves it blank
            // instead of showing the previous day's contents.
            area_schedule.removeAllViews();
        }

        @Override
        protected Void doInBackground(String... urls) {
            Say.d(TodayGameLayout.this.tag, tag, "");
            WSComp ws;
            // League id 2 selects the futures method name; any other id uses the regular one, with
            // identical parameters.
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                ws = new WSComp("Schedule.asmx", "GetFuturesTodaySchedule");
            } else {
                ws = new WSComp("Schedule.asmx", "GetTodaySchedule");
            }
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            // Season and gday_ds come from the week strip at request time, on the worker thread.
            ws.addParam("season_id", m_weekly.getYear());
            ws.addParam("gday_ds", m_weekly.getDate());
            ws.addParam("myteam_id", getMyTeamCode());
            // Blocks the worker thread until the call returns; the container may be null, which
            // onPostExecute checks before anything else.
            m_jInfoSchedule = APICall.getInstance().GetWebServiceData("https://json.baseball-data.example/ws/", ws);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Taken when onPostExecute starts, so the timing sent at the end covers only the UI
            // rebuild, not the network call.
            final long time = System.currentTimeMillis();

            if (Utils.isNull(m_jInfoSchedule) == false && m_jInfoSchedule.isSuccess()) {
                area_schedule.removeAllViewsInLayout();
                // A non-empty list shows the ListView and hides the scroll area; an empty one does
                // the reverse in the else branch.
                if (m_jInfoSchedule.getArray("list").size() > 0) {
                    m_list.setVisibility(View.VISIBLE);
                    sv_area_schedule.setVisibility(View.GONE);
                    //리스트 중간에 네이티브 광고 항목 추가
                    m_adapter.m_listData = m_jInfoSchedule.getArray("list");
                    // The inline ad row is added only when post_yn is not Y, so a postseason day
                    // shows its games without it.
                    if (m_jInfoSchedule.getString("post_yn").equals("Y") == false) {
                        int cntList = m_jInfoSchedule.getArray("list").size();
                        // Worked placement: 5 games give index 2, 4 give 2, and 2 give 1. A single
                        // game keeps index 1, which equals the size, so the ad goes after it.
                        int index = cntList;

                        // 경기가 1개면 맨 뒤에, 그 외에는 목록의 가운데에 넣는다.
                        if (index != 1) {
                            index = cntList / 2;
                        }

                        // The ad row is a bare object with only gstatus_cd 6, which
                        // getItemViewType maps to the ad layout; it has no teams or game id.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("gstatus_cd", 6);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JContainer adRow = new JContainer(json);

                        m_adapter.insertItem(index, adRow);
                    }

                    // Notifies after the insertion so the ListView sees the count including the ad
                    // row.
                    m_adapter.notifyDataSetChanged();

                    //포스트 게임의 삭제/추가 분기
                    if (m_list.getFooterViewsCount() > 0 && postLoadFlag == false) {
                        // This removal runs only when a footer exists and postLoadFlag is false,
                        // that is, on the first load after setDate. Polls on the same date leave
                        // the flag true and keep the footer.
                        View footer = m_list.findViewWithTag("footer");
                        if (footer != null) {
                            m_list.removeFooterView(footer);
                        }
                    }

                    // With a postseason flag, league 1 with post_yn Y adds the footer once per
                    // date. Any other case refreshes an existing footer with the new list, which
                    // is how polls update it without rebuilding.
                    if (m_jInfoSchedule.getString("post_gameflag").length() > 0) {
                        if (CommonValue.DATA_LEAGUE_ID == 1 && m_jInfoSchedule.getString("post_yn").equals("Y") && postLoadFlag == false) {
                            // The footer gets the flag plus the strip's year and date, and is
                            // tagged footer so findViewWithTag can locate it on later loads.
                            TodayGameSubLayoutPost viewPost = new TodayGameSubLayoutPost(getContext(), m_jInfoSchedule.getString("post_gameflag"), m_weekly.getYear(), m_weekly.getDate());
                            viewPost.setOnListener(iListener);
                            viewPost.setTag("footer");
                            viewPost.setData(m_jInfoSchedule.getArray("list"));
                            m_list.addFooterView(viewPost);

                            // Marks the footer as added so later polls on this date take the
                            // refresh path instead of adding a second footer.
                            postLoadFlag = true;

                        } else {
                            //이미 추가된 포스트 뷰는 데이터만 갱신
                            if (m_list.getFooterViewsCount() > 0) {
                                View footer = m_list.findViewWithTag("footer");
                                if (footer != null) {
                                    ((TodayGameSubLayoutPost) footer).setRefreshData(m_jInfoSchedule.getArray("list"));
                                }
                            }
                        }
                    }

                    // Live detection scans the server list for gstatus_cd 2; an inserted ad row
                    // carries 6 and cannot match.
                    boolean isLiveGame = false;
                    for (JContainer json : m_jInfoSchedule.getArray("list")) {
                        if (json.getNumber("gstatus_cd") == 2) {
                            isLiveGame = true;
                            break;
                        }
                    }

                    // stopTimer runs before sending so repeated loads never stack polls. The
                    // destroyed check stops any reschedule once the screen is gone.
                    if (isLiveGame && !destroyed) {
                        stopTimer();
                        m_timer.sendEmptyMessageDelayed(0, 10000);
                    } else {
                        stopTimer();
                    }

                    // Replays a click for the game requested through init(View). Every row whose
                    // g_id equals the stored id gets a synthetic click.
                    if (Utils.isNull(pushPageLinkFlag) == false) {
                        for (int i = 0; i < m_adapter.m_listData.size(); i++) {
                            if (pushPageLinkFlag.getTag(R.id.key_g_id).toString().equals(m_adapter.m_listData.get(i).getString("g_id"))) {
                                // The synthetic view's id is picked from the game status so
                                // onClick routes it like the real preview, live or review button.
                                // Other statuses leave the id unset, which no case in onClick
                                // matches, so that click does nothing.
                                View v = new View(getContext());
                                switch (m_adapter.m_listData.get(i).getNumber("gstatus_cd")) {
                                    case 1: // 예정
                                        v.setId(R.id.btn_preview);
                                        break;
                                    case 2: // 중계
                                        v.setId(R.id.btn_live);
                                        break;
                                    case 3: // 종료
                                        v.setId(R.id.btn_review);
                                        break;
                                }
                                // These tags mirror the keys getView puts on the real buttons, so
                                // the parent listener reads the same data. A JSONException from a
                                // missing team object skips only the two team-name tags.
                                v.setTag(R.id.key_g_id, m_adapter.m_listData.get(i).getString("g_id"));
                                v.setTag(R.id.key_gday_ds, m_adapter.m_listData.get(i).getString("gday_ds"));
                                try {
                                    v.setTag(R.id.key_t_nm_away, m_adapter.m_listData.get(i).getObj("away").getString("t_nm"));
                                    v.setTag(R.id.key_t_nm_home, m_adapter.m_listData.get(i).getObj("home").getString("t_nm"));
                                } catch (JSONException e) {
                                }
                                v.setTag(R.id.key_stadium_cd, m_adapter.m_listData.get(i).getString("stadium_cd"));
                                v.setTag(R.id.key_lineup_yn, m_adapter.m_listData.get(i).getString("lineup_yn"));
                                v.setTag(R.id.key_option_live_yn, m_adapter.m_listData.get(i).getString("option_live_yn"));
                                v.setOnClickListener(iListener);
                                // performClick calls iListener.onClick synchronously, before the
                                // loop moves to the next row.
                                v.performClick();

                            }
                        }
                        // Clearing the field makes the replay one-shot; later polls do not reopen
                        // the page.
                        pushPageLinkFlag = null;
                    }

                    // The screen name joins the layout tag, the league id and _Y for days with
                    // games; for league 1 that is the tag followed by _1_Y.
                    Utils.setScreenName(getContext(), TodayGameLayout.this.tag + "_" + CommonValue.DATA_LEAGUE_ID + "_Y");
                } else {
                    m_list.setVisibility(View.GONE);
                    sv_area_schedule.setVisibility(View.VISIBLE);

                    // On an empty league-1 postseason day with a flag, the postseason view fills
                    // the scroll area instead of the banner and link rows.
                    if (CommonValue.DATA_LEAGUE_ID == 1
                            && m_jInfoSchedule.getString("post_yn").equals("Y")
                            && m_jInfoSchedule.getString("post_gameflag").length() > 0) {
                        TodayGameSubLayoutPost viewPost = new TodayGameSubLayoutPost(getContext(), m_jInfoSchedule.getString("post_gameflag"), m_weekly.getYear(), m_weekly.getDate());
                        viewPost.setOnListener(iListener);
                        // The no-argument setData is used here because there are no game rows to
                        // pass.
                        viewPost.setData();
                        area_schedule.addView(viewPost);
                    } else {
                        // GetCheckAD fills the empty day with a banner or notice, a divider, the
                        // link rows and a native ad.
                        new GetCheckAD().execute();
                    }

                    Utils.setScreenName(getContext(), TodayGameLayout.this.tag + "_" + CommonValue.DATA_LEAGUE_ID + "_N");
                    // An empty day has no live game, so any queued poll is dropped.
                    stopTimer();
                }

                // win_rt_yn Y shows the best-player button. Otherwise the button and the panel are
                // both hidden, so a panel left open from another date does not linger.
                if (m_jInfoSchedule.getString("win_rt_yn").equals("Y")) {
                    btn_best_player.setVisibility(View.VISIBLE);
                } else {
                    btn_best_player.setVisibility(View.GONE);
                    scroll_best_player.setVisibility(View.GONE);
                }

                // Replaces the empty initial tag from preInit with the server's flag value.
                btn_best_player.setTag(R.id.key_value_1, m_jInfoSchedule.getString("win_rt_yn"));
            }

            // Sent even when the result was null or failed, in which case it measures only the
            // checks above.
            Utils.sendTiming("APP", "TodayList", System.currentTimeMillis() - time);
        }
    }

    /**
     * Loads one banner for the empty-day area and then appends the fixed rows. All of
     * onPostExecute runs whether or not the banner request succeeded; only the first view differs.
     */
    protected class GetCheckAD extends AsyncTask<Integer, Void, Void> {
        /**
         * Null until the worker finishes; it stays null if the call returns nothing.
         */
        JContainer m_jInfoImg = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            WSComp ws = new WSComp("General.asmx", "GetCheckAD");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            // The same 5002 value is passed to SetCPC when the banner is clicked.
            ws.addParam("tag", 5002);
            ws.addParam("inch", "");

            m_jInfoImg = APICall.getInstance().GetWebServiceData("https://json.baseball-data.example/ws/", ws);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The banner is shown only for a non-null, successful result with at least one item,
            // and only item 0 is used.
            if (Utils.isNull(m_jInfoImg) == false && m_jInfoImg.isSuccess() == true && Utils.isNull(m_jInfoImg.getArray("list")) == false && m_jInfoImg.getArray("list").size() != 0) {

                ImageView img = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The height is fixed to dp_size_120 after the constructor's MATCH_PARENT, while
                // the width stays MATCH_PARENT.
                lp.height = getResources().getDimensionPixelSize(R.dimen.dp_size_120);
                img.setLayoutParams(lp);
                // The image address passes through Utils.getUrlFileNameEncode before Picasso loads
                // it; fit() scales it to the view's measured size.
                String image = Utils.getUrlFileNameEncode(m_jInfoImg.getArray("list").get(0).getString("image"));
                Picasso.with(getContext()).load(image).fit().into(img);

                // An empty link leaves the tag empty and sets no click listener, so the banner is
                // not clickable.
                if (m_jInfoImg.getArray("list").get(0).getString("link").length() == 0) {
                    img.setTag("");
                } else {

                    img.setTag(m_jInfoImg.getArray("list").get(0).getString("link"));
                    img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag holds the link. event_pop_yn is checked first, then the
                            // link's scheme prefix, and each case raises a different event.
                            if (Utils.isNull((String) v.getTag()) == false) {
                                // 이벤트 팝업 여부와 링크 스킴에 따라 광고 동작을 분기
                                if (m_jInfoImg.getArray("list").get(0).getString("event_pop_yn").equals("Y")) {
                                    // view_event_show receives the link wrapped by getJConEvent
                                    // under event_url.
                                    iListener.startEvent(Utils.EventType.view_event_show, getJConEvent(v.getTag().toString()));
                                } else {
                                    // A link that starts with the scheme prefix tested here raises
                                    // intent_action_bethelegend with an empty payload. Any other
                                    // link raises the generic ad event with true and the link
                                    // string.
                                    if (m_jInfoImg.getArray("list").get(0).getString("link").startsWith("2iBTLManager://")) {
                                        iListener.onEvent(new MyEvent(Utils.EventType.intent_action_bethelegend, ""));
                                    } else {
                                        iListener.onEvent(new MyEvent(Utils.EventType.ad, true, (String) v.getTag()));
                                    }
                                }
                            }
                            // Starts SetCPC on every click of a linked banner, after the event,
                            // with the same 5002 value the request used.
                            new SetCPC(5002).execute();
                        }
                    });

                }

                // Index 0 keeps the banner above anything already in the area.
                area_schedule.addView(img, 0);
            } else {
                // Without a banner a centered notice text is shown instead, followed by the same
                // divider and rows.
                TextView nogame = new TextView(getContext());
                nogame.setText("오늘은 경기가 없는 날입니다.");
                nogame.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                nogame.setGravity(Gravity.CENTER);
                nogame.setTextColor(Color.parseColor("#686666"));
                // Converts a pixel dimension back to scaled units, because setTextSize with one
                // argument takes sp. For example, 54 px on a density-3 screen gives 54 / 3 = 18.
                nogame.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_size_18) / getResources().getDisplayMetrics().density);
                // The padding of 60 is in raw pixels and is not scaled by density.
                nogame.setPadding(0, 60, 0, 60);
                area_schedule.addView(nogame);
            }

            // 광고 끝나고와 링크형 버튼 사이에 선
            TextView line = new TextView(getContext());
            // A one-pixel row with a background color acts as the divider between the banner or
            // notice and the link rows.
            line.setHeight(1);
            line.setBackgroundColor(Color.parseColor("#969599"));
            area_schedule.addView(line);

            // All link rows share one id; the name tag set in getNoGameLinkLayout is what tells
            // them apart.
            area_schedule.addView(getNoGameLinkLayout("KBO뉴스", R.drawable.btn_noplay_ico1_selector, "<font color='#036eb7'>KBO 리그 뉴스</font>를 가장 빠르게!"));
            area_schedule.addView(getNoGameLinkLayout("퓨처스리그", R.drawable.btn_noplay_ico3_selector, "<font color='#036eb7'>퓨처스리그</font> 소식은?"));

            // setNativeAd appends its view at once, so the ad sits between the futures row and the
            // entry row.
            setNativeAd();

            area_schedule.addView(getNoGameLinkLayout("엔트리", R.drawable.btn_noplay_ico4_selector, "최신 <font color='#036eb7'>등록, 말소 선수</font>를 확인하세요!"));
            area_schedule.addView(getNoGameLinkLayout("수익분석", R.drawable.btn_profit_ioc5_selector, "효율적인 투자, <font color='#036eb7'>대박</font> 난 팀은?"));
        }

        /**
         * Inflates one shortcut row with a null root, so layout_ attributes on the XML root are
         * not applied. The message is parsed as HTML so its font color spans show colored. The
         * shared id sends clicks to super.onClick, and the name tag identifies the row.
         */
        private LinearLayout getNoGameLinkLayout(String name, int resID, String message) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_no_game_link, null);
            ((ImageView) v.findViewById(R.id.iv_link_ico)).setBackgroundResource(resID);
            ((TextView) v.findViewById(R.id.tv_link_name)).setText(Html.fromHtml(message));
            v.setTag(name);
            v.setId(R.id.id_todaygame_no_game_btn_link);
            v.setOnClickListener(iListener);

            return v;
        }
    }

    /**
     * Builds the empty-day native ad. The placement id is set for leagues 1 and 2; other ids leave
     * it unset. View binders for four ad sources are attached, the ad is loaded and the view is
     * appended to area_schedule. Each call inflates a new view and replaces igawNativeAdNoGame.
     */
    protected void setNativeAd() {
        View igawNativeAdView = LayoutInflater.from(getContext()).inflate(R.layout.layout_igaw_native_ad, null);
        igawNativeAdNoGame = igawNativeAdView.findViewById(R.id.layout_native_ad);
        if (CommonValue.DATA_LEAGUE_ID == 1) {
            igawNativeAdNoGame.setPlacementId(getResources().getString(R.string.igaw_native_id_no_game_kbo));
            Say.d("AdNative", tag + ".setNativeAd igawNativeAd placement id = " + getResources().getString(R.string.igaw_native_id_no_game_kbo));
        } else if (CommonValue.DATA_LEAGUE_ID == 2) {
            igawNativeAdNoGame.setPlacementId(getResources().getString(R.string.igaw_native_id_no_game_futures));
            Say.d("AdNative", tag + ".setNativeAd igawNativeAd placement id = " + getResources().getString(R.string.igaw_native_id_no_game_futures));
        }

        // Each binder maps one ad source's layout onto view ids of its own unit layout, so the SDK
        // can draw whichever source fills the slot.
        AdPopcornSSPViewBinder igawViewBinder = new AdPopcornSSPViewBinder.Builder(R.id.igaw_native_ad_view, R.layout.igaw_native_ad_unit_layout)
                .iconImageViewId(R.id.igaw_native_ad_icon_image)
                .descViewId(R.id.igaw_native_ad_desc)
                .titleViewId(R.id.igaw_native_ad_title)
                .callToActionId(R.id.igaw_native_ad_ctatext)
                .build();

        AdMobViewBinder admobViewBinder = new AdMobViewBinder.Builder(R.id.admob_native_ad_view, R.layout.admob_native_ad_unit_layout)
                .iconViewId(R.id.admob_ad_app_icon)
                .headlineViewId(R.id.admob_ad_headline)
                .bodyViewId(R.id.admob_ad_body)
                .callToActionId(R.id.admob_ad_call_to_action)
                .build();

        AdFitViewBinder adfitViewBinder = new AdFitViewBinder.Builder(R.id.adfit_native_ad_view, R.layout.adfit_native_ad_unit_layout)
                .titleViewId(R.id.adfit_title_view)
                .profileIconViewId(R.id.adfit_profile_icon_view)
                .profileNameViewId(R.id.adfit_profile_name_view)
                .callToActionButtonId(R.id.adfit_call_to_action_button)
                .mediaViewId(R.id.adfit_media_view)
                .build();

        FacebookViewBinder facebookViewBinder = new FacebookViewBinder.Builder(R.id.fan_native_ad_view, R.layout.fan_native_ad_unit_layout)
                .adIconViewId(R.id.fan_native_ad_icon)
                .titleViewId(R.id.fan_native_ad_title)
                .adBodyViewId(R.id.fan_native_ad_body)
                .callToActionId(R.id.fan_native_ad_call_to_action)
                .build();

        igawNativeAdNoGame.setAdPopcornSSPViewBinder(igawViewBinder);
        igawNativeAdNoGame.setAdMobViewBinder(admobViewBinder);
        igawNativeAdNoGame.setAdFitViewBinder(adfitViewBinder);
        igawNativeAdNoGame.setFacebookAudienceViewBinder(facebookViewBinder);

        igawNativeAdNoGame.loadAd();

        area_schedule.addView(igawNativeAdView);

        // Load success shows the ad view and failure hides it, so a failed ad leaves no blank gap;
        // impressions and clicks are ignored.
        igawNativeAdNoGame.setNativeAdEventCallbackListener(new INativeAdEventCallbackListener() {
            @Override
            public void onNativeAdLoadSuccess() {
                Say.d("AdNative", tag + ".setNativeAd onNativeAdLoadSuccess");
                igawNativeAdNoGame.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(SSPErrorCode sspErrorCode) {
                Say.d("AdNative", tag + ".setNativeAd onNativeAdLoadFailed errCode : " + sspErrorCode.getErrorCode() + ", errMsg : " + sspErrorCode.getErrorMessage());
                igawNativeAdNoGame.setVisibility(View.GONE);
            }

            @Override
            public void onImpression() {

            }

            @Override
            public void onClicked() {

            }
        });
    }

    /**
     * Fills the win-contribution panel. Item 0 fills the fixed card and items from index 1 become
     * ranked rows in area_win_contribute. A failed or empty result leaves the card with earlier
     * values while the rows area stays emptied.
     */
    protected class GetGameWinContribute extends AsyncTask<String, Void, Void> {
        private final String tag = this.getClass().getSimpleName();

        JContainer m_jInfoBestPlayer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Empties the row container before the request so reopening the panel does not append
            // duplicate rows.
            area_win_contribute.removeAllViewsInLayout();
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(TodayGameLayout.this.tag, tag, "");

            WSComp ws = new WSComp("Live.asmx", "GetGameWinContribute");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            ws.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            // The series list comes from getSrId and the date from the week strip, so the panel
            // follows the currently shown day.
            ws.addParam("sr_id_list", getSrId());
            ws.addParam("gday_ds", m_weekly.getDate());
            m_jInfoBestPlayer = APICall.getInstance().GetWebServiceData("https://json.baseball-data.example/ws/", ws);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (Utils.isNull(m_jInfoBestPlayer) == false && m_jInfoBestPlayer.isSuccess()) {
                if (m_jInfoBestPlayer.getArray("list").size() > 0) {

                    // The photo is loaded only when item 0 has a player id; otherwise the image
                    // view keeps what it showed before.
                    if (m_jInfoBestPlayer.getArray("list").get(0).getString("p_id").toString().length() > 0) {
                        // The first four characters of the strip's date are used as the year, so a
                        // date string starting 2023 gives 2023.
                        String iv_year = m_weekly.getDate().substring(0, 4);
                        String iv_team_id = m_jInfoBestPlayer.getArray("list").get(0).getString("t_id");
                        String iv_player_id = m_jInfoBestPlayer.getArray("list").get(0).getString("p_id");
                        // The stable key joins year, team id and player id, so year 2023, team T1
                        // and player P9 give 2023T1P9. Picasso uses it as the cache key instead of
                        // the address.
                        String tag = String.format("%s%s%s", iv_year, iv_team_id, iv_player_id);
                        String url = String.format("%s/%s/%s.jpg", "https://img.baseball-data.example/KBO_IMAGE/person/120x140", iv_year, iv_player_id);
                        Picasso.with(getContext()).load(url).placeholder(R.drawable.img_noimage_player).stableKey(tag).fit().into(iv_game_win_contribute_player);
                    }

                    // Team logo for item 0 is picked by team id, league id as a string, and the
                    // strip's year.
                    Utils.ConvertImageView(findViewById(R.id.iv_game_win_contribute_team)).setBackgroundResource(CommonValue.getInstance().getTeamImage(m_jInfoBestPlayer.getArray("list").get(0).getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_weekly.getYear()));
                    Utils.ConvertTextView(findViewById(R.id.tv_game_win_contribute_player)).setText(m_jInfoBestPlayer.getArray("list").get(0).getString("p_nm").toString());
                    // The top item always gets a plus sign: tot_wpa_rt 4.2 shows as 승리기여 +4.2%,
                    // and %% prints the literal percent sign.
                    Utils.ConvertTextView(findViewById(R.id.tv_game_win_contribute_top_wpa_rt)).setText(String.format("승리기여 +%s%%", m_jInfoBestPlayer.getArray("list").get(0).getString("tot_wpa_rt").toString()));
                    // The record line joins r1 to r4 with single spaces, in that order.
                    Utils.ConvertTextView(findViewById(R.id.tv_game_win_contribute_record)).setText(String.format("%s %s %s %s", m_jInfoBestPlayer.getArray("list").get(0).getString("r1").toString(), m_jInfoBestPlayer.getArray("list").get(0).getString("r2").toString(), m_jInfoBestPlayer.getArray("list").get(0).getString("r3").toString(), m_jInfoBestPlayer.getArray("list").get(0).getString("r4").toString()));

                    // Starts at 1 because item 0 already filled the top card.
                    for (int i = 1; i < m_jInfoBestPlayer.getArray("list").size(); i++) {
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_best_player_list, null);
                        // Each row shows rank_no with the 위 suffix, for example 2 becomes 2위.
                        Utils.ConvertTextView(layout.findViewById(R.id.tv_rank)).setText(String.format("%s위", m_jInfoBestPlayer.getArray("list").get(i).getString("rank_no")));
                        ImageView iv_team = Utils.ConvertImageView(layout.findViewById(R.id.iv_team));
                        iv_team.setBackgroundResource(CommonValue.getInstance().getTeamImageSmall(m_jInfoBestPlayer.getArray("list").get(i).getString("t_id"), m_weekly.getYear()));
                        Utils.ConvertTextView(layout.findViewById(R.id.tv_p_nm)).setText(m_jInfoBestPlayer.getArray("list").get(i).getString("p_nm"));

                        TextView tv_tot_wpa_rt = Utils.ConvertTextView(layout.findViewById(R.id.tv_tot_wpa_rt));
                        // The sign decides the prefix. 3.5 gives +3.5%, 0 gives 0%, and -1.2 gives
                        // -1.2% because the minus is already in the string.
                        double dummy = m_jInfoBestPlayer.getArray("list").get(i).getDouble("tot_wpa_rt");
                        String _wpa = dummy > 0 ? String.format("+%s%%", m_jInfoBestPlayer.getArray("list").get(i).getString("tot_wpa_rt")) : String.format("%s%%", m_jInfoBestPlayer.getArray("list").get(i).getString("tot_wpa_rt"));
                        tv_tot_wpa_rt.setText(_wpa);
                        area_win_contribute.addView(layout);
                    }
                }
            }
        }
    }

    /**
     * Fills the decision-point panel the same way: item 0 fills a fixed card and items from index
     * 1 become rows in area_decision_point.
     */
    protected class GetGameDecisionPoint extends AsyncTask<String, Void, Void> {
        private final String tag = this.getClass().getSimpleName();

        JContainer m_jInfoDecisionPoint;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Empties the row container before the request so reopening the panel does not append
            // duplicate rows.
            area_decision_point.removeAllViewsInLayout();
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(TodayGameLayout.this.tag, tag, "");

            WSComp ws = new WSComp("Live.asmx", "GetGameDecisionPoint");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            ws.addParam("le_id", CommonValue.DATA_LEAGUE_ID);
            ws.addParam("sr_id_list", getSrId());
            ws.addParam("gday_ds", m_weekly.getDate());
            m_jInfoDecisionPoint = APICall.getInstance().GetWebServiceData("https://json.baseball-data.example/ws/", ws);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (Utils.isNull(m_jInfoDecisionPoint) == false && m_jInfoDecisionPoint.isSuccess()) {
                if (m_jInfoDecisionPoint.getArray("list").size() > 0) {
                    // The photo is loaded only when item 0 has a player id; the key and address
                    // are built as in the win-contribution task.
                    if (m_jInfoDecisionPoint.getArray("list").get(0).getString("p_id").toString().length() > 0) {
                        String iv_year = m_weekly.getDate().substring(0, 4);
                        String iv_team_id = m_jInfoDecisionPoint.getArray("list").get(0).getString("t_id");
                        String iv_player_id = m_jInfoDecisionPoint.getArray("list").get(0).getString("p_id");
                        String tag = String.format("%s%s%s", iv_year, iv_team_id, iv_player_id);
                        String url = String.format("%s/%s/%s.jpg", "https://img.baseball-data.example/KBO_IMAGE/person/120x140", iv_year, iv_player_id);
                        Picasso.with(getContext()).load(url).placeholder(R.drawable.img_noimage_player).stableKey(tag).fit().into(iv_game_decision_point_player);
                    }

                    // Joins inning and half name: inn_no 7 with tb_nm X gives 7회X.
                    Utils.ConvertTextView(findViewById(R.id.tv_game_decision_point_inn)).setText(String.format("%s회%s", m_jInfoDecisionPoint.getArray("list").get(0).getString("inn_no").toString(), m_jInfoDecisionPoint.getArray("list").get(0).getString("tb_nm").toString()));
                    Utils.ConvertTextView(findViewById(R.id.tv_game_decision_point_player)).setText(m_jInfoDecisionPoint.getArray("list").get(0).getString("p_nm").toString());

                    try {
                        // When pos_no is the string 1, the opponent name comes from bat, otherwise
                        // from pit. A JSONException from a missing object leaves the opponent text
                        // unchanged.
                        if (m_jInfoDecisionPoint.getArray("list").get(0).getString("pos_no").toString().equalsIgnoreCase("1")) {
                            Utils.ConvertTextView(findViewById(R.id.tv_game_decision_point_vs_player)).setText(m_jInfoDecisionPoint.getArray("list").get(0).getObj("bat").getString("p_nm").toString());
                        } else {
                            Utils.ConvertTextView(findViewById(R.id.tv_game_decision_point_vs_player)).setText(m_jInfoDecisionPoint.getArray("list").get(0).getObj("pit").getString("p_nm").toString());
                        }
                    } catch (JSONException e) {
                    }
                    // li_rt 2.5 is shown as 2.5배 중요한 순간.
                    Utils.ConvertTextView(findViewById(R.id.tv_game_decision_point_li_rt)).setText(String.format("%s배 중요한 순간", m_jInfoDecisionPoint.getArray("list").get(0).getString("li_rt").toString()));
                    Utils.ConvertTextView(findViewById(R.id.tv_game_decision_point_livetext_if)).setText(m_jInfoDecisionPoint.getArray("list").get(0).getString("livetext_if").toString());
                    // Before and after values 40 and 75 give 승리확률 40% → 75%.
                    Utils.ConvertTextView(findViewById(R.id.tv_game_decision_point_record)).setText(String.format("승리확률 %s%% → %s%%", m_jInfoDecisionPoint.getArray("list").get(0).getString("before_we_rt").toString(), m_jInfoDecisionPoint.getArray("list").get(0).getString("after_we_rt").toString()));

                    // Rows reuse the best-player row layout, but tv_tot_wpa_rt shows the before
                    // and after percentages instead of a contribution.
                    for (int i = 1; i < m_jInfoDecisionPoint.getArray("list").size(); i++) {
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_best_player_list, null);
                        Utils.ConvertTextView(layout.findViewById(R.id.tv_rank)).setText(String.format("%s위", m_jInfoDecisionPoint.getArray("list").get(i).getString("rank_no")));
                        ImageView iv_team = Utils.ConvertImageView(layout.findViewById(R.id.iv_team));
                        iv_team.setBackgroundResource(CommonValue.getInstance().getTeamImageSmall(m_jInfoDecisionPoint.getArray("list").get(i).getString("t_id"), m_weekly.getYear()));
                        Utils.ConvertTextView(layout.findViewById(R.id.tv_p_nm)).setText(m_jInfoDecisionPoint.getArray("list").get(i).getString("p_nm"));
                        // Each row uses the same before → after format as the top card, for
                        // example 30% → 55%.
                        Utils.ConvertTextView(layout.findViewById(R.id.tv_tot_wpa_rt)).setText(String.format("%s%% → %s%%", m_jInfoDecisionPoint.getArray("list").get(i).getString("before_we_rt").toString(), m_jInfoDecisionPoint.getArray("list").get(i).getString("after_we_rt").toString()));
                        area_decision_point.addView(layout);
                    }

                }
            }
        }
    }

    /**
     * Cached child views of the scheduled-game row, stored as the row's plain tag so a recycled
     * row skips the findViewById lookups.
     */
    protected class ViewHolder1 {
        ImageView iv_away_team;
        ImageView iv_home_team;
        TextView tv_stadium;
        TextView tv_broadcast;
        TextView tv_time;
        TextView tv_away_pitcher;
        TextView tv_home_pitcher;
        TextView tv_away_pitcher_record;
        TextView tv_home_pitcher_record;
        LinearLayout area_game_comment_ct;
        TextView tv_game_comment_ct;
        TextView btn_preview;
        TextView tv_double_header;
    }

    /**
     * Cached child views of the live-game row, including the three base markers that getView
     * toggles.
     */
    protected class ViewHolder2 {
        ImageView iv_away_team;
        ImageView iv_home_team;
        TextView tv_away_player;
        TextView tv_away_score;
        TextView tv_home_score;
        TextView tv_ballcount;
        ImageView iv_base_1;
        ImageView iv_base_2;
        ImageView iv_base_3;
        TextView tv_game_info;
        TextView tv_home_player;
        LinearLayout area_game_comment_ct;
        TextView tv_game_comment_ct;
        TextView btn_live;
        TextView tv_double_header;
    }

    /**
     * Cached child views of the finished-game row; getView also uses this row for unknown
     * statuses.
     */
    protected class ViewHolder3 {
        ImageView iv_away_team;
        ImageView iv_home_team;
        TextView tv_stadium;
        TextView tv_away_score;
        TextView tv_home_score;
        TextView tv_away_result;
        TextView tv_home_result;
        TextView tv_away_pitcher_record;
        TextView tv_home_pitcher_record;
        TextView tv_away_team_record;
        TextView tv_home_team_record;
        LinearLayout area_game_comment_ct;
        TextView tv_game_comment_ct;
        TextView btn_review;
        TextView tv_double_header;
    }

    /**
     * Cached child views of the cancelled-game row, whose button text is the cancel reason.
     */
    protected class ViewHolder4 {
        ImageView iv_away_team;
        ImageView iv_home_team;
        TextView tv_stadium;
        TextView tv_broadcast;
        TextView tv_time;
        TextView tv_away_pitcher;
        TextView tv_home_pitcher;
        TextView tv_away_pitcher_record;
        TextView tv_home_pitcher_record;
        LinearLayout area_game_comment_ct;
        TextView tv_game_comment_ct;
        TextView btn_cancelgame;
        TextView tv_double_header;
    }

    /**
     * Cached child views of the suspended-game row, which shows the same game state as the live
     * row.
     */
    protected class ViewHolder5 {
        ImageView iv_away_team;
        ImageView iv_home_team;
        TextView tv_away_player;
        TextView tv_away_score;
        TextView tv_home_score;
        TextView tv_ballcount;
        ImageView iv_base_1;
        ImageView iv_base_2;
        ImageView iv_base_3;
        TextView tv_game_info;
        TextView tv_home_player;
        LinearLayout area_game_comment_ct;
        TextView tv_game_comment_ct;
        TextView btn_suspended;
        TextView tv_double_header;
    }

    /**
     * Maps each JContainer in m_listData to one of seven view types by gstatus_cd and binds it
     * through a holder. The list is null before the first load.
     */
    protected class ListViewAdapter extends BaseAdapter {

        /**
         * Public and assigned directly by GetTodaySchedule; any change must be followed by
         * notifyDataSetChanged so the ListView rereads the count.
         */
        public ArrayList<JContainer> m_listData;
        /**
         * Scratch references overwritten on every getView call. They hold only the holder of the
         * row being bound and carry nothing between rows.
         */
        private ViewHolder1 m_holder1;
        private ViewHolder2 m_holder2;
        private ViewHolder3 m_holder3;
        private ViewHolder4 m_holder4;
        private ViewHolder5 m_holder5;

        /**
         * Seven covers the types 0 to 6 from getItemViewType. ListView requires every returned
         * type to be below this count, so a new status needs a higher number here.
         */
        @Override
        public int getViewTypeCount() {
            return 7;
        }

        @Override
        public int getCount() {
            // A null list gives zero rows, which lets the adapter be attached in preInit before
            // any data exists.
            if (Utils.isNull(m_listData) == true) {
                return 0;
            }
            return m_listData.size();
        }

        @Override
        public Object getItem(int position) {
            if (Utils.isNull(m_listData) == true) {
                return null;
            }
            return m_listData.get(position);
        }

        /**
         * Inserts and shifts later items right. The index may range from 0 to size;
         * GetTodaySchedule passes at most size, and anything larger throws
         * IndexOutOfBoundsException.
         */
        public void insertItem(int index, JContainer json) {
            m_listData.add(index, json);
        }

        /**
         * The position doubles as the id, so ids change when the ad row shifts items.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Status 1 is scheduled, 2 live, 3 finished, 4 cancelled, 5 suspended and 6 the ad row.
         * Anything else gives 0, which getView draws with the finished layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (m_listData.get(position).getNumber("gstatus_cd") == 1) // 예정
            {
                return 1;
            } else if (m_listData.get(position).getNumber("gstatus_cd") == 2) // 중계
            {
                return 2;
            } else if (m_listData.get(position).getNumber("gstatus_cd") == 3) // 종료
            {
                return 3;
            } else if (m_listData.get(position).getNumber("gstatus_cd") == 4) // 취소
            {
                return 4;
            } else if (m_listData.get(position).getNumber("gstatus_cd") == 5) // 중단
            {
                return 5;
            } else if (m_listData.get(position).getNumber("gstatus_cd") == 6) // 광고
            {
                return 6;
            } else {
                return 0;
            }
        }


        /**
         * One branch per view type. Each inflates a row and fills a holder when convertView is
         * null, and otherwise reuses it. ListView hands back only a convertView of the same view
         * type, which is what makes each holder cast match.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // res stays null only for a type outside 0 to 6, which getItemViewType does not
            // return.
            View res = null;
            // The type is computed once so every branch below works on the same status.
            int type = getItemViewType(position);
            if (type == 1) // 예정
            {
                // The holder goes into the plain tag; the status is stored separately under
                // key_gstatus_cd, so the two tags do not overwrite each other.
                if (convertView == null) {
                    // create a new view
                    res = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_list_1_prev, null);
                    m_holder1 = new ViewHolder1();
                    m_holder1.iv_away_team = (ImageView) res.findViewById(R.id.iv_away_team);
                    m_holder1.iv_home_team = (ImageView) res.findViewById(R.id.iv_home_team);
                    m_holder1.tv_stadium = (TextView) res.findViewById(R.id.tv_stadium);
                    m_holder1.tv_broadcast = (TextView) res.findViewById(R.id.tv_broadcast);
                    m_holder1.tv_time = (TextView) res.findViewById(R.id.tv_time);
                    m_holder1.tv_away_pitcher = (TextView) res.findViewById(R.id.tv_away_pitcher);
                    m_holder1.tv_home_pitcher = (TextView) res.findViewById(R.id.tv_home_pitcher);
                    m_holder1.tv_away_pitcher_record = (TextView) res.findViewById(R.id.tv_away_pitcher_record);
                    m_holder1.tv_home_pitcher_record = (TextView) res.findViewById(R.id.tv_home_pitcher_record);
                    m_holder1.area_game_comment_ct = (LinearLayout) res.findViewById(R.id.area_game_comment_ct);
                    m_holder1.tv_game_comment_ct = (TextView) res.findViewById(R.id.tv_game_comment_ct);
                    m_holder1.btn_preview = (TextView) res.findViewById(R.id.btn_preview);
                    m_holder1.tv_double_header = (TextView) res.findViewById(R.id.tv_double_header);
                    // Attaching the holder to the row lets the else branch recover it on reuse
                    // without any lookups.
                    res.setTag(m_holder1);
                } else {
                    res = convertView;
                    m_holder1 = (ViewHolder1) res.getTag();
                }

                // A JSONException from a missing nested object is logged, and the row keeps
                // whatever the remaining fields held from an earlier binding.
                try {
                    // header_no 2 shows DH2; with header_no 0 and inter_yn Y the interleague label
                    // shows, otherwise the label is hidden. The explicit GONE is needed because a
                    // recycled row keeps its old visibility.
                    JContainer json = m_listData.get(position);
                    // 더블해더
                    if (json.getNumber("header_no") > 0) {
                        m_holder1.tv_double_header.setVisibility(View.VISIBLE);
                        m_holder1.tv_double_header.setText(String.format("DH%s", json.getNumber("header_no")));
                    } else {
                        if (json.getString("inter_yn").equals("Y")) {
                            m_holder1.tv_double_header.setVisibility(View.VISIBLE);
                            m_holder1.tv_double_header.setText("교류");
                        } else {
                            m_holder1.tv_double_header.setVisibility(View.GONE);
                        }
                    }
                    // 코멘트영역
                    if (json.getString("game_comment_ct").length() > 0) {
                        m_holder1.area_game_comment_ct.setVisibility(View.VISIBLE);
                        m_holder1.tv_game_comment_ct.setText(json.getString("game_comment_ct"));
                    } else {
                        m_holder1.area_game_comment_ct.setVisibility(View.GONE);
                    }
                    // The button is 45 tall only when a label is shown and there is no comment. A
                    // comment, or no label, gives 55. For example, header_no 1 with an empty
                    // comment gives 45.
                    if (json.getNumber("header_no") > 0 || json.getString("inter_yn").equals("Y")) {
                        if (json.getString("game_comment_ct").length() == 0) {
                            setBtnHeight(m_holder1.btn_preview, getResources().getDimensionPixelOffset(R.dimen.dp_size_45));
                        } else {
                            setBtnHeight(m_holder1.btn_preview, getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                        }
                    } else {
                        setBtnHeight(m_holder1.btn_preview, getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                    }

                    // Team images depend on team id, league id and the strip's season year.
                    m_holder1.iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(json.getObj("away").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_weekly.getYear()));
                    m_holder1.iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(json.getObj("home").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_weekly.getYear()));
                    m_holder1.tv_stadium.setText(json.getString("stadium_nm"));
                    m_holder1.tv_broadcast.setText(json.getString("bc_if"));
                    m_holder1.tv_broadcast.setSelected(true);
                    m_holder1.tv_time.setText(json.getString("g_tm"));
                    m_holder1.tv_away_pitcher.setText(json.getObj("away").getString("pit_p_nm"));
                    m_holder1.tv_home_pitcher.setText(json.getObj("home").getString("pit_p_nm"));
                    // A non-empty season record is wrapped as (시즌 record); an empty one clears the
                    // text.
                    m_holder1.tv_away_pitcher_record.setText(json.getObj("away").getString("pit_record_if").length() > 0 ? String.format("(시즌 %s)", json.getObj("away").getString("pit_record_if")) : "");
                    m_holder1.tv_home_pitcher_record.setText(json.getObj("home").getString("pit_record_if").length() > 0 ? String.format("(시즌 %s)", json.getObj("home").getString("pit_record_if")) : "");
                    // These tags are what the parent listener reads when the preview button is
                    // clicked, and the push-link replay sets the same keys.
                    m_holder1.btn_preview.setTag(R.id.key_g_id, json.getString("g_id"));
                    m_holder1.btn_preview.setTag(R.id.key_gday_ds, json.getString("gday_ds"));
                    m_holder1.btn_preview.setTag(R.id.key_t_nm_away, json.getObj("away").getString("t_nm"));
                    m_holder1.btn_preview.setTag(R.id.key_t_nm_home, json.getObj("home").getString("t_nm"));
                    m_holder1.btn_preview.setTag(R.id.key_stadium_cd, json.getString("stadium_cd"));
                    m_holder1.btn_preview.setTag(R.id.key_lineup_yn, json.getString("lineup_yn"));
                    m_holder1.btn_preview.setOnClickListener(iListener);
                    // lineup_yn Y turns the button into a red lineup button with the live
                    // background. Any other value gives the preview text and background.
                    if (json.getString("lineup_yn").equals("Y")) { // 라인업
                        m_holder1.btn_preview.setText("라인업");
                        m_holder1.btn_preview.setTextColor(Color.parseColor("#c61c22"));
                        m_holder1.btn_preview.setBackgroundResource(R.drawable.btn_live_selector);
                    } else { // 프리뷰
                        m_holder1.btn_preview.setText("프리뷰");
                        m_holder1.btn_preview.setTextColor(Color.parseColor("#171c61"));
                        m_holder1.btn_preview.setBackgroundResource(R.drawable.btn_preview_selector);
                    }

                    // The status is stored as a string under key_gstatus_cd on the row root.
                    res.setTag(R.id.key_gstatus_cd, json.getString("gstatus_cd"));
                } catch (JSONException e) {
                    Say.e(TodayGameLayout.this.tag, e.toString());
                }

            } else if (type == 2) // 중계
            {
                // Live rows inflate their own layout with base markers and a ball count.
                if (convertView == null) {
                    // create a new view
                    res = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_list_2_game, null);
                    m_holder2 = new ViewHolder2();
                    m_holder2.iv_away_team = (ImageView) res.findViewById(R.id.iv_away_team);
                    m_holder2.iv_home_team = (ImageView) res.findViewById(R.id.iv_home_team);
                    m_holder2.tv_away_player = (TextView) res.findViewById(R.id.tv_away_player);
                    m_holder2.tv_away_score = (TextView) res.findViewById(R.id.tv_away_score);
                    m_holder2.tv_home_score = (TextView) res.findViewById(R.id.tv_home_score);
                    m_holder2.tv_ballcount = (TextView) res.findViewById(R.id.tv_ballcount);
                    m_holder2.iv_base_1 = (ImageView) res.findViewById(R.id.iv_base_1);
                    m_holder2.iv_base_2 = (ImageView) res.findViewById(R.id.iv_base_2);
                    m_holder2.iv_base_3 = (ImageView) res.findViewById(R.id.iv_base_3);
                    m_holder2.tv_game_info = (TextView) res.findViewById(R.id.tv_game_info);
                    m_holder2.tv_home_player = (TextView) res.findViewById(R.id.tv_home_player);
                    m_holder2.area_game_comment_ct = (LinearLayout) res.findViewById(R.id.area_game_comment_ct);
                    m_holder2.tv_game_comment_ct = (TextView) res.findViewById(R.id.tv_game_comment_ct);
                    m_holder2.btn_live = (TextView) res.findViewById(R.id.btn_live);
                    m_holder2.tv_double_header = (TextView) res.findViewById(R.id.tv_double_header);
                    res.setTag(m_holder2);
                } else {
                    res = convertView;
                    m_holder2 = (ViewHolder2) res.getTag();
                }

                try {
                    // The label and button-height rules are the same as in the scheduled row.
                    JContainer json = m_listData.get(position);
                    // 더블해더
                    if (json.getNumber("header_no") > 0) {
                        m_holder2.tv_double_header.setVisibility(View.VISIBLE);
                        m_holder2.tv_double_header.setText(String.format("DH%s", json.getNumber("header_no")));
                    } else {
                        if (json.getString("inter_yn").equals("Y")) {
                            m_holder2.tv_double_header.setVisibility(View.VISIBLE);
                            m_holder2.tv_double_header.setText("교류");
                        } else {
                            m_holder2.tv_double_header.setVisibility(View.GONE);
                        }
                    }
                    // 코멘트영역
                    if (json.getString("game_comment_ct").length() > 0) {
                        m_holder2.area_game_comment_ct.setVisibility(View.VISIBLE);
                        m_holder2.tv_game_comment_ct.setText(json.getString("game_comment_ct"));
                    } else {
                        m_holder2.area_game_comment_ct.setVisibility(View.GONE);
                    }
                    if (json.getNumber("header_no") > 0 || json.getString("inter_yn").equals("Y")) {
                        if (json.getString("game_comment_ct").length() == 0) {
                            setBtnHeight(m_holder2.btn_live, getResources().getDimensionPixelOffset(R.dimen.dp_size_45));
                        } else {
                            setBtnHeight(m_holder2.btn_live, getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                        }
                    } else {
                        setBtnHeight(m_holder2.btn_live, getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                    }

                    m_holder2.iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(json.getObj("away").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_weekly.getYear()));
                    m_holder2.iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(json.getObj("home").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_weekly.getYear()));
                    m_holder2.tv_away_score.setText(json.getObj("away").getString("score_cn"));
                    m_holder2.tv_home_score.setText(json.getObj("home").getString("score_cn"));
                    // Scores are compared after Utils.convertNumber, so away 3 against home 5
                    // colors the home score red and the away score gray. Equal scores leave both
                    // gray.
                    if (Utils.convertNumber(json.getObj("away").getString("score_cn")) > Utils.convertNumber(json.getObj("home").getString("score_cn"))) {
                        m_holder2.tv_away_score.setTextColor(Color.parseColor("#e50012"));
                        m_holder2.tv_home_score.setTextColor(Color.parseColor("#595757"));
                    } else if (Utils.convertNumber(json.getObj("away").getString("score_cn")) < Utils.convertNumber(json.getObj("home").getString("score_cn"))) {
                        m_holder2.tv_away_score.setTextColor(Color.parseColor("#595757"));
                        m_holder2.tv_home_score.setTextColor(Color.parseColor("#e50012"));
                    } else {
                        m_holder2.tv_away_score.setTextColor(Color.parseColor("#595757"));
                        m_holder2.tv_home_score.setTextColor(Color.parseColor("#595757"));
                    }

                    // inn_no 5 with tb_sc T gives 5회초; any other tb_sc gives the 말 suffix.
                    m_holder2.tv_game_info.setText(String.format("%s회%s", json.getObj("now").getString("inn_no"), json.getObj("now").getString("tb_sc").equals("T") ? "초" : "말"));
                    // Ball, strike and out counts 2, 1 and 1 give 2B 1S 1O.
                    m_holder2.tv_ballcount.setText(String.format("%sB %sS %sO", json.getObj("now").getString("ball_cn"), json.getObj("now").getString("strike_cn"), json.getObj("now").getString("out_cn")));

                    // All three markers are reset to invisible first because a recycled row keeps
                    // its previous bases. Then each digit found anywhere in base_if reveals its
                    // marker, so 13 shows first and third.
                    m_holder2.iv_base_1.setVisibility(View.INVISIBLE);
                    m_holder2.iv_base_2.setVisibility(View.INVISIBLE);
                    m_holder2.iv_base_3.setVisibility(View.INVISIBLE);
                    if (json.getObj("now").getString("base_if").indexOf("1") > -1) {
                        m_holder2.iv_base_1.setVisibility(View.VISIBLE);
                    }
                    if (json.getObj("now").getString("base_if").indexOf("2") > -1) {
                        m_holder2.iv_base_2.setVisibility(View.VISIBLE);
                    }
                    if (json.getObj("now").getString("base_if").indexOf("3") > -1) {
                        m_holder2.iv_base_3.setVisibility(View.VISIBLE);
                    }
                    // With tb_sc T the away line shows the batter and the home line the pitcher;
                    // otherwise the two are swapped. Names come from the bat and pit objects under
                    // now.
                    if (json.getObj("now").getString("tb_sc").equals("T")) { // 공격Team
                        m_holder2.tv_away_player.setText(String.format("타자: %s", json.getObj("now").getJSONObject("bat").getString("p_nm")));
                        m_holder2.tv_home_player.setText(String.format("투수: %s", json.getObj("now").getJSONObject("pit").getString("p_nm")));
                    } else { // 수비Team
                        m_holder2.tv_away_player.setText(String.format("투수: %s", json.getObj("now").getJSONObject("pit").getString("p_nm")));
                        m_holder2.tv_home_player.setText(String.format("타자: %s", json.getObj("now").getJSONObject("bat").getString("p_nm")));
                    }

                    // The live button carries option_live_yn instead of the stadium and lineup
                    // tags of the preview button.
                    m_holder2.btn_live.setTag(R.id.key_g_id, json.getString("g_id"));
                    m_holder2.btn_live.setTag(R.id.key_gday_ds, json.getString("gday_ds"));
                    m_holder2.btn_live.setTag(R.id.key_t_nm_away, json.getObj("away").getString("t_nm"));
                    m_holder2.btn_live.setTag(R.id.key_t_nm_home, json.getObj("home").getString("t_nm"));
                    m_holder2.btn_live.setTag(R.id.key_option_live_yn, json.getString("option_live_yn"));
                    m_holder2.btn_live.setOnClickListener(iListener);

                    // The status is stored as a string under key_gstatus_cd on the row root.
                    res.setTag(R.id.key_gstatus_cd, json.getString("gstatus_cd"));
                } catch (JSONException e) {
                    Say.e(TodayGameLayout.this.tag, e.toString());
                }

            } else if (type == 3 || type == 0) // 종료
            {
                // Type 0, an unknown status, falls into this branch and is drawn as a finished
                // game.
                if (convertView == null) {
                    res = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_list_3_end, null);
                    m_holder3 = new ViewHolder3();
                    m_holder3.iv_away_team = (ImageView) res.findViewById(R.id.iv_away_team);
                    m_holder3.iv_home_team = (ImageView) res.findViewById(R.id.iv_home_team);
                    m_holder3.tv_stadium = (TextView) res.findViewById(R.id.tv_stadium);
                    m_holder3.tv_away_score = (TextView) res.findViewById(R.id.tv_away_score);
                    m_holder3.tv_home_score = (TextView) res.findViewById(R.id.tv_home_score);
                    m_holder3.tv_away_pitcher_record = (TextView) res.findViewById(R.id.tv_away_pitcher_record);
                    m_holder3.tv_home_pitcher_record = (TextView) res.findViewById(R.id.tv_home_pitcher_record);
                    m_holder3.tv_away_team_record = (TextView) res.findViewById(R.id.tv_away_team_record);
                    m_holder3.tv_home_team_record = (TextView) res.findViewById(R.id.tv_home_team_record);
                    m_holder3.tv_away_result = (TextView) res.findViewById(R.id.tv_away_result);
                    m_holder3.tv_home_result = (TextView) res.findViewById(R.id.tv_home_result);
                    m_holder3.area_game_comment_ct = (LinearLayout) res.findViewById(R.id.area_game_comment_ct);
                    m_holder3.tv_game_comment_ct = (TextView) res.findViewById(R.id.tv_game_comment_ct);
                    m_holder3.btn_review = (TextView) res.findViewById(R.id.btn_review);
                    m_holder3.tv_double_header = (TextView) res.findViewById(R.id.tv_double_header);
                    res.setTag(m_holder3);
                } else {
                    res = convertView;
                    m_holder3 = (ViewHolder3) res.getTag();
                }

                try {
                    // The label and button-height rules are the same as in the scheduled row.
                    JContainer json = m_listData.get(position);
                    // 더블해더
                    if (json.getNumber("header_no") > 0) {
                        m_holder3.tv_double_header.setVisibility(View.VISIBLE);
                        m_holder3.tv_double_header.setText(String.format("DH%s", json.getNumber("header_no")));
                    } else {
                        if (json.getString("inter_yn").equals("Y")) {
                            m_holder3.tv_double_header.setVisibility(View.VISIBLE);
                            m_holder3.tv_double_header.setText("교류");
                        } else {
                            m_holder3.tv_double_header.setVisibility(View.GONE);
                        }
                    }
                    // 코멘트영역
                    if (json.getString("game_comment_ct").length() > 0) {
                        m_holder3.area_game_comment_ct.setVisibility(View.VISIBLE);
                        m_holder3.tv_game_comment_ct.setText(json.getString("game_comment_ct"));
                    } else {
                        m_holder3.area_game_comment_ct.setVisibility(View.GONE);
                    }
                    if (json.getNumber("header_no") > 0 || json.getString("inter_yn").equals("Y")) {
                        if (json.getString("game_comment_ct").length() == 0) {
                            setBtnHeight(m_holder3.btn_review, getResources().getDimensionPixelOffset(R.dimen.dp_size_45));
                        } else {
                            setBtnHeight(m_holder3.btn_review, getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                        }
                    } else {
                        setBtnHeight(m_holder3.btn_review, getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                    }

                    m_holder3.iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(json.getObj("away").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_weekly.getYear()));
                    m_holder3.iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(json.getObj("home").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_weekly.getYear()));

                    m_holder3.tv_stadium.setText(json.getString("stadium_nm"));
                    m_holder3.tv_away_score.setText(json.getObj("away").getString("score_cn"));
                    m_holder3.tv_home_score.setText(json.getObj("home").getString("score_cn"));

                    // Pitcher lines come from getPitcherResult, which reads the result object
                    // rather than the team objects.
                    m_holder3.tv_away_pitcher_record.setText(getPitcherResult(json, "away"));
                    m_holder3.tv_home_pitcher_record.setText(getPitcherResult(json, "home"));

                    // Team records are HTML from getTeamResult, so the win or loss color spans
                    // show.
                    m_holder3.tv_away_team_record.setText(Html.fromHtml(getTeamResult(json, "away")));
                    m_holder3.tv_home_team_record.setText(Html.fromHtml(getTeamResult(json, "home")));
                    // Away 5 and home 3 give away 승 and home 패. Away 2 and home 4 give the
                    // reverse. Equal scores give 무 on both sides, with matching backgrounds and
                    // score colors.
                    if (Utils.convertNumber(json.getObj("away").getString("score_cn")) > Utils.convertNumber(json.getObj("home").getString("score_cn"))) {
                        m_holder3.tv_away_result.setText("승");
                        m_holder3.tv_home_result.setText("패");
                        m_holder3.tv_away_result.setBackgroundResource(R.drawable.bg_win);
                        m_holder3.tv_home_result.setBackgroundResource(R.drawable.bg_lose);
                        m_holder3.tv_away_score.setTextColor(Color.parseColor("#e50012"));
                        m_holder3.tv_home_score.setTextColor(Color.parseColor("#595757"));
                    } else if (Utils.convertNumber(json.getObj("away").getString("score_cn")) < Utils.convertNumber(json.getObj("home").getString("score_cn"))) {
                        m_holder3.tv_away_result.setText("패");
                        m_holder3.tv_home_result.setText("승");
                        m_holder3.tv_away_result.setBackgroundResource(R.drawable.bg_lose);
                        m_holder3.tv_home_result.setBackgroundResource(R.drawable.bg_win);
                        m_holder3.tv_away_score.setTextColor(Color.parseColor("#595757"));
                        m_holder3.tv_home_score.setTextColor(Color.parseColor("#e50012"));
                    } else {
                        m_holder3.tv_away_result.setText("무");
                        m_holder3.tv_home_result.setText("무");
                        m_holder3.tv_away_result.setBackgroundResource(R.drawable.bg_draw);
                        m_holder3.tv_home_result.setBackgroundResource(R.drawable.bg_draw);
                        m_holder3.tv_away_score.setTextColor(Color.parseColor("#595757"));
                        m_holder3.tv_home_score.setTextColor(Color.parseColor("#595757"));
                    }

                    // Both labels are hidden, then any label not reading 패 is shown again. A
                    // decided game shows only the winner's label, and a tie shows both draw
                    // labels.
                    m_holder3.tv_away_result.setVisibility(View.INVISIBLE);
                    m_holder3.tv_home_result.setVisibility(View.INVISIBLE);
                    if (!m_holder3.tv_away_result.getText().toString().equals("패")) {
                        m_holder3.tv_away_result.setVisibility(View.VISIBLE);
                    }
                    if (!m_holder3.tv_home_result.getText().toString().equals("패")) {
                        m_holder3.tv_home_result.setVisibility(View.VISIBLE);
                    }

                    // The review button gets game id, date and team names for the parent listener;
                    // no stadium or lineup tags.
                    m_holder3.btn_review.setTag(R.id.key_g_id, json.getString("g_id"));
                    m_holder3.btn_review.setTag(R.id.key_gday_ds, json.getString("gday_ds"));
                    m_holder3.btn_review.setTag(R.id.key_t_nm_away, json.getObj("away").getString("t_nm"));
                    m_holder3.btn_review.setTag(R.id.key_t_nm_home, json.getObj("home").getString("t_nm"));
                    m_holder3.btn_review.setOnClickListener(iListener);

                    // The status is stored as a string under key_gstatus_cd on the row root.
                    res.setTag(R.id.key_gstatus_cd, json.getString("gstatus_cd"));
                } catch (JSONException e) {
                    Say.e(TodayGameLayout.this.tag, e.toString());
                }

            } else if (type == 4) // 취소
            {
                // Cancelled rows show the pre-game details with cancel-specific team images.
                if (convertView == null) {
                    // create a new view
                    res = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_list_4_cancel, null);
                    m_holder4 = new ViewHolder4();
                    m_holder4.iv_away_team = (ImageView) res.findViewById(R.id.iv_away_team);
                    m_holder4.iv_home_team = (ImageView) res.findViewById(R.id.iv_home_team);
                    m_holder4.area_game_comment_ct = (LinearLayout) res.findViewById(R.id.area_game_comment_ct);
                    m_holder4.tv_game_comment_ct = (TextView) res.findViewById(R.id.tv_game_comment_ct);
                    m_holder4.btn_cancelgame = (TextView) res.findViewById(R.id.btn_cancelgame);
                    m_holder4.tv_double_header = (TextView) res.findViewById(R.id.tv_double_header);
                    m_holder4.tv_away_pitcher = (TextView) res.findViewById(R.id.tv_away_pitcher);
                    m_holder4.tv_away_pitcher_record = (TextView) res.findViewById(R.id.tv_away_pitcher_record);
                    m_holder4.tv_broadcast = (TextView) res.findViewById(R.id.tv_broadcast);
                    m_holder4.tv_stadium = (TextView) res.findViewById(R.id.tv_stadium);
                    m_holder4.tv_time = (TextView) res.findViewById(R.id.tv_time);
                    m_holder4.tv_home_pitcher = (TextView) res.findViewById(R.id.tv_home_pitcher);
                    m_holder4.tv_home_pitcher_record = (TextView) res.findViewById(R.id.tv_home_pitcher_record);
                    m_holder4.area_game_comment_ct = (LinearLayout) res.findViewById(R.id.area_game_comment_ct);
                    m_holder4.tv_game_comment_ct = (TextView) res.findViewById(R.id.tv_game_comment_ct);
                    res.setTag(m_holder4);
                } else {
                    res = convertView;
                    m_holder4 = (ViewHolder4) res.getTag();
                }

                try {
                    // The label and button-height rules are the same as in the scheduled row.
                    JContainer json = m_listData.get(position);
                    // 더블해더
                    if (json.getNumber("header_no") > 0) {
                        m_holder4.tv_double_header.setVisibility(View.VISIBLE);
                        m_holder4.tv_double_header.setText(String.format("DH%s", json.getNumber("header_no")));
                    } else {
                        if (json.getString("inter_yn").equals("Y")) {
                            m_holder4.tv_double_header.setVisibility(View.VISIBLE);
                            m_holder4.tv_double_header.setText("교류");
                        } else {
                            m_holder4.tv_double_header.setVisibility(View.GONE);
                        }
                    }
                    // 코멘트영역
                    if (json.getString("game_comment_ct").length() > 0) {
                        m_holder4.area_game_comment_ct.setVisibility(View.VISIBLE);
                        m_holder4.tv_game_comment_ct.setText(json.getString("game_comment_ct"));
                    } else {
                        m_holder4.area_game_comment_ct.setVisibility(View.GONE);
                    }
                    if (json.getNumber("header_no") > 0 || json.getString("inter_yn").equals("Y")) {
                        if (json.getString("game_comment_ct").length() == 0) {
                            setBtnHeight(m_holder4.btn_cancelgame, getResources().getDimensionPixelOffset(R.dimen.dp_size_45));
                        } else {
                            setBtnHeight(m_holder4.btn_cancelgame, getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                        }
                    } else {
                        setBtnHeight(m_holder4.btn_cancelgame, getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                    }

                    // Cancelled rows use getTeamImageCancel, which takes only team id and year,
                    // not the league id.
                    m_holder4.iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImageCancel(json.getObj("away").getString("t_id"), m_weekly.getYear()));
                    m_holder4.iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImageCancel(json.getObj("home").getString("t_id"), m_weekly.getYear()));
                    m_holder4.tv_away_pitcher.setText(json.getObj("away").getString("pit_p_nm"));
                    m_holder4.tv_home_pitcher.setText(json.getObj("home").getString("pit_p_nm"));
                    m_holder4.tv_away_pitcher_record.setText(json.getObj("away").getString("pit_record_if").length() > 0 ? String.format("(시즌 %s)", json.getObj("away").getString("pit_record_if")) : "");
                    m_holder4.tv_home_pitcher_record.setText(json.getObj("home").getString("pit_record_if").length() > 0 ? String.format("(시즌 %s)", json.getObj("home").getString("pit_record_if")) : "");
                    m_holder4.tv_stadium.setText(json.getString("stadium_nm"));
                    m_holder4.tv_broadcast.setText(json.getString("bc_if"));
                    m_holder4.tv_broadcast.setSelected(true);
                    m_holder4.tv_time.setText(json.getString("g_tm"));
                    // The cancel reason becomes the button text, and the game id tag is emptied.
                    // No click listener is attached in this branch.
                    m_holder4.btn_cancelgame.setText(json.getString("cancel_nm"));
                    m_holder4.btn_cancelgame.setTag(R.id.key_g_id, "");

                    // The status is stored as a string under key_gstatus_cd on the row root.
                    res.setTag(R.id.key_gstatus_cd, json.getString("gstatus_cd"));
                } catch (JSONException e) {
                    Say.e(TodayGameLayout.this.tag, e.toString());
                }

            } else if (type == 5) // 중단
            {
                // Suspended rows bind the same score, inning, count and base fields as live rows.
                if (convertView == null) {
                    // create a new view
                    res = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_list_5_suspended, null);
                    m_holder5 = new ViewHolder5();
                    m_holder5.iv_away_team = (ImageView) res.findViewById(R.id.iv_away_team);
                    m_holder5.iv_home_team = (ImageView) res.findViewById(R.id.iv_home_team);
                    m_holder5.tv_away_player = (TextView) res.findViewById(R.id.tv_away_player);
                    m_holder5.tv_away_score = (TextView) res.findViewById(R.id.tv_away_score);
                    m_holder5.tv_home_score = (TextView) res.findViewById(R.id.tv_home_score);
                    m_holder5.tv_ballcount = (TextView) res.findViewById(R.id.tv_ballcount);
                    m_holder5.iv_base_1 = (ImageView) res.findViewById(R.id.iv_base_1);
                    m_holder5.iv_base_2 = (ImageView) res.findViewById(R.id.iv_base_2);
                    m_holder5.iv_base_3 = (ImageView) res.findViewById(R.id.iv_base_3);
                    m_holder5.tv_game_info = (TextView) res.findViewById(R.id.tv_game_info);
                    m_holder5.tv_home_player = (TextView) res.findViewById(R.id.tv_home_player);
                    m_holder5.area_game_comment_ct = (LinearLayout) res.findViewById(R.id.area_game_comment_ct);
                    m_holder5.tv_game_comment_ct = (TextView) res.findViewById(R.id.tv_game_comment_ct);
                    m_holder5.btn_suspended = (TextView) res.findViewById(R.id.btn_suspended);
                    m_holder5.tv_double_header = (TextView) res.findViewById(R.id.tv_double_header);
                    res.setTag(m_holder5);
                } else {
                    res = convertView;
                    m_holder5 = (ViewHolder5) res.getTag();
                }

                try {
                    // The label and button-height rules are the same as in the scheduled row.
                    JContainer json = m_listData.get(position);
                    // 더블해더
                    if (json.getNumber("header_no") > 0) {
                        m_holder5.tv_double_header.setVisibility(View.VISIBLE);
                        m_holder5.tv_double_header.setText(String.format("DH%s", json.getNumber("header_no")));
                    } else {
                        if (json.getString("inter_yn").equals("Y")) {
                            m_holder5.tv_double_header.setVisibility(View.VISIBLE);
                            m_holder5.tv_double_header.setText("교류");
                        } else {
                            m_holder5.tv_double_header.setVisibility(View.GONE);
                        }
                    }
                    // 코멘트영역
                    if (json.getString("game_comment_ct").length() > 0) {
                        m_holder5.area_game_comment_ct.setVisibility(View.VISIBLE);
                        m_holder5.tv_game_comment_ct.setText(json.getString("game_comment_ct"));
                    } else {
                        m_holder5.area_game_comment_ct.setVisibility(View.GONE);
                    }
                    if (json.getNumber("header_no") > 0 || json.getString("inter_yn").equals("Y")) {
                        if (json.getString("game_comment_ct").length() == 0) {
                            setBtnHeight(m_holder5.btn_suspended, getResources().getDimensionPixelOffset(R.dimen.dp_size_45));
                        } else {
                            setBtnHeight(m_holder5.btn_suspended, getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                        }
                    } else {
                        setBtnHeight(m_holder5.btn_suspended, getResources().getDimensionPixelOffset(R.dimen.dp_size_55));
                    }

                    m_holder5.iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(json.getObj("away").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_weekly.getYear()));
                    m_holder5.iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(json.getObj("home").getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), m_weekly.getYear()));
                    m_holder5.tv_away_score.setText(json.getObj("away").getString("score_cn"));
                    m_holder5.tv_home_score.setText(json.getObj("home").getString("score_cn"));
                    // Scores are colored the same way as in the live row: the higher side red, a
                    // tie gray on both sides.
                    if (Utils.convertNumber(json.getObj("away").getString("score_cn")) > Utils.convertNumber(json.getObj("home").getString("score_cn"))) {
                        m_holder5.tv_away_score.setTextColor(Color.parseColor("#e50012"));
                        m_holder5.tv_home_score.setTextColor(Color.parseColor("#595757"));
                    } else if (Utils.convertNumber(json.getObj("away").getString("score_cn")) < Utils.convertNumber(json.getObj("home").getString("score_cn"))) {
                        m_holder5.tv_away_score.setTextColor(Color.parseColor("#595757"));
                        m_holder5.tv_home_score.setTextColor(Color.parseColor("#e50012"));
                    } else {
                        m_holder5.tv_away_score.setTextColor(Color.parseColor("#595757"));
                        m_holder5.tv_home_score.setTextColor(Color.parseColor("#595757"));
                    }

                    m_holder5.tv_game_info.setText(String.format("%s회%s", json.getObj("now").getString("inn_no"), json.getObj("now").getString("tb_sc").equals("T") ? "초" : "말"));
                    m_holder5.tv_ballcount.setText(String.format("%sB %sS %sO", json.getObj("now").getString("ball_cn"), json.getObj("now").getString("strike_cn"), json.getObj("now").getString("out_cn")));

                    // Markers are reset and then revealed per digit in base_if, exactly as in the
                    // live row.
                    m_holder5.iv_base_1.setVisibility(View.INVISIBLE);
                    m_holder5.iv_base_2.setVisibility(View.INVISIBLE);
                    m_holder5.iv_base_3.setVisibility(View.INVISIBLE);
                    if (json.getObj("now").getString("base_if").indexOf("1") > -1) {
                        m_holder5.iv_base_1.setVisibility(View.VISIBLE);
                    }
                    if (json.getObj("now").getString("base_if").indexOf("2") > -1) {
                        m_holder5.iv_base_2.setVisibility(View.VISIBLE);
                    }
                    if (json.getObj("now").getString("base_if").indexOf("3") > -1) {
                        m_holder5.iv_base_3.setVisibility(View.VISIBLE);
                    }
                    // With tb_sc T the away line shows the batter and the home line the pitcher;
                    // otherwise they are swapped.
                    if (json.getObj("now").getString("tb_sc").equals("T")) { // 공격Team
                        m_holder5.tv_away_player.setText(String.format("타자: %s", json.getObj("now").getJSONObject("bat").getString("p_nm")));
                        m_holder5.tv_home_player.setText(String.format("투수: %s", json.getObj("now").getJSONObject("pit").getString("p_nm")));
                    } else { // 수비Team
                        m_holder5.tv_away_player.setText(String.format("투수: %s", json.getObj("now").getJSONObject("pit").getString("p_nm")));
                        m_holder5.tv_home_player.setText(String.format("타자: %s", json.getObj("now").getJSONObject("bat").getString("p_nm")));
                    }

                    // The status is stored as a string under key_gstatus_cd on the row root.
                    res.setTag(R.id.key_gstatus_cd, json.getString("gstatus_cd"));
                } catch (JSONException e) {
                    Say.e(TodayGameLayout.this.tag, e.toString());
                }

            } else if (type == 6) {
                // A new ad row inflates the ad layout and configures placement, view binders and
                // callbacks once.
                if (convertView == null) {
                    // create a new view
                    res = LayoutInflater.from(getContext()).inflate(R.layout.layout_igaw_native_ad, null);
                    // The field is overwritten with the newest ad view, so it always points at the
                    // most recently inflated ad row.
                    igawNativeAdTodayGame = res.findViewById(R.id.layout_native_ad);
                    // Placement ids are set only for league ids 1 and 2; any other id leaves the
                    // placement as the layout defines it.
                    if (CommonValue.DATA_LEAGUE_ID == 1) {
                        igawNativeAdTodayGame.setPlacementId(getResources().getString(R.string.igaw_native_id_today_game_kbo));
                        Say.d("AdNative", tag + ".setNativeAd igawNativeAd placement id = " + getResources().getString(R.string.igaw_native_id_today_game_kbo));
                    } else if (CommonValue.DATA_LEAGUE_ID == 2) {
                        igawNativeAdTodayGame.setPlacementId(getResources().getString(R.string.igaw_native_id_today_game_futures));
                        Say.d("AdNative", tag + ".setNativeAd igawNativeAd placement id = " + getResources().getString(R.string.igaw_native_id_today_game_futures));
                    }

                    // Three view binders are attached here, while setNativeAd attaches four.
                    AdPopcornSSPViewBinder igawViewBinder = new AdPopcornSSPViewBinder.Builder(R.id.igaw_native_ad_view, R.layout.igaw_native_ad_unit_layout)
                            .iconImageViewId(R.id.igaw_native_ad_icon_image)
                            .descViewId(R.id.igaw_native_ad_desc)
                            .titleViewId(R.id.igaw_native_ad_title)
                            .callToActionId(R.id.igaw_native_ad_ctatext)
                            .build();

                    AdMobViewBinder admobViewBinder = new AdMobViewBinder.Builder(R.id.admob_native_ad_view, R.layout.admob_native_ad_unit_layout)
                            .iconViewId(R.id.admob_ad_app_icon)
                            .headlineViewId(R.id.admob_ad_headline)
                            .bodyViewId(R.id.admob_ad_body)
                            .callToActionId(R.id.admob_ad_call_to_action)
                            .build();

                    FacebookViewBinder facebookViewBinder = new FacebookViewBinder.Builder(R.id.fan_native_ad_view, R.layout.fan_native_ad_unit_layout)
                            .adIconViewId(R.id.fan_native_ad_icon)
                            .titleViewId(R.id.fan_native_ad_title)
                            .adBodyViewId(R.id.fan_native_ad_body)
                            .callToActionId(R.id.fan_native_ad_call_to_action)
                            .build();

                    igawNativeAdTodayGame.setAdPopcornSSPViewBinder(igawViewBinder);
                    igawNativeAdTodayGame.setAdMobViewBinder(admobViewBinder);
                    igawNativeAdTodayGame.setFacebookAudienceViewBinder(facebookViewBinder);

                    // The load starts immediately; the callbacks then show the view on success and
                    // hide it on failure.
                    igawNativeAdTodayGame.loadAd();

                    igawNativeAdTodayGame.setNativeAdEventCallbackListener(new INativeAdEventCallbackListener() {
                        @Override
                        public void onNativeAdLoadSuccess() {
                            Say.d("AdNative", tag + ".setNativeAd onNativeAdLoadSuccess");
                            igawNativeAdTodayGame.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNativeAdLoadFailed(SSPErrorCode sspErrorCode) {
                            Say.d("AdNative", tag + ".setNativeAd onNativeAdLoadFailed errCode : " + sspErrorCode.getErrorCode() + ", errMsg : " + sspErrorCode.getErrorMessage());
                            igawNativeAdTodayGame.setVisibility(View.GONE);
                        }

                        @Override
                        public void onImpression() {

                        }

                        @Override
                        public void onClicked() {

                        }
                    });
                } else {
                    // A recycled ad row reapplies the placement and reloads through
                    // igawNativeAdTodayGame, the view kept from the last inflation, rather than
                    // through res.
                    res = convertView;

                    if (CommonValue.DATA_LEAGUE_ID == 1) {
                        igawNativeAdTodayGame.setPlacementId(getResources().getString(R.string.igaw_native_id_today_game_kbo));
                        Say.d("AdNative", tag + ".setNativeAd igawNativeAd placement id = " + getResources().getString(R.string.igaw_native_id_today_game_kbo));
                    } else if (CommonValue.DATA_LEAGUE_ID == 2) {
                        igawNativeAdTodayGame.setPlacementId(getResources().getString(R.string.igaw_native_id_today_game_futures));
                        Say.d("AdNative", tag + ".setNativeAd igawNativeAd placement id = " + getResources().getString(R.string.igaw_native_id_today_game_futures));
                    }

                    igawNativeAdTodayGame.loadAd();
                }
            }

            // Returns the bound or reused row; every branch assigns res.
            return res;
        }

        /**
         * Builds fresh LinearLayout params on each call: the given height, a fixed dp_size_55
         * width, and centered. These params fit only a button whose parent is a LinearLayout.
         */
        private void setBtnHeight(View v, int size) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.height = size;
            lp.width = getResources().getDimensionPixelOffset(R.dimen.dp_size_55);
            lp.gravity = Gravity.CENTER;
            v.setLayoutParams(lp);
        }

        /**
         * Builds the season record for one side as HTML. With away 5 and home 3, and away counts
         * 10 wins, 1 draw and 8 losses, the away text is a red-font 10승, then 1무 and 8패. The
         * losing side gets its losses in a blue font instead. A tie leaves both plain.
         */
        private String getTeamResult(JContainer json, String type) throws JSONException {
            StringBuilder record = new StringBuilder();

            // Returns an empty string when all three counts are empty, so the record view is
            // blank.
            if (json.getObj(type).getString("win_cn").length() == 0 && json.getObj(type).getString("same_cn").length() == 0 && json.getObj(type).getString("lose_cn").length() == 0) {
                return "";
            }

            // The opponent is the other key of away and home. This comparison colors wins only for
            // the side with the higher score.
            if (Utils.convertNumber(json.getObj(type).getString("score_cn")) > Utils.convertNumber(json.getObj(type.equals("away") ? "home" : "away").getString("score_cn"))) {
                record.append("<font color='#c61c22'>");
                record.append(json.getObj(type).getString("win_cn"));
                record.append("승</font>");
                record.append(" ");
            } else {
                record.append(json.getObj(type).getString("win_cn"));
                record.append("승 ");
            }

            // Draws are printed only when their number is above zero.
            if (Utils.convertNumber(json.getObj(type).getString("same_cn")) > 0) {
                record.append(json.getObj(type).getString("same_cn"));
                record.append("무 ");
            }

            // Only the side with the lower score gets its losses in the blue font; otherwise the
            // loss count is plain.
            if (Utils.convertNumber(json.getObj(type).getString("score_cn")) < Utils.convertNumber(json.getObj(type.equals("away") ? "home" : "away").getString("score_cn"))) {
                record.append("<font color='#005bac'>");
                record.append(json.getObj(type).getString("lose_cn"));
                record.append("패</font>");
                record.append(" ");
            } else {
                record.append(json.getObj(type).getString("lose_cn"));
                record.append("패");
            }

            return record.toString();
        }

        /**
         * Builds the pitcher line for one side from the result object. Name P1 with wls_nm W and
         * save pitcher P2 gives P1 (W), P2 (세). Name P1 with no decision and no save gives P1
         * followed by a space.
         */
        private String getPitcherResult(JContainer json, String type) throws JSONException {
            StringBuilder pitcher = new StringBuilder();
            JSONObject o = json.getObj("result");
            pitcher.append(String.format("%s %s", o.getJSONObject(type).getString("pit_p_nm"), o.getJSONObject(type).getString("wls_nm").length() > 0 ? String.format("(%s)", o.getJSONObject(type).getString("wls_nm")) : ""));

            // The save pitcher is appended only when its name is non-empty.
            if (o.getJSONObject(type).getString("save_pit_p_nm").length() > 0) {
                pitcher.append(String.format(", %s (세)", o.getJSONObject(type).getString("save_pit_p_nm")));
            }

            return pitcher.toString();
        }
    }

}
