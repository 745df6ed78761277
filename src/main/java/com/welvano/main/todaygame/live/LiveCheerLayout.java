/*
 * Hosts the live-game cheer screen, made of a game-info header and a cheer section that share one
 * InternalListener. init(View) reads the game id and a day value from the given view's tags and
 * passes them to the two sublayouts. The cheer section's timer is started and stopped from
 * outside, and destroy also stops it.
 */
package com.welvano.main.todaygame.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvano.R;
import com.welvano.main.todaygame.CommonSubLayoutCheer;
import com.welvano.main.todaygame.live.sub.CommonSubLayoutGameInfo;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class LiveCheerLayout extends MyFrameLayout {
	private final InternalListener iListener = new InternalListener();
	private CommonSubLayoutGameInfo m_sub_layout_top;
	private CommonSubLayoutCheer m_sub_layout_cheer;

	public LiveCheerLayout(Context context) {
		super(context);

		preInit();
	}

	@Override
	public void destroy() {
		stopTimer();
	}

	@Override
	public void init() {
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_todaygame_live_cheer, this, true);
		m_sub_layout_top = (CommonSubLayoutGameInfo) findViewById(R.id.sub_layout_top);
		m_sub_layout_cheer = (CommonSubLayoutCheer) findViewById(R.id.sub_layout_cheer);

		Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
	}

	@Override
	public void setOnListener(MyInternal.MyListener pListener) {
		iListener.setListener(pListener);
	}

	/**
	 * Expects key_g_id and key_gday_ds tags on v; the year is the first four characters of
	 * key_gday_ds, so a missing tag or a value shorter than four characters throws before either
	 * sublayout is set up.
	 */
	public void init(View v) {
		String g_id = v.getTag(R.id.key_g_id).toString();
		String g_year = v.getTag(R.id.key_gday_ds).toString().substring(0, 4);

		Say.d(tag, "init", "g_id [" + v.getTag(R.id.key_g_id).toString() + "] g_year [" + v.getTag(R.id.key_gday_ds).toString().substring(0, 4) + "]");

		m_sub_layout_top.setOnListener(iListener);
		m_sub_layout_top.setData(g_year, g_id);

		m_sub_layout_cheer.setOnListener(iListener);
		m_sub_layout_cheer.init(v);
	}

	/**
	 * Both timer methods skip the call if the cheer sublayout was not found in preInit.
	 */
	public void startTimer() {
		if (!Utils.isNull(m_sub_layout_cheer))
			m_sub_layout_cheer.startTimer();
	}

	public void stopTimer() {
		if (!Utils.isNull(m_sub_layout_cheer))
			m_sub_layout_cheer.stopTimer();
	}

	protected class InternalListener extends MyInternal.MyListener {
		private final String simpleName = InternalListener.this.getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(tag, simpleName, "onClick");
			if (isNotConnectedAvailable()) {
				toast(getResources().getString(R.string.disconnected));
			}

			// No view ids are handled here; clicks only log and may show the disconnected toast.
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
}
