/*
 * Shows a paged list of board posts for one date, filtered by a category combo box, and raises a
 * popup event when a row is tapped. setDate stores the date and starts GetCodeList, which loads
 * the category codes, fills the combo box with an extra leading entry, then requests page 1
 * through GetBoardTodayFuturesList. That task reads the combo box's current code and g_date,
 * rebuilds the page navigation and swaps the adapter's rows; changing the combo item or picking a
 * page reruns it. Both tasks open the progress indicator before their call and close it
 * afterwards.
 */
package com.welvano.main.menu.news;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ComboBoxLayout;
import com.welvano.comlayout.PageNavigationLayout;
import com.welvano.comlayout.PageNavigationListener;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CustomListViewAdapter;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsTodayFuturesLayout extends MyFrameLayout {
    /**
     * Single listener shared by the block view, every row and the combo box; setOnListener passes
     * the outside listener into it.
     */
    private final InternalListener iListener = new InternalListener();

    /**
     * One empty-state header reused across loads: it is removed before each result is applied and
     * added back only when the list is empty, so the ListView never holds it twice.
     */
    private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

    /**
     * Sent as gday_ds; init sets it in yyyyMMdd form, and it stays empty until setDate runs.
     */
    private String g_date = "";
    private PageNavigationLayout m_navigation;
    private ListView m_list;
    private ListViewAdapter m_adapter;
    private ComboBoxLayout m_layoutComboBoxReportFlag;

    public NewsTodayFuturesLayout(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        // Runs from the constructor, so every view found here exists before init() wires the
        // listeners.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_news_today_futures, this, true);

        m_layoutComboBoxReportFlag = (ComboBoxLayout) findViewById(R.id.btn_combobox_report_flag);

        m_adapter = new ListViewAdapter();
        m_list = (ListView) findViewById(R.id.m_list);
        m_list.setAdapter(m_adapter);

        m_navigation = (PageNavigationLayout) findViewById(R.id.m_navigation);
        m_navigation.setPageNavigationListener(new NoticePageNavigationListner());

        Utils.setScreenName(getContext(), tag);
    }

    @Override
    public void init() {
        findViewById(R.id.layout_block).setOnClickListener(iListener);
        // Starts with today's date, which loads the category codes and then page 1.
        setDate(Utils.getNowDateFormat("yyyyMMdd"));
        m_layoutComboBoxReportFlag.setOnListener(iListener);
    }

    public void setDate(String date) {
        g_date = date;
        new GetCodeList().execute();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {
    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            // Builds boardScCd, boardSe, boardTitle, board_sc_cd and method from the tapped row's
            // data and hands them to a show_popup event; boardScCd is fixed to "hasImage" whatever
            // the row holds.
            if (v.getId() == R.id.frm_news) {
                JSONObject obj = new JSONObject();
                try {
                    // The row data is the "vo" entry that getView stores in the view map.
                    HashMap map = (HashMap) v.getTag();
                    JContainer jContainer = (JContainer) map.get("vo");

                    obj.put("boardScCd", "hasImage");
                    obj.put("boardSe", jContainer.getString("board_se"));
                    obj.put("boardTitle", jContainer.getString("board_sc_nm"));
                    obj.put("board_sc_cd", jContainer.getString("board_sc_cd"));
                    obj.put("method", "GetBoardView");

                } catch (JSONException e) {

                }
                // Built even if a put threw, so the event carries whatever keys were added before
                // the exception.
                JContainer jContainer = new JContainer(obj);
                startEvent(Utils.EventType.show_popup, jContainer);

            }
        }

        @Override
        public void onEvent(MyEvent event) {
            Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

            // Unlike onClick, events stop here when offline, so no reload starts.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (event.type) {
                // Reloads the category codes, which on success also reloads page 1.
                case combobox_complete_set_team:
                    new GetCodeList().execute();
                    break;

                case combobox_changed_item:
                    // A new category always restarts at page 1 instead of keeping the current page
                    // number.
                    new GetBoardTodayFuturesList().execute("1");
                    break;

                default:
                    super.onEvent(event);
                    break;
            }
        }
    }


    protected class ListViewAdapter extends CustomListViewAdapter {

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Views are looked up once per inflated row and cached in a map stored as the row's
            // tag; recycled rows reuse that map.
            if (convertView == null) {
                convertView = LayoutInflater.from(NewsTodayFuturesLayout.this.getContext()).inflate(R.layout.item_main_menu_news_today_futures, null);
                viewMap = new HashMap<>();

                viewMap.put("iv_img", convertView.findViewById(R.id.iv_img));
                viewMap.put("tv_part_nm", convertView.findViewById(R.id.tv_part_nm));
                viewMap.put("iv_new_yn", convertView.findViewById(R.id.iv_new_yn));
                viewMap.put("tv_board_tt", convertView.findViewById(R.id.tv_board_tt));
                viewMap.put("tv_reg_dt", convertView.findViewById(R.id.tv_reg_dt));
                viewMap.put("btn_viewer", convertView.findViewById(R.id.btn_viewer));
                viewMap.put("frm_news", convertView.findViewById(R.id.frm_news));

                convertView.setTag(viewMap);
            } else {
                viewMap = (HashMap) convertView.getTag();
            }

            final JContainer data = m_listData.get(position);
            // Stores this row's data under "vo" so the click handler can tell which post was
            // tapped.
            viewMap.put("vo", data);

            try {
                Picasso.with(NewsTodayFuturesLayout.this.getContext())
                        .load(Utils.urlEncoderUTF8(data.getString("img_url")))
                        .fit()
                        .into(Utils.ConvertImageView(viewMap.get("iv_img")));

                ((TextView) viewMap.get("tv_part_nm")).setText(String.format("[%s]", data.getString("part_nm")));

                // INVISIBLE rather than GONE keeps the badge's space when new_yn is anything but
                // "Y".
                if (data.getString("new_yn").equals("Y")) {
                    ((TextView) viewMap.get("iv_new_yn")).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) viewMap.get("iv_new_yn")).setVisibility(View.INVISIBLE);
                }
                ((TextView) viewMap.get("tv_board_tt")).setText(data.getString("board_tt"));
                ((TextView) viewMap.get("tv_reg_dt")).setText(data.getString("reg_dt"));

                viewMap.put("vo", data);
                // The frm_news id is the one onClick checks for, so only this area opens the
                // popup.
                final LinearLayout item = (LinearLayout)viewMap.get("frm_news");
                item.setOnClickListener(iListener);

            } catch (Exception e) {

            }

            return convertView;
        }
    }

    protected class GetCodeList extends AsyncTask<String, Void, Void> {

        private JContainer m_jInfoCombo;
        private final String tag9 = this.getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... params) {
            WSComp wsComp = new WSComp("General.asmx", "GetCodeList");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("part_sc", "리포트");

            m_jInfoCombo = APICall.getInstance().GetWebServiceData("https://api.ballpark-data.example/ws/", wsComp);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!Utils.isNull(m_jInfoCombo) && m_jInfoCombo.isSuccess()) {
                ArrayList<JContainer> list = m_jInfoCombo.getArray("list");
                // One extra slot for the leading entry: with 3 codes from the server both arrays
                // have length 4, index 0 holds the fixed entry with an empty code, and indices 1
                // to 3 take list items 0 to 2.
                String[] codeList = new String[list.size() + 1];
                String[] codeNameList = new String[list.size() + 1];

                for (int i = 0; i <= list.size(); i++) {
                    if (i == 0) {
                        codeList[0] = "";
                        codeNameList[0] = "전체";
                    } else {
                        codeList[i] = list.get(i - 1).getString("part_cd");
                        codeNameList[i] = list.get(i - 1).getString("part_nm");
                    }
                }
                m_layoutComboBoxReportFlag.setBuilder(codeList, codeNameList);

                // Requested only after setBuilder, so the list call reads the newly filled combo
                // box's code.
                new GetBoardTodayFuturesList().execute("1");
            }
            // Runs whether or not the call succeeded, matching onPreExecute; on failure the list
            // is not requested.
            iListener.openProgress(false);
        }
    }

    protected class GetBoardTodayFuturesList extends AsyncTask<String, Void, Void> {
        private int targetPage;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);
        }

        @Override
        protected Void doInBackground(String... params) {
            // The page arrives as a string, for example "3" from the navigation, and is kept so
            // onPostExecute can select it.
            targetPage = Integer.parseInt(params[0]);

            WSComp wsComp = new WSComp("Board.asmx", "GetBoardTodayFuturesList");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("currentPage", targetPage);

            // The combo box code and g_date are read when the request is built, so each run uses
            // the filter and date current at that moment.
            wsComp.addParam("part_cd", m_layoutComboBoxReportFlag.getComboBoxCode());
            wsComp.addParam("t_id", "");
            wsComp.addParam("gday_ds",g_date);
            m_jInfo = APICall.getInstance().GetWebServiceData("https://api.ballpark-data.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // When the call fails or returns null nothing on screen changes; only the progress
            // indicator is closed.
            if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
                /**
                 * 변수설명
                 * 1. 총 글수
                 * 2. 한 페이지당 글수
                 * 3. 보여질 페이지수
                 * 4. 시작페이지에 있는 페이지
                 */
                m_navigation.init(m_jInfo.getNumber("totcount_cn"), m_jInfo.getNumber("pageSize"), 10, targetPage);
                // The only header ever added is viewEmpty, so removing it here keeps an earlier
                // empty message from staying above new rows.
                if (m_list.getHeaderViewsCount() > 0) {
                    m_list.removeHeaderView(viewEmpty);
                }

                if(m_jInfo.getArray("list").size()==0) {
                    try {
                        TextView empty_txt = Utils.ConvertTextView(viewEmpty.findViewById(R.id.tv_no_data_txt));
                        // The message shows g_date reformatted as yyyy.MM.dd.
                        empty_txt.setText(String.format("해당 날짜 뉴스가 없습니다.(%s)", Utils.getDateFormat(g_date, "yyyy.MM.dd")));
                        m_list.addHeaderView(viewEmpty);
                    } catch (Exception e){

                    }
                }

                // Replaces the whole row list with the returned page, not appending to it.
                m_adapter.m_listData = m_jInfo.getArray("list");
                m_adapter.notifyDataSetChanged();
            }
            iListener.openProgress(false);
        }
    }

    /**
     * Each page selection fetches that page with the current filter and date.
     */
    protected class NoticePageNavigationListner extends PageNavigationListener {
        @Override
        public void onSelectChanged(int selectedNum) {
            new GetBoardTodayFuturesList().execute(Integer.toString(selectedNum));
        }
    }
}
