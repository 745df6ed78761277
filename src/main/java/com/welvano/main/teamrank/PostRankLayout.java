/*
 * Shows postseason series cards for one season: a background call fetches four series lists, and
 * each list with exactly two teams becomes a card comparing them. init(String) runs init() first
 * so the container is found before the task's onPreExecute clears it. The task keeps season_id in
 * its own field and stores the response in m_jInfo. Back on the UI thread it either adds a single
 * empty notice or appends one card per two-team list in a fixed order, with progress shown for the
 * whole load.
 */
package com.welvano.main.teamrank;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvano.R;
import com.welvano.api.APICall;
import com.welvano.api.JContainer;
import com.welvano.api.WSComp;
import com.welvano.mycomp.MyFrameLayout;
import com.welvano.mycomp.MyInternal;
import com.welvano.util.CommonValue;
import com.welvano.util.Say;
import com.welvano.util.SharedSet;
import com.welvano.util.Utils;

public class PostRankLayout extends MyFrameLayout
{
	private final InternalListener	iListener = new InternalListener();

	/**
	 * Container for the cards; null until init() runs.
	 */
	private LinearLayout area_post_team_rank;
	/**
	 * Shown when every list is empty. removeAllViews in onPreExecute detaches it, so a reload can
	 * add it again without it still having a parent.
	 */
	private View		 viewEmpty	= LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);

	public PostRankLayout(Context context)
	{
		super(context);

		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_teamrank_post, this, true);
	}

	@Override
	public void init() {
		area_post_team_rank = (LinearLayout) findViewById(R.id.area_post_team_rank);
	}

	public void init(String season_id) {
		init();

		new GetPostTeamRank(season_id).execute();
	}

	/**
	 * Only stores the outer listener; no view here is wired to iListener, and its switch handles
	 * no ids.
	 */
	@Override
	public void setOnListener(MyInternal.MyListener listener) {
		iListener.setListener(listener);
	}

	@Override
	public void destroy() {

	}

	protected class InternalListener extends MyInternal.MyListener{
		private final String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v)
		{
			Say.d(tag,tag9, "onClick");

			if(isNotConnectedAvailable())
			{
				toast(getResources().getString(R.string.disconnected));
			}

			int id = v.getId();

			switch(id)
			{
			}
		}
	}

	protected class GetPostTeamRank extends AsyncTask<String, Void, Void>
	{
		private final String tag9 = getClass().getSimpleName();
		private String season_id;

		public GetPostTeamRank(String season_id) {
			this.season_id = season_id;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			iListener.openProgress(true);

			// Removes earlier cards and the empty notice so a reload starts blank.
			area_post_team_rank.removeAllViews();
		}

		@Override
		protected Void doInBackground(String... params)
		{
			Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);

			// Always uses the shared record service, whatever the league.
			WSComp comp = new WSComp("Record.asmx", "GetPostTeamRank");

			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("season_id", season_id);

			m_jInfo = APICall.getInstance().GetWebServiceData("https://records-api.example/ws/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (!Utils.isNull(m_jInfo)) {
				if (m_jInfo.isSuccess()) {

					LinearLayout area;

					// Counts how many of the four lists have any entries.
					int rankCn = 0;

					// This order is also the order in which cards are appended.
					String[] getRankArray = new String[]{"ks_list", "po_list", "semi_po_list", "wc_list"};

					// 값이 있는 목록이면 rankCn 값 증가 (하나도 없으면 빈 화면 출력)
					for (int j=0; j < 4; j++) {

						String getRank = getRankArray[j];

						if (m_jInfo.getArray(getRank).size() > 0) {
							rankCn += 1;
						}
					}

					// Only when all four lists are empty; sizes 0, 2, 0, 0 give rankCn 1 and one
					// card.
					if (rankCn == 0) {
						area_post_team_rank.addView(viewEmpty);
					} else {

						for (int r=0; r<4; r++) {

							String getRank = getRankArray[r];

							// Only a list with exactly two entries is drawn. A list of one or
							// three entries counts in rankCn but adds no card, so the area can
							// stay blank without the empty notice.
							if (m_jInfo.getArray(getRank).size() == 2 ) {

								area = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_teamrank_post_rank_list, null);

								TextView   tv_game_flag_title = (TextView) area.findViewById(R.id.tv_game_flag_title);

								// 어웨이 팀
								ImageView  iv_away_team = (ImageView) area.findViewById(R.id.iv_away_team);
								TextView   tv_away_season_rank = (TextView) area.findViewById(R.id.tv_away_season_rank);
								TextView   tv_away_win_cn = (TextView) area.findViewById(R.id.tv_away_win_cn);
								TextView   tv_away_lose_cn = (TextView) area.findViewById(R.id.tv_away_lose_cn);
								TextView   tv_away_hra = (TextView) area.findViewById(R.id.tv_away_hra);
								TextView   tv_away_era = (TextView) area.findViewById(R.id.tv_away_era);
								TextView   tv_away_run_cn = (TextView) area.findViewById(R.id.tv_away_run_cn);
								TextView   tv_away_allow_run_cn = (TextView) area.findViewById(R.id.tv_away_allow_run_cn);

								//홈 팀
								ImageView  iv_home_team = (ImageView) area.findViewById(R.id.iv_home_team);
								TextView   tv_home_season_rank = (TextView) area.findViewById(R.id.tv_home_season_rank);
								TextView   tv_home_win_cn = (TextView) area.findViewById(R.id.tv_home_win_cn);
								TextView   tv_home_lose_cn = (TextView) area.findViewById(R.id.tv_home_lose_cn);
								TextView   tv_home_hra = (TextView) area.findViewById(R.id.tv_home_hra);
								TextView   tv_home_era = (TextView) area.findViewById(R.id.tv_home_era);
								TextView   tv_home_run_cn = (TextView) area.findViewById(R.id.tv_home_run_cn);
								TextView   tv_home_allow_run_cn = (TextView) area.findViewById(R.id.tv_home_allow_run_cn);

								// Entry 0 is the away side and also supplies the series title
								// sr_nm.
								JContainer 	away_team = m_jInfo.getArray(getRank).get(0);

								tv_game_flag_title.setText(away_team.getString("sr_nm"));

								iv_away_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(away_team.getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), season_id));
								tv_away_season_rank.setText(String.format("(시즌 %s위)", away_team.getString("rank_no")));
								tv_away_win_cn.setText(away_team.getString("win_cn"));
								tv_away_lose_cn.setText(away_team.getString("lose_cn"));
								tv_away_hra.setText(away_team.getString("hra_rt"));
								tv_away_era.setText(away_team.getString("era_rt"));
								tv_away_run_cn.setText(away_team.getString("run_rt"));
								tv_away_allow_run_cn.setText(away_team.getString("r_rt"));

								int teamStyle;

								// A win_yn of Y applies the highlight style to all of the away
								// side's stat text; any other value applies the plain style.
								if (away_team.getString("win_yn").equals("Y")) {
									teamStyle = R.style.style_table_data_img_contain_row_s_myteam_ps;
								}
								else {
									teamStyle = R.style.style_table_data_img_contain_row_s_ps;
								}

								tv_away_season_rank.setTextAppearance(getContext(), teamStyle);
								tv_away_win_cn.setTextAppearance(getContext(),teamStyle);
								tv_away_lose_cn.setTextAppearance(getContext(),teamStyle);
								tv_away_hra.setTextAppearance(getContext(),teamStyle);
								tv_away_era.setTextAppearance(getContext(),teamStyle);
								tv_away_run_cn.setTextAppearance(getContext(),teamStyle);
								tv_away_allow_run_cn.setTextAppearance(getContext(),teamStyle);


								// 홈 팀 데이터 셋팅 (어웨이 팀 다음 순번)
								JContainer home_team = m_jInfo.getArray(getRank).get(1);

								iv_home_team.setBackgroundResource(CommonValue.getInstance().getTeamImage(home_team.getString("t_id"), String.valueOf(CommonValue.DATA_LEAGUE_ID), season_id));
								tv_home_season_rank.setText(String.format("(시즌 %s위)", home_team.getString("rank_no")));
								tv_home_win_cn.setText(home_team.getString("win_cn"));
								tv_home_lose_cn.setText(home_team.getString("lose_cn"));
								tv_home_hra.setText(home_team.getString("hra_rt"));
								tv_home_era.setText(home_team.getString("era_rt"));
								tv_home_run_cn.setText(home_team.getString("run_rt"));
								tv_home_allow_run_cn.setText(home_team.getString("r_rt"));

								// teamStyle still holds the away team's style at this point, so it
								// is reset to plain before the home team is checked.
								teamStyle = R.style.style_table_data_img_contain_row_s_ps;

								if (home_team.getString("win_yn").equals("Y")) {
									teamStyle = R.style.style_table_data_img_contain_row_s_myteam_ps;
								}

								tv_home_season_rank.setTextAppearance(getContext(), teamStyle);
								tv_home_win_cn.setTextAppearance(getContext(),teamStyle);
								tv_home_lose_cn.setTextAppearance(getContext(),teamStyle);
								tv_home_hra.setTextAppearance(getContext(),teamStyle);
								tv_home_era.setTextAppearance(getContext(),teamStyle);
								tv_home_run_cn.setTextAppearance(getContext(),teamStyle);
								tv_home_allow_run_cn.setTextAppearance(getContext(),teamStyle);

								// Cards are appended one after another in getRankArray order.
								area_post_team_rank.addView(area);
							}
						}
					}
				}
			}

			// Progress closes even when the response is null or failed, leaving the area empty.
			iListener.openProgress(false);
		}

	}
}
