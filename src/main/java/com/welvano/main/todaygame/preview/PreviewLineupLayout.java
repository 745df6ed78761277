/*
 * Shows the lineup preview for one game, with an away and a home team tab, a combo box that picks
 * the kind of record, a starting pitcher line and a list of batters. init(View) reads the game id,
 * season year and team names from tags on the given view, then init() wires the tabs and combo box
 * and clicks the away tab. Each tab click or combo change starts a GetLineUpAnalysis task for the
 * selected team's id in t_id. The task fetches the data on a background thread into the inherited
 * m_jInfo, then fills the list and resizes it on the UI thread.
 */
package com.welvano.main.todaygame.preview;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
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

public class PreviewLineupLayout extends MyFrameLayout {

    /**
     * One listener instance takes the tab clicks, the combo box events and the external listener
     * set through setOnListener, and also opens and closes the progress indicator.
     */
    private final InternalListener	iListener = new InternalListener();

    private String g_id 		= "";
    private String g_year		= "";
    private String t_nm_away	= "";
    private String t_nm_home	= "";
    /**
     * Team id of the selected tab, copied from that tab's tag on click and sent with each request.
     */
    private String t_id			= "";
    private TextView btn_tab_away_team, btn_tab_home_team;
    private LinearLayout layout_startpit;
    private LinearLayout layout_startpit_info;
    private TextView tv_startpit_nm;
    private ComboBoxLayout m_layoutComboBox;
    private ListView m_list;
    private ListViewAdapter m_adapter;

    public PreviewLineupLayout(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        // Inflates the layout into this frame and attaches the adapter once; init must run after
        // this because it uses the views found here.
        LayoutInflater infalInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infalInflater.inflate(R.layout.layout_todaygame_preview_lineup, this, true);
        btn_tab_away_team = 	(TextView)		findViewById(R.id.btn_tab_away_team);
        btn_tab_home_team = 	(TextView)		findViewById(R.id.btn_tab_home_team);
        layout_startpit = 		(LinearLayout)		findViewById(R.id.layout_startpit);
        layout_startpit_info = 		(LinearLayout)		findViewById(R.id.layout_startpit_info);
        tv_startpit_nm = 		(TextView)		findViewById(R.id.tv_startpit_nm);
        m_adapter = new ListViewAdapter();
        m_list	=	(ListView)findViewById(R.id.m_list_1);
        m_list.setAdapter(m_adapter);
        Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
    }

    public void init(View v) {
        g_id 			= v.getTag(R.id.key_g_id).toString();
        // The season is the first four characters of the game-day tag, so that tag must hold at
        // least four characters.
        g_year			= v.getTag(R.id.key_gday_ds).toString().substring(0, 4);
        t_nm_away		= v.getTag(R.id.key_t_nm_away).toString();
        t_nm_home		= v.getTag(R.id.key_t_nm_home).toString();

        Say.d(tag, "init", "g_id [" + g_id + "] g_year [" + g_year + "] t_nm_away [" + t_nm_away + "] t_nm_home [" + t_nm_home + "] ");

        init();
    }

    @Override
    public void init() {

        btn_tab_away_team.setText(t_nm_away);
        btn_tab_home_team.setText(t_nm_home);

        // team ids are embedded in the game id
        btn_tab_away_team.setTag(g_id.substring(8, 10));
        // Per the comment above, characters 8–9 become the away tab's tag and 10–11 the home
        // tab's, so g_id must be at least 12 characters long or substring throws.
        btn_tab_home_team.setTag(g_id.substring(10, 12));

        btn_tab_away_team.setOnClickListener(iListener);
        btn_tab_home_team.setOnClickListener(iListener);

        m_layoutComboBox = (ComboBoxLayout) findViewById(R.id.btn_combobox);
        m_layoutComboBox.setOnListener(iListener);
        m_layoutComboBox.setBuilder(R.array.combo_lineup_analysis_search_type, R.array.combo_lineup_analysis_search_type_code);
        // League 2 hides the combo box and shows a plain text view instead, but requests still
        // send whatever code getComboBoxCode returns.
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            m_layoutComboBox.setVisibility(View.GONE);
            findViewById(R.id.tv_combobox).setVisibility(View.VISIBLE);
        } else {
            m_layoutComboBox.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_combobox).setVisibility(View.GONE);
        }

        // Goes through the listener's onClick, so the first fetch is for the away team. It runs
        // only if the tab is not already selected and the device is online.
        btn_tab_away_team.performClick();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {

    }

    /**
     * Caches one row's text views so recycled rows skip findViewById; it is stored as the row
     * view's tag.
     */
    protected class ViewHolder
    {
        TextView	tv_player;
        TextView	tv_record_1;
        TextView	tv_record_2;
        TextView	tv_record_3;
        TextView	tv_record_4;
    }

    /**
     * Rows come straight from the response's "list" array, which onPostExecute assigns to
     * m_listData.
     */
    protected class ListViewAdapter extends BaseAdapter
    {
        public ArrayList<JContainer>	m_listData;
        private ViewHolder m_holder;

        private String type = "1";

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter is usable before the first response
            // arrives.
            if (Utils.isNull(m_listData)) {
                return 0;
            } else {
                return m_listData.size();
            }
        }

        @Override
        public Object getItem(int position) {
            if (Utils.isNull(m_listData)) {
                return null;
            } else {
                return m_listData.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated only when no recycled view is given; otherwise the holder
            // saved in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_preview_lineup_list, null);

                m_holder = new ViewHolder();
                m_holder.tv_player		= (TextView)convertView.findViewById(R.id.tv_player);
                m_holder.tv_record_1	= (TextView)convertView.findViewById(R.id.tv_record_1);
                m_holder.tv_record_2	= (TextView)convertView.findViewById(R.id.tv_record_2);
                m_holder.tv_record_3	= (TextView)convertView.findViewById(R.id.tv_record_3);
                m_holder.tv_record_4	= (TextView)convertView.findViewById(R.id.tv_record_4);

                convertView.setTag(m_holder);
            } else {
                m_holder = (ViewHolder)convertView.getTag();
            }

            JContainer data = m_listData.get(position);

            // Player text joins batting order, name and position, e.g. order 3, name N, position P
            // gives "3번 N (P)", parsed as HTML.
            m_holder.tv_player.setText(Html.fromHtml(data.getString("bat_order_no") + "번 " + data.getString("p_nm") + " (" + data.getString("pos_nm") + ")"));
            AddPlayerPageLink(m_holder.tv_player, data.getString("p_nm"), data.getString("p_id"),data.getString("t_id"), iListener);
            m_holder.tv_player.setSelected(true);

            m_holder.tv_record_1.setText(data.getString("game_cn"));
            m_holder.tv_record_2.setText(data.getString("war_rt"));
            m_holder.tv_record_3.setText(data.getString("hra_rt"));
            m_holder.tv_record_4.setText(data.getString("ops_rt"));

            // The second record column is hidden by default and shown only in league 1 with combo
            // code "A". The same condition shows its header in onPostExecute, so the two must be
            // changed together.
            m_holder.tv_record_2.setVisibility(View.GONE);
            if (CommonValue.DATA_LEAGUE_ID == 1 &&
                    m_layoutComboBox.getComboBoxCode().equals("A")) {
                m_holder.tv_record_2.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * The placeholder row that is added as a list header when a response has no rows. It is
     * removed before each refill so it is never added twice.
     */
    private final View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

    protected class InternalListener extends MyInternal.MyListener
    {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onEvent(MyEvent event) {
            Say.d(PreviewLineupLayout.this.tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

            // Both handlers stop with a toast when offline, so no request is sent without a
            // connection.
            if( PreviewLineupLayout.this.isNotConnectedAvailable() ) {
                PreviewLineupLayout.this.toast(PreviewLineupLayout.this.getResources().getString(R.string.disconnected));
                return;
            }

            switch( event.type )
            {
                // Changing the search type refetches for the currently selected team; other events
                // go to the base listener.
                case combobox_changed_item:
                    new GetLineUpAnalysis().execute();
                    break;
                default:
                    super.onEvent(event);
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            Say.d(PreviewLineupLayout.this.tag, tag9, "onClick");

            if( PreviewLineupLayout.this.isNotConnectedAvailable() ) {
                PreviewLineupLayout.this.toast(PreviewLineupLayout.this.getResources().getString(R.string.disconnected));
                return;
            }

            switch( v.getId() )
            {
                case R.id.btn_tab_away_team:
                case R.id.btn_tab_home_team:

                    // Clicking the tab that is already selected does nothing, which avoids a
                    // duplicate request.
                    if (!v.isSelected()) {

                        // Deselects every sibling in the tab row (the parent must be a
                        // LinearLayout) so that only the clicked tab stays selected.
                        for (int i=0; i<((LinearLayout)v.getParent()).getChildCount(); i++) {
                            ((LinearLayout)v.getParent()).getChildAt(i).setSelected(false);
                        }
                        v.setSelected(true);

                        t_id = v.getTag().toString();
                        new GetLineUpAnalysis().execute();
                    }
                    break;
            }
        }
    }

    /**
     * Runs one request: it opens the progress indicator, calls the web service off the UI thread
     * and stores the result in m_jInfo, then updates the views on the UI thread.
     */
    protected class GetLineUpAnalysis extends AsyncTask<String, Void, Void> {

        private final String tag9 = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... params) {
            Say.d(tag, tag9, "t_id [" + t_id + "]");

            WSComp comp;
            // League 2 uses the futures service; every other league id uses the regular preview
            // service, with the same method name.
            if (CommonValue.DATA_LEAGUE_ID == 2) {
                // KBO 2군
                comp = new WSComp("FuturesPreview.asmx", "GetLineUpAnalysis");
            } else {
                comp = new WSComp("Preview.asmx", "GetLineUpAnalysis");
            }
            comp.addParam("userSe", SharedSet.getInstance().userse());
            comp.addParam("phoneType", 0);
            comp.addParam("season_id", g_year);
            comp.addParam("g_id", g_id);
            comp.addParam("t_id", t_id);
            // part_sc carries the combo box code, so the record type shown depends on the combo
            // selection at the moment the task runs.
            comp.addParam("part_sc", m_layoutComboBox.getComboBoxCode());

            m_jInfo = APICall.getInstance().GetWebServiceData(
                    "https://json.stats-service.example/ws/",
                    comp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // A null response or a failed one leaves the current views as they are; only the
            // progress indicator is closed.
            if (Utils.isNull(m_jInfo) ) {
            } else {
                if (m_jInfo.isSuccess()) {
                    // "Y" in line_up_yn selects the message saying that today's lineup is shown;
                    // any other value selects the message saying that the latest earlier lineup is
                    // shown.
                    if (m_jInfo.getString("line_up_yn").equals("Y")) {
                        Utils.ConvertTextView(findViewById(R.id.tv_lineup_state)).setText("금일 라인업 기준입니다.");
                    } else {
                        Utils.ConvertTextView(findViewById(R.id.tv_lineup_state)).setText("라인업 발표 전으로 최근 라인업 기준입니다.");
                    }

                    findViewById(R.id.tv_table_header_war).setVisibility(View.GONE);
                    if (CommonValue.DATA_LEAGUE_ID == 1 &&
                            m_layoutComboBox.getComboBoxCode().equals("A")) {
                        findViewById(R.id.tv_table_header_war).setVisibility(View.VISIBLE);
                    }

                    // The only header this class adds is viewEmpty, so any header present is taken
                    // as that placeholder and removed before the new rows are shown.
                    if (m_list.getHeaderViewsCount() > 0) {
                        m_list.removeHeaderView(viewEmpty);
                    }
                    // With no "startpit" array the pitcher row is hidden; otherwise only its first
                    // entry is used, and its name is underlined to show that it can be clicked.
                    if( Utils.isNull(m_jInfo.getArray("startpit"))		) {
                        layout_startpit.setVisibility(View.GONE);
                    } else {
                        layout_startpit.setVisibility(View.VISIBLE);
                        tv_startpit_nm.setText(m_jInfo.getArray("startpit").get(0).getString("p_nm"));
                        tv_startpit_nm.setPaintFlags(tv_startpit_nm.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        layout_startpit_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject json = new JSONObject();
                                try {
                                    // The ids are read from m_jInfo when the click happens, so
                                    // after a later fetch the click opens the pitcher from the
                                    // newest response.
                                    json.put("p_id", m_jInfo.getArray("startpit").get(0).getString("p_id"));
                                    json.put("t_id", m_jInfo.getArray("startpit").get(0).getString("t_id"));

                                    iListener.startEvent(Utils.EventType.view_player_personal_record, new JContainer(json));
                                } catch (JSONException e) { }
                            }
                        });
                    }

                    // The adapter takes the response array as its data; notifyDataSetChanged
                    // redraws the list, and getCount then reflects the new size.
                    m_adapter.m_listData = m_jInfo.getArray("list");
                    m_adapter.notifyDataSetChanged();

                    if (m_adapter.getCount() == 0) {
                        try {
                            m_list.addHeaderView(viewEmpty);
                            ViewGroup.LayoutParams params = m_list.getLayoutParams();
                            // With no rows the list is shrunk to a fixed height so that only the
                            // empty placeholder shows; any exception here is ignored.
                            params.height = getResources().getDimensionPixelOffset(R.dimen.dp_size_50);
                            m_list.setLayoutParams(params);
                        } catch (Exception e) { }
                    } else {
                        // size the list to fit all rows
                        int totalHeight = 0;

                        // Each row is inflated fresh and measured with the list's width as the
                        // limit and no height limit, so the summed heights fit every row.
                        int desiredWidth = MeasureSpec.makeMeasureSpec(m_list.getWidth(), MeasureSpec.AT_MOST);
                        for (int i = 0; i < m_adapter.getCount(); i++) {
                            View listItem = m_adapter.getView(i, null, m_list);
                            listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
                            totalHeight += listItem.getMeasuredHeight();
                        }

                        ViewGroup.LayoutParams params = m_list.getLayoutParams();
                        // The total adds one divider between each pair of rows, e.g. 3 rows of 40
                        // px with 2 px dividers give 120 + 2 × 2 = 124 px.
                        params.height = totalHeight + (m_list.getDividerHeight() * (m_adapter.getCount() - 1));
                        m_list.setLayoutParams(params);
                    }
                }
            }
            // Closes the progress indicator opened in onPreExecute, whatever the outcome of the
            // request.
            iListener.openProgress(false);
        }
    }
}
