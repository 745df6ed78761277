/*
 * Shows pitch-by-pitch live relay with a game-info strip on top and two sub-tabs, "all" and "run",
 * each building its own child view inside m_container. A Handler refreshes the top strip every 10
 * seconds from startTimer until stopTimer, and it also forwards these calls to the "all" layout.
 * setOnListener attaches the tab click listeners, so it must be called before init(View), which
 * stores dataView and clicks the "all" tab. Switching tabs destroys the old child, restarts the
 * refresh cycle and shows or hides the strip's team-vs section.
 */
package com.welvano.main.todaygame.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.main.todaygame.live.sub.CommonSubLayoutGameInfo;
import com.welvano.mycomp.MyEvent;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class LivePitchRelayLayout extends MyFrameLayout {

	private final InternalListener iListener = new InternalListener();

	/**
	 * Each message refreshes the top strip from dataView's year (first four characters of
	 * key_gday_ds) and game id. It then posts the next message 10000 ms later, so one chain gives
	 * one refresh every 10 seconds.
	 */
	private Handler m_timer = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Say.d(tag, "handler timer....playing......");

			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				// Returns without posting again, so polling stops until startTimer is called.
				return;
			}

			m_sub_layout_top.setData(dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4)
									, dataView.getTag(R.id.key_g_id).toString());

			m_timer.sendEmptyMessageDelayed(0, 10000L);
		}
	};


	private View dataView;

	private FrameLayout m_container;
	private CommonSubLayoutGameInfo m_sub_layout_top;
	private TextView btn_live_relay_all;
	private TextView btn_live_relay_run;

	private LivePitchRelayLayoutAll m_layoutRelayAll;
	private LivePitchRelayLayoutRun m_layoutRelayRun;

	public LivePitchRelayLayout(Context context) {
		super(context);
		preInit();
	}
	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_todaygame_live_pitch_relay, this, true);

		m_container = (FrameLayout)findViewById(R.id.m_container);
		m_sub_layout_top = (CommonSubLayoutGameInfo)findViewById(R.id.sub_layout_top);
		btn_live_relay_all = (TextView)findViewById(R.id.btn_live_relay_all);
		btn_live_relay_run = (TextView)findViewById(R.id.btn_live_relay_run);
	}
	@Override
	public void init() {
		// Has an effect only if setOnListener has already attached the tab click listener.
		btn_live_relay_all.performClick();
	}

	public void init(View dataView) {
		this.dataView = dataView;

		Say.d(tag, "init", "g_id [" + dataView.getTag(R.id.key_g_id).toString() + "] g_year [" + dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "]");

		m_sub_layout_top.setOnListener(iListener);
		// The team-vs section starts hidden, matching the "all" tab that init selects.
		m_sub_layout_top.setVisibilityTeamVsInfo(View.GONE);

		init();
	}
	
	@Override
	public void destroy() {

		// The refresh cycle is stopped before both children are removed and destroyed.
		stopTimer();
		showRelayLayoutAll(false);
		showRelayLayoutRun(false);
	}

	public void startTimer() {

		// Message 0 with no delay runs the handler at once, which starts the 10-second chain;
		// stopTimer ends the chain by removing pending message 0.
		m_timer.sendEmptyMessage(0);

		// Only the "all" layout is timed from here; the "run" layout gets no timer calls.
		if(!Utils.isNull(m_layoutRelayAll)){
			m_layoutRelayAll.startTimer();
		}
	}
	public void stopTimer() {

		m_timer.removeMessages(0);

		if(!Utils.isNull(m_layoutRelayAll)){
			m_layoutRelayAll.stopTimer();
		}
	}

	private boolean showRelayLayoutAll(boolean isShow) {
		Say.d(tag, "showRelayLayoutAll isShow[" + isShow + "]");

		if(isShow){
			if(m_layoutRelayAll != null){
				return false;
			}

			m_layoutRelayAll = new LivePitchRelayLayoutAll(getContext());
			m_layoutRelayAll.setOnListener(iListener);
			m_container.addView(m_layoutRelayAll);
			m_layoutRelayAll.init(dataView);
		}
		else{
			if(m_layoutRelayAll == null){
				return false;
			}

			m_container.removeView(m_layoutRelayAll);
			m_layoutRelayAll.destroy();
			m_layoutRelayAll = null;
		}

		return true;
	}

	private boolean showRelayLayoutRun(boolean isShow) {
		Say.d(tag, "showRelayLayoutRun isShow[" + isShow + "]");

		if(isShow){
			if(m_layoutRelayRun != null){
				return false;
			}

			m_layoutRelayRun = new LivePitchRelayLayoutRun(getContext());
			m_layoutRelayRun.setOnListener(iListener);
			m_container.addView(m_layoutRelayRun);
			m_layoutRelayRun.init(dataView);
		}
		else{
			if(m_layoutRelayRun == null){
				return false;
			}

			m_container.removeView(m_layoutRelayRun);
			m_layoutRelayRun.destroy();
			m_layoutRelayRun = null;
		}

		return true;
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);

		// Tab clicks are wired here instead of in init.
		btn_live_relay_all.setOnClickListener(iListener);
		btn_live_relay_run.setOnClickListener(iListener);
	}

	protected class InternalListener extends MyInternal.MyListener {

		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onEvent(MyEvent event) {
			Say.d(tag, tag9, "onEvent type[ " + event.type.toString() + " ]");

			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (event.type) {

				case jcont_data_send_parent:
					if(!Utils.isNull(m_layoutRelayAll)){
						// Only the "all" layout receives this data; if it does not exist, the data
						// is dropped. Event types not listed are ignored rather than passed on.
						m_layoutRelayAll.setTeamVsInfo(event.dataJCont);
					}
					break;

				default:
					break;
			}
		}

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");

			if(isNotConnectedAvailable()){
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch (v.getId()) {

				case R.id.btn_live_relay_all:
				case R.id.btn_live_relay_run:
					// Clicking the tab that is already selected does nothing.
					if(!v.isSelected()){
						btn_live_relay_all.setSelected(false);
						btn_live_relay_run.setSelected(false);
						v.setSelected(true);

						showRelayLayoutAll(false);
						showRelayLayoutRun(false);
						// Stopping first keeps a single chain running. Without it, each tab switch
						// would add another chain, for example two refreshes per 10 seconds after
						// one switch.
						stopTimer();
						startTimer();

						if(v.getId() == R.id.btn_live_relay_all){
							m_sub_layout_top.setVisibilityTeamVsInfo(View.GONE);
							showRelayLayoutAll(true);
						}
						else{
							m_sub_layout_top.setVisibilityTeamVsInfo(View.VISIBLE);
							showRelayLayoutRun(true);
						}
					}
					break;

				// Gives an immediate refresh and schedules the next one 10 seconds from now.
				case R.id.btn_refresh:
					stopTimer();
					startTimer();
					break;

				default:
					break;
			}
		}
	}
}
