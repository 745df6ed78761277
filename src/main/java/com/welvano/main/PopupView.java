/*
 * Popup container with a title bar that chooses one content child from a board record and places
 * it in the m_container frame. init(JContainer) wires the close button and backdrop, sets the
 * title, then routes the record: news-type board codes get a PopupNewsSubLayout, the terms or
 * privacy titles get a PopupRuleView, and any other record with non-empty contents gets a
 * PopupViewSubContents. Each child is created once, given the shared iListener, added to the frame
 * and only then initialised, so its events travel through iListener to whatever listener
 * setOnListener supplied.
 */
package com.welvano.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.welvano.R;
import com.welvano.api.JContainer;
import com.welvano.main.menu.news.PopupNewsSubLayout;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class PopupView extends MyFrameLayout {

    public PopupView(Context context) {
        super(context);
        preInit();
    }

    @Override
    public void preInit() {

        LayoutInflater inflater =(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_popup, PopupView.this,true);

        // m_container is the frame that receives whichever content child init(JContainer) chooses.
        m_container = (FrameLayout) findViewById(R.id.m_container);

    }

    @Override
    public void init() {

        // The close button and the block layout share iListener, but only the close button id has
        // a case, so a tap on the block runs just the log and the connection check.
        findViewById(R.id.btn_popup_close).setOnClickListener(iListener);
        findViewById(R.id.layout_block).setOnClickListener(iListener);

    }

    public void init(JContainer container) {

        Say.d(tag, "boardScCd [" + container.getString("boardScCd") + "] boardSe ["+container.getString("boardSe")+"]");

        // The no-arg init runs first so the click handlers are in place before any child is added.
        init();

        Utils.ConvertTextView(findViewById(R.id.tv_popup_title)).setText(container.getString("boardTitle"));
        // Selecting the title view is what lets a TextView set up for marquee start scrolling a
        // long title.
        findViewById(R.id.tv_popup_title).setSelected(true);

        // The checks run in priority order, so a news board code wins even when the title is a
        // rule title: boardScCd "NEWS" with the terms title shows the news layout. A record that
        // matches none of them and has empty boardContents adds no child, leaving the frame empty.
        if(container.getString("boardScCd").equals("NEWS_보도자료") ||
                container.getString("boardScCd").equals("NEWS") ||
                container.getString("boardScCd").equals("hasImage") ||
                container.getString("boardScCd").equals("hasNoImage")){
            showPopupNewsSubLayout(true, container);
        }
        else if(container.getString("boardTitle").equals("이용약관") || container.getString("boardTitle").equals("개인정보처리방침")){
            showPopupRuleLayout(true,container);
        }

        else if(container.getString("boardContents").length()>0){
            showPopupContentsLayout(true, container.getString("boardContents"));
        }

    }

    protected class InternalListener extends MyInternal.MyListener {

        @Override
        public void onClick(View v) {
            Say.d(tag, tag9, "onClick");

            // Offline state only produces a toast here; there is no return, so the click is still
            // dispatched below.
            if(isNotConnectedAvailable())
                toast(getResources().getString(R.string.disconnected));


            int id = v.getId();
            switch (id){

                case R.id.btn_popup_close:
                    // The view does not remove itself; closing is requested by raising close_popup
                    // through startEvent.
                    startEvent(Utils.EventType.close_popup);
                    break;
            }
        }

        private final String tag9 = this.getClass().getSimpleName();

    }

    /**
     * Adds or removes the news child depending on isShow, returning false when there is nothing to
     * do (already present when showing, absent when hiding) and true otherwise. The listener is
     * set before addView and init so the child is wired before it initialises.
     */
    private boolean showPopupNewsSubLayout(boolean isShow, JContainer container) {

        Say.d(tag, "showPopupNewsSubLayout isShow[" + isShow + "]");

        if (isShow) {
            if (m_subLayoutPopupNews != null )
                return false;

            m_subLayoutPopupNews = new PopupNewsSubLayout(getContext());
            m_subLayoutPopupNews.setOnListener(iListener);

            m_container.addView(m_subLayoutPopupNews);
            m_subLayoutPopupNews.init(container);
        }
        else {
            if (m_subLayoutPopupNews == null)
                return false;

            m_container.removeView(m_subLayoutPopupNews);
            // On hide the child is detached first, then destroyed, and the field is cleared so a
            // later show builds a fresh instance.
            m_subLayoutPopupNews.destroy();
            m_subLayoutPopupNews = null;
        }
        return true;
    }

    /**
     * Same show/hide pattern as the news child, except that init receives only the contents string
     * instead of the whole record.
     */
    private boolean showPopupContentsLayout(boolean isShow, String contents) {
        Say.d(tag, "showPopupContentsLayout isShow[" + isShow + "]");

        if (isShow) {
            if (m_subLayoutContents != null )
                return false;

            m_subLayoutContents = new PopupViewSubContents(getContext());
            m_subLayoutContents.setOnListener(iListener);

            m_container.addView(m_subLayoutContents);
            m_subLayoutContents.init(contents);
        }
        else {
            if (m_subLayoutContents == null)
                return false;

            m_container.removeView(m_subLayoutContents);
            m_subLayoutContents.destroy();
            m_subLayoutContents = null;
        }
        return true;
    }

    /**
     * Same pattern for the rule child, which receives the whole record so it can read boardTitle
     * itself.
     */
    private boolean showPopupRuleLayout(boolean isShow, JContainer container) {
        Say.d(tag, "showPopupRuleLayout isShow[" + isShow + "]");

        if (isShow) {
            if (m_subLayoutPopupRule != null )
                return false;

            m_subLayoutPopupRule = new PopupRuleView(getContext());
            m_subLayoutPopupRule.setOnListener(iListener);

            m_container.addView(m_subLayoutPopupRule);
            m_subLayoutPopupRule.init(container);
        }
        else {
            if (m_subLayoutPopupRule == null)
                return false;

            m_container.removeView(m_subLayoutPopupRule);
            m_subLayoutPopupRule.destroy();
            m_subLayoutPopupRule = null;
        }
        return true;
    }

    @Override
    public void setOnListener(MyInternal.MyListener listener) {
        // Children hold iListener itself, not the outer listener, so they use whatever target is
        // set here.
        iListener.setListener(listener);
    }

    @Override
    public void destroy() {

    }

    private final String tag = this.getClass().getSimpleName();
    /**
     * One listener instance, shared by this view's buttons and by every child it creates.
     */
    private final InternalListener iListener = new InternalListener();

    private FrameLayout m_container;

    private PopupNewsSubLayout m_subLayoutPopupNews;
    private PopupViewSubContents m_subLayoutContents;
    /**
     * There is at most one instance of each child at a time; the null check in each show method
     * enforces this.
     */
    private PopupRuleView m_subLayoutPopupRule;

}
