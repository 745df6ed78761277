/*
 * Shows one page of community board posts in a ListView, with a row of up to five page-number
 * buttons and prev/next buttons that move between groups of five pages. Each load runs
 * GetCommunityList: it calls the board web service for the current board code and page number,
 * fills the adapter, and then rebuilds the page buttons from the returned total. For some boards,
 * GetBoardMainMax runs first and fills m_listTop with most-recommended and most-commented posts.
 * GetCommunityList then places those posts above the normal ones. Paging state is shared by the
 * click handlers and the tasks: m_nowPage, m_pageIndex and m_total.
 */
package com.welvano.main.menu.community;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityList extends MyFrameLayout {
    /**
     * One listener instance serves the list item clicks, the prev/next buttons, the progress
     * overlay and the outer listener set through setOnListener.
     */
    private final InternalListener iListener = new InternalListener();
    private CommunityFrame frameCommunity;
    private ArrayList<LinearLayout> prevHeaderItem;
    /**
     * Number of pages, not posts. It is recomputed by setLayoutPaging after each successful load
     * and is 0 until then, so btn_next cannot move before the first load.
     */
    private int m_total = 0;
    /**
     * Zero-based index of the group of five page buttons currently shown: group 0 holds pages 1 to
     * 5, and group 1 holds pages 6 to 10.
     */
    private int m_pageIndex = 0;
    /**
     * One-based page number sent to the service as currentpage.
     */
    private int m_nowPage = 1;
    private ListViewAdapter m_adapter;
    private ListView m_list;
    private LinearLayout m_pages;
    /**
     * Inflated once at construction; onItemClick compares the clicked view against this instance
     * to ignore taps on it.
     */
    private View viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
    /**
     * Filled only by GetBoardMainMax, with every entry tagged type "top". GetCommunityList copies
     * it to the head of the list for boards outside the excluded set.
     */
    public ArrayList<JContainer> m_listTop = new ArrayList<>();

    private static final int BOARD_NOTICE = 1;
    private static final int BOARD_TALK_CHAT = 2;
    private static final int BOARD_TALK_HUMOR = 210;
    private static final int BOARD_MY = 100;
    private static final int BOARD_ANALYSIS = 3;
    private static final int BOARD_BEST = 9;
    private static final int BOARD_TALK_NEWS = 302;
    private static final int BOARD_TALK_WEATHER = 301;
    private static final int BOARD_TALK_QUESTION = 300;
    private static final int BOARD_SUGGEST = 400;
    private static final int BOARD_TALK_WHOLE = 399;

    /**
     * Board code sent as sccode, and also used to choose the request, the merge of top posts and
     * whether rows show author details.
     */
    private int boardScCode;

    public CommunityList(Context context) {
        super(context);
        preInit();
    }

    public void preInit() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_main_menu_community_list, this, true);

        m_list = (ListView) findViewById(R.id.m_list);
        m_list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        m_adapter = new ListViewAdapter();
        m_list.setAdapter(m_adapter);
        m_list.setOnItemClickListener(iListener);
        findViewById(R.id.btn_prev).setOnClickListener(iListener);
        m_pages = (LinearLayout) findViewById(R.id.area_pages);
        findViewById(R.id.btn_next).setOnClickListener(iListener);
    }

    /**
     * A null view skips loading entirely. Otherwise paging is reset to page 1 before a task runs,
     * so a later board never starts on an old page.
     */
    public void init(View v, CommunityFrame communityFrame) {
        frameCommunity = communityFrame;
        if (v != null) {
            // The code is set just above the switch, so the default branch runs. That branch also
            // records the board on the frame before loading.
            boardScCode = BOARD_NOTICE;
            switch (boardScCode) {
                case BOARD_TALK_QUESTION:
                case BOARD_TALK_WEATHER:
                case BOARD_TALK_NEWS:
                    m_pageIndex = 0;
                    m_nowPage = 1;
                    m_total = 0;
                    // GetBoardMainMax chains to GetCommunityList itself once the top posts arrive,
                    // so no second task is started here.
                    new GetBoardMainMax().execute();
                    break;
                default:
                    frameCommunity.nowBoardScCd = BOARD_NOTICE;
                    m_pageIndex = 0;
                    m_nowPage = 1;
                    m_total = 0;
                    new GetCommunityList().execute();
                    break;
            }
        }
    }

    /**
     * Reloads the current board from page 1 and the first button group, for example after a post
     * is added or changed.
     */
    public void setBoardListRefresh() {
        m_pageIndex = 0;
        m_nowPage = 1;
        m_total = 0;
        new GetCommunityList().execute();
    }

    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    public void destroy() {
    }

    public void init() {
    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String tag9 = getClass().getSimpleName();

        @Override
        public void onClick(View view) {
            Say.d(CommunityList.this.tag, tag9, "onClick");
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            switch (view.getId()) {
                case R.id.btn_prev:
                    if (m_pageIndex == 0) return;
                    // Steps back one group and lands on that group's first page. For example,
                    // m_pageIndex 2 becomes 1 and m_nowPage becomes 6.
                    m_nowPage = ((--m_pageIndex) * 5) + 1;
                    break;
                case R.id.btn_next:
                    // m_total / 5 is the last group index. With 12 pages that is 2, so from group
                    // 2 the button does nothing.
                    if (m_pageIndex >= (m_total / 5)) return;
                    // When the page count is an exact multiple of five, the last group index from
                    // the check above is one too many. With 10 pages, group 1 and m_nowPage 6
                    // gives 10 - 6 = 4, which is below 5, so it stops here.
                    if (m_total % 5 == 0 && (m_total - m_nowPage) < 5) {
                        return;
                    }
                    m_nowPage = ((++m_pageIndex) * 5) + 1;
                    break;
                case R.id.layout_block:
                    return;
            }

            // The prev and next cases, and any view id without a case, fall through to reload with
            // the updated m_nowPage.
            new GetCommunityList().execute();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
                return;
            }
            if (view == viewEmpty) return;
            // Rows get their ViewHolder as a tag in getView. The row's data object is read from
            // the nickname view's tag and handed to the outer listener.
            ViewHolder vh = (ViewHolder) view.getTag();
            if (vh.tv_nickname != null && vh.tv_nickname.getTag() != null) {
                super.onItemClick(parent, view, position, id, (JContainer) vh.tv_nickname.getTag());
            }
        }
    }

    protected class ViewHolder {
        private ImageView iv_category;
        private TextView tv_title;
        private ImageView iv_file;
        private TextView tv_comment;
        private ImageView iv_lv;
        private TextView tv_lv;
        private TextView tv_nickname;
        private TextView tv_reg_date;
        private TextView tv_read_cn;
        private TextView tv_recommend;
        private TextView tv_against;
    }

    protected class ListViewAdapter extends BaseAdapter {
        /**
         * Holder of the row being bound. It is reassigned on every getView call and is only
         * meaningful during that call.
         */
        private ViewHolder m_holder;
        /**
         * Null means no rows, and getCount and getItem both handle that case. It is replaced, not
         * mutated, by GetCommunityList on each load.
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
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view without a holder tag is inflated again, so getView never casts a
            // missing tag.
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_layout_community_board_list, null);
                m_holder = new ViewHolder();
                m_holder.iv_category = (ImageView) view.findViewById(R.id.iv_category);
                m_holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                m_holder.iv_file = (ImageView) view.findViewById(R.id.iv_file);
                m_holder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                m_holder.iv_lv = (ImageView) view.findViewById(R.id.iv_lv);
                m_holder.tv_lv = (TextView) view.findViewById(R.id.tv_lv);
                m_holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
                m_holder.tv_reg_date = (TextView) view.findViewById(R.id.tv_reg_date);
                m_holder.tv_read_cn = (TextView) view.findViewById(R.id.tv_read_cn);
                m_holder.tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
                m_holder.tv_against = (TextView) view.findViewById(R.id.tv_against);
                view.setTag(m_holder);
            } else {
                m_holder = (ViewHolder) view.getTag();
            }

            final JContainer data = m_listData.get(position);

            /**
             * 카테고리 값 적용 type:top 은 최다추천, 최다댓글 게시물
             * **/
            if (data.getString("type").equals("top")) {
                // 최다추천, 최다댓글 글에 해당하는 경우
                m_holder.iv_category.setVisibility(View.VISIBLE);
                // Only the two labels shown get an icon. A top post with any other part_sc keeps
                // its layout space but shows no icon.
                if (data.getString("part_sc").equals("최다추천")) {
                    m_holder.iv_category.setBackgroundResource(R.drawable.ico_bbscategory_best_recommend);
                } else if (data.getString("part_sc").equals("최다댓글")) {
                    m_holder.iv_category.setBackgroundResource(R.drawable.ico_bbscategory_best_reply);
                } else {
                    m_holder.iv_category.setVisibility(View.INVISIBLE);
                }
                ViewGroup.LayoutParams params = m_holder.iv_category.getLayoutParams();
                // Top rows get a wider icon (dp_size_45) than normal rows (dp_size_25). Both
                // widths are set every time because row views are reused for either kind.
                params.height = getResources().getDimensionPixelOffset(R.dimen.dp_size_14);        // 카테고리별 해당 이미지 사이즈
                params.width = getResources().getDimensionPixelOffset(R.dimen.dp_size_45);
                m_holder.iv_category.requestLayout();
                // The tint marks top rows. Normal rows reset it to white, so a reused view never
                // keeps the tint.
                view.setBackgroundColor(Color.parseColor("#eef4fe"));
            } else {    // 그외 일반 게시물에 대한 카테고리 값 지정
                // A null result covers unknown board codes and codes that are not numbers; the
                // icon is then hidden but still takes its space.
                if (getBoardScImageResource(data.getString("sc_code")) != null) {
                    m_holder.iv_category.setVisibility(View.VISIBLE);
                    m_holder.iv_category.setBackgroundResource(getBoardScImageResource(data.getString("sc_code")));
                } else {
                    m_holder.iv_category.setVisibility(View.INVISIBLE);
                }
                ViewGroup.LayoutParams params = m_holder.iv_category.getLayoutParams();
                params.height = getResources().getDimensionPixelOffset(R.dimen.dp_size_14);        // 카테고리별 해당 이미지 사이즈
                params.width = getResources().getDimensionPixelOffset(R.dimen.dp_size_25);
                m_holder.iv_category.requestLayout();
                view.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            /**
             * 타이틀 값 적용
             * **/
            m_holder.tv_title.setText(data.getString("title"));

            /**
             *  첨부 파일이 있을 경우 설정
             * **/
            if (data.getNumber("is_imagefile") > 0) {// 첨부파일이 있을경우
                m_holder.iv_file.setVisibility(View.VISIBLE);
            } else {
                m_holder.iv_file.setVisibility(View.GONE);
            }

            /**
             * 해당게시물 댓글갯수 설정 (99개 초과 시 99+ 표시)
             * **/
            String commentCnt = "";
            // Counts above 99 are capped for display. For example, 150 shows "99+" and 42 shows
            // the raw string "42".
            if (data.getNumber("comment_cnt") > 99) {
                commentCnt = "99+";
            } else {
                commentCnt = data.getString("comment_cnt");
            }
            m_holder.tv_comment.setText(commentCnt);

            /**
             * 하단 조회,추천,반대 수치 적용
             * **/
            m_holder.tv_read_cn.setText(String.format("조회: %s", data.getString("read_cnt")));
            m_holder.tv_recommend.setText(String.format("추천: %s", data.getString("agree_cnt")));
            m_holder.tv_against.setText(String.format("반대: %s", data.getString("disagree_cnt")));


            // On the notice board the level icon and nickname are hidden. The nickname text and
            // tag below are still set, so item clicks keep working.
            if (boardScCode == BOARD_NOTICE) {// 공지의 경우 레벨아이콘, 닉네임 표시안되게
                m_holder.iv_lv.setVisibility(View.GONE);
                m_holder.tv_nickname.setVisibility(View.GONE);
            } else {
                if (data.getString("exp_yn").equals("Y")) {
                    m_holder.tv_lv.setText(data.getString("exp_no"));
                    // exp_yn "Y" selects the newer level icon keyed by exp_no and shows the
                    // number. Otherwise the icon comes from classno and the number is cleared.
                    m_holder.iv_lv.setBackgroundResource(Utils.getImageReosurceIconNewLvLarge(getContext(), data.getNumber("exp_no")));
                    m_holder.iv_lv.setVisibility(View.VISIBLE);
                } else {
                    m_holder.tv_lv.setText("");
                    m_holder.iv_lv.setBackgroundResource(Utils.getImageReosurceIconLvLarge(getContext(), data.getNumber("classno")));
                    m_holder.iv_lv.setVisibility(View.VISIBLE);
                }
                m_holder.tv_nickname.setVisibility(View.VISIBLE);
            }
            m_holder.tv_reg_date.setText(data.getString("regist_time"));
            m_holder.tv_nickname.setText(data.getString("nickname"));

            // marquee
            m_holder.tv_nickname.setSelected(true);
            // This tag is what onItemClick reads to find the clicked post, so it must be set for
            // every row.
            m_holder.tv_nickname.setTag(data);
            return view;
        }
    }


    protected class GetCommunityList extends AsyncTask<Integer, Void, JContainer> {
        private final String tag9 = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Jumps to the top and shows the progress overlay before the request. The overlay is
            // hidden again at the end of onPostExecute, whatever the result.
            m_list.setSelection(0);
            m_list.smoothScrollToPosition(0);
            iListener.openProgress(true);
        }

        @Override
        protected JContainer doInBackground(Integer... params) {
            Say.d(tag, tag9, "BOARD_SC [" + boardScCode + "] currentpage [" + m_nowPage + "]");

            WSComp wsComp = null;
            // The "my posts" board uses its own service method, which takes only the user and the
            // page, with no board code or search fields.
            if (boardScCode == BOARD_MY) {  // 내가 작성한 글
                wsComp = new WSComp("BTLBBS.asmx", "GetMyBoardList");
                wsComp.addParam("userse", SharedSet.getInstance().userse());
                wsComp.addParam("currentpage", m_nowPage + "");
            } else {
                wsComp = new WSComp("BTLBBS.asmx", "GetBoardList");
                wsComp.addParam("userse", SharedSet.getInstance().userse());
                wsComp.addParam("sccode", boardScCode);
                wsComp.addParam("currentpage", m_nowPage + "");
                wsComp.addParam("searchtype", "");
                wsComp.addParam("searchvalue", "");
            }
            // Runs on the background thread and reads boardScCode and m_nowPage as they are when
            // it runs.
            return APICall.getInstance().GetWebServiceData("https://bbs.example/ws/", wsComp);
        }

        @Override
        protected void onPostExecute(JContainer jc) {
            // On a null or failed response the list and page buttons stay as they were; only the
            // progress overlay is closed.
            if (Utils.isNull(jc) || jc.isSuccess() == false) {
                // 실패 시 목록을 갱신하지 않음
            } else {
                if (jc.getArray("board").size() > 0) {
                    m_adapter.m_listData = new ArrayList<>();

                    //BOARD_BEST 베스트 주간, BOARD_SUGGEST 건의사항, BOARD_NOTICE 공지, BOARD_MY 내가쓴글 => top(최다추천, 최다댓글 게시글) 은 제외처리
                    if (boardScCode == BOARD_BEST || boardScCode == BOARD_SUGGEST || boardScCode == BOARD_NOTICE || boardScCode == BOARD_MY) {
                        m_adapter.m_listData = jc.getArray("board");
                    } else {
                        // 최다추천, 최다댓글 게시글은 ListView 최상단에 삽입 처리
                        for (JContainer item : m_listTop) {
                            m_adapter.m_listData.add(item);
                        }
                        // 그외 일반 게시물은 type => default 값으로 표시 (스크린에서 구분)
                        for (JContainer item : jc.getArray("board")) {
                            // Each post is copied into a new JSON object with every value read as
                            // a string and type set to "default". getView uses that type to tell
                            // normal rows from top rows.
                            JSONObject json = new JSONObject();
                            Iterator<String> keys = item.toJson().keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                String value = item.getString(key);
                                try {
                                    json.put("type", "default");
                                    json.put(key, value);
                                } catch (JSONException e) {
                                }
                            }
                            m_adapter.m_listData.add(new JContainer(json));
                        }
                    }
                } else {
                    try {
                        // An empty page clears the data, so getCount returns 0 and the list shows
                        // nothing.
                        m_adapter.m_listData = null;
                    } catch (Exception e) {
                    }
                }
                // Paging is rebuilt only after a successful response, from that response's total
                // and pageSize.
                setLayoutPaging(jc);
                m_adapter.notifyDataSetChanged();
                m_list.smoothScrollToPosition(0);
            }
            iListener.openProgress(false);
        }

        private void setLayoutPaging(JContainer jc) {
            int pageSize = 0;
            // A missing or zero pageSize falls back to 20, which also prevents dividing by zero
            // below.
            if (jc.getNumber("pageSize") == 0) {
                pageSize = 20;
            } else {
                pageSize = jc.getNumber("pageSize");
            }
            // Pages are counted by rounding up. For example, total 45 with pageSize 20 gives 2
            // full pages and remainder 5, so m_total is 3.
            int remain = jc.getNumber("total") % pageSize;
            m_total = jc.getNumber("total") / pageSize;
            if (remain > 0) m_total += 1;

            m_pages.removeAllViews();
            TextView txt_page;
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            for (int i = 1; i <= 5; i++) {
                txt_page = new TextView(getContext());
                txt_page.setLayoutParams(param);

                // Buttons show the pages of the current group. Slots beyond m_total get empty text
                // and ignore clicks, but keep their width so the row stays aligned.
                int page = (m_pageIndex * 5) + i;
                if (page > m_total) {
                    txt_page.setText("");
                } else {
                    txt_page.setText(page + "");
                }
                txt_page.setGravity(Gravity.CENTER);
                txt_page.setPadding(10, 0, 10, 0);
                txt_page.setTag(page);
                txt_page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView txt_page = (TextView) view;
                        if (txt_page.getText().length() == 0) return;

                        // The page number comes from the button's tag. The new bold style is set
                        // at once and is rebuilt anyway when the load succeeds.
                        m_nowPage = (Integer) view.getTag();
                        txt_page.setTypeface(null, Typeface.BOLD);
                        txt_page.setTextColor(Color.parseColor("#003e57"));
                        new GetCommunityList().execute();
                    }
                });

                // Bolds the button for the current page by its position in the group. m_nowPage 7
                // gives 7 % 5 = 2, so button 2; m_nowPage 10 gives 0, which maps to button 5.
                if (i == (m_nowPage % 5) || (m_nowPage % 5) == 0 && i == 5) {
                    txt_page.setTypeface(null, Typeface.BOLD);
                    txt_page.setTextColor(Color.parseColor("#003e57"));
                } else {
                    txt_page.setTextColor(Color.parseColor("#456361"));
                }

                m_pages.addView(txt_page);
            }
        }
    }

    /**
     * 뉴스/날씨, 질문답변 게시판의 최다추천,최다댓글 게시물 조회 후 목록 조회 기능
     */
    protected class GetBoardMainMax extends AsyncTask<Integer, Void, JContainer> {
        private final String tag9 = getClass().getSimpleName();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JContainer doInBackground(Integer... params) {
            Say.d(tag, tag9, "BOARD_SC [" + boardScCode + "]");
            WSComp wsComp = new WSComp("BTLBBS.asmx", "GetBoardMainMax");
            wsComp.addParam("userse", SharedSet.getInstance().userse());
            wsComp.addParam("sccode", boardScCode);
            return APICall.getInstance().GetWebServiceData("https://bbs.example/ws/", wsComp);
        }

        @Override
        protected void onPostExecute(JContainer jc) {
            // The top list is reset before the response is checked, so a failed call leaves no
            // stale top posts from an earlier board.
            m_listTop = new ArrayList<>();
            if (Utils.isNull(jc) || jc.isSuccess() == false) {
                // 실패 시 top 목록 없이 진행
            } else {
                if (jc.getArray("list").size() > 0) {
                    for (JContainer item : jc.getArray("list")) {
                        JSONObject json = new JSONObject();
                        Iterator<String> keys = item.toJson().keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = item.getString(key);
                            try {
                                // Each top post is copied with every value as a string and type
                                // "top", which getView uses for the category icon and tinted
                                // background.
                                json.put("type", "top");
                                json.put(key, value);
                            } catch (JSONException e) {
                            }
                        }
                        m_listTop.add(new JContainer(json));
                    }
                }
            }

            // top 최다추천, 최다댓글 선행처리 호출후 listView 리스트 호출 후속작업 처리
            frameCommunity.nowBoardScCd = boardScCode;
            new GetCommunityList().execute();
        }
    }

    /**
     * 게시판 코드에 해당하는 카테고리 이미지 리소스 조회 기능
     */
    private Integer getBoardScImageResource(String scCode) {
        // Returns null for any code without an icon, and also when scCode cannot be parsed, since
        // the exception is swallowed. Callers treat null as "hide the icon".
        Integer result = null;

        try {
            // For example, "301" parses to BOARD_TALK_WEATHER and maps to ico_bbscategory_301.
            int sc_code = Integer.parseInt(scCode);

            if (sc_code == BOARD_NOTICE) {
                result = R.drawable.ico_bbscategory_1;
            } else if (sc_code == BOARD_TALK_CHAT) {
                result = R.drawable.ico_bbscategory_2;
            } else if (sc_code == BOARD_ANALYSIS) {
                result = R.drawable.ico_bbscategory_3;
            } else if (sc_code == BOARD_TALK_HUMOR) {
                result = R.drawable.ico_bbscategory_210;
            } else if (sc_code == BOARD_SUGGEST) {
                result = R.drawable.ico_bbscategory_400;
            } else {
                switch (sc_code) {
                    case BOARD_TALK_QUESTION: // 질문/답변
                        result = R.drawable.ico_bbscategory_300;
                        break;
                    case BOARD_TALK_WEATHER: // 날씨
                        result = R.drawable.ico_bbscategory_301;
                        break;
                    case BOARD_TALK_NEWS: // 뉴스
                        result = R.drawable.ico_bbscategory_302;
                        break;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }
}
