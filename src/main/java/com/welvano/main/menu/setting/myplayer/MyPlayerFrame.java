/*
 * Settings screen where the user picks up to three cheered-for players in one of two leagues and
 * turns that league's player push notifications on or off. A tab click sets le_id, clears the
 * three player slots, rebuilds the team combo box and starts GetUserPushList and GetMyPlayerList.
 * Team, position and player combo boxes are chained through InternalListener events, so a new team
 * reloads positions and a new position reloads players. Slot state lives in view tags on the three
 * slot layouts: SetMyPlayer sends those tags to the server, and GetMyPlayerList rewrites them and
 * redraws through setPlayerLayout. Push toggles call SetPushOnOff or SetPushALLOnOff, which reload
 * the push list only on success.
 */
package com.welvano.main.menu.setting.myplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.AlertDialogBuilder;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.mycomp.MyEvent;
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

public class MyPlayerFrame extends MyFrameLayout {
    /**
     * One listener serves the tab buttons, the block layout, the master push toggle, the select
     * button and all three combo boxes; it also holds the outer listener given through
     * setOnListener.
     */
    private final InternalListener iListener = new InternalListener();
    private TextView btn_myplayer_kbo;
    private TextView btn_myplayer_futures;
    private TextView tv_tab_title;
    private ComboBoxLayout m_layoutComboBoxTeam;
    private ComboBoxLayout m_layoutComboBoxPos;
    private ComboBoxLayout m_layoutComboBoxPlayer;
    private TextView btn_player_select;
    private ToggleButton btn_push_set_all;
    private LinearLayout area_push_option_list;
    /**
     * The three slot layouts in display order; index i matches the server's sort_no i+1 and the
     * request parameter player(i+1). Each slot keeps key_p_id, key_t_id, key_value_1 (name with
     * back number) and key_value_2 (entry flag) as String tags.
     */
    private ArrayList<LinearLayout> playerList;
    /**
     * Taken from the selected tab view's tag; "2" selects the futures season, the futures team
     * codes and the futures labels, and every request sends it as le_id.
     */
    private String le_id;
    private LinearLayout area_push_futures_info;

    /**
     * Only views are looked up here; init must still be called to attach listeners and load data.
     */
    public MyPlayerFrame(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        // Inflates the layout into this frame and caches views; no listeners or network calls
        // happen until init.
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.frame_sub_menu_setting_myplayer, this, true);

        btn_myplayer_kbo = (TextView) findViewById(R.id.btn_myplayer_kbo);
        btn_myplayer_futures = (TextView) findViewById(R.id.btn_myplayer_futures);
        tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);
        m_layoutComboBoxTeam = (ComboBoxLayout) findViewById(R.id.btn_combobox_team);
        m_layoutComboBoxPos = (ComboBoxLayout) findViewById(R.id.btn_combobox_pos);
        m_layoutComboBoxPlayer = (ComboBoxLayout) findViewById(R.id.btn_combobox_player);
        btn_player_select = (TextView) findViewById(R.id.btn_player_select);

        btn_push_set_all = (ToggleButton) findViewById(R.id.btn_push_set_all);
        area_push_option_list = (LinearLayout) findViewById(R.id.area_push_option_list);

        // Slot order must match sort_no 1..3 used by GetMyPlayerList and player1..3 used by
        // SetMyPlayer.
        playerList = new ArrayList<>();
        playerList.add((LinearLayout) findViewById(R.id.user_player_1));
        playerList.add((LinearLayout) findViewById(R.id.user_player_2));
        playerList.add((LinearLayout) findViewById(R.id.user_player_3));

        area_push_futures_info = (LinearLayout) findViewById(R.id.area_push_futures_info);
    }

    @Override
    public void init() {
        // InternalListener.onClick has no case for this id, so a click here only runs the
        // connectivity check.
        findViewById(R.id.layout_block).setOnClickListener(iListener);
        btn_myplayer_kbo.setOnClickListener(iListener);
        btn_myplayer_futures.setOnClickListener(iListener);

        btn_push_set_all.setOnClickListener(iListener);

        m_layoutComboBoxTeam.setOnListener(iListener);
        m_layoutComboBoxPos.setOnListener(iListener);
        m_layoutComboBoxPlayer.setOnListener(iListener);

        btn_player_select.setOnClickListener(iListener);

        // performClick drives the same tab path as a user tap, so le_id, the combo boxes and both
        // loads are set up from the league stored in CommonValue.
        if (CommonValue.DATA_LEAGUE_ID==2) {
            btn_myplayer_futures.performClick();
        }
        else {
            btn_myplayer_kbo.performClick();
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * Redraws each slot from its tags; a non-empty key_p_id means a filled slot. All four tags
     * must already hold Strings, which the tab click and GetMyPlayerList ensure before this runs.
     */
    private void setPlayerLayout() {
        for (final LinearLayout layout : playerList) {
            if (layout.getTag(R.id.key_p_id).toString().length()>0) {
                layout.findViewById(R.id.btn_view_record).setVisibility(View.VISIBLE);
                // Ids are copied onto the button so its click handler reads them at click time
                // instead of holding on to the slot layout.
                layout.findViewById(R.id.btn_view_record).setTag(R.id.key_p_id, layout.getTag(R.id.key_p_id).toString());
                layout.findViewById(R.id.btn_view_record).setTag(R.id.key_t_id, layout.getTag(R.id.key_t_id).toString());
                layout.findViewById(R.id.btn_view_record).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMoreRecordAlert(v.getTag(R.id.key_p_id).toString(), v.getTag(R.id.key_t_id).toString());
                    }
                });

                layout.findViewById(R.id.btn_del).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.btn_del).setTag(R.id.key_p_id, layout.getTag(R.id.key_p_id).toString());
                layout.findViewById(R.id.btn_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // the player slot layout sits three levels above the delete button
                        setDeleteAlert((LinearLayout) v.getParent().getParent().getParent());
                    }
                });

                ImageView cImage = (ImageView)layout.findViewById(R.id.iv_player);

                String t_id = layout.getTag(R.id.key_t_id).toString();
                String p_id = layout.getTag(R.id.key_p_id).toString();
                // Picasso's cache key joins season, team and player ids, e.g. season "S", team
                // "T1", player "100" give "ST1100"; both the key and the image path use
                // DATA_SEASON_ID_1 whatever the league.
                String key = String.format("%s%s%s", CommonValue.DATA_SEASON_ID_1, t_id, p_id);
                String imgUrl = String.format("%s/%s/%s.jpg", "https://cdn.example/KBO_IMAGE/person/120x140", CommonValue.DATA_SEASON_ID_1, p_id);

                Picasso.with(getContext()).load(imgUrl).stableKey(key).fit().into(cImage);

                Utils.ConvertTextView(layout.findViewById(R.id.tv_player_nm)).setText(layout.getTag(R.id.key_value_1).toString());
                // key_value_2 holds the server's entry_yn; "N" shows the entry label, whose league
                // word is chosen by le_id.
                if (layout.getTag(R.id.key_value_2).toString().equals("N")) {
                    layout.findViewById(R.id.area_entry_yn).setVisibility(View.VISIBLE);
                    Utils.ConvertTextView(layout.findViewById(R.id.area_entry_yn)).setText(String.format("%s 말소", le_id.equals("2") ? "퓨처스" : "1군"));
                }
                else {
                    layout.findViewById(R.id.area_entry_yn).setVisibility(View.GONE);
                }
            }
            else {
                // Empty slot: hide both buttons, show the placeholder image and blank the name.
                layout.findViewById(R.id.btn_del).setVisibility(View.INVISIBLE);
                layout.findViewById(R.id.btn_view_record).setVisibility(View.INVISIBLE);
                Utils.ConvertImageView(layout.findViewById(R.id.iv_player)).setImageDrawable(getResources().getDrawable(R.drawable.img_noimage));
                Utils.ConvertTextView(layout.findViewById(R.id.tv_player_nm)).setText("");
                layout.findViewById(R.id.area_entry_yn).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    /**
     * Positions come from fixed resource arrays; the player combo is rebuilt afterwards because
     * its filter uses both the team and the position code.
     */
    private void setComboBoxPos() {
        m_layoutComboBoxPos.setBuilder(R.array.combo_menu_setting_myplayer_pos_search_type, R.array.combo_menu_setting_myplayer_pos_search_type_code);
        m_layoutComboBoxPos.initComboBox();

        setComboBoxPlayer();
    }

    /**
     * Players are filtered by league season, le_id, the chosen team code and the chosen position
     * code.
     */
    private void setComboBoxPlayer() {
        m_layoutComboBoxPlayer.setBuilderPlayer(3, getSeason(), le_id, m_layoutComboBoxTeam.getComboBoxCode().toString(), m_layoutComboBoxPos.getComboBoxCode());
    }

    /**
     * Only "2" picks the second season id; any other le_id falls back to DATA_SEASON_ID_1.
     */
    private String getSeason() {
        return le_id.equals("2") ? CommonValue.DATA_SEASON_ID_2 : CommonValue.DATA_SEASON_ID_1;
    }

    /**
     * On confirm only the target slot's key_p_id is cleared, and SetMyPlayer sends all three
     * slots, so the cleared one goes out empty; its other tags stay until GetMyPlayerList rewrites
     * them.
     */
    private void setDeleteAlert(final LinearLayout target) {
        final AlertDialogBuilder alertDialog = new AlertDialogBuilder(getContext());

        alertDialog.setMessage("응원선수 등록을 해제하시겠습니까?").setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        target.setTag(R.id.key_p_id, "");
                        new SetMyPlayer().execute();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        alertDialog.create().show();
    }

    /**
     * The league sent with the event comes from which tab is selected, not from le_id; if building
     * the JSON throws, no event is started.
     */
    private void setMoreRecordAlert(final String p_id, final String t_id) {
        final AlertDialogBuilder alertDialog = new AlertDialogBuilder(getContext());

        alertDialog.setMessage("기록을 더 보시겠습니까?").setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("p_id", p_id);
                            data.put("t_id", t_id);
                            data.put("le_id", btn_myplayer_futures.isSelected() ? "2" : "1");
                            iListener.startEvent(Utils.EventType.view_player_personal_record_2018, new JContainer(data));
                        } catch (JSONException e) {}
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        alertDialog.create().show();
    }

    /**
     * Both entry points stop with a disconnected toast before doing anything when no connection is
     * available.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ "+event.type.toString()+" ]");
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (event.type) {
                // The team combo finishing its load starts the chain team → position → player.
                case combobox_complete_set_team:
                    setComboBoxPos();
                    break;

                // A finished player list is reset to the placeholder with an empty code, which the
                // select button treats as "nothing chosen".
                case combobox_complete_set_player:
                    m_layoutComboBoxPlayer.initComboBox("선수선택", "");
                    break;

                // dataNum carries the id of the combo box that changed; a change in the player
                // combo has no branch, so its choice waits for the select button.
                case combobox_changed_item:
                    if (event.dataNum==R.id.btn_combobox_team)
                        setComboBoxPos();
                    else if (event.dataNum==R.id.btn_combobox_pos)
                        setComboBoxPlayer();
                    break;

                // Events this class does not handle go to the base listener's handling.
                default:
                    super.onEvent(event);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (v.getId()) {
                case R.id.btn_myplayer_kbo:
                case R.id.btn_myplayer_futures:
                    // Clicking the tab that is already selected does nothing, so no reload
                    // happens; every sibling in the tab's parent is deselected, so both tabs must
                    // share one LinearLayout parent.
                    if (!v.isSelected()) {
                        for (int i=0; i<((LinearLayout)v.getParent()).getChildCount(); i++)
                            ((LinearLayout)v.getParent()).getChildAt(i).setSelected(false);
                        v.setSelected(true);

                        tv_tab_title.setText(String.format("%s 응원선수를 설정해주세요", Utils.ConvertTextView(v).getText()));
                        le_id = v.getTag().toString();

                        // The team combo uses the current year, the league id and the team code
                        // stored for that league.
                        m_layoutComboBoxTeam.setBuilder(1, Utils.getNowDateFormat("yyyy"), le_id, le_id.equals("2") ? SharedSet.getInstance().teamCodeFutures() : SharedSet.getInstance().teamCode());

                        // Clears the previous league's slots; the visible slots are redrawn only
                        // when GetMyPlayerList succeeds.
                        for (LinearLayout layout : playerList) {
                            layout.setTag(R.id.key_p_id, "");
                            layout.setTag(R.id.key_t_id, "");
                            layout.setTag(R.id.key_value_1, "");
                            layout.setTag(R.id.key_value_2, "");
                        }

                        // The two loads run independently and may finish in either order.
                        new GetUserPushList().execute();
                        new GetMyPlayerList().execute();

                        if (v.getId() == R.id.btn_myplayer_kbo) {
                            Utils.setScreenName(getContext(), tag+"_KBO리그");
                            area_push_futures_info.setVisibility(GONE);
                        }
                        else {
                            Utils.setScreenName(getContext(), tag+"_퓨처스리그");
                            area_push_futures_info.setVisibility(VISIBLE);
                        }
                    }
                    break;

                case R.id.btn_player_select:
                    // An empty code means the player combo still shows its placeholder.
                    if (m_layoutComboBoxPlayer.getComboBoxCode().length()==0) {
                        toast("선수를 선택해 주세요.");
                    }
                    else {
                        // i counts filled slots before the first empty one; slots [A, "", ""] put
                        // the new id in the second slot and break with i=1, while [A, B, C] end
                        // the loop with i=3, equal to the size, so the toast shows and the switch
                        // exits without a request.
                        int i=0;
                        for (LinearLayout layout : playerList) {
                            if (layout.getTag(R.id.key_p_id).toString().length() == 0) {
                                layout.setTag(R.id.key_p_id, m_layoutComboBoxPlayer.getComboBoxCode());
                                break;
                            }
                            i++;
                        }
                        if (i==playerList.size()) {
                            toast("마이플레이어는 3명까지 설정 가능합니다.");
                            break;
                        }

                        // Only key_p_id is set on the new slot; SetMyPlayer sends just player ids
                        // and the reload after it fills the other tags.
                        new SetMyPlayer().execute();
                    }
                    break;

                case R.id.btn_push_set_all:
                    // A ToggleButton has already flipped its checked state when its click listener
                    // runs, so isChecked is the new value.
                    String active_yn = btn_push_set_all.isChecked() ? "Y" : "N";
                    new SetPushALLOnOff(active_yn).execute();
                    break;
            }
        }
    }

    /**
     * Turns every player push category of the current league on or off at once; only a successful
     * reply reloads the list, so after a failure the master toggle keeps the user's state.
     */
    protected class SetPushALLOnOff extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private JContainer m_jInfoAll;
        private String active_yn;

        public SetPushALLOnOff(String active_yn) {
            this.active_yn = active_yn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            Say.d(tag, tag9, "le_id ["+le_id+"] active_yn"+active_yn+"]");
            WSComp comp = new WSComp("Config.asmx", "SetPushALLOnOff");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("le_id", le_id);
            comp.addParam("group_sc", "PLAYER");
            comp.addParam("active_yn", active_yn);
            m_jInfoAll = APICall.getInstance().GetWebServiceData("https://api.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Utils.isNull(m_jInfoAll)) {
                if (m_jInfoAll.isSuccess()) {
                    new GetUserPushList().execute();
                }
            }
        }
    }

    /**
     * Turns one push category, given by push_sc_id, on or off for the current league and reloads
     * the list on success.
     */
    protected class SetPushOnOff extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private JContainer m_jInfoOne;
        private String active_yn;
        private String push_sc_id;

        public SetPushOnOff(String active_yn, String push_sc_id) {
            this.active_yn = active_yn;
            this.push_sc_id = push_sc_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            Say.d(tag, tag9, "le_id ["+le_id+"] push_sc_id ["+push_sc_id+"] active_yn"+active_yn+"]");
            WSComp comp = new WSComp("Config.asmx", "SetPushOnOff");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("le_id", le_id);
            comp.addParam("push_sc_id", push_sc_id);
            comp.addParam("active_yn", active_yn);
            m_jInfoOne = APICall.getInstance().GetWebServiceData("https://api.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Utils.isNull(m_jInfoOne)) {
                if (m_jInfoOne.isSuccess()) {
                    new GetUserPushList().execute();
                }
            }
        }
    }

    /**
     * Loads the player push categories for the current league into the m_jInfo field and builds
     * one toggle row per category; a progress indicator is shown before the call and hidden after
     * it, on failure as well.
     */
    protected class GetUserPushList extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... strings) {
            WSComp comp = new WSComp("Config.asmx", "GetUserPushList");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("le_id", le_id);
            comp.addParam("group_sc", "PLAYER");
            m_jInfo = APICall.getInstance().GetWebServiceData("https://api.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Old rows are removed when each reload's result arrives, so repeated loads do not
            // pile up duplicate rows and the list stays empty if the load fails.
            area_push_option_list.removeAllViewsInLayout();
            if (!Utils.isNull(m_jInfo)) {
                if (m_jInfo.isSuccess()) {
                    // setChecked does not fire the click listener, so setting the master toggle
                    // from the server sends no request.
                    btn_push_set_all.setChecked(m_jInfo.getString("group_push_onoff_yn").equals("Y"));
                    for (JContainer item : m_jInfo.getArray("list")) {
                        // Each row is inflated without a parent and then added to the list area.
                        LinearLayout push_one = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_setting_myteam_push_list, null);
                        Utils.ConvertTextView(push_one.findViewById(R.id.tv_sc_nm)).setText(item.getString("sc_nm"));
                        // The category id is stored on the toggle and read at click time, so every
                        // row's listener sends its own id.
                        push_one.findViewById(R.id.btn_push_set).setTag(R.id.key_seq, item.getString("sc_id"));
                        push_one.findViewById(R.id.btn_push_set).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String active_yn = ((ToggleButton)v).isChecked() ? "Y" : "N";
                                new SetPushOnOff(active_yn, v.getTag(R.id.key_seq).toString()).execute();
                            }
                        });
                        ((ToggleButton)push_one.findViewById(R.id.btn_push_set)).setChecked(item.getString("push_onoff_yn").equals("Y"));
                        area_push_option_list.addView(push_one);
                    }
                }
            }
            iListener.openProgress(false);
        }
    }

    /**
     * Loads the saved players for the current league and places each one in the slot given by its
     * sort_no.
     */
    protected class GetMyPlayerList extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private JContainer m_jInfoPlayer;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            WSComp comp = new WSComp("Config.asmx", "GetMyPlayerList");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("le_id", le_id);
            m_jInfoPlayer = APICall.getInstance().GetWebServiceData("https://api.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Utils.isNull(m_jInfoPlayer)) {
                if (m_jInfoPlayer.isSuccess()) {
                    // All slots are cleared first, so a slot the server did not return ends up
                    // empty; on a failed or empty reply nothing here runs and the slots keep their
                    // tags.
                    for (LinearLayout layout : playerList) {
                        layout.setTag(R.id.key_p_id, "");
                        layout.setTag(R.id.key_t_id, "");
                        layout.setTag(R.id.key_value_1, "");
                        layout.setTag(R.id.key_value_2, "");
                    }
                    if (m_jInfoPlayer.getArray("list").size() > 0) {
                        for (JContainer item : m_jInfoPlayer.getArray("list")) {
                            // Only sort_no 1..3 is used, and sort_no 2 goes to index 1; items
                            // outside that range are dropped.
                            if (item.getNumber("sort_no") > 0 && item.getNumber("sort_no") <= playerList.size()) {
                                playerList.get(item.getNumber("sort_no") - 1).setTag(R.id.key_p_id, item.getString("p_id"));
                                playerList.get(item.getNumber("sort_no") - 1).setTag(R.id.key_t_id, item.getString("t_id"));
                                // The shown name joins name and back number, e.g. p_nm "Name" and
                                // back_no "7" give "Name #7".
                                playerList.get(item.getNumber("sort_no") - 1).setTag(R.id.key_value_1, String.format("%s #%s", item.getString("p_nm"), item.getString("back_no")));
                                playerList.get(item.getNumber("sort_no") - 1).setTag(R.id.key_value_2, item.getString("entry_yn"));
                            }
                        }
                    }
                    setPlayerLayout();
                }
            }
        }
    }

    /**
     * Saves the three slots' key_p_id tags as player1..player3 for the current league, then
     * reloads the list.
     */
    protected class SetMyPlayer extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private JContainer m_jInfoSet;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            WSComp comp = new WSComp("Config.asmx", "SetMyPlayer");
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("le_id", le_id);
            comp.addParam("player1", playerList.get(0).getTag(R.id.key_p_id));
            comp.addParam("player2", playerList.get(1).getTag(R.id.key_p_id));
            comp.addParam("player3", playerList.get(2).getTag(R.id.key_p_id));
            m_jInfoSet = APICall.getInstance().GetWebServiceData("https://api.example/ws/", comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Success resets the player combo to its placeholder and failure shows the server
            // message; either way GetMyPlayerList reloads from the server, which replaces local
            // tag changes the save did not keep. With no reply at all, no reload happens.
            if (!Utils.isNull(m_jInfoSet)) {
                if (m_jInfoSet.isSuccess()) {
                    m_layoutComboBoxPlayer.initComboBox("선수선택", "");
                }
                else toast(m_jInfoSet.resultMsg());
                new GetMyPlayerList().execute();
            }
        }
    }

}
