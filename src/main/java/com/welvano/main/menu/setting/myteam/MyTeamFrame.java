/*
 * Shows a settings screen where the user picks one cheering team per league. Two tab labels choose
 * a league, and a GetTeamList task loads that league's teams from the web service into the
 * ListView. Tapping a row's check mark runs SetMyteam, which saves the choice on the server,
 * stores it in SharedSet under that league's key, raises changed_my_team_code and reloads the list
 * so the chosen team comes first. Only the chosen team's row shows a settings button, which lays a
 * MyTeamPushSet view over this frame until backKeyDown removes it. The constructor runs preInit;
 * init must be called afterwards to wire the clicks and load the first tab.
 */
package com.welvano.main.menu.setting.myteam;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import java.util.ArrayList;

public class MyTeamFrame extends MyFrameLayout {
    private TextView btn_myteam_futures;
    private TextView btn_myteam_kbo;

    private ListViewAdapter m_adapter;
    private ListView m_list;

    private TextView tv_tab_title;

    /**
     * Single listener shared by the tab labels, layout_block and the push overlay; it holds the
     * outer listener given to setOnListener.
     */
    private final InternalListener iListener = new InternalListener();

    public MyTeamFrame(Context context)
    {
        super(context);

        // Inflating here means every view field is set before init or setOnListener looks views
        // up.
        preInit();
    }

    @Override
    public void preInit()
    {
        final LayoutInflater tmpInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tmpInflater.inflate(R.layout.frame_sub_menu_setting_myteam, this, true);

        btn_myteam_kbo = (TextView) findViewById(R.id.btn_myteam_kbo);
        btn_myteam_futures = (TextView) findViewById(R.id.btn_myteam_futures);

        tv_tab_title = (TextView) findViewById(R.id.tv_tab_title);

        m_adapter = new ListViewAdapter();
        m_list = (ListView) findViewById(R.id.m_list);
        m_list.setAdapter(m_adapter);
    }

    @Override
    public void init()
    {
        // Clicks on layout_block reach InternalListener, whose switch has no case for that id, so
        // they stop at the connection check.
        findViewById(R.id.layout_block).setOnClickListener(iListener);

        btn_myteam_kbo.setOnClickListener(iListener);
        btn_myteam_futures.setOnClickListener(iListener);

        // performClick runs InternalListener.onClick, so the first tab goes through the same path
        // as a user tap: selection, title text and a GetTeamList for that tab. League id 2 opens
        // the second tab; any other value opens the first.
        if (CommonValue.DATA_LEAGUE_ID == 2) btn_myteam_futures.performClick();
        else btn_myteam_kbo.performClick();
    }

    /**
     * True while the push-settings overlay is attached, which tells a caller that backKeyDown has
     * an overlay to close.
     */
    public boolean checkViewCloseState() {
        return !Utils.isNull(m_layoutPushSet);
    }


    public void backKeyDown() {
        // The title is reset on every back press, even with no overlay open, undoing the title
        // that MyTeamPushSet.init set.
        iListener.startEvent(Utils.EventType.top_layout_title_change, "마이팀 설정");

        if (!Utils.isNull(m_layoutPushSet))
        {
            showMyTeamPushSetLayout(false, null, null, null);
        }
    }

    private MyTeamPushSet m_layoutPushSet;
    /**
     * Adds or removes the MyTeamPushSet overlay and returns false when nothing changes: showing
     * while one exists, or hiding when none exists. Example: two quick taps on a row's settings
     * button add only one overlay, because the second call finds m_layoutPushSet already set. The
     * overlay's listener is set before its init, because init raises a title-change event through
     * that listener.
     */
    private boolean showMyTeamPushSetLayout(boolean isShow, String tId, String tName, String leId)
    {
        Say.d(tag, "showMyTeamPushSetLayout isShow[" + isShow + "]");

        if (isShow)
        {
            if (m_layoutPushSet != null)
                return false;

            m_layoutPushSet = new MyTeamPushSet(getContext());
            m_layoutPushSet.setOnListener(iListener);
            // Added as the last child with match-parent size, so it covers the list.
            addView(m_layoutPushSet, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            m_layoutPushSet.init(tId, tName, leId);
        }
        else
        {
            if (m_layoutPushSet == null)
                return false;

            // The overlay is detached from its actual parent, destroyed, and the field is cleared
            // so a later show builds a fresh one.
            ViewManager vm = (ViewManager)m_layoutPushSet.getParent();
            vm.removeView(m_layoutPushSet);

            m_layoutPushSet.destroy();
            m_layoutPushSet = null;
        }

        return true;
    }

    @Override
    public void setOnListener(MyInternal.MyListener l) {
        iListener.setListener(l);
        findViewById(R.id.layout_block).setOnClickListener(iListener);
    }

    @Override
    public void destroy() {

    }

    /**
     * Builds team rows from m_listData, which GetTeamList and SetMyteam assign directly; a null
     * list counts as empty. le_id and my_t_id are set before the data so each row knows its league
     * and whether it is the chosen team.
     */
    protected class ListViewAdapter extends BaseAdapter {
        public ArrayList<JContainer> m_listData;
        private String le_id;
        /**
         * An empty string marks that no team is chosen for the current league.
         */
        private String my_t_id = "";

        public void setLeId(String id)
        {
            le_id = id;
        }

        public void setMyTeamId(String my_t_id) { this.my_t_id = my_t_id; }

        @Override
        public int getCount() {
            if(Utils.isNull(m_listData) ) {
                return 0;
            }
            return m_listData.size();
        }

        @Override
        public Object getItem(int position) {
            if(Utils.isNull(m_listData))
            {
                return null;
            }
            return m_listData.get(position);
        }

        private ViewHolder m_holder;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView의 각각의 row를 정의하기 위한 작업
            // 여기에서는 다른 Activity에서 View를 가져올 수 없기 때문에 LayoutInflter를 사용
            // LayoutInflater - xml 형태의 레이아웃을 View 객체로 변환할때 사용하는 기능
            final View itemView = LayoutInflater.from( getContext() ).inflate(R.layout.item_main_menu_setting_myteam_list, null);

            // A new row view and holder are built on every call; m_holder is only a scratch slot
            // and is not attached to the view.
            m_holder = new ViewHolder();
            m_holder.btn_check 		    = (ImageView) itemView.findViewById(R.id.btn_check);
            m_holder.iv_team 		    = (ImageView) itemView.findViewById(R.id.iv_team);
            m_holder.tv_t_f_nm 	        = (TextView) itemView.findViewById(R.id.tv_t_f_nm);
            m_holder.btn_team_setting   = (TextView) itemView.findViewById(R.id.btn_team_setting);

            final JContainer jInfo = m_listData.get(position);

            // The logo is looked up from the team id, the current league and the season constant.
            m_holder.iv_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(jInfo.getString("t_id"), le_id, CommonValue.DATA_SEASON_ID_1));

            // Two team names get a " 야구단" suffix, so "상무" is shown as "상무 야구단"; other names are
            // shown unchanged.
            if (jInfo.getString("t_f_nm").equals("상무") || jInfo.getString("t_f_nm").equals("경찰"))
            {
                m_holder.tv_t_f_nm.setText(String.format("%s 야구단", jInfo.getString("t_f_nm")));
            }
            else
            {
                m_holder.tv_t_f_nm.setText(jInfo.getString("t_f_nm"));
            }

            // The ids are stored as view tags so the click listener reads them from the clicked
            // view rather than from the position.
            m_holder.btn_team_setting.setTag(R.id.key_t_id, jInfo.getString("t_id"));
            m_holder.btn_team_setting.setTag(R.id.key_t_nm, jInfo.getString("t_f_nm"));
            m_holder.btn_team_setting.setTag(R.id.key_le_id, le_id);
            m_holder.btn_team_setting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMyTeamPushSetLayout(true, v.getTag(R.id.key_t_id).toString(), v.getTag(R.id.key_t_nm).toString(), v.getTag(R.id.key_le_id).toString());
                }
            });

            // Only the row whose t_id equals my_t_id is checked and shows the settings button.
            if (jInfo.getString("t_id").equals(my_t_id))
            {
                //응원팀 체크박스 ON, 응원팀 알람설정 보이기
                m_holder.btn_check.setSelected(true);
                m_holder.btn_team_setting.setVisibility(View.VISIBLE);
            }
            else
            {
                //응원팀 체크박스 OFF, 응원팀 알람설정 숨기기
                m_holder.btn_check.setSelected(false);
                m_holder.btn_team_setting.setVisibility(View.GONE);
            }

            m_holder.btn_check.setTag(R.id.key_le_id, le_id);
            m_holder.btn_check.setTag(R.id.key_t_id, jInfo.getString("t_id"));

            m_holder.btn_check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unchecked box asks the server to make this team the chosen one; the
                    // checked box sends an empty t_id, which clears the league's choice. Either
                    // way SetMyteam reloads the list, so the check state is redrawn from SharedSet
                    // rather than toggled here.
                    if (!v.isSelected())
                        new SetMyteam(v.getTag(R.id.key_le_id).toString(), v.getTag(R.id.key_t_id).toString()).execute();
                    else
                        new SetMyteam(v.getTag(R.id.key_le_id).toString(), "").execute();
                }
            });

            return itemView;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    protected class ViewHolder {
        ImageView btn_check;
        ImageView iv_team;
        TextView tv_t_f_nm;
        TextView btn_team_setting;
    }

    /**
     * Loads one league's teams. onPreExecute scrolls to the top and empties the list,
     * doInBackground calls GetTeamList with the user, season and league, and onPostExecute fills
     * the adapter. On a failed call or an empty result the list stays empty.
     */
    protected class GetTeamList extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private String le_id;
        private JContainer m_jInfoTeam;

        public GetTeamList(String le_id) {
            this.le_id = le_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The list is cleared before the request, so old rows do not remain visible while it
            // runs.
            m_list.setSelection(0);
            m_list.smoothScrollToPosition(0);
            m_adapter.m_listData = null;
            m_adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "season_id [" + getSeasonId() + "] le_id [" + le_id + "]");

            WSComp wsComp = new WSComp("General.asmx", "GetTeamList");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("season_id", getSeasonId());
            wsComp.addParam("le_id", le_id);
            m_jInfoTeam = APICall.getInstance().GetWebServiceData("https://ws-data.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(!Utils.isNull(m_jInfoTeam) && m_jInfoTeam.isSuccess())
            {
                if (m_jInfoTeam.getArray("list").size() > 0)
                {
                    ArrayList<JContainer> list = null;
                    m_adapter.setLeId(le_id);

                    // Leagues "1" and "2" each have their own stored code in SharedSet. When that
                    // code is set, the list is reordered so the team comes first and the adapter
                    // marks it. Example: stored code B with list A, B, C gives B, A, C.
                    if (le_id.equals("1") && SharedSet.getInstance().teamCode().length() > 0)
                    {
                        list = setMyTeamSort(m_jInfoTeam.getArray("list"), SharedSet.getInstance().teamCode());
                        m_adapter.setMyTeamId(SharedSet.getInstance().teamCode());
                    }
                    else if (le_id.equals("2") && SharedSet.getInstance().teamCodeFutures().length() > 0)
                    {
                        list = setMyTeamSort(m_jInfoTeam.getArray("list"), SharedSet.getInstance().teamCodeFutures());
                        m_adapter.setMyTeamId(SharedSet.getInstance().teamCodeFutures());
                    }
                    else
                    {
                        list = m_jInfoTeam.getArray("list");
                        m_adapter.setMyTeamId("");
                    }

                    m_adapter.m_listData = list;
                    m_adapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * The first loop copies the first entry whose t_id matches team_code, and the second
         * appends every non-matching entry in its original order. If nothing matches, the result
         * keeps the input order. Later entries with the same matching t_id are not copied, because
         * the second loop skips every match.
         */
        private ArrayList<JContainer> setMyTeamSort(ArrayList<JContainer> list, String team_code)
        {
            ArrayList<JContainer> res_list = new ArrayList<JContainer>();
            for (JContainer jInfo : list)
            {
                if (jInfo.getString("t_id").equals(team_code))
                {
                    res_list.add(jInfo);
                    break;
                }
            }

            for (JContainer jInfo : list)
            {
                if (!jInfo.getString("t_id").equals(team_code))
                {
                    res_list.add(jInfo);
                }
            }

            return res_list;
        }
    }

    /**
     * Saves the chosen team for a league, or clears it when t_id is empty, then reloads the list.
     * Its onPreExecute empties the list so stale check marks disappear while the request runs.
     */
    protected class SetMyteam extends AsyncTask<String, Void, Void> {
        private final String tag9 = getClass().getSimpleName();

        private String le_id;
        private String t_id;
        private JContainer m_jInfoTeam;

        public SetMyteam(String le_id, String t_id) {
            this.le_id = le_id;
            this.t_id = t_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            m_list.setSelection(0);
            m_list.smoothScrollToPosition(0);
            m_adapter.m_listData = null;
            m_adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "le_id [" + le_id + "] t_id [" + t_id + "]");

            WSComp wsComp = new WSComp("Config.asmx", "SetMyteam");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("le_id", le_id);
            wsComp.addParam("t_id", t_id);
            m_jInfoTeam = APICall.getInstance().GetWebServiceData("https://ws-data.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(!Utils.isNull(m_jInfoTeam) && m_jInfoTeam.isSuccess())
            {
                // League "2" writes teamCodeFutures and any other id writes teamCode; these are
                // the same keys GetTeamList reads for its ordering.
                if(le_id.equals("2")) {
                    SharedSet.getInstance().teamCodeFutures(t_id);
                } else {
                    SharedSet.getInstance().teamCode(t_id);
                }

                //Public 값 저장 -> Api 셋팅 -> 리스트 갱신
                iListener.startEvent(Utils.EventType.changed_my_team_code);


                // The reload reads the code just stored above, so it must come after the SharedSet
                // write.
                new GetTeamList(le_id).execute();
            }
        }
    }

    /**
     * Handles tab clicks; other ids only pass the connection check.
     */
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

            switch (v.getId()) {
                case R.id.btn_myteam_kbo:
                case R.id.btn_myteam_futures:
                    // Tapping the tab that is already selected does nothing, so no reload starts.
                    if( v.isSelected() ) {
                        return;
                    }

                    // Every sibling in the tab's LinearLayout is deselected first, so only the
                    // tapped tab stays selected.
                    for( int i = 0; i < ( (LinearLayout)v.getParent() ).getChildCount(); i++) {
                        ((LinearLayout)v.getParent()).getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);

                    // The heading repeats the tapped tab's label text.
                    tv_tab_title.setText(String.format("%s 응원팀을 설정해주세요", Utils.ConvertTextView(v).getText()));

                    // The tab's view tag is the league id; it goes to GetTeamList and, through the
                    // adapter, to SetMyteam and the push overlay.
                    new GetTeamList(v.getTag().toString()).execute();

                    if( v.getId() == R.id.btn_myteam_kbo ) {
                        // 나의구단 선택 : KBO 탭
                        Utils.setScreenName(getContext(), tag + "_KBO리그");
                    } else {
                        // 나의구단 선택 : 퓨처스 탭
                        Utils.setScreenName(getContext(), tag + "_퓨처스리그");
                    }
                    break;
            }
        }
    }
}
