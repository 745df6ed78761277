/*
 * Review tab for cheering: it stacks the game-info header over a cheer sub-layout, and both are
 * driven by the tags of the view passed to init(View). That view must carry a key_g_id tag and a
 * key_gday_ds tag. The first four characters of key_gday_ds are used as the season id. Timer
 * control and destroy are forwarded to the cheer sub-layout.
 */
package com.welvano.main.todaygame.review;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welvano.R;
import com.welvano.main.todaygame.CommonSubLayoutCheer;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.Utils;

public class ReviewCheerLayout extends MyFrameLayout {

	private CommonSubLayoutCheer m_sub_layout_cheer;
    private CommonSubLayoutGameInfo m_sub_layout_top;
	private final InternalListener iListener = new InternalListener();

	public ReviewCheerLayout(Context context) {
		super(context);

		preInit();
	}

	@Override
	public void preInit() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_todaygame_review_cheer, this, true);
        m_sub_layout_top = (CommonSubLayoutGameInfo) findViewById(R.id.sub_layout_top);
		m_sub_layout_cheer= (CommonSubLayoutCheer) findViewById(R.id.sub_layout_cheer);


		// The screen name joins this view's tag with the league id, so league 2 gives the tag
		// followed by "_2".
		Utils.setScreenName(getContext(), tag +"_"+CommonValue.DATA_LEAGUE_ID);
	}

	@Override
	public void init() {
    }

    /**
     * Both tags must be non-null, and the date tag must have at least four characters, or toString
     * or substring throws.
     */
    public void init(View v) {
		Say.d(tag, "init", "g_id [" + v.getTag(R.id.key_g_id).toString() + "] g_year ["+v.getTag(R.id.key_gday_ds).toString().substring(0, 4)+"]");

		// Only the team-versus panel stays visible, although the request still fills both panels.
		m_sub_layout_top.setVisibilityScoreboard(View.GONE);
        m_sub_layout_top.setData(v.getTag(R.id.key_gday_ds).toString().substring(0, 4), v.getTag(R.id.key_g_id).toString());

		// The listener is attached before init(v), so events raised during the cheer layout's init
		// already reach iListener.
		m_sub_layout_cheer.setOnListener(iListener);
		m_sub_layout_cheer.init(v);
    }

	public void startTimer(){
		// These null checks guard calls made before preInit has looked up the cheer layout.
		if(!Utils.isNull(m_sub_layout_cheer)) m_sub_layout_cheer.startTimer();
	}
	public void stopTimer(){
		if(!Utils.isNull(m_sub_layout_cheer)) m_sub_layout_cheer.stopTimer();
	}

	@Override
	public void destroy() {
		stopTimer();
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

			if(isNotConnectedAvailable()) toast(getResources().getString(R.string.disconnected));
			switch (v.getId()) {
			}
		}
	}
}
