/*
 * A list view that is its own scroll listener and calls OnBottomReachedListener when the last
 * visible row comes within mOffset rows of the end. onScroll fires repeatedly, so the callback can
 * run many times while the end stays visible. reset removes the scroll listener, and setting
 * another one replaces this check.
 */
package com.welvano.comlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 스크롤끝을 인식하는 커스텀 리스트뷰
 */

public class ExtScrollListView extends ListView
        implements AbsListView.OnScrollListener {
    private OnBottomReachedListener mListener;
    /**
     * How many rows before the end count as the bottom; 0 means the last row must be visible.
     */
    private int mOffset = 0;

    public ExtScrollListView(Context c)
    {
        super(c);
        defineScrolling();
    }

    public ExtScrollListView(Context c, AttributeSet as)
    {
        super(c, as);
        defineScrolling();
    }

    public ExtScrollListView(Context c, AttributeSet as, int style)
    {
        super(c, as, style);
        defineScrolling();
    }

    private void defineScrolling()
    {
        setOnScrollListener(this);
    }

    public void reset()
    {
        setOnScrollListener(null);
    }

    @Override
    public void onScroll(AbsListView view,
                         int firstVisibleItem, int visibleItemCount,
                         int totalItemCount)
    {
        // For example, first 10 and 5 visible give 15; with 20 rows and offset 5, 15 >= 15 fires
        // the callback.
        final int lastInScreen = firstVisibleItem + visibleItemCount;

        // The totalItemCount check keeps an empty list, where 0 >= 0 would hold, from firing.
        if((lastInScreen >= (totalItemCount- mOffset)) && (totalItemCount > 0) && mListener != null) {
            mListener.onBottomReached();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // need to implement the abstract method, even if we don't really need it
    }

    public interface OnBottomReachedListener
    {
        public void onBottomReached();
    }

    public OnBottomReachedListener getOnBottomReachedListener()
    {
        return mListener;
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener)
    {
        mListener = listener;
    }

    public int getOffset() { return mOffset; }

    public void setOffset(int offset) { mOffset = offset; }

}
