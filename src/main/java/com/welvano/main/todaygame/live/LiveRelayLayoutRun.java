/*
 * Shows the scoring plays of one game from the side of a chosen team. init(View) reads the season,
 * game id and team names from the view's tags, takes each team's id from fixed positions of g_id,
 * and clicks the away tab. Each tab click runs a GetRun task that calls the GetRun web service off
 * the main thread, using the Futures endpoint or the regular one depending on the league id. On
 * success it rebuilds area_list with one row per entry of the response's list, or with an
 * empty-state view. The task keeps its result in m_jInfo, which onPostExecute then reads on the
 * main thread.
 */
package com.welvano.main.todaygame.live;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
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

import org.json.JSONException;

public class LiveRelayLayoutRun extends MyFrameLayout {

	/** 팀 */
	private TextView btn_live_away,
					 btn_live_home;

	private LinearLayout area_list;	/** 중계 list*/

	/**
	 * Inflated once and reused; area_list.removeAllViews runs before each re-add, so this view has
	 * no parent when it is added again.
	 */
	private View viewEmpty;

	/**
	 * season_id is the first four characters of the date tag; g_id is the full game id tag.
	 */
	private String season_id, g_id;

	private final InternalListener iListener = new InternalListener();
	protected class InternalListener extends MyInternal.MyListener {
		final private String tag9 = getClass().getSimpleName();

		@Override
		public void onClick(View v) {
			Say.d(tag, tag9, "onClick");
			if( isNotConnectedAvailable() ) {
				toast(getResources().getString(R.string.disconnected));
				return;
			}

			switch( v.getId() ) {
				case R.id.btn_live_away:
				case R.id.btn_live_home: {
					// Only an unselected tab starts a load. The key_t_id tag passed as the team id
					// is set on both buttons in init(View).
					if( !v.isSelected() ) {
						// 선택 효과 처리
						btn_live_away.setSelected(false);
						btn_live_home.setSelected(false);
						v.setSelected(true);
						new GetRun(v.getTag(R.id.key_t_id).toString()).execute();
					}
				}
				break;
				default:
			}
		}
	}

	public LiveRelayLayoutRun(Context context) {
		super(context);
		preInit();
	}

	@Override
	public void preInit() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_todaygame_live_relay_run, this, true);

		btn_live_away = (TextView)findViewById(R.id.btn_live_away);
		btn_live_home = (TextView)findViewById(R.id.btn_live_home);
		area_list = (LinearLayout)findViewById(R.id.area_list);

		viewEmpty = LayoutInflater.from(getContext()).inflate(R.layout.cust_item_empty, null);
		Utils.ConvertTextView(viewEmpty.findViewById(R.id.tv_no_data_txt)).setText("득점 내용이 없습니다.");

		// screen name
		Utils.setScreenName(getContext(), tag + "_" + CommonValue.DATA_LEAGUE_ID);
	}

	@Override
	public void init() {
		// Loads the away team first; setOnListener must have been called, or the click has no
		// listener.
		btn_live_away.performClick();
	}

	public void init(View v) {

		season_id = v.getTag(R.id.key_gday_ds).toString().substring(0, 4);
		g_id = v.getTag(R.id.key_g_id).toString();

		Say.d(tag, "init", "g_id [" + g_id + "] g_year [" + season_id + "]");

		btn_live_away.setText(v.getTag(R.id.key_t_nm_away).toString());
		btn_live_home.setText(v.getTag(R.id.key_t_nm_home).toString());

		// Team ids are the characters at indexes 8–9 (away) and 10–11 (home) of g_id. For example,
		// a g_id of "ABCDEFGHIJKL" gives "IJ" and "KL". g_id must be at least 12 characters long,
		// or substring throws.
		btn_live_away.setTag(R.id.key_t_id, g_id.substring(8, 10));
		btn_live_home.setTag(R.id.key_t_id, g_id.substring(10, 12));

		init();
	}

	@Override
	public void setOnListener(MyInternal.MyListener myListener) {
		iListener.setListener(myListener);

		btn_live_away.setOnClickListener(iListener);
		btn_live_home.setOnClickListener(iListener);
	}

	@Override
	public void destroy() {

	}

	/**
	 * One task per tab click. The progress indicator opens before the request and closes after
	 * onPostExecute, whatever the result.
	 */
	protected class GetRun extends AsyncTask<String, Void, Void> {
		final private String tag9 = getClass().getSimpleName();

		private String t_id;
		private LinearLayout listView;
		private ViewHolder m_holder;

		public GetRun(String t_id) {
			this.t_id = t_id;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			iListener.openProgress(true);
		}

		@Override
		protected Void doInBackground(String... params) {

			Say.d(tag, tag9, "season_id [" + season_id + "] g_id [" + g_id + "] t_id [" + t_id + "]");

			WSComp comp;
			// 리그 2: 퓨처스
			if( CommonValue.DATA_LEAGUE_ID == 2 ) {
				comp = new WSComp("FuturesLive.asmx", "GetRun");
			}
			else {
				comp = new WSComp("Live.asmx", "GetRun");
			}

			comp.addParam("userSe", SharedSet.getInstance().userse());
			comp.addParam("phoneType", 0);
			comp.addParam("season_id", season_id);
			comp.addParam("g_id", g_id);
			comp.addParam("t_id", t_id);
			// The response is stored in the shared m_jInfo and only read in onPostExecute, after
			// this background step ends.
			m_jInfo = APICall.getInstance().GetWebServiceData("https://data-feed.example/ws/", comp);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// On a null or unsuccessful response, the list keeps its previous rows.
			if( !Utils.isNull(m_jInfo) && m_jInfo.isSuccess() ) {
				area_list.removeAllViews();
				// An empty list shows viewEmpty instead of rows.
				if( m_jInfo.getArray("list").size() == 0 ) {
					area_list.addView(viewEmpty);
				}
				else {
					for( JContainer item : m_jInfo.getArray("list") ) {
						listView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_run_list, null);
						if( Utils.isNull(listView.getTag()) ) {
							m_holder = new ViewHolder();
							m_holder.tv_inn_info = (TextView)listView.findViewById(R.id.tv_inn_info);
							m_holder.tv_score_info = (TextView)listView.findViewById(R.id.tv_score_info);
							m_holder.tv_result_summary_onbase = (TextView)listView.findViewById(R.id.tv_result_summary_onbase);
							m_holder.tv_result_ct = (TextView)listView.findViewById(R.id.tv_result_ct);
							m_holder.iv_base_1 = (ImageView)listView.findViewById(R.id.iv_base_1);
							m_holder.iv_base_2 = (ImageView)listView.findViewById(R.id.iv_base_2);
							m_holder.iv_base_3 = (ImageView)listView.findViewById(R.id.iv_base_3);
							m_holder.tv_game_info = (TextView)listView.findViewById(R.id.tv_game_info);
							m_holder.sub_list_livetext = (LinearLayout)listView.findViewById(R.id.sub_list_livetext);
							listView.setTag(m_holder);
						}
						else {
							m_holder = (ViewHolder) listView.getTag();
						}

						// Inning number followed by tb_nm.
						m_holder.tv_inn_info.setText(String.format("%s회%s", item.getString("inn_no"), item.getString("tb_nm")));
						// 선택한 팀의 점수는 강조 색으로 표시
						m_holder.tv_score_info.setText(Html.fromHtml(
								String.format("%s %s : %s %s"
									, item.getString("away_t_nm")
									, item.getString("away_t_id").equals(t_id)
										? String.format("<font color='#e50012'>%s</font>", item.getString("away_score_cn"))
										: item.getString("away_score_cn")
									, item.getString("home_t_id").equals(t_id)
										? String.format("<font color='#e50012'>%s</font>", item.getString("home_score_cn"))
										: item.getString("home_score_cn")
									, item.getString("home_t_nm")
								)
						));
						m_holder.tv_result_summary_onbase.setText(item.getString("batresult_ct"));
						// If the bat object cannot be read, tv_result_ct keeps its text from the
						// layout and the row is still added.
						try {
							m_holder.tv_result_ct.setText(String.format("%s번타자 | %s %s구 %s",
									item.getString("batorder_no")
									, item.getObj("bat").getString("p_nm")
									, item.getString("last_ballcount_no")
									, item.getString("batresult_ct")
							));
						} catch (JSONException e) {
						}

						// All three bases are hidden first, then each digit found in base_if shows
						// its base. For example, "13" shows bases 1 and 3.
						m_holder.iv_base_1.setVisibility(GONE);
						m_holder.iv_base_2.setVisibility(GONE);
						m_holder.iv_base_3.setVisibility(GONE);
						if( item.getString("base_if").indexOf("1") > -1 ) {
							m_holder.iv_base_1.setVisibility(VISIBLE);
						}
						if( item.getString("base_if").indexOf("2") > -1 ) {
							m_holder.iv_base_2.setVisibility(VISIBLE);
						}
						if( item.getString("base_if").indexOf("3") > -1 ) {
							m_holder.iv_base_3.setVisibility(VISIBLE);
						}

						// Count line; for example, ball_cn 3, strike_cn 2 and out_cn 1 give "3B 2S
						// 1O".
						m_holder.tv_game_info.setText(String.format("%sB %sS %sO"
							, item.getString("ball_cn")
							, item.getString("strike_cn")
							, item.getString("out_cn")
						));
						// Each entry in livetext becomes one text line under the row.
						m_holder.sub_list_livetext.removeAllViews();
						for( JContainer item2 : item.getArray("livetext") ) {
							LinearLayout subListView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_todaygame_live_relay_run_list_sub_list, null);
							subListView.findViewById(R.id.tv_text).setVisibility(VISIBLE);
							Utils.ConvertTextView(subListView.findViewById(R.id.tv_text)).setText(item2.getString("livetext_ct"));
							m_holder.sub_list_livetext.addView(subListView);
						}

						area_list.addView(listView);
					}
				}
			}

			// Runs on every path, so the progress indicator never stays open after the task.
			iListener.openProgress(false);
		}
	}

	/**
	 * Holds the views of one scoring row so they are looked up once; it is stored as the row's
	 * tag.
	 */
	protected class ViewHolder {
		TextView tv_inn_info;
		TextView tv_score_info;
		TextView tv_result_summary_onbase;
		TextView tv_result_ct;
		ImageView iv_base_1;
		ImageView iv_base_2;
		ImageView iv_base_3;
		TextView tv_game_info;
		LinearLayout sub_list_livetext;

	}
}
