/*
 * Shows one player's award history in a list that is loaded from the records web service. Two
 * toggle buttons, year and award, choose the grouping, and the pressed button's tag is sent as
 * part_sc. init(p_id) stores the player and clicks the year button, and InternalListener then
 * starts GetPersonalPlayerRecordPrize. That task clears the list and fetches in the background,
 * passing the response through the shared m_jInfo field. It then either fills ListViewAdapter and
 * sizes the list to fit every row, or shows the empty-state header.
 */
package com.welvano.main.personalrecord.hitter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

public class HitterAward extends MyFrameLayout {
    private final InternalListener iListener = new InternalListener();
    private String p_id;
    // 리스트
    private ListView m_list;
    private ListViewAdapter m_adapter;
    // 빈 화면 아이템
    private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

    public HitterAward(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        LayoutInflater infalInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view is needed first, because every later findViewById call looks
        // inside the inflated layout.
        infalInflater.inflate(R.layout.layout_player_personal_record_hitter_award, this, true);
        // 빈 화면 아이템
        Utils.ConvertTextView(viewEmpty.findViewById(R.id.tv_no_data_txt)).setText("수상 내역이 없습니다.");
        // 리스트뷰 어떻게 설정할 것인가.
        m_adapter = new ListViewAdapter();
        m_list = findViewById(R.id.m_list);
        m_list.setAdapter(m_adapter);
        Utils.setScreenName(getContext(), tag);
    }

    /**
     * p_id must be set before init, because the request built in doInBackground sends it.
     */
    public void init(String p_id) {
        this.p_id = p_id;
        init();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_year).setOnClickListener(iListener);
        findViewById(R.id.btn_award).setOnClickListener(iListener);
        // performClick goes through InternalListener, so the first request only starts when the
        // device is connected and btn_year is not already selected.
        findViewById(R.id.btn_year).performClick();
    }

    /**
     * 선택된 구분으로 수상 내역 재요청
     */
    public void resetData() {
        // Repeats the request with the selected button's tag, and falls back to the award button
        // whenever the year button is not selected.
        if (findViewById(R.id.btn_year).isSelected()) {
            new GetPersonalPlayerRecordPrize(findViewById(R.id.btn_year).getTag().toString()).execute();
        } else {
            new GetPersonalPlayerRecordPrize(findViewById(R.id.btn_award).getTag().toString()).execute();
        }
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    //	기록실 > 선수 기록조회 > 수상 내역 > 상세 리스트 API
    protected class GetPersonalPlayerRecordPrize extends AsyncTask<String, Void, Void> {
        private final String tag9 = this.getClass().getSimpleName();

        /**
         * Holds the pressed button's tag; the adapter compares it with "YEAR" to choose the row
         * text format.
         */
        private String part_sc;

        public GetPersonalPlayerRecordPrize(String part_sc) {
            this.part_sc = part_sc;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress view opened here is closed at the end of onPostExecute on both the
            // failure and success paths.
            iListener.openProgress(true);
            // 스크롤 맨위로
            m_list.setSelection(0);
            m_list.smoothScrollToPosition(0);
            // Old rows are cleared before the request, so a slow or failed reply never leaves the
            // previous grouping on screen.
            m_adapter.m_listData = null;
            m_adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(String... params) {
            WSComp wsComp = new WSComp("Record.asmx", "GetPersonalPlayerRecordPrize");
            wsComp.addParam("userSe", SharedSet.getInstance().userse());
            wsComp.addParam("phoneType", 0);
            wsComp.addParam("p_id", p_id);
            wsComp.addParam("part_sc", part_sc);
            // The response goes into the shared m_jInfo so that onPostExecute can read it on the
            // UI thread.
            m_jInfo = APICall.getInstance().GetWebServiceData("https://records.example/ws/", wsComp);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On a null or failed response nothing else changes except that the progress view is
            // closed.
            if (Utils.isNull(m_jInfo) || !m_jInfo.isSuccess()) {
            } else {
                // 빈 화면 헤더 제거
                if (m_list.getHeaderViewsCount() > 0) {
                    m_list.removeHeaderView(viewEmpty);
                }
                if (m_jInfo.getArray("list").size() == 0) {
                    try {
                        // Any exception thrown while adding the header is ignored.
                        m_list.addHeaderView(viewEmpty);
                    } catch (Exception e) {
                    }
                } else {
                    //데이터 처리해서 뿌려주.
                    m_adapter.setPartSc(part_sc);
                    m_adapter.m_listData = m_jInfo.getArray("list");
                    m_adapter.notifyDataSetChanged();
                    // Each row is measured at most the list's width with unbounded height, and the
                    // heights are summed. The dividers between rows are then added, so the list's
                    // height covers every row at once. For example, 3 rows of 100px with a 2px
                    // divider give 300 + 2 × 2 = 304.
                    int listViewWidth = View.MeasureSpec.makeMeasureSpec(m_list.getWidth(), View.MeasureSpec.AT_MOST);

                    int totalHeight = 0;
                    for (int i = 0; i < m_adapter.getCount(); i++) {
                        View listItem = m_adapter.getView(i, null, m_list);
                        int x1 = View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED);
                        listItem.measure(listViewWidth, x1);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = m_list.getLayoutParams();
                    params.height = totalHeight + (m_list.getDividerHeight() * (m_adapter.getCount() - 1));
                    m_list.setLayoutParams(params);
                }
            }
            iListener.openProgress(false);
        }
    }

    // ---------------------------------------------------------------------------
    protected class InternalListener extends MyInternal.MyListener implements View.OnTouchListener {
        private final String tag9 = this.getClass().getSimpleName();

        @Override
        public void onClick(View v) {
            // 인터넷 상태를 체크한다.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            // 키보드 숨김
            closeKeyboard();
            int id = v.getId();
            // Clicking the already-selected button does nothing, so repeated taps do not send
            // duplicate requests.
            if ((id == R.id.btn_award || id == R.id.btn_year) && !v.isSelected()) {
                // 버튼 선택 초기화
                findViewById(R.id.btn_year).setSelected(false);
                findViewById(R.id.btn_award).setSelected(false);
                // 버튼 선택 객체 저장
                v.setSelected(true);
                // 데이터 요청
                new GetPersonalPlayerRecordPrize(v.getTag().toString()).execute();
            }
        }
    }

    protected class ListViewAdapter extends BaseAdapter {
        /**
         * Assigned directly by the task; null counts as zero rows.
         */
        public ArrayList<JContainer> m_listData;
        /**
         * Reassigned on every getView call to the holder of the row being bound.
         */
        private ViewHolder m_holder;
        private String part_sc;

        @Override
        public int getCount() {
            if (Utils.isNull(m_listData))
                return 0;
            return m_listData.size();
        }

        @Override
        public Object getItem(int index) {
            if (Utils.isNull(m_listData))
                return null;
            return m_listData.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setPartSc(String part_sc) {
            this.part_sc = part_sc;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.item_player_personal_record_award_list, null);
                m_holder = new ViewHolder();
                m_holder.tv_title = convertView.findViewById(R.id.tv_title);
                m_holder.tv_contents = convertView.findViewById(R.id.tv_contents);
                convertView.setTag(m_holder);
            } else {
                m_holder = (ViewHolder) convertView.getTag();
            }

            // Each item carries flag_nm as the title and its own nested list of entries. In YEAR
            // mode a line is just sc_nm; otherwise it is "season_id sc_nm". Lines are joined by
            // newlines with none at the end, so two entries give "2019 A\n2020 B".
            JContainer m_item = m_listData.get(position);
            m_holder.tv_title.setText(m_item.getString("flag_nm"));
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < m_item.getArray("list").size(); i++) {
                // part_sc is set through setPartSc before data is assigned in onPostExecute, so it
                // is set whenever rows exist.
                if (part_sc.equals("YEAR")) {
                    sb.append(String.format("%s",
                            m_item.getArray("list").get(i).getString("sc_nm")));
                } else {
                    sb.append(String.format("%s %s",
                            m_item.getArray("list").get(i).getString("season_id"),
                            m_item.getArray("list").get(i).getString("sc_nm")));
                }
                if (i < m_item.getArray("list").size() - 1)
                    sb.append("\n");
            }
            m_holder.tv_contents.setText(sb.toString());
            return convertView;
        }

    }

    // getView 로 인해 재활용 시 아이템의 값을 빠르게 읽어오기 위해 뷰홀더 패턴 사용
    protected class ViewHolder {
        /**
         * Stored as the row view's tag, so recycled rows skip the findViewById lookups.
         */
        TextView tv_title;
        TextView tv_contents;
    }

    /**
     * Nothing is released here.
     */
    @Override
    public void destroy() {
    }
}
