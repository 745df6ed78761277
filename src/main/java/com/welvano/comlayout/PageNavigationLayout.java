/*
 * Draws a pagination bar with a prev button, a row of numbered page buttons and a next button, and
 * keeps the current page within range. Callers start with init(totalCn, pageSize, navigationSize,
 * currentPage), which stores the counts, derives the page total and calls init(). init() builds
 * navigationSize text views copied from the prototype button, then draws the block holding the
 * current page through setPageProcess. Clicks on the page, prev and next buttons all reach setPage
 * through InternalListener. setPage redraws the bar and reports the clamped page to the
 * PageNavigationListener.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;

import java.util.ArrayList;

/**
 * <pre>
 * clazz :  PageNavigationLayout.java
 * desc :      페이지네이션바.
 * </pre>
 */
public class PageNavigationLayout extends MyFrameLayout {
    /**
     * Template view whose layout params and text colors are copied into each generated page
     * button.
     */
    private TextView btn_page_proto_type;
    private LinearLayout btn_prev;
    private LinearLayout frm_page;
    private LinearLayout btn_next;

    private final InternalListener iListener = new InternalListener();
    private PageNavigationListener pageNavigationListener = null;

    private int totalCn = 0;
    private int pageSize = 0;
    /**
     * Set only in init(int,int,int,int). Until that runs it stays 0, which clamps every page to 1
     * and hides every page button.
     */
    private int totalPageCn = 0;
    /**
     * Number of page buttons per block. With 10, the blocks show pages 1..10, 11..20 and so on.
     */
    private int navigationSize = 10;
    private int currentPage = 1;

    /**
     * Generated page buttons in display order. In block b, index i shows page navigationSize * b +
     * i + 1.
     */
    private ArrayList<TextView> pageList = new ArrayList<>();

    /**
     * PageNavigationLayout 생성자.
     *
     * @param context the context
     */
    public PageNavigationLayout(Context context) {super(context); preInit();}

    /**
     * PageNavigationLayout 생성자.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public PageNavigationLayout(Context context, AttributeSet attrs) {super(context, attrs); preInit();}

    @Override
    public void preInit() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.sub_layout_page_navigation, this, true);

        btn_prev = findViewById(R.id.btn_prev);
        frm_page = findViewById(R.id.frm_page);
        btn_page_proto_type = findViewById(R.id.btn_page);
        btn_next = findViewById(R.id.btn_next);

        btn_prev.setOnClickListener(iListener);
        btn_next.setOnClickListener(iListener);
    }

    @Override
    public void init() {
        // Rebuilds only when the button count differs from navigationSize, including the first
        // call with no buttons. Repeated calls with the same size reuse the existing views.
        if(frm_page.getChildCount() != navigationSize)
        {
            frm_page.removeAllViews();
            pageList.clear();

            for(int index = 0 ; index < navigationSize ; index++)
            {
                TextView textView = new TextView(getContext());
                textView.setLayoutParams(btn_page_proto_type.getLayoutParams());
                textView.setTextColor(btn_page_proto_type.getTextColors());
                textView.setGravity(Gravity.CENTER);
                // New views have no id, so their clicks fall to the default branch of onClick,
                // which reads the page number from the tag.
                textView.setOnClickListener(iListener);
                frm_page.addView(textView);

                pageList.add(textView);
            }
        }

        // Redraws without notifying the listener, unlike setPage.
        setPageProcess(currentPage);
    }

    /**
     * init page navigation layout
     * @param totalCn 총 데이터 카운트
     * @param pageSize 페이지 사이즈
     * @param navigationSize 네비게이션 사이즈
     * @param currentPage 현재 페이지 번호
     */
    public void init(int totalCn, int pageSize, int navigationSize, int currentPage)
    {
        this.totalCn = totalCn;
        this.pageSize = pageSize;
        this.navigationSize = navigationSize;
        this.currentPage = currentPage;

        // Ceiling division. totalCn 95 with pageSize 10 gives 9 + 1 = 10 pages, and 100 gives
        // exactly 10. A pageSize of 0 throws ArithmeticException.
        this.totalPageCn = (this.totalCn / this.pageSize) + (this.totalCn % this.pageSize == 0 ? 0 : 1);

        init();
    }

    /**
     * 페이지네이션 리스너 설정
     *
     * @param pageNavigationListener  페이지네이션 리스너
     */
    public void setPageNavigationListener(PageNavigationListener pageNavigationListener) {
        this.pageNavigationListener = pageNavigationListener;
    }

    /**
     * 페이지 설정
     * @param page 선택하고자하는 페이지 번호
     */
    public void setPage(int page)
    {
        // The listener receives the clamped page rather than the requested one, and it is called
        // even when the page did not change.
        setPageProcess(page);

        if(this.pageNavigationListener != null)
        {
            this.pageNavigationListener.onSelectChanged(currentPage);
        }
    }

    private void setPageProcess(int page)
    {
        // Clamps to 1..totalPageCn; when totalPageCn is 0 the page stays at 1.
        currentPage = (page < 1 || totalPageCn < 1)? 1 : ((page > totalPageCn)? totalPageCn : page);
        // Zero-based block that holds currentPage. For example, 23 with size 10 gives 2 (pages
        // 21..30), while 20 gives 2 - 1 = 1 (pages 11..20), so the last page of a block stays in
        // that block.
        int pageIndex = (currentPage / navigationSize) - ((currentPage % navigationSize == 0)? 1 : 0);

        for(int index = 0 ; index < pageList.size() ; index++)
        {
            int pageNumber = (navigationSize * pageIndex) + (index + 1);
            pageList.get(index).setText(Integer.toString(pageNumber));
            pageList.get(index).setTag(pageNumber);

            pageList.get(index).setSelected(false);

            // Hides numbers past the last page. With 25 pages in total, block 21..30 shows 21..25
            // and hides 26..30, and the hidden views keep their space.
            if(pageNumber > totalPageCn)
            {
                pageList.get(index).setVisibility(View.INVISIBLE);
            }
            else
            {
                pageList.get(index).setVisibility(View.VISIBLE);
            }
        }

        // 1-based position of currentPage in its block. 23 gives 3, while 20 gives 0, which maps
        // to 10. pageList must already hold navigationSize views, so init() must have run first.
        int selectedIndex = currentPage % navigationSize;
        selectedIndex = (selectedIndex != 0)? selectedIndex : navigationSize;

        pageList.get(selectedIndex - 1).setSelected(true);
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {

    }

    protected class InternalListener extends MyInternal.MyListener {
        private final String className = this.getClass().getSimpleName();

        @Override
        public void onClick(View v) {

            Say.d(PageNavigationLayout.this.tag, className, "onClick");

            // When disconnected this only shows a toast, and the click is still handled below.
            if(isNotConnectedAvailable()) {
                toast(getResources().getString(R.string.disconnected));
            }

            switch (v.getId()) {
                case R.id.btn_prev:
                {
                    // Moves one block back, for example from 23 to 13. Results below 1 clamp to 1.
                    setPage(currentPage - navigationSize);
                } break;
                case R.id.btn_next:
                {
                    // Moves one block forward, for example from 23 to 33, clamped to totalPageCn.
                    setPage(currentPage + navigationSize);
                } break;
                default:
                {
                    // The tag holds the page number set in setPageProcess.
                    setPage(Integer.parseInt(v.getTag().toString()));
                }
            }
        }
    }
}
