/*
 * Shows a game's header area, a scoreboard and a team-versus panel, both inflated from one layout.
 * setData starts a background web-service request with a season id and a game id, and when it
 * returns, both panels are filled from the same result. A progress indicator is opened through
 * iListener before the request and closed after it, whether or not the call succeeded. Only the
 * attribute constructor calls preInit, so the child views exist only when this view is built from
 * XML.
 */
package com.welvano.main.todaygame.review;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.WSComp;
import com.welvano.comlayout.ScoreboardLayout;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class CommonSubLayoutGameInfo extends MyFrameLayout {

	private TopAreaTeamVsInfoSubLayout m_subLayoutTeamVsInfo;
	private ScoreboardLayout m_subLayoutScoreboard;
 	/**
 	 * Progress requests go through this listener; setOnListener attaches the outer listener to it.
 	 */
 	private final InternalListener iListener = new InternalListener();

	public CommonSubLayoutGameInfo(Context context) {
		super(context);
	}

	public CommonSubLayoutGameInfo(Context context, AttributeSet attrs) {
		super(context, attrs);

		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sub_layout_todaygame_review_top_area, this, true);

		m_subLayoutScoreboard = (ScoreboardLayout) findViewById(R.id.sub_layout_scoreboard);
		m_subLayoutTeamVsInfo = (TopAreaTeamVsInfoSubLayout) findViewById(R.id.sub_layout_gameinfo);
	}

	@Override
	public void init() {

	}

	public void setData(String season_id, String g_id){
		// Argument order matters: doInBackground reads params[0] as the season id and params[1] as
		// the game id.
		new GetCommonScoreInfo().execute(season_id, g_id);
	}
	public void setVisibilityScoreboard(int visible){
		m_subLayoutScoreboard.setVisibility(visible);
	}
	public void setVisibilityTeamVsInfo(int visible){
		m_subLayoutTeamVsInfo.setVisibility(visible);
	}

	protected class GetCommonScoreInfo extends AsyncTask<String, Void, Void> {
		private final String tag9 = getClass().getSimpleName();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) {
			Say.d(tag, tag9, "season_id ["+params[0]+"] g_id ["+params[1]+"]");

			WSComp wsData;
			// League id 2 selects the FuturesLive.asmx service; any other value uses Live.asmx,
			// and both call the same GetCommonScoreInfo method.
			if (CommonValue.DATA_LEAGUE_ID == 2) {
				wsData = new WSComp("FuturesLive.asmx", "GetCommonScoreInfo");
			} else {
				wsData = new WSComp("Live.asmx", "GetCommonScoreInfo");
			}
			wsData.addParam("userSe", SharedSet.getInstance().userse());
			wsData.addParam("phoneType", 0);
			wsData.addParam("season_id", params[0]);
			wsData.addParam("g_id", params[1]);
			// The result is stored in m_jInfo and read later by onPostExecute on the UI thread.
			m_jInfo = APICall.getInstance().GetWebServiceData("https://api.example/ws/", wsData);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only a non-null, successful result is applied; on failure both panels keep whatever
			// they showed before.
			if (!Utils.isNull(m_jInfo) && m_jInfo.isSuccess()) {
				m_subLayoutScoreboard.setScoreboard(m_jInfo);
				m_subLayoutTeamVsInfo.setTeamVsInfo(m_jInfo);
			}

			// Runs in both branches, so the progress indicator is always closed.
			iListener.openProgress(false);
		}
	}

	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {

	}

	protected class InternalListener extends MyInternal.MyListener {
		private final String tag9 = getClass().getSimpleName();
		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");

			// A disconnected state only shows a toast and does not stop the click; no view ids are
			// handled here.
			if(isNotConnectedAvailable()) toast(getResources().getString(R.string.disconnected));

			switch (v.getId()) {
			}
		}
	}
}
