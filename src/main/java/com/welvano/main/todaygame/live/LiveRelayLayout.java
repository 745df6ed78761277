/*
 * Hosts the live relay screen for one game: a game info header on top, and below it a container
 * that holds either the full relay child (LiveRelayLayoutAll) or the scoring child
 * (LiveRelayLayoutRun). The two tab buttons switch between these children. init(View) stores the
 * view whose tags carry the game date and id, wires the header listener and clicks the first tab,
 * which builds that child and starts refreshing. A Handler re-posts itself every 10 seconds to
 * reload the header, and startTimer/stopTimer also drive the full child's own timer. Events and
 * clicks from the header, the children and the tabs all go through one InternalListener, which
 * drops them with a toast while offline.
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

public class LiveRelayLayout extends MyFrameLayout {
	/** handler Timer */
	// 10초 간격 갱신
	private Handler m_timer;

	/**
	 * View whose key_g_id and key_gday_ds tags identify the game; set by init(View) and handed to
	 * each child, so it must be set before the timer fires or a tab is shown.
	 */
	private View dataView;

	private CommonSubLayoutGameInfo m_sub_layout_top; /** 상단 팀 경기정보*/
	private TextView btn_live_relay_all; /** 중계 > 전체&해설보기*/
	private TextView btn_live_relay_run; /** 중계 > 득점*/
	private LiveRelayLayoutAll m_layoutRelayAll; /** 중계 > 전체&해설보기*/
	private LiveRelayLayoutRun m_layoutRelayRun; /** 중계 > 득점*/
	private FrameLayout m_container; /** 중계 자식 뷰 컨테이너*/


	private final InternalListener iListener = new InternalListener();
	protected class InternalListener extends MyInternal.MyListener {
		final private String tag9 = getClass().getSimpleName();

		@Override
		public void onEvent(MyEvent mEvent) {
			Say.d(tag, tag9, "onEvent type[ " + mEvent.type.toString() + " ]");
			if( isNotConnectedAvailable() ) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch( mEvent.type) {
				case jcont_data_send_parent:
				{
					if( !Utils.isNull(m_layoutRelayAll))
						m_layoutRelayAll.setTeamVsInfo(mEvent.dataJCont);
				}
				break;
				default: super.onEvent(mEvent);
			}
		}

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			if( isNotConnectedAvailable() ) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch( v.getId() ) {
				case R.id.btn_live_relay_all:
				case R.id.btn_live_relay_run: {
					// Clicking the tab that is already selected does nothing, so the child is not
					// rebuilt and the timer is not reset.
					if( !v.isSelected() ) {
						// 선택 효과 처리
						btn_live_relay_all.setSelected(false);
						btn_live_relay_run.setSelected(false);
						v.setSelected(true);

						// 하위 이전 뷰들 다 닫음
						showRelayLayoutAll(false);
						showRelayLayoutRun(false);

						// Stopping first removes any pending tick, so only one loop runs. Both
						// children are closed at this point, so only the header loop restarts
						// here.
						stopTimer();
						startTimer();

						if( v.getId() ==  R.id.btn_live_relay_all) {
							// The full tab hides the team-vs info in the header, and the scoring
							// tab shows it.
							m_sub_layout_top.setVisibilityTeamVsInfo(View.GONE);

							showRelayLayoutAll(true);
						} else {
							m_sub_layout_top.setVisibilityTeamVsInfo(View.VISIBLE);

							showRelayLayoutRun(true);
						}
					}
				}
				break;
				// Refresh restarts the loop, which reloads the header at once.
				case R.id.btn_refresh: {
					stopTimer();
					startTimer();
				}
				break;
				default:
			}
		}
	}

	public LiveRelayLayout(Context context) {
		super(context);
		preInit();

		m_timer = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Say.d(tag, "handler timer....playing......");
				if( isNotConnectedAvailable() ) {		// 접속 교체 여부 체크
					toast(getResources().getString(R.string.disconnected));
				} else {
					// Uses the first four characters of the date tag as the season, as init(View)
					// does. While offline nothing is re-posted, so the loop stays stopped until
					// startTimer runs again.
					String tmp = dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4);
					m_sub_layout_top.setData(
							tmp,
								dataView.getTag(R.id.key_g_id).toString());
					m_timer.sendEmptyMessageDelayed(0, 10 * 1000);
				}
			}
		};
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_todaygame_live_relay, this, true);
		
		m_container = (FrameLayout)findViewById(R.id.m_container);
		m_sub_layout_top = (CommonSubLayoutGameInfo)findViewById(R.id.sub_layout_top);
		btn_live_relay_all = (TextView)findViewById(R.id.btn_live_relay_all);
		btn_live_relay_run  = (TextView)findViewById(R.id.btn_live_relay_run);
	}

	@Override
	public void init() {
		// Selects the full tab. This only has an effect if setOnListener has already attached the
		// click listener.
		btn_live_relay_all.performClick();
	}

	/** 라이브 초기화*/
	public void init(View v) {
		dataView = v;
		Say.d(tag, "init", "g_id [" + dataView.getTag(R.id.key_g_id).toString() + "]"
				+ " g_year [" + dataView.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "]");
		m_sub_layout_top.setOnListener(iListener);
		init();
	}

	@Override
	public void destroy() {
		stopTimer();
		showRelayLayoutAll(false);
		showRelayLayoutRun(false);
	}

	/** 자동갱신 시작*/
	public void startTimer() {
		// An undelayed message is handled right away, so the header reloads at once and then every
		// 10 seconds.
		m_timer.sendEmptyMessage(0);
		if( !Utils.isNull(m_layoutRelayAll)) {
			m_layoutRelayAll.startTimer();
		}
	}

	/** 자동갱신 중지*/
	public void stopTimer() {
		m_timer.removeMessages(0);
		if( !Utils.isNull(m_layoutRelayAll)) {
			m_layoutRelayAll.stopTimer();
		}
	}

	/** 라이브 전체 중계*/
	private boolean showRelayLayoutAll(boolean show) {
		Say.d(tag, "showRelayLayoutAll isShow[" + show + "]");

		if( show ) {
			if( m_layoutRelayAll != null
					) {
				return false;
			}
			m_layoutRelayAll = new LiveRelayLayoutAll(getContext());
			m_layoutRelayAll.setOnListener(iListener);
			m_container.addView(m_layoutRelayAll);
			m_layoutRelayAll.init(dataView);
		}
		else {
			if( m_layoutRelayAll == null) {
				return false;
			}
			m_container.removeView(m_layoutRelayAll);
			m_layoutRelayAll.destroy();
			m_layoutRelayAll = null;
		}
		return true;
	}

	/** 라이브 득점 중계*/
	private boolean showRelayLayoutRun(boolean show) {
		Say.d(tag, "showRelayLayoutRun isShow[" + show + "]");

		if( show ) {
			if( m_layoutRelayRun != null
					) {
				return false;
			}
			m_layoutRelayRun = new LiveRelayLayoutRun(getContext());
			m_layoutRelayRun.setOnListener(iListener);
			m_container.addView(m_layoutRelayRun);
			m_layoutRelayRun.init(dataView);
		}
		else {
			if( m_layoutRelayRun == null) {
				return false;
			}
			m_container.removeView(m_layoutRelayRun);
			m_layoutRelayRun.destroy();
			m_layoutRelayRun = null;
		}
		return true;
	}

	@Override
	public void setOnListener(MyInternal.MyListener myListener) {
		// Outer events go to myListener; the tab buttons only respond after this call.
		iListener.setListener(myListener);

		btn_live_relay_all.setOnClickListener(iListener);
		btn_live_relay_run.setOnClickListener(iListener);
	}
}
