/*
 * Shows push-notification switches for one team. MyTeamFrame calls init(tId, tName, le_id), which
 * fills the header, changes the title and starts GetUserPushList to build one toggle row per
 * option from the server. A row toggle starts SetPushOnOff and the master toggle starts
 * SetPushALLOnOff; each reloads the list on success, so the toggles then show the server's state.
 * le_id is set once by the three-argument init and read by all three tasks, so that init must run
 * before the no-argument one.
 */
package com.welvano.main.menu.setting.myteam;

import android.content.Context;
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
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

// 마이팀 알람설정
public class MyTeamPushSet extends MyFrameLayout {
    private ImageView iv_team;
    private LinearLayout area_team_color;
    private TextView tv_t_nm;
    private ToggleButton btn_push_set_all;
    private LinearLayout area_push_option_list;
    private LinearLayout area_push_futures_info;

    /**
     * League id sent with every request; it also decides whether the extra info area is shown.
     */
    private String le_id;

    private final InternalListener iListener = new InternalListener();

    public MyTeamPushSet(Context context) {
        super(context);

        preInit();
    }

    @Override
    public void preInit() {
        final LayoutInflater tmpInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tmpInflater.inflate(R.layout.layout_main_menu_setting_myteam_push, this, true);

        iv_team = (ImageView) findViewById(R.id.iv_team);
        area_team_color = (LinearLayout) findViewById(R.id.area_team_color);
        tv_t_nm = (TextView) findViewById(R.id.tv_t_nm);
        btn_push_set_all = (ToggleButton) findViewById(R.id.btn_push_set_all);
        area_push_option_list = (LinearLayout) findViewById(R.id.area_push_option_list);
        area_push_futures_info = (LinearLayout) findViewById(R.id.area_push_futures_info);
    }

    @Override
    public void init() {
        iListener.startEvent(Utils.EventType.top_layout_title_change, "마이팀 알림 설정");

        // Loads with whatever le_id holds, so le_id must already be set.
        new GetUserPushList().execute();
    }

    /**
     * Fills the header before loading. Two team names get the same " 야구단" suffix as the list rows.
     */
    public void init(String tId, String tName, String le_id) {
        this.le_id = le_id;

        iv_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(tId, le_id, CommonValue.DATA_SEASON_ID_1));

        if (tName.equals("상무") || tName.equals("경찰"))
        {
            tv_t_nm.setText(String.format("%s 야구단", tName));
        }
        else
        {
            tv_t_nm.setText(tName);
        }

        area_team_color.setBackgroundColor(CommonValue.getInstance().getTeamColor(tId));

        // Runs after le_id is set, so GetUserPushList sends this league.
        init();

        // League "2" shows the extra info area; any other id hides it.
        if(le_id.equals("2")) {
            // 마이팀 알람설정 : 퓨처스 탭
            Utils.setScreenName(getContext(), tag + "_퓨처스리그>마이팀알람설정");
            area_push_futures_info.setVisibility(VISIBLE);
        } else {
            // 마이팀 알람설정 : KBO 탭
            Utils.setScreenName(getContext(), tag + "_KBO리그>마이팀알람설정");
            area_push_futures_info.setVisibility(GONE);
        }

    }

    @Override
    public void setOnListener(MyInternal.MyListener l) {
        iListener.setListener(l);
        findViewById(R.id.layout_block).setOnClickListener(iListener);
        // The master toggle responds only once a listener is set here.
        btn_push_set_all.setOnClickListener(iListener);
    }

    @Override
    public void destroy() {

    }

    /**
     * Loads the TEAM-group options for le_id. A progress indicator is open for the whole request.
     */
    protected class GetUserPushList extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... params) {
            WSComp wsComp = new WSComp("Config.asmx", "GetUserPushList");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("le_id", le_id);
            wsComp.addParam("group_sc", "TEAM");
            m_jInfo = APICall.getInstance().GetWebServiceData("https://ws-data.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Old rows are removed when each reload's result arrives so repeated loads do not pile
            // up duplicate rows.
            area_push_option_list.removeAllViewsInLayout();

            if(!Utils.isNull(m_jInfo) && m_jInfo.isSuccess())
            {
                // The master toggle mirrors group_push_onoff_yn; "Y" means on.
                btn_push_set_all.setChecked(m_jInfo.getString("group_push_onoff_yn").equals("Y"));

                for (JContainer jInfo : m_jInfo.getArray("list"))
                {
                    final LinearLayout itemView = (LinearLayout)LayoutInflater.from( getContext() ).inflate(R.layout.item_main_menu_setting_myteam_push_list, null);

                    Utils.ConvertTextView(itemView.findViewById(R.id.tv_sc_nm)).setText(jInfo.getString("sc_nm"));

                    // Each option's sc_id is stored in the toggle's tag, so a click sends that id.
                    itemView.findViewById(R.id.btn_push_set).setTag(R.id.key_seq, jInfo.getString("sc_id"));
                    itemView.findViewById(R.id.btn_push_set).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A ToggleButton flips before its click listener runs, so isChecked is
                            // the new wanted state: going from off to on sends "Y".
                            new SetPushOnOff(((ToggleButton)v).isChecked() ? "Y" : "N", v.getTag(R.id.key_seq).toString()).execute();
                        }
                    });

                    ((ToggleButton)itemView.findViewById(R.id.btn_push_set)).setChecked(jInfo.getString("push_onoff_yn").equals("Y"));

                    // setChecked above fires no OnClickListener, so building the rows sends no
                    // requests.
                    area_push_option_list.addView(itemView);
                }
            }

            // Progress closes whether the load succeeded or failed.
            iListener.openProgress(false);
        }
    }

    /**
     * Turns every TEAM option on or off for le_id, then reloads so the row toggles match.
     */
    protected class SetPushALLOnOff extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private String active_yn;
        private JContainer m_jInfoAll;

        public SetPushALLOnOff(String active_yn) {
            this.active_yn = active_yn;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "le_id [" + le_id + "] active_yn" + active_yn + "]");

            WSComp wsComp = new WSComp("Config.asmx", "SetPushALLOnOff");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("le_id", le_id);
            wsComp.addParam("group_sc", "TEAM");
            wsComp.addParam("active_yn", active_yn);
            m_jInfoAll = APICall.getInstance().GetWebServiceData("https://ws-data.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the call fails nothing reloads, and the toggle keeps the state the user tapped.
            if(!Utils.isNull(m_jInfoAll) && m_jInfoAll.isSuccess())
            {
                new GetUserPushList().execute();
            }
        }
    }

    /**
     * Turns one option, push_sc_id, on or off for le_id, then reloads the whole list.
     */
    protected class SetPushOnOff extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private String push_sc_id;
        private String active_yn;
        private JContainer m_jInfoOne;

        public SetPushOnOff(String active_yn, String push_sc_id) {
            this.active_yn = active_yn;
            this.push_sc_id = push_sc_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "le_id [" + le_id + "] push_sc_id [" + push_sc_id + "] active_yn" + active_yn + "]");

            WSComp wsComp = new WSComp("Config.asmx", "SetPushOnOff");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("le_id", le_id);
            wsComp.addParam("push_sc_id", push_sc_id);
            wsComp.addParam("active_yn", active_yn);
            m_jInfoOne = APICall.getInstance().GetWebServiceData("https://ws-data.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If the call fails nothing reloads, and the row's toggle keeps the tapped state.
            if(!Utils.isNull(m_jInfoOne) && m_jInfoOne.isSuccess())
            {
                new GetUserPushList().execute();
            }
        }
    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            // 네트워크 상태가 연결이 아닐 경우
            if( isNotConnectedAvailable() ) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            // Only the master toggle acts; a layout_block click stops after the connection check.
            if(v.getId() == R.id.btn_push_set_all)
            {
                // isChecked is already the new state, so "Y" turns every option on.
                new SetPushALLOnOff( btn_push_set_all.isChecked() ? "Y" : "N").execute();
            }
        }
    }
}
