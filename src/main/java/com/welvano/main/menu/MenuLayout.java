/*
 * Builds the main menu screen: preInit inflates the menu layout, looks up the header, the search
 * bar, two collapsible section bars and the menu buttons, and starts a background ad fetch. init
 * must run after preInit, because it wires all those views to one shared inner listener and then
 * expands a starting section. The listener handles section toggling and search validation itself,
 * asks for login on the two my-team buttons, and hands every other recognised id to the
 * MyInternal.MyListener base onClick. The ad task shows an image when the response qualifies, and
 * a tap on it raises one of three events and starts a SetCPC task.
 */
package com.welvano.main.menu;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.SearchBarLayout;
import com.welvano.comlayout.TopCommonSubLayout;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuLayout extends MyFrameLayout {

    /**
     * Every view registered in init shares this one instance, so the listener passed to
     * setOnListener is the forwarding target for all of them.
     */
    private final InternalListener iListener = new InternalListener();

    private TopCommonSubLayout m_subLayoutTop;
    private SearchBarLayout m_layoutSearchBar;

    /**
     * These two frames act as section headers. A click flips their selected state and shows or
     * hides the view that sits right after them in the parent.
     */
    private FrameLayout btn_main_menu_bar_kbo, btn_main_menu_bar_futures;
    private LinearLayout btn_main_menu_myteam, btn_main_menu_schedule, btn_main_menu_player_register, btn_main_menu_today_game
            , btn_main_menu_team_rank, btn_main_menu_team_record,btn_main_menu_personal_record, btn_main_menu_injury_news, btn_main_menu_notice_cs, btn_main_menu_setting
            , btn_main_menu_myteam_futures, btn_main_menu_schedule_futures, btn_main_menu_player_register_futures, btn_main_menu_today_game_futures
            , btn_main_menu_team_rank_futures, btn_main_menu_team_record_futures, btn_main_menu_personal_record_futures, btn_main_menu_injury_news_futures,btn_main_menu_community;

    private LinearLayout area_main_menu_kbo,area_main_menu_futures;

    public MenuLayout(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this frame, and the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.layout_main_menu, this, true);

        m_subLayoutTop = (TopCommonSubLayout) findViewById(R.id.layout_top);
        m_layoutSearchBar = (SearchBarLayout) findViewById(R.id.m_searchbar);

        btn_main_menu_bar_kbo = (FrameLayout) findViewById(R.id.btn_main_menu_bar_kbo);
        btn_main_menu_myteam = (LinearLayout) findViewById(R.id.btn_main_menu_myteam);
        btn_main_menu_schedule = (LinearLayout) findViewById(R.id.btn_main_menu_schedule);
        btn_main_menu_player_register = (LinearLayout) findViewById(R.id.btn_main_menu_player_register);
        btn_main_menu_today_game = (LinearLayout) findViewById(R.id.btn_main_menu_today_game);
        btn_main_menu_team_rank = (LinearLayout) findViewById(R.id.btn_main_menu_team_rank);
        btn_main_menu_team_record = (LinearLayout) findViewById(R.id.btn_main_menu_team_record);
        btn_main_menu_personal_record = (LinearLayout) findViewById(R.id.btn_main_menu_personal_record);
        btn_main_menu_injury_news = (LinearLayout) findViewById(R.id.btn_main_menu_injury_news);

        btn_main_menu_bar_futures = (FrameLayout) findViewById(R.id.btn_main_menu_bar_futures);
        btn_main_menu_myteam_futures = (LinearLayout) findViewById(R.id.btn_main_menu_myteam_futures);
        btn_main_menu_schedule_futures = (LinearLayout) findViewById(R.id.btn_main_menu_schedule_futures);
        btn_main_menu_player_register_futures = (LinearLayout) findViewById(R.id.btn_main_menu_player_register_futures);
        btn_main_menu_today_game_futures = (LinearLayout) findViewById(R.id.btn_main_menu_today_game_futures);
        btn_main_menu_team_rank_futures = (LinearLayout) findViewById(R.id.btn_main_menu_team_rank_futures);
        btn_main_menu_team_record_futures = (LinearLayout) findViewById(R.id.btn_main_menu_team_record_futures);
        btn_main_menu_personal_record_futures = (LinearLayout) findViewById(R.id.btn_main_menu_personal_record_futures);
        btn_main_menu_injury_news_futures = (LinearLayout) findViewById(R.id.btn_main_menu_injury_news_futures);

        btn_main_menu_notice_cs = (LinearLayout) findViewById(R.id.btn_main_menu_notice_cs);
        btn_main_menu_setting = (LinearLayout) findViewById(R.id.btn_main_menu_setting);
        btn_main_menu_community = (LinearLayout) findViewById(R.id.btn_main_menu_community);

        // Records the screen name using the tag field inherited from MyFrameLayout.
        Utils.setScreenName(getContext(), tag);

        // The fetch runs off the UI thread, and the ad area is updated in onPostExecute once the
        // response arrives.
        new GetCheckAD().execute();
    }

    @Override
    public void init() {
        m_subLayoutTop.setOnListener(iListener);
        m_subLayoutTop.setTitle("메뉴보기");
        m_subLayoutTop.setLayoutMenuButtonVisibility(GONE);

        m_layoutSearchBar.setOnListener(iListener);

        btn_main_menu_bar_kbo.setOnClickListener(iListener);
        btn_main_menu_bar_futures.setOnClickListener(iListener);

        btn_main_menu_bar_kbo.setTag(area_main_menu_kbo);
        btn_main_menu_bar_futures.setTag(area_main_menu_futures);

        btn_main_menu_myteam.setOnClickListener(iListener);
        btn_main_menu_schedule.setOnClickListener(iListener);
        btn_main_menu_player_register.setOnClickListener(iListener);
        btn_main_menu_today_game.setOnClickListener(iListener);
        btn_main_menu_team_rank.setOnClickListener(iListener);
        btn_main_menu_team_record.setOnClickListener(iListener);
        btn_main_menu_personal_record.setOnClickListener(iListener);
        btn_main_menu_injury_news.setOnClickListener(iListener);

        btn_main_menu_myteam_futures.setOnClickListener(iListener);
        btn_main_menu_schedule_futures.setOnClickListener(iListener);
        btn_main_menu_player_register_futures.setOnClickListener(iListener);
        btn_main_menu_today_game_futures.setOnClickListener(iListener);
        btn_main_menu_team_rank_futures.setOnClickListener(iListener);
        btn_main_menu_team_record_futures.setOnClickListener(iListener);
        btn_main_menu_personal_record_futures.setOnClickListener(iListener);
        btn_main_menu_injury_news_futures.setOnClickListener(iListener);

        btn_main_menu_notice_cs.setOnClickListener(iListener);
        btn_main_menu_setting.setOnClickListener(iListener);
        btn_main_menu_community.setOnClickListener(iListener);

        // This must run after the bar listeners are set above, because performClick calls the
        // listener's onClick. That toggles the chosen bar from unselected to selected and shows
        // its section. A league id of 2 opens the futures section, and any other value opens the
        // KBO section.
        if(CommonValue.DATA_LEAGUE_ID == 2)
        {
            btn_main_menu_bar_futures.performClick();
        }
        else
        {
            btn_main_menu_bar_kbo.performClick();
        }


    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {
    }

    protected class InternalListener extends MyInternal.MyListener {
        /**
         * Used as the second log tag, so log lines show the listener's simple class name next to
         * the layout's tag.
         */
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");
            // Only a toast is shown here, and handling continues with the switch below.
            if(isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            // Hides the soft keyboard on any click, including the section toggles that init
            // triggers with performClick.
            closeKeyboard();

            switch (v.getId())
            {
                // The bar and its section must be siblings in the same LinearLayout, with the
                // section at the next index. For example, a bar at index 3 toggles child 4. The
                // first click selects the bar and sets the section to VISIBLE, and a second click
                // sets it to GONE.
                case R.id.btn_main_menu_bar_kbo:
                case R.id.btn_main_menu_bar_futures:
                    // toggle the section that follows the bar
                    v.setSelected(!v.isSelected());
                    ((LinearLayout)v.getParent()).getChildAt(((LinearLayout)v.getParent()).indexOfChild(v)+1).setVisibility(v.isSelected() ? VISIBLE : GONE);
                    break;
                case R.id.btn_search_bar:
                    // The search bar passes its text in the key_value_1 tag. Empty text shows a
                    // prompt and sends no event.
                    if(v.getTag(R.id.key_value_1).toString().length() == 0) {
                        toast("검색조건을 입력하세요.");
                        break;
                    }

                    // Non-empty text goes out as a player-search event, with the text as its
                    // payload.
                    startEvent(Utils.EventType.view_player_search_area, v.getTag(R.id.key_value_1).toString());

                    break;
                // When there is no user, the login dialog event is raised and handling stops.
                // Otherwise control falls through into the futures my-team case, runs the same
                // check again, and then falls into the shared group below.
                case R.id.btn_main_menu_myteam:
                    if(!SharedSet.getInstance().isUserse()) {
                        startEvent(Utils.EventType.alert_dialog_login);
                        break;
                    }
                case R.id.btn_main_menu_myteam_futures:
                    if(!SharedSet.getInstance().isUserse()) {
                        startEvent(Utils.EventType.alert_dialog_login);
                        break;
                    }
                case R.id.btn_top_back:
                case R.id.btn_main_menu_schedule:
                case R.id.btn_main_menu_player_register:
                case R.id.btn_main_menu_today_game:
                case R.id.btn_main_menu_team_rank:
                case R.id.btn_main_menu_team_record:
                case R.id.btn_main_menu_personal_record:
                case R.id.btn_main_menu_injury_news:

                case R.id.btn_main_menu_schedule_futures:
                case R.id.btn_main_menu_player_register_futures:
                case R.id.btn_main_menu_today_game_futures:
                case R.id.btn_main_menu_team_rank_futures:
                case R.id.btn_main_menu_team_record_futures:
                case R.id.btn_main_menu_personal_record_futures:
                case R.id.btn_main_menu_injury_news_futures:

                case R.id.btn_main_menu_notice_cs:
                case R.id.btn_main_menu_setting:

                case R.id.btn_main_menu_community:
                    // All ids in this group, including the back button, go to the base listener's
                    // onClick with the clicked view. Ids not listed in any case are ignored.
                    super.onClick(v);
                    break;
            }
        }
    }

    /**
     * The field below is written in doInBackground and read both in onPostExecute and later by the
     * ad image's click handler.
     */
    protected class GetCheckAD extends AsyncTask<Integer, Void, Void> {

        JContainer m_jInfoImg = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // The tag value 5008 sent here is the same value that SetCPC reports when the ad is
            // tapped.
            WSComp ws = new WSComp("General.asmx", "GetCheckAD");
            ws.addParam("userSe", SharedSet.getInstance().userse());
            ws.addParam("phoneType", 0);
            ws.addParam("tag", 5008);
            ws.addParam("inch", "");

            m_jInfoImg = APICall.getInstance().GetWebServiceData("https://ws.example/ws/", ws);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The ad is shown only when the container is non-null and successful, and its list is
            // non-null and non-empty. The first entry must also have a non-empty link or an
            // event_pop_yn other than "N". For example, link "" with flag "Y" still shows the
            // image, but it gets no click handler.
            if(!Utils.isNull(m_jInfoImg) && m_jInfoImg.isSuccess() && !Utils.isNull(m_jInfoImg.getArray("list")) && m_jInfoImg.getArray("list").size() != 0 && (m_jInfoImg.getArray("list").get(0).getString("link").length() != 0 || !m_jInfoImg.getArray("list").get(0).getString("event_pop_yn").equals("N"))) {
                findViewById(R.id.area_ad).setVisibility(VISIBLE);

                ImageView iv_ad = (ImageView) MenuLayout.this.findViewById(R.id.iv_ad);

                // The image name is encoded before loading. Picasso's fit() waits until the
                // ImageView has been measured and then scales the image to its bounds.
                String str_url = Utils.getUrlFileNameEncode(m_jInfoImg.getArray("list").get(0).getString("image"));
                Picasso.with(MenuLayout.this.getContext()).load(str_url).fit().into(iv_ad);


                // An empty link leaves the image with an empty tag and no click listener, so
                // tapping it does nothing.
                if(m_jInfoImg.getArray("list").get(0).getString("link").length() == 0)
                    iv_ad.setTag("");
                else {
                    // The link is stored as the view's tag, and the click handler reads it back
                    // from there.
                    iv_ad.setTag(m_jInfoImg.getArray("list").get(0).getString("link"));

                    iv_ad.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A flag of "Y" takes priority and opens the event view with the link
                            // wrapped by getJConEvent. Otherwise, a link with that scheme prefix
                            // raises an external-action event with an empty payload. Any other
                            // link is sent as an ad event carrying the link.
                            if(!Utils.isNull((String) v.getTag())) {
                                if(m_jInfoImg.getArray("list").get(0).getString("event_pop_yn").equals("Y"))
                                    iListener.startEvent(Utils.EventType.view_event_show, getJConEvent(v.getTag().toString()));
                                else if(m_jInfoImg.getArray("list").get(0).getString("link").startsWith("2iBTLManager://"))
                                    iListener.onEvent(new MyEvent(Utils.EventType.intent_action_bethelegend, ""));
                                else
                                    iListener.onEvent(new MyEvent(Utils.EventType.ad, true, (String) v.getTag()));
                            }

                            // Runs on every tap of the image, whichever event branch was taken
                            // above.
                            new SetCPC(5008).execute();
                        }
                    });
                }
            }
            else {
                // On a failed, empty or non-qualifying response, the area is hidden and the image
                // tag is cleared.
                findViewById(R.id.area_ad).setVisibility(GONE);
                findViewById(R.id.iv_ad).setTag("");
            }
        }
    }

    /**
     * Wraps a URL in a JContainer under the key event_url, which is the shape the event-show view
     * receives here.
     */
    private JContainer getJConEvent(String url) {
        JSONObject jj = new JSONObject();
        try {
            // put with a non-null key and a String value does not throw, so the empty catch exists
            // only because JSONException is a checked exception.
            jj.put("event_url", url);
        } catch (JSONException e) {
        }

        return new JContainer(jj);
    }
}
