/*
 * Shows a paged list of the users who recommended one board post, loaded from the board web
 * service. The caller builds the view and then calls init(boardId), which starts the first
 * GetRecommenderList task. Each time the list is scrolled to its bottom, the page number goes up
 * and another task runs. The bottom listener and the task share mLockListView and m_nowPage, and
 * the lock blocks further bottom-reach loads while a page request is running or after an empty
 * page. ListViewAdapter draws each row's level icon and nickname, and an empty-state header
 * appears when the first page has no rows.
 */
package com.welvano.main.menu.community;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ExtScrollListView;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

public class CommunityRecommenderDialog extends MyFrameLayout {

    private final InternalListener iListener = new InternalListener();

    private View layout_block;
    private ImageButton btn_close;
    private ExtScrollListView m_list;
    private View viewEmpty;

    /**
     * The board whose recommenders are listed, set by init(String) before the first request.
     */
    private String m_boardId;
    /**
     * The page last requested, starting at 1. It is raised before a next-page request and lowered
     * again if that request fails.
     */
    private int m_nowPage = 1;
    /**
     * True while a next-page request is running or after a page came back empty; in both cases
     * further bottom-reach loads are blocked.
     */
    private boolean mLockListView = false;
    private ListViewAdapter m_adapter;

    public CommunityRecommenderDialog(Context context) {
        super(context);

        // Inflated without a parent so it can be added to and removed from the list as a header
        // view.
        viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

        preInit();
    }

    /* =======================================================
     * Methods for/from SuperClass/Interfaces
     * ======================================================= */
    @Override
    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_community_recommender_dialog, this, true);

        layout_block = findViewById(R.id.layout_block);
        btn_close = (ImageButton) findViewById(R.id.btn_close);

        layout_block.setOnClickListener(iListener);
        btn_close.setOnClickListener(iListener);

        m_list = (ExtScrollListView) findViewById(R.id.m_list);
        // Zero height with weight 1.0 lets a LinearLayout parent give the list all of its
        // remaining height.
        m_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        m_adapter = new ListViewAdapter();
        m_list.setAdapter(m_adapter);
        m_list.setOnBottomReachedListener(new ExtScrollListView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                // Example: after page 1 loads, a bottom reach sets the lock, moves m_nowPage to 2
                // and fetches; another reach while that request runs is ignored.
                if (!mLockListView) {
                    mLockListView = true;
                    m_nowPage = m_nowPage + 1;
                    new GetRecommenderList().execute();
                }
            }
        });

        TextView noNoti = (TextView) viewEmpty.findViewById(R.id.tv_no_data_txt);
        noNoti.setText("추천한 사람이 없습니다.");

        Utils.setScreenName(getContext(), tag);
    }

    /**
     * Must be called after construction. The no-argument init does nothing, and the task needs
     * m_boardId.
     */
    public void init(String p_boardId) {
        m_boardId = p_boardId;

        new GetRecommenderList().execute();
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void init() {
    }

    /* =======================================================
     * Private Custom Object
     * ======================================================= */
    protected class ViewHolder {
        private ImageView iv_lv;
        private TextView tv_lv;
        private TextView tv_nickname;
    }

    protected class ListViewAdapter extends BaseAdapter {
        private ViewHolder m_holder;
        /**
         * Null until the first non-empty page arrives, and later pages are appended to this same
         * list. While it is null, the adapter reports zero rows.
         */
        public ArrayList<JContainer> m_listData;

        @Override
        public int getCount() {
            if (Utils.isNull(m_listData)) return 0;

            return m_listData.size();
        }

        @Override
        public Object getItem(int position) {
            if (Utils.isNull(m_listData)) return null;

            return m_listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A recycled view that has no holder tag is inflated again instead of being reused.
            if (v == null || v.getTag() == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_main_menu_community_recommender_list, null);

                m_holder = new ViewHolder();
                m_holder.iv_lv = (ImageView) v.findViewById(R.id.iv_lv);
                m_holder.tv_lv = (TextView) v.findViewById(R.id.tv_lv);
                m_holder.tv_nickname = (TextView) v.findViewById(R.id.tv_nickname);

                v.setTag(m_holder);
            } else {
                m_holder = (ViewHolder) v.getTag();
            }

            JContainer item = m_listData.get(position);
            // Rows with exp_yn "Y" show exp_no as text and as an icon. Other rows show no text and
            // an icon chosen by classno.
            if (item.getString("exp_yn").equals("Y")) {
                m_holder.tv_lv.setText(item.getString("exp_no"));
                m_holder.iv_lv.setBackgroundResource(Utils.getImageReosurceIconNewLvLarge(getContext(), item.getNumber("exp_no")));
                m_holder.iv_lv.setVisibility(View.VISIBLE);
            }
            else {
                m_holder.tv_lv.setText("");
                m_holder.iv_lv.setBackgroundResource(Utils.getImageReosurceIconLvLarge(getContext(), item.getNumber("classno")));
                m_holder.iv_lv.setVisibility(View.VISIBLE);
            }

            String nick = item.getString("nickname");
            // A null nickname hides the level icon and shows a fixed text in its place.
            if (Utils.isNull(nick)) {
                m_holder.iv_lv.setVisibility(View.INVISIBLE);
                nick = "탈퇴한 회원입니다.";
            }

            m_holder.tv_nickname.setText(nick);

            return v;
        }
    }

    protected class GetRecommenderList extends AsyncTask<Integer, Void, JContainer> {
        private final String tag9 = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            iListener.openProgress(true);
        }

        @Override
        protected JContainer doInBackground(Integer... params) {
            WSComp comp = new WSComp("BTLBBS.asmx", "GetBoardRecommenderList");
            comp.addParam("userse", SharedSet.getInstance().userse());
            // m_nowPage is read on the background thread, after the bottom listener has already
            // raised it.
            comp.addParam("currentpage", m_nowPage + "");
            comp.addParam("boardId", m_boardId);

            return APICall.getInstance().GetWebServiceData("https://bbs.stats-portal.example/ws/", comp);
        }

        @Override
        protected void onPostExecute(JContainer result) {
            // On a null or failed result the list is left as it was, a pending next-page request
            // is undone so a later bottom reach can retry it, and the progress is closed.
            if (!Utils.isNull(result) && result.isSuccess()) {
                try {
                    // Drops the empty header once a successful result arrives; any exception from
                    // the removal is swallowed.
                    if (m_list.getHeaderViewsCount() > 0) {
                        m_list.removeHeaderView(viewEmpty);
                    }
                } catch (Exception e) {
                }

                // For a non-empty page, the first page becomes the adapter's list and later pages
                // are appended row by row. The lock is then released for the next bottom reach.
                if (result.getArray("list").size() > 0) {
                    if (m_adapter.m_listData == null) {
                        m_adapter.m_listData = result.getArray("list");
                    }
                    else {
                        for (int i=0; i < result.getArray("list").size(); i++) {
                            JContainer item = result.getArray("list").get(i);
                            m_adapter.m_listData.add(item);
                        }
                    }

                    mLockListView = false;
                }
                else {
                    // For an empty page, the empty header is added only if nothing was ever
                    // loaded. The lock stays set, so no further pages are requested.
                    if (m_adapter.m_listData == null) {
                        m_list.addHeaderView(viewEmpty);
                    }

                    mLockListView = true;
                }

                // Runs after both success branches, so appended rows or the new header get
                // displayed.
                m_adapter.notifyDataSetChanged();
            }
            else if (mLockListView) {
                // For example, a failed request for page 3 puts m_nowPage back to 2, so the next
                // bottom reach asks for page 3 again.
                m_nowPage = m_nowPage - 1;
                mLockListView = false;
            }

            iListener.openProgress(false);
        }
    }

    /* =======================================================
     * Private class
     *
     * - An instance of MyInternal.MyListener
     * ======================================================= */
    protected class InternalListener extends MyInternal.MyListener implements OnTouchListener {

        @Override
        public void onClick(View v) {
            // Offline clicks only show a toast. A click on layout_block passes this check but
            // matches no case below.
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }

            switch (v.getId()) {
                case R.id.btn_close:
                    iListener.gotoBack();
                    break;
            }
        }
    }
}
