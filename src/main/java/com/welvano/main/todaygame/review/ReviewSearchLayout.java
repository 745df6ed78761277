/*
 * Hosts one of two child search layouts in a container, switched by an all button and a run
 * button. init(View) stores the game view, fills the header with its season year and game id, and
 * clicks the all button. The click handler deselects both buttons and removes and destroys
 * whichever child exists. It then builds the chosen child, gives it the same listener and
 * initializes it with the stored game view. The button listeners are attached in setOnListener, so
 * that must be called before init(View) for the first click to load anything.
 */
package com.welvano.main.todaygame.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;

public class ReviewSearchLayout extends MyFrameLayout {
	
	// *********************
	// Fields
	// *********************
	private CommonSubLayoutGameInfo m_sub_layout_top;
	private FrameLayout m_container;
	private ReviewSearchLayoutAll m_layoutSearchAll;
	private ReviewSearchLayoutRun m_layoutSearchRun;
	
	private TextView btn_review_search_all;
	private TextView btn_review_search_run;
	
	private final InternalListener iListener = new InternalListener();
	
	/**
	 * Game view handed to each new child. init(View) must set it before any button click.
	 */
	private View dataView;
	
	// *********************
	// Constructor
	// *********************
	public ReviewSearchLayout(Context context) {
		super(context);
		preInit();
	}

	// *********************
	// TodayGame Methods
	// *********************
	@Override
	public void preInit() {
		// Inflate XML.
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_todaygame_review_search, this, true);
		m_sub_layout_top = (CommonSubLayoutGameInfo) findViewById(R.id.sub_layout_top);
		m_container = (FrameLayout) findViewById(R.id.m_container);
		btn_review_search_all = (TextView) findViewById(R.id.btn_review_search_all);
		btn_review_search_run = (TextView) findViewById(R.id.btn_review_search_run);
	}

	@Override
	public void init() {
		// Init
		btn_review_search_all.performClick();
	}

	public void init(View vGameInfo) {
		
		dataView = vGameInfo;
		
		// Parameter
		Say.d(tag, "init", "g_id [" + dataView.getTag(R.id.key_g_id).toString() + "] g_year [" + dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "]");
		m_sub_layout_top.setData(dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4), dataView.getTag(R.id.key_g_id).toString());
		
		// Init
		init();
	}

	// *********************
	// Inner Methods
	// *********************
	private boolean showSearchLayoutAll(boolean isShow){
		// When showing, returns false with no change if the child already exists. When hiding,
		// returns false if there is no child. Otherwise it creates, or removes and destroys, the
		// child and returns true.
		Say.d(tag, "showSearchLayoutAll isShow[" + isShow + "]");
		
		if(isShow) {
			if(m_layoutSearchAll != null) return false;
			
			m_layoutSearchAll = new ReviewSearchLayoutAll(getContext());
			m_layoutSearchAll.setOnListener(iListener);
			m_container.addView(m_layoutSearchAll);
			
			// The child gets its listener and is added to the container before its init runs with
			// the stored game view.
			m_layoutSearchAll.init(dataView);
		} else {
			if(m_layoutSearchAll == null) return false;
			
			m_container.removeView(m_layoutSearchAll);
			m_layoutSearchAll.destroy();
			m_layoutSearchAll = null;
		}
		
		return true;
	}
	
	private boolean showSearchLayoutRun(boolean isShow){
		Say.d(tag, "showSearchLayoutRun isShow[" + isShow + "]");
		
		if(isShow) {
			if(m_layoutSearchRun != null) return false;
			
			m_layoutSearchRun = new ReviewSearchLayoutRun(getContext());
			m_layoutSearchRun.setOnListener(iListener);
			m_container.addView(m_layoutSearchRun);
			
			m_layoutSearchRun.init(dataView);
		} else {
			if(m_layoutSearchRun == null) return false;
			
			m_container.removeView(m_layoutSearchRun);
			m_layoutSearchRun.destroy();
			m_layoutSearchRun = null;
		}
		
		return true;
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
		// The buttons get their click listener only here, so until this runs, init()'s
		// performClick shows no child.
		btn_review_search_all.setOnClickListener(iListener);
		btn_review_search_run.setOnClickListener(iListener);
	}

	@Override
	public void destroy() {
		
	}
	
	// *********************
	// Inner Classes - Listener
	// *********************
	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = this.getClass().getSimpleName();
		
		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			// With no connection, only a toast appears and the current child and selection stay as
			// they were.
			if(isNotConnectedAvailable()) { toast(getResources().getString(R.string.disconnected)); return; }
			
			switch(v.getId()) {
				case R.id.btn_review_search_all:
				case R.id.btn_review_search_run:
					// A click on the selected tab returns early, so the existing child is not
					// rebuilt.
					if(v.isSelected()) return;
					
					btn_review_search_all.setSelected(false);
					btn_review_search_run.setSelected(false);
					v.setSelected(true);
					
					// Both children are hidden first, so at most one child is in the container
					// after the switch.
					showSearchLayoutAll(false);
					showSearchLayoutRun(false);
					
					if(v.getId() == R.id.btn_review_search_all) showSearchLayoutAll(true);
					else showSearchLayoutRun(true);
					
					break;
				default: break;
			}
		}
	}
}
