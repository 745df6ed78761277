/*
 * Shows a paged community board search: a search bar and a field picker choose the query, an
 * AsyncTask fetches one page of posts from a web service, and an adapter renders the posts
 * gathered so far in a list that loads the next page when scrolled to the bottom. A new search, a
 * picker change or a refresh clears the adapter's data and resets the page to 1 before starting a
 * GetCommunityList task. The bottom-reached listener instead advances the page and appends.
 * m_nowPage, mLockListView, searchValue and selectedSearchIdx are shared between the UI handlers
 * and the task. The lock flag holds back further scroll-triggered loads while one is pending.
 */
package com.welvano.main.menu.community;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ExtScrollListView;
import com.welvano.comlayout.SearchBarLayout;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;

public class CommunitySearchList extends MyFrameLayout {

    private SearchBarLayout m_layoutSearchBar;

    private TextView tv_search_select;
    private ImageView iv_search_select;
    private AlertDialog alertSearch;

    private ExtScrollListView m_list;
    private ListViewAdapter m_adapter;

    /**
     * One listener handles the search bar, both picker views and row clicks, and carries the
     * outward listener set through setOnListener.
     */
    private final InternalListener iListener		= new InternalListener();

    /**
     * Sent unchanged as the sccode parameter of every board request.
     */
    private final int boardScCode = 9999;
    /**
     * Index into searchItemsStr; GetCommunityList turns it into the request's search type.
     */
    private int selectedSearchIdx = 0;
    /**
     * Inflated once and reused as the list header for an empty first page; onPostExecute adds and
     * removes this same instance.
     */
    private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
    /**
     * True while a scroll-triggered load is in flight or after a page came back empty, so
     * bottom-reached events are ignored until a page with posts arrives or a failed page is rolled
     * back.
     */
    private boolean mLockListView = false;
    /**
     * One-based page number sent as currentpage; a task fetches whatever value this holds when it
     * runs.
     */
    private int m_nowPage = 1;
    private String[] searchItemsStr;

    private String searchValue = "";


    /**
     * Construction runs preInit at once, so every view field is bound before the instance is used.
     */
    public CommunitySearchList(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {
        // Inflates with attachToRoot true, so the search view becomes this layout's child and the
        // findViewById calls below find its views.
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_community_list_search_view, this, true);

        m_layoutSearchBar = findViewById(R.id.m_searchbar);

        m_layoutSearchBar.setOnListener(iListener);

        tv_search_select = findViewById(R.id.tv_search_select);
        iv_search_select = findViewById(R.id.iv_search_select);

        tv_search_select.setOnClickListener(iListener);
        iv_search_select.setOnClickListener(iListener);

        // Their order fixes which index maps to which search type in GetCommunityList.
        searchItemsStr = new String[] {"제목", "닉네임"};
        selectedSearchIdx = 0;

        // Called after searchItemsStr and selectedSearchIdx are set, because the dialog is built
        // once from both.
        setBuilder();

        m_list = findViewById(R.id.m_list);

        // Zero height with weight 1 lets the list fill the space left below the search bar when
        // the parent is a vertical LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        m_list.setLayoutParams(layoutParams);

        m_adapter = new ListViewAdapter();
        m_list.setAdapter(m_adapter);

        // With the lock clear it locks, advances the page and fetches; e.g. on page 2 a bottom
        // reach requests page 3 and ignores further reaches until that response unlocks.
        m_list.setOnBottomReachedListener(new ExtScrollListView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                if (!mLockListView) {
                    mLockListView = true;
                    m_nowPage++;
                    new GetCommunityList().execute();
                }
            }
        });
    }

    /**
     * Dropping the adapter data makes the next response replace rather than append, and page 1
     * restarts the paging.
     */
    public void setBoardListRefresh() {
        m_adapter.m_listData = null;
        m_nowPage = 1;
        new GetCommunityList().execute();
    }

    /**
     * Builds the single-choice picker; choosing an entry updates the label and index, closes the
     * dialog and reruns the current query from page 1.
     */
    private void setBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        CharSequence[] searchItems = searchItemsStr;

        builder.setSingleChoiceItems(searchItems, selectedSearchIdx, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tv_search_select.setText(searchItems[which]);
                selectedSearchIdx = which;
                dialog.dismiss();

                // Same reset as a refresh, so results for the previous search type are not mixed
                // with the new ones.
                m_adapter.m_listData = null;
                m_nowPage = 1;
                new GetCommunityList().execute();

            }
        });
        alertSearch = builder.create();
    }

    @Override
    public void init() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }


    // Adapter
    protected class ListViewAdapter extends BaseAdapter {

        /**
         * Null means nothing is loaded; getCount then reports 0 and onPostExecute treats the next
         * non-empty page as a replacement instead of an append.
         */
        public ArrayList<JContainer> m_listData;

        /**
         * Reassigned on every getView call, so it holds the row being bound only during that call.
         */
        private ViewHolder m_holder;

        @Override
        public int getCount() {
            if(Utils.isNull(m_listData)) return 0;
            else return m_listData.size();
        }

        @Override
        public Object getItem(int position) {
            if(Utils.isNull(m_listData)) return null;
            else return m_listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row when nothing is recycled or the recycled view carries no holder
            // tag; otherwise the holder stored on the view is reused.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_layout_community_board_list, null);

                m_holder = new ViewHolder();

                m_holder.iv_category             = convertView.findViewById(R.id.iv_category);
                m_holder.tv_title                = convertView.findViewById(R.id.tv_title);
                m_holder.iv_file                 = convertView.findViewById(R.id.iv_file);
                m_holder.tv_comment              = convertView.findViewById(R.id.tv_comment);
                m_holder.iv_lv                   = convertView.findViewById(R.id.iv_lv);
                m_holder.tv_lv                   = convertView.findViewById(R.id.tv_lv);
                m_holder.tv_nickname             = convertView.findViewById(R.id.tv_nickname);
                m_holder.tv_reg_date             = convertView.findViewById(R.id.tv_reg_date);
                m_holder.tv_read_cn              = convertView.findViewById(R.id.tv_read_cn);
                m_holder.tv_recommend            = convertView.findViewById(R.id.tv_recommend);
                m_holder.tv_against              = convertView.findViewById(R.id.tv_against);

                convertView.setTag(m_holder);
            } else {
                m_holder = (ViewHolder) convertView.getTag();
            }

            // Every view in the holder is set on each branch below, so a recycled row keeps
            // nothing from the post it showed before.
            final JContainer item = m_listData.get(position);

            // An unknown or non-numeric sc_code yields null and hides the icon with INVISIBLE,
            // which keeps its space so titles stay aligned.
            if (getBoardScImageResource(item.getString("sc_code")) != null) {
                m_holder.iv_category.setVisibility(View.VISIBLE);
                m_holder.iv_category.setBackgroundResource(getBoardScImageResource(item.getString("sc_code")));
            } else {
                m_holder.iv_category.setVisibility(View.INVISIBLE);
            }

            m_holder.tv_title.setText(item.getString("title"));

            // The attachment icon uses GONE, so rows without an image file give its space to the
            // views beside it.
            if (item.getNumber("is_imagefile") > 0) {
                m_holder.iv_file.setVisibility(View.VISIBLE);
            } else {
                m_holder.iv_file.setVisibility(View.GONE);
            }

            String tmpComment = "";
            // Caps the displayed count: 150 comments shows "99+", 42 shows "42".
            if (item.getNumber("comment_cnt") > 99) {
                tmpComment = "99+";
            } else {
                tmpComment = item.getString("comment_cnt");
            }
            m_holder.tv_comment.setText(tmpComment);

            m_holder.tv_read_cn.setText(String.format("조회: %s", item.getString("read_cnt")));

            m_holder.tv_recommend.setText(String.format("추천: %s", item.getString("agree_cnt")));

            m_holder.tv_against.setText(String.format("반대: %s", item.getString("disagree_cnt")));

            // With exp_yn "Y" the level number and icon come from exp_no. Otherwise the icon comes
            // from classno and tv_lv is cleared.
            if (item.getString("exp_yn").equals("Y")) {
                m_holder.tv_lv.setText(item.getString("exp_no"));
                m_holder.iv_lv.setBackgroundResource(Utils.getImageReosurceIconNewLvLarge(getContext(), item.getNumber("exp_no")));
                m_holder.iv_lv.setVisibility(View.VISIBLE);
            } else {
                m_holder.tv_lv.setText("");
                m_holder.iv_lv.setBackgroundResource(Utils.getImageReosurceIconLvLarge(getContext(), item.getNumber("classno")));
                m_holder.iv_lv.setVisibility(View.VISIBLE);
            }

            m_holder.tv_nickname.setVisibility(View.VISIBLE);

            m_holder.tv_reg_date.setText(item.getString("regist_time"));

            // 유저 닉네임
            m_holder.tv_nickname.setText(item.getString("nickname"));
            // Selected state is what lets a TextView configured for marquee scroll a long
            // nickname.
            m_holder.tv_nickname.setSelected(true);
            m_holder.tv_nickname.setTag(item);

            // View
            convertView.setTag(R.id.key_value_1, item);
            // The post is stored under key_value_1 because the default tag holds the ViewHolder;
            // the listener reads it back at click time, so a recycled row reports the post it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iListener.startEvent(Utils.EventType.community_search_view, (JContainer) v.getTag(R.id.key_value_1));
                }
            });

            return convertView;
        }
    }

    /**
     * Caches one row's child views so recycled rows skip repeated findViewById lookups.
     */
    protected class ViewHolder {
        private ImageView iv_category;
        private TextView tv_title;
        private ImageView iv_file;
        private TextView tv_comment;
        private TextView tv_lv;
        private ImageView iv_lv;
        private TextView tv_nickname;
        private TextView tv_reg_date;
        private TextView tv_read_cn;
        private TextView tv_recommend;
        private TextView tv_against;
    }

    /**
     * A parse failure is swallowed and, like any code outside the listed cases, returns null.
     */
    private Integer getBoardScImageResource(String boardSc) {

        try {
            switch (Integer.parseInt(boardSc)) {
                case 1:
                    return R.drawable.ico_bbscategory_1;
                case 2:
                    return R.drawable.ico_bbscategory_2;
                case 3:
                    return R.drawable.ico_bbscategory_3;
                case 210:
                    return R.drawable.ico_bbscategory_210;
                case 300:
                    return R.drawable.ico_bbscategory_300;
                case 301:
                    return R.drawable.ico_bbscategory_301;
                case 302:
                    return R.drawable.ico_bbscategory_302;
                case 400:
                    return R.drawable.ico_bbscategory_400;
            }
        } catch (Exception e) { }

        return null;
    }

    /**
     * onPreExecute shows progress and picks the search type on the UI thread, doInBackground calls
     * the board service, and onPostExecute merges the page and updates paging state. Each run
     * needs a new instance, since an AsyncTask executes only once.
     */
    protected class GetCommunityList extends AsyncTask<Integer, Void, JContainer> {

        private final String tag9 = this.getClass().getSimpleName();
        private String searchType = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            iListener.openProgress(true);

            // Compares the selected label rather than the index: the entry at index 1 sends
            // "NICKNM", any other sends "TITLE".
            searchType = searchItemsStr[selectedSearchIdx].equals("닉네임") ? "NICKNM" : "TITLE";
        }

        @Override
        protected JContainer doInBackground(Integer... params) {
            Say.d(tag, tag9, "BOARD_SC [" + boardScCode + "] currentpage [" + m_nowPage + "] searchType [" + searchType + "] searchValue [" + searchValue + "]");

            String searchEncodeValue = Utils.urlEncoderUTF8(searchValue);

            // The request carries the session value from SharedSet, the fixed board code, the
            // current page, the search type and the UTF-8 URL-encoded query.
            WSComp ws = new WSComp("BTLBBS.asmx", "GetBoardList");
            ws.addParam("userse", SharedSet.getInstance().userse());
            ws.addParam("sccode", boardScCode);
            ws.addParam("currentpage", "" + m_nowPage);
            ws.addParam("searchtype", searchType);
            ws.addParam("searchvalue", searchEncodeValue);

            JContainer result = APICall.getInstance().GetWebServiceData("https://board-api.example/ws/", ws);

            return result;
        }

        @Override
        protected void onPostExecute(JContainer container) {
            // A null or unsuccessful response skips every list change.
            if (!Utils.isNull(container) && container.isSuccess()) {
                try {
                    // Removes the empty-state header left by an earlier empty first page;
                    // exceptions from the removal are ignored.
                    if (m_list.getHeaderViewsCount() > 0) m_list.removeHeaderView(viewEmpty);
                } catch (Exception e) { }

                // A non-empty page either becomes the list (first page) or is appended item by
                // item in server order; e.g. 20 posts then 15 more give 35 rows.
                if (container.getArray("board").size() > 0) {
                    if (m_adapter.m_listData == null) {
                        m_adapter.m_listData = container.getArray("board");
                    } else {
                        for (int i = 0; i < container.getArray("board").size(); i++) {
                            JContainer mapItem = container.getArray("board").get(i);
                            m_adapter.m_listData.add(mapItem);
                        }
                    }

                    mLockListView = false;
                } else {
                    // An empty page adds the empty header only when nothing is loaded; on later
                    // pages it just marks the end, and the lock stays set so scrolling stops
                    // requesting.
                    if (m_adapter.m_listData == null) m_list.addHeaderView(viewEmpty);

                    mLockListView = true;
                }

                // Only a successful response changes the list. The progress indicator closes
                // either way.
                m_adapter.notifyDataSetChanged();
            } else if (m_nowPage > 1) {
                // A failed next page is requested again on the next bottom-reached event.
                m_nowPage--;
                mLockListView = false;
            }

            iListener.openProgress(false);
        }
    }

    /**
     * Calls startEvent and openProgress are taken from MyInternal.MyListener; this subclass adds
     * the click handling for the search bar and picker views.
     */
    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = this.getClass().getSimpleName();

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            // A missing connection only shows a toast; the click is still handled below.
            if (isNotConnectedAvailable()) toast(getResources().getString(R.string.disconnected));

            switch (v.getId()) {
                case R.id.btn_search_bar: {
                    // The search bar passes its text in the key_value_1 tag; an empty query shows
                    // a toast and returns without clearing the list.
                    if (v.getTag(R.id.key_value_1).toString().length() == 0) {
                        toast("검색조건을 입력하세요.");
                        return;
                    }

                    // Stored so later page loads and picker changes reuse this query.
                    searchValue = v.getTag(R.id.key_value_1).toString();

                    m_adapter.m_listData = null;
                    m_nowPage = 1;

                    new GetCommunityList().execute();
                    break;
                }

                case R.id.tv_search_select :
                case R.id.iv_search_select :
                    try {
                        // Shows the prebuilt picker; exceptions from show are ignored.
                        alertSearch.show();
                    } catch (Exception e) { }

                    break;

            }
        }
    }

}
