/*
 * Hosts the game review screen: five tab buttons swap a single child layout inside m_container,
 * and a separate bar toggles the other-stadium panel. init(View) stores the tapped view, wires the
 * click listeners, hides the highlight tab for league 2, and then simulates a click to open the
 * highlight or summary tab. Every click goes through InternalListener.onClick. It updates the
 * button selection, closes the other-stadium panel, calls showLayout, and passes the click on to
 * the base listener. Tabs are created when shown and destroyed when hidden, so at most one tab
 * instance is alive at a time.
 */
package com.welvano.main.todaygame.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvano.R;
import com.welvano.main.todaygame.CommonSubLayoutOtherStadium;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class ReviewFrame extends MyFrameLayout {

	private FrameLayout m_container;
	private LinearLayout btn_review_summary, btn_review_record, btn_review_search, btn_review_cheer, btn_review_highlight;
	private ReviewSummaryLayout m_layoutSummary;
	private ReviewRecordLayout m_layoutRecord;
	private ReviewSearchLayout m_layoutSearch;
	private ReviewCheerLayout m_layoutCheer;
	private ReviewHighlightLayout m_layoutHighlight;
	private final InternalListener iListener = new InternalListener();

	private LinearLayout btn_bar_other_stadium;
	private CommonSubLayoutOtherStadium m_subLayoutOtherStadium;
	private LinearLayout area_bottom_layout;

	/**
	 * Each tab's init reads this view's tags, so it must be set before any tab is shown.
	 */
	private View dataView;

	public ReviewFrame(Context context) {
		super(context);

		preInit();
	}

	@Override
	public void preInit() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.frame_sub_todaygame_review, this, true);

		m_container = (FrameLayout) findViewById(R.id.m_container);
		btn_review_summary = (LinearLayout) findViewById(R.id.btn_review_summary);
		btn_review_record= (LinearLayout) findViewById(R.id.btn_review_record);
		btn_review_search= (LinearLayout) findViewById(R.id.btn_review_search);
		btn_review_cheer= (LinearLayout) findViewById(R.id.btn_review_cheer);
		btn_review_highlight = (LinearLayout) findViewById(R.id.btn_review_highlight);
		btn_bar_other_stadium = (LinearLayout) findViewById(R.id.btn_bar_other_stadium);
		area_bottom_layout = (LinearLayout) findViewById(R.id.area_bottom_layout);

		m_subLayoutOtherStadium = (CommonSubLayoutOtherStadium) findViewById(R.id.area_other_stadium);
		// The listener is attached here in preInit, before init(), so the panel can report events
		// from the start.
		m_subLayoutOtherStadium.setOnListener(iListener);
	}

	@Override
	public void init() {
		btn_review_summary.setOnClickListener(iListener);
		btn_review_record.setOnClickListener(iListener);
		btn_review_search.setOnClickListener(iListener);
		btn_review_cheer.setOnClickListener(iListener);
		btn_review_highlight.setOnClickListener(iListener);
		btn_bar_other_stadium.setOnClickListener(iListener);
	}

	public void init(View v) {
		dataView = v;
		// Click listeners must be attached before performClick below; otherwise the simulated
		// click reaches no listener and no tab opens.
		init();

        // League 2 hides both the highlight button and its divider; any other league shows both
        // again.
        if (CommonValue.DATA_LEAGUE_ID == 2) {
            btn_review_highlight.setVisibility(GONE);
            findViewById(R.id.line_review_highlight).setVisibility(GONE);
        } else {
			btn_review_highlight.setVisibility(VISIBLE);
			findViewById(R.id.line_review_highlight).setVisibility(VISIBLE);
        }

		// A tapped view with the id tv_highlight_title opens the highlight tab directly; any other
		// view opens the summary tab.
		if (v.getId() == R.id.tv_highlight_title) {
			btn_review_highlight.performClick();
		} else {
			btn_review_summary.performClick();
		}
	}

	@Override
	public void destroy() {
		// Only the cheer tab has a timer, so this has an effect only while that tab exists.
		stopTimer();
	}

	public void startTimer(){
		if(!Utils.isNull(m_layoutCheer)) m_layoutCheer.startTimer();
	}
	public void stopTimer(){
		if(!Utils.isNull(m_layoutCheer)) m_layoutCheer.stopTimer();
	}
	/**
	 * All five tabs are hidden first, and each call returns false if its tab is absent, before the
	 * matching tab is created. Selecting the tab that is already open therefore destroys it and
	 * builds a fresh one. An id that matches no case leaves the container empty.
	 */
	private void showLayout(View v){
		showSummaryLayout(false);
		showRecordLayout(false);
		showSearchLayout(false);
		showCheerLayout(false);
		showHighlightLayout(false);

		switch (v.getId()){
			case R.id.btn_review_summary:
				showSummaryLayout(true);
				break;
			case R.id.btn_review_record:
				showRecordLayout(true);
				break;
			case R.id.btn_review_search:
				showSearchLayout(true);
				break;
			case R.id.btn_review_cheer:
				showCheerLayout(true);
				break;
			case R.id.btn_review_highlight:
				showHighlightLayout(true);
				break;
		}
	}
	/**
	 * Returns false when nothing changes, that is, when showing a tab that already exists or
	 * hiding one that is absent, and true otherwise. The same pattern is used by the four methods
	 * below.
	 */
	private boolean showHighlightLayout(boolean visible){
		Say.d(tag, "showHighlightLayout isShow["+visible+"]");
		if(visible){
			if(m_layoutHighlight != null) return false;

			m_layoutHighlight = new ReviewHighlightLayout(getContext());
			m_layoutHighlight.setOnListener(iListener);
			// The view is added to the container before init, so its init runs while it is
			// attached.
			m_container.addView(m_layoutHighlight);
			m_layoutHighlight.init(dataView);
		}
		else{
			if(m_layoutHighlight == null) return false;

			m_container.removeView(m_layoutHighlight);
			m_layoutHighlight.destroy();
			// Clearing the field lets the next show create a new instance.
			m_layoutHighlight = null;
		}
		return true;
	}
	private boolean showSummaryLayout(boolean visible){
		Say.d(tag, "showSummaryLayout isShow["+visible+"]");
		if(visible){
			if(m_layoutSummary != null) return false;

			m_layoutSummary = new ReviewSummaryLayout(getContext());
			m_layoutSummary.setOnListener(iListener);
			m_container.addView(m_layoutSummary);
			m_layoutSummary.init(dataView);
		}
		else{
			if(m_layoutSummary == null) return false;

			m_container.removeView(m_layoutSummary);
			m_layoutSummary.destroy();
			m_layoutSummary = null;
		}
		return true;
	}

	private boolean showRecordLayout(boolean visible){
		Say.d(tag, "showRecordLayout isShow["+visible+"]");
		if(visible){
			if(m_layoutRecord != null) return false;

			m_layoutRecord = new ReviewRecordLayout(getContext());
			m_layoutRecord.setOnListener(iListener);
			m_container.addView(m_layoutRecord);
			m_layoutRecord.init(dataView);
		}
		else{
			if(m_layoutRecord == null) return false;

			m_container.removeView(m_layoutRecord);
			m_layoutRecord.destroy();
			m_layoutRecord = null;
		}
		return true;
	}

	private boolean showSearchLayout(boolean visible){
		Say.d(tag, "showSearchLayout isShow["+visible+"]");
		if(visible){
			if(m_layoutSearch != null) return false;

			m_layoutSearch = new ReviewSearchLayout(getContext());
			m_layoutSearch.setOnListener(iListener);
			m_container.addView(m_layoutSearch);
			m_layoutSearch.init(dataView);
		}
		else{
			if(m_layoutSearch == null) return false;

			m_container.removeView(m_layoutSearch);
			m_layoutSearch.destroy();
			m_layoutSearch = null;
		}
		return true;
	}

	/**
	 * This is the instance that startTimer and stopTimer reach, so the timer runs only while the
	 * cheer tab exists.
	 */
	private boolean showCheerLayout(boolean visible){
		Say.d(tag, "showCheerLayout isShow["+visible+"]");
		if(visible){
			if(m_layoutCheer != null) return false;

			m_layoutCheer = new ReviewCheerLayout(getContext());
			m_layoutCheer.setOnListener(iListener);
			m_container.addView(m_layoutCheer);
			m_layoutCheer.init(dataView);
		}
		else{
			if(m_layoutCheer == null) return false;

			m_container.removeView(m_layoutCheer);
			m_layoutCheer.destroy();
			m_layoutCheer = null;
		}
		return true;
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");

			// A disconnected state only shows a toast; the click is still handled below.
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			switch (v.getId()) {
				case R.id.btn_review_summary:
				case R.id.btn_review_record:
				case R.id.btn_review_search:
				case R.id.btn_review_cheer:
				case R.id.btn_review_highlight:
					// Any tab click closes the other-stadium panel and deselects its bar.
					if (!Utils.isNull(m_subLayoutOtherStadium)) {
						m_subLayoutOtherStadium.destroy();
						btn_bar_other_stadium.setSelected(false);
					}

					// Tab buttons alternate with divider views, so only every second child is a button
					if (!v.isSelected()) {
						for (int i = 0; i < ((LinearLayout) v.getParent()).getChildCount(); i += 2) {
							((LinearLayout) v.getParent()).getChildAt(i).setSelected(false);
						}
						// When the button is already selected, the loop is skipped, but showLayout
						// still runs and rebuilds the tab.
						v.setSelected(true);
					}

					showLayout(v);
					// The base listener receives the click only after the new tab is in place.
					super.onClick(v);
					break;

                case R.id.btn_bar_other_stadium:
                    // Acts as a toggle. Selecting the bar opens the panel with the season (the
                    // first four characters of the date tag), the full date tag and the game id.
                    // For league 1 the screen name is "CommonSubLayoutOtherStadium_리뷰_1".
                    if (!btn_bar_other_stadium.isSelected()) {
                        btn_bar_other_stadium.setSelected(true);
                        m_subLayoutOtherStadium.init(dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4), dataView.getTag(R.id.key_gday_ds).toString(), dataView.getTag(R.id.key_g_id).toString());
                        Utils.setScreenName(getContext(), "CommonSubLayoutOtherStadium_" + "리뷰" + "_" + CommonValue.DATA_LEAGUE_ID);
                    } else {
                        btn_bar_other_stadium.setSelected(false);
                        m_subLayoutOtherStadium.destroy();
                    }
                    break;

				// These ids leave the tabs unchanged and go straight to the base listener.
				case R.id.btn_preview:
				case R.id.btn_live:
				case R.id.btn_review:
					super.onClick(v);
                    break;
			}
		}
	}
}
